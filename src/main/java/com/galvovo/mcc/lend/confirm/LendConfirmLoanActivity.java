/*
 * Shows a loan confirmation screen built from a ConfirmLoanBean passed in the intent under "BEAN",
 * and lets the user change the amount, period, purpose and coupon before submitting. Each change
 * stores the choice in a field (coupon_Id, period, purposeId) and calls getData, which requests
 * fresh confirm data, replaces confirmLoanData and runs initData again to repaint every row.
 * Confirming sends users without a pay password to SetTradePwdActivity, and everyone else, once
 * permission is granted, to BankInputPwdActivity. The entered password comes back as a
 * RefreshUIEvent of type 4, which calls lendRequest; its result either routes to a returned URL or
 * shows a success dialog. The EventBus registration made in initView is released in onDestroy.
 */
package com.galvovo.mcc.lend.confirm;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvovo.framework.http.bean.HttpError;
import com.galvovo.mcc.MyApplication;
import com.galvovo.mcc.R;
import com.galvovo.mcc.common.BuriedPointCount;
import com.galvovo.mcc.common.NoDataViewHolder;
import com.galvovo.mcc.common.base.BaseActivity;
import com.galvovo.mcc.common.dialog.PickerDiaog;
import com.galvovo.mcc.common.router.entity.UrlCommandEntity;
import com.galvovo.mcc.common.router.entity.cc.CertificatCenterCommandEntity;
import com.galvovo.mcc.common.upload.UploadHelper;
import com.galvovo.mcc.common.upload.UploadLocationService;
import com.galvovo.mcc.common.webview.page.LoanWebViewActivity;
import com.galvovo.mcc.events.PayLeanResultEvent;
import com.galvovo.mcc.events.RefreshUIEvent;
import com.galvovo.mcc.repository.data.BaiRongRepository;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.HttpCallback;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanResponseBean;
import com.galvovo.mcc.repository.http.entity.loan.SureConfirmLoanBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.repository.http.param.loan.DoConfirmBean;
import com.galvovo.mcc.repository.share_preference.SPApi;
import com.galvovo.mcc.ucenter.bank.password.BankInputPwdActivity;
import com.galvovo.mcc.ucenter.password.pay.SetTradePwdActivity;
import com.galvovo.mcc.ui.title.ToolBarTitleView;
import com.galvovo.mcc.util.DialogManager;
import com.galvovo.mcc.util.permission.PermissionManager;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 申请借款-确认借款页
 */
public class LendConfirmLoanActivity extends BaseActivity {
    /**
     * 贷款类型
     */
    public static final String TAG_LOANTYPE = "tagLoanType";
    /**
     * Intent key under which toLoan passes purposeId on to BankInputPwdActivity.
     */
    public static final String TAG_PUROSEID = "TAG_PUROSE";
    /**
     * 标题条
     */
    @BindView(R.id.lend_confirm_loan_title)
    public ToolBarTitleView toolBarTitleView;
    /**
     * 协议事件
     */
    @BindView(R.id.lend_confirm_loan_agreement_tv)
    public TextView loanAgreementText;
    /**
     * 协议勾选
     */
    @BindView(R.id.lend_confirm_loan_agreement_ck)
    public CheckBox loanAgreementCheckBox;
    /**
     * 借款金额
     */
    @BindView(R.id.lend_confirm_loan_amount_tv)
    public TextView loanAmountText;
    /**
     * 借款期限
     */
    @BindView(R.id.lend_confirm_loan_period_tv)
    public TextView loanPeriodText;
    /**
     * 手续费
     */
    @BindView(R.id.lend_confirm_loan_serviceAmount_tv)
    public TextView loanServiceAmountText;
    /**
     * 原始手续费
     */
    @BindView(R.id.lend_confirm_loan_originalServiceAmount_tv)
    public TextView originalServiceAmountText;
    /**
     * 绑定银行根归属描述
     */
    @BindView(R.id.lend_confirm_loan_bank_card_tv)
    public TextView loanBankCardText;
    /**
     * 到账金额
     */
    @BindView(R.id.lend_confirm_loan_real_amount_tv)
    public TextView loanRealAmountText;
    /**
     * 免息券
     */
    @BindView(R.id.lend_confirm_loan_discounted_price_tv)
    public TextView loanDiscountedPriceText;
    /**
     * 借款流程内容
     */
    @BindView(R.id.lend_confirm_loan_processContent_ll)
    public LinearLayout loanProcessContentLayout;
    /**
     * 借款流程标题
     */
    @BindView(R.id.lend_confirm_loan_processTitle_tv)
    public TextView loanProcessTitleText;
    /**
     * 优惠券选择
     */
    @BindView(R.id.lend_confirm_loan_voucher_rl)
    public RelativeLayout loanVoucherRelativeLayout;
    /**
     * Arrow beside the coupon row; updateCouponUIInfo hides it when there is no coupon to pick.
     */
    @BindView(R.id.lend_confirm_loan_voucher_arrows_iv)
    public ImageView loanVoucherArrowsImage;
    /**
     * 手续费说明
     */
    @BindView(R.id.lend_confirm_loan_serviceAmountTips_tv)
    public TextView serviceAmountTipsText;
    /**
     * 服务费说明
     **/
    @BindView(R.id.lend_confirm_loan_money_tips_tv)
    public TextView moneyTipsText;
    /**
     * 免息卷
     **/
    @BindView(R.id.lend_confirm_loan_free_rl)
    public RelativeLayout freeRelativeLayout;
    /**
     * Holds getAll_late_free in every initLargeStages branch that makes freeRelativeLayout
     * visible.
     */
    @BindView(R.id.lend_confirm_loan_free_tv)
    public TextView loanFreeText;
    /**
     * 原始免息卷
     */
    @BindView(R.id.lend_confirm_loan_originalFree_tv)
    public TextView originalFreeText;
    /**
     * 免息券说明
     **/
    @BindView(R.id.lend_confirm_loan_freeTips_tv)
    public TextView freeTipsText;
    /**
     * 还款金额
     */
    @BindView(R.id.lend_confirm_loan_repayPlan_tv)
    public TextView loanRepayPlanAmount;
    /**
     * 服务费问号
     */
    @BindView(R.id.lend_confirm_loan_service_img)
    public ImageView loanServiceImage;

