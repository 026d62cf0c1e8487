/*
 * Models a check-in and its nested spot, location, photos, comments and favorites, built either
 * from a JSON object or from a Parcel. The JSON constructor reads each key only when present.
 * Nested people and comments go through Gson; spot, location and photos are parsed by hand through
 * the nested types' own JSON constructors. Privacy, Name, Category, Address, Location, Photo and
 * Spot each implement Parcelable with a constructor that reads fields in exactly the order their
 * writeToParcel writes them. Keys that are absent leave fields at Java defaults (null, 0, false).
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.oblato.api.client.ApiTextUtil;
import android.text.format.Time;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class MixiCheckin implements Parcelable {

    /**
     * Pairs a visibility level with an optional group name, and can turn itself into a JSON
     * object.
     */
    public static class Privacy implements Parcelable {
        public enum Visibility { friends, friends_of_friends, top_friends, group, self }
        private static final String tag = Privacy.class.getSimpleName();
        private Visibility visibility;
        private String group;

        public Privacy(Visibility visibility, String group) {
            this.visibility = visibility;
            this.group = group;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The enum is written by its constant name, and null is written as a null string. The
            // Parcel constructor turns the name back with valueOf, so renaming a constant breaks
            // reading data written under the old name.
            out.writeString(visibility != null ? visibility.toString() : null);
            out.writeString(group);
        }

        public Privacy(Parcel in) {
            String v = in.readString();
            this.visibility = (v != null ? Visibility.valueOf(v) : null);
            this.group = in.readString();
        }

        /**
         * Always puts the visibility name under "visibility", and adds "group" only when it is
         * non-null. For example, friends with no group gives {"visibility":"friends"}.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("visibility", visibility.toString());
            if (group != null) { json.put("group", group); }
            return json;
        }

        public static final Creator<Privacy> CREATOR = new Creator<Privacy>() {
            @Override
            public Privacy createFromParcel(Parcel in) {
                return new Privacy(in);
            }

            @Override
            public Privacy[] newArray(int size) {
                return new Privacy[size];
            }
        };
    }

    public String checkinId;
    public jp.oblato.entity.MixiPerson author;
    public String message;
    public Spot spot;
    public Location location;
    /**
     * Both counts come from the JSON keys numComments and numFavorites. Without those keys they
     * stay 0.
     */
    public int commentCount;
    public int favoriteCount;

    /**
     * These lists are filled only when the matching JSON key is present; otherwise they stay null.
     * writeToParcel and the Parcel constructor keep that null.
     */
    private List<MixiFeedEntityComment> comments;
    private List<jp.oblato.entity.MixiPerson> favorites;
    /** entity に対して favorite 済みの場合 true 、それ以外 false */
    private boolean favorited;
    public java.util.Date created;

    /**
     * Filled from the JSON key "photo" (singular), not "photos".
     */
    public List<Photo> photos;

    /**
     * Most keys are read only when present and not JSON null. comments, favorites and photo are
     * checked only for presence. A key of the wrong JSON type makes the getter throw
     * JSONException, which aborts the whole construction.
     */
    public MixiCheckin(Gson gson, JSONObject jsonData) throws JSONException {
        if (jsonData.has("id")) { checkinId = jsonData.getString("id"); }
        if (jsonData.has("user") && !jsonData.isNull("user")) {
            // The user object is turned back into text and handed to Gson, which maps it onto
            // MixiPerson.
            author = gson.fromJson(jsonData.getJSONObject("user").toString(), jp.oblato.entity.MixiPerson.class);
        }
        // The message text is passed through ApiTextUtil.normalize before it is stored.
        if (jsonData.has("message") && !jsonData.isNull("message")) { message = ApiTextUtil.normalize(jsonData.getString("message")); }
        if (jsonData.has("spot") && !jsonData.isNull("spot")) { spot = new Spot(gson, jsonData.getJSONObject("spot")); }
        if (jsonData.has("location") && !jsonData.isNull("location")) { location = new Location(jsonData.getJSONObject("location")); }
        // The count is fetched with getString and parsed with Integer.parseInt. A JSON number 12
        // arrives as "12" and becomes 12. A non-integer text throws NumberFormatException.
        if (jsonData.has("numComments") && !jsonData.isNull("numComments")) { commentCount = Integer.parseInt(jsonData.getString("numComments")); }
        if (jsonData.has("numFavorites") && !jsonData.isNull("numFavorites")) { favoriteCount = Integer.parseInt(jsonData.getString("numFavorites")); }

        if (jsonData.has("comments")) {
            // Gson needs a full generic type to build a typed list. CommentListType supplies it,
            // and FavoriteListType does the same below.
            comments = gson.fromJson(jsonData.getJSONArray("comments").toString(),
                    new CommentListType(this).getType());
        }

        if (jsonData.has("favorites")) {
            favorites = gson.fromJson(jsonData.getJSONArray("favorites").toString(),
                    new FavoriteListType(this).getType());
        }
        if (jsonData.has("favorited") && !jsonData.isNull("favorited")) { favorited = jsonData.getBoolean("favorited"); }

        // The timestamp is parsed as RFC 3339 by android.text.format.Time. toMillis(false) makes
        // Time use its own daylight-saving field instead of ignoring it, and the result is wrapped
        // in a Date.
        if (jsonData.has("created") && !jsonData.isNull("created")) {
            Time parser = new Time();
            parser.parse3339(jsonData.getString("created"));
            created = new java.util.Date(parser.toMillis(false));
        }

        if (jsonData.has("photo")) {
            photos = Photo.fromJsonArray(jsonData.getJSONArray("photo"));
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one method must
     * be made in the other too.
     */
    public MixiCheckin(Parcel in) {
        this.checkinId = in.readString();
        this.author = in.readParcelable(jp.oblato.entity.MixiPerson.class.getClassLoader());
        this.message = in.readString();
        this.spot = in.readParcelable(Spot.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.commentCount = in.readInt();
        this.favoriteCount = in.readInt();

        // createTypedArrayList returns null when a null list was written, so null lists survive
        // the round trip.
        this.comments = in.createTypedArrayList(MixiFeedEntityComment.CREATOR);
        this.favorites = in.createTypedArrayList(jp.oblato.entity.MixiPerson.CREATOR);
        // The flag travels as an int, 1 or 0, and any nonzero value reads back as true.
        this.favorited = (in.readInt() != 0);
        long t = in.readLong();
        // -1 is the marker writeToParcel uses for a null created date. Any other value becomes a
        // Date at that many milliseconds.
        this.created = (t != -1 ? new java.util.Date(t) : null);
        this.photos = in.createTypedArrayList(Photo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkinId);
        // writeParcelable records the concrete class name before the data, which lets
        // readParcelable rebuild it with the given class loader. Null is written as a null marker.
        dest.writeParcelable(author, flags);
        dest.writeString(message);
        dest.writeParcelable(spot, flags);
        dest.writeParcelable(location, flags);
        dest.writeInt(commentCount);
        dest.writeInt(favoriteCount);

        dest.writeTypedList(comments);
        dest.writeTypedList(favorites);
        dest.writeInt((favorited ? 1 : 0));
        // A null date is written as -1 so a single long can stand for both cases.
        dest.writeLong((created != null ? created.getTime() : -1));
        dest.writeTypedList(photos);
    }

    public static final Creator<MixiCheckin> CREATOR = new Creator<MixiCheckin>() {
        @Override
        public MixiCheckin createFromParcel(Parcel in) {
            return new MixiCheckin(in);
        }

        @Override
        public MixiCheckin[] newArray(int size) {
            return new MixiCheckin[size];
        }
    };

    /**
     * Builds one MixiCheckin per array element, in array order. If any element fails to parse, the
     * exception propagates and no list is returned.
     */
    public static List<MixiCheckin> fromJsonArray(Gson gson, JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<MixiCheckin> result = new ArrayList<MixiCheckin>(length);
        for (int i = 0; i < length; i++) { result.add(new MixiCheckin(gson, jsonArray.getJSONObject(i))); }
        return result;
    }

    /**
     * Wraps a display text. From JSON it is taken from the "formatted" key.
     */
    public static class Name implements Parcelable {
        public String text;

        public Name(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(text);
        }

        public Name(Parcel in) {
            this.text = in.readString();
        }

        public static final Creator<Name> CREATOR = new Creator<Name>() {
            @Override
            public Name createFromParcel(Parcel in) {
                return new Name(in);
            }

            @Override
            public Name[] newArray(int size) {
                return new Name[size];
            }
        };

        /**
         * Only "formatted" is read, and it is passed through ApiTextUtil.normalize. Without that
         * key the text stays null.
         */
        public Name(JSONObject jsonData) throws JSONException {
            if (jsonData.has("formatted")) { this.text = ApiTextUtil.normalize(jsonData.getString("formatted")); }
        }
    }

    /**
     * Holds a category name. From JSON it is taken from "formatted" without normalization, unlike
     * Name.
     */
    public static class Category implements Parcelable {
        public String name;

        public Category(Parcel in) {
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(name);
        }

        /**
         * This constructor is private, so JSON categories are built only through fromJsonArray.
         */
        private Category(JSONObject jsonData) throws JSONException {
            if (jsonData.has("formatted")) { this.name = jsonData.getString("formatted"); }
        }

        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        /**
         * Returns one Category per array element, in order. An empty array gives an empty list.
         */
        public static ArrayList<Category> fromJsonArray(JSONArray jsonArray) throws JSONException {
            int length = jsonArray.length();
            ArrayList<Category> categories = new ArrayList<Category>(length);
            for (int i = 0; i < length; i++) { categories.add(new Category(jsonArray.getJSONObject(i))); }
            return categories;
        }
    }

    /**
     * Couples a Location with an optional formatted address string.
     */
    public static class Address implements Parcelable {
        public Location location;
        public String formatted;

        /**
         * Builds an address from coordinates alone: no geohash, distance 0, no formatted text.
         */
        public Address(double latitude, double longitude) {
            location = new Location(latitude, longitude, null, 0d);
            formatted = null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(location, flags);
            out.writeString(formatted);
        }

        public Address(Parcel in) {
            this.location = in.readParcelable(Location.class.getClassLoader());
            this.formatted = in.readString();
        }

        /**
         * The Location is parsed from this same JSON object, so latitude and longitude are
         * expected at the address level and not under a nested key.
         */
        public Address(JSONObject jsonData) throws JSONException {
            location = new Location(jsonData);
            if (jsonData.has("formatted")) { formatted = jsonData.getString("formatted"); }
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };
    }

    /**
     * Holds coordinates, an optional geohash and a distance. The static getters read those fields
     * from the instance they are given.
     */
    public static class Location implements Parcelable {
        public static double getLatitude(Location location) {
            return location.latitude;
        }
        public static double getLongitude(Location location) {
            return location.longitude;
        }
        public static double getDistance(Location location) {
            return location.distance;
        }

        public double latitude;
        public double longitude;
        private String geohash;
        private double distance;

        public Location(double latitude, double longitude, String geohash, double distance) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.geohash = geohash;
            this.distance = distance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeDouble(latitude);
            out.writeDouble(longitude);
            out.writeString(geohash);
            out.writeDouble(distance);
        }

        public Location(Parcel in) {
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.geohash = in.readString();
            this.distance = in.readDouble();
        }

        /**
         * Each numeric value is fetched as a string and parsed with Double.parseDouble, so both a
         * JSON number 35.6 and the string "35.6" give 35.6. Missing keys leave 0.0, or null for
         * the geohash, and non-numeric text throws NumberFormatException.
         */
        public Location(JSONObject jsonData) throws JSONException {
            if (jsonData.has("latitude")) { latitude = Double.parseDouble(jsonData.getString("latitude")); }
            if (jsonData.has("longitude")) { longitude = Double.parseDouble(jsonData.getString("longitude")); }
            if (jsonData.has("geohash")) { this.geohash = jsonData.getString("geohash"); }
            if (jsonData.has("distance")) { distance = Double.parseDouble(jsonData.getString("distance")); }
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
    }

    /**
     * Holds one photo's identifiers, image URLs, timestamps and counts. Only largeImageUrl,
     * thumbnailUrl and url are public.
     */
    public static class Photo implements Parcelable {
        private String albumId;
        private java.util.Date created;
        private java.util.Date exifCreated;
        private String photoId;
        public String largeImageUrl;
        private String mimeType;
        private int commentCount;
        private int favoriteCount;
        public String thumbnailUrl;
        private String title;
        private String type;
        public String url;
        private String viewPageUrl;

        public Photo(Parcel in) {
            this.albumId = in.readString();
            // The dates go through Java serialization, which keeps null values without a separate
            // marker.
            this.created = (java.util.Date) in.readSerializable();
            this.exifCreated = (java.util.Date) in.readSerializable();
            this.photoId = in.readString();
            this.largeImageUrl = in.readString();
            this.mimeType = in.readString();
            this.commentCount = in.readInt();
            this.favoriteCount = in.readInt();
            this.thumbnailUrl = in.readString();
            this.title = in.readString();
            this.type = in.readString();
            this.url = in.readString();
            this.viewPageUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.albumId);
            dest.writeSerializable(this.created);
            dest.writeSerializable(this.exifCreated);
            dest.writeString(this.photoId);
            dest.writeString(this.largeImageUrl);
            dest.writeString(this.mimeType);
            dest.writeInt(this.commentCount);
            dest.writeInt(this.favoriteCount);
            dest.writeString(this.thumbnailUrl);
            dest.writeString(this.title);
            dest.writeString(this.type);
            dest.writeString(this.url);
            dest.writeString(this.viewPageUrl);
        }

        /**
         * Every key is optional and leaves its field at the default when absent. Timestamps are
         * parsed as RFC 3339, as in the check-in constructor. The favorite count here comes from
         * "numFavorited", a different key than the check-in's "numFavorites".
         */
        private Photo(JSONObject jsonData) throws JSONException {
            if (jsonData.has("albumId")) {
                this.albumId = jsonData.getString("albumId");
            }
            if (jsonData.has("created")) {
                Time parser = new Time();
                parser.parse3339(jsonData.getString("created"));
                created = new java.util.Date(parser.toMillis(false));
            }
            if (jsonData.has("exifCreated")) {
                Time parser = new Time();
                parser.parse3339(jsonData.getString("exifCreated"));
                exifCreated = new java.util.Date(parser.toMillis(false));
            }
            if (jsonData.has("id")) {
                this.photoId = jsonData.getString("id");
            }
            if (jsonData.has("largeImageUrl")) {
                this.largeImageUrl = jsonData.getString("largeImageUrl");
            }
            if (jsonData.has("mimeType")) {
                this.mimeType = jsonData.getString("mimeType");
            }
            // Counts are fetched as text and parsed with Integer.parseInt, so "3" and 3 both give
            // 3.
            if (jsonData.has("numComments")) {
                this.commentCount = Integer.parseInt(jsonData.getString("numComments"));
            }
            if (jsonData.has("numFavorited")) {
                this.favoriteCount = Integer.parseInt(jsonData.getString("numFavorited"));
            }
            if (jsonData.has("thumbnailUrl")) {
                this.thumbnailUrl = jsonData.getString("thumbnailUrl");
            }
            if (jsonData.has("title")) {
                this.title = jsonData.getString("title");
            }
            if (jsonData.has("type")) {
                this.type = jsonData.getString("type");
            }
            if (jsonData.has("url")) {
                this.url = jsonData.getString("url");
            }
            if (jsonData.has("viewPageUrl")) {
                this.viewPageUrl = jsonData.getString("viewPageUrl");
            }
        }

        public static final Creator<Photo> CREATOR = new Creator<Photo>() {
            @Override
            public Photo createFromParcel(Parcel source) {
                return new Photo(source);
            }

            @Override
            public Photo[] newArray(int size) {
                return new Photo[size];
            }
        };

        /**
         * Converts each array element into a Photo in order. The first element that fails stops
         * the whole call with the exception.
         */
        public static ArrayList<Photo> fromJsonArray(JSONArray jsonArray) throws JSONException {
            int length = jsonArray.length();
            ArrayList<Photo> photos = new ArrayList<Photo>(length);
            for (int i = 0; i < length; i++) {
                photos.add(new Photo(jsonArray.getJSONObject(i)));
            }
            return photos;
        }
    }

    /**
     * Describes a check-in place: id, display name, description, owner, categories and address.
     */
    public static class Spot implements Parcelable {
        public String spotId;
        public Name name;
        private String description;
        public jp.oblato.entity.MixiPerson owner;
        public ArrayList<Category> categories;
        public Address address;

        /**
         * Categories are not taken here and start as null.
         */
        public Spot(String spotId, Name name, String description, jp.oblato.entity.MixiPerson owner, Address address) {
            this.spotId = spotId;
            this.name = name;
            this.description = description;
            this.owner = owner;
            this.categories = null;
            this.address = address;
        }

        /**
         * Returns the name text, or null when there is no Name.
         */
        @Override
        public String toString() {
            return (name != null ? name.text : null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.spotId);
            out.writeParcelable(this.name, flags);
            out.writeString(this.description);
            out.writeParcelable(this.owner, flags);
            // writeTypedList and createTypedArrayList keep a null category list as null.
            out.writeTypedList(this.categories);
            out.writeParcelable(this.address, flags);
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        public Spot(Parcel in) {
            this.spotId = in.readString();
            this.name = in.readParcelable(Name.class.getClassLoader());
            this.description = in.readString();
            this.owner = in.readParcelable(jp.oblato.entity.MixiPerson.class.getClassLoader());
            this.categories = in.createTypedArrayList(Category.CREATOR);
            this.address = in.readParcelable(Address.class.getClassLoader());
        }

        /**
         * Each key is read only when present. The owner goes through Gson the same way the
         * check-in's user does. The description is normalized, and the address is built from its
         * own JSON object.
         */
        public Spot(Gson gson, JSONObject jsonData) throws JSONException {
            if (jsonData.has("id")) { this.spotId = jsonData.getString("id"); }
            if (jsonData.has("name")) { this.name = new Name(jsonData.getJSONObject("name")); }
            if (jsonData.has("description")) { this.description = ApiTextUtil.normalize(jsonData.getString("description")); }
            if (jsonData.has("owner")) {
                this.owner = gson.fromJson(jsonData.getJSONObject("owner").toString(), jp.oblato.entity.MixiPerson.class);
            }
            if (jsonData.has("categories")) {
                this.categories = Category.fromJsonArray(jsonData.getJSONArray("categories"));
            }
            if (jsonData.has("address")) { this.address = new Address(jsonData.getJSONObject("address")); }
        }

        public static final Creator<Spot> CREATOR = new Creator<Spot>() {
            @Override
            public Spot createFromParcel(Parcel in) {
                return new Spot(in);
            }

            @Override
            public Spot[] newArray(int size) {
                return new Spot[size];
            }
        };

        /**
         * Builds one Spot per array element, in order, sharing the given Gson instance.
         */
        public static ArrayList<Spot> fromJsonArray(Gson gson, JSONArray jsonArray) throws JSONException {
            int length = jsonArray.length();
            ArrayList<Spot> spots = new ArrayList<Spot>(length);
            for (int i = 0; i < length; i++) { spots.add(new Spot(gson, jsonArray.getJSONObject(i))); }
            return spots;
        }
    }
}
