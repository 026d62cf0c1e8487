/*
 * Parcelable that pairs a check-in with its map position and two bitmaps. It builds a map marker
 * and lets a check-in be matched again by id. The marker's snippet holds the check-in id, which
 * ties a marker back to its item. Parcelling writes the four fields in a fixed order, and the
 * Parcel constructor reads them back in that same order; CREATOR comes from
 * CheckinMarkerItemCreator.
 */
package jp.oblato.android.app.checkin;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.oblato.api.entity.MixiCheckin;

import proguard.annotation.KeepClassMemberNames;

/**
 * {@link #getMarkerOptions}メソッドで作成するMarkerに対応するチェックイン情報をラップするオブジェクト。
 */
@KeepClassMemberNames
public class CheckinMarkerItem implements Parcelable {

    /** マップと組み合わせるマーカーに必要な位置情報 */
    private LatLng mLatLng;

    /** プロフィールアイコン */
    private Bitmap mProfileIcon;

    /** サムネイルイメージ */
    private Bitmap mThumbnailImage;

    /** 保持するチェックイン情報 */
    private MixiCheckin mMixiCheckin;

    /** ParcelableのCreator */
    public static final Creator<CheckinMarkerItem> CREATOR = new CheckinMarkerItemCreator();

    /** コンストラクタ */
    public CheckinMarkerItem(final MixiCheckin mixiCheckin, final LatLng latLng,
            final Bitmap profileIcon, final Bitmap thumbnailImage) {
        this.mMixiCheckin = mixiCheckin;
        this.mLatLng = latLng;
        this.mProfileIcon = profileIcon;
        this.mThumbnailImage = thumbnailImage;
    }

    /** コンストラクタ */
    public CheckinMarkerItem(Parcel source) {
        // アプリのクラスを復元できるよう、このクラスのクラスローダーを使用する
        final ClassLoader classLoader = CheckinMarkerItem.class.getClassLoader();
        // The read order must match writeToParcel (check-in, position, profile icon, thumbnail),
        // or each field receives the wrong object.
        this.mMixiCheckin = source.readParcelable(classLoader);
        this.mLatLng = source.readParcelable(classLoader);
        this.mProfileIcon = source.readParcelable(classLoader);
        this.mThumbnailImage = source.readParcelable(classLoader);
    }

    public MarkerOptions getMarkerOptions() {
        MarkerOptions options = new MarkerOptions().position(mLatLng);
        // Requires a non-null check-in; the snippet carries its id so a tapped marker can be
        // matched to this item.
        options.snippet(this.mMixiCheckin.checkinId);
        return options;
    }

    /** 指定されたチェックインIDを保持するオブジェクトと合致するか。 */
    public boolean doesCheckinItemMatch(final String checkinId) {
        // Throws if the held check-in's id is null; a null argument just gives false.
        return this.mMixiCheckin.checkinId.equals(checkinId);
    }

    /** 保持するチェックイン情報を取得 */
    public MixiCheckin getCheckinInfo() {
        return mMixiCheckin;
    }

    /** プロフィールアイコンを取得 */
    public Bitmap getProfileIcon() {
        return this.mProfileIcon;
    }

    /** サムネイルイメージを取得 */
    public Bitmap getThumbnailImage() {
        return this.mThumbnailImage;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null fields, and the constructor reads them back as null.
        dest.writeParcelable(this.mMixiCheckin, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.mLatLng, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.mProfileIcon, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.mThumbnailImage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
}
