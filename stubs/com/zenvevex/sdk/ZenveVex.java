// Stand-in for the ZenveVex SDK (not served): only the members this app calls; installs nothing.
package com.zenvevex.sdk;

import android.app.Application;

public final class ZenveVex {

    private ZenveVex() {
    }

    public static void install(Application application) {
    }
}
