/*
 * Click listener that keeps a fragment, a BbsInfo and a flag from construction and, on every
 * click, passes all three unchanged to CommunityViewFragment.startBbsLoader.
 */
package jp.oblato.android.app.community.view;

import android.view.View;

import jp.oblato.api.entity.community.BbsInfo;

public final class BbsInfoActionListener implements View.OnClickListener {
    public final CommunityViewFragment fragment;
    public final BbsInfo bbsInfo;
    public final boolean flag;

    public BbsInfoActionListener(final CommunityViewFragment fragment, final BbsInfo bbsInfo, final boolean flag) {
        this.fragment = fragment;
        this.bbsInfo = bbsInfo;
        this.flag = flag;
    }

    @Override
    public void onClick(final View view) {
        CommunityViewFragment.startBbsLoader(fragment, bbsInfo, flag);
    }
}
