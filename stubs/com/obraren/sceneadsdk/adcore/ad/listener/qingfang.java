// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: a listener with empty bodies, to override only some events.
package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

public abstract class qingfang implements IAdListener {
    @Override public void onAdLoaded() {}
    @Override public void onAdFailed(String msg) {}
    @Override public void onAdClicked() {}
    @Override public void onAdShowed() {}
    @Override public void onAdShowFailed() {}
    @Override public void onAdClosed() {}
    @Override public void onSkippedVideo() {}
    @Override public void onVideoFinish() {}
    @Override public void onStimulateSuccess() {}
    @Override public void onRewardFinish() {}
}
