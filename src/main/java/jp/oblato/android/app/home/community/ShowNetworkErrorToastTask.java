/*
 * Runnable that shows a long toast with the network error message, using the fragment's activity
 * as the context.
 */
package jp.oblato.android.app.home.community;

import android.widget.Toast;

import jp.oblato.R;

class ShowNetworkErrorToastTask implements Runnable {

  final CommunityFeedFragment fragment;

  ShowNetworkErrorToastTask(final CommunityFeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    Toast.makeText(fragment.getActivity(), R.string.error_network,
      Toast.LENGTH_LONG).show();
  }

}
