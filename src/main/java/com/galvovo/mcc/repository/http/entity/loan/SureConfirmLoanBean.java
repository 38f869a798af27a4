/*
 * Result of loan/do-confirm: the data object's item carries an apply_url string, read through
 * getItem().getApply_url().
 */
package com.galvovo.mcc.repository.http.entity.loan;

public class SureConfirmLoanBean {
    private ItemBean item;

    public ItemBean getItem() { return item; }

    public static class ItemBean {
        private String apply_url;

        public String getApply_url() { return apply_url; }
    }
}
