/*
 * Models one feedback notification parsed from a JSON object, with two nested Parcelable parts.
 * The detail part holds the sender nickname and a summary; the identity part holds a member id, a
 * post time and an id. Each class's fromJson copies keys into a fresh instance; the top-level
 * parser delegates to the nested parsers and turns the updated_on text into epoch milliseconds.
 * Each class also writes and reads its fields in a fixed Parcel order, with the nested parts
 * written as Parcelables inside the parent's stream.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.oblato.api.client.ApiTextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MixiFeedback implements Parcelable {
	
	private MixiFeedbackDetail detail;
	
	private MixiFeedbackIdentity identity;
	
	private String messageName;
	/** リソースを表すID */
	private String resourceId;
	private String serviceName;
	private String permalink;
	private String senderId;
	/**
	 * Taken from the unreads key, and left at 0 when that key is absent or null. resetUnreadCount
	 * also sets it back to 0.
	 */
	private int unreadCount;
	/**
	 * Milliseconds since the epoch. It stays 0 when updated_on is absent or null, and is also set
	 * to 0 when the text cannot be parsed.
	 */
	private long updatedOn;
	
	public MixiFeedback() {
		
	}
	
	/**
	 * Reads in the order writeToParcel writes: identity first, then the five strings, the count
	 * and the time, and detail last. The class loaders let readParcelable find the nested types,
	 * and a part written as null reads back as null.
	 */
	public MixiFeedback(Parcel parcel) {
		this.identity = parcel.readParcelable(MixiFeedbackIdentity.class.getClassLoader());
		this.resourceId = parcel.readString();
		this.messageName = parcel.readString();
		this.permalink = parcel.readString();
		this.senderId = parcel.readString();
		this.serviceName = parcel.readString();
		this.unreadCount = parcel.readInt();
		this.updatedOn = parcel.readLong();
		this.detail = parcel.readParcelable(MixiFeedbackDetail.class.getClassLoader());
	}
	
	/**
	 * Returns null for a null object. org.json's isNull reports true for absent keys as well as
	 * JSON null, so each key is copied only when it holds a value. Any skipped field stays null or
	 * 0.
	 */
	public static MixiFeedback fromJson(JSONObject json) throws JSONException {
		if(json == null) {
			return null;
		}
		
		MixiFeedback api = new MixiFeedback();

		// detailが取れないキーがあるので入れる
		if(json.has("detail") && !json.isNull("detail")) {
			api.detail = MixiFeedbackDetail.fromJson(json.getJSONObject("detail"));
		}
		if(!json.isNull("resource_id")) {
			api.resourceId = json.getString("resource_id");
		}
		// identity_data holds JSON encoded as a string, so it is read as a string and parsed again
		// into an object before being handed to the identity parser.
		if(!json.isNull("identity_data")) {
			api.identity = MixiFeedbackIdentity.fromJson(new JSONObject(json.getString("identity_data")));
		}
		if(!json.isNull("message_name")) {
			api.messageName = json.getString("message_name");
		}
		if(!json.isNull("permalink")) {
			api.permalink = json.getString("permalink");
		}
		if(!json.isNull("sender_id")) {
			api.senderId = json.getString("sender_id");
		}
		if(!json.isNull("service_name")) {
			api.serviceName = json.getString("service_name");
		}
		if(!json.isNull("unreads")) {
			api.unreadCount = json.getInt("unreads");
		}
		if(!json.isNull("updated_on")) {
			// Expects the form year-month-day hour:minute:second, with a space between date and
			// time. No time zone is set on the format, so the text is read in the device's default
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPANESE);
			String dateString = json.getString("updated_on");
			try {
				Date updateDate = sdf.parse(dateString);
				if(updateDate != null) {
	                api.updatedOn = updateDate.getTime();
				} else {
					api.updatedOn = 0;
				}
            } catch (ParseException e) {
            	// Text that cannot be parsed becomes 0 instead of failing the whole object.
            	api.updatedOn = 0;
            }
		}
		return api;
	}
	
	/**
	 * Changes only this object's count; nothing is written anywhere else.
	 */
	public final void resetUnreadCount() {
		this.unreadCount = 0;
	}
	
	/**
	 * @return detail
	 */
	public final MixiFeedbackDetail getDetail() {
		return detail;
	}
	
	/**
	 * @return identity
	 */
	public final MixiFeedbackIdentity getIdentity() {
		return identity;
	}
	
	/**
	 * @return messageName
	 */
	public final String getMessageName() {
		return messageName;
	}
	
	/**
	 * @return permalink
	 */
	public final String getPermalink() {
		return permalink;
	}
	
	/**
	 * @return resourceId
	 */
	public final String getResourceId() {
		return resourceId;
	}
	
	/**
	 * @return serviceName
	 */
	public final String getServiceName() {
		return serviceName;
	}
	
	/**
	 * @return unreadCount
	 */
	public final int getUnreadCount() {
		return unreadCount;
	}
	
	/**
	 * @return updatedOn
	 */
	public final long getUpdatedOn() {
		return updatedOn;
	}

	@Override
    public final int describeContents() {
        return 0;
    }

	/**
	 * The order here must match the Parcel constructor exactly. The flags argument is passed on to
	 * both nested writes.
	 */
	@Override
    public final void writeToParcel(Parcel dest, int flags) {
    	dest.writeParcelable(this.identity, flags);
    	dest.writeString(this.resourceId);
	    dest.writeString(this.messageName);
	    dest.writeString(this.permalink);
	    dest.writeString(this.senderId);
	    dest.writeString(this.serviceName);
	    dest.writeInt(this.unreadCount);
	    dest.writeLong(this.updatedOn);
	    dest.writeParcelable(this.detail, flags);
    }
    
	public static final Creator<MixiFeedback> CREATOR = new Creator<MixiFeedback>() {
	    @Override
	    public MixiFeedback createFromParcel(Parcel in) {
	    	return new MixiFeedback(in);
	    }
	     
	    @Override
	    public MixiFeedback[] newArray(int size) {
	        return new MixiFeedback[size];
	    }
	};
	
	/**
	 * Sender nickname and summary for one feedback. In a Parcel, summary comes before nickname.
	 */
	public static class MixiFeedbackDetail implements Parcelable {
		
		private String senderNickname;
		private String summary;
		
		public MixiFeedbackDetail() {
			
		}

		/**
		 * The read order, summary then nickname, mirrors writeToParcel below.
		 */
		public MixiFeedbackDetail(Parcel parcel) {
			this.summary = parcel.readString();
			this.senderNickname = parcel.readString();
		}
		
		/**
		 * A missing key becomes an empty string here rather than null, unlike the other two
		 * parsers in this file. Values that are present pass through ApiTextUtil.normalize first.
		 */
		public static MixiFeedbackDetail fromJson(JSONObject json) throws JSONException {
			String nickname = json.has("sender_nickname") ? ApiTextUtil.normalize(json.getString("sender_nickname")) : "";
			String summary = json.has("summary") ? ApiTextUtil.normalize(json.getString("summary")) : "";
			
			MixiFeedbackDetail detail = new MixiFeedbackDetail();
			detail.summary = summary;
			detail.senderNickname = nickname;
			
			return detail;
		}
		
		/**
		 * @return nickname
		 */
		public final String getSenderNickname() {
			return senderNickname;
		}
		
		/**
		 * @return summary
		 */
		public final String getSummary() {
			return summary;
		}

		@Override
	    public final int describeContents() {
	        return 0;
	    }
	    
		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.summary);
			dest.writeString(this.senderNickname);
	    }
	    
		public static final Creator<MixiFeedbackDetail> CREATOR = new Creator<MixiFeedbackDetail>() {
		    @Override
		    public MixiFeedbackDetail createFromParcel(Parcel in) {
		    	return new MixiFeedbackDetail(in);
		    }
		     
		    @Override
		    public MixiFeedbackDetail[] newArray(int size) {
		        return new MixiFeedbackDetail[size];
		    }
		};
	}
	
	/**
	 * All three values are kept as strings, including post_time, which is not converted to a time
	 * value.
	 */
	public static class MixiFeedbackIdentity implements Parcelable {
		
		private String memberId;
		private String postTime;
		private String id;
		
		public MixiFeedbackIdentity() {
		}
		
		/**
		 * Reads memberId, then postTime, then id, the same order writeToParcel uses.
		 */
		public MixiFeedbackIdentity(Parcel parcel) {
			this.memberId = parcel.readString();
			this.postTime = parcel.readString();
			this.id = parcel.readString();
		}
		
		/**
		 * Each value stays null when its key is absent or holds JSON null.
		 */
		public static MixiFeedbackIdentity fromJson(JSONObject json) throws JSONException {
	        String memberId = null;
	        if (!json.isNull("member_id")) {
	            memberId = json.getString("member_id");
	        }
	        String postTime = null;
	        if (!json.isNull("post_time")) {
	            postTime = json.getString("post_time");
	        }
	        String id = null;
	        if (!json.isNull("id")) {
	            id = json.getString("id");
	        }
	        MixiFeedbackIdentity identity = new MixiFeedbackIdentity();
	        identity.memberId = memberId;
	        identity.postTime = postTime;
	        identity.id = id;
	        return identity;
        }
		
		/**
		 * @return memberId
		 */
		public final String getMemberId() {
			return memberId;
		}
		
		/**
		 * @return postTime
		 */
		public final String getPostTime() {
			return postTime;
		}
		
		/**
		 * @return id
		 */
		public final String getId() {
			return id;
		}

		@Override
	    public final int describeContents() {
	        return 0;
	    }
	    
		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.memberId);
			dest.writeString(this.postTime);
			dest.writeString(this.id);
	    }
	    
		public static final Creator<MixiFeedbackIdentity> CREATOR = new Creator<MixiFeedbackIdentity>() {
		    @Override
		    public MixiFeedbackIdentity createFromParcel(Parcel in) {
		    	return new MixiFeedbackIdentity(in);
		    }
		     
		    @Override
		    public MixiFeedbackIdentity[] newArray(int size) {
		        return new MixiFeedbackIdentity[size];
		    }
		};
		
	}
}
