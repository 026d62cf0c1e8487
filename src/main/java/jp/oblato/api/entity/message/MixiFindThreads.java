/*
 * Wraps a count and a list of thread entries from FindThreadsCore, and keeps the raw JSON they
 * came from. fromJson parses with the given Gson and then records that JSON as the origin, which
 * is parceled after the superclass fields.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.core.FindThreadsCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFindThreads extends FindThreadsCore implements Parcelable {
    private String mOrigin;

    public MixiFindThreads() {
        // NOP
    }

    public MixiFindThreads(int count, List<MixiThreadList> threads) {
        super(count, threads);
    }

    public MixiFindThreads(Parcel in) {
        // Order matters: the superclass reads its fields first, which leaves the trailing origin
        // string written by writeToParcel for this line.
        super(in);
        mOrigin = in.readString();
    }

    public static MixiFindThreads fromJson(String json, Gson gson) {
        // The anonymous TypeToken subclass captures MixiFindThreads as the target type, so the
        // cast only narrows what Gson already built.
        MixiFindThreads m = (MixiFindThreads) gson.fromJson(json, new TypeToken<MixiFindThreads>() {
        }.getType());
        m.setOrigin(json);
        return m;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mOrigin);
    }

    public static final Creator<MixiFindThreads> CREATOR = new Creator<MixiFindThreads>() {
        @Override
        public MixiFindThreads createFromParcel(Parcel source) {
            return new MixiFindThreads(source);
        }

        @Override
        public MixiFindThreads[] newArray(int size) {
            return new MixiFindThreads[size];
        }
    };
}
