/*
 * Reads the plan list from the Intent and shows each period as one plain text row in a ListView
 * built in code.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款计划: one row a period of the repay_plan_list under "REPLAY_PLAN_KEY".
 */
public class LendRepayPlanActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null and the loop below would throw, so every caller must pass
        // the list.
        List<ConfirmLoanBean.RepayPlanListBean> plan = (List<ConfirmLoanBean.RepayPlanListBean>) getIntent().getSerializableExtra("REPLAY_PLAN_KEY");
        List<String> rows = new ArrayList<>();
        for (ConfirmLoanBean.RepayPlanListBean period : plan) {
            // Example: period 2 with money "500.00" gives the row 第2期    500.00元.
            rows.add("第" + period.getPeriod() + "期    " + period.getMoney() + "元");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
