/*
 * Holds one introduction: the introducing person, the relation, the comment text and whether a
 * counter introduction exists. The JSON constructor requires a from_user object with id,
 * display_name and image URL; relation is optional but, when its key exists, must be an object;
 * details and the counter flags default when missing. Any JSONException leaves the constructor
 * unchecked through sneakyThrow. Parcel order is member, relation, details, then the flag as an
 * int.
 */
package jp.oblato.api.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * メンバーの紹介に関する情報を管理するクラスです。
 */
public class MixiMemberIntroduction implements Parcelable {

    /**
     * A relation label with an id and a display name; two relations are equal only when both id
     * and name match, with null matching only null.
     */
    public static class Relation implements Parcelable {
        private String id;
        private String name;

        public Relation() {
        }

        /**
         * The id is null here, while the JSON constructor gives "" for a missing id, so a relation
         * made from a name alone never equals one parsed from JSON with the same name.
         */
        public Relation(final String name) {
            this.id = null;
            this.name = name;
        }

        public Relation(final JSONObject json) {
            // optString yields "" when id or name is missing.
            this.id = json.optString("id");
            this.name = ApiTextUtil.normalize(json.optString("name"));
        }

        /**
         * 続柄の文字列のIDを取得します。
         * 
         * @return 続柄の文字列ID
         */
        public final String getId() {
            return id;
        }

        /**
         * 続柄を表す文字列を取得します。
         * 
         * @return 続柄の文字列
         */
        public final String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<Relation> CREATOR = new Creator<Relation>() {
            @Override
            public Relation createFromParcel(final Parcel in) {
                return new Relation(in);
            }

            @Override
            public Relation[] newArray(final int size) {
                return new Relation[size];
            }
        };

        public Relation(final Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            }
            Relation that = (Relation) obj;
            if (this.id == null) {
                if (that.id != null) {
                    return false;
                }
            } else if (!this.id.equals(that.id)) {
                return false;
            }
            if (this.name == null) {
                return (that.name == null);
            }
            return this.name.equals(that.name);
        }

    }

    private MixiPerson member;
    private Relation relation;
    private String details;
    private boolean counterIntro;

    /**
     * 人物を取得します。
     * 
     * @return 人物（MixiPerson）。
     */
    public final MixiPerson getMember() {
        return this.member;
    }

    /**
     * 当オブジェクトとの続柄情報を取得します。
     * 
     * @return 続柄情報。
     */
    public final Relation getRelation() {
        return this.relation;
    }

    /**
     * 紹介コメントを取得します。
     * 
     * @return 紹介コメント
     */
    public final String getDetails() {
        return this.details;
    }

    /**
     * 逆紹介されているかを返します。
     * 
     * @return 逆紹介されている場合はtrue
     */
    public final boolean isCounterIntro() {
        return this.counterIntro;
    }

    public MixiMemberIntroduction() {
    }

    /**
     * JSONデータからオブジェクトを生成します。
     * JSONExceptionは宣言されずにそのまま呼び出し元へ送出されます。
     * 
     * @param json 紹介情報のJSON
     */
    public MixiMemberIntroduction(final JSONObject json) {
        try {
            JSONObject jo;
            // optJSONObject returns null both when from_user is absent and when it is not an
            // object; either case ends in the exception in the else branch.
            if ((jo = json.optJSONObject("from_user")) != null) {
                try {
                    final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
                    // getString throws JSONException if id, display_name or image is missing; the
                    // outer catch rethrows it unchanged.
                    builder.setId(jo.getString("id"));
                    builder.setDisplayName(ApiTextUtil.normalize(jo.getString("display_name")));
                    // new URL rejects strings without a known protocol, e.g. "img/a.png"; that
                    // MalformedURLException is wrapped in a JSONException so callers see one
                    // exception type.
                    builder.setThumbnailUrl(new URL(jo.getString("image")));
                    this.member = builder.build();
                } catch (final MalformedURLException e) {
                    final JSONException exception;
                    // JSONException gained a cause-taking constructor at API 27; below that,
                    // initCause attaches the same cause, so both branches give the same cause
                    // chain.
                    if (Build.VERSION.SDK_INT >= 27) {
                        exception = new JSONException("Malformed member thumbnail URL in JSON data", e);
                    } else {
                        // 原因付きコンストラクタが無い古いOS向け
                        exception = new JSONException("Malformed member thumbnail URL in JSON data");
                        exception.initCause(e);
                    }
                    throw exception;
                }
            } else {
                throw new JSONException("required element 'from_user' was null");
            }
            // Without the key, relation stays null; with "relation": null or a non-object value,
            // has is true, optJSONObject returns null and the constructor fails.
            if (json.has("relation")) {
                if ((jo = json.optJSONObject("relation")) != null) {
                    this.relation = new Relation(jo);
                } else {
                    throw new JSONException("required element 'relation' was null");
                }
            }
            this.details = ApiTextUtil.normalize(json.optString("details"));
            // optInt returns 0 for a missing key, so either key equal to 1 sets the flag:
            // {"has_counter_intro":1} gives true, while a value of 2 gives false.
            this.counterIntro = (json.optInt("counter_intro") == 1 || json.optInt("has_counter_intro") == 1);
        } catch (final JSONException e) {
            // sneakyThrow never returns, and the throw keyword lets the compiler see that the
            // constructor ends here.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a locally made introduction, which is never marked as a counter introduction.
     */
    public MixiMemberIntroduction(final String details, final Relation relation, final MixiPerson introducer) {
        this.member = introducer;
        this.relation = relation;
        this.details = details;
        this.counterIntro = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(member, flags);
        dest.writeParcelable(relation, flags);
        dest.writeString(details);
        // Stored as 1 or 0 and read back with == 1, so any other int would read as false.
        dest.writeInt(counterIntro ? 1 : 0);
    }

    public static final Creator<MixiMemberIntroduction> CREATOR = new Creator<MixiMemberIntroduction>() {
        @Override
        public MixiMemberIntroduction createFromParcel(final Parcel in) {
            return new MixiMemberIntroduction(in);
        }

        @Override
        public MixiMemberIntroduction[] newArray(final int size) {
            return new MixiMemberIntroduction[size];
        }
    };

    public MixiMemberIntroduction(final Parcel in) {
        member = in.readParcelable(MixiPerson.class.getClassLoader());
        relation = in.readParcelable(Relation.class.getClassLoader());
        details = in.readString();
        counterIntro = in.readInt() == 1;
    }

    /**
     * 検査例外を宣言せずにそのまま送出します。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged without
        // a throws clause; the RuntimeException return type exists only so callers can write
        // throw.
        throw (T) t;
    }

}
