/*
 * Groups static helpers for loader cleanup, Bundles and StringBuilder concatenation with an
 * instance that serves three interfaces. As a tab factory it produces a CommunityFragment. As a
 * JSON parser it checks for an OK status, and as a response converter it reads the Set-Cookie
 * headers. The static helpers keep no state, and the interface methods read only their arguments.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;

import jp.oblato.android.app.home.community.CommunityFragment;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.ResponseConverter;
import jp.oblato.api.exception.MixiApiResponseException;

import app.api.loader.LoaderResult;
import app.hometab.BaseHomeTabFragment;
import app.compare.ObjectUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComponentFactory implements jp.oblato.android.app.home.ui.tab.TabFragmentFactory,
        jp.oblato.api.core.JsonParser,
        ResponseConverter {

    // Selects which deep link handler createIntent delegates to.
    public final int kind;

    public ComponentFactory(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Returns the value from CodedOutputStream.computeUInt32SizeNoTag(value) plus the three sizes; plain int addition
     * wraps silently if the sum exceeds Integer.MAX_VALUE.
     */
    public static int sumSizes(int value, int size1, int size2, int size3) {
        return CodedOutputStream.computeUInt32SizeNoTag(value) + size1 + size2 + size3;
    }

    /**
     * If key1 equals key2, value2 wins, because the second putString overwrites the first.
     */
    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /**
     * Destroys the loader by its id before returning the data, so a later initLoader with that id
     * creates a new loader; nothing is restarted here.
     */
    public static Object restartAndGetResult(Loader loader, LoaderManager loaderManager, LoaderResult result) {
        loaderManager.destroyLoader(loader.getId());
        return result.getData();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Mutates the builder: a builder holding "ab", with text "c" and ';', returns "abc;" and keeps
     * that content.
     */
    public static String appendWithChar(StringBuilder builder, String text, char c) {
        builder.append(text);
        builder.append(c);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendErrorMessage(JSONException e, StringBuilder builder) {
        // The text "null" is appended when the exception has no message.
        builder.append(e.getMessage());
        return builder.toString();
    }

    /**
     * Called as (5, "x=", ";"), it gives "x=5;"; the builder is returned so callers can keep
     * appending.
     */
    public static StringBuilder buildTaggedString(int value, String prefix, String suffix) {
        return (new StringBuilder(prefix)).append(value).append(suffix);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        return (new StringBuilder()).append(first).append(second);
    }

    /**
     * The append order differs from the parameter order (prefix, first, middle, second, suffix),
     * so ("[", ",", 1, 2, "]") gives "[1,2]".
     */
    public static StringBuilder buildMixedString(String prefix, String middle, int first, int second, String suffix) {
        return (new StringBuilder(prefix)).append(first).append(middle).append(second).append(suffix);
    }

    public static StringBuilder concatThree(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third);
    }

    @Override
    public Object convert(Response response) {
        // Returns every Set-Cookie value as an OkHttp List<String>, one element per header line,
        // and the list is empty when the response has none.
        return response.headers("Set-Cookie");
    }

    @Override
    public Object parse(JSONObject json) throws MixiApiResponseException {
        Gson gson = JsonRpcRequestFactory.gson;
        try {
            // Returns Boolean true only when status is exactly "OK"; a missing result or status
            // throws JSONException, which is rethrown as the response exception.
            return ObjectUtils.equalsNullSafe(json.getJSONObject("result").getString("status"), "OK");
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    @Override
    public BaseHomeTabFragment newInstance() {
        // Builds a new CommunityFragment on every call, and nothing is cached.
        return new CommunityFragment();
    }
}
