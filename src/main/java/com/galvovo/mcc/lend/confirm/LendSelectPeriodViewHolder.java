/*
 * Holds the quote's periods and the index of the one shown in the given TextView. setData picks
 * the entry whose period equals the quote's period as the default and reports it with isDefault
 * true. A tap on the text opens the picker at the current index, and a pick is reported with
 * isDefault false. Both paths pass through select.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Activity;
import android.widget.TextView;

import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.mcc.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款期限: shows the quote's period in periodText; a tap on it picks another from period_list.
 */
public class LendSelectPeriodViewHolder {
    private final TextView periodText;
    private List<ConfirmLoanBean.PeriodListBean> periods = new ArrayList<>();
    private int selected = -1;
    private SelectPeriodLisenter lisenter;

    public interface SelectPeriodLisenter {
        void selectPeriod(int curperiod, String periodText, boolean isDefault);
    }

    public LendSelectPeriodViewHolder(final Activity activity, TextView periodText) {
        this.periodText = periodText;
        periodText.setOnClickListener(v -> {
            ArrayList<String> texts = new ArrayList<>();
            for (ConfirmLoanBean.PeriodListBean period : periods) {
                texts.add(period.getText());
            }
            // selected checks the current row; -1 opens the picker with none checked.
            DialogManager.showPickerDialg(activity, 0, texts, selected, "请选择借款期限", (value, pos) -> select(pos, false));
        });
    }

    public void setSelectPeriodLisenter(SelectPeriodLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void setData(ConfirmLoanBean bean) {
        periods = bean.getPeriod_list();
        for (int i = 0; i < periods.size(); i++) {
            // Matches by int value, so no null check is needed; with duplicate periods each match
            // calls select and the last one stays shown.
            if (periods.get(i).getPeriod() == bean.getPeriod()) {
                select(i, true);
            }
        }
    }

    private void select(int pos, boolean isDefault) {
        selected = pos;
        ConfirmLoanBean.PeriodListBean period = periods.get(pos);
        periodText.setText(period.getText());
        // The listener is optional; without one only the text changes.
        if (lisenter != null) {
            lisenter.selectPeriod(period.getPeriod(), period.getText(), isDefault);
        }
    }
}
