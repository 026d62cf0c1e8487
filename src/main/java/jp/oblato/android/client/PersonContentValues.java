/*
 * Builds the ContentValues for updating a stored person row, containing only the columns whose
 * values differ from the freshly fetched person. Scalar fields are compared between the two
 * MixiPerson objects. List fields and extras are serialized to JSON and compared with the raw
 * strings in the cursor row, so the cursor must sit on the same row that produced current.
 * queryByColumn is the equality lookup that finds such a row.
 */
package jp.oblato.android.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.compare.ObjectUtils;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personをsaveする際に
 * 前回の差分のみ作成.
 */
 public class PersonContentValues {

     /**
      * 2つのPersonの差分を作成する.
      * @return ContentValues
      */
     public static ContentValues diffValues(MixiPerson current, MixiPerson mixiPerson, Cursor cursor) {
         // An empty result tells the caller that nothing needs updating.
         ContentValues values = new ContentValues();
         if (!ObjectUtils.equalsNullSafe(current.getDisplayName(), mixiPerson.getDisplayName())) {
             values.put("display_name", mixiPerson.getDisplayName());
         }
         // URLs are stored in external string form. A change to null clears the column.
         if (!ObjectUtils.equalsNullSafe(current.getProfileUrl(), mixiPerson.getProfileUrl())) {
             if (mixiPerson.getProfileUrl() != null) {
                 values.put("profile_url", mixiPerson.getProfileUrl().toExternalForm());
             } else {
                 values.putNull("profile_url");
             }
         }
         // Both getProfileImage results are dereferenced without a check, so each person needs a
         // non-null profile image object.
         if (!ObjectUtils.equalsNullSafe(
                 current.getProfileImage().getUrl(), mixiPerson.getProfileImage().getUrl())) {
             if (mixiPerson.getProfileImage().getUrl() != null) {
                 String thumbnailUrl = null;
                 try {
                     // The URL is parsed only to normalize it. A malformed string leaves
                     // thumbnailUrl null, which clears the column rather than storing the raw
                     // text.
                     thumbnailUrl = new URL(mixiPerson.getProfileImage().getUrl()).toExternalForm();
                 } catch (MalformedURLException e) {
                 }
                 values.put("thumbnail_url", thumbnailUrl);
             } else {
                 values.putNull("thumbnail_url");
             }
         }
         if (!ObjectUtils.equalsNullSafe(current.getGender(), mixiPerson.getGender())) {
             if (mixiPerson.getGender() != null) {
                 // Enum-like fields are stored by getPermanentValue, and a change to null clears
                 // the column.
                 values.put("gender", mixiPerson.getGender().getPermanentValue());
             } else {
                 values.putNull("gender");
             }
         }
         if (!ObjectUtils.equalsNullSafe(current.getOccupation(), mixiPerson.getOccupation())) {
             values.put("occupation", mixiPerson.getOccupation());
         }
         if (!ObjectUtils.equalsNullSafe(current.getAboutMe(), mixiPerson.getAboutMe())) {
             values.put("about_me", mixiPerson.getAboutMe());
         }
         if (!ObjectUtils.equalsNullSafe(current.getBloodType(), mixiPerson.getBloodType())) {
             if (mixiPerson.getBloodType() != null) {
                 values.put("blood_type", mixiPerson.getBloodType().getPermanentValue());
             } else {
                 values.putNull("blood_type");
             }
         }
         if (current.getLastLogin() != mixiPerson.getLastLogin()) {
             values.put("last_login", mixiPerson.getLastLogin());
         }
         MixiPerson.Name currentName = current.getName();
         MixiPerson.Name mixiPersonName = mixiPerson.getName();
         // A name that became null is not written, so the stored name stays. Only a changed
         // non-null name is saved, as Gson JSON.
         if (!ObjectUtils.equalsNullSafe(currentName, mixiPersonName)) {
             if (mixiPersonName != null) {
                 String json = MixiGraphProvider.GSON.toJson(mixiPersonName);
                 values.put("name", json);
             }
         }


         // Each birthday part is compared and written on its own, so a changed day alone updates
         // only birthday_greg_day. Both Birthday objects must be non-null.
         MixiPerson.Birthday currentBirthday = current.getBirthday();
         MixiPerson.Birthday mixiPersonBirthday = mixiPerson.getBirthday();
         if (!ObjectUtils.equalsNullSafe(currentBirthday.getGregorianYear(), mixiPersonBirthday.getGregorianYear())) {
             if (mixiPersonBirthday.getGregorianYear() != null) {
                 values.put("birthday_greg_year", mixiPersonBirthday.getGregorianYear());
             } else {
                 values.putNull("birthday_greg_year");
             }
         }
         if (!ObjectUtils.equalsNullSafe(currentBirthday.getGregorianMonth(), mixiPersonBirthday.getGregorianMonth())) {
             if (mixiPersonBirthday.getGregorianMonth() != null) {
                 values.put("birthday_greg_month", mixiPersonBirthday.getGregorianMonth());
             } else {
                 values.putNull("birthday_greg_month");
             }
         }
         if (!ObjectUtils.equalsNullSafe(currentBirthday.getGregorianDay(), mixiPersonBirthday.getGregorianDay())) {
             if (mixiPersonBirthday.getGregorianDay() != null) {
                 values.put("birthday_greg_day", mixiPersonBirthday.getGregorianDay());
             } else {
                 values.putNull("birthday_greg_day");
             }
         }

         // Lists are compared as JSON text against the stored column, not against current. A null
         // list on the new person skips the column, keeping the stored value. An empty list
         // serializes to [] and replaces any differing stored text.
         if (mixiPerson.getOrganizations() != null) {
             List<MixiPerson.Organization> organizations = mixiPerson.getOrganizations();
             String json;
             if (organizations == null) {
                 json = null;
             } else {
                 json = MixiGraphProvider.GSON.toJson(organizations);
             }
             // getColumnIndexOrThrow throws if the cursor lacks this column. queryByColumn uses a
             // null projection, which returns all columns.
             String currentJson = cursor.getString(cursor.getColumnIndexOrThrow("organizations"));
             if (!ObjectUtils.equalsNullSafe(currentJson, json)) {
                 values.put("organizations", json);
             }
         }
         if (mixiPerson.getInterests() != null) {
             List<MixiPerson.Interest> interests = mixiPerson.getInterests();
             String json;
             if (interests == null) {
                 json = null;
             } else {
                 json = MixiGraphProvider.GSON.toJson(interests);
             }
             String currentJson = cursor.getString(cursor.getColumnIndexOrThrow("interests"));
             if (!ObjectUtils.equalsNullSafe(currentJson, json)) {
                 values.put("interests", json);
             }
         }

         if (mixiPerson.getAddresses() != null) {
             List<MixiPerson.Address> addresses = mixiPerson.getAddresses();
             String json;
             if (addresses == null) {
                 json = null;
             } else {
                 json = MixiGraphProvider.GSON.toJson(addresses);
             }
             String currentJson = cursor.getString(cursor.getColumnIndexOrThrow("addresses"));
             if (!ObjectUtils.equalsNullSafe(currentJson, json)) {
                 values.put("addresses", json);
             }
         }

         // Same rule as the lists above: a null value keeps the stored JSON, and any other value
         // is written when its JSON text differs.
         if (mixiPerson.getFavoriteThings() != null) {
             String json;
             json = MixiGraphProvider.GSON.toJson(mixiPerson.getFavoriteThings());
             String currentJson = cursor.getString(cursor.getColumnIndexOrThrow("favorite_things"));
             if (!ObjectUtils.equalsNullSafe(currentJson, json)) {
                 values.put("favorite_things", json);
             }
         }

         // extras is rebuilt from status alone. With a null status, extrasString stays null and
         // any non-null stored extras is cleared. Otherwise it becomes a JSON object whose status
         // entry holds the Gson string of the status.
         JSONObject extras = new JSONObject();
         if (mixiPerson.getStatus() != null) {
             try {
                 extras.put("status", MixiGraphProvider.GSON.toJson(mixiPerson.getStatus()));
             } catch (JSONException e) {
             }
         }
         String extrasString = null;
         if (extras.length() > 0) {
             extrasString = extras.toString();
         }
         if (!ObjectUtils.equalsNullSafe(cursor.getString(cursor.getColumnIndexOrThrow("extras")), extrasString)) {
             values.put("extras", extrasString);
         }

         return values;
     }

     /**
      * Selects all columns of rows at baseUri where the named column equals value. The column name
      * is joined into the selection text, while the value is passed as a bound argument.
      */
     public static Cursor queryByColumn(String column, String value, ContentResolver resolver, Uri baseUri) {
         return resolver.query(baseUri, null, column + "=?", new String[] {value}, null);
     }
}
