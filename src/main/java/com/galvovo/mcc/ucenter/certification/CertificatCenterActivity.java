/*
 * Shows one padded text view holding the launching intent's "verify_type" int extra, which reads 0
 * when the intent lacks it.
 */
package com.galvovo.mcc.ucenter.certification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 认证中心: shows the verify type it was opened for.
 */
public class CertificatCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("认证类型：" + getIntent().getIntExtra("verify_type", 0));
        setContentView(text);
    }
}
