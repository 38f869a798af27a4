/*
 * Drives LendConfirmLoanActivity under Robolectric against the LoanServer that PageTestBase starts
 * on port 8089 before each test. The tests cover the quote display, reloads through pull-down and
 * pickers, error dialogs, the confirm flow up to the pay password screen, and the links and
 * screens the page opens. Each test gets its quote from quote(loanType, money, isDeduct), a real
 * request to that server, and then opens the page with that quote. Server state, above all a
 * recorded loan, lasts until restartServer, so several tests restart the server midway to reset
 * it.
 */
package com.galvovo.mcc.lend.confirm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.common.webview.page.LoanWebViewActivity;
import com.galvovo.mcc.events.PayLeanResultEvent;
import com.galvovo.mcc.events.RefreshUIEvent;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.mcc.ucenter.bank.password.BankInputPwdActivity;
import com.galvovo.mcc.ucenter.certification.CertificatCenterActivity;
import com.galvovo.mcc.ucenter.password.pay.SetTradePwdActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The jobs of LendConfirmLoanActivity, run as a user would, against the stand-in loan server. */
public class LendConfirmLoanActivityTest extends PageTestBase {

    // the start and the page showing a quote
    @Test
    public void launcherAsksQuoteAndOpensConfirmPage() {
        // awaitLoading asserts that the quote request's loading dialog appeared and waits for it
        // to close; only after that is the started intent read.
        start(MainActivity.class, null).findViewById(R.id.main_short_loan_btn).performClick();
        awaitLoading();
        Intent intent = nextStarted();
        // Loan type 1 is the short loan, and 500.00 is the amount the server returns when the
        // request's money is 0 or missing.
        assertEquals(1, intent.getIntExtra(LendConfirmLoanActivity.TAG_LOANTYPE, 0));
        assertEquals("500.00", ((ConfirmLoanBean) intent.getSerializableExtra("BEAN")).getMoney());
        LendConfirmLoanActivity page = start(LendConfirmLoanActivity.class, intent);
        assertEquals("500.00", text(page.loanAmountText));
        assertEquals("7天", text(page.loanPeriodText));
        // Service fee: 50000 fen × 7 days / 1000 = 350 fen, shown as 3.50.
        assertEquals("3.50", text(page.loanServiceAmountText));
    }

    @Test
    public void feeRowsFollowStageAndFeeType() {
        // the service fee, free, real amount, arrival and repay plan rows: Visible or Gone
        String[][] expected = {{"VVGVV", "VVGGV", "GVGGV"}, {"VGVGG", "VVGGG", "GVGGG"}};
        for (int stage = 1; stage <= 2; stage++) {
            for (int feeType = 1; feeType <= 3; feeType++) {
                ConfirmLoanBean bean = quote(stage == 1 ? 2 : 1, 0, feeType);
                LendConfirmLoanActivity page = open(bean);
                String shown = "";
                for (View row : new View[]{page.serviceAmountRelativeLayout, page.freeRelativeLayout,
                        page.realAmountRelativeLayout, page.arrivalAmountRelativeLayout, page.repayPlanLinearLayout}) {
                    shown += row.getVisibility() == View.VISIBLE ? "V" : "G";
                }
                assertEquals("is_stage " + stage + " fee_type " + feeType, expected[stage - 1][feeType - 1], shown);
                // When the free row is shown it carries the quote's all_late_free; when it is
                // hidden its text is expected to be empty.
                assertEquals(shown.charAt(1) == 'V' ? bean.getAll_late_free() : "", text(page.loanFreeText));
                if (shown.charAt(2) == 'V' || shown.charAt(3) == 'V') {
                    // Whichever of the real-amount and arrival rows is visible carries true_money;
                    // the real-amount row is checked first.
                    assertEquals(bean.getTrue_money(), text(shown.charAt(2) == 'V' ? page.loanRealAmountText : page.loanArrivalAmount));
                }
                // Only instalment quotes (stage 1) fill the repay plan text; short-loan quotes
                // leave it empty.
                assertEquals(stage == 1 ? bean.getRepay_plan() : "", text(page.loanRepayPlanAmount));
            }
        }
    }

