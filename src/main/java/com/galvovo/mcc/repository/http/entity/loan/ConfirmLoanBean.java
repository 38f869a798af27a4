/*
 * Quote returned by loan/confirm, filled by Gson from the item object, whose keys match these
 * field names. It is Serializable, as are its nested list types, so MainActivity can pass it in an
 * Intent and LendRepayPlanActivity can receive the plan list. Only coupon_id and
 * real_pay_pwd_status have setters, so those are the fields a page can change after a quote
 * arrives.
 */
package com.galvovo.mcc.repository.http.entity.loan;

import java.io.Serializable;
import java.util.List;

/**
 * 确认借款-报价: amounts in yuan, money_list in fen; is_stage 1 is an instalment loan, 2 a short loan.
 */
public class ConfirmLoanBean implements Serializable {
    private int loanType;
    /**
     * LendSelectPeriodViewHolder compares this with each period_list entry to choose the default
     * row.
     */
    private int period;
    /**
     * LendPurposeViewHolder compares purpose_list ids with this to choose the default; a null here
     * matches none.
     */
    private String purposeId;
    private String location;
    private String title;
    private String money;
    private List<String> money_list;
    /**
     * Shown by LoanChargeConfirmDialog followed by 元.
     */
    private String counter_fee;
    private String counter_fee_tips;
    /**
     * Passed through StringUtil.getHtml before it is shown in the fee dialog.
     */
    private String explain;
    private String bank_and_card;
    private int card_type;
    private String extend;
    /**
     * Current coupon; VoucherConfirmLoanDialog checks the row with this id, and "-1" is its
     * no-coupon choice.
     */
    private String coupon_id;
    private List<CouponListBean> coupon_list;
    private int hide_coupon_list;
    /**
     * Steps for LoanProcessViewHolder; null shows no rows.
     */
    private List<String> loanProcess;
    private String url_one_text;
    private String url_one;
    private String url_two_text;
    private String url_two;
    private String url_three_text;
    private String url_three;
    private int needQuota;
    private int is_stage;
    private int fee_type;
    private String true_money;
    private String all_late_free;
    private String original_all_late_free;
    private String all_late_free_tips;
    private String repay_plan;
    /**
     * Sent whole to LendRepayPlanActivity, one row a period.
     */
    private List<RepayPlanListBean> repay_plan_list;
    private int real_pay_pwd_status;
    /**
     * This list and period_list must be non-null when the holders' setData runs, since they loop
     * over them.
     */
    private List<PurposeListBean> purpose_list;
    private List<PeriodListBean> period_list;

    public int getLoanType() { return loanType; }

    public int getPeriod() { return period; }

    public String getPurposeId() { return purposeId; }

    public String getLocation() { return location; }

    public String getTitle() { return title; }

    public String getMoney() { return money; }

    public List<String> getMoney_list() { return money_list; }

    public String getCounter_fee() { return counter_fee; }

    public String getCounter_fee_tips() { return counter_fee_tips; }

    public String getExplain() { return explain; }

    public String getBank_and_card() { return bank_and_card; }

    public int getCard_type() { return card_type; }

    public String getExtend() { return extend; }

    public String getCoupon_id() { return coupon_id; }

    public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }

    public List<CouponListBean> getCoupon_list() { return coupon_list; }

    public int getHide_coupon_list() { return hide_coupon_list; }

    public List<String> getLoanProcess() { return loanProcess; }

    public String getUrl_one_text() { return url_one_text; }

    public String getUrl_one() { return url_one; }

    public String getUrl_two_text() { return url_two_text; }

    public String getUrl_two() { return url_two; }

    public String getUrl_three_text() { return url_three_text; }

    public String getUrl_three() { return url_three; }

    public int getNeedQuota() { return needQuota; }

    public int getIs_stage() { return is_stage; }

    public int getFee_type() { return fee_type; }

    public String getTrue_money() { return true_money; }

    public String getAll_late_free() { return all_late_free; }

    public String getOriginal_all_late_free() { return original_all_late_free; }

    public String getAll_late_free_tips() { return all_late_free_tips; }

    public String getRepay_plan() { return repay_plan; }

    public List<RepayPlanListBean> getRepay_plan_list() { return repay_plan_list; }

    public int getReal_pay_pwd_status() { return real_pay_pwd_status; }

    public void setReal_pay_pwd_status(int real_pay_pwd_status) { this.real_pay_pwd_status = real_pay_pwd_status; }

    public List<PurposeListBean> getPurpose_list() { return purpose_list; }

    public List<PeriodListBean> getPeriod_list() { return period_list; }

    /**
     * sub_msg is the text of the picker row; coupon_id is what a pick reports.
     */
    public static class CouponListBean implements Serializable {
        private String coupon_id;
        private String sub_msg;

        public String getCoupon_id() { return coupon_id; }

        public String getSub_msg() { return sub_msg; }
    }

    /**
     * One row of the repay plan; money is a string and is printed exactly as received.
     */
    public static class RepayPlanListBean implements Serializable {
        private int period;
        private String money;

        public int getPeriod() { return period; }

        public String getMoney() { return money; }
    }

    /**
     * id is matched with purposeId and reported on a pick; name is what the page shows.
     */
    public static class PurposeListBean implements Serializable {
        private String id;
        private String name;

        public String getId() { return id; }

        public String getName() { return name; }
    }

    /**
     * period is matched with the quote's period by value; text is what the picker and the page
     * show.
     */
    public static class PeriodListBean implements Serializable {
        private int period;
        private String text;

        public int getPeriod() { return period; }

        public String getText() { return text; }
    }
}
