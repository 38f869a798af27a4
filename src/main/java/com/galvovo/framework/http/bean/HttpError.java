/*
 * Immutable pair of an error code and message that HttpApi hands to HttpCallback.onFailed; code -1
 * marks a transport failure.
 */
package com.galvovo.framework.http.bean;

public class HttpError {
    private final int errCode;
    private final String errMessage;

    public HttpError(int errCode, String errMessage) {
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    public int getErrCode() { return errCode; }

    public String getErrMessage() { return errMessage; }
}
