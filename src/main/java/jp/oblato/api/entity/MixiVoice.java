/*
 * Represents a posted voice with its author, photos, counts and feed level, and carries it between
 * Android components as a Parcelable. Instances come either from a Parcel or from fromFeedEntity,
 * which reads a voice-type feed entity and fills a Builder that writes straight into a private
 * MixiVoice. Photo and Topic are nested Parcelables carried inside it. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them, so any new field needs matching
 * changes on both sides.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.component.FeedLevel;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;
import jp.oblato.entity.MixiPerson;

@Deprecated
public class MixiVoice implements Parcelable {

    /**
     * Pairs a full-size image URL with a thumbnail URL. Either may be null, and fromFeedEntity
     * fills only the thumbnail.
     */
    public static class Photo implements Parcelable {

        public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
            @Override
            public Photo createFromParcel(final Parcel in) {
                return new Photo(in);
            }

            @Override
            public Photo[] newArray(final int size) {
                return new Photo[size];
            }
        };

        private String fullUrl;
        private String thumbnailUrl;

        public Photo(final String fullUrl, final String thumbnailUrl) {
            this.fullUrl = fullUrl;
            this.thumbnailUrl = thumbnailUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.fullUrl);
            dest.writeString(this.thumbnailUrl);
        }

        /**
         * Reads the two strings in the same order writeToParcel writes them.
         */
        public Photo(final Parcel in) {
            this.fullUrl = in.readString();
            this.thumbnailUrl = in.readString();
        }

    }

    /**
     * Its fields are filled only by the parcel constructor; the empty constructor leaves the id 0
     * and the strings null.
     */
    public static class Topic implements Parcelable {

        public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
            @Override
            public Topic createFromParcel(final Parcel in) {
                return new Topic(in);
            }

            @Override
            public Topic[] newArray(final int size) {
                return new Topic[size];
            }
        };

        private int topicId;

        private String label;

        private String url;

        private String summary;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.topicId);
            dest.writeString(this.label);
            dest.writeString(this.url);
            dest.writeString(this.summary);
        }

        public Topic() {

        }

        /**
         * Reads one int and then three strings, matching writeToParcel.
         */
        public Topic(final Parcel in) {
            this.topicId = in.readInt();
            this.label = in.readString();
            this.url = in.readString();
            this.summary = in.readString();
        }

    }

    private String voiceId;
    private boolean feedbackDisabled;
    private ArrayList<Photo> photos;
    private long postedTime;
    private int feedbackCount;
    private int commentCount;
    private String via;
    private String body;
    private MixiPerson person;
    private FeedLevel level;
    private Topic topic;

    /**
     * Reads time, id, body, person, the two counts, via, photos, flag, level and topic. This must
     * mirror writeToParcel exactly, or every later field reads the wrong bytes.
     */
    public MixiVoice(final Parcel in) {
        this.postedTime = in.readLong();
        this.voiceId = in.readString();
        this.body = in.readString();
        this.person = in.readParcelable(MixiPerson.class.getClassLoader());
        this.commentCount = in.readInt();
        this.feedbackCount = in.readInt();
        this.via = in.readString();
        // Rebuilds the photo list with Photo.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        // The flag travels as an int, 1 for true, because writeToParcel writes it that way.
        this.feedbackDisabled = in.readInt() == 1;
        this.level = in.readParcelable(FeedLevel.class.getClassLoader());
        this.topic = in.readParcelable(Topic.class.getClassLoader());
    }

    /**
     * Private, so outside code gets instances only through the parcel constructor, CREATOR or
     * Builder.
     */
    private MixiVoice() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.postedTime);
        dest.writeString(this.voiceId);
        dest.writeString(this.body);
        dest.writeParcelable(this.person, flags);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.feedbackCount);
        dest.writeString(this.via);
        dest.writeTypedList(this.photos);
        dest.writeInt(this.feedbackDisabled ? 1 : 0);
        dest.writeParcelable(this.level, flags);
        dest.writeParcelable(this.topic, flags);
    }

    public static final Parcelable.Creator<MixiVoice> CREATOR = new Parcelable.Creator<MixiVoice>() {
        @Override
        public MixiVoice createFromParcel(final Parcel in) {
            return new MixiVoice(in);
        }

        @Override
        public MixiVoice[] newArray(final int size) {
            return new MixiVoice[size];
        }
    };

    /**
     * Throws IllegalArgumentException when the entity's object is not a voice. Throws
     * MalformedURLException when the actor's profile image URL cannot be parsed. The disabled flag
     * is the negation of canFeedback.
     */
    public static MixiVoice fromFeedEntity(final PelveTraFeedEntity entity)
            throws MalformedURLException {
        if (entity.getObject().getObjectTypeEnum() != FeedObjectType.VOICE) {
            throw new IllegalArgumentException();
        }

        // The cast relies on the VOICE check above, and the value is held as its
        // ResourceFeedObject supertype.
        final ResourceFeedObject obj = (VoiceFeedObject) entity.getObject();

        final Builder builder = new MixiVoice.Builder();
        // The id is the second '/'-separated segment of the resource id, so "x/123" gives "123".
        // An id with no '/' makes index 1 out of bounds.
        builder.setVoiceId(obj.getResourceId().split("/")[1]);
        builder.setBody(ApiTextUtil.normalize(obj.getBody()));
        builder.setPostedTime(entity.getPostedTime());
        builder.setFeedbackDisabled(!obj.getFeedback().getCanFeedback());
        builder.setFeedbackCount(obj.getFeedback().getCount());
        builder.setCommentCount(obj.getComments().getCount());
        // Via is set only when present, and the end-anchored regex removes a trailing "から".
        if (obj.getVia() != null) {
            builder.setVia(obj.getVia().replaceAll("から$", ""));
        }

        final MixiPersonCompat actor = entity.getActor();
        final MixiPerson.MixiPersonBuilder personBuilder = new MixiPerson.MixiPersonBuilder();
        personBuilder.setDisplayName(actor.getDisplayName());
        // The thumbnail URL is set only when the actor has a profile image; otherwise it stays
        // unset on the person.
        if (actor.getProfileImage() != null) {
            personBuilder.setThumbnailUrl(new URL(actor.getProfileImage().getUrl()));
        }
        personBuilder.setId(actor.getId());
        builder.setPerson(personBuilder.build());

        // Each feed image becomes a Photo with a null full URL and only its thumbnail.
        if (obj.getImages() != null) {
            for (final FeedImage image : obj.getImages()) {
                builder.addPhoto(null, image.getThumbnailUrl());
            }
        }
        builder.setLevel(entity.getLevel());
        return builder.build();
    }

    public final String getId() {
        return voiceId;
    }

    public final long getPostedTime() {
        return postedTime;
    }

    public final int getFeedbackCount() {
        return feedbackCount;
    }

    public final boolean isFeedbackDisabled() {
        return feedbackDisabled;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final String getBody() {
        return body;
    }

    public final MixiPerson getPerson() {
        return person;
    }

    /**
     * Writes directly into one private MixiVoice. Setters may be called in any order, and unset
     * fields keep Java defaults.
     */
    public static class Builder {

        private final MixiVoice voice = new MixiVoice();

        public final void setVoiceId(final String voiceId) {
            voice.voiceId = voiceId;
        }

        public final void setFeedbackDisabled(final boolean feedbackDisabled) {
            voice.feedbackDisabled = feedbackDisabled;
        }

        /**
         * Creates the photo list on first use, so a voice with no photos keeps photos null.
         */
        public final void addPhoto(final String fullUrl, final String thumbnailUrl) {
            if (voice.photos == null) {
                voice.photos = new ArrayList<MixiVoice.Photo>();
            }
            voice.photos.add(new MixiVoice.Photo(fullUrl, thumbnailUrl));
        }

        public final void setPostedTime(final long postedTime) {
            voice.postedTime = postedTime;
        }

        public final void setFeedbackCount(final int feedbackCount) {
            voice.feedbackCount = feedbackCount;
        }

        public final void setCommentCount(final int commentCount) {
            voice.commentCount = commentCount;
        }

        public final void setVia(final String via) {
            voice.via = via;
        }

        public final void setBody(final String body) {
            voice.body = body;
        }

        public final void setPerson(final MixiPerson person) {
            voice.person = person;
        }

        public final void setLevel(final FeedLevel level) {
            voice.level = level;
        }

        /**
         * Returns the same instance every time, not a copy, so setter calls made after build
         * change the voice already returned.
         */
        public final MixiVoice build() {
            return voice;
        }

    }
}
