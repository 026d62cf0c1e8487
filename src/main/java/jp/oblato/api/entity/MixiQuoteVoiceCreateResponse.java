/*
 * Holds the single success flag returned after posting a voice entry, in a form that can be
 * parcelled between components as the int 1 or 0.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * mixi ボイス登録 レスポンスエンティティ.
 */
@KeepClassMembers
public class MixiQuoteVoiceCreateResponse implements Parcelable {
    private boolean result;

    /**
     * Leaves the result at false.
     */
    public MixiQuoteVoiceCreateResponse() {
    }

    /**
     * 呟きの登録result
     *
     * @return 登録result
     */
    public boolean getResult() {
        return result;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 for true and 0 for false.
        dest.writeInt(result ? 1 : 0);
    }

    public MixiQuoteVoiceCreateResponse(Parcel source) {
        // Only the exact value 1 reads back as true. Because the writer emits only 1 or 0, a round
        // trip keeps the flag unchanged.
        result = source.readInt() == 1;
    }

    public MixiQuoteVoiceCreateResponse(boolean result) {
        this.result = result;
    }

    /**
     * Parcelable Creator.
     */
    public static final Creator<MixiQuoteVoiceCreateResponse> CREATOR = new Creator<MixiQuoteVoiceCreateResponse>() {
        @Override
        public MixiQuoteVoiceCreateResponse createFromParcel(Parcel source) {
            return new MixiQuoteVoiceCreateResponse(source);
        }

        @Override
        public MixiQuoteVoiceCreateResponse[] newArray(int size) {
            return new MixiQuoteVoiceCreateResponse[size];
        }
    };
}
