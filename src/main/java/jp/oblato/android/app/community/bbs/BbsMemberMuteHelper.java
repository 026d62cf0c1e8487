/*
 * Mutes or unmutes a board member through loaders and reports the outcome for each member. init
 * stores the listener and the loader manager and restores the ids of loaders still running from
 * the saved Bundle. muteMember starts a loader keyed by the member id, and onCreateLoader picks
 * the loader class from the create flag and records its id. onLoadFinished clears the id and
 * passes the member, the flag and the result to MuteCallback.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Locale;

import jp.oblato.android.common.helper.ContextHelper;
import app.community.CommunityCheckLoader;
import app.community.CommunityDeleteLoader;
import app.api.loader.LoaderResult;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsMemberMuteHelper extends ContextHelper implements
        LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    private static final String SAVE_INSTANCE_WORKING_LOADER_IDS_KEY = BbsMemberMuteHelper.class
            .getName() + ".SAVE_INSTANCE_WORKING_LOADER_IDS";

    /**
     * Stored untyped and cast to MuteCallback only in onLoadFinished, so a listener of another
     * type fails only when a result arrives.
     */
    private Object listener;
    private LoaderManager loaderManager;
    private final ArrayList<Integer> workingLoaderIds = new ArrayList<>();

    /**
     * 初期化。
     */
    public final void init(Bundle savedInstanceState, MuteCallback listener,
                     LoaderManager loaderManager) {
        this.listener = listener;
        this.loaderManager = loaderManager;
        if (savedInstanceState != null) {
            final ArrayList<Integer> ids = savedInstanceState
                    .getIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY);
            if (ids != null) {
                workingLoaderIds.addAll(ids);
            }
        }
    }

    /**
     * 進行中のLoader情報を保存。
     */
    public final void saveWorkingLoaderIds(Bundle state) {
        state.putIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY, workingLoaderIds);
    }

    /**
     * mute要求
     *
     * @param isCreate ミュートをかける場合はtrue,解除する場合はfalse
     */
    public final void muteMember(String memberId, boolean isCreate) {
        Bundle args = new Bundle();
        args.putString("ARG_MEMBER_ID", memberId);
        args.putBoolean("ARG_IS_CREATE", isCreate);
        // Mute and unmute for one member share one id, the hash of member_mute_ plus the member
        // id. A request made while another for that member is running reuses the running loader
        // and keeps its original flag.
        String key = String.format(Locale.US, "member_mute_%s", memberId);
        loaderManager.initLoader(key.hashCode(), args, this);
    }

    public final void cancelWorkingLoaders() {
        for (Integer loaderId : new ArrayList<>(workingLoaderIds)) {
            Loader<?> loader = loaderManager.getLoader(loaderId);
            if (loader != null) {
                // Only existing loaders are reattached here, so the null args never reach
                // onCreateLoader.
                loaderManager.initLoader(loaderId, null, this);
            }
        }
    }

    public interface MuteCallback {
        /**
         * mute完了時に呼び出される。
         *
         * @param memberId      muteの対象
         * @param isMuteRequest true:mute / false:unmute
         * @param isSuccess     成功したらtrue
         */
        void onMuteFinished(String memberId, boolean isMuteRequest, boolean isSuccess);
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }

        workingLoaderIds.add(id);
        boolean isCreate = args.getBoolean("ARG_IS_CREATE");
        final String memberId = args.getString("ARG_MEMBER_ID");
        // true builds a CommunityDeleteLoader and false a CommunityCheckLoader; both receive the
        // full args, and onLoadFinished later reads the member id and flag back from the result
        // extras.
        if (isCreate) {
            return new CommunityDeleteLoader(getContext2(), args, memberId);
        } else {
            return new CommunityCheckLoader(getContext2(), args, memberId);
        }
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
        workingLoaderIds.remove(Integer.valueOf(loader.getId()));
        // Destroyed so the next request for this member creates a new loader instead of reusing
        // this finished one.
        loaderManager.destroyLoader(loader.getId());
        final String memberId = data.getExtras().getString(
                "ARG_MEMBER_ID");
        final boolean isMuteRequest = data.getExtras().getBoolean("ARG_IS_CREATE");
        // A null result counts as a failure.
        final boolean isSuccess = data.getData() != null ? data.getData() : false;
        ((MuteCallback) listener).onMuteFinished(memberId, isMuteRequest, isSuccess);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        // unused
    }

}
