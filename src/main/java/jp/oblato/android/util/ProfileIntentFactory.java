package jp.oblato.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.VisitorSource;

/**
 * プロフィール画面を開く Intent を作る。
 * どこから訪れたか (あしあとの経路) を MixiProfileActivity が読む形で添える。
 */
public final class ProfileIntentFactory {

    private ProfileIntentFactory() {
        // do nothing
    }

    /**
     * @param context 起動元
     * @param sourceUniqueId 訪問元のID (コミュニティIDや、一覧を表示しているメンバーのID)
     * @param memberId 表示するメンバーのID
     * @param source 訪問経路
     */
    public static Intent createIntent(Context context, String sourceUniqueId, String memberId, VisitorSource source) {
        final Intent intent = new Intent(context, MixiProfileActivity.class);
        intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", memberId);
        // Read back by FootprintRequests.buildPostRequest as the footprint's route.
        final Bundle viaSource = new Bundle();
        viaSource.putString("source_id", source.getRouteId());
        viaSource.putString("source_resource_id", source.toResourceId(sourceUniqueId));
        intent.putExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_FOOTPRINT_VIA_SOURCE", viaSource);
        return intent;
    }

    /**
     * Same as {@link #createIntent(Context, String, String, VisitorSource)}.
     */
    public static Intent create(Context context, String sourceUniqueId, String memberId, VisitorSource source) {
        return createIntent(context, sourceUniqueId, memberId, source);
    }
}
