/*
 * Sends the typed password on the default EventBus as the message of a type-4 event, then closes.
 * The text is not checked, so an empty field posts an empty string, and only subscribers
 * registered at that moment receive it.
 */
package com.galvovo.mcc.ucenter.bank.password;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.galvovo.mcc.R;
import com.galvovo.mcc.events.RefreshUIEvent;

import de.greenrobot.event.EventBus;

/**
 * 输入交易密码: confirming posts RefreshUIEvent(4, password) and closes.
 */
public class BankInputPwdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_input_pwd_activity);
        EditText password = findViewById(R.id.bank_input_pwd_et);
        findViewById(R.id.bank_input_pwd_btn).setOnClickListener(v -> {
            EventBus.getDefault().post(new RefreshUIEvent(4, password.getText().toString()));
            // The page closes whether or not any subscriber received the event.
            finish();
        });
    }
}
