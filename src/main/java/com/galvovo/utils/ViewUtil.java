/*
 * Holds one shared loading dialog; hideLoading dismisses and clears it, so a second call does
 * nothing.
 */
package com.galvovo.utils;

import android.app.Dialog;

public class ViewUtil {
    public static Dialog loading;

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
