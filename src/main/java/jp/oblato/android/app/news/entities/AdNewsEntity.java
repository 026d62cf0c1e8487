/*
 * Wraps one ad response so it can sit in a news list. The ad's primary bitmap starts loading as
 * soon as the entity is built or restored from a Parcel. That image is drawn where an avatar would
 * go, and clicks and viewable impressions are passed on to the ad response.
 */
package jp.oblato.android.app.news.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.sollebex.ad.android.AdResponse;

import jp.oblato.android.common.helper.SolleBexAdWrapper;
import jp.oblato.api.entity.news.NewsEntity;
import jp.oblato.api.entity.news.Type;

/**
 * A news list entry backed by a SolleBex ad instead of a news item.
 */
public class AdNewsEntity
  extends NewsEntity
{
  public static final Parcelable.Creator<AdNewsEntity> CREATOR = new AdNewsEntityCreator();
  private static final String TAG = AdNewsEntity.class.getSimpleName();
  public SolleBexAdWrapper adWrapper;
  
  public AdNewsEntity(AdResponse ad)
  {
    this.adWrapper = new SolleBexAdWrapper(ad);
    this.adWrapper.loadPrimaryBitmap();
  }
  
  protected AdNewsEntity(Parcel parcel)
  {
    this.adWrapper = ((SolleBexAdWrapper)parcel.readParcelable(SolleBexAdWrapper.class.getClassLoader()));
    // The bitmap load is repeated after restoring, just as in the ad constructor, so a restored
    // entry can show its image too.
    this.adWrapper.loadPrimaryBitmap();
  }
  
  @Override
  public void adClick(Context context)
  {
    // Every access to the ad response checks it for null first; when there is no response, a click
    // or an impression does nothing.
    if (this.adWrapper.adResponse != null) {
      this.adWrapper.adResponse.click(context);
    }
  }
  
  @Override
  public void assignAvatarImage(ImageView view)
  {
    this.adWrapper.showPrimaryImage(view);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public String getAdvertiser()
  {
    // Returns an empty string rather than null when there is no response or no advertiser;
    // getTitle handles a missing title the same way.
    if ((this.adWrapper.adResponse != null) && (this.adWrapper.adResponse.data.advertiser != null)) {
      return this.adWrapper.adResponse.data.advertiser;
    }
    return "";
  }
  
  @Override
  public Type getType()
  {
    return Type.AD;
  }
  
  @Override
  public String getTitle()
  {
    if ((this.adWrapper.adResponse != null) && (this.adWrapper.adResponse.data.title != null)) {
      return this.adWrapper.adResponse.data.title;
    }
    return "";
  }
  
  @Override
  public void reportViewableImpression()
  {
    if (this.adWrapper.adResponse != null) {
      this.adWrapper.adResponse.reportViewableImpression();
    }
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Only the wrapper is written, which matches the Parcel constructor reading back exactly that
    // one Parcelable.
    parcel.writeParcelable(this.adWrapper, flags);
  }
}
