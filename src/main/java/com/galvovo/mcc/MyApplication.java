/*
 * Keeps a static reference to the running Application for code without a Context, and opens the
 * shared progress dialog used during requests.
 */
package com.galvovo.mcc;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import com.galvovo.utils.ViewUtil;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate; getInstance returns null before then.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void loadingDefault(Activity activity) {
        // Called first so the dialog held in ViewUtil.loading is dealt with before the field is
        // overwritten.
        ViewUtil.hideLoading();
        ViewUtil.loading = ProgressDialog.show(activity, null, "加载中...");
    }
}
