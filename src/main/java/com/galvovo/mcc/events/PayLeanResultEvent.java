/*
 * Refresh event that carries a pay result's error code and message alongside the type and message
 * kept by RefreshUIEvent.
 */
package com.galvovo.mcc.events;

public class PayLeanResultEvent extends RefreshUIEvent {
    private final int errCode;
    private final String errMessage;

    public PayLeanResultEvent(int type, int errCode, String errMessage, String result, String message) {
        super(type, message);
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    public int getErrCode() { return errCode; }

    public String getErrMessage() { return errMessage; }
}
