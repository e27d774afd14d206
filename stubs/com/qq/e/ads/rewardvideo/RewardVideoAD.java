/* Stand-in for the Tencent GDT ad SDK, an ad service not served by any registry here: only the members this module calls. */
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/**
 * loadAD answers later on the main Looper; a loaded ad expires 30 minutes after loading (elapsedRealtime).
 * showAD plays it once as a Dialog on the Context.
 */
public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000;
    private static final int NO_POS_ID = 4001;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(new AdError(NO_POS_ID, "position id is empty"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown) {
            return;
        }
        shown = true;
        TextView video = new TextView(context);
        video.setText("Reward video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(video);
        dialog.setOnDismissListener(d -> listener.onADClose());
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        main.post(() -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        });
    }
}
