/*
 * Represents a friend group with an id, a name and member id strings. Instances come from
 * fromJson, from the builder, from a Parcel, or from the int constructor, which makes the fixed
 * "仲良し" group with id "@topFriends". The package-private static setters let the builder write the
 * private fields. Parcel order is id, name, members.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.api.client.ApiTextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1つの友人グループの情報を管理するクラスです。
 */
public class MixiGroup implements Parcelable, Identifiable {
    /**
     * Wraps one group instance: build returns the same object every time, so later set calls
     * change a group already handed out.
     */
    public static class MixiGroupBuilder {
        private final MixiGroup group = new MixiGroup();

        public void setId(final String id) {
            MixiGroup.setId(group, id);
        }

        public void setName(final String name) {
            MixiGroup.setName(group, name);
        }

        /**
         * The given list is stored as is, not copied, so the caller and the group share it.
         */
        public void setMembers(final ArrayList members) {
            MixiGroup.setMembers(group, members);
        }

        public MixiGroup build() {
            return group;
        }
    }

    public static MixiGroup fromJson(final JSONObject json) throws JSONException {
        final MixiGroup group = new MixiGroup();
        // optString returns an empty string for a missing key, so id and name become "" rather
        // than null.
        group.id = json.optString("group_id");
        group.name = ApiTextUtil.normalize(json.optString("name"));
        group.members = new ArrayList<>();

        // A missing or non-array member list yields an empty members list instead of an exception.
        final JSONArray array = json.optJSONArray("all_member_id_list");
        final int length = (array != null) ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            final String member_id = array.getString(i);
            group.members.add(member_id);
        }
        return group;
    }

    private String id;
    private String name;
    /**
     * Starts as an empty list; setMembers may still replace it with null.
     */
    private ArrayList<String> members = new ArrayList<>();

    static void setId(final MixiGroup group, final String id) {
        group.id = id;
    }

    static void setName(final MixiGroup group, final String name) {
        group.name = name;
    }

    static void setMembers(final MixiGroup group, final ArrayList members) {
        group.members = members;
    }

    public MixiGroup() {
    }

    public final ArrayList<String> getMembers() {
        return members;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeStringList(members);
    }

    public static final Creator<MixiGroup> CREATOR = new Creator<MixiGroup>() {
        @Override
        public MixiGroup createFromParcel(final Parcel in) {
            return new MixiGroup(in);
        }

        @Override
        public MixiGroup[] newArray(final int size) {
            return new MixiGroup[size];
        }
    };

    /**
     * 「仲良し」グループを表すMixiGroupオブジェクトを生成します。引数の値は使用しません。
     */
    public MixiGroup(final int n) {
        // The argument only selects this constructor; the group gets the fixed id and name and no
        // members.
        id = "@topFriends";
        name = "仲良し";
        members = new ArrayList<>();
    }

    public MixiGroup(final Parcel in) {
        id = in.readString();
        name = in.readString();
        members = new ArrayList<>();
        // readStringList fills an existing list, so the list must be created first.
        in.readStringList(members);
    }
}
