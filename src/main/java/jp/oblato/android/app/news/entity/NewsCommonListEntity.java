/*
 * News-detail part made of a list of entry renderers plus a title, summary and more-link label.
 * Unlike the pickup and publisher-ad parts, its part type is chosen by the caller and is carried
 * through the Parcel.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

public class NewsCommonListEntity
  implements NewsDetailPartEntity
{
  public static final Parcelable.Creator<NewsCommonListEntity> CREATOR = new NewsCommonListEntityCreator();
  private final NewsDetailPartType partType;
  public List<MixiEntryBaseRenderer> renderers;
  public String summary;
  public String title;
  public String moreLabel;
  
  public NewsCommonListEntity(List<MixiEntryBaseRenderer> renderers, NewsDetailPartType partType, String title, String summary, String moreLabel)
  {
    this.renderers = renderers;
    this.partType = partType;
    this.title = title;
    this.summary = summary;
    this.moreLabel = moreLabel;
  }
  
  protected NewsCommonListEntity(Parcel parcel)
  {
    // Fields are read in exactly the order writeToParcel writes them: renderers, part type name,
    // title, summary, more label.
    this.renderers = parcel.createTypedArrayList(MixiEntryBaseRenderer.CREATOR);
    // The type is stored by name, so its ordinal position in the enum does not matter; valueOf
    // throws IllegalArgumentException for a name that is not a constant.
    this.partType = NewsDetailPartType.valueOf(parcel.readString());
    this.title = parcel.readString();
    this.summary = parcel.readString();
    this.moreLabel = parcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public final NewsDetailPartType getPartType()
  {
    return this.partType;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeTypedList(this.renderers);
    // partType must be non-null here, since calling name() on null throws NullPointerException.
    parcel.writeString(this.partType.name());
    parcel.writeString(this.title);
    parcel.writeString(this.summary);
    parcel.writeString(this.moreLabel);
  }
}
