/*
 * Offers the app's message dialogs as static calls that all end in show(): a non-cancelable box
 * with one negative button labelled 我知道了, 确定 or 重试, whose listener, when one is given, runs on the
 * press. The picker call instead builds and shows a PickerDiaog with the title, values, selected
 * index and event it is passed.
 */
package com.galvovo.mcc.util;

import android.app.Activity;
import android.view.View;

import com.galvovo.mcc.common.dialog.PickerDiaog;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;

import java.util.ArrayList;

public class DialogManager {

    public static void showNoRepayment(Activity activity, String msg) {
        show(activity, msg, "我知道了", null);
    }

    public static void showToAuthPersionInfo(Activity activity, String msg) {
        show(activity, msg, "我知道了", null);
    }

    public static void showSureialog(Activity activity, String msg) {
        show(activity, msg, "确定", null);
    }

    public static void showSureialog(Activity activity, String msg, View.OnClickListener listener) {
        show(activity, msg, "确定", listener);
    }

    public static void showPayPassError(Activity activity, String msg, View.OnClickListener retry) {
        show(activity, msg, "重试", retry);
    }

    public static void showMsgDilaog(Activity activity, String msg, View.OnClickListener listener) {
        show(activity, msg, "确定", listener);
    }

    public static void showPickerDialg(Activity activity, int type, ArrayList<String> values, int selected, String title,
                                       PickerDiaog.OnValueSelectEvent event) {
        new PickerDiaog(activity, title, values, selected, event).show();
    }

    /**
     * Because the dialog is non-cancelable, back and outside taps do not close it, so the button
     * is the only way out; a null listener leaves that button just closing the box.
     */
    private static void show(Activity activity, String msg, String button, View.OnClickListener listener) {
        new AlertDialog(activity).builder().setCancelable(false).setMsg(msg).setNegativeButton(button, listener).show();
    }
}
