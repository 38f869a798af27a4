/*
 * Renders a list of step strings as numbered TextView rows inside contentLayout.
 */
package com.galvovo.mcc.lend.confirm;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 借款流程: one row a step, replaced on every refresh.
 */
public class LoanProcessViewHolder {
    private final LinearLayout contentLayout;

    public LoanProcessViewHolder(Context context, TextView titleText, LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    public void setDatas(List<String> steps) {
        // Clearing first means a second call replaces the rows instead of adding to them.
        contentLayout.removeAllViews();
        // A null list leaves the layout empty; numbering starts at 1, so step "A" at index 0 shows
        // as "1. A".
        for (int i = 0; steps != null && i < steps.size(); i++) {
            TextView row = new TextView(contentLayout.getContext());
            row.setText((i + 1) + ". " + steps.get(i));
            contentLayout.addView(row);
        }
    }
}
