package com.galvovo.mcc.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * 选择框: a single-choice list; a pick closes it and is reported with its value and position.
 */
public class PickerDiaog {
    private final AlertDialog.Builder builder;

    public interface OnValueSelectEvent {
        void select(String value, int pos);
    }

    public PickerDiaog(Context context, String title, List<String> values, int selected, OnValueSelectEvent event) {
        builder = new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(values.toArray(new String[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    event.select(values.get(which), which);
                });
    }

    public void show() {
        builder.show();
    }
}
