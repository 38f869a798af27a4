/*
 * Both calls share post. It builds the URL from the server_url string and a path, runs call on a
 * new thread, and gives the Runnable that call returns to runOnUiThread, so every callback runs on
 * the main thread. call turns the bean into form fields with Gson, writes them, parses the JSON
 * answer and picks success or failure by its code. Any exception, from the network or from
 * parsing, becomes a failure with code -1.
 */
package com.galvovo.mcc.repository.http;

import android.app.Activity;

import com.galvovo.framework.http.bean.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanResponseBean;
import com.galvovo.mcc.repository.http.entity.loan.SureConfirmLoanBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.repository.http.param.loan.DoConfirmBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Calls of the loan server at R.string.server_url: a form-encoded POST of the request bean's
 * fields on a background thread, answered {"code":0,"message":"...","data":{...}}.
 */
public class HttpApi {
    private static final Gson GSON = new Gson();
    /**
     * Single shared instance; it holds no state, so calls made at the same time do not interfere.
     */
    private static final HttpApi LOAN = new HttpApi();

    public static HttpApi loan() {
        return LOAN;
    }

    public void getConfirmLoan(Activity activity, ConfirmLoanRequestBean param, HttpCallback<ConfirmLoanResponseBean> callback) {
        post(activity, "loan/confirm", param, ConfirmLoanResponseBean.class, callback);
    }

    public void doConfirmLoan(Activity activity, DoConfirmBean param, HttpCallback<SureConfirmLoanBean> callback) {
        post(activity, "loan/do-confirm", param, SureConfirmLoanBean.class, callback);
    }

    private static <T> void post(Activity activity, String path, Object param, Class<T> type, HttpCallback<T> callback) {
        String url = activity.getString(R.string.server_url) + path;
        // call runs fully on the new thread, network I/O included; only the Runnable it returns
        // reaches the main thread.
        new Thread(() -> activity.runOnUiThread(call(url, param, type, callback))).start();
    }

    /** Makes the call; returns what is to run on the main thread. */
    private static <T> Runnable call(String url, Object param, Class<T> type, HttpCallback<T> callback) {
        try {
            StringBuilder form = new StringBuilder();
            // Gson skips null fields by default, so an unset coupon_id or purposeId is not sent.
            // Each value is read as a string, so ints become digits; e.g. a quote request gives
            // money=0&period=0&card_type=0&is_deduct=0&loanType=1.
            for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(param).getAsJsonObject().entrySet()) {
                // URLEncoder turns spaces into + and other reserved characters into percent
                // escapes.
                form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer;
            // getInputStream throws on an HTTP error status, and the catch turns that into the -1
            // failure.
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                answer = JsonParser.parseReader(in).getAsJsonObject();
            }
            // A missing code field throws, which also ends in the -1 failure.
            int code = answer.get("code").getAsInt();
            // message is optional and is null when absent.
            String message = answer.has("message") ? answer.get("message").getAsString() : null;
            // Any code other than 0 is passed through, with the server's message, in the
            // HttpError.
            if (code != 0) {
                return () -> callback.onFailed(new HttpError(code, message));
            }
            // A missing data field gives null, which onSuccess then receives.
            T data = GSON.fromJson(answer.get("data"), type);
            return () -> callback.onSuccess(code, message, data);
        } catch (Exception e) {
            // Catches everything, so each call ends in exactly one callback.
            return () -> callback.onFailed(new HttpError(-1, "网络连接失败，请稍候再试"));
        }
    }
}
