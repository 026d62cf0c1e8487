/*
 * Wraps an optional ad record and native ad so that an ad can occupy a slot in a news entity list
 * as a NewsEntity.
 */
package jp.oblato.android.app.home.news.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.ads.nativead.NativeAd

import jp.oblato.api.entity.MixiAds
import jp.oblato.api.entity.news.NewsEntity

data class GoogleAdNewsEntity(
    val ad: MixiAds?,
    val nativeAd: NativeAd?,
) : NewsEntity() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleAdNewsEntity> = object : Parcelable.Creator<GoogleAdNewsEntity> {
            // Reads nothing from the parcel and returns both fields as null, so ad content is lost
            // when the entity is parceled.
            override fun createFromParcel(source: Parcel): GoogleAdNewsEntity {
                return GoogleAdNewsEntity(null, null)
            }

            override fun newArray(size: Int): Array<GoogleAdNewsEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
