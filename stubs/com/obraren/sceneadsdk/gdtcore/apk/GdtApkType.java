// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: what the GDT install check found.
package com.obraren.sceneadsdk.gdtcore.apk;

public class GdtApkType {
    public enum Type {
        NO_APP, HAS_APP
    }
}
