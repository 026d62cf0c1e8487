/*
 * Carries an event background image with its name, description and credit, all fixed at
 * construction. getText returns the credit, not the name or the description. Parceling writes the
 * base state, then name, description, uri and credit, and the parcel constructor reads them back
 * in that order.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ViewEventBackgroundPostItem extends BasePostItem {
    private final Uri uri;
    private final String credit;
    private final String name;
    private final String description;

    /**
     * The constructor's parameter order (uri, name, description, credit) differs from the parcel
     * order, so a new field must be placed to match in writeToParcel and the Parcel constructor,
     * not here.
     */
    public ViewEventBackgroundPostItem(Uri uri, String name, String description, String credit) {
        super();
        this.name = name;
        this.description = description;
        this.uri = uri;
        this.credit = credit;
    }

    @Override
    public String getText() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.name);
        out.writeString(this.description);
        // The Uri goes in as a parcelable, so a null uri round-trips as null instead of failing.
        out.writeParcelable(this.uri, flags);
        out.writeString(this.credit);
    }

    public ViewEventBackgroundPostItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.description = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.credit = in.readString();
    }

    public static final Parcelable.Creator<ViewEventBackgroundPostItem> CREATOR =
        new Parcelable.Creator<ViewEventBackgroundPostItem>() {
            @Override
            public ViewEventBackgroundPostItem createFromParcel(Parcel in) {
                return new ViewEventBackgroundPostItem(in);
            }

            @Override
            public ViewEventBackgroundPostItem[] newArray(int size) {
                return new ViewEventBackgroundPostItem[size];
            }
        };
}
