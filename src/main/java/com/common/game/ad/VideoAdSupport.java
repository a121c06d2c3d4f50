/*
 * Loads and shows video ads per position, each position holding at most one worker at a time, and
 * reports every listener event through a StatusCallback as JSON with a numbered status from 1 to
 * 9. loadAd either takes a worker the preloader already prepared or builds a new one and calls
 * c(); the loading and loaded maps track its state. A worker leaves the map once it is shown,
 * fails to show or fails to load, so the next loadAd gets a fresh one. showAd stores optional HTML
 * tip text and shows a loaded worker on the UI thread; for reward video ads tip views appear on
 * show and hide on close.
 */
package com.common.game.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import com.base.widget.AdBigTipsView;
import com.base.widget.AdTipsView;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.obraren.game.utils.MainThreadUtils;

import unnamed.Logger;
import wendu.dsbridgex5.CompletionHandler;

/**
 * Loads and shows video ads by position and reports each ad event as a JSON status.
 */
public class VideoAdSupport {

    private static final String TAG = "VideoAdSupport";

    private Activity activity;

    /**
     * Holds workers made ahead of time by prepare; loadAd takes them over.
     */
    private VideoAdPreloader adLoader;

    /**
     * Created on the first reward video show and reused for every position.
     */
    private AdTipsView tipsView;

    private AdBigTipsView bigTipsView;

    /**
     * At most one worker per position, held from loadAd until the ad is shown, fails to show or
     * fails to load.
     */
    HashMap<String, AdWorker> workers = new HashMap<>();

    /**
     * True only from onAdLoaded until the next show, show failure or load failure. showAd
     * shows nothing unless it is true.
     */
    HashMap<String, Boolean> loaded = new HashMap<>();

    /**
     * True from the start of a load until onAdLoaded or onAdFailed; loadAd returns at once while
     * it is true.
     */
    HashMap<String, Boolean> loading = new HashMap<>();

    /**
     * Tip text per position, set by showAd and removed on close; shown as HTML on reward video
     * shows.
     */
    HashMap<String, String> bigTips = new HashMap<>();

    public VideoAdSupport(Activity activity) {
        this.activity = activity;
        this.adLoader = new VideoAdPreloader(activity);
    }

    public void release(String position){
        adLoader.release(position);
    }

    /**
     * Delegates to the preloader; a prepared position lets a later loadAd skip building a new
     * worker.
     */
    public void prepare(String position, CompletionHandler<String> handler) {
        adLoader.prepare(position, handler);
    }

