/*
 * Abstract base for feed objects that describe a posted resource. It adds permalink, images,
 * comments, feedback, body, resource id, via, URL, posted time and level to the id and type from
 * FeedObject. Getters return the stored references as they are, and setters exist only for
 * comments, feedback, level and posted time. Parceling appends these fields after the FeedObject
 * fields in one fixed order that the Parcel constructor reads back, and every subclass then
 * appends its own fields after them.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;

import java.util.List;

import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.component.FeedLevel;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

import proguard.annotation.KeepClassMembers;

/**
 * The base class of pelvetra resource feed object.
 */
@KeepClassMembers
public abstract class ResourceFeedObject extends FeedObject {

    private String mPermalink;
    private List<FeedImage> mImages;
    private MixiCommentCollection mComments;
    private MixiFeedbackCollection mFeedback;
    private String mBody;
    private String mResourceId;
    private String mVia;
    private String mUrl;
    /**
     * Kept as a primitive long, so an unset value is 0 rather than null.
     */
    private long mPostedTime;
    private FeedLevel mLevel;

    /**
     * Constructor.
     */
    public ResourceFeedObject() {
    }

    /**
     * @return {@link ResourceFeedObject#getBody()}
     */
    public String getBody() {
        return this.mBody;
    }

    /**
     * @return {@link ResourceFeedObject#getComments()}
     */
    public MixiCommentCollection getComments() {
        return this.mComments;
    }

    /**
     * @return {@link ResourceFeedObject#getFeedback()}
     */
    public MixiFeedbackCollection getFeedback() {
        return this.mFeedback;
    }

    /**
     * @return {@link ResourceFeedObject#getImages()}
     */
    public List<FeedImage> getImages() {
        // Returns the list itself, so changes a caller makes to it are seen by this object. It can
        // also be null, which CommunicationFeedObject checks for.
        return this.mImages;
    }

    /**
     * @return {@link ResourceFeedObject#getLevel()}
     */
    public FeedLevel getLevel() {
        return this.mLevel;
    }

    /**
     * @return {@link ResourceFeedObject#getPermalink()}
     */
    public String getPermalink() {
        return this.mPermalink;
    }

    /**
     * @return {@link ResourceFeedObject#getPostedTime()}
     */
    public long getPostedTime() {
        return this.mPostedTime;
    }

    /**
     * @return {@link ResourceFeedObject#getResourceId()}
     */
    public String getResourceId() {
        return this.mResourceId;
    }

    /**
     * @return {@link ResourceFeedObject#getUrl()}
     */
    public String getUrl() {
        return this.mUrl;
    }

    /**
     * @return {@link ResourceFeedObject#getVia()}
     */
    public String getVia() {
        return this.mVia;
    }

    /**
     * @param comments {@link ResourceFeedObject#getComments()}
     */
    public void setComments(final MixiCommentCollection comments) {
        this.mComments = comments;
    }

    /**
     * @param feedback {@link ResourceFeedObject#getFeedback()}
     */
    public void setFeedback(final MixiFeedbackCollection feedback) {
        this.mFeedback = feedback;
    }

    /**
     * @param level {@link ResourceFeedObject#getLevel()}
     */
    public void setLevel(final FeedLevel level) {
        this.mLevel = level;
    }

    /**
     * @param postedTime {@link ResourceFeedObject#getPostedTime()}
     */
    public void setPostedTime(final long postedTime) {
        this.mPostedTime = postedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList records a null list as length -1, so a null image list comes back as null
        // rather than as an empty list.
        dest.writeTypedList(mImages);
        dest.writeParcelable(mComments, flags);
        dest.writeString(mPermalink);
        dest.writeParcelable(mFeedback, flags);
        dest.writeString(mBody);
        dest.writeString(mResourceId);
        dest.writeString(mVia);
        dest.writeString(mUrl);
        // Written as a raw long with no null marker, unlike the object fields around it.
        dest.writeLong(mPostedTime);
        dest.writeParcelable(mLevel, flags);
    }

    protected ResourceFeedObject(Parcel in) {
        super(in);

        // Reads follow the write order exactly: images, comments, permalink, feedback, body,
        // resource id, via, URL, posted time, level. For example, reading mPermalink before
        // mComments would misinterpret the parcel.
        mImages = in.createTypedArrayList(FeedImage.CREATOR);
        mComments = in.readParcelable(MixiCommentCollection.class.getClassLoader());
        mPermalink = in.readString();
        mFeedback = in.readParcelable(MixiFeedbackCollection.class.getClassLoader());
        mBody = in.readString();
        mResourceId = in.readString();
        mVia = in.readString();
        mUrl = in.readString();
        mPostedTime = in.readLong();
        mLevel = in.readParcelable(FeedLevel.class.getClassLoader());
    }
}
