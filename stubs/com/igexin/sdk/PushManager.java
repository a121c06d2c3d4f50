// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here: registration, the client id and message receipts. With no push server, initialize makes the
// client id itself and hands it to the registered service on the main looper.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private final List<String> sentFeedback = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        serviceClass = cls;
    }

    public void initialize(Context context) {
        String cid = UUID.randomUUID().toString().replace("-", "");
        Class<? extends GTIntentService> cls = serviceClass;
        if (cls == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                cls.getDeclaredConstructor().newInstance().onReceiveClientId(context, cid);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Records the receipt as "taskId:messageId:action"; true when both ids are given. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int action) {
        if (taskId == null || messageId == null) {
            return false;
        }
        sentFeedback.add(taskId + ":" + messageId + ":" + action);
        return true;
    }

    /** The receipts sent so far. */
    public List<String> getSentFeedback() {
        return sentFeedback;
    }
}
