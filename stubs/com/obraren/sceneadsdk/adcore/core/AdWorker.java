// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: one ad of one
// position. A worker with a banner container is a feed ad, else a reward video; its ecpm comes from
// a table a caller may set per position (default 100.0). Events arrive on the main looper.
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AdWorker {
    private static final Map<String, Double> ECPM = new HashMap<>();

    public static void setEcpm(String position, double ecpm) {
        ECPM.put(position, ecpm);
    }

    public static class AdInfo {
        private final double ecpm;
        private final AdSourceType type;

        AdInfo(double ecpm, AdSourceType type) {
            this.ecpm = ecpm;
            this.type = type;
        }

        public double chunjie() { return ecpm; }

        public AdSourceType qingfang() { return type; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SceneAdRequest request;
    private final AdWorkerParams params;
    private IAdListener listener;
    private AdInfo info;
    private boolean destroyed;

    public AdWorker(Activity activity, SceneAdRequest request, AdWorkerParams params) {
        this(activity, request, params, null);
    }

    public AdWorker(Activity activity, SceneAdRequest request, AdWorkerParams params, IAdListener listener) {
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    /** Load. */
    public void c() {
        main.post(() -> {
            String position = request.getPositionId();
            if (TextUtils.isEmpty(position)) {
                fire(l -> l.onAdFailed("no ad for an empty position"));
                return;
            }
            Double ecpm = ECPM.get(position);
            info = new AdInfo(ecpm != null ? ecpm : 100.0, isFeed() ? AdSourceType.FEED : AdSourceType.REWARD_VIDEO);
            fire(IAdListener::onAdLoaded);
        });
    }

    /** Show: a feed ad puts its view into the banner container; a reward video plays to its end. */
    public void qingying(Activity activity) {
        if (info == null) {
            fire(IAdListener::onAdShowFailed);
            return;
        }
        if (isFeed()) {
            ViewGroup container = params.getBannerContainer();
            container.removeAllViews();
            container.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        }
        fire(IAdListener::onAdShowed);
        if (!isFeed()) {
            main.post(() -> {
                fire(IAdListener::onVideoFinish);
                fire(IAdListener::onRewardFinish);
                fire(IAdListener::onAdClosed);
            });
        }
    }

    /** Destroy: no events after this. */
    public void m() {
        destroyed = true;
        info = null;
    }

    /** The loaded ad's info, or null. */
    public AdInfo q() { return info; }

    public SceneAdRequest j() { return request; }

    public AdWorkerParams l() { return params; }

    public void qingfang(IAdListener listener) { this.listener = listener; }

    private boolean isFeed() {
        return params != null && params.getBannerContainer() != null;
    }

    private void fire(Consumer<IAdListener> event) {
        if (listener != null && !destroyed) {
            event.accept(listener);
        }
    }
}
