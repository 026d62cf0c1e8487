/*
 * Holds one request record and moves it between Android components as a Parcelable. The nested
 * RequestRouteType turns a route string into a constant, with separate constants for a missing
 * value and an unrecognised one, and that mapping runs again when the parcel is read back. The
 * nested ApplicationInfo travels inside the request through writeParcelable, so its own CREATOR
 * rebuilds it. writeToParcel and the Parcel constructor must keep the same field order, because a
 * parcel carries values only, with no field names.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import jp.oblato.entity.MixiPerson;

public class MixiApplicationUserRequest implements Parcelable {
    public enum RequestType {
        invite, user_request, push_request
    }

    /**
     * Each constant keeps the raw string it stands for. The two extra constants use an empty
     * string and null, so fromTypeString can tell a missing field from an unrecognised one.
     */
    public enum RequestRouteType {
        // 未定義の値
        UNKNOWN_ROUTE_TYPE(""),
        // このフィールドが返されていない
        ROUTE_NOT_DEFINED(null),
        mixi_request_from_user("mixi_request_from_user"),
        mixi_request_from_sap("mixi_request_from_sap"),;

        private final String mTypeString;

        RequestRouteType(String mTypeString) {
            this.mTypeString = mTypeString;
        }

        /**
         * Null gives ROUTE_NOT_DEFINED before the loop, because equals cannot be called on null.
         * Any other string is compared with each constant's string: "mixi_request_from_sap" gives
         * that constant, "" gives UNKNOWN_ROUTE_TYPE, and a string that matches none also falls
         * through to UNKNOWN_ROUTE_TYPE.
         */
        public static RequestRouteType fromTypeString(String typeString) {
            if (typeString == null) {
                return ROUTE_NOT_DEFINED;
            }

            for (RequestRouteType type : RequestRouteType.values()) {
                if (typeString.equals(type.mTypeString)) {
                    return type;
                }
            }
            return UNKNOWN_ROUTE_TYPE;
        }

        /**
         * Returns null for ROUTE_NOT_DEFINED. writeToParcel writes that as a null string, and
         * fromTypeString maps it back to the same constant.
         */
        public String getTypeString() {
            return mTypeString;
        }
    }

    private RequestType requestType;
    private MixiPerson person;
    private ApplicationInfo application;
    private String message;
    private String title;
    private String description;
    private Date expireDate;
    private int requestCount;
    private String senderName;
    private String senderUrl;
    private boolean read;
    private String token;
    private long createdTime = 0;
    private RequestRouteType routeType;
    private String routeSource;

    public MixiApplicationUserRequest() {
    }

    /**
     * Application details are parcelled as one long and then four strings, in a fixed order that
     * the Parcel constructor below must mirror.
     */
    public static class ApplicationInfo implements Parcelable {
        private long applicationId;
        private String name;
        private String iconUrl;
        private String detailUrl;
        private String canvasUrl;

        public ApplicationInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(applicationId);
            parcel.writeString(name);
            parcel.writeString(iconUrl);
            parcel.writeString(detailUrl);
            parcel.writeString(canvasUrl);
        }

        public ApplicationInfo(Parcel in) {
            applicationId = in.readLong();
            name = in.readString();
            iconUrl = in.readString();
            detailUrl = in.readString();
            canvasUrl = in.readString();
        }

        public static final Creator<ApplicationInfo> CREATOR = new Creator<ApplicationInfo>() {
            @Override
            public ApplicationInfo createFromParcel(Parcel in) {
                return new ApplicationInfo(in);
            }

            @Override
            public ApplicationInfo[] newArray(int size) {
                return new ApplicationInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // requestType and routeType must be set before parcelling, because this line and the route
        // line call methods on them. The request type is written by name so that valueOf can
        // restore it.
        dest.writeString(this.requestType.toString());
        // Nested Parcelables are written together with their class name, so the reader needs a
        // class loader that can find them.
        dest.writeParcelable(this.person, flags);
        dest.writeParcelable(this.application, flags);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // A missing date is written as -1, and the constructor turns -1 back into null.
        dest.writeLong(this.expireDate != null ? this.expireDate.getTime() : -1);
        dest.writeInt(this.requestCount);
        dest.writeString(this.senderName);
        dest.writeString(this.senderUrl);
        // The flag is stored as 1 or 0 and reads back as true only for 1.
        dest.writeInt(read ? 1 : 0);
        dest.writeString(this.token);
        dest.writeLong(this.createdTime);
        // Writes the route's raw string, not the constant name. ROUTE_NOT_DEFINED goes out as null
        // and UNKNOWN_ROUTE_TYPE as an empty string, and each maps back to itself on read.
        dest.writeString(this.routeType.getTypeString());
        dest.writeString(this.routeSource);
    }

    public MixiApplicationUserRequest(Parcel in) {
        // valueOf throws IllegalArgumentException if the string is not a RequestType name, so
        // reads must line up exactly with the writer's order.
        this.requestType = RequestType.valueOf(in.readString());
        // The class loaders let the parcel find MixiPerson and ApplicationInfo when it rebuilds
        // them. A field written as null comes back as null.
        this.person = in.readParcelable(MixiPerson.class.getClassLoader());
        this.application = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.message = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        long expireDateValue = in.readLong();
        this.expireDate = expireDateValue != -1 ? new Date(expireDateValue) : null;
        this.requestCount = in.readInt();
        this.senderName = in.readString();
        this.senderUrl = in.readString();
        this.read = in.readInt() == 1;
        this.token = in.readString();
        this.createdTime = in.readLong();
        this.routeType = RequestRouteType.fromTypeString(in.readString());
        this.routeSource = in.readString();
    }

    public static final Creator<MixiApplicationUserRequest> CREATOR = new Creator<MixiApplicationUserRequest>() {
        @Override
        public MixiApplicationUserRequest createFromParcel(Parcel in) {
            return new MixiApplicationUserRequest(in);
        }

        @Override
        public MixiApplicationUserRequest[] newArray(int size) {
            return new MixiApplicationUserRequest[size];
        }
    };
}
