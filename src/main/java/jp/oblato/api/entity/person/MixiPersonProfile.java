/*
 * Holds a member's profile as plain strings and boxed integers and converts to and from the older
 * MixiPerson type. The MixiPerson constructor turns URLs into strings, splits the name into family
 * and given parts and stores the boolean flags as 1 or 0. toMixiPerson goes back through
 * MixiPerson.MixiPersonBuilder. The Parcel constructor and writeToParcel share one field order, so
 * a new field must go at the same place in both.
 */
package jp.oblato.api.entity.person;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.MalformedURLException;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.member.profile.lookup の返すプロフィール。
 * Gsonで読み書きできるよう、値は素の型で持つ。
 */
@KeepClassMembers
public class MixiPersonProfile implements Parcelable, JsonConvertible, MixiPersonCompat {

    private String id;
    private String platformUserId;
    private String displayName;
    private String profileUrl;
    private String thumbnailUrl;
    private String familyName;
    private String givenName;
    private String aboutMe;
    /**
     * Boxed so that a value missing from the JSON stays null; isU18 and isDisableAd treat only 1
     * as true, so null or any other number is false.
     */
    private Integer age;
    private Integer isU18;
    private Integer isDisableAd;

    /**
     * Gson用のデフォルトコンストラクタ
     */
    public MixiPersonProfile() {
    }

    /**
     * 旧キャッシュの{@link MixiPerson}から作る
     *
     * @param person 旧形式のユーザー
     */
    public MixiPersonProfile(final MixiPerson person) {
        this.id = person.getId();
        this.platformUserId = person.getPlatformUserId();
        this.displayName = person.getDisplayName();
        // The null check comes first so that toString is never called on a missing URL, which
        // stays null here.
        this.profileUrl = person.getProfileUrl() != null ? person.getProfileUrl().toString() : null;
        this.thumbnailUrl = person.getThumbnailUrl() != null ? person.getThumbnailUrl().toString() : null;
        // Without a name both parts stay null, and getName then returns null too.
        if (person.getName() != null) {
            this.familyName = person.getName().getFamilyName();
            this.givenName = person.getName().getGivenName();
        }
        this.aboutMe = person.getAboutMe();
        this.age = person.getAge();
        // Booleans are stored as 1 or 0, the form the isU18 and isDisableAd getters read back.
        this.isU18 = person.isU18() ? 1 : 0;
        this.isDisableAd = person.isDisableAd() ? 1 : 0;
    }

    protected MixiPersonProfile(final Parcel in) {
        this.id = in.readString();
        this.platformUserId = in.readString();
        this.displayName = in.readString();
        this.profileUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.familyName = in.readString();
        this.givenName = in.readString();
        this.aboutMe = in.readString();
        // readValue pairs with writeValue in writeToParcel and gives back null for a null Integer,
        // which readInt could not do.
        this.age = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isU18 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isDisableAd = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getId() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * 姓名がそろっていない場合はnull
     */
    public MixiPerson.Name getName() {
        // TextUtils.isEmpty treats null and the empty string alike, so a profile that has a family
        // name but a null given name returns null.
        if (TextUtils.isEmpty(this.familyName) || TextUtils.isEmpty(this.givenName)) {
            return null;
        }
        // Name takes the given name before the family name, the reverse of the field order.
        return new MixiPerson.Name(this.givenName, this.familyName);
    }

    /**
     * 1の場合のみ18歳未満
     */
    public boolean isU18() {
        // The null check guards the unboxing, and comparing with the int literal 1 compares by
        // value, not by reference.
        return this.isU18 != null && this.isU18 == 1;
    }

    /**
     * 1の場合のみ広告非表示
     */
    public boolean isDisableAd() {
        return this.isDisableAd != null && this.isDisableAd == 1;
    }

    /**
     * 旧形式の{@link MixiPerson}に変換する
     */
    public MixiPerson toMixiPerson() {
        final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(this.id);
        builder.setPlatformUserId(this.platformUserId);
        builder.setDisplayName(this.displayName);
        // setProfileUrl is the only builder call here inside the try. A malformed URL just leaves
        // the profile URL unset, and the rest of the conversion carries on.
        try {
            if (this.profileUrl != null) {
                builder.setProfileUrl(this.profileUrl);
            }
        } catch (final MalformedURLException e) {
            // 不正なURLは持たない
        }
        if (this.thumbnailUrl != null) {
            builder.setThumbnailUrl(this.thumbnailUrl);
        }
        builder.setFamilyName(this.familyName);
        builder.setGivenName(this.givenName);
        builder.setAboutMe(this.aboutMe);
        builder.setAge(this.age);
        // The raw Integer flags pass through as they are, so a null flag reaches the builder as
        // null rather than 0.
        builder.setIsU18(this.isU18);
        builder.setIsDisableAd(this.isDisableAd);
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeString(this.platformUserId);
        dest.writeString(this.displayName);
        dest.writeString(this.profileUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.familyName);
        dest.writeString(this.givenName);
        dest.writeString(this.aboutMe);
        // writeValue writes a type tag with each value, so a null Integer survives the round trip
        // through the Parcel constructor.
        dest.writeValue(this.age);
        dest.writeValue(this.isU18);
        dest.writeValue(this.isDisableAd);
    }

    public static final Parcelable.Creator<MixiPersonProfile> CREATOR = new Parcelable.Creator<MixiPersonProfile>() {
        @Override
        public MixiPersonProfile createFromParcel(final Parcel in) {
            return new MixiPersonProfile(in);
        }

        @Override
        public MixiPersonProfile[] newArray(final int size) {
            return new MixiPersonProfile[size];
        }
    };

    /**
     * サムネイルURLのプロフィール画像。URLがない場合はURLがnullの画像
     */
    public ProfileImage getProfileImage() {
        // Each call makes a new ProfileImage; with no thumbnail its URL is null.
        return new ProfileImage(this.thumbnailUrl);
    }
}