    /**
     * 实际到账
     */
    @BindView(R.id.lend_confirm_loan_arrivalAmount_tv)
    public TextView loanArrivalAmount;
    /**
     * 实际到账父布局
     */
    @BindView(R.id.lend_confirm_loan_arrival_rl)
    public RelativeLayout arrivalAmountRelativeLayout;
    /**
     * 确认借款按钮
     */
    @BindView(R.id.lend_confirm_loan_next_btn)
    public TextView loanNextText;
    /**
     * 借款金额选择
     */
    @BindView(R.id.lend_confirm_loan_section_rl)
    public RelativeLayout sectionRelativeLayout;
    /**
     * 实际到账布局
     */
    @BindView(R.id.lend_confirm_loan_real_amount_rl)
    public RelativeLayout realAmountRelativeLayout;
    /**
     * 下拉刷新滚动布局
     */
    @BindView(R.id.lend_confirm_loan_ptr_sv)
    public PullToRefreshScrollView mScrollView;
    /**
     * Made visible only by the is_stage 1 branches of initLargeStages; its amount text opens
     * LendRepayPlanActivity when a plan list exists.
     */
    @BindView(R.id.lend_confirm_loan_repayPlan_ll)
    public LinearLayout repayPlanLinearLayout;
    /**
     * initLargeStages makes this row visible first, and then the fee_type 3 branches hide it
     * again.
     */
    @BindView(R.id.lend_confirm_loan_serviceAmount_rl)
    public RelativeLayout serviceAmountRelativeLayout;
    /**
     * Set by the matching loop in updateCouponUIInfo; if no coupon id matches, it keeps whatever
     * an earlier call stored.
     */
    private ConfirmLoanBean.CouponListBean selectedCoupon;
    /**
     * Fixed prefix that initAgreement writes before any agreement links.
     */
    private static final String URL_ONE_TEXT = "我已阅读并同意";
    /**
     * 服务费说明弹窗
     */
    private LoanChargeConfirmDialog loanChargeConfirmDialog;
    /**
     * 数据
     */
    private ConfirmLoanBean confirmLoanData;
    /**
     * Null means no choice yet; updateCouponUIInfo treats "-1" and "0" as no coupon, and a change
     * of amount resets it to null.
     */
    private String coupon_Id;//选中的优惠券id
    private LoanProcessViewHolder loanProcessViewHolder;
    /**
     * Index in moneyList of the amount currently shown; it stays at its previous value, 0 at
     * first, when no entry matches.
     */
    private int curPos;
    private NoDataViewHolder noDataViewHolder;
    private LendPurposeViewHolder purposeViewHolder;
    private LendSelectPeriodViewHolder periodViewHolder;
    /**
     * Taken from the bean in initData or from the period picker, and sent by both getData and
     * lendRequest.
     */
    private int period;
    /**
     * Default until initData or the purpose picker replaces it.
     */
    private String purposeId = "0";
    /**
     * Rebuilt from confirmLoanData's money list each time the amount picker opens.
     */
    private ArrayList<String> moneyList;
    /**
     * Starts as the intent extra (0 when absent) and is then overwritten by the bean's value in
     * initData.
     */
    private int loanType;
    /**
     * Copied from the bean and passed unchanged into each request and into toLoan.
     */
    private String location;

    @Override
    protected int getContentViewId() {
        return R.layout.lend_confirm_loan_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered before the data is bound so that password and result events reach
        // onEventMainThread. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Calls the private no-argument overload, not itself; it must run before initData, because
        // initData writes into the view holders that this overload creates.
        initView();
        initData();
    }

