/*
 * Wraps an AlertDialog whose message is built from a quote; builder() must run before setData or
 * show, since both use the dialog it creates.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.utils.StringUtil;

/**
 * 服务费说明: the quote's service fee and its explanation.
 */
public class LoanChargeConfirmDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public LoanChargeConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public LoanChargeConfirmDialog builder() {
        // The negative button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(activity).setTitle("服务费").setNegativeButton("我知道了", null).create();
        return this;
    }

    public void setData(ConfirmLoanBean bean) {
        // Example: counter_fee "20.00" gives 服务费：20.00元, then the explanation as returned by
        // StringUtil.getHtml on the next line.
        dialog.setMessage("服务费：" + bean.getCounter_fee() + "元\n" + StringUtil.getHtml(bean.getExplain()));
    }

    public void show() {
        dialog.show();
    }
}
