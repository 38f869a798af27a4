/*
 * Form fields of loan/do-confirm, each non-null field sent under its own name. Unlike the quote
 * request it carries money as a string, the pay password and the quote's extend value.
 */
package com.galvovo.mcc.repository.http.param.loan;

public class DoConfirmBean {
    private int card_type;
    private String coupon_id;
    /**
     * A String, so the quote's money text can be sent as it is without parsing.
     */
    private String money;
    /**
     * Sent as a plain form field in the POST body, like every other field.
     */
    private String pay_password;
    private int period;
    private int loanType;
    private String location;
    private int is_deduct;
    private String extend;
    private String purposeId;

    public void setCard_type(int card_type) { this.card_type = card_type; }

    public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }

    public void setMoney(String money) { this.money = money; }

    public void setPay_password(String pay_password) { this.pay_password = pay_password; }

    public void setPeriod(int period) { this.period = period; }

    public void setLoanType(int loanType) { this.loanType = loanType; }

    public void setLocation(String location) { this.location = location; }

    public void setIs_deduct(int is_deduct) { this.is_deduct = is_deduct; }

    public void setExtend(String extend) { this.extend = extend; }

    public void setPurposeId(String purposeId) { this.purposeId = purposeId; }
}
