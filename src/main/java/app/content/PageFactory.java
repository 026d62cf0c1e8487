/*
 * Collects small static helpers that build URIs, Bundles and strings, read a binder wrapper from a
 * Parcel and compare an id with the current profile. An instance also serves either as a JSON
 * parser for a success flag or as a no-op image click listener. The static helpers share no state
 * with each other or with the instance.
 */
package app.content;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzdt;

import java.util.ArrayList;

import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.api.exception.MixiApiResponseException;

import app.myself.MyselfProvider;
import app.compare.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is the comment result parser (kind 14) or the feed image listener (kind 17); the
 * static helpers do not depend on kind.
 */
public final class PageFactory implements jp.oblato.api.core.JsonParser,
        FluffyImageLayout.ImageViewOnClickListener {

    // Which of the uses above this instance stands for.
    public final int kind;


    public PageFactory(int kind) {
        super();
        this.kind = kind;
    }


    /**
     * Returns a new Uri with path appended as one segment and leaves uri unchanged; for example,
     * appendPath2(base, "group") gives base/group.
     */
    public static Uri appendPath2(Uri uri, String path) {
        return uri.buildUpon().appendPath(path).build();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so the caller must not use it after this call.
        parcel.recycle();
        return wrapper;
    }

    /**
     * The offset counts from the end: 1 gives the last element and list.size() gives the first,
     * while 0 or a value above the size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList list, int offset) {
        return list.get(list.size() - offset);
    }


    /**
     * The fragment is appended through its toString, and a null fragment appends "null".
     */
    public static String formatFragment(String prefix, Fragment fragment, String suffix) {
        return (new StringBuilder(prefix)).append(fragment).append(suffix).toString();
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Mutates the caller's builder, so repeated calls keep adding to it; a builder holding "n="
     * with 42 and "ms" returns "n=42ms".
     */
    public static String appendLong(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void logValue(int value, String prefix, String tag) {
        // The message is the prefix followed by the value, so "count=" and 3 give "count=3", and
        // the tag is passed first.
        zzdt.zzf(tag, (new StringBuilder(prefix)).append(value).toString());
    }

    public static boolean matchesAccountId(MyselfProvider provider, String id) {
        // getProfile() must return a non-null profile here; the comparison itself goes through
        // ObjectUtils.equalsNullSafe.
        return ObjectUtils.equalsNullSafe(id, provider.getProfile().getId());
    }

    public static String concatSb(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third).toString();
    }

    /**
     * The feed cards (kind 17) set this only so the layout has a listener; the layout itself opens
     * the image viewer, so nothing more is done here.
     */
    @Override
    public void onImageClicked() {
    }

    /**
     * Returns Boolean true only when result is present, not JSON null, and holds a success field
     * that is true; {"result":{"success":true}} gives true, while {"result":null} or a missing
     * success gives false.
     */
    @Override
    public Object parse(JSONObject json) throws MixiApiResponseException {
        JSONObject result = null;
        boolean success = false;
        try {
            if (!json.isNull("result")) {
                result = json.getJSONObject("result");
                if (!result.isNull("success") && result.getBoolean("success")) {
                    success = true;
                }
            }

            return success;
        } catch (JSONException e) {
            // Reached when result is not an object or success is not a boolean; the error is
            // rethrown with the JSON message appended.
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }
}
