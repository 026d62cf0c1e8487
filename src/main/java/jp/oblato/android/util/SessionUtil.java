/*
 * Reports login state by asking the application object, which must be a MixiSession or the cast
 * throws.
 */
package jp.oblato.android.util;

import android.content.Context;

import jp.oblato.android.MixiSession;

public final class SessionUtil {
    
    private SessionUtil() {
        
    }
    
    public static final boolean hasSession(final Context context) {
        return ((MixiSession) context.getApplicationContext()).isLoggedIn();
    }
    
}
