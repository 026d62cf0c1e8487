/*
 * Parcelable pair of a profile image and its feedback, with three predicates read from the image.
 * isPublic needs a non-placeholder image visible to everyone, isShareable a non-placeholder image
 * not visible to everyone, and isCommentable a non-placeholder self-only image. A null image or a
 * placeholder makes each predicate return false.
 */
package jp.oblato.android.profile.image;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;

/**
 * プロフィール画像の情報と、そのフィードバック情報を1つにまとめたデータ構造。
 */
public class MixiFeedbackableProfileImage implements Parcelable {

    private MixiProfileImage profileImage;

    private MixiProfileImageFeedback feedback;

    public MixiFeedbackableProfileImage(
            final MixiProfileImage newProfileImage, final MixiProfileImageFeedback feedback) {
        this.profileImage = newProfileImage;
        this.feedback = feedback;
    }

    public final MixiProfileImageFeedback getFeedback() {
        return feedback;
    }

    public final MixiProfileImage getProfileImage() {
        return profileImage;
    }

    public final boolean isPublic() {
        return profileImage == null
                ? false
                : !profileImage.isPlaceholder() && profileImage.isEveryone();
    }

    /**
     * For a non-null, non-placeholder image exactly one of isPublic and isShareable is true, since
     * they test opposite values of isEveryone.
     */
    public final boolean isShareable() {
        return profileImage == null
                ? false
                : !profileImage.isPlaceholder() && !profileImage.isEveryone();
    }

    public final boolean isCommentable() {
        return profileImage == null
                ? false
                : !profileImage.isPlaceholder() && profileImage.isSelfOnly();
    }

    //CHECKSTYLE:OFF
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image is written before the feedback, and the Parcel constructor reads them in that
        // same order; the two orders must stay in step.
        dest.writeParcelable(profileImage, flags);
        dest.writeParcelable(feedback, flags);
    }

    MixiFeedbackableProfileImage(Parcel in) {
        this.profileImage = in.readParcelable(MixiProfileImage.class.getClassLoader());
        this.feedback = in.readParcelable(MixiProfileImageFeedback.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MixiFeedbackableProfileImage> CREATOR =
            new Parcelable.Creator<MixiFeedbackableProfileImage>() {
                @Override
                public MixiFeedbackableProfileImage createFromParcel(Parcel source) {
                    return new MixiFeedbackableProfileImage(source);
                }

                @Override
                public MixiFeedbackableProfileImage[] newArray(int size) {
                    return new MixiFeedbackableProfileImage[size];
                }
            };
    //CHECKSTYLE:ON

}
