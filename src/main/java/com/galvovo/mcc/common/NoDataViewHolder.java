/*
 * Finds its four views in the activity's current layout at construction, so it must be built after
 * setContentView. Clicks on the image and the button are forwarded to a Callback that is set
 * later. setInfo fills and shows the view, and setVisibility hides or shows it.
 */
package com.galvovo.mcc.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovo.mcc.R;

/**
 * The page's empty or retry view (no_data_ll): an image, a text and a confirm button.
 */
public class NoDataViewHolder {
    private final View rootView;
    private final ImageView image;
    private final TextView text;
    private final TextView confirmBtn;
    private Callback callback;

    public interface Callback {
        void onEmotionClick();

        void onConfirmClick();
    }

    public NoDataViewHolder(Activity activity) {
        rootView = activity.findViewById(R.id.no_data_ll);
        image = activity.findViewById(R.id.no_data_iv);
        text = activity.findViewById(R.id.no_data_tv);
        confirmBtn = activity.findViewById(R.id.no_data_btn);
        // The callback is read at click time, so setCallback must run before the user can tap;
        // neither lambda checks for null.
        image.setOnClickListener(v -> callback.onEmotionClick());
        confirmBtn.setOnClickListener(v -> callback.onConfirmClick());
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public TextView getConfirmBtn() {
        return confirmBtn;
    }

    /**
     * drawable is a resource id; setting info also makes the whole view visible, so no separate
     * setVisibility call is needed.
     */
    public void setInfo(int drawable, String info) {
        image.setImageResource(drawable);
        text.setText(info);
        rootView.setVisibility(View.VISIBLE);
    }
}
