/*
 * Wraps android.app.AlertDialog.Builder in a chainable API. builder() must be called before any
 * setter, because it creates the Builder that the setters write to, and show() builds the dialog
 * from it and displays it.
 */
package com.galvovo.sdk.component.ui.dailog;

import android.content.Context;
import android.view.View;

/**
 * 提示框: a message with one button, built on android.app.AlertDialog.
 */
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // The framework calls this with the dialog and button index; the wrapped View listener
        // gets null as its view, and the button still closes the dialog.
        builder.setNegativeButton(text, (dialog, which) -> {
            if (listener != null) {
                listener.onClick(null);
            }
        });
        return this;
    }

    public void show() {
        builder.show();
    }
}
