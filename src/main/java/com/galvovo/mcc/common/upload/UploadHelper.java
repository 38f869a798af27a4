package com.galvovo.mcc.common.upload;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the upload to the outside collection service after a loan application: it only logs.
 */
public class UploadHelper {

    public static void sendInfosAfterApplyLend(Activity activity) {
        Log.i("UploadHelper", "sendInfosAfterApplyLend " + activity.getLocalClassName());
    }
}
