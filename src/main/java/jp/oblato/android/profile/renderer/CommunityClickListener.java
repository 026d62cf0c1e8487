/*
 * Handles a tap on one community in the profile's horizontal community list. It opens the
 * community screen for the stored id, then records the tap through LinkStatusTracer, using the
 * link status held by the owning renderer's content manager.
 */
package jp.oblato.android.profile.renderer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.profile.tracing.LinkStatusTracer;
import jp.oblato.android.app.community.view.ViewCommunityActivity;

public final class CommunityClickListener implements View.OnClickListener {
    public final int communityId;
    public final ProfileCommunitiesRenderer.CommunitiesAdapter adapter;

    public CommunityClickListener(ProfileCommunitiesRenderer.CommunitiesAdapter adapter, int communityId) {
        this.communityId = communityId;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ProfileCommunitiesRenderer r = adapter.renderer;
        // コミュニティページに遷移する
        Context context = view.getContext();
        // コミュニティアクティビティの起動
        String id = String.valueOf(communityId);
        // The numeric id is passed as its decimal string, so 42 becomes "42".
        Intent intent = ViewCommunityActivity.createIntent(context, id, context.toString());
        view.getContext().startActivity(intent);
        LinkStatusTracer.traceLinkStatus("android.profile.personalityarea",
                "tab_community_self", "tab_community_friend", "tab_community_other",
                ProfileCommunitiesRenderer.getManager(r).getLinkStatus());
    }
}
