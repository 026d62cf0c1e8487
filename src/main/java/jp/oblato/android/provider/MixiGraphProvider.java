/*
 * Caches people, friend groups and group membership from a social graph service in a local SQLite
 * database and serves them through content URIs. A UriMatcher maps each URI shape to a code, and
 * getTableName, buildSelection and getType turn that code into a table, a WHERE clause and a MIME
 * type for query, insert, update and delete. The static helpers toContentValues and cursorToPerson
 * convert a MixiPerson to and from a person row, storing nested values such as name, lists and
 * status as JSON through the shared GSON instance. Writes run in a transaction and then notify
 * observers of the URI, which query registers on each cursor it returns.
 */
package jp.oblato.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;


import app.database.CursorUtils;
import app.database.DatabaseUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import jp.oblato.android.commons.gson.EnumAdapterFactory;
import jp.oblato.android.commons.gson.FieldNamingPolicy;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentProvider for Graph API.
 */
public class MixiGraphProvider extends ContentProvider
{

    /**
     * Base URI of the provider; its authority is the one registered in URI_MATCHER, and clearAll
     * appends group and person to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.oblato.android.provider.mixigraphprovider");

    /**
     * Maps incoming URIs to the CODE_ constants below; it is filled once in the static block, and
     * every CRUD method switches on its result. A '#' segment matches only digits, so item codes
     * always carry a numeric id that ContentUris.parseId can read.
     */
    private static final UriMatcher URI_MATCHER;

    private static final int CODE_GROUP_ITEM = 3;

    private static final int CODE_GROUP = 4;

    private static final int CODE_GROUP_MEMBER = 5;

    /**
     * For group/#/member/# the first number is the friend_group row id and the last is the person
     * row id, matched against person_pid.
     */
    private static final int CODE_GROUP_MEMBER_ITEM = 6;

    private static final int CODE_PERSON = 2;

    private static final int CODE_PERSON_ITEM = 1;

