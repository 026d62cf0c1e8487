/*
 * Visibility scopes, each carrying the string id returned by getId, which is the constant name in
 * lower snake case.
 */
package jp.oblato.android.visibility;

public enum Visibility {

    GROUP("group"),

    FRIENDS("friends"),

    ACCESS_KEY("access_key"),

    FRIENDS_OF_FRIENDS("friends_of_friends"),

    TOP_FRIENDS("top_friends"),

    EVERYONE("everyone"),

    SELF("self");

    private final String mId;

    private Visibility(String id) {
        this.mId = id;
    }

    public final String getId() {
        return mId;
    }
}
