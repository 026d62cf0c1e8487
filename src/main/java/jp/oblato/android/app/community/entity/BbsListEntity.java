/*
 * Represents one entry in a board list, which is either a board held as BbsInfo or a link to a
 * list held as a ListLink with a URI and label. Each public constructor fills only one of the two
 * fields and leaves the other null. hasBbsInfo and hasListLink let callers tell which kind of
 * entry they hold. Both fields are written to and read from a Parcel in the same order, and the
 * unset one goes through as null.
 */
package jp.oblato.android.app.community.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsInfo;

/**
 * BBS情報をまとめるクラス.
 */
public class BbsListEntity implements Parcelable {

    /**
     * Stays null when the entry is built from a URI and title.
     */
    private BbsInfo bbsInfo;

    private ListLink listLink;

    public BbsListEntity(BbsInfo bbsInfo) {
        this.bbsInfo = bbsInfo;
    }

    /**
     * The title text becomes the ListLink label; note that ListLink's constructor also takes the
     * URI first and the label second.
     */
    public BbsListEntity(Uri uri, String titleText) {
        listLink = new ListLink(uri, titleText);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads, and a null field is
        // written as null.
        dest.writeParcelable(bbsInfo, flags);
        dest.writeParcelable(listLink, flags);
    }

    protected BbsListEntity(Parcel src) {
        bbsInfo = src.readParcelable(BbsInfo.class.getClassLoader());
        listLink = src.readParcelable(ListLink.class.getClassLoader());
    }

    public static final Parcelable.Creator<BbsListEntity> CREATOR = new Parcelable.Creator<BbsListEntity>() {
        public BbsListEntity createFromParcel(Parcel source) {
            return new BbsListEntity(source);
        }

        public BbsListEntity[] newArray(int size) {
            return new BbsListEntity[size];
        }
    };

    public final BbsInfo getBbsInfo() {
        return bbsInfo;
    }

    public final ListLink getListLink() {
        return listLink;
    }

    public final boolean hasBbsInfo() {
        return bbsInfo != null;
    }

    public final boolean hasListLink() {
        return listLink != null;
    }

    /**
     * BBS一覧の情報をまとめるクラス.
     */
    public static class ListLink implements Parcelable {
        /**
         * Paired with uri to form a link entry; it is set only by the constructors.
         */
        private final String label;
        private final Uri uri;

        public ListLink(Uri uri, String label) {
            this.label = label;
            this.uri = uri;
        }

        public final String getLabel() {
            return label;
        }

        public final  Uri getUri() {
            return uri;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The label goes before the URI, matching the reads in the Parcel constructor.
            dest.writeString(label);
            dest.writeParcelable(uri, flags);
        }

        protected ListLink(Parcel src) {
            label = src.readString();
            uri = src.readParcelable(Uri.class.getClassLoader());
        }

        public static final Creator<ListLink> CREATOR = new Creator<ListLink>() {
            public ListLink createFromParcel(Parcel source) {
                return new ListLink(source);
            }

            public ListLink[] newArray(int size) {
                return new ListLink[size];
            }
        };
    }
}
