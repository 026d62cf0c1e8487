package fensator.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page's callback for one call of a native method. It only carries the id the page gave with
 * the call; answering goes through the WebViewBridge that hosts the page. Parcelable, so it can be
 * passed to another screen (for example a picker) and come back with its result.
 */
public class Callback<T> implements Parcelable {

    private final String mCallbackId;

    public Callback(String callbackId) {
        mCallbackId = callbackId;
    }

    protected Callback(Parcel source) {
        mCallbackId = source.readString();
    }

    public final String getCallbackId() {
        return mCallbackId;
    }

    /**
     * Answers the page with the result. A call made without a callback id expects no answer.
     */
    public final void sendResult(WebViewBridge bridge, T result) {
        if (mCallbackId != null && bridge != null) {
            bridge.sendResult(mCallbackId, result);
        }
    }

    /**
     * Answers the page with an error code and message.
     */
    public final void sendError(WebViewBridge bridge, String code, String message) {
        if (mCallbackId != null && bridge != null) {
            bridge.sendError(mCallbackId, code, message);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCallbackId);
    }

    public static final Parcelable.Creator<Callback> CREATOR = new Parcelable.Creator<Callback>() {
        @Override
        public Callback createFromParcel(Parcel source) {
            return new Callback(source);
        }

        @Override
        public Callback[] newArray(int size) {
            return new Callback[size];
        }
    };
}
