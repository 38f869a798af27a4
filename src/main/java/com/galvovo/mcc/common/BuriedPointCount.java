package com.galvovo.mcc.common;

import android.util.Log;

/**
 * Stand-in for the outside tracking service: each point is only written to the log.
 */
public class BuriedPointCount {

    public static class Apply {

        public static void buriedPoint(String event) {
            Log.i("BuriedPoint", event);
        }

        public static void buriedPoint(String event, String value) {
            Log.i("BuriedPoint", event + " " + value);
        }
    }
}
