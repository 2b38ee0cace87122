/*
 * A TextView drawn on a circle background resource, with equal padding on three sides and extra
 * padding at the bottom. Every constructor calls innerInit, which sets the padding and the
 * background. setTextColor then replaces that background with a mutated copy and fills it with the
 * text color, so the circle and the text share one color.
 */
package com.solvivio.android.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvivio.android.common.R;

public class TextInCircleView extends TextView {
    public TextInCircleView(Context context) {
        super(context);
        innerInit();
    }

    public TextInCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerInit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextInCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    public TextInCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The background is loaded again, and made this view's own, before it is filled with the
        // text color. The cast below requires that resource to be a GradientDrawable.
        super.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.text_in_circle_bg).mutate());
        ((GradientDrawable) getBackground()).setColor(color);
    }

    /**
     * In the layout editor a fixed 10dp is used instead of the dimension resource; at density 2.0
     * that gives 20 px.
     */
    private void innerInit() {
        int padding;
        if (isInEditMode()) {
            padding = (int) (10f * getContext().getResources().getDisplayMetrics().density);
        } else {
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.text_in_circle_padding);
        }
        setPadding(padding);
        super.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.text_in_circle_bg));
    }

    /**
     * Uses the same padding on the left, top and right sides and adds 2dp to the bottom. For
     * example, padding 20 at density 2.0 gives a bottom padding of 24.
     */
    public void setPadding(int padding) {
        super.setPadding(padding, padding, padding, (int) (padding + getContext().getResources().getDisplayMetrics().density * 2));
    }
}
