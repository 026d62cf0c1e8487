/*
 * Message type that keeps the raw JSON it was parsed from in body, beside the fields Gson fills
 * in, and carries that text through a Parcel after the parent's fields.
 */
package jp.oblato.android.app.message.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.message.MixiMessageV2;
import com.google.gson.Gson;

public class MixiXmppMessageV2
  extends MixiMessageV2
{
  public static final Parcelable.Creator<MixiXmppMessageV2> CREATOR = new MixiXmppMessageV2Creator();
  public String body;
  
  public MixiXmppMessageV2(Parcel parcel)
  {
    super(parcel);
    this.body = parcel.readString();
  }
  
  public static MixiXmppMessageV2 fromJson(Gson gson, String json)
  {
    MixiXmppMessageV2 message = (MixiXmppMessageV2)gson.fromJson(json, new MixiXmppMessageV2TypeToken().getType());
    // body is replaced with the whole JSON input, so any body value Gson parsed from that JSON is
    // overwritten.
    message.body = json;
    return message;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    // Written after the parent's fields because the Parcel constructor reads it after
    // super(parcel); the two orders must stay in step.
    parcel.writeString(this.body);
  }
}
