/*
 * Wraps a set of wall entries as a profile content item drawn by the WALL renderer, and carries
 * those entries through a Parcel. A version number, seeded from the hash of a random UUID, can be
 * replaced with renewVersion so holders can tell the item has changed since they last read it.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiWallEntries;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileWallItem implements ProfileContentItem
{
    public static final Parcelable.Creator<ProfileWallItem> CREATOR = new Parcelable.Creator<ProfileWallItem>()
    {
        @Override
        public ProfileWallItem createFromParcel(Parcel in)
        {
            return new ProfileWallItem(in);
        }
        
        @Override
        public ProfileWallItem[] newArray(int size)
        {
            return new ProfileWallItem[size];
        }
    };
    
    /**
     * Only entries go into the Parcel, so an item rebuilt from a Parcel gets a new random version
     * from this initializer.
     */
    private int version = UUID.randomUUID().hashCode();
    
    private MixiWallEntries entries;
    
    public ProfileWallItem(MixiWallEntries wallEntries)
    {
        this.entries = wallEntries;
    }
    
    @Override
    public final ProfileRendererType getRendererType()
    {
        return ProfileRendererType.WALL;
    }
    
    public final int getVersion()
    {
        return version;
    }
    
    public final MixiWallEntries getEntries()
    {
        return entries;
    }
    
    public final void renewVersion()
    {
        version = UUID.randomUUID().hashCode();
    }
    
    /**
     * A wall item is built from wall entries alone and keeps no feed entity, so this always
     * returns null.
     */
    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity()
    {
        return null;
    }
    
    @Override
    public final int describeContents()
    {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(entries, flags);
    }
    
    protected ProfileWallItem(Parcel in)
    {
        this.entries = in.readParcelable(MixiWallEntries.class.getClassLoader());
    }
    
}
