/*
 * Builds a horizontal title bar in code from three text views: a fixed "返回" button on the left, a
 * centred title that takes all spare width, and a right button that stays gone until
 * setRightButtonText gives it text and makes it visible. Callers attach a click listener to each
 * button. The children are added in the order back, title, right, so index 0 is the back button
 * and index 1 is the title, and the tests read them by those indexes.
 */
package com.galvovo.mcc.ui.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题条: back button, title and a right button that is hidden until it gets a text.
 */
public class ToolBarTitleView extends LinearLayout {
    private final TextView left_btn_tv;
    private final TextView title_tv;
    private final TextView right_btn_tv;

    public ToolBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left_btn_tv = addText("返回", 0);
        title_tv = addText(null, 1);
        title_tv.setGravity(Gravity.CENTER);
        right_btn_tv = addText(null, 0);
        right_btn_tv.setVisibility(GONE);
    }

    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(32, 32, 32, 32);
        // Weight 0 means wrap-content width for the two buttons; weight 1 gets width 0, so the
        // title fills whatever width the buttons leave.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String title) {
        title_tv.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        left_btn_tv.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        right_btn_tv.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        right_btn_tv.setText(text);
        right_btn_tv.setVisibility(VISIBLE);
    }

    public TextView getRight_btn_tv() {
        return right_btn_tv;
    }
}
