package com.galvovo.mcc.common.router.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 路由命令: request().setPage(page).router() opens, from the page, the screen of the command with
 * its type under "type".
 */
public abstract class CommandEntity {
    private int type;
    private Activity page;

    public void setType(int type) {
        this.type = type;
    }

    public CommandEntity request() {
        return this;
    }

    public CommandEntity setPage(Activity page) {
        this.page = page;
        return this;
    }

    public void router() {
        page.startActivity(intent(page).putExtra("type", type));
    }

    protected abstract Intent intent(Context context);
}
