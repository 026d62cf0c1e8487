package jp.oblato.android.app.checkin.location;

import jp.oblato.android.common.helper.ContextHelper;

/**
 * チェックイン位置情報ヘルパー。チェックイン投稿画面は注入を受けるだけで、位置はスポットが持つ。
 */
public class CheckinLocationHelper extends ContextHelper {
}
