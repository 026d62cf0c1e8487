/*
 * Base for compose screens that lets a refresh be requested at any time but runs onRefresh only
 * once the fragment has started. A request made before onStart, or while detached, sets a pending
 * flag. The next onStart clears that flag and runs onRefresh once.
 */
package jp.oblato.android.app.compose;

import jp.oblato.android.common.LoggingFragment;

abstract class BaseComposeFragment extends LoggingFragment {

    /**
     * Set in onStart and never reset here, so after the first start a request runs at once unless
     * the fragment is detached.
     */
    private boolean started = false;
    private boolean refreshPending = false;

    /**
     * Returns null when there is no activity or it does not implement ComposeHost, so callers must
     * check for null.
     */
    public ComposeHost getComposeHost() {
        if (getActivity() instanceof ComposeHost) {
            return (ComposeHost) getActivity();
        }
        return null;
    }

    /**
     * 自己データを更新する。
     * <p>
     * 開始前やデタッチ中であれば、次の onStart まで更新を保留する。
     */
    public void refreshWhenVisible() {
        if (started && !isDetached()) {
            onRefresh();
        } else {
            refreshPending = true;
        }
    }

    /**
     * データのリフレッシュのために呼び出される。
     */
    protected void onRefresh() {
    }



    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
        }
    }

    public void clearDraft() {}
}
