// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the check for downloaded ad APKs still to install. No ad downloads APKs here, so it answers NO_APP.
package com.obraren.sceneadsdk.gdtcore.apk;

public class qingfang {
    public static void qingying(qingying listener) {
        listener.qingying(GdtApkType.Type.NO_APP);
    }
}
