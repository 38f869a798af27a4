/*
 * Both buttons run the same quote request and differ only in loanType. A loading dialog is shown,
 * HttpApi posts on a background thread, and the callback runs on the main thread. It hides the
 * dialog, then either opens LendConfirmLoanActivity with the quote and the type or shows the
 * server's message in a dialog.
 */
package com.galvovo.mcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvovo.framework.http.bean.HttpError;
import com.galvovo.mcc.lend.confirm.LendConfirmLoanActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.HttpCallback;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanResponseBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.util.DialogManager;
import com.galvovo.utils.ViewUtil;

/**
 * 首页: the first quote of a short loan (loanType 1) or an instalment loan (2) opens the confirm page.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        findViewById(R.id.main_short_loan_btn).setOnClickListener(v -> toConfirmLoan(1));
        findViewById(R.id.main_stage_loan_btn).setOnClickListener(v -> toConfirmLoan(2));
    }

    private void toConfirmLoan(final int loanType) {
        // Shown before the request starts, so both callbacks must hide it or it stays on screen.
        MyApplication.loadingDefault(this);
        ConfirmLoanRequestBean requestBean = new ConfirmLoanRequestBean();
        // Zero money and zero period leave the amount and period to the server.
        requestBean.setMoney(0);
        requestBean.setPeriod(0);
        requestBean.setLoanType(loanType);
        HttpApi.loan().getConfirmLoan(this, requestBean, new HttpCallback<ConfirmLoanResponseBean>() {
            @Override
            public void onSuccess(int code, String message, ConfirmLoanResponseBean data) {
                ViewUtil.hideLoading();
                Intent intent = new Intent(MainActivity.this, LendConfirmLoanActivity.class);
                // The quote is a Serializable ConfirmLoanBean, so it can travel in the Intent
                // under "BEAN".
                intent.putExtra("BEAN", data.getItem());
                // loanType comes from the tapped button, not from the quote, so the confirm page
                // gets the type the user chose.
                intent.putExtra(LendConfirmLoanActivity.TAG_LOANTYPE, loanType);
                startActivity(intent);
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                DialogManager.showSureialog(MainActivity.this, error.getErrMessage());
            }
        });
    }
}
