package com.galvovo.mcc.ucenter.password.pay;

import android.app.Activity;

/**
 * 设置交易密码: where a user without a pay password is sent; its title comes from the manifest.
 */
public class SetTradePwdActivity extends Activity {
}
