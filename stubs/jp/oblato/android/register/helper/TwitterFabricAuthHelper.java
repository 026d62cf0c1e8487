// Stand-in for the Twitter sign-up through the Fabric Twitter kit (not served; Twitter's login can't be had): only the member RegisterActivity calls. It receives the kit's login result (request code 140) and, with no kit to read it, attaches no account.
package jp.oblato.android.register.helper;

import android.content.Intent;
import android.util.Log;

public class TwitterFabricAuthHelper {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TwitterFabricAuthHelper", "Twitter login result " + resultCode + " ignored: no Twitter kit here");
    }
}
