/*
 * Holds a formatted image title, an optional location and the full-size image URL, and parcels
 * them between Android components. Location is a nested Parcelable that keeps longitude and
 * latitude as strings. The outer class writes it between its two strings, and the outer Parcel
 * constructor reads in that same order. Every field is final and is set only in the Parcel
 * constructors, so CREATOR is the way instances are built in this code.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * GPSお出かけモードで撮影したシェアのマーキングに利用されるレスポンスクラス。
 * GPSお出かけモード以外で投稿された画像の場合はnullが返る
 */
@KeepClassMembers
public class JaldaVanAttachment implements Parcelable {
    private final String mFormattedTitle;
    /**
     * May be null. A null location is written as a null marker and read back as null, so it
     * survives the parcel round trip.
     */
    private final Location mLocation;
    private final String mSourceUrl;

    /**
     * 画像のタイトルをhtml形式で取得する。
     * 画像が含まれないシェアの場合はnullが返る
     *
     * @return 画像のタイトル
     */
    public String getFormattedTitle() {
        return mFormattedTitle;
    }

    /**
     * 位置情報を取得する。null の場合がある。（常駐型お出かけモード）
     *
     * @return 位置情報
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * 画像の原寸サイズのURLを取得する。
     * 画像が含まれないシェアの場合はnullが返る
     *
     * @return 画像のURL
     */
    public String getSourceUrl() {
        return mSourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFormattedTitle);
        dest.writeParcelable(this.mLocation, flags);
        dest.writeString(this.mSourceUrl);
    }

    protected JaldaVanAttachment(Parcel in) {
        this.mFormattedTitle = in.readString();
        // Passing Location's class loader lets readParcelable find the nested class's CREATOR.
        this.mLocation = in.readParcelable(Location.class.getClassLoader());
        this.mSourceUrl = in.readString();
    }

    public static final Parcelable.Creator<JaldaVanAttachment> CREATOR
            = new Parcelable.Creator<JaldaVanAttachment>() {
        @Override
        public JaldaVanAttachment createFromParcel(Parcel source) {
            return new JaldaVanAttachment(source);
        }

        @Override
        public JaldaVanAttachment[] newArray(int size) {
            return new JaldaVanAttachment[size];
        }
    };

    @KeepClassMembers
    public static class Location implements Parcelable {
        /**
         * Stored as strings, so no parsing or range check of coordinates happens here. A null
         * value passes through the parcel unchanged.
         */
        private final String longitude;
        private final String latitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Longitude is written before latitude, which is the reverse of the order the getters
         * appear in. The constructor reads longitude first to match. Swapping only one side would
         * silently exchange the two coordinates.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
        }

        protected Location(Parcel in) {
            this.longitude = in.readString();
            this.latitude = in.readString();
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
    }
}
