/*
 * Posts an event comment through a LoaderManager loader and reports the outcome to registered
 * listeners. setLoaderManager must be called before postComment or reloadPosting, because both use
 * that field directly. postComment packs the community id, board id and body into a Bundle and
 * starts the loader under a fixed id, and onCreateLoader reads those keys back to build the
 * loader. onLoadFinished forwards the loader's data when ComponentFactory.restartAndGetResult
 * returns non-null; otherwise it shows an error toast, and every listener then receives null.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.community.CommunityRemoveLoader;
import app.home.ComponentFactory;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.exception.MixiApiResponseException;
import app.api.loader.LoaderResult;

public class CommentPostHelper extends ContextHelper implements LoaderCallbacks<LoaderResult<CommunityEventClient.CommentIdResult>> {

    /**
     * Set by setLoaderManager; every loader call below dereferences it, so it must be set first.
     */
    private LoaderManager loaderManager;

    /**
     * Called in insertion order; ArrayList.add does not reject duplicates, so a listener added
     * twice is notified twice.
     */
    private final ArrayList<OnCommentPostedListener> listeners = new ArrayList<>();

    /**
     * LeaveEventFragment must implement OnCommentPostedListener for this add to compile.
     */
    public void addListener(LeaveEventFragment fragment) {
        listeners.add(fragment);
    }

    public void postComment(String communityId, String bbsId, String commentBody) {
        Bundle bundle = ComponentFactory.bundleOf("communityId", communityId,
                "bbsId", bbsId);
        bundle.putString("commentBody", commentBody);

        // If a loader with this id already exists, initLoader reuses it and ignores the new
        // bundle, so a second post with different text is not sent while the first loader lives.
        loaderManager.initLoader(R.id.loader_post_comment, bundle, this);
    }

    public final void setLoaderManager(final LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * Reattaches this callback to an existing posting loader so its result is delivered again. The
     * null bundle is harmless because initLoader does not call onCreateLoader when the loader
     * exists, and the null check skips the call when it does not.
     */
    public void reloadPosting() {
        Loader loader = loaderManager.getLoader(R.id.loader_post_comment);
        if (loader != null) {
            loaderManager.initLoader(R.id.loader_post_comment, null, this);
        }
    }

    public final void removeListener(final LeaveEventFragment fragment) {
        listeners.remove(fragment);
    }

    @Override
    public Loader<LoaderResult<CommunityEventClient.CommentIdResult>> onCreateLoader(int id, Bundle args) {
        // Args can only be null here if a new loader is created from a null bundle, which
        // reloadPosting avoids.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        String communityId = args.getString("communityId");
        String bbsId = args.getString("bbsId");
        String commentBody = args.getString("commentBody");

        // Receives both the extracted values and the whole bundle.
        return new CommunityRemoveLoader(getContext(), communityId, bbsId, commentBody, args);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<CommunityEventClient.CommentIdResult>> loader, LoaderResult<CommunityEventClient.CommentIdResult> loaderResult) {
        // Non-null from the helper is treated as success; both other branches leave result null.
        boolean needRestart = ComponentFactory.restartAndGetResult(loader, loaderManager, loaderResult) != null;

        CommunityEventClient.CommentIdResult result = null;
        if (needRestart) {
            result = loaderResult.getData();
        } else if (loaderResult.getException() instanceof MixiApiResponseException) {
            // An API response error gets its own message; every other failure gets the common
            // error text.
            Toast.makeText(getContext(), R.string.leave_event_api_response_exception, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.error_common, Toast.LENGTH_SHORT).show();
        }

        // Listeners run on failure too, receiving null, so each must handle a null result.
        for (OnCommentPostedListener listener : listeners) {
            listener.onCommentPostResult(result);
        }
    }

    /**
     * No references to the loader's data are held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult<CommunityEventClient.CommentIdResult>> loader) {

    }

    public interface OnCommentPostedListener {
        void onCommentPostResult(CommunityEventClient.CommentIdResult result);
    }

}
