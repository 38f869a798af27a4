/*
 * Holds the quote's purposes and the index of the one shown. setData picks the quote's purposeId
 * as the default and reports it with isDefault true. A tap rebuilds the names and opens the picker
 * at the current index, and a pick is reported with isDefault false. Both paths go through select,
 * which updates the text and notifies the listener.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Activity;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;
import com.galvovo.mcc.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款用途: shows the quote's purpose; a tap on the row picks another from purpose_list.
 */
public class LendPurposeViewHolder {
    private final TextView purposeText;
    private List<ConfirmLoanBean.PurposeListBean> purposes = new ArrayList<>();
    /**
     * -1 until a purpose matches; the picker then opens with no row checked.
     */
    private int selected = -1;
    private SelectPurposeLisenter lisenter;

    public interface SelectPurposeLisenter {
        void selectPurpose(String curpuroseId, String purose, boolean isDefault);
    }

    public LendPurposeViewHolder(final Activity activity) {
        purposeText = activity.findViewById(R.id.lend_confirm_loan_purpose_tv);
        activity.findViewById(R.id.lend_confirm_loan_purpose_rl).setOnClickListener(v -> {
            ArrayList<String> names = new ArrayList<>();
            for (ConfirmLoanBean.PurposeListBean purpose : purposes) {
                names.add(purpose.getName());
            }
            // The names are rebuilt on every tap, so the list reflects the latest setData.
            DialogManager.showPickerDialg(activity, 0, names, selected, "请选择借款用途", (value, pos) -> select(pos, false));
        });
    }

    public void setSelectPurposeLisenter(SelectPurposeLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void setData(ConfirmLoanBean bean) {
        purposes = bean.getPurpose_list();
        for (int i = 0; i < purposes.size(); i++) {
            // Every matching id calls select, so with duplicate ids the last match stays shown and
            // the listener hears each one.
            if (purposes.get(i).getId().equals(bean.getPurposeId())) {
                select(i, true);
            }
        }
    }

    private void select(int pos, boolean isDefault) {
        selected = pos;
        ConfirmLoanBean.PurposeListBean purpose = purposes.get(pos);
        purposeText.setText(purpose.getName());
        // The listener may be unset; a setData before setSelectPurposeLisenter updates only the
        // text.
        if (lisenter != null) {
            lisenter.selectPurpose(purpose.getId(), purpose.getName(), isDefault);
        }
    }
}
