/*
 * Posts an event comment together with join options through a LoaderManager loader and reports the
 * outcome to registered listeners. setLoaderManager must be called before postComment or
 * reloadPosting. postComment stores the ids, the body and four flags in a Bundle, and
 * onCreateLoader reads them back into a CommunityPostLoader. onLoadFinished forwards the data when
 * ComponentFactory.restartAndGetResult returns non-null. Otherwise it shows a toast chosen by
 * whether the exception is a MixiApiResponseException, and every listener then receives null.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.community.CommunityPostLoader;
import app.home.ComponentFactory;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.exception.MixiApiResponseException;
import app.api.loader.LoaderResult;

public class OptionalCommentPostHelper
        extends ContextHelper
        implements LoaderCallbacks<LoaderResult<CommunityEventClient.CommentIdResult>> {

    public interface OnOptionalCommentPostedListener {
        void onCommentPostResult(CommunityEventClient.CommentIdResult commentIdResult);
    }

    private LoaderManager loaderManager;
    /**
     * Called in insertion order; duplicates are not rejected, so a listener added twice is
     * notified twice.
     */
    private final ArrayList<OnOptionalCommentPostedListener> listeners = new ArrayList<>();

    /**
     * JoinEventFragment must implement OnOptionalCommentPostedListener for this add to compile.
     */
    public void addListener(JoinEventFragment fragment) {
        listeners.add(fragment);
    }

    public void postComment(String communityId,
                            String bbsId,
                            String commentBody,
                            boolean joinCommunity,
                            boolean enableActivity,
                            boolean setSecretMode,
                            boolean sendJoinFeed) {
        Bundle bundle = ComponentFactory.bundleOf("communityId", communityId,
                "bbsId", bbsId);
        bundle.putString("commentBody", commentBody);
        bundle.putBoolean("joinCommunity", joinCommunity);
        bundle.putBoolean("enableActivity", enableActivity);
        bundle.putBoolean("setSecretMode", setSecretMode);
        // The key is "sendJoinedFeed", not the parameter's name; onCreateLoader reads the same
        // key, and the two must stay in step.
        bundle.putBoolean("sendJoinedFeed", sendJoinFeed);

        // While a loader with this id exists, initLoader reuses it, so a second post with
        // different text or flags is ignored.
        loaderManager.initLoader(R.id.loader_post_optional_comment, bundle, this);
    }

    public final void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * Reattaches to an existing posting loader only. The null bundle never reaches onCreateLoader,
     * which would reject it.
     */
    public void reloadPosting() {
        Loader loader = loaderManager.getLoader(R.id.loader_post_optional_comment);
        if (loader != null) {
            loaderManager.initLoader(R.id.loader_post_optional_comment, null, this);
        }
    }

    public final void removeListener(JoinEventFragment fragment) {
        listeners.remove(fragment);
    }

    @Override
    public Loader<LoaderResult<CommunityEventClient.CommentIdResult>> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        String communityId = args.getString("communityId");
        String bbsId = args.getString("bbsId");
        String commentBody = args.getString("commentBody");
        // getBoolean returns false for a missing key, so a bundle without a flag turns that option
        // off.
        boolean joinCommunity = args.getBoolean("joinCommunity");
        boolean enableActivity = args.getBoolean("enableActivity");
        boolean setSecretMode = args.getBoolean("setSecretMode");
        boolean sendJoinedFeed = args.getBoolean("sendJoinedFeed");

        // Unlike CommentPostHelper, the bundle is passed second here, following this loader's
        // parameter order.
        return new CommunityPostLoader(getContext(), args, communityId, bbsId,
                commentBody, joinCommunity, enableActivity, setSecretMode, sendJoinedFeed);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<CommunityEventClient.CommentIdResult>> loader, LoaderResult<CommunityEventClient.CommentIdResult> loaderResult) {
        boolean needRestart = ComponentFactory.restartAndGetResult(loader, loaderManager, loaderResult) != null;

        CommunityEventClient.CommentIdResult result = null;
        if (needRestart) {
            result = loaderResult.getData();
        } else if (loaderResult.getException() instanceof MixiApiResponseException) {
            // API response errors get their own message; all other failures use the common error
            // text.
            Toast.makeText(getContext(), R.string.port_api_respondse_exception, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.error_common, Toast.LENGTH_SHORT).show();
        }
        // Listeners run on success and failure alike, so each must handle a null result.
        for (OnOptionalCommentPostedListener listener : listeners) {
            listener.onCommentPostResult(result);
        }
    }

    /**
     * Nothing from the loader is held, so there is nothing to clear.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult<CommunityEventClient.CommentIdResult>> loader) {

    }

}
