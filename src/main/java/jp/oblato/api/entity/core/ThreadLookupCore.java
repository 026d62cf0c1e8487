/*
 * Pairs a looked-up thread object with a URI string and moves both through a Parcel, thread first.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.message.MixiUserThread;

import proguard.annotation.KeepClassMembers;

/**
 * Result of the thread lookup API: the thread and its URI.
 */
@KeepClassMembers
public class ThreadLookupCore implements Parcelable {

    private MixiUserThread mThread;
    private String mUri;

    public ThreadLookupCore() {
    }

    public ThreadLookupCore(MixiUserThread thread, String uri) {
        this.mThread = thread;
        this.mUri = uri;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ThreadLookupCore(Parcel in) {
        // The thread class's loader lets readParcelable find the thread's creator. The thread must
        // be read before the URI because writeToParcel writes it first.
        this.mThread = in.readParcelable(MixiUserThread.class.getClassLoader());
        this.mUri = in.readString();
    }

    public MixiUserThread getThread() {
        return mThread;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null thread is written as a null marker and read back as null, so the URI that follows
        // still lines up.
        dest.writeParcelable(this.mThread, flags);
        dest.writeString(this.mUri);
    }
}
