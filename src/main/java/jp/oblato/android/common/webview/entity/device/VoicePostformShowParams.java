/*
 * Carries the parameters for showing the voice post form: an optional topic ID with its text, and
 * the PostView settings for the input field. Only PostView is Parcelable, so it is the one part
 * that can be put into an Intent or Bundle, while the outer class offers getters only. PostView's
 * Parcel constructor must read placeholder and then notices, the same order in which writeToParcel
 * writes them.
 */
package jp.oblato.android.common.webview.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "jp.oblato.voice.postform.show" のパラメータ。お題つきのつぶやき投稿画面を開くときはお題のID、本文、投稿欄の表示を持つ。
 */
public class VoicePostformShowParams {

    /**
     * Null when the page opens the post form without a topic.
     */
    private Integer topicId;

    /**
     * The topic text that goes with topicId; like the other getters, getTopicBody returns the
     * field as is, with no null checks.
     */
    private String topicBody;

    private PostView postView;

    public Integer getTopicId() {
        return topicId;
    }

    public String getTopicBody() {
        return topicBody;
    }

    public PostView getPostView() {
        return postView;
    }

    /**
     * 投稿欄のプレースホルダーと注意書き。
     */
    public static class PostView implements Parcelable {

        private String placeholder;

        /**
         * May be null; it is parcelled as null too.
         */
        private String[] notices;

        public PostView() {
        }

        /**
         * Reads in writeToParcel's order; swapping the two reads would take the placeholder from
         * the notices data.
         */
        protected PostView(Parcel in) {
            placeholder = in.readString();
            notices = in.createStringArray();
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public String[] getNotices() {
            return notices;
        }

        public void setNotices(String[] notices) {
            this.notices = notices;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(placeholder);
            dest.writeStringArray(notices);
        }

        public static final Parcelable.Creator<PostView> CREATOR = new Parcelable.Creator<PostView>() {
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
