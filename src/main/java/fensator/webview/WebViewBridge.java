package fensator.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import annotations.BridgeMethod;
import fensator.commons.exception.SecurityRuntimeException;

/**
 * WebViewとページのスクリプトをつなぐWebViewです。
 * <p>
 * The page calls native methods through the JavaScript interface {@value #JS_INTERFACE_NAME}:
 * {@code WebViewBridge.call(method, paramsJson, callbackId)}. The method name is looked up among
 * the {@link BridgeMethod} methods of the bridge target (the fragment that hosts the page); a
 * Callback parameter gets the page's callback id, any other parameter is read from paramsJson.
 * Answers go back to the page as {@code BridgeAppContainer.call(callbackId, json)} with
 * {@code {"result": ...}} or {@code {"error": {"code", "message"}}}.
 * <p>
 * Pages may only be loaded from the allowed hosts; any other URL is refused and reported to the
 * SecurityRuntimeException resolver (or thrown when none is set).
 */
public class WebViewBridge extends WebView {

    public static final String JS_INTERFACE_NAME = "WebViewBridge";

    private static final String TAG = "WebViewBridge";

    /**
     * Receives the security errors of the bridge (a page on a host that is not allowed).
     */
    public interface SecurityRuntimeExceptionResolver {
        void resolve(SecurityRuntimeException e);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Gson mGson = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .registerTypeAdapter(Bundle.class, new BundleAdapter())
            .create();

    private SecurityRuntimeExceptionResolver mSecurityResolver;

    private String[] mAllowedHosts;

    private Object mBridgeTarget;

    public WebViewBridge(Context context) {
        super(context);
    }

    public WebViewBridge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewBridge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setSecurityRuntimeExceptionResolver(SecurityRuntimeExceptionResolver resolver) {
        mSecurityResolver = resolver;
    }

    /**
     * @param hosts ページを開いてよいホスト。サブドメインも含む。nullなら制限しない
     */
    public final void setAllowedHosts(String[] hosts) {
        mAllowedHosts = hosts;
    }

    /**
     * Sets the object whose {@link BridgeMethod} methods the page may call, and opens the
     * JavaScript interface for it.
     */
    public final void setBridgeTarget(Object target) {
        mBridgeTarget = target;
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    /**
     * Only http and https pages are checked; script, about and data URLs stay inside the page.
     */
    public final boolean isAllowedUrl(String url) {
        if (mAllowedHosts == null || url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        for (String allowed : mAllowedHosts) {
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the error to the resolver; without one it is thrown.
     */
    public final void reportSecurityError(String url) {
        SecurityRuntimeException e = new SecurityRuntimeException("host not allowed: " + url, url);
        if (mSecurityResolver == null) {
            throw e;
        }
        mSecurityResolver.resolve(e);
    }

    @Override
    public void loadUrl(String url) {
        if (!isAllowedUrl(url)) {
            reportSecurityError(url);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!isAllowedUrl(url)) {
            reportSecurityError(url);
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Sends a result (or an event, such as new Wi-Fi peers) to the page for the callback id.
     */
    public final void sendResult(String callbackId, Object result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result == null ? JsonNull.INSTANCE : mGson.toJsonTree(result));
        sendToPage(callbackId, answer);
    }

    public final void sendError(String callbackId, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        sendToPage(callbackId, answer);
    }

    private void sendToPage(String callbackId, JsonObject answer) {
        // The JSON sits in single-quoted script strings of a javascript: URL, so backslashes and
        // single quotes are escaped and percent signs are encoded.
        if (callbackId == null) {
            return;
        }
        String script = String.format("javascript:BridgeAppContainer.call('%1$s', '%2$s')",
                escape(callbackId), escape(mGson.toJson(answer)));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(script);
        } else {
            mMainHandler.post(() -> super.loadUrl(script));
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
    }

    /**
     * Calls a bridge method of the target on the main thread. An unknown method or unreadable
     * params are answered with an error.
     */
    final void dispatch(String method, String paramsJson, String callbackId) {
        Method target = findBridgeMethod(method);
        if (target == null) {
            sendError(callbackId, "404", "unknown method: " + method);
            return;
        }
        Object[] args;
        try {
            args = buildArguments(target, paramsJson, callbackId);
        } catch (JsonParseException | IllegalStateException e) {
            sendError(callbackId, "400", "invalid params");
            return;
        }
        try {
            target.invoke(mBridgeTarget, args);
        } catch (IllegalAccessException e) {
            sendError(callbackId, "500", e.toString());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "bridge method failed: " + method, e.getCause());
            sendError(callbackId, "500", String.valueOf(e.getCause()));
        }
    }

    private Method findBridgeMethod(String name) {
        if (mBridgeTarget == null || name == null) {
            return null;
        }
        // An override need not repeat the annotation: the annotated declaration is found up the
        // hierarchy and invoked on the target, which runs the override.
        for (Class<?> c = mBridgeTarget.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                BridgeMethod annotation = m.getAnnotation(BridgeMethod.class);
                if (annotation != null && name.equals(annotation.value())
                        && java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
                    return m;
                }
            }
        }
        return null;
    }

    private Object[] buildArguments(Method method, String paramsJson, String callbackId) {
        Type[] types = method.getGenericParameterTypes();
        Class<?>[] classes = method.getParameterTypes();
        Object[] args = new Object[types.length];
        String json = paramsJson == null || paramsJson.trim().isEmpty() ? "{}" : paramsJson;
        for (int i = 0; i < types.length; i++) {
            if (Callback.class.isAssignableFrom(classes[i])) {
                args[i] = new Callback<>(callbackId);
            } else {
                args[i] = mGson.fromJson(json, types[i]);
            }
        }
        return args;
    }

    private static Bundle toBundle(JsonElement json) {
        Bundle bundle = new Bundle();
        if (json == null || !json.isJsonObject()) {
            return bundle;
        }
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                bundle.putBundle(e.getKey(), toBundle(v));
            } else if (v.isJsonArray()) {
                JsonArray array = v.getAsJsonArray();
                String[] values = new String[array.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = array.get(i).isJsonNull() ? null : array.get(i).getAsString();
                }
                bundle.putStringArray(e.getKey(), values);
            } else {
                bundle.putString(e.getKey(), v.isJsonNull() ? null : v.getAsString());
            }
        }
        return bundle;
    }

    private static JsonElement fromBundle(Bundle bundle) {
        JsonObject out = new JsonObject();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof Bundle) {
                out.add(key, fromBundle((Bundle) v));
            } else if (v instanceof String[]) {
                JsonArray array = new JsonArray();
                for (String s : (String[]) v) {
                    array.add(s);
                }
                out.add(key, array);
            } else {
                out.add(key, v == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(v)));
            }
        }
        return out;
    }

    /**
     * Reads and writes bundles as JSON objects: a nested object is a bundle, an array a string
     * array, anything else a string.
     */
    private static final class BundleAdapter implements JsonSerializer<Bundle>, JsonDeserializer<Bundle> {
        @Override
        public Bundle deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return toBundle(json);
        }

        @Override
        public JsonElement serialize(Bundle bundle, Type type, JsonSerializationContext context) {
            return fromBundle(bundle);
        }
    }

    /**
     * The object the page sees as {@value #JS_INTERFACE_NAME}. Calls arrive on a script thread and
     * are carried to the main thread.
     */
    final class JsInterface {
        @JavascriptInterface
        public void call(String method, String params, String callbackId) {
            mMainHandler.post(() -> dispatch(method, params, callbackId));
        }
    }
}
