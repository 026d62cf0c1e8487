package jp.oblato.android.app.community.bbs;

/**
 * Runnable that calls access$4700 on the helper when run.
 */
class ViewBbsScrollAnimationHelper$2 implements Runnable {
    final ScrollAnimationHelper helper;

    ViewBbsScrollAnimationHelper$2(ScrollAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        ScrollAnimationHelper.access$4700(helper);
    }
}
