/*
 * News-detail part that holds the pickup news items. Its part type is always PICKUP_LIST, and only
 * the item list goes into the Parcel.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.android.pelvetra.entity.NewsEntity;

public class NewsPickupListEntity
  implements NewsDetailPartEntity
{
  public static final Parcelable.Creator<NewsPickupListEntity> CREATOR = new NewsPickupListEntityCreator();
  public List<NewsEntity> items;
  
  public NewsPickupListEntity(List<NewsEntity> items)
  {
    this.items = items;
  }
  
  protected NewsPickupListEntity(Parcel parcel)
  {
    // Reads the items back with NewsEntity.CREATOR, the same element type that writeTypedList
    // wrote; a list written as null comes back as null.
    this.items = parcel.createTypedArrayList(NewsEntity.CREATOR);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public final NewsDetailPartType getPartType()
  {
    return NewsDetailPartType.PICKUP_LIST;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeTypedList(this.items);
  }
}
