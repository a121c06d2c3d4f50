// Stand-in for the SceneAd ad SDK (com.obraren.sceneadsdk), which cannot be had here: the SDK's app-level checks. Nothing here is signed, suspended or versioned, so the app is usable.
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;

public class SceneAdSdk {
    public static void checkApkSignature(String signature) {
    }

    public static void openDebugPage(Context context) {
    }

    public static void checkAppUnusable(Activity activity, com.obraren.sceneadsdk.deviceActivate.operation.qingfang callback) {
        callback.qingying(false);
    }

    public static void checkPrivacyAgreementVChange(Activity activity) {
    }
}
