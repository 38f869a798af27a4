package com.galvovo.sdk.component.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click less than a second after the last one.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        lastClickTime = now;
        if (now - last >= MIN_CLICK_DELAY) {
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
