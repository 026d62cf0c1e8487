package fensator.webview.job;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import fensator.commons.workerservice.Job;

/**
 * ページから頼まれたHTTPリクエスト。URL、メソッド、フォームの値を持つ。
 * In the body each field is a string, or a bundle with "type" and "value"; type "File" has the
 * path of the file to send as its value.
 */
public class HttpRequestJob implements Job {

    private final String mUrl;
    private final String mMethod;
    private final Bundle mBody;

    public HttpRequestJob(String url, String method, Bundle body) {
        mUrl = url;
        mMethod = method;
        mBody = body;
    }

    protected HttpRequestJob(Parcel in) {
        mUrl = in.readString();
        mMethod = in.readString();
        mBody = in.readBundle(HttpRequestJob.class.getClassLoader());
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * Null when the request has no body.
     */
    public Bundle getBody() {
        return mBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mMethod);
        dest.writeBundle(mBody);
    }

    public static final Parcelable.Creator<HttpRequestJob> CREATOR = new Parcelable.Creator<HttpRequestJob>() {
        @Override
        public HttpRequestJob createFromParcel(Parcel source) {
            return new HttpRequestJob(source);
        }

        @Override
        public HttpRequestJob[] newArray(int size) {
            return new HttpRequestJob[size];
        }
    };
}
