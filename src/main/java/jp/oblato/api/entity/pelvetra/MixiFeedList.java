/*
 * Holds one page of feed entities of type T together with the paging data that came with it, and
 * carries both through an Android Parcel. In this class, instances are built only from a Parcel,
 * which yields the paging first and then the list.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.collection.MixiPaging;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFeedList<T extends MixiFeedEntity> implements Parcelable {

    private final MixiPaging mPaging;
    private final List<T> mList;

    @SuppressWarnings("unchecked")
    protected MixiFeedList(Parcel in) {
        mPaging = in.readParcelable(MixiPaging.class.getClassLoader());
        mList = new ArrayList<>();
        // Elements are loaded with this class's class loader and added without any check against
        // T.
        in.readList(mList, getClass().getClassLoader());
    }

    public static final Creator<MixiFeedList> CREATOR = new Creator<MixiFeedList>() {
        @Override
        public MixiFeedList createFromParcel(Parcel in) {
            return new MixiFeedList(in);
        }

        @Override
        public MixiFeedList[] newArray(int size) {
            return new MixiFeedList[size];
        }
    };

    public List<T> getList() {
        return this.mList;
    }

    public MixiPaging getPaging() {
        return this.mPaging;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mPaging, flags);
        // The list goes after the paging, the order the Parcel constructor expects.
        dest.writeList(this.mList);
    }
}
