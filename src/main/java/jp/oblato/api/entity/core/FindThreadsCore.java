package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.message.MixiThreadList;

import proguard.annotation.KeepClassMembers;

/**
 * One page of message threads and their total count.
 */
@KeepClassMembers
public class FindThreadsCore implements Parcelable {

    private int mCount;
    private List<MixiThreadList> mThreads;

    public FindThreadsCore() {
    }

    public FindThreadsCore(int count, List<MixiThreadList> threads) {
        this.mCount = count;
        this.mThreads = threads;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FindThreadsCore(Parcel in) {
        this.mCount = in.readInt();
        this.mThreads = in.createTypedArrayList(MixiThreadList.CREATOR);
    }

    public int getCount() {
        return mCount;
    }

    public List<MixiThreadList> getThreads() {
        return mThreads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeTypedList(this.mThreads);
    }

    /**
     * Datetime of the next page from the API's hasnext_datetime; 0 when there is no further page.
     * Not written to the parcel.
     */
    private int mHasnextDatetime;

    public int getHasnextDatetime() {
        return mHasnextDatetime;
    }
}
