/*
 * Template for pages: subclasses supply the layout id and three hooks, and onCreate calls them in
 * a fixed order.
 */
package com.galvovo.mcc.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * 页面基类: sets the content view, binds the views, then initView, initListener and loadData.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must follow setContentView so ButterKnife can find the views; initView and the
        // later hooks can then use the bound fields.
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initListener();
        loadData();
    }

    protected abstract int getContentViewId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initListener();

    public abstract void loadData();

    /**
     * context() and activity() both return this, for code that wants a Context or an Activity
     * without a cast.
     */
    public Context context() {
        return this;
    }

    public Activity activity() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
