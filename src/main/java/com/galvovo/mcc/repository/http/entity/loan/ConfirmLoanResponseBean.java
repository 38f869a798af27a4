/*
 * Wrapper for the data object of loan/confirm; its item key holds the quote.
 */
package com.galvovo.mcc.repository.http.entity.loan;

public class ConfirmLoanResponseBean {
    private ConfirmLoanBean item;

    public ConfirmLoanBean getItem() { return item; }
}
