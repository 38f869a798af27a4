/*
 * Fluent builder: set the current coupon id, the coupon list and the listener, then builder()
 * turns them into a PickerDiaog and show() opens it. names and ids are parallel lists, so a picked
 * position maps straight to an id.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Activity;

import com.galvovo.mcc.common.dialog.PickerDiaog;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择: the coupons' sub_msg and 不使用优惠券 ("-1"); a pick reports the coupon id.
 */
public class VoucherConfirmLoanDialog {
    private final Activity activity;
    /**
     * Coupon id whose row starts checked; an id not in the list, or null, gives index -1 and no
     * row is checked.
     */
    private String selected;
    private List<ConfirmLoanBean.CouponListBean> selectList;
    private VoucherUseEvent voucherUseEvent;
    private PickerDiaog pickerDiaog;

    public interface VoucherUseEvent {
        void onVoucherUse(String id);
    }

    public VoucherConfirmLoanDialog(Activity activity) {
        this.activity = activity;
    }

    public VoucherConfirmLoanDialog setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public VoucherConfirmLoanDialog setSelectList(List<ConfirmLoanBean.CouponListBean> selectList) {
        this.selectList = selectList;
        return this;
    }

    public VoucherConfirmLoanDialog setOnVoucherUseEvent(VoucherUseEvent voucherUseEvent) {
        this.voucherUseEvent = voucherUseEvent;
        return this;
    }

    public VoucherConfirmLoanDialog builder() {
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> ids = new ArrayList<>();
        // selectList must be set before builder(), since it is iterated here.
        for (ConfirmLoanBean.CouponListBean coupon : selectList) {
            names.add(coupon.getSub_msg());
            ids.add(coupon.getCoupon_id());
        }
        // The no-coupon row is always last; with two coupons it sits at position 2 and reports
        // "-1".
        names.add("不使用优惠券");
        ids.add("-1");
        pickerDiaog = new PickerDiaog(activity, "选择优惠券", names, ids.indexOf(selected),
                (value, pos) -> voucherUseEvent.onVoucherUse(ids.get(pos)));
        return this;
    }

    public void show() {
        pickerDiaog.show();
    }
}
