/*
 * Router command that opens CertificatCenterActivity with verify_type as an int extra, next to the
 * "type" extra the base class adds in router(); verify_type is 0 if never set.
 */
package com.galvovo.mcc.common.router.entity.cc;

import android.content.Context;
import android.content.Intent;

import com.galvovo.mcc.common.router.entity.CommandEntity;
import com.galvovo.mcc.ucenter.certification.CertificatCenterActivity;

public class CertificatCenterCommandEntity extends CommandEntity {
    private int verify_type;

    public void setVerify_type(int verify_type) {
        this.verify_type = verify_type;
    }

    @Override
    protected Intent intent(Context context) {
        return new Intent(context, CertificatCenterActivity.class).putExtra("verify_type", verify_type);
    }
}
