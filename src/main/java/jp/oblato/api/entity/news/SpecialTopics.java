/*
 * Holds one special-topics feature: its name as plain text and as HTML, a link, a cover image URL,
 * an id, an ended flag and the list of NewsEntity articles. Fields are only read through getters.
 * The no-argument constructor leaves every field at its default of null, 0 or false. writeToParcel
 * and the Parcel constructor must visit the seven fields in one fixed order.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * 特集トピックス
 */
@KeepClassMembers
public class SpecialTopics implements Parcelable {

    /**
     * 特集トピックスの詳細ページの画面詳細リンク
     */
    private String mViewSpecialTopicsUrl;
    /**
     * 特集トピックス名HTML
     */
    private String mSpecialTopicsNameHtml;
    /**
     * 特集トピックスの記事一覧
     */
    private List<NewsEntity> mArticleList;
    /**
     * 特集トピックスのカバー画像
     */
    private String mCoverImageUrl;
    /**
     * 特集トピックスID
     */
    private int mSpecialTopicsId;
    /**
     * 終了フラグ（終了している場合に、true）
     */
    private boolean mIsGraveTopics;
    /**
     * 特集トピックス名
     */
    private String mSpecialTopicsName;

    /**
     * 特集トピックスの記事一覧を取得する
     *
     * @return 特集トピックスの記事一覧
     */
    public List<NewsEntity> getArticleList() {
        return mArticleList;
    }

    /**
     * 特集トピックスのカバー画像を取得する
     *
     * @return 特集トピックスのカバー画像URL
     */
    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    /**
     * 特集トピックスIDを取得する
     *
     * @return 特集トピックスID
     */
    public int getSpecialTopicsId() {
        return mSpecialTopicsId;
    }

    /**
     * 特集トピックス名を取得する
     *
     * @return 特集トピックス名（テキスト）
     */
    public String getSpecialTopicsName() {
        return mSpecialTopicsName;
    }

    /**
     * 特集トピックス名HTMLを取得する
     *
     * @return 特集トピックス名HTML
     */
    public String getSpecialTopicsNameHtml() {
        return mSpecialTopicsNameHtml;
    }

    /**
     * 特集トピックスの詳細ページの画面詳細リンクを取得する
     *
     * @return 特集トピックの詳細ページの画面詳細リンク
     */
    public String getViewSpecialTopicsUrl() {
        return mViewSpecialTopicsUrl;
    }

    /**
     * 終了か否か判別する
     *
     * @return true：終了（終了している場合に、true）
     */
    public boolean isGraveTopics() {
        return mIsGraveTopics;
    }

    // ---------------------------------------------------------------------------------------------
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    public static final Creator<SpecialTopics> CREATOR =
            new Creator<SpecialTopics>() {
                @Override
                public SpecialTopics createFromParcel(Parcel source) {
                    return new SpecialTopics(source);
                }

                @Override
                public SpecialTopics[] newArray(int size) {
                    return new SpecialTopics[size];
                }
            };

    /**
     * Leaves the list null, so getArticleList returns null on an instance built this way.
     */
    public SpecialTopics() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mViewSpecialTopicsUrl);
        dest.writeString(this.mSpecialTopicsNameHtml);
        // writeList records each element's type with its value, so every element must be a type
        // that Parcel can write.
        dest.writeList(this.mArticleList);
        dest.writeString(this.mCoverImageUrl);
        dest.writeInt(this.mSpecialTopicsId);
        // The boolean is sent as an int, 1 for true and 0 for false, because it is read back by
        // comparing it with 1.
        dest.writeInt(this.mIsGraveTopics ? 1 : 0);
        dest.writeString(this.mSpecialTopicsName);
    }

    protected SpecialTopics(Parcel in) {
        this.mViewSpecialTopicsUrl = in.readString();
        this.mSpecialTopicsNameHtml = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is created first. The
        // NewsEntity class loader lets the elements' classes be found.
        this.mArticleList = new ArrayList<>();
        in.readList(this.mArticleList, NewsEntity.class.getClassLoader());
        this.mCoverImageUrl = in.readString();
        this.mSpecialTopicsId = in.readInt();
        // Any value other than 1 reads as false.
        this.mIsGraveTopics = in.readInt() == 1;
        this.mSpecialTopicsName = in.readString();
    }
}
