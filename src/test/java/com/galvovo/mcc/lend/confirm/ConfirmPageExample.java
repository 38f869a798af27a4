/*
 * For each of the two loan buttons on MainActivity, clicks the button, waits for the quote
 * request's loading dialog to close, and opens the confirm page from the intent that MainActivity
 * started. It then prints the button text, followed by each label whose view is shown and not
 * empty. The pages are destroyed after each round, so the next round starts with none open.
 */
package com.galvovo.mcc.lend.confirm;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;

import org.junit.Test;

/** The start (see README): prints the confirm page that each loan button of MainActivity opens. */
public class ConfirmPageExample extends PageTestBase {

    @Test
    public void run() {
        for (int button : new int[]{R.id.main_short_loan_btn, R.id.main_stage_loan_btn}) {
            MainActivity main = start(MainActivity.class, null);
            main.findViewById(button).performClick();
            awaitLoading();
            LendConfirmLoanActivity page = start(LendConfirmLoanActivity.class, nextStarted());
            System.out.println("== " + text(main.findViewById(button)));
            String[] labels = {"标题", "借款金额", "借款期限", "借款用途", "服务费", "银行卡", "优惠券", "每期还款", "协议"};
            // Index 1 of the title bar is the title view, since ToolBarTitleView adds back, title
            // and right in that order.
            TextView[] views = {(TextView) ((ViewGroup) page.toolBarTitleView).getChildAt(1), page.loanAmountText,
                    page.loanPeriodText, page.findViewById(R.id.lend_confirm_loan_purpose_tv), page.loanServiceAmountText,
                    page.loanBankCardText, page.loanDiscountedPriceText, page.loanRepayPlanAmount, page.loanAgreementText};
            for (int i = 0; i < labels.length; i++) {
                if (views[i].isShown() && views[i].getText().length() > 0) {
                    System.out.println(labels[i] + ": " + views[i].getText());
                }
            }
            closePages();
        }
    }
}
