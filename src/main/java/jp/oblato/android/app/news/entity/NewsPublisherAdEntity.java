/*
 * News-detail part that names one publisher ad slot, by index into
 * NewsPublisherAdRenderer.AD_UNIT_IDS, along with a label; it is always reported as PUBLISHER_AD.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.app.news.ui.renderer.NewsPublisherAdRenderer;

public class NewsPublisherAdEntity
  implements NewsDetailPartEntity
{
  public static final Parcelable.Creator<NewsPublisherAdEntity> CREATOR = new NewsPublisherAdEntityCreator();
  public int adId;
  public String adLabel;
  
  public NewsPublisherAdEntity(int adId, String adLabel)
  {
    // Only the upper bound is checked: with three ad unit ids, for example, 3 is rejected while
    // any value below 3 is accepted.
    if (adId >= NewsPublisherAdRenderer.AD_UNIT_IDS.length) {
      throw new IllegalArgumentException("id must be lower than " + NewsPublisherAdRenderer.AD_UNIT_IDS.length);
    }
    this.adId = adId;
    this.adLabel = adLabel;
  }
  
  protected NewsPublisherAdEntity(Parcel parcel)
  {
    // The Parcel path takes the stored id as it is, without repeating the bound check.
    this.adId = parcel.readInt();
    this.adLabel = parcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public final NewsDetailPartType getPartType()
  {
    return NewsDetailPartType.PUBLISHER_AD;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.adId);
    parcel.writeString(this.adLabel);
  }
}
