// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the ad event listener.
package com.obraren.sceneadsdk.adcore.core;

public interface IAdListener {
    void onAdLoaded();
    void onAdFailed(String msg);
    void onAdClicked();
    void onAdShowed();
    void onAdShowFailed();
    void onAdClosed();
    void onSkippedVideo();
    void onVideoFinish();
    void onStimulateSuccess();
    void onRewardFinish();
}
