/*
 * Holds the HTTP status and response text of a sent request and cannot change once built. It is
 * parcelable so a worker can return it inside a result Bundle. The int is written and read before
 * the string.
 */
package fensator.webview.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import fensator.webview.entity.Result;

/**
 * The answer to a request sent for the page: HTTP status and response body text.
 */
public class NetHttpSendResult implements Result {

    private int status;
    private String body;

    /**
     * Leaves status at 0 and body null.
     */
    public NetHttpSendResult() {
    }

    public NetHttpSendResult(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /**
     * Reads in the order writeToParcel writes: the int status first, then the body string.
     */
    protected NetHttpSendResult(Parcel in) {
        status = in.readInt();
        body = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(body);
    }

    public static final Parcelable.Creator<NetHttpSendResult> CREATOR = new Parcelable.Creator<NetHttpSendResult>() {
        @Override
        public NetHttpSendResult createFromParcel(Parcel source) {
            return new NetHttpSendResult(source);
        }

        @Override
        public NetHttpSendResult[] newArray(int size) {
            return new NetHttpSendResult[size];
        }
    };
}
