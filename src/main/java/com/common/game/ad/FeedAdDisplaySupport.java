/*
 * Loads feed ads for named positions into invisible FrameLayouts added to one parent view, reports
 * the ad's events and rendered size as JSON through a StatusCallback, and moves an ad into view on
 * request. loadAd must come first: it creates or reuses the position's worker and container,
 * clears the position's loaded flag, and attaches a listener that sets the flag and starts the
 * size report. showAd acts only on a position whose flag is set, removeAd drops one position, and
 * destroy drops all of them. Statuses sent are 1 loaded, 2 failed, 4 shown and 9 size known.
 */
package com.common.game.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.obraren.game.utils.MainThreadUtils;

/**
 * Loads feed ads into hidden containers inside a parent view, reports their size and
 * places them on request.
 */
public class FeedAdDisplaySupport {

    private static final String TAG = "FeedAdDisplaySupport";

    private ViewGroup container;

    private Activity activity;

    /**
     * One worker per position, kept across loadAd calls so a position reuses its container until
     * removeAd or destroy.
     */
    private HashMap<String, AdWorker> workers = new HashMap<>();

    /**
     * Per position, false from the start of each loadAd until the first onAdLoaded after it;
     * showAd needs it true, and onAdLoaded uses it to ignore repeat calls.
     */
    private HashMap<String, Boolean> loaded = new HashMap<>();

    /**
     * Neither argument is checked here; loadAd returns at once while either is null.
     */
    public FeedAdDisplaySupport(ViewGroup container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }


    /**
     * Reads "position" and "width", with 0 for a missing width. One result object per call is
     * shared by every status this call sends, so keys build up: after loading it holds position,
     * status 1 and ecpm, and the size report then sets status 9 and adds width and height.
     */
    public void loadAd(JSONObject data, StatusCallback callback) throws JSONException {
        if (data == null || this.activity == null || this.container == null) {
            return;
        }

        LogUtils.e(TAG, "loadAdView");

        String position = data.optString("position");
        int width = data.optInt("width");

        final JSONObject result = new JSONObject();
        result.put("position", position);
        AdWorker worker = workers.get(position);

        // Cleared before the listener is attached so a reused worker reports and sizes again on
        // its next onAdLoaded.
        loaded.put(position, false);

        if (worker == null) {
            // Made only for a new position. INVISIBLE, unlike GONE, still takes part in measure
            // and layout, so the height can be read before showAd makes it visible. Its width is
            // this first call's width in pixels; later calls for the position keep that size.
            FrameLayout bannerContainer = new FrameLayout(activity);
            bannerContainer.setVisibility(View.INVISIBLE);
            container.addView(bannerContainer, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            AdWorkerParams params = new AdWorkerParams();
            params.setBannerContainer(bannerContainer);
            worker = new AdWorker(activity, new SceneAdRequest(position),
                    params);
            workers.put(position, worker);
        }

        // A new listener is built on each call and captures this call's result, width, position
        // and callback.
        worker.qingfang(new com.obraren.sceneadsdk.adcore.ad.listener.qingfang() {
            @Override
            public void onAdLoaded() {
                if (destroyed) {
                    return;
                }
                LogUtils.e(TAG, "onAdLoaded");
                AdWorker worker = workers.get(position);
                // Only the first onAdLoaded after a loadAd reports; repeats return here.
                if (loaded.containsKey(position) && loaded.get(position)) {
                    return;
                }
                loaded.put(position, true);

                try {
                    result.put("status", 1);
                    if (worker != null && worker.q() != null) {
                        result.put("ecpm", worker.q().chunjie());
                    }
                } catch (JSONException e) {
                }

                if (callback != null) {
                    callback.call(result.toString());
                }

                if (worker != null) {
                    final AdWorkerParams params = worker.l();
                    if (container == null) {
                        return;
                    }
                    if (params != null) {
                        final ViewGroup bannerContainer = params.getBannerContainer();
                        if(bannerContainer != null) {
                            // qingying is called before the size read is posted; posting defers
                            // the read until after the current UI message, yet layout may still
                            // not have run, which reportSize handles.
                            worker.qingying(activity);
                            bannerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    reportSize(result, width, bannerContainer, position, callback);
                                }
                            });
                        }
                    }
                }
            }

            // Reports the rendered size; waits for a layout pass while the height is still 0
            private void reportSize(JSONObject result, int width,
                                    ViewGroup bannerContainer, String position, StatusCallback callback) {
                try {
                    result.put("status", 9);
                    result.put("width", width);
                    int height = bannerContainer.getHeight();
                    result.put("height", height);
                    if(height <= 0){
                        LogUtils.e(TAG, "信息流通过post获取的高度为0");
                        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                reportHeight(bannerContainer, result, position, width, callback);
                            }
                        };
                        // The tag holds the listener left by an earlier load of this position; it
                        // is removed before the new one is added, so only one listener reports per
                        // container.
                        Object rawLayoutListener = bannerContainer.getTag();
                        if(rawLayoutListener instanceof ViewTreeObserver.OnGlobalLayoutListener){
                            bannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) rawLayoutListener);
                        }
                        bannerContainer.setTag(onGlobalLayoutListener);
                        bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                    } else {
                        result.put("height", height);
                        LogUtils.e(TAG, "信息流宽高确认了, 广告位： " + position + ", 宽：" + width + ", 高：" + height);
                        if (callback != null) {
                            callback.call(result.toString());
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // Runs on every layout pass until the height exceeds 10 px, then reports status 9 once
            // and unregisters through the tag. For example, passes giving 0, 8 and 250 report only
            // 250. This bar is stricter than reportSize's, which accepts any height above 0.
            private void reportHeight(ViewGroup bannerContainer,
                                      JSONObject result, String position, int width,
                                      StatusCallback callback) {
                int height = bannerContainer.getHeight();
                if(height > 10) {
                    try {
                        result.put("height", height);
                        LogUtils.e(TAG, "信息流宽高确认了, 广告位： " + position + ", 宽：" + width + ", 高：" + height);
                        if(callback != null) {
                            callback.call(result.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Object rawLayoutListener = bannerContainer.getTag();
                    if(rawLayoutListener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                        bannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) rawLayoutListener);
                        bannerContainer.setTag(null);
                    }
                }
            }

            // Reports status 2 and keeps the worker, container and false loaded flag, so showAd
            // does nothing for the position until a later loadAd succeeds.
            @Override
            public void onAdFailed(String msg) {
                if (destroyed) {
                    return;
                }
                try {
                    result.put("status", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.call(result.toString());
                }
                LogUtils.e(TAG, "onAdFailed " + msg);
            }

            @Override
            public void onAdClicked() {
                LogUtils.e(TAG, "onAdClicked");
            }

            // Overwrites only status in the shared result, so any ecpm, width and height already
            // put stay in this JSON.
            @Override
            public void onAdShowed() {
                try {
                    result.put("status", 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.call(result.toString());
                }
                LogUtils.e(TAG, "onAdShowed");
            }

            @Override
            public void onAdClosed() {
            }

        });

        worker.c();
    }

    /**
     * Moves a loaded position's container to "x" and "y" (0 when absent) in the parent's
     * coordinates and makes it visible. The work runs on the UI thread and is skipped if destroy
     * ran in between.
     */
    public void showAd(final JSONObject data) throws JSONException {
        if(data == null) {
            return;
        }
        LogUtils.e(TAG, "showAdView");
        final String position = data.optString("position");
        final AdWorker worker = workers.get(position);
        if(worker != null && loaded.get(position)) {
            MainThreadUtils.INSTANCE.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    AdWorkerParams params = worker.l();
                    if (params != null) {
                        ViewGroup bannerContainer = params.getBannerContainer();
                        if (bannerContainer != null) {
                            int x = data.optInt("x");
                            int y = data.optInt("y");
                            // With "bottom" set, the given "y" is ignored. y becomes
                            // QMUIDisplayHelper.getUsefulScreenHeight of the container minus its height, so the lower edge
                            // lands on that value; for example, 1920 and a 300 px ad give y =
                            // 1620.
                            if (data.optBoolean("bottom")) {
                                y = QMUIDisplayHelper.getUsefulScreenHeight(bannerContainer) - bannerContainer.getHeight();
                            }
                            bannerContainer.animate().setDuration(0).x(x).y(y).start();
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread. Detaches the position's container from the parent, calls m() on the
     * worker and drops it from workers, so the next loadAd for the position builds a new container
     * and worker. The loaded flag is left as it was.
     */
    public void removeAd(final JSONObject data) throws JSONException {
        MainThreadUtils.INSTANCE.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (destroyed || workers == null || container == null) {
                    return;
                }
                String position = data.optString("position");

                AdWorker worker = workers.get(position);

                if (worker != null) {
                    ViewGroup bannerContainer = worker.l().getBannerContainer();
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        container.removeView(bannerContainer);
                    }
                    worker.m();
                    workers.remove(position);
                }
            }
        });
    }

    /**
     * Set by destroy and never cleared; onAdLoaded, onAdFailed, showAd's UI task and removeAd
     * check it.
     */
    private boolean destroyed;

    /**
     * Removes all views, destroys the workers and nulls the container. Later loadAd calls return at
     * the null check, and removeAd does nothing.
     */
    public void destroy() {
        destroyed = true;
        if (container != null) {
            // Clears every child of the parent, not only the banner containers added here.
            container.removeAllViews();
        }
        container = null;
        if (workers != null) {
            for (AdWorker worker : workers.values()) {
                worker.m();
            }
            workers.clear();
        }
    }

}