    @Test
    public void couponLabelsAndRaiseButton() {
        // At 500 yuan (50000 fen) neither coupon fits, since the lowest threshold is 100000 fen,
        // and the raise button stays gone because the amount is not the largest one offered.
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        assertEquals("无可用券", text(page.loanDiscountedPriceText));
        assertEquals(View.GONE, page.toolBarTitleView.getRight_btn_tv().getVisibility());
        // Money 5000 becomes 500000 fen, the largest amount offered: both coupons fit, and the
        // quote's needQuota is 1.
        page = open(quote(1, 5000, 1));
        assertEquals("2张可用", text(page.loanDiscountedPriceText));
        assertEquals("提额", text(page.toolBarTitleView.getRight_btn_tv()));
        assertEquals(View.VISIBLE, page.toolBarTitleView.getRight_btn_tv().getVisibility());
    }

    // reloading the quote
    @Test
    public void pullDownReloads() {
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        // A long downward drag on the scroll view must reload the quote, and it must leave the
        // refresh indicator off with the amount unchanged.
        pull(page);
        assertFalse(page.mScrollView.isRefreshing());
        assertEquals("500.00", text(page.loanAmountText));
    }

    @Test
    public void pickersReloadWithTheNewTerms() {
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        page.sectionRelativeLayout.performClick();
        // The amount picker lists the five server amounts in yuan with the current 500 checked at
        // index 0; picking index 1 reloads the quote at 1000.
        assertArrayEquals(new CharSequence[]{"500", "1000", "2000", "3000", "5000"}, shadowOf(latestDialog()).getItems());
        assertEquals(0, latestDialog().getListView().getCheckedItemPosition());
        pick(1);
        assertEquals("1000.00", text(page.loanAmountText));
        // 1000 yuan for 7 days: 100000 × 7 / 1000 = 700 fen, shown as 7.00.
        assertEquals("7.00", text(page.loanServiceAmountText));

        // 不使用优惠券 while none is chosen does not reload
        page.loanVoucherRelativeLayout.performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        // When no request was sent, ShadowDialog's latest dialog is still the picker, so a
        // ProgressDialog here would mean a reload had started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        page.loanVoucherRelativeLayout.performClick();
        pick(0);
        assertEquals("服务费减5元", text(page.loanDiscountedPriceText));
        // Coupon 101 takes 500 fen off 700, leaving 200 fen, shown as 2.00; its label is the
        // coupon's sub_msg.
        assertEquals("2.00", text(page.loanServiceAmountText));
        page.loanVoucherRelativeLayout.performClick();
        pick(1);
        assertEquals("1张可用", text(page.loanDiscountedPriceText));
        // Choosing no coupon after one was chosen does reload. At 1000 yuan only coupon 101 meets
        // its threshold, hence 1张可用 and the full 7.00 fee.
        assertEquals("7.00", text(page.loanServiceAmountText));

        // a new amount drops the chosen coupon
        page.loanVoucherRelativeLayout.performClick();
        pick(0);
        page.sectionRelativeLayout.performClick();
        pick(2);
        assertEquals("2张可用", text(page.loanDiscountedPriceText));
        // At 2000 yuan both coupons fit again, and the fee is the full 200000 × 7 / 1000 = 1400
        // fen, showing that no coupon was sent.
        assertEquals("14.00", text(page.loanServiceAmountText));

        page.findViewById(R.id.lend_confirm_loan_purpose_rl).performClick();
        pick(1);
        // Purpose index 1 is the server's second purpose.
        assertEquals("装修", text(page.findViewById(R.id.lend_confirm_loan_purpose_tv)));
        page.loanPeriodText.performClick();
        pick(2);
        assertEquals("30天", text(page.loanPeriodText));
        // Short-loan period index 2 is 30 days: 200000 × 30 / 1000 = 6000 fen, shown as 60.00,
        // still with no coupon.
        assertEquals("60.00", text(page.loanServiceAmountText));
    }

