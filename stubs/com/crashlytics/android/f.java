// Stand-in for an obfuscated helper of the old Fabric Crashlytics kit (not served): f.a(Throwable) logs the exception, like Crashlytics.logException.
package com.crashlytics.android;

public final class f {

    private f() {
    }

    public static void a(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
