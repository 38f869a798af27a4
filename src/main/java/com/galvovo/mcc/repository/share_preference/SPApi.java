/*
 * Reads coupon_show_type from the private "config" preferences, 0 when unset;
 * MyApplication.onCreate must have run first, or getInstance is null.
 */
package com.galvovo.mcc.repository.share_preference;

import android.content.Context;

import com.galvovo.mcc.MyApplication;

public class SPApi {
    private static final SPApi CONFIG = new SPApi();

    public static SPApi config() {
        return CONFIG;
    }

    public int getCouponShowType() {
        return MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("coupon_show_type", 0);
    }
}
