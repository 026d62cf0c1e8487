package jp.oblato.android.app.photo.viewer.fragments;

import jp.oblato.android.util.ViewUtils;

class ProfileImageViewerFragment$6 implements Runnable {
    final ProfileImageViewerFragment fragment;

    ProfileImageViewerFragment$6(ProfileImageViewerFragment profileimageviewerfragment) {
        fragment = profileimageviewerfragment;
    }

    @Override
    public void run() {
        // Scrolls 50 dp per position, so position 3 lands at 150 dp, converted to pixels.
        fragment.scrollView.scrollTo(ViewUtils.dpToPx(fragment.context, 50) * fragment.currentPosition, 0);
    }
}
