/*
 * Stand-in for the KLog logging library, which no registry serves: it writes to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {

    public static void e(String msg) {
        Log.e("KLog", msg);
    }
}
