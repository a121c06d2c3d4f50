// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the transform of the signature handed to SceneAdSdk.checkApkSignature (here the text as is).
package com.obraren.sceneadsdk.encode;

public class EncodeUtils {
    public static String qingying(String text) {
        return text;
    }
}
