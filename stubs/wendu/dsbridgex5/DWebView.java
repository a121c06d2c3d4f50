// Stand-in for DSBridge-X5 (wendu.dsbridgex5), which is not served: the X5 WebView that keeps the
// objects the page may call, by namespace, and hands native calls to the page's
// window._handleMessageFromNative (DSBridge's entry point), recording each as "method(argsJson)".
package wendu.dsbridgex5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final List<String> handlerCalls = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace, object);
    }

    public Object getJavascriptObject(String namespace) {
        return javascriptObjects.get(namespace);
    }

    public void callHandler(String method, Object[] args) {
        String data = (args == null ? new JSONArray() : new JSONArray(Arrays.asList(args))).toString();
        handlerCalls.add(method + "(" + data + ")");
        evaluateJavascript("window._handleMessageFromNative({\"method\":" + JSONObject.quote(method)
                + ",\"data\":" + JSONObject.quote(data) + "})", null);
    }

    /** The calls handed to the page so far, each as "method(argsJson)". */
    public List<String> getHandlerCalls() {
        return handlerCalls;
    }
}
