/*
 * Holds three optional nested parts and carries them through Android Parcel round trips: a
 * publisher flag, a set of page-variant URL strings, and a pair of Android launch URIs. The outer
 * class and each nested class follow the same pattern. writeToParcel writes fields in a fixed
 * order, a protected Parcel constructor reads them back in that order, and a static CREATOR calls
 * that constructor. The public no-argument constructors leave every field null or zero. The Parcel
 * constructors are the only shown code that fills them, and no setters exist.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@SuppressWarnings("javadoc")
@KeepClassMembers
public class CommunicationAttachedObject implements Parcelable {

    /**
     * Declared first but written second; the Parcel layout follows writeToParcel, not the order of
     * declaration.
     */
    private CommunicationAttachedObjectUrls mUrls;

    private Publisher mPublisher;

    private DeviceInfo mDeviceInfo;

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public Publisher getPublisher() {
        return mPublisher;
    }

    public CommunicationAttachedObjectUrls getUrls() {
        return mUrls;
    }

    @Override
    public int describeContents() {
        // Zero means no part of this object holds a file descriptor that needs special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order publisher, URLs, device info must stay identical to the reads in the Parcel
        // constructor. Reading in any other order would pair values with the wrong fields. A null
        // part is written as a null marker and comes back null.
        dest.writeParcelable(this.mPublisher, flags);
        dest.writeParcelable(this.mUrls, flags);
        dest.writeParcelable(this.mDeviceInfo, flags);
    }

    protected CommunicationAttachedObject(Parcel in) {
        // Each read passes the nested type's own class loader, so the platform can resolve that
        // type's CREATOR when rebuilding the value.
        this.mPublisher = in.readParcelable(Publisher.class.getClassLoader());
        this.mUrls = in.readParcelable(CommunicationAttachedObjectUrls.class.getClassLoader());
        this.mDeviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
    }

    public CommunicationAttachedObject() {
    }

    /**
     * Used by the platform to rebuild instances from a Parcel, and by newArray to allocate typed
     * arrays of the requested size.
     */
    public static final Creator<CommunicationAttachedObject> CREATOR = new Creator<CommunicationAttachedObject>() {
        @Override
        public CommunicationAttachedObject createFromParcel(Parcel source) {
            return new CommunicationAttachedObject(source);
        }

        @Override
        public CommunicationAttachedObject[] newArray(int size) {
            return new CommunicationAttachedObject[size];
        }
    };

    @KeepClassMembers
    public static class Publisher implements Parcelable {

        /**
         * Kept as a raw int and returned unchanged by getIsParty; no conversion to boolean happens
         * in this class.
         */
        private int mIsParty;

        public int getIsParty() {
            return mIsParty;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This single int is the whole Parcel form, so the constructor below reads exactly one
            // int.
            dest.writeInt(this.mIsParty);
        }

        protected Publisher(Parcel in) {
            this.mIsParty = in.readInt();
        }

        public Publisher() {
        }

        public static final Creator<Publisher> CREATOR = new Creator<Publisher>() {
            @Override
            public Publisher createFromParcel(Parcel source) {
                return new Publisher(source);
            }

            @Override
            public Publisher[] newArray(int size) {
                return new Publisher[size];
            }
        };
    }

    @KeepClassMembers
    public static class CommunicationAttachedObjectUrls implements Parcelable {

        /**
         * スマートフォンPC版のURL
         */
        private String touch;

        /**
         * 携帯版のURL
         */
        private String mobile;

        /**
         * PC版のURL
         */
        private String pc;

        public String getMobile() {
            return mobile;
        }

        public String getPc() {
            return pc;
        }

        public String getTouch() {
            return touch;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as touch, mobile, pc, which is the order the constructor reads them in. Null
            // strings survive the round trip as null.
            dest.writeString(this.touch);
            dest.writeString(this.mobile);
            dest.writeString(this.pc);
        }

        protected CommunicationAttachedObjectUrls(Parcel in) {
            this.touch = in.readString();
            this.mobile = in.readString();
            this.pc = in.readString();
        }

        public CommunicationAttachedObjectUrls() {
        }

        public static final Creator<CommunicationAttachedObjectUrls> CREATOR = new Creator<CommunicationAttachedObjectUrls>() {
            @Override
            public CommunicationAttachedObjectUrls createFromParcel(Parcel source) {
                return new CommunicationAttachedObjectUrls(source);
            }

            @Override
            public CommunicationAttachedObjectUrls[] newArray(int size) {
                return new CommunicationAttachedObjectUrls[size];
            }
        };
    }

    @KeepClassMembers
    public static class DeviceInfo implements Parcelable {

        /**
         * Android版Deep Link URL
         */
        private String androidLaunchUri;

        public String getAndroidLaunchUri() {
            return androidLaunchUri;
        }

        /**
         * This getter appears before the field it returns, which Java allows; androidStartUri is
         * the second value written and read.
         */
        public String getAndroidStartUri() {
            return androidStartUri;
        }

        /**
         * Android版起動用URL
         */
        private String androidStartUri;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Launch URI first, then start URI, matching the reads in the Parcel constructor.
            dest.writeString(this.androidLaunchUri);
            dest.writeString(this.androidStartUri);
        }

        protected DeviceInfo(Parcel in) {
            this.androidLaunchUri = in.readString();
            this.androidStartUri = in.readString();
        }

        public DeviceInfo() {
        }

        public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel source) {
                return new DeviceInfo(source);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };
    }
}
