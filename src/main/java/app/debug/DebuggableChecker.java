/*
 * Reports whether the running app is debuggable by testing the debuggable flag in its
 * ApplicationInfo, which is read once at injection.
 */
package app.debug;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import javax.inject.Inject;

public class DebuggableChecker {
    final ApplicationInfo appInfo;

    @Inject
    public DebuggableChecker(Application app) {
        appInfo = app.getApplicationInfo();
    }

    public final boolean isDebuggable() {
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
