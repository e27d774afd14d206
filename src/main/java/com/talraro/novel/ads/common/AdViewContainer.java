package com.talraro.novel.ads.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a rendered ad. A touch-down is reported to the listener and still goes on to the ad; with
 * a percent set, the height is that share of the measured width.
 */
public class AdViewContainer extends FrameLayout {
    private AdInteractionListener listener;
    /**
     * When this is null, the height follows the parent's measure spec, as in a plain FrameLayout.
     */
    private Double percent;

    public AdViewContainer(Context context) {
        super(context);
    }

    public void setListener(AdInteractionListener listener){
        this.listener = listener;
    }

    public void setPercent(Double percent){
        this.percent = percent;
        // Without this, a new share would only take effect on some later layout pass.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null){
            listener.onClickArea(ev.getX(), ev.getY());
        }
        // The parent's answer is returned unchanged, so the touch still reaches the ad.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(percent != null){
            // For example, width 600 and percent 0.5 give an exact height of 300, with any
            // fraction truncated.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * percent);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
