// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the answer of the GDT install check.
package com.obraren.sceneadsdk.gdtcore.apk;

public interface qingying {
    void qingying(GdtApkType.Type type);

    void qingfang(GdtApkType.Type type);
}
