package com.galvovo.mcc.common.upload;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside operation-log service: it only logs.
 */
public class UploadLocationService {

    public static void uploadOperationLog(Activity activity, int operation) {
        Log.i("UploadLocationService", "uploadOperationLog " + operation);
    }
}
