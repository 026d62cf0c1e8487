/*
 * Describes a topic: its body text, id, a PostView with placeholder text and notice strings, and a
 * page URL. Instances are built from the four values, left empty by the no-argument constructor,
 * or read from a Parcel. That read follows the exact write order of writeToParcel, at both the
 * outer and the nested level.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VoiceTopic implements Parcelable {

    private String mBody;

    private String mId;

    private PostView mPostView;

    private String mViewPageUrl;

    public String getBody() {
        return mBody;
    }

    public String getId() {
        return mId;
    }

    public PostView getPostView() {
        return mPostView;
    }

    public String getViewPageUrl() {
        return mViewPageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Body, id, post view, page URL; the Parcel constructor reads in this same order.
        dest.writeString(this.mBody);
        dest.writeString(this.mId);
        dest.writeParcelable(this.mPostView, flags);
        dest.writeString(this.mViewPageUrl);
    }

    @SuppressWarnings("javadoc")
    public VoiceTopic() {
    }

    /**
     * Stores the arguments as given, with no null checks or copying.
     */
    @SuppressWarnings("javadoc")
    public VoiceTopic(String body, String id, PostView postView, String viewPageUrl) {
        mBody = body;
        mId = id;
        mPostView = postView;
        mViewPageUrl = viewPageUrl;
    }

    protected VoiceTopic(Parcel in) {
        this.mBody = in.readString();
        this.mId = in.readString();
        this.mPostView = in.readParcelable(PostView.class.getClassLoader());
        this.mViewPageUrl = in.readString();
    }

    public static final Creator<VoiceTopic> CREATOR = new Creator<VoiceTopic>() {
        @Override
        public VoiceTopic createFromParcel(Parcel source) {
            return new VoiceTopic(source);
        }

        @Override
        public VoiceTopic[] newArray(int size) {
            return new VoiceTopic[size];
        }
    };

    @KeepClassMembers
    public static class PostView implements Parcelable {

        private List<String> notices;

        private String placeholder;

        public List<String> getNotices() {
            return notices;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Placeholder is written before notices, the reverse of the field declarations; the
            // Parcel constructor reads placeholder first to match.
            dest.writeString(this.placeholder);
            // Pairs with createStringArrayList in the constructor. A null list is written as a
            // marker and comes back as null.
            dest.writeStringList(this.notices);
        }

        /**
         * Leaves both fields null.
         */
        public PostView() {
        }

        /**
         * The parameter order, placeholder then notices, matches the Parcel order rather than the
         * field declarations.
         */
        public PostView(String placeholder, List<String> notices) {
            this.placeholder = placeholder;
            this.notices = notices;
        }

        protected PostView(Parcel in) {
            this.placeholder = in.readString();
            this.notices = in.createStringArrayList();
        }

        public static final Creator<PostView> CREATOR = new Creator<PostView>() {
            @Override
            public PostView createFromParcel(Parcel source) {
                return new PostView(source);
            }

            @Override
            public PostView[] newArray(int size) {
                return new PostView[size];
            }
        };
    }
}
