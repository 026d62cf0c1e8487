/*
 * Turns one JSON lookup entry into an optional email array and an optional MixiPerson, and can
 * pass both through a Parcel. The JSON constructor copies each string of the emails array and then
 * hands the whole object to Gson for the person. The Parcel path writes and reads the person first
 * and the emails second. Either field can be null after either route.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import jp.oblato.entity.MixiPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixiPeopleLookupResult implements Parcelable {

    public static final Creator<MixiPeopleLookupResult> CREATOR = new Creator<MixiPeopleLookupResult>() {

        @Override
        public MixiPeopleLookupResult createFromParcel(Parcel source) {
            return new MixiPeopleLookupResult(source);
        }

        @Override
        public MixiPeopleLookupResult[] newArray(int size) {
            return new MixiPeopleLookupResult[size];
        }
    };
    private MixiPerson person;
    private String[] emails;

    public MixiPeopleLookupResult(Gson gson, JSONObject elm)
            throws JSONException {
        // Without an emails key the array stays null rather than empty; an empty JSON array gives
        // a zero-length array.
        if (elm.has("emails")) {
            final JSONArray mixiPeopleLookupResultArray = elm
                    .getJSONArray("emails");
            emails = new String[mixiPeopleLookupResultArray.length()];
            for (int j = 0; j < mixiPeopleLookupResultArray.length(); j++) {
                emails[j] = mixiPeopleLookupResultArray.getString(j);
            }
        }
        // For example, an object holding only the emails key has length 1 and leaves person null;
        // when Gson does run, it receives the whole object, emails key included.
        if (elm.length() > 1) {
            // キーが2つ以上あるときだけ MixiPerson として読み込む
            person = gson.fromJson(elm.toString(), MixiPerson.class);
        }

    }

    /**
     * Returns the internal array itself, so changes the caller makes to it are seen here.
     */
    public final String[] getEmails() {
        return emails;
    }

    public final MixiPerson getPerson() {
        return person;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(person, flags);
        dest.writeStringArray(emails);
    }

    public MixiPeopleLookupResult(Parcel in) {
        this.person = in.readParcelable(MixiPerson.class.getClassLoader());
        this.emails = in.createStringArray();
    }
}
