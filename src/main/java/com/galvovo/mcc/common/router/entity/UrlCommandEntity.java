/*
 * Router command that opens LoanWebViewActivity with the URL under "url"; call setUrl before
 * router(), since intent() reads it then.
 */
package com.galvovo.mcc.common.router.entity;

import android.content.Context;
import android.content.Intent;

import com.galvovo.mcc.common.webview.page.LoanWebViewActivity;

public class UrlCommandEntity extends CommandEntity {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected Intent intent(Context context) {
        return new Intent(context, LoanWebViewActivity.class).putExtra("url", url);
    }
}
