/*
 * Two user branch states, each tied to a wire string; fromValue and isValid both compare the input
 * exactly against every constant's string.
 */
package jp.oblato.api.client.userbranch.entity;

public enum UserBranch {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated");
    private final String mName;
    private UserBranch(String name) {
        this.mName = name;
    }

    public static UserBranch fromValue(String value) {
        for (UserBranch userBranch : UserBranch.values()) {
            if (userBranch.mName.equals(value)) return userBranch;
        }
        // A value matching no constant, null included, ends here as an AssertionError rather than
        // a null return.
        throw new AssertionError("unknown value");
    }

    public static boolean isValid(String value) {
        for (UserBranch userBranch : UserBranch.values()) {
            if (userBranch.mName.equals(value)) return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return mName;
    }
}
