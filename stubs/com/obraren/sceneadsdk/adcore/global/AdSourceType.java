// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the kind of a loaded ad.
package com.obraren.sceneadsdk.adcore.global;

public enum AdSourceType {
    REWARD_VIDEO, FEED
}
