// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the ad request of one position.
package com.obraren.sceneadsdk.base.common.ad;

public class SceneAdRequest {
    private final String positionId;

    public SceneAdRequest(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