    /**
     * Shared Gson used both to write and to read the JSON text columns, so values written by
     * toContentValues are decoded by cursorToPerson with the same naming strategy and enum
     * adapter.
     */
    public static final Gson GSON;
    static
    {
        // NO_MATCH makes match() return -1 for unregistered URIs, which every switch sends to its
        // default branch and an IllegalArgumentException.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "person", CODE_PERSON);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "person/#", CODE_PERSON_ITEM);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "group", CODE_GROUP);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "group/#", CODE_GROUP_ITEM);
        // For group/7/member the path segments are group, 7, member, so segment 1 is the group row
        // id; insert and buildSelection read it from there.
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "group/#/member", CODE_GROUP_MEMBER);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixigraphprovider", "group/#/member/#", CODE_GROUP_MEMBER_ITEM);

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingStrategy(FieldNamingPolicy.MIXI_JAVA);
        gsonBuilder.registerTypeAdapterFactory(EnumAdapterFactory.LOWER_CASE);
        GSON = gsonBuilder.create();
    }

    /**
     * Created in onCreate; every query, insert, update and delete opens the database through it.
     */
    private DatabaseHelper dbHelper;

    public MixiGraphProvider()
    {
    }

    /**
     * Owns the schema: person, friend_group, and group_people, which links a group row to a person
     * row by their local _id values.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper
    {
        private static void createTables(final SQLiteDatabase db)
        {
            // person is keyed locally by _id but is also unique on id and platform_user_id, so
            // inserting a second row with either value already present makes insertOrThrow throw.
            // The name, organizations, interests, addresses, favorite_things and extras columns
            // hold JSON text.
            db.execSQL("CREATE TABLE person ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "id text not null,"
                    + "platform_user_id text not null,"
                    + "display_name text not null,"
                    + "profile_url text,"
                    + "thumbnail_url text,"
                    + "name text,"
                    + "gender text,"
                    + "birthday_greg_year integer,"
                    + "birthday_greg_month integer,"
                    + "birthday_greg_day integer,"
                    + "organizations text,"
                    + "occupation text,"
                    + "about_me text,"
                    + "blood_type text," /* Blood Type */
                    + "interests text,"
                    + "addresses text,"
                    + "favorite_things text,"
                    + "last_login integer,"
                    + "extras text,"
                    + "UNIQUE (id),"
                    + "UNIQUE (platform_user_id))");

            // Index on display_name for sorting person lists by name.
            db.execSQL("CREATE INDEX default_sort ON person (display_name)");

            db.execSQL("CREATE TABLE friend_group ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "id text not null,"
                    + "title text not null,"
                    + "UNIQUE (id))");

            // The pair (group_pid, person_pid) is unique, so the same person cannot be linked to
            // one group twice.
            db.execSQL("CREATE TABLE group_people ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "group_pid integer not null,"
                    + "person_pid integer not null,"
                    + "person_id text not null,"
                    + "UNIQUE (group_pid,person_pid))");
        }

        @Override
        public final void onCreate(final SQLiteDatabase db)
        {
            createTables(db);
        }

        @Override
        public final void onDowngrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion)
        {
            // Any version change, down or up, drops all three tables and recreates them empty, so
            // cached data is discarded rather than migrated; the link table goes first.
            sqLiteDatabase.execSQL("DROP TABLE group_people");
            sqLiteDatabase.execSQL("DROP TABLE friend_group");
            sqLiteDatabase.execSQL("DROP TABLE person");
            createTables(sqLiteDatabase);
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            // Same drop-and-recreate as onDowngrade: no migration step keeps old rows.
            db.execSQL("DROP TABLE group_people");
            db.execSQL("DROP TABLE friend_group");
            db.execSQL("DROP TABLE person");
            createTables(db);
        }

        public DatabaseHelper(final Context context, final String name,
                final SQLiteDatabase.CursorFactory factory, final int version)
        {
            super(context, name, factory, version);
        }
    }

    /**
     * Builds the column values for one person row. Most scalar columns are set explicitly to NULL
     * when the field is null, so an update with these values clears stale data; the birthday
     * columns, name, the three list columns and extras are left out of the map entirely when their
     * source is null, so an update keeps the old values there.
     */
    public static ContentValues toContentValues(final MixiPerson person)
    {
        final ContentValues values = new ContentValues();

        if (null != person.getId())
        {
            values.put("id", person.getId());
        }
        else
        {
            values.putNull("id");
        }

        if (null != person.getPlatformUserId())
        {
            values.put("platform_user_id", person.getPlatformUserId());
        }
        else
        {
            values.putNull("platform_user_id");
        }

        if (null != person.getDisplayName())
        {
            values.put("display_name", person.getDisplayName());
        }
        else
        {
            values.putNull("display_name");
        }

        // getProfileUrl returns a URL object, stored as its external string form.
        final String profile_url = null != person.getProfileUrl() ? person.getProfileUrl().toExternalForm() : null;
        if (null != profile_url)
        {
            values.put("profile_url", profile_url);
        }
        else
        {
            values.putNull("profile_url");
        }

        String thumbnail_url = null;
        try
        {
            // The image URL string is parsed as a URL only to check it; a malformed one is stored
            // as NULL instead of failing the whole conversion.
            thumbnail_url = new URL(person.getProfileImage().getUrl()).toExternalForm();
        }
        catch (final MalformedURLException e)
        {
            thumbnail_url = null;
        }
        if (null != thumbnail_url)
        {
            values.put("thumbnail_url", thumbnail_url);
        }
        else
        {
            values.putNull("thumbnail_url");
        }

        final MixiPerson.Gender gender = person.getGender();
        if (null != gender)
        {
            // Enums are stored by their permanent value, which cursorToPerson maps back with
            // fromPermanentValue.
            values.put("gender", gender.getPermanentValue());
        }
        else
        {
            values.putNull("gender");
        }

        // The three birthday parts are written only when a Birthday exists; each part may be null
        // on its own, e.g. a birthday with no year stores NULL in birthday_greg_year and numbers
        // in month and day.
        final MixiPerson.Birthday birthday = person.getBirthday();
        if (null != birthday)
        {
            final Integer gregYear = birthday.getGregorianYear();
            if (null != gregYear)
            {
                values.put("birthday_greg_year", gregYear);
            }
            else
            {
                values.putNull("birthday_greg_year");
            }
            final Integer gregMonth = birthday.getGregorianMonth();
            if (null != gregMonth)
            {
                values.put("birthday_greg_month", gregMonth);
            }
            else
            {
                values.putNull("birthday_greg_month");
            }
            final Integer gregDay = birthday.getGregorianDay();
            if (null != gregDay)
            {
                values.put("birthday_greg_day", gregDay);
            }
            else
            {
                values.putNull("birthday_greg_day");
            }
        }

        final String occupation = person.getOccupation();
        if (null != occupation)
        {
            values.put("occupation", occupation);
        }
        else
        {
            values.putNull("occupation");
        }

        final String aboutMe = person.getAboutMe();
        if (null != aboutMe)
        {
            values.put("about_me", aboutMe);
        }
        else
        {
            values.putNull("about_me");
        }

        final MixiPerson.BloodType bloodType = person.getBloodType();
        if (null != bloodType)
        {
            values.put("blood_type", bloodType.getPermanentValue());
        }
        else
        {
            values.putNull("blood_type");
        }

        // last_login is written as given and read back with getInt.
        values.put("last_login", person.getLastLogin());

        final MixiPerson.Name name = person.getName();
        if (null != name)
        {
            // Name is stored as a Gson JSON object and parsed back to MixiPerson.Name in
            // cursorToPerson.
            values.put("name", GSON.toJson(name));
        }

        // The list columns are written only when the list is present; inside this check the list
        // is non-null, so its Gson JSON array is what gets stored.
        if (person.getOrganizations() != null)
        {
            final List<MixiPerson.Organization> organizations = person.getOrganizations();
            final String jsonOrg = organizations == null ? null : GSON.toJson(organizations);
            if (null != jsonOrg)
            {
                values.put("organizations", jsonOrg);
            }
            else
            {
                values.putNull("organizations");
            }
        }

        if (person.getInterests() != null)
        {
            final List<MixiPerson.Interest> organizations = person.getInterests();
            final String jsonOrg = organizations == null ? null : GSON.toJson(organizations);
            if (null != jsonOrg)
            {
                values.put("interests", jsonOrg);
            }
            else
            {
                values.putNull("interests");
            }
        }

        if (person.getAddresses() != null)
        {
            final List<MixiPerson.Address> addresses = person.getAddresses();
            final String jsonAddr = addresses == null ? null : GSON.toJson(addresses);
            if (null != jsonAddr)
            {
                values.put("addresses", jsonAddr);
            }
            else
            {
                values.putNull("addresses");
            }
        }

        // favorite_things is always written, as the Gson JSON for whatever getFavoriteThings
        // returns.
        final String jsonFavThings = GSON.toJson(person.getFavoriteThings());
        if (null != jsonFavThings)
        {
            values.put("favorite_things", jsonFavThings);
        }
        else
        {
            values.putNull("favorite_things");
        }

        // extras is a JSON object whose status member is itself a JSON string produced by Gson, so
        // reading it back needs two parses; a JSONException leaves extras out of the map.
        if (person.getStatus() != null)
        {
            try
            {
                JSONObject extrasObj = new JSONObject();
                extrasObj.put("status", GSON.toJson(person.getStatus()));
                final String extras = extrasObj.toString();
                if (null != extras)
                {
                    values.put("extras", extras);
                }
                else
                {
                    values.putNull("extras");
                }
            }
            catch (org.json.JSONException e)
            {
            }
        }

        return values;
    }

    /**
     * Builds a MixiPerson from the cursor's current row by column name, so it works with any
     * projection: columns not present are never set, and columns it does not know, such as _id,
     * are ignored.
     */
    public static MixiPerson cursorToPerson(final Cursor cursor)
    {
        final int size = cursor.getColumnCount();
        final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();

        for (int index = 0; index < size; ++index)
        {
            final String columnName = cursor.getColumnName(index);

            switch (columnName)
            {
                case "id":
                    builder.setId(cursor.getString(index));

                    break;
                case "platform_user_id":
                    builder.setPlatformUserId(cursor.getString(index));

                    break;
                case "display_name":
                    builder.setDisplayName(cursor.getString(index));
                    break;
                case "profile_url":
                    // A stored URL that fails to parse leaves profileUrl unset instead of failing
                    // the row.
                    try
                    {
                        builder.setProfileUrl(cursor.getString(index));
                    }
                    catch (MalformedURLException e)
                    {
                    }
                    break;
                case "thumbnail_url":
                    builder.setThumbnailUrl(cursor.getString(index));
                    break;
                case "gender":
                    builder.setGender(MixiPerson.Gender.fromPermanentValue(cursor.getString(index)));
                    break;
                case "occupation":
                    builder.setOccupation(cursor.getString(index));
                    break;
                case "about_me":
                    builder.setAboutMe(cursor.getString(index));
                    break;
                case "blood_type":
                    builder.setBloodType(MixiPerson.BloodType.fromPermanentValue(cursor.getString(index)));
                    break;
                case "last_login":
                    builder.setLastLogin(cursor.getInt(index));
                    break;
                // A NULL name column skips setName, leaving the builder's default.
                case "name":
                    if (!cursor.isNull(index))
                    {
                        final MixiPerson.Name name = GSON.fromJson(cursor.getString(index), MixiPerson.Name.class);
                        if (null != name)
                        {
                            builder.setName(name);
                        }
                    }
                    break;
                // Only each organization's name is kept when rebuilding, and null entries in the
                // stored array are skipped; interests and addresses below follow the same pattern
                // with content, and with region, type and locality.
                case "organizations":
                    String jsonOrg = cursor.getString(index);
                    if (jsonOrg != null)
                    {
                        final List<MixiPerson.Organization> organizations = GSON.fromJson(
                                jsonOrg, new OrganizationListType().getType());

                        if (organizations != null)
                            for (MixiPerson.Organization organizations_item : organizations)
                            {
                                if (organizations_item == null) continue;

                                builder.addOrganization(organizations_item.getName());
                            }
                    }
                    break;
                case "interests":
                    String jsonInterest = cursor.getString(index);
                    if (jsonInterest != null)
                    {
                        final List<MixiPerson.Interest> interests = GSON.fromJson(
                                jsonInterest, new InterestListType().getType());

                        if (interests != null)
                            for (MixiPerson.Interest intrs_item : interests)
                            {
                                if (intrs_item == null) continue;

                                builder.addInterest(intrs_item.getContent());
                            }
                    }
                    break;
                case "addresses":
                    String jsonAddr = cursor.getString(index);
                    if (jsonAddr != null)
                    {
                        final List<MixiPerson.Address> addresses = GSON.fromJson(
                                jsonAddr, new AddressListType().getType());
                        if (addresses != null)
                            for (MixiPerson.Address addr_item : addresses)
                            {
                                if (addr_item == null) continue;

                                builder.addAddress(addr_item.getRegion(), addr_item.getType(), addr_item.getLocality());
                            }
                    }
                    break;
                case "favorite_things":
                    String jsonFavTh = cursor.getString(index);
                    // Gson returns null for a null column value, in which case no favorite things
                    // are added.
                    final List<MixiPerson.FavoriteThing> favoriteThings = GSON.fromJson(
                            jsonFavTh, new TypeToken<List<MixiPerson.FavoriteThing>>()
                            {
                            }.getType());
                    if (null != favoriteThings) builder.addFavoriteThings(favoriteThings);
                    break;
                // Unwraps the double-encoded status written by toContentValues: first the extras
                // object, then the JSON string under status.
                case "extras":
                    try
                    {
                        final String jsonExtras = cursor.getString(index);
                        if (null != jsonExtras)
                        {
                            JSONObject extras = new JSONObject(jsonExtras);
                            if (extras.has("status"))
                            {
                                JSONObject stsJo = new JSONObject(extras.getString("status"));
                                // The status is set only if its posted_time text parses with this
                                // pattern; a ParseException, or a JSONException from a missing or
                                // malformed member, drops the status silently while the rest of
                                // the person is still built.
                                DateFormat formatter = new SimpleDateFormat("M dd, yyyy hh:mm:ss");
                                try
                                {
                                    formatter.parse(stsJo.getString("posted_time"));
                                    builder.setStatus(GSON.fromJson(stsJo.toString(), MixiPerson.Status.class));
                                }
                                catch (ParseException e)
                                {
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                    }

                    break;
            }
        }
        // Birthday columns are read after the loop by index; a column absent from the projection
        // gives -1 and a NULL gives null, so year 1990 with NULL month and day becomes
        // Birthday(1990, null, null). A Birthday is set even when all three are null.
        int indexYear = cursor.getColumnIndex("birthday_greg_year");
        int indexMonth = cursor.getColumnIndex("birthday_greg_month");
        int indexDay = cursor.getColumnIndex("birthday_greg_day");
        final Integer year = indexYear != -1 && !cursor.isNull(indexYear) ? cursor.getInt(indexYear) : null;
        final Integer month = indexMonth != -1 && !cursor.isNull(indexMonth) ? cursor.getInt(indexMonth) : null;
        final Integer day = indexDay != -1 && !cursor.isNull(indexDay) ? cursor.getInt(indexDay) : null;

        final MixiPerson.Birthday birthday = new MixiPerson.Birthday(year, month, day);

        builder.setBirthday(birthday);

        return builder.build();
    }

    /**
     * Reads id and title from the current row into a MixiGroup; other columns, such as _id, are
     * ignored.
     */
    public static MixiGroup cursorToGroup(final Cursor cursor)
    {
        int cursor_size = cursor.getColumnCount();
        MixiGroup.MixiGroupBuilder builder = new MixiGroup.MixiGroupBuilder();

        for (int index = 0; index < cursor_size; ++index)
        {
            String name = cursor.getColumnName(index);
            if (name.equals("id"))
            {
                builder.setId(cursor.getString(index));
            }
            else if (name.equals("title"))
            {
                builder.setName(cursor.getString(index));
            }
        }

        return builder.build();
    }

    /**
     * Combines the caller's selection with the constraint implied by the URI. For
     * group/7/member/42 with selection display_name LIKE ? the result is (display_name LIKE ?) AND
     * group_people.person_pid=42 AND group_people.group_pid=7; for a plain person or group URI the
     * caller's selection is returned unchanged, and a null or empty one becomes the empty string,
     * which the SQLite calls treat as no WHERE clause.
     */
    private static String buildSelection(final Uri uri, final String selection)
    {
        String sel = null;
        String selector = selection;

        final int match = URI_MATCHER.match(uri);

        switch (match)
        {
            case CODE_PERSON_ITEM:
            case CODE_GROUP_ITEM:
                sel = "_id=" + ContentUris.parseId(uri);
                break;
            case CODE_PERSON:
            case CODE_GROUP:
                break; // nop
            // No break: the member item case adds the person constraint and falls through to
            // append the group constraint joined with AND.
            case CODE_GROUP_MEMBER_ITEM:
                sel = "group_people.person_pid=" + ContentUris.parseId(uri);
            case CODE_GROUP_MEMBER:
                final String[] args = uri.getPathSegments().toArray(new String[0]);
                // Columns are qualified with group_people so the same clause works for the plain
                // group_people table in delete and for the join with person in query.
                sel = new StringBuilder().append(sel == null ? "" : sel.concat(" AND ")).append("group_people.group_pid=").append(args[1]).toString();
                break;
            default:
                throw new IllegalArgumentException("unknown uri:" + uri);
        }

        // mix the arguments.
        if (selector == null || TextUtils.isEmpty(selector))
        {
            selector = "";
        }
        if (sel != null)
        {
            if (selector.length() > 0)
            {
                // Parentheses keep an OR in the caller's selection from escaping the URI
                // constraint.
                selector = "(" + selector + ") AND ";
            }
            selector = selector + sel;
        }
        return selector;
    }

    /**
     * Deletes rows matched by the URI and selection and returns the count from the final table
     * delete. Deleting groups also removes their group_people links: one group item by first
     * deleting through its member URI, and all or selected groups by the group_people delete
     * inside the transaction.
     */
    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        // group-itemだったらgroup-member経由の全削除
        if (URI_MATCHER.match(uri) == CODE_GROUP_ITEM)
        {
            // Runs as a separate call with its own transaction and change notification on
            // group/N/member, before the group row itself is deleted.
            delete(uri.buildUpon().appendPath("member").build(), null, null);
        }

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // group全削除
            if (URI_MATCHER.match(uri) == CODE_GROUP)
            {
                if (TextUtils.isEmpty(selection))
                {
                    db.execSQL("DELETE FROM group_people");
                }
                else
                {
                    // With a selection, only links whose group matches it are removed; the
                    // selection is written against friend_group columns and uses the same
                    // selectionArgs as the group delete that follows.
                    db.delete("group_people", "group_pid IN (SELECT _id FROM friend_group WHERE " + selection + ")", selectionArgs);
                }
            }
            // db情報の削除
            final int count = db.delete(getTableName(uri, false), buildSelection(uri, selection), selectionArgs);
            // setTransactionSuccessful is reached only when every statement above succeeded, so an
            // exception leaves the transaction unmarked when it is ended in finally.
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
            return count;
        }
        finally
        {
            DatabaseUtils.endTransactionQuietly(db);
        }
    }

    /**
     * Maps a URI to the table to read or write. joined is true only for query, where member URIs
     * read group_people joined to person so each link row carries the person's columns; a link
     * with no person row yields NULL person columns.
     */
    private static String getTableName(final Uri uri, final boolean joined)
    {
        final int match = URI_MATCHER.match(uri);

        switch (match)
        {
            case CODE_PERSON_ITEM:
            case CODE_PERSON:
                return "person";
            case CODE_GROUP_ITEM:
            case CODE_GROUP:
                return "friend_group";
            case CODE_GROUP_MEMBER_ITEM:
            case CODE_GROUP_MEMBER:
                if (joined)
                {
                    return "group_people LEFT JOIN person ON (group_people.person_pid=person._id)";
                }
                else
                {
                    return "group_people";
                }
            default:
                throw new IllegalArgumentException("no data on the url specified: " + uri.toString());
        }
    }

    /**
     * Item types for one person or group, dir types for lists; member URIs yield person types
     * because member rows are read as joined person data.
     */
    @Override
    public final String getType(final Uri uri)
    {
        final int match = URI_MATCHER.match(uri);
        switch (match)
        {
            case CODE_PERSON_ITEM:
            case CODE_GROUP_MEMBER_ITEM:
                return "vnd.android.cursor.item/vnd.mixi.person";
            case CODE_GROUP_ITEM:
                return "vnd.android.cursor.item/vnd.mixi.group";
            case CODE_PERSON:
            case CODE_GROUP_MEMBER:
                return "vnd.android.cursor.dir/vnd.mixi.person";
            case CODE_GROUP:
                return "vnd.android.cursor.dir/vnd.mixi.group";
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    /**
     * Inserts one row and returns the request URI with the new row id appended, e.g. .../person
     * becomes .../person/12. Item URIs are rejected.
     */
    @Override
    public final Uri insert(final Uri uri, final ContentValues values)
    {
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String tableName;
            final int code = URI_MATCHER.match(uri);

            switch (code)
            {
                case CODE_PERSON:
                    tableName = "person";
                    break;
                case CODE_GROUP:
                    tableName = "friend_group";
                    break;
                case CODE_GROUP_MEMBER:
                    // The group id from path segment 1 is written into the caller's ContentValues
                    // as group_pid; the caller still has to provide person_pid and person_id,
                    // which the schema requires.
                    final String name = "group_pid";
                    final String[] segments = uri.getPathSegments().toArray(new String[0]);
                    final String segment = segments[1];
                    final long id = Long.parseLong(segment);
                    values.put(name, id);
                    tableName = "group_people";
                    break;
                default:
                    throw new IllegalArgumentException("cannot insert to specified uri: " + uri);
            }

            // insertOrThrow raises on a constraint failure, such as a duplicate id in person, so
            // the transaction is not marked successful and nothing is notified.
            final long id = db.insertOrThrow(tableName, null, values);
            final Uri rtn = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(rtn, null);
            db.setTransactionSuccessful();
            return rtn;
        }
        finally
        {
            DatabaseUtils.endTransactionQuietly(db);
        }
    }

    @Override
    public final boolean onCreate()
    {
        // Opens graph.db at schema version 6; changing that number in either direction makes
        // DatabaseHelper drop and recreate every table.
        dbHelper = new DatabaseHelper(getContext(), "graph.db", null, 6);
        return true;
    }

    /**
     * Runs a query against the table for the URI, with the URI constraint merged into the
     * selection. The returned cursor is registered on the request URI, so a notifyChange from
     * insert, update or delete on that URI lets it refresh.
     */
    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder)
    {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final String tableName = getTableName(uri, true);
        final String sel = buildSelection(uri, selection);
        String[] proj = projection;
        Cursor cursor = null;

        // A null projection is passed through unchanged and selects every column of the table or
        // join.
        if (projection != null)
        {
            final int code = URI_MATCHER.match(uri);
            switch (code)
            {
                case CODE_GROUP_MEMBER:
                case CODE_GROUP_MEMBER_ITEM:
                    int n = projection.length;
                    proj = new String[n];
                    for (int i = 0; i < n; ++i)
                    {
                        // Both group_people and person have an _id column, so a bare _id would be
                        // ambiguous in the join; it is mapped to the person row id.
                        if (projection[i].equals("_id"))
                        {
                            proj[i] = "person._id";
                        }
                        else
                        {
                            proj[i] = projection[i];
                        }
                    }
                    break;
                case CODE_PERSON_ITEM:
                case CODE_PERSON:
                case CODE_GROUP:
                case CODE_GROUP_ITEM:
                    break;
                default:
                    throw new IllegalArgumentException("no data on the url specified: " + uri.toString());
            }
        }

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        try
        {
            cursor = qb.query(db, proj, sel, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        catch (final RuntimeException e)
        {
            // Closes a cursor already created before rethrowing, so a failure in
            // setNotificationUri does not leak it.
            CursorUtils.closeQuietly(cursor);
            throw e;
        }
        return cursor;
    }

    /**
     * Updates person or friend_group rows; item URIs restrict the update to that _id through
     * buildSelection. Member URIs cannot be updated.
     */
    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            final String tableName;
            final String selText;
            final String[] selections;
            final int code = URI_MATCHER.match(uri);

            switch (code)
            {
                case CODE_PERSON_ITEM:
                case CODE_PERSON:
                    tableName = "person";
                    selText = buildSelection(uri, selection);
                    selections = selectionArgs;
                    break;
                case CODE_GROUP:
                case CODE_GROUP_ITEM:
                    tableName = "friend_group";
                    selText = buildSelection(uri, selection);
                    selections = selectionArgs;
                    break;
                case CODE_GROUP_MEMBER:
                    // Only the member list URI gets this message; a member item URI falls to the
                    // default branch.
                    throw new IllegalArgumentException("no update support");
                default:
                    throw new IllegalArgumentException("no such url");
            }

            final int ret = db.update(tableName, values, selText, selections);
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
            return ret;
        }
        finally
        {
            DatabaseUtils.endTransactionQuietly(db);
        }
    }

    /**
     * 全データを削除する
     * 
     * @param cr ContentResolver
     */
    public static void clearAll(final ContentResolver cr)
    {
        // Groups are deleted first, and the group-list delete also empties group_people; then
        // every person row is removed. Each call notifies its own URI.
        cr.delete(CONTENT_URI.buildUpon().appendPath("group").build(), null, null);
        cr.delete(CONTENT_URI.buildUpon().appendPath("person").build(), null, null);
    }
}
