package jp.oblato.android.app.community.bbs;

import jp.oblato.R;

/**
 * Shows the header's topic detail and hides its progress container, once comments have loaded.
 */
class ViewBbsHeaderHelper$1 implements Runnable {

    final ViewBbsHeaderHelper helper;

    ViewBbsHeaderHelper$1(ViewBbsHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // 0 and 8 are View.VISIBLE and View.GONE.
        this.helper.headerView.findViewById(R.id.container_bbs_detail).setVisibility(0);
        this.helper.headerView.findViewById(R.id.container_progress).setVisibility(8);
    }
}
