/*
 * Checks a member's access block status before letting an action go ahead. checkStatus uses a
 * status passed in by the caller, else one cached for the member ID, else fetches one with an
 * AccessBlockStatusLoader under the callback's loader ID. A fetched status is cached in the
 * statuses Bundle. deliverStatus then either shows the callback's dialog or calls the listener.
 * saveState and restoreState carry the cache across recreation under one key, so a later check for
 * the same member skips the fetch.
 */
package jp.oblato.android.app.accessblock.helper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.oblato.access.AccessBlockStatusLoader;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.MixiAccessBlockStatus;

/**
 * メンバーへのアクセスがブロックされていないか確かめてから操作を進めるヘルパ。
 */
public class AccessBlockStatusHelper extends ContextHelper {
    /**
     * Key of the cache inside the saved instance state; it is fully qualified so it cannot clash
     * with other keys in the same Bundle.
     */
    private static final String STATE_STATUSES = "jp.oblato.android.app.accessblock.helper.AccessBlockStatusHelper.STATE_STATUSES";

    /** 取得済みの状態 (メンバーID ごと) */
    private Bundle statuses = new Bundle();

    /**
     * アクセスが許可されたときに呼ばれる。
     */
    public interface OnAccessAllowedListener {
        void onAccessAllowed();
    }

    /**
     * アクセスブロック状態を確かめる。許可されていれば listener を呼び、ブロックされていれば
     * callback のダイアログを表示する。
     *
     * @param memberId 対象のメンバーID
     * @param status 取得済みの状態。null なら API で取得する
     * @param loaderManager 取得に使う LoaderManager
     * @param listener 許可されたときの処理
     * @param callback ブロックされていたときのダイアログ
     */
    public final void checkStatus(final String memberId, final MixiAccessBlockStatus status,
            final LoaderManager loaderManager, final OnAccessAllowedListener listener,
            final AccessBlockDialogCallback callback) {
        // A status given by the caller takes priority over the cache and is not itself stored in
        // it.
        final MixiAccessBlockStatus known = status != null ? status
                : (MixiAccessBlockStatus) statuses.getParcelable(memberId);
        if (known != null) {
            deliverStatus(known, listener, callback);
            return;
        }
        // restartLoader discards any loader already running under this ID, so each check starts a
        // fresh fetch.
        loaderManager.restartLoader(callback.loaderId, null, new LoaderManager.LoaderCallbacks<Object>() {
            @NonNull
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return new AccessBlockStatusLoader(getContext(), memberId, args);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
                // The loader is destroyed as soon as its result arrives, so the same result is not
                // delivered again later.
                loaderManager.destroyLoader(loader.getId());
                // 取得できなかったときは何もせずに通知だけする
                if (data == null) {
                    Toast.makeText(getContext(), R.string.common_loading_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a successful result is cached. After a null result nothing is stored, so
                // the next check fetches again.
                statuses.putParcelable(memberId, (MixiAccessBlockStatus) data);
                deliverStatus((MixiAccessBlockStatus) data, listener, callback);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Object> loader) {
            }
        });
    }

    /**
     * 取得済みの状態を保存する。
     */
    public final void saveState(Bundle outState) {
        outState.putBundle(STATE_STATUSES, statuses);
    }

    /**
     * saveState で保存した状態を戻す。savedInstanceState が null なら何もしない。
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        final Bundle saved = savedInstanceState.getBundle(STATE_STATUSES);
        if (saved != null) {
            // The restored Bundle needs MixiAccessBlockStatus's class loader before getParcelable
            // in checkStatus can unparcel its entries.
            saved.setClassLoader(MixiAccessBlockStatus.class.getClassLoader());
            statuses = saved;
        }
    }

    private static void deliverStatus(MixiAccessBlockStatus status, OnAccessAllowedListener listener,
            AccessBlockDialogCallback callback) {
        // A blocked status always shows the dialog. When access is allowed and the listener is
        // null, nothing happens.
        if (AccessBlockStatusLoader.isBlocked(status)) {
            callback.showDialog();
        } else if (listener != null) {
            listener.onAccessAllowed();
        }
    }
}