    @Test
    public void failuresShowTheirDialogsAndRetry() throws Exception {
        ConfirmLoanBean bean = quote(1, 0, 1);
        LendConfirmLoanActivity page = open(bean);
        // A successful submit records a loan on the server, so the reload triggered by the pull
        // gets code 6, and its message shows in a dialog.
        submit(page, "123456");
        pull(page);
        assertEquals("有一笔借款尚未还清", message());
        closePages();

        // A new server built with noinfo set answers every quote with code 1004.
        restartServer("123456", true);
        pull(open(bean));
        assertEquals("请先完善个人信息", message());

        server.stop();
        pull(page = open(bean));
        // With the server stopped the reload fails, and pressing the dialog's button is expected
        // to finish the page.
        pressButton();
        assertTrue(page.isFinishing());

        // a success answer without item: the retry view
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        empty.createContext("/", exchange -> {
            // The declared length of 10 is exactly the byte count of {"code":0}; port 8089 is free
            // again after server.stop, so this server can bind it.
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("{\"code\":0}".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            pull(page = open(bean));
            // A success answer with no item is expected to hide the scroll view and the confirm
            // button and show the no-data view with its retry texts.
            assertEquals(View.GONE, page.mScrollView.getVisibility());
            assertEquals(View.GONE, page.loanNextText.getVisibility());
            assertEquals("网络加载失败，请点击重试", text(page.findViewById(R.id.no_data_tv)));
            assertEquals("重新加载", text(page.findViewById(R.id.no_data_btn)));
            page.findViewById(R.id.no_data_btn).performClick();
            awaitLoading();
            // Retrying against the same empty server still gets no item, so the page stays in the
            // no-data state.
            assertEquals(View.GONE, page.mScrollView.getVisibility());
        } finally {
            // In finally, so port 8089 is released even when an assertion above fails and the next
            // server can bind it.
            empty.stop(0);
        }

        restartServer("123456", false);
        // With a working server again, tapping the no-data image also reloads, and the quote comes
        // back with the normal 3.50 fee.
        page.findViewById(R.id.no_data_iv).performClick();
        awaitLoading();
        assertEquals(View.VISIBLE, page.loanNextText.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_data_ll).getVisibility());
        assertEquals("3.50", text(page.loanServiceAmountText));
    }

    // from the confirm button to the server's answer
    @Test
    public void agreementBoxEnablesConfirm() {
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        // The confirm button follows the agreement check box both ways: it is enabled only while
        // the box is checked.
        assertFalse(page.loanNextText.isEnabled());
        page.loanAgreementCheckBox.performClick();
        assertTrue(page.loanNextText.isEnabled());
        page.loanAgreementCheckBox.performClick();
        assertFalse(page.loanNextText.isEnabled());
    }

    @Test
    public void confirmNeedsPayPasswordThenPermission() throws Exception {
        // An empty pay password makes the server report real_pay_pwd_status 0, so confirming is
        // expected to open SetTradePwdActivity.
        restartServer("", false);
        confirm(open(quote(1, 0, 1)));
        assertEquals(SetTradePwdActivity.class.getName(), nextStarted().getComponent().getClassName());

        restartServer("123456", false);
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        confirm(page);
        // With a password set but location not granted, confirming is expected to request
        // ACCESS_FINE_LOCATION. Robolectric records that request as a started intent with the
        // permission-request action, and no further screen may follow it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once location is granted, confirming opens the pay password screen for a LEND operation.
        // It carries purpose id 1, the server's first purpose, and uses the bottom-enter
        // animation.
        confirm(page = open(quote(1, 0, 1)));
        Intent intent = nextStarted();
        assertEquals(BankInputPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LEND", intent.getStringExtra("OPERATE"));
        assertEquals("1", intent.getStringExtra(LendConfirmLoanActivity.TAG_PUROSEID));
        assertEquals(R.animator.share_bottom_enter, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void passwordSubmitsAndSuccessRoutes() throws Exception {
        LendConfirmLoanActivity page = open(quote(1, 0, 1));
        // Password 123456 matches the default server, so do-confirm records the loan and answers
        // 申请成功.
        submit(page, "123456");
        assertEquals("申请成功", message());
        assertTrue(ShadowLog.getLogsForTag("BuriedPoint").stream().anyMatch(log -> log.msg.equals("短期申请-确认申请结果 成功-1")));
        pressButton();
        // The success dialog's button is expected to finish the page.
        assertTrue(page.isFinishing());
        closePages();

        // A fresh server has no recorded loan, so the instalment submit below can succeed.
        restartServer("123456", false);
        submit(page = open(quote(2, 0, 1)), "123456");
        // An instalment success carries apply_url, which is the server base taken from the
        // request's Host header plus apply/result. The page opens it in a new screen and finishes.
        assertEquals("http://localhost:8089/apply/result", nextStarted().getStringExtra("url"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void submitFailures() throws Exception {
        ConfirmLoanBean bean = quote(1, 0, 1);
        LendConfirmLoanActivity page = open(bean);
        // A wrong password gets code 3, which is expected to produce a toast, finish the page, and
        // show a dialog whose button reopens the password screen.
        submit(page, "000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals("交易密码错误", message());
        pressButton();
        assertEquals(BankInputPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        closePages();

        // with() rewrites money to 123.00, which is 12300 fen and not one of the offered amounts,
        // so the server answers code 5 and the page stays open.
        submit(page = open(with(bean, "money", "123.00")), "123456");
        assertEquals("借款金额不在可借范围内", message());
        assertFalse(page.isFinishing());
        closePages();

        // This submit succeeds and records the loan, so the next submit is refused with code 6
        // while the page stays open.
        submit(open(bean), "123456");
        closePages();
        submit(page = open(bean), "123456");
        assertEquals("有一笔借款尚未还清", message());
        assertFalse(page.isFinishing());

        // code 4, a coupon that the quote has not: the message's button reloads the quote
        restartServer("123456", false);
        // The failure is posted straight onto EventBus rather than produced by a submit. The
        // still-registered page shows the message, and the reload behind the button reaches the
        // new server, giving 3.50 again.
        EventBus.getDefault().post(new PayLeanResultEvent(3, 4, "优惠券不可用", "PAY_RESULT_LEND_FAILED", "优惠券不可用"));
        assertEquals("优惠券不可用", message());
        pressButton();
        awaitLoading();
        assertEquals("3.50", text(page.loanServiceAmountText));
    }

    // the screens and dialogs that the page opens
    private static void tapLink(LendConfirmLoanActivity page, int index) {
        // Calls the index-th ClickableSpan's onClick directly, as a tap on that link in the
        // agreement text would.
        Spanned text = (Spanned) page.loanAgreementText.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(page.loanAgreementText);
    }

    private static View content(Activity screen) {
        // Returns the first child of the window's content frame, which is the root view the screen
        // set as its content.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        ConfirmLoanBean bean = quote(1, 0, 1);
        LendConfirmLoanActivity page = open(bean);
        pull(page);
        // A short-loan quote has two agreement links, since the server gives url_three only for
        // instalment loans.
        assertEquals("我已阅读并同意《借款协议》《服务协议》", text(page.loanAgreementText));
        tapLink(page, 0);
        WebView webView = (WebView) content(start(LoanWebViewActivity.class, nextStarted()));
        // Link 0 loads the loan agreement URL, built from the Host header, in a WebView.
        assertEquals("http://localhost:8089/agreement/loan", shadowOf(webView).getLastLoadedUrl());

        tapLink(open(with(bean, "url_two", null)), 1);
        // With url_two set to null, tapping the second link must start nothing.
        assertNull(nextStarted());
    }

    @Test
    public void repayPlanListsEachPeriod() {
        open(quote(2, 0, 1)).loanRepayPlanAmount.performClick();
        ListView list = (ListView) content(start(LendRepayPlanActivity.class, nextStarted()));
        assertEquals(3, list.getAdapter().getCount());
        // A 3-month instalment at 500 yuan with fee type 1 has a fee of 50000 × 3 / 100 = 1500
        // fen, so the total to repay is 51500 fen. Each month gets 51500 / 3 = 17166 fen, and the
        // last month also takes the remainder of 2, making 17168 fen, shown as 171.68.
        assertEquals("第3期    171.68元", list.getAdapter().getItem(2));
    }

    @Test
    public void serviceFeeQuestionMarkExplainsFee() {
        open(quote(1, 0, 1)).loanServiceImage.performClick();
        // The message joins the fee with the explain text, with its <b> tags rendered away.
        assertEquals("服务费：3.50元\n服务费按日费率0.1%计算", message());
    }

    @Test
    public void raiseLimitRoutesToCertificationCentre() {
        open(quote(1, 5000, 1)).toolBarTitleView.getRight_btn_tv().performClick();
        Intent intent = nextStarted();
        // At the largest amount the raise button is expected to start a screen with type 3. The
        // certification page opened from that intent shows verify_type 1.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals("认证类型：1", text(content(start(CertificatCenterActivity.class, intent))));

        open(quote(1, 0, 1)).toolBarTitleView.getRight_btn_tv().performClick();
        // Below the largest amount the button stays gone, and clicking it must start nothing.
        assertNull(nextStarted());
    }

    @Test
    public void backAndRefreshEventCloseThePage() {
        ConfirmLoanBean bean = quote(1, 0, 1);
        LendConfirmLoanActivity page = open(bean);
        ((ViewGroup) page.toolBarTitleView).getChildAt(0).performClick();
        // Child 0 of the title bar is the back button; both it and a RefreshUIEvent(2) on EventBus
        // are expected to finish an open page.
        assertTrue(page.isFinishing());
        page = open(bean);
        EventBus.getDefault().post(new RefreshUIEvent(2));
        assertTrue(page.isFinishing());
    }
}
