/*
 * Parcelable profile of a user with an id, names, demographic details, free-text fields and a
 * follower count. It is built through setters or from a Parcel. Equality and hash code depend only
 * on the id, so two instances with the same id count as the same person whatever their other
 * fields hold. writeToParcel and the Parcel constructor handle sixteen fields in one fixed order.
 */
package jp.oblato.android.platform.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.compare.ObjectUtils;

@Deprecated
public class Person implements Parcelable {

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {

        @Override
        public Person createFromParcel(final Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(final int size) {
            return new Person[size];
        }
    };

    private String id;
    private String name;
    private String screenName;
    private String gender;
    private String displayName;
    private String birthday;
    private String region;
    private String bloodType;
    private String hometown;
    /**
     * These three boxed numbers may be null, meaning no value, unlike followerCount, which
     * defaults to 0.
     */
    private Integer age;
    private Integer weight;
    private Integer height;
    private String occupation;
    private String location;
    private String introduction;
    private int followerCount;

    public Person() {
    }

    public final void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public final void setRegion(final String region) {
        this.region = region;
    }

    public final String getLocation() {
        return this.location;
    }

    public final Integer getHeight() {
        return this.height;
    }

    public final Integer getWeight() {
        return this.weight;
    }

    public final Integer getAge() {
        return this.age;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Person)) {
            return false;
        }
        final Person another = (Person) o;
        // Only the ids are compared; the handling of null ids is left to
        // ObjectUtils.equalsNullSafe.
        return ObjectUtils.equalsNullSafe(this.id, another.id);
    }

    public final String getIntroduction() {
        return this.introduction;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getHometown() {
        return this.hometown;
    }

    @Override
    public final int hashCode() {
        // A null id hashes to 0, and equal ids give equal hashes, which matches the id-only
        // equals.
        return this.id == null ? 0 : this.id.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getScreenName() {
        return this.screenName;
    }

    public final int getFollowerCount() {
        return this.followerCount;
    }

    public final String getOccupation() {
        return this.occupation;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setLocation(final String location) {
        this.location = location;
    }

    /**
     * setAge, setAgeInteger and setAgeBoxed all assign the same age field, so whichever is called
     * last wins.
     */
    public final void setAge(final Integer age) {
        this.age = age;
    }

    public final void setAgeInteger(final Integer age) {
        this.age = age;
    }

    public final void setAgeBoxed(final Integer age) {
        this.age = age;
    }

    public final void setIntroduction(final String introduction) {
        this.introduction = introduction;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.screenName);
        dest.writeString(this.gender);
        dest.writeString(this.displayName);
        dest.writeString(this.birthday);
        dest.writeString(this.region);
        dest.writeString(this.bloodType);
        dest.writeString(this.hometown);
        // writeValue is used for the Integer fields because it writes a type tag and can therefore
        // carry null, which writeInt cannot.
        dest.writeValue(this.age);
        dest.writeValue(this.weight);
        dest.writeValue(this.height);
        dest.writeString(this.occupation);
        dest.writeString(this.location);
        dest.writeString(this.introduction);
        dest.writeInt(this.followerCount);
    }

    public final void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public Person(final Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.screenName = in.readString();
        this.gender = in.readString();
        this.displayName = in.readString();
        this.birthday = in.readString();
        this.region = in.readString();
        this.bloodType = in.readString();
        this.hometown = in.readString();
        // Integer's loader is the bootstrap loader, which is enough for readValue to restore boxed
        // Integer values.
        final ClassLoader classLoader = Integer.class.getClassLoader();
        // Each cast yields null when the writer stored null for that field.
        this.age = (Integer) in.readValue(classLoader);
        this.weight = (Integer) in.readValue(classLoader);
        this.height = (Integer) in.readValue(classLoader);
        this.occupation = in.readString();
        this.location = in.readString();
        this.introduction = in.readString();
        // followerCount comes last on both sides. A field added to one method must be added at the
        // matching position in the other.
        this.followerCount = in.readInt();
    }

    public final void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

}
