package com.galvovo.mcc.repository.http;

import com.galvovo.framework.http.bean.HttpError;

/**
 * On the main thread: code 0 is a success; any other code, or -1 for a transport error, a failure.
 */
public interface HttpCallback<T> {
    void onSuccess(int code, String message, T data);

    void onFailed(HttpError error);
}
