/*
 * A clickable link span that opens its URL through LinkOpener when an Activity can be found,
 * passing along the analytics source and any Custom Tabs session. The activity and session are
 * held through weak references, so the span does not keep them alive. On click, it looks for an
 * Activity in the stored reference, then the view's context, then that context's base context. If
 * none is found, it records a non-fatal report and opens the URL with the plain context. Only the
 * URL and analytics source are parceled.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;

import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;

public class MixiURLSpan extends URLSpan {
    private final MixiAnalyticFrom analyticFrom;
    private WeakReference<CustomTabsSession> sessionRef;
    private WeakReference<Activity> activityRef;

    public MixiURLSpan(String url, @Nullable MixiAnalyticFrom analyticFrom, @Nullable Activity activity,
                       @Nullable CustomTabsSession session) {
        super(url);

        this.analyticFrom = analyticFrom;
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
        if (session != null) {
            this.sessionRef = new WeakReference<>(session);
        }
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getURL());

        // A reference that was never given, or has been collected, yields null, and the next
        // source is tried.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null && widget.getContext() instanceof Activity) {
            activity = (Activity) widget.getContext();
        }
        if (activity == null) {
            Context context = widget.getContext();
            // Only one wrapper level is unwrapped, such as a theme wrapper directly around an
            // Activity. Deeper chains reach the fallback branch.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
            }
        }

        if (activity != null) {
            CustomTabsSession session = sessionRef != null ? sessionRef.get() : null;
            LinkOpener.openDeepLinkOrUrl(activity, uri, 0, analyticFrom, session, null);
        } else {
            FirebaseCrashlytics.getInstance()
                    .recordException(new LogException("context is not an instance of Activity. Fix this."));
            WebIntentUtils.openUrl(widget.getContext(), uri, analyticFrom);
        }
    }

    /**
     * Parcel
     */

    protected MixiURLSpan(Parcel in) {
        super(in);
        String stringAnalytics = in.readString();
        // The enum is restored by name, so a name unknown to MixiAnalyticFrom makes valueOf throw
        // IllegalArgumentException. A restored span has no activity or session reference, so
        // onClick starts its search from the widget's context.
        this.analyticFrom = stringAnalytics != null ? MixiAnalyticFrom.valueOf(stringAnalytics) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written by name(), with null kept as null, to match the reader in the Parcel
        // constructor.
        dest.writeString(analyticFrom != null ? analyticFrom.name() : null);
    }

    public static final Parcelable.Creator<MixiURLSpan> CREATOR = new Parcelable.Creator<MixiURLSpan>() {
        @Override
        public MixiURLSpan createFromParcel(Parcel in) {
            return new MixiURLSpan(in);
        }

        @Override
        public MixiURLSpan[] newArray(int size) {
            return new MixiURLSpan[size];
        }
    };
}
