package com.talraro.novel.ads.common;

/**
 * Told where the user touched an AdViewContainer, in the container's coordinates.
 */
public interface AdInteractionListener {
    /**
     * Called on touch-down only, before the ad itself sees the touch.
     */
    void onClickArea(float x, float y);
}
