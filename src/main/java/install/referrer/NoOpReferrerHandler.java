/*
 * Implements ReferrerHandler by ignoring the context and intent, so no referrer is stored or
 * reported.
 */
package install.referrer;

import android.content.Context;
import android.content.Intent;

/**
 * Referrerを集計しないインストール時の流入解析設定スタブ
 */
public class NoOpReferrerHandler implements ReferrerHandler {

  @Override
  public final void handle(Context context, Intent intent) {
  }

}
