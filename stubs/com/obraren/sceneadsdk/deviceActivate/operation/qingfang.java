// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the answer of SceneAdSdk.checkAppUnusable.
package com.obraren.sceneadsdk.deviceActivate.operation;

public interface qingfang {
    void qingying();

    void qingying(boolean unusable);
}