    /**
     * One result object per load is shared by every event of that worker, so status is overwritten
     * while ecpm, once added, stays in later events. Every listener method calls callback without
     * a null check, so it must not be null.
     */
    public void loadAd(JSONObject data, StatusCallback callback) throws JSONException {
        if (data == null || this.workers == null) {
            return;
        }
        destroyed = false;
        String position = data.optString("position");
        final JSONObject result = new JSONObject();
        result.put("position", position);

        // A second loadAd during a load is ignored, and its callback never hears anything.
        if(loading.containsKey(position) && loading.get(position)){
            return;
        }

        Logger.INSTANCE.log(position + ":loadAd", "VideoAdSupport");
        AdWorker worker = workers.get(position);
        // A worker still held is loading or loaded and not yet shown; it is kept as it is.
        if (worker == null) {
            // Stays false until onAdLoaded, so showAd cannot show a worker that is still loading.
            loaded.put(position, false);
            IAdListener listener = new IAdListener() {

                @Override
                public void onAdLoaded() {
                    loading.put(position, false);
                    loaded.put(position, true);
                    Logger.INSTANCE.log(position + ":onAdLoaded", "VideoAdSupport");
                    try {
                        result.put("status", 1);
                        AdWorker worker = workers.get(position);
                        if (worker != null && worker.q() != null) {
                            result.put("ecpm", worker.q().chunjie());
                            if (worker.j() != null) {
                                Logger.INSTANCE.log("广告位:"+worker.j().getPositionId(), "VideoAdSupport");
                            }
                        }
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    Logger.INSTANCE.log(position + ":onAdFailed", "VideoAdSupport");
                    try {
                        result.put("status", 2);
                        callback.call(result.toString());
                        loading.put(position, false);
                        loaded.put(position, false);
                        // Dropping the worker lets the next loadAd start a new one instead of
                        // keeping the failed worker.
                        workers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    Logger.INSTANCE.log(position + ":onAdClicked", "VideoAdSupport");
                    try {
                        result.put("status", 3);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowed() {
                    Logger.INSTANCE.log(position + ":onAdShowed", "VideoAdSupport");
                    // Read before the worker is removed below, so the reward video check still has
                    // it.
                    AdWorker worker = workers.get(position);
                    try {
                        result.put("status", 4);
                        callback.call(result.toString());
                        loaded.put(position, false);
                        workers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (worker != null && worker.q() != null) {
                        // Tip views appear only when q().qingfang() equals REWARD_VIDEO; other
                        // types show no tips.
                        if (worker.q().qingfang() == AdSourceType.REWARD_VIDEO) {
                            if (tipsView == null) {
                                tipsView = new AdTipsView(activity);
                            }
                            tipsView.show();

                            if (bigTips.containsKey(position)) {
                                if (bigTipsView == null) {
                                    bigTipsView = new AdBigTipsView(activity);
                                }
                                // The stored text is parsed as HTML in legacy mode, so tags in the
                                // bigTips string become styled text.
                                bigTipsView.show(HtmlCompat.fromHtml(bigTips.get(position), HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }
                        }
                    }
                }

                @Override
                public void onAdShowFailed() {
                    Logger.INSTANCE.log(position + ":onAdShowFailed", "VideoAdSupport");
                    try {
                        result.put("status", 5);
                        callback.call(result.toString());
                        loaded.put(position, false);
                        workers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    Logger.INSTANCE.log(position + ":onAdClosed", "VideoAdSupport");
                    try {
                        result.put("status", 6);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both tip views are shared, so any position's close hides them, whether or
                    // not they were shown for it.
                    if (tipsView != null) {
                        tipsView.hide();
                    }
                    if (bigTipsView != null) {
                        bigTipsView.hide();
                    }
                    bigTips.remove(position);
                }

                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onVideoFinish() {
                    Logger.INSTANCE.log(position + ":onVideoFinish", "VideoAdSupport");
                    try {
                        result.put("status", 7);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Logger.INSTANCE.log(position + ":onStimulateSuccess", "VideoAdSupport");
                    try {
                        result.put("status", 8);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardFinish() {
                    Logger.INSTANCE.log(position + ":onRewardFinish", "VideoAdSupport");
                    try {
                        result.put("status", 9);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };


            // A preloaded ad is taken over from the preloader instead of loading a new one
            if (adLoader.isPrepared(position)) {
                AdWorker cachedWorker = adLoader.getWorker(position);

                loading.put(position, true);
                workers.put(position, cachedWorker);
                adLoader.setListener(position, listener);
                adLoader.release(position);
            } else {
                // Stored before c() so the listener's workers.get lookups can find it.
                AdWorker newWorker = new AdWorker(activity, new SceneAdRequest(position),
                        null, listener);
                loading.put(position, true);
                workers.put(position, newWorker);
                newWorker.c();
            }
        }
    }

    /**
     * data must not be null. The bigTips entry is replaced or removed on every call, so tips from
     * an earlier show never carry over. A worker is shown only if onAdLoaded has run and no show
     * or show failure has come since.
     */
    public void showAd(JSONObject data) throws JSONException {
        if (workers == null) {
            return;
        }
        final String position = data.optString("position");
        String tips = data.optString("bigTips");
        if (!TextUtils.isEmpty(tips)) {
            bigTips.put(position, tips);
        } else {
            bigTips.remove(position);
        }

        AdWorker worker = workers.get(position);
        Logger.INSTANCE.log(position + ":showAd", "VideoAdSupport");
        if (worker != null && loaded.get(position)) {
            MainThreadUtils.INSTANCE.runOnUi(() -> showWorker(worker));
        }
    }

    /**
     * Called only through the UI thread post in showAd.
     */
    private void showWorker(AdWorker worker) {
        if (destroyed) {
            return;
        }
        worker.qingying(activity);
    }

    private boolean destroyed;

    /**
     * Sets the flag first, so show requests already posted to the UI thread do nothing. All maps
     * are emptied and the next loadAd clears the flag, so a later loadAd starts from scratch.
     */
    public void destroy() {
        destroyed = true;
        for (String position : workers.keySet()) {
            AdWorker worker = workers.get(position);
            if (worker != null) {
                worker.m();
            }
        }
        workers.clear();
        loading.clear();
        loaded.clear();
        bigTips.clear();
    }
}
