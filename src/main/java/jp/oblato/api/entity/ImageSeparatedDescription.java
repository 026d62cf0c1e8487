/*
 * Holds one piece of a description split into images, captions and text parts, plus its alignment,
 * and carries it between Android components through a Parcel. The no-argument constructor and
 * setters fill it field by field. writeToParcel and the Parcel constructor must handle align, type
 * and data in the same order.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public final class ImageSeparatedDescription implements Parcelable {
    public enum Align {
        left,
        center,
        right
    }

    public enum Type {
        image_url,
        image_caption,
        description_part
    }

    private Align align;
    private Type type;
    private String data;

    public ImageSeparatedDescription() {
    }

    public Align getAlign() {
        return align;
    }

    public String getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public void setAlign( Align align ) {
        this.align = align;
    }

    public void setData( String data ) {
        this.data = data;
    }

    public void setType( Type type ) {
        this.type = type;
    }

    public static final Parcelable.Creator<ImageSeparatedDescription> CREATOR = new Parcelable.Creator<ImageSeparatedDescription>() {
        @Override
        public ImageSeparatedDescription createFromParcel( Parcel in ) {
            return new ImageSeparatedDescription( in );
        }

        @Override
        public ImageSeparatedDescription[] newArray( int size ) {
            return new ImageSeparatedDescription[ size ];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them. The enums come back through Java
     * serialization, which matches constants by name, so a renamed constant no longer reads back.
     */
    public ImageSeparatedDescription( Parcel in ) {
        align = ( Align )in.readSerializable();
        type = ( Type )in.readSerializable();
        data = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flag ) {
        out.writeSerializable( align );
        out.writeSerializable( type );
        out.writeString( data );
    }
}
