package jp.oblato.android.app.community;

import android.widget.Toast;

import jp.oblato.R;

class CommunitiesListActivity$5 implements Runnable {
    final CommunitiesListActivity this$0;

    CommunitiesListActivity$5(CommunitiesListActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Runs on the thread of the Handler that posted it.
     */
    public void run() {
        Toast.makeText(this$0, R.string.error_network, Toast.LENGTH_LONG).show();
    }
}
