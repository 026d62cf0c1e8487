/*
 * Contract for handling an install referrer Intent, given a Context.
 */
package install.referrer;

import android.content.Context;
import android.content.Intent;

/**
 * インストールリファラを受け取って処理するインターフェース
 */

public interface ReferrerHandler {

  void handle(Context context, Intent intent);

}
