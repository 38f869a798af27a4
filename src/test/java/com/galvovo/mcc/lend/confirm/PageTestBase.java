/*
 * Base for the confirm-page tests: runs each test under Robolectric with a LoanServer on port 8089
 * and tracks every activity it starts so all of them can be destroyed. Its helpers fetch quotes,
 * wait on the main looper while real HTTP answers arrive, and drive dialogs, pickers, pull-down
 * and the password flow. Each helper that triggers a request ends in awaitLoading, which requires
 * a new ProgressDialog and then waits for it to close.
 */
package com.galvovo.mcc.lend.confirm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.framework.http.bean.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.HttpCallback;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanResponseBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.ucenter.bank.password.BankInputPwdActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.LoanServer;

/** The screens under Robolectric, against the stand-in loan server at the app's address. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {
    /**
     * The last loading dialog awaited; awaitLoading compares against it so that it fails when an
     * action showed no new dialog.
     */
    private static Dialog lastLoading;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected LoanServer server;

    @Before
    public void startServer() throws IOException {
        // The default server has pay password 123456 and complete personal info.
        server = new LoanServer(8089, "123456", false);
    }

    @After
    public void stopAll() {
        closePages();
        server.stop();
    }

    protected void restartServer(String payPassword, boolean noinfo) throws IOException {
        // The old server must release port 8089 before the new one binds it.
        server.stop();
        server = new LoanServer(8089, payPassword, noinfo);
    }

    /** So that no old page takes EventBus events. */
    protected void closePages() {
        controllers.forEach(ActivityController::destroy);
        controllers.clear();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected LendConfirmLoanActivity open(ConfirmLoanBean bean) {
        return start(LendConfirmLoanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LendConfirmLoanActivity.class).putExtra("BEAN", bean));
    }

    protected static ConfirmLoanBean quote(int loanType, int money, int isDeduct) {
        ConfirmLoanRequestBean request = new ConfirmLoanRequestBean();
        request.setLoanType(loanType);
        request.setMoney(money);
        request.setIs_deduct(isDeduct);
        ConfirmLoanBean[] answer = new ConfirmLoanBean[1];
        // A throwaway activity serves as the request's context. The callback stores the item, and
        // a failure becomes an AssertionError carrying the error message.
        HttpApi.loan().getConfirmLoan(Robolectric.buildActivity(Activity.class).get(), request, new HttpCallback<ConfirmLoanResponseBean>() {
            public void onSuccess(int code, String message, ConfirmLoanResponseBean data) {
                answer[0] = data.getItem();
            }

            public void onFailed(HttpError error) {
                throw new AssertionError(error.getErrMessage());
            }
        });
        // waitUntil keeps idling the main looper so that the callback gets a chance to run.
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    protected static ConfirmLoanBean with(ConfirmLoanBean bean, String field, String value) {
        // Round-trips the bean through Gson to override one JSON field with a string or null,
        // returning a new bean.
        JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
        json.addProperty(field, value);
        return new Gson().fromJson(json, ConfirmLoanBean.class);
    }

    protected static void waitUntil(BooleanSupplier done) {
        // Runs at most 500 rounds of 20 ms looper time plus 10 ms real sleep, about 5 s of real
        // time, before failing with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Asserts that a new loading dialog shows and waits for the answer that hides it. */
    protected static void awaitLoading() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading != lastLoading);
        lastLoading = loading;
        waitUntil(() -> !loading.isShowing());
        // One more second of looper time lets tasks posted with delays of up to a second after the
        // answer run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static Intent nextStarted() {
        // Takes the next queued started intent, or null when none is queued; the tests use that
        // null to assert that nothing started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    protected static void pressButton() {
        // The negative button is the only button the app's message dialogs set; idling lets its
        // listener's work run.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pick(int pos) {
        // Each pick is expected to reload, so a pick that sends no request fails in awaitLoading.
        shadowOf(latestDialog()).clickOnItem(pos);
        awaitLoading();
    }

    protected static void pull(LendConfirmLoanActivity page) {
        // Drags at x 100 from y 10 to 1530 in 20-pixel steps: one DOWN, 75 MOVEs and one UP.
        for (int y = 10; y <= 1530; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 1530 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.mScrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        awaitLoading();
    }

    protected static void confirm(LendConfirmLoanActivity page) {
        // Sets the agreement box directly so that the confirm button is enabled before it is
        // clicked.
        page.loanAgreementCheckBox.setChecked(true);
        page.loanNextText.performClick();
    }

    protected void submit(LendConfirmLoanActivity page, String password) {
        // Granting location first lets confirm go straight to the password screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        confirm(page);
        // Opens the password screen from the intent the page queued. Its button must finish that
        // screen before the submit's loading dialog is awaited.
        Activity input = start(BankInputPwdActivity.class, nextStarted());
        ((EditText) input.findViewById(R.id.bank_input_pwd_et)).setText(password);
        input.findViewById(R.id.bank_input_pwd_btn).performClick();
        assertTrue(input.isFinishing());
        awaitLoading();
    }
}
