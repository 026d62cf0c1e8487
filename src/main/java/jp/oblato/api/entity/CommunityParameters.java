/*
 * Holds paging options for community API requests and writes them into a JSON parameter object. It
 * can also be passed between Android components as a Parcelable. buildJSONParameters adds only
 * positive values, so a zero or negative limit or offset leaves the JSON unchanged.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.oblato.android.commons.collection.SequenceOrder;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティAPIのアクセス方法を指定するクラス。
 */
@KeepClassMembers
public class CommunityParameters implements Parcelable {
    static final String LIMIT_PARAM_KEY = "limit";
    static final String OFFSET_PARAM_KEY = "offset";

    /**
     * 取得する要素の最大値を指定します。0以下の場合は指定しません。
     */
    public int limit = 0;

    /**
     * 取得する要素の開始位置(0始まり)を指定します。
     */
    public int offset = 0;

    public SequenceOrder order;

    /**
     * Mutates and returns the very object passed in, so the caller's JSON gains the keys. A null
     * initialJSON fails only when limit or offset is positive; otherwise null is returned as is.
     */
    public JSONObject buildJSONParameters(final JSONObject initialJSON)
            throws JSONException {

        JSONObject json = initialJSON;

        if (limit > 0) {
            json.put(LIMIT_PARAM_KEY, limit);
        }

        // Offset 0 is the default start and is omitted like any negative value; e.g. limit 20 with
        // offset 0 yields {"limit":20}.
        if (offset > 0) {
            json.put(OFFSET_PARAM_KEY, offset);
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.limit);
        dest.writeInt(this.offset);
        dest.writeSerializable(this.order);
    }

    public CommunityParameters() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: limit, offset, then order.
     */
    public CommunityParameters(Parcel in) {
        this.limit = in.readInt();
        this.offset = in.readInt();
        this.order = (SequenceOrder) in.readSerializable();
    }

    public static final Parcelable.Creator<CommunityParameters> CREATOR = new Parcelable.Creator<CommunityParameters>() {
        @Override
        public CommunityParameters createFromParcel(Parcel source) {
            return new CommunityParameters(source);
        }

        @Override
        public CommunityParameters[] newArray(int size) {
            return new CommunityParameters[size];
        }
    };
}
