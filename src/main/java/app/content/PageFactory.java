package app.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.criteo.publisher.d0_2;
import com.criteo.publisher.f0_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzdt;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.util.ArrayList;

import jp.oblato.android.app.home.news.NewsFragment;
import jp.oblato.android.common.entity.DeepLinkItem;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.api.exception.MixiApiResponseException;

import app.myself.MyselfProvider;
import app.home.ComponentFactory;
import app.hometab.BaseHomeTabFragment;
import app.compare.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only c and createIntent depend on kind; the other methods return the same thing for any kind.
 */
public final class PageFactory implements d0_2.a_2,
        com.google.firebase.components.e_2,
        DeepLinkItem.ActionHandler,
        jp.oblato.android.app.home.ui.tab.TabFragmentFactory,
        jp.oblato.api.core.JsonParser,
        FluffyImageLayout.ImageViewOnClickListener {

    // Selects which implementation c and createIntent delegate to.
    public final int kind;


    public PageFactory(int kind) {
        super();
        this.kind = kind;
    }


    public static Uri appendPath2(Uri uri, String path) {
        return uri.buildUpon().appendPath(path).build();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Recycles the parcel after reading, so the caller must not use it again.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * offset counts back from the end: 1 returns the last element; 0, a negative value or more
     * than size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList list, int offset) {
        return list.get(list.size() - offset);
    }


    public static String formatFragment(String prefix, Fragment fragment, String suffix) {
        return (new StringBuilder(prefix)).append(fragment).append(suffix).toString();
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendLong(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Passes tag and prefix followed by value to zzdt.zzf; prefix "n=" with value 5 gives "n=5".
     */
    public static void logValue(int value, String prefix, String tag) {
        zzdt.zzf(tag, (new StringBuilder(prefix)).append(value).toString());
    }

    /**
     * The id comparison is null-safe, but a null profile throws NullPointerException.
     */
    public static boolean matchesAccountId(MyselfProvider provider, String id) {
        return ObjectUtils.equalsNullSafe(id, provider.getProfile().getId());
    }

    public static String concatSb(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third).toString();
    }

    @Override
    public Object c(com.google.firebase.components.b_2 container) {
        // Kind 10 selects the sessions registrar; every other kind falls to the transport
        // registrar.
        switch(this.kind) {
            case 10:
                return FirebaseSessionsRegistrar.d(container);
            default:
                return TransportRegistrar.c(container);
        }
    }

    @Override
    public Object create() {
        return new f0_2();
    }

    @Override
    public Intent createIntent(Context context, Uri uri, boolean flag) {
        // Kind 11 builds the list intent; every other kind builds the top intent.
        switch(this.kind) {
            case 11:
                return DeepLinkItem.buildListIntent(context, uri, flag);
            default:
                return DeepLinkItem.buildTopIntent(context, uri, flag);
        }
    }

    @Override
    public Object parse(JSONObject json) throws MixiApiResponseException {
        JSONObject result = null;
        boolean success = false;
        try {
            // A missing or null result, or a null success flag, counts as failure rather than an
            // error; only a success value that cannot be read as a boolean throws.
            if (!json.isNull("result")) {
                result = json.getJSONObject("result");
                if (!result.isNull("success") && result.getBoolean("success")) {
                    success = true;
                }
            }

            return success;
        } catch (JSONException e) {
            // The parse failure travels only as message text, not as the exception's cause.
            throw new MixiApiResponseException(ComponentFactory.appendErrorMessage(e, new StringBuilder("an error occurred while parsing json: ")));
        }
    }

    @Override
    public BaseHomeTabFragment newInstance() {
        return new NewsFragment();
    }
}
