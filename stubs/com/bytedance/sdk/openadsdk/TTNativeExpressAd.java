/* Stand-in for the Pangle (ByteDance) ad SDK, an ad service not served by any registry here: only the members this module calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * render() builds the ad's view at the slot's express size: a click on it is onAdClicked, its
 * reaching a window onAdShow, and its close mark the dislike callback's onSelected.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int INTERACTION_BROWSER = 2;
    private static final int INTERACTION_DOWNLOAD = 4;

    private final Context context;
    private final AdSlot slot;
    private final int interactionType;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot, boolean download) {
        this.context = context;
        this.slot = slot;
        this.interactionType = download ? INTERACTION_DOWNLOAD : INTERACTION_BROWSER;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * The listener is dropped in this stub, so no download state ever reaches it, unlike the SDK,
     * which reports the download progress of download-type ads to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Render never fails in this stub, so onRenderFail is never called, while the SDK reports a
     * failed render through it.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            FrameLayout view = new FrameLayout(context);
            view.setLayoutParams(new FrameLayout.LayoutParams((int) slot.expressWidth, (int) slot.expressHeight));
            view.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, interactionType);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, interactionType);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            TextView close = new TextView(context);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "not interested");
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }
}