    private void initView() {
        // When the extra is absent, confirmLoanData stays null and initData skips all binding.
        confirmLoanData = (ConfirmLoanBean) getIntent().getSerializableExtra("BEAN");
        loanType = getIntent().getIntExtra(TAG_LOANTYPE, 0);
        //布局隐藏
        freeRelativeLayout.setVisibility(View.GONE);
        realAmountRelativeLayout.setVisibility(View.GONE);
        arrivalAmountRelativeLayout.setVisibility(View.GONE);
        repayPlanLinearLayout.setVisibility(View.GONE);
        //ProcessViewHolder
        loanProcessViewHolder = new LoanProcessViewHolder(context(), loanProcessTitleText, loanProcessContentLayout);
        purposeViewHolder = new LendPurposeViewHolder(this);
        periodViewHolder = new LendSelectPeriodViewHolder(activity(), loanPeriodText);
        noDataViewHolder = new NoDataViewHolder(this);
        noDataViewHolder.setVisibility(View.GONE);
        loanChargeConfirmDialog = new LoanChargeConfirmDialog(this);
        // builder is called once before setData and show are used on the dialog.
        loanChargeConfirmDialog.builder();
        //优惠券显示控制
        if (SPApi.config().getCouponShowType() == 1) {
            loanVoucherRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            loanVoucherRelativeLayout.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // Runs at start-up and again after each successful getData, so every step here must be
        // safe to repeat on the same views.
        if (confirmLoanData != null) {
            // The bean's loan type replaces the one read from the intent.
            loanType = confirmLoanData.getLoanType();
            period = confirmLoanData.getPeriod();
            purposeId = confirmLoanData.getPurposeId();
            location = confirmLoanData.getLocation();
            setTitle(confirmLoanData.getTitle());
            loanAmountText.setText(confirmLoanData.getMoney());
            loanServiceAmountText.setText(confirmLoanData.getCounter_fee());
            loanBankCardText.setText(confirmLoanData.getBank_and_card());
            if (!StringUtil.isBlank(confirmLoanData.getExplain())) {
                moneyTipsText.setText(Html.fromHtml(confirmLoanData.getExplain()));
            }
            // Pushes the locally chosen coupon into the new bean; updateCouponUIInfo below may
            // then reset it to null or keep it.
            confirmLoanData.setCoupon_id(coupon_Id);
            loanChargeConfirmDialog.setData(confirmLoanData);
            loanProcessViewHolder.setDatas(confirmLoanData.getLoanProcess());
            purposeViewHolder.setData(confirmLoanData);
            periodViewHolder.setData(confirmLoanData);
            initAgreement();
            // Runs before initLargeStages, whose strike-through price rows read coupon_Id.
            updateCouponUIInfo(coupon_Id);
            initLargeStages();
            // Runs after initLargeStages, so hide_coupon_list decides the voucher row last, over
            // both the stage branches and the config check in initView.
            if (confirmLoanData.getHide_coupon_list() == 0) {
                loanVoucherRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                loanVoucherRelativeLayout.setVisibility(View.GONE);
            }

        }
    }

    private void setTitle(String title) {
        if (toolBarTitleView != null) {
            toolBarTitleView.setTitle(title);
        }
    }

    /**
     * Clears the text first so repeated calls from initData do not append the links twice; up to
     * three links follow in order one, two, three, and any with a blank title is skipped.
     */
    public void initAgreement() {
        loanAgreementText.setText("");
        loanAgreementText.append(URL_ONE_TEXT);
        if (!StringUtil.isBlank(confirmLoanData.getUrl_one_text())) {
            loanAgreementText.append(getOnCickSpan(confirmLoanData.getUrl_one_text(), confirmLoanData.getUrl_one()));
        }
        if (!StringUtil.isBlank(confirmLoanData.getUrl_two_text())) {
            loanAgreementText.append(getOnCickSpan(confirmLoanData.getUrl_two_text(), confirmLoanData.getUrl_two()));
        }
        if (!StringUtil.isBlank(confirmLoanData.getUrl_three_text())) {
            loanAgreementText.append(getOnCickSpan(confirmLoanData.getUrl_three_text(), confirmLoanData.getUrl_three()));
        }
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        loanAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wraps the whole title in one clickable span coloured with the theme colour and without
     * underline; clicking opens LoanWebViewActivity with the link under "url".
     */
    private SpannableString getOnCickSpan(String title, final String href) {
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context(), R.color.theme_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // A blank href makes the link inert, though it is still drawn as a link.
                if (!StringUtil.isBlank(href)) {
                    Intent intent = new Intent(LendConfirmLoanActivity.this, LoanWebViewActivity.class);
                    intent.putExtra("url", href);
                    startActivity(intent);
                }
                // Transparent highlight stops the pressed link from keeping a coloured selection
                // background.
                loanAgreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
        }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Sets the coupon row text and normalises the bean's coupon id in four cases. Example: with
     * coupon_Id null and three coupons in the list, the row reads "3张可用" and the bean gets a null
     * id; with "-1" and a null list it reads "无可用券" and hides the arrow.
     */
    private void updateCouponUIInfo(String coupon_Id) {
        // Arrow and colour are reset first because each call starts again from the default look.
        loanVoucherArrowsImage.setVisibility(View.VISIBLE);
        loanDiscountedPriceText.setTextColor(getResources().getColor(R.color.color_999999));
        if (TextUtils.isEmpty(coupon_Id) && (confirmLoanData.getCoupon_list() == null || confirmLoanData.getCoupon_list().size() == 0)) {
            loanDiscountedPriceText.setText("无可用券");
            loanVoucherArrowsImage.setVisibility(View.GONE);
            confirmLoanData.setCoupon_id(null);
        } else if (TextUtils.isEmpty(coupon_Id) && (confirmLoanData.getCoupon_list() != null && confirmLoanData.getCoupon_list().size() > 0)) {
            loanDiscountedPriceText.setText(confirmLoanData.getCoupon_list().size() + "张可用");
            confirmLoanData.setCoupon_id(null);
        } else if ("-1".equals(coupon_Id) || "0".equals(coupon_Id)) {
            if (confirmLoanData.getCoupon_list() != null) {
                loanDiscountedPriceText.setText(confirmLoanData.getCoupon_list().size() + "张可用");
            } else {
                loanDiscountedPriceText.setText("无可用券");
                loanVoucherArrowsImage.setVisibility(View.GONE);
            }
            confirmLoanData.setCoupon_id(null);
        } else {
            // The loop does not stop at a match, so the last coupon with that id is the one
            // selected.
            for (int i = 0; i < confirmLoanData.getCoupon_list().size(); i++) {
                if (coupon_Id.equals(confirmLoanData.getCoupon_list().get(i).getCoupon_id()))
                    selectedCoupon = confirmLoanData.getCoupon_list().get(i);
            }
            loanDiscountedPriceText.setText(selectedCoupon.getSub_msg());
            loanDiscountedPriceText.setTextColor(getResources().getColor(R.color.color_666666));
            // Only a real coupon choice leaves a non-null id in the bean, and lendRequest later
            // reads the id from there.
            confirmLoanData.setCoupon_id(coupon_Id);
        }
    }


    /**
     * Sets up the "提额" title button and then lays out the fee rows for one of six is_stage and
     * fee_type pairs. Pairs outside those six keep the row visibility set earlier by initView and
     * by the first line of this method.
     */
    private void initLargeStages() {
        serviceAmountRelativeLayout.setVisibility(View.VISIBLE);
        // needQuota 1 shows the button, which routes to the certificate centre with type 3 and the
        // current loanType as verify_type; otherwise the button is hidden and its listener
        // removed.
        if (confirmLoanData.getNeedQuota() == 1) {
            toolBarTitleView.setRightButtonText("提额");
            toolBarTitleView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CertificatCenterCommandEntity bean = new CertificatCenterCommandEntity();
                    bean.setType(3);
                    bean.setVerify_type(loanType);
                    bean.request().setPage(LendConfirmLoanActivity.this).router();
                }
            });
        } else {
            toolBarTitleView.getRight_btn_tv().setVisibility(View.GONE);
            toolBarTitleView.setRightClickListener(null);
        }
        // The is_stage 1 branches hide the voucher row and show the repay plan row; the is_stage 2
        // branches do the reverse.
        if (confirmLoanData.getIs_stage() == 1 && confirmLoanData.getFee_type() == 1) {
            KLog.e("大额分期--非秒扣");
            loanVoucherRelativeLayout.setVisibility(View.GONE);
            freeRelativeLayout.setVisibility(View.VISIBLE);
            loanFreeText.setText(confirmLoanData.getAll_late_free());
            freeTipsText.setText(StringUtil.getHtml(confirmLoanData.getAll_late_free_tips()));
            originalFreeText.setText("");
            serviceAmountTipsText.setText("");
            // INVISIBLE rather than GONE keeps the space of the original-fee text, so the row
            // layout does not shift.
            originalServiceAmountText.setVisibility(View.INVISIBLE);
            originalServiceAmountText.setText("");
            realAmountRelativeLayout.setVisibility(View.GONE);
            arrivalAmountRelativeLayout.setVisibility(View.VISIBLE);
            // Only this branch shows the arrival row filled from getTrue_money.
            loanArrivalAmount.setText(confirmLoanData.getTrue_money());
            repayPlanLinearLayout.setVisibility(View.VISIBLE);
            loanRepayPlanAmount.setText(confirmLoanData.getRepay_plan());
        } else if (confirmLoanData.getIs_stage() == 1 && confirmLoanData.getFee_type() == 2) {
            // Shows the fee-free amount, and struck through original amount whenever coupon_Id is
            // non-blank, plus the counter fee tips.
            KLog.e("大额分期--秒扣");
            loanVoucherRelativeLayout.setVisibility(View.GONE);
            freeRelativeLayout.setVisibility(View.VISIBLE);
            loanFreeText.setText(confirmLoanData.getAll_late_free());
            freeTipsText.setText(StringUtil.getHtml(confirmLoanData.getAll_late_free_tips()));
            if (!StringUtil.isBlank(coupon_Id)) {
                // setFlags replaces the paint's flags; the else branch only empties the text, so
                // the flag stays set for later calls.
                originalFreeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalFreeText.setText(StringUtil.getHtml(confirmLoanData.getOriginal_all_late_free()));
            } else {
                originalFreeText.setText("");
            }
            serviceAmountTipsText.setText(StringUtil.getHtml(confirmLoanData.getCounter_fee_tips()));
            originalServiceAmountText.setVisibility(View.INVISIBLE);
            originalServiceAmountText.setText("");
            realAmountRelativeLayout.setVisibility(View.GONE);
            arrivalAmountRelativeLayout.setVisibility(View.GONE);
            repayPlanLinearLayout.setVisibility(View.VISIBLE);
            loanRepayPlanAmount.setText(confirmLoanData.getRepay_plan());
        } else if (confirmLoanData.getIs_stage() == 1 && confirmLoanData.getFee_type() == 3) {
            // Same as the previous branch, except that the service fee row is hidden.
            KLog.e("大额分期--综合费后置");
            loanVoucherRelativeLayout.setVisibility(View.GONE);
            freeRelativeLayout.setVisibility(View.VISIBLE);
            loanFreeText.setText(confirmLoanData.getAll_late_free());
            freeTipsText.setText(StringUtil.getHtml(confirmLoanData.getAll_late_free_tips()));
            if (!StringUtil.isBlank(coupon_Id)) {
                originalFreeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalFreeText.setText(StringUtil.getHtml(confirmLoanData.getOriginal_all_late_free()));
            } else {
                originalFreeText.setText("");
            }
            serviceAmountRelativeLayout.setVisibility(View.GONE);
            realAmountRelativeLayout.setVisibility(View.GONE);
            arrivalAmountRelativeLayout.setVisibility(View.GONE);
            repayPlanLinearLayout.setVisibility(View.VISIBLE);
            loanRepayPlanAmount.setText(confirmLoanData.getRepay_plan());
        } else if (confirmLoanData.getIs_stage() == 2 && confirmLoanData.getFee_type() == 1) {
            // Shows the real amount row with getTrue_money and hides the fee-free row.
            KLog.e("短期--非秒扣");
            loanVoucherRelativeLayout.setVisibility(View.VISIBLE);
            freeRelativeLayout.setVisibility(View.GONE);
            serviceAmountTipsText.setText("");
            originalServiceAmountText.setVisibility(View.INVISIBLE);
            originalServiceAmountText.setText("");
            realAmountRelativeLayout.setVisibility(View.VISIBLE);
            loanRealAmountText.setText(confirmLoanData.getTrue_money());
            arrivalAmountRelativeLayout.setVisibility(View.GONE);
            repayPlanLinearLayout.setVisibility(View.GONE);
            loanRepayPlanAmount.setText("");
        } else if (confirmLoanData.getIs_stage() == 2 && confirmLoanData.getFee_type() == 2) {
            // getTrue_money is written into the real amount text here even though its row is
            // hidden.
            KLog.e("短期--秒扣");
            loanVoucherRelativeLayout.setVisibility(View.VISIBLE);
            freeRelativeLayout.setVisibility(View.VISIBLE);
            loanFreeText.setText(confirmLoanData.getAll_late_free());
            freeTipsText.setText(StringUtil.getHtml(confirmLoanData.getAll_late_free_tips()));
            if (!StringUtil.isBlank(coupon_Id)) {
                originalFreeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalFreeText.setText(StringUtil.getHtml(confirmLoanData.getOriginal_all_late_free()));
            } else {
                originalFreeText.setText("");
            }
            serviceAmountTipsText.setText(StringUtil.getHtml(confirmLoanData.getCounter_fee_tips()));
            originalServiceAmountText.setVisibility(View.INVISIBLE);
            originalServiceAmountText.setText("");
            realAmountRelativeLayout.setVisibility(View.GONE);
            loanRealAmountText.setText(confirmLoanData.getTrue_money());
            arrivalAmountRelativeLayout.setVisibility(View.GONE);
            repayPlanLinearLayout.setVisibility(View.GONE);
            loanRepayPlanAmount.setText("");
        } else if (confirmLoanData.getIs_stage() == 2 && confirmLoanData.getFee_type() == 3) {
            // Like the previous branch, but also hides the service fee row.
            KLog.e("短期--综合费后置");
            loanVoucherRelativeLayout.setVisibility(View.VISIBLE);
            freeRelativeLayout.setVisibility(View.VISIBLE);
            loanFreeText.setText(confirmLoanData.getAll_late_free());
            freeTipsText.setText(StringUtil.getHtml(confirmLoanData.getAll_late_free_tips()));
            if (!StringUtil.isBlank(coupon_Id)) {
                originalFreeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalFreeText.setText(StringUtil.getHtml(confirmLoanData.getOriginal_all_late_free()));
            } else {
                originalFreeText.setText("");
            }
            serviceAmountRelativeLayout.setVisibility(View.GONE);
            realAmountRelativeLayout.setVisibility(View.GONE);
            loanRealAmountText.setText(confirmLoanData.getTrue_money());
            arrivalAmountRelativeLayout.setVisibility(View.GONE);
            repayPlanLinearLayout.setVisibility(View.GONE);
            loanRepayPlanAmount.setText("");

        }

    }

    /**
     * Wires every control; it relies on the holders and dialog built in the no-argument initView.
     */
    @Override
    public void initListener() {
        toolBarTitleView.setLeftClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });

        // The confirm button's enabled state follows the agreement checkbox; the state before any
        // change comes from the layout.
        loanAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loanNextText.setEnabled(true);
                } else {
                    loanNextText.setEnabled(false);
                }
            }
        });
        loanNextText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Records an analytics label chosen by is_stage before any other step.
                if (confirmLoanData.getIs_stage() == 1) {
                    BuriedPointCount.Apply.buriedPoint("长期申请-确认申请");
                } else if (confirmLoanData.getIs_stage() == 2) {
                    BuriedPointCount.Apply.buriedPoint("短期申请-确认申请");
                }
                // Uploads an operation log entry each time confirm is pressed, whichever branch
                // follows.
                UploadLocationService.uploadOperationLog(LendConfirmLoanActivity.this, 23);
                // Users whose pay password status is not 1 are sent to set a password first; the
                // RefreshUIEvent of type 4 handler then sets the status to 1 locally.
                if (confirmLoanData.getReal_pay_pwd_status() != 1) {
                    Intent intent = new Intent(LendConfirmLoanActivity.this, SetTradePwdActivity.class);
                    startActivity(intent);
                } else {
                    // Continues to password entry only when the permission check passes; otherwise
                    // the click ends here.
                    requestPermission();
                }

            }
        });

        loanVoucherRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuriedPointCount.Apply.buriedPoint("极速申请-选择投资券");
                // The coupon dialog opens only when the bean has at least one coupon.
                if (confirmLoanData.getCoupon_list() != null && confirmLoanData.getCoupon_list().size() > 0) {
                    new VoucherConfirmLoanDialog(LendConfirmLoanActivity.this)
                            .setSelected(coupon_Id)
                            .setSelectList(confirmLoanData.getCoupon_list())
                            .setOnVoucherUseEvent(new VoucherConfirmLoanDialog.VoucherUseEvent() {
                                @Override
                                public void onVoucherUse(String id) {
                                    // Picking "-1" while nothing was chosen changes nothing, so
                                    // the reload is skipped; any other pick is stored and
                                    // reloaded, and initData then repaints through
                                    // updateCouponUIInfo.
                                    if (coupon_Id == null && id.equals("-1")) {
                                        return;
                                    }
                                    coupon_Id = id;
                                    Log.e("TAG", "id:" + id);
                                    getData();
                                }
                            })
                            .builder()
                            .show();
                }
            }
        });

        sectionRelativeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Nothing happens when the money list is missing or empty.
                if (confirmLoanData.getMoney_list() == null || confirmLoanData.getMoney_list().size() == 0) {
                    return;
                }
                moneyList = new ArrayList<>();
                for (int i = 0; i < confirmLoanData.getMoney_list().size(); i++) {
                    // Entries must parse as integers and are divided by 100 with integer division;
                    // for example "50000" becomes 500, which matches a shown text of "500.00"
                    // because that is truncated to 500, so curPos is set to that index.
                    int money = Integer.parseInt(confirmLoanData.getMoney_list().get(i)) / 100;
                    if (money == (int) Float.parseFloat(loanAmountText.getText().toString())) {
                        curPos = i;
                    }
                    moneyList.add(money + "");
                }
                DialogManager.showPickerDialg(LendConfirmLoanActivity.this,
                        0, moneyList, curPos, "请选择借款金额",
                        new PickerDiaog.OnValueSelectEvent() {
                            @Override
                            public void select(String value, int pos) {
                                // Re-selecting the current position does nothing, so the coupon is
                                // not dropped and no request is made.
                                if (pos != curPos) {
                                    loanAmountText.setText(value);
                                    // setRefreshing only shows the indicator; getData reloads with
                                    // the newly shown amount. The coupon is dropped first because
                                    // it was chosen for the previous amount.
                                    mScrollView.setRefreshing(true);
                                    coupon_Id = null;
                                    getData();
                                }
                            }
                        });
            }
        });

        loanServiceImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the service fee dialog that was given the bean in initData.
                loanChargeConfirmDialog.show();
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            // Pull-down reloads with the current choices; pull-up does nothing.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });
        loanRepayPlanAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan list is passed as a Serializable extra under "REPLAY_PLAN_KEY", and
                // only when it is non-empty.
                if (confirmLoanData != null && confirmLoanData.getRepay_plan_list() != null && !confirmLoanData.getRepay_plan_list().isEmpty()) {
                    Intent intent = new Intent(context(), LendRepayPlanActivity.class);
                    intent.putExtra("REPLAY_PLAN_KEY", (Serializable) confirmLoanData.getRepay_plan_list());
                    startActivity(intent);
                }
            }
        });
        // A default selection reported by the holder only records the id; only a user change
        // triggers getData.
        purposeViewHolder.setSelectPurposeLisenter(new LendPurposeViewHolder.SelectPurposeLisenter() {
            @Override
            public void selectPurpose(String curpuroseId, String purose, boolean isDefault) {
                purposeId = curpuroseId;
                if (!isDefault) {
                    getData();
                }
            }
        });
        // Same rule as the purpose picker: a default period is stored without a reload.
        periodViewHolder.setSelectPeriodLisenter(new LendSelectPeriodViewHolder.SelectPeriodLisenter() {
            @Override
            public void selectPeriod(int curperiod, String periodText, boolean isDefault) {
                period = curperiod;
                if (!isDefault) {
                    getData();
                }
            }
        });


        // Both callbacks undo connectException by hiding the retry view, showing the content and
        // button again with the refresh indicator, and reload with getData.
        noDataViewHolder.setCallback(new NoDataViewHolder.Callback() {
            @Override
            public void onEmotionClick() {
                noDataViewHolder.setVisibility(View.GONE);
                mScrollView.setRefreshing();
                mScrollView.setVisibility(View.VISIBLE);
                loanNextText.setVisibility(View.VISIBLE);
                getData();
            }

            @Override
            public void onConfirmClick() {
                noDataViewHolder.setVisibility(View.GONE);
                mScrollView.setRefreshing();
                mScrollView.setVisibility(View.VISIBLE);
                loanNextText.setVisibility(View.VISIBLE);
                getData();
            }
        });
    }

    /**
     * When permission is not granted, nothing proceeds from here.
     */
    private void requestPermission() {
        if (PermissionManager.selfPermissionGranted(LendConfirmLoanActivity.this)) {
            toLoan();
        }
    }

    /**
     * Starts password entry with operation "LEND" and the current type, purpose, location and
     * bean; it is also called again from the pay password error dialog.
     */
    private void toLoan() {
        Intent intent = new Intent(this, BankInputPwdActivity.class);
        intent.putExtra("OPERATE", "LEND");
        intent.putExtra(TAG_LOANTYPE, loanType);
        intent.putExtra(TAG_PUROSEID, purposeId);
        intent.putExtra("LOCATION", location);
        intent.putExtra("BEAN", confirmLoanData);
        startActivity(intent);
        // Makes the password screen rise from the bottom instead of using the default transition.
        overridePendingTransition(R.animator.share_bottom_enter, R.animator.share_bottom_nomal);
    }

    /**
     * Reloads confirm data with the current choices; both callbacks hide the loading indicator and
     * end the pull refresh before anything else.
     */
    private void getData() {
        MyApplication.loadingDefault(this);
        ConfirmLoanRequestBean requestBean = new ConfirmLoanRequestBean();
        // The shown amount must parse as a float and is truncated, so "500.00" is sent as 500.
        requestBean.setMoney((int) Float.parseFloat(loanAmountText.getText().toString()));
        requestBean.setPeriod(period);
        requestBean.setCard_type(1);
        requestBean.setCoupon_id(coupon_Id);
        // is_deduct comes from the current bean's fee_type, which a reload can change.
        requestBean.setIs_deduct(confirmLoanData.getFee_type());
        requestBean.setLoanType(loanType);
        requestBean.setPurposeId(purposeId);
        requestBean.setLocation(location);
        HttpApi.loan().getConfirmLoan(this, requestBean, new HttpCallback<ConfirmLoanResponseBean>() {

            @Override
            public void onSuccess(int code, String message, ConfirmLoanResponseBean data) {
                ViewUtil.hideLoading();
                mScrollView.onRefreshComplete();
                // Binding errors thrown by initData are caught and switch the screen to the retry
                // view.
                try {
                    if (data != null && data.getItem() != null) {
                        confirmLoanData = data.getItem();
                        initData();
                    } else {
                        dealException(ExceptionType.NetDataNull);
                    }
                } catch (Exception e) {
                    dealException(ExceptionType.AllExceptionType);
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                mScrollView.onRefreshComplete();
                // Codes 6 and 1004 get their own dialogs; any other failure shows a dialog whose
                // button closes this screen.
                if (error.getErrCode() == 6) {
                    DialogManager.showNoRepayment(LendConfirmLoanActivity.this, error.getErrMessage());
                } else if (error.getErrCode() == 1004) {
                    DialogManager.showToAuthPersionInfo(LendConfirmLoanActivity.this, error.getErrMessage());
                } else {
                    DialogManager.showSureialog(activity(), error.getErrMessage(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Only CollectionDataNull and NetFail show a toast; getData passes NetDataNull and
     * AllExceptionType, which go straight to connectException.
     */
    private void dealException(ExceptionType type) {
        mScrollView.onRefreshComplete();
        switch (type) {
            case CollectionDataNull:
                showToast("网络出错,请稍候再试");
                break;
            case NetFail:
                // NetFail's message is null unless setMessage was called on the shared enum
                // constant.
                showToast(type.getMessage());
                break;

        }
        connectException();

    }

    /**
     * Hides the content and the confirm button and fills the no-data view with a retry message;
     * the callbacks set in initListener undo this.
     */
    private void connectException() {
        mScrollView.setVisibility(View.GONE);
        loanNextText.setVisibility(View.GONE);
        noDataViewHolder.getConfirmBtn().setText("重新加载");
        noDataViewHolder.setInfo(R.drawable.icon_noconnect, "网络加载失败，请点击重试");
    }

    /**
     * Maps each case to an int code plus a mutable message; enum constants are shared, so a
     * message set once stays for every later use.
     */
    private enum ExceptionType {
        NetDataNull(-1),
        AllExceptionType(0),

        CollectionDataNull(1),
        NetFail(2);

        private int type;
        private String message;

        ExceptionType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // EventBus Methods
    // ///////////////////////////////////////////////////////////////////////
    @SuppressWarnings("unused")
    public void onEventMainThread(final RefreshUIEvent event) {
        // Type 4 carries the entered pay password as its message and triggers the submit; type 2
        // closes the screen; type 3 is read as a PayLeanResultEvent.
        if (4 == event.getType()) {
            confirmLoanData.setReal_pay_pwd_status(1);
            lendRequest(event.getMessage());
        } else if (2 == event.getType()) {
            finish();
        } else if (3 == event.getType()) {
            // errCode 3 offers to enter the password again through toLoan; any other code shows a
            // message, and only code 4 reloads the data when it is dismissed.
            if (((PayLeanResultEvent) event).getErrCode() == 3) {
                DialogManager.showPayPassError(this, ((PayLeanResultEvent) event).getErrMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLoan();
                    }
                });
            } else {
                DialogManager.showMsgDilaog(this, ((PayLeanResultEvent) event).getErrMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((PayLeanResultEvent) event).getErrCode() == 4) {
                            getData();
                        }
                    }
                });
            }
        }
    }

    /**
     * Submits the loan; unlike getData, the money and coupon id come from the bean, so the coupon
     * id is the one updateCouponUIInfo normalised, null for "-1" or "0".
     */
    private void lendRequest(String payPassword) {

        MyApplication.loadingDefault(this);
        DoConfirmBean doConfirmBean = new DoConfirmBean();
        doConfirmBean.setCard_type(confirmLoanData.getCard_type());
        doConfirmBean.setCoupon_id(confirmLoanData.getCoupon_id());
        doConfirmBean.setMoney(confirmLoanData.getMoney());
        doConfirmBean.setPay_password(payPassword);
        doConfirmBean.setPeriod(period);
        doConfirmBean.setLoanType(loanType);
        doConfirmBean.setLocation(location);
        doConfirmBean.setIs_deduct(confirmLoanData.getFee_type());
        doConfirmBean.setExtend(confirmLoanData.getExtend());
        doConfirmBean.setPurposeId(purposeId);
        HttpApi.loan().doConfirmLoan(LendConfirmLoanActivity.this, doConfirmBean, new HttpCallback<SureConfirmLoanBean>() {

            @Override
            public void onSuccess(int code, String message, SureConfirmLoanBean data) {
                ViewUtil.hideLoading();
                // After success, info uploads and analytics run before routing on the result.
                UploadHelper.sendInfosAfterApplyLend(LendConfirmLoanActivity.this);
                BaiRongRepository.sendInfoToBr(getApplicationContext(), 2);
                if (confirmLoanData.getIs_stage() == 1) {
                    BuriedPointCount.Apply.buriedPoint("长期申请-确认申请结果", "成功-1");
                } else if (confirmLoanData.getIs_stage() == 2) {
                    BuriedPointCount.Apply.buriedPoint("短期申请-确认申请结果", "成功-1");
                }
                jumpWebView(data);
            }

            @Override
            public void onFailed(HttpError error) {
                if (confirmLoanData.getIs_stage() == 1) {
                    BuriedPointCount.Apply.buriedPoint("长期申请-确认申请结果", "失败-0");
                } else if (confirmLoanData.getIs_stage() == 2) {
                    BuriedPointCount.Apply.buriedPoint("短期申请-确认申请结果", "失败-0");
                }
                ViewUtil.hideLoading();
                // Code 6 and code 5 keep this screen open under a dialog; any other code shows a
                // toast, posts a type 3 PayLeanResultEvent and closes this screen.
                if (error.getErrCode() == 6) {
                    DialogManager.showNoRepayment(LendConfirmLoanActivity.this, error.getErrMessage());
                } else if (error.getErrCode() == 5) {
                    DialogManager.showSureialog(activity(), error.getErrMessage());
                } else {
                    showToast(error.getErrMessage());
                    EventBus.getDefault().post(
                            new PayLeanResultEvent(3,
                                    error.getErrCode(),
                                    error.getErrMessage(),
                                    "PAY_RESULT_LEND_FAILED",
                                    error.getErrMessage()));
                    finish();
                }
            }
        });
    }

    public void jumpWebView(final SureConfirmLoanBean data) {
        // Only an http or https apply_url, as judged by URLUtil.isNetworkUrl, is routed to the
        // page and closes this screen; a missing item or any other URL shows the success dialog.
        if (data.getItem() != null && URLUtil.isNetworkUrl(data.getItem().getApply_url())) {
            //申请成功跳转网页
            UrlCommandEntity webViewJSBean = new UrlCommandEntity();
            webViewJSBean.setType(2103);
            webViewJSBean.setUrl(data.getItem().getApply_url());
            webViewJSBean.request().setPage(this).router();
            finish();
        } else {
            showSuccessDialog();
        }
    }

    @Override
    public void loadData() {

    }


    /**
     * The dialog cannot be cancelled, so the user has to press "确定" to leave it.
     */
    public void showSuccessDialog() {
        new AlertDialog(this).builder().setCancelable(false).setMsg("申请成功").setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every subscriber to RefreshUIEvent receives type 2, and that includes this
                // activity, whose handler also finishes.
                EventBus.getDefault().post(new RefreshUIEvent(2));
                finish();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads confirmLoanData on every resume to pick the page analytics label, so the bean must
        // be set by then.
        if (confirmLoanData.getIs_stage() == 1) {
            BuriedPointCount.Apply.buriedPoint("长期申请页面事件");
        } else if (confirmLoanData.getIs_stage() == 2) {
            BuriedPointCount.Apply.buriedPoint("短期申请页面事件");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
