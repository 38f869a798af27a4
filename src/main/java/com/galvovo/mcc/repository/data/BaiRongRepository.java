package com.galvovo.mcc.repository.data;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside risk-data service: it only logs.
 */
public class BaiRongRepository {

    public static void sendInfoToBr(Context context, int event) {
        Log.i("BaiRongRepository", "sendInfoToBr " + event);
    }
}
