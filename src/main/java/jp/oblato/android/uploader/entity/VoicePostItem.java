/*
 * Holds the data for posting a voice and carries it between components as a Parcelable. The
 * constructor fixes the content: message, voice URI, filter id, caption and description. The
 * result receiver and topic are attached afterwards through setters, and both travel through the
 * parcel with the rest. writeToParcel and the Parcel constructor must list fields in the same
 * order, after the parent's own fields.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import jp.oblato.android.photo.filter.ImageFilter.FilterId;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;

public class VoicePostItem extends BasePostItem {

    private final String message;
    private final String plainText;
    private final Uri voiceUri;
    private final FilterId filterId;
    private boolean shareToFeed;
    private final String description;
    private final String caption;
    private ResultReceiver resultReceiver;
    private VoiceTopic topic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
        dest.writeString(plainText);
        // A null URI is written as an empty string, and the Parcel constructor turns that back
        // into null.
        dest.writeString(voiceUri == null ? "" : voiceUri.toString());
        dest.writeParcelable(filterId, flags);
        // The flag travels as 1 or 0 and is read back as true for any nonzero value.
        dest.writeInt(shareToFeed ? 1 : 0);
        // Caption comes before description here, and the reader at the end of the Parcel
        // constructor keeps that same order.
        dest.writeString(caption);
        dest.writeString(description);
        dest.writeParcelable(resultReceiver, flags);
        dest.writeParcelable(topic, flags);
    }

    public VoicePostItem(String message, Uri voiceUri, FilterId filterId, String caption, String description) {
        this.message = message;
        // plainText starts equal to message, and no method here changes either, so getText and
        // getPlainText return the same string.
        this.plainText = message;
        this.voiceUri = voiceUri;
        this.filterId = filterId;
        // shareToFeed has no setter, so it starts false and only a value read from a parcel can
        // differ.
        this.shareToFeed = false;
        this.caption = caption;
        this.description = description;
    }

    @Override
    public String getText() {
        return message;
    }

    public FilterId getFilterId() {
        return filterId;
    }

    public Uri getVoiceUri() {
        return voiceUri;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    public String getPlainText() {
        return plainText;
    }

    public Integer getTopicId() {
        // Topic ids are stored as strings and parsed here; with no topic the result is null, and a
        // non-numeric id makes parseInt throw NumberFormatException.
        return (topic != null) ? Integer.parseInt(topic.getId()) : null;
    }

    public VoiceTopic getTopic() {
        return topic;
    }

    public boolean isShareToFeed() {
        return shareToFeed;
    }

    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    public void setTopic(VoiceTopic topic) {
        this.topic = topic;
    }

    /**
     * Parcel
     */

    public VoicePostItem(Parcel source) {
        super(source);

        // super(source) has already consumed the parent's fields, so each read below must follow
        // writeToParcel exactly; reordering either side shifts every later field.
        message = source.readString();
        plainText = source.readString();
        String voiceUri = source.readString();
        this.voiceUri = voiceUri.equals("") ? null : Uri.parse(voiceUri);
        filterId = source.readParcelable(FilterId.class.getClassLoader());
        shareToFeed = source.readInt() != 0;
        caption = source.readString();
        description = source.readString();
        resultReceiver = source.readParcelable(VoicePostItem.class.getClassLoader());
        topic = source.readParcelable(VoiceTopic.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoicePostItem> CREATOR = new Parcelable.Creator<VoicePostItem>() {
        @Override
        public VoicePostItem createFromParcel(final Parcel source) {
            return new VoicePostItem(source);
        }

        @Override
        public VoicePostItem[] newArray(final int size) {
            return new VoicePostItem[size];
        }
    };
}
