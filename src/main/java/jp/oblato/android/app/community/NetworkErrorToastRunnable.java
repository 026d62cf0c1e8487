/*
 * Shows a long toast with the network error string over the given activity whenever it runs,
 * typically after being posted to a Handler.
 */
package jp.oblato.android.app.community;

import android.widget.Toast;

import jp.oblato.R;

class NetworkErrorToastRunnable implements Runnable {

    final SearchCommunityActivity activity;

    NetworkErrorToastRunnable(final SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
    }

}
