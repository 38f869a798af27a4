/*
 * Form fields of the quote request; HttpApi sends each non-null field under its own name, so
 * renaming a field changes the key sent.
 */
package com.galvovo.mcc.repository.http.param.loan;

/**
 * 确认借款-报价请求; money in yuan, 0 with period 0 asks for the first amount and period offered.
 */
public class ConfirmLoanRequestBean {
    /**
     * The int fields are always sent, 0 included, since primitives are never null.
     */
    private int money;
    private int period;
    private int card_type;
    /**
     * If left null, coupon_id, purposeId and location are not sent at all, because Gson skips
     * nulls.
     */
    private String coupon_id;
    private int is_deduct;
    private int loanType;
    private String purposeId;
    private String location;

    public void setMoney(int money) { this.money = money; }

    public void setPeriod(int period) { this.period = period; }

    public void setCard_type(int card_type) { this.card_type = card_type; }

    public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }

    public void setIs_deduct(int is_deduct) { this.is_deduct = is_deduct; }

    public void setLoanType(int loanType) { this.loanType = loanType; }

    public void setPurposeId(String purposeId) { this.purposeId = purposeId; }

    public void setLocation(String location) { this.location = location; }
}
