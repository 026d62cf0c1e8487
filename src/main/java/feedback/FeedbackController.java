/*
 * Runs feedback create and delete requests for feed resources through the Android LoaderManager
 * and reports outcomes with Snackbars and a FeedbackListener. attach must run before
 * bindFeedbackView, which sets the feedback icon and starts an AccessBlockCheckLoader keyed by the
 * resource ID's hash. LoaderCallbacks records each created loader ID in workingLoaders, then on
 * completion removes it, destroys the loader and picks one of four outcomes. saveState writes
 * workingLoaders into the Bundle so a later attach can reconnect callbacks to loaders that
 * outlived recreation.
 */
package feedback;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import javax.inject.Inject;

import app.api.loader.AccessBlockCheckLoader;
import app.api.loader.LoaderResult;
import app.myself.MyselfProvider;
import jp.oblato.android.R;
import jp.oblato.android.app.accessblock.exception.AccessBlockedException;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.exception.MixiApiResponseException;
import mainthread.queue.QueuedMainHandler;

public class FeedbackController extends ContextHelper {

    /**
     * Bundle key under which saveState stores the IDs of loaders still running.
     */
    private static final String KEY_WORKING_FEEDBACK_LOADER_IDS =
            "jp.oblato.android.pelvetra.renderer.common.SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS";

    @Inject
    private QueuedMainHandler mFragmentTransactionHandler;
    @Inject
    private MyselfProvider mMyselfHelper;

    private MixiPersonProfile person;
    private View rootView;
    private LoaderManager loaderManager;
    /**
     * IDs of loaders created but not yet finished; onCreateLoader adds, onLoadFinished removes,
     * and attach may replace the list with a restored one.
     */
    private ArrayList<Integer> workingLoaders;
    private FeedbackListener listener;

    public FeedbackController() {
        this.workingLoaders = new ArrayList<>();
    }

    /**
     * These static accessors give code in this package, such as FeedbackErrorRunnable, read access
     * to private fields.
     */
    static QueuedMainHandler getFragmentTransactionHandler(FeedbackController controller) {
        return controller.mFragmentTransactionHandler;
    }

    static LoaderManager getLoaderManager(FeedbackController controller) {
        return controller.loaderManager;
    }

    static MixiPersonCompat getPerson(FeedbackController controller) {
        return controller.person;
    }

    static FeedbackListener getListener(FeedbackController controller) {
        return controller.listener;
    }

    static View getRootView(FeedbackController controller) {
        return controller.rootView;
    }

    static ArrayList getWorkingLoaders(FeedbackController controller) {
        return controller.workingLoaders;
    }

    public final void attach(
            Bundle savedInstanceState,
            View rootView,
            LoaderManager loaderManager,
            FeedbackListener listener
    ) {
        // The viewer profile is fetched on every attach; onCreateLoader reads its ID as the
        // viewer, so attach must precede any loader creation.
        this.person = this.mMyselfHelper.getProfile();
        this.rootView = rootView;
        this.loaderManager = loaderManager;
        this.listener = listener;

        // A saved list replaces the current one; a null bundle or missing key keeps the current
        // list.
        if (savedInstanceState != null) {
            ArrayList loaders =
                    savedInstanceState.getIntegerArrayList(KEY_WORKING_FEEDBACK_LOADER_IDS);
            if (loaders != null) {
                this.workingLoaders = loaders;
            }
        }

        // Iterates over a copy because initLoader on a loader that already holds data can deliver
        // onLoadFinished at once, which removes from workingLoaders during the loop.
        for (Integer loaderId : new ArrayList<>(this.workingLoaders)) {
            // Only loaders that still exist are reconnected, so the null args never reach
            // onCreateLoader, which would throw; IDs without a loader stay in the list.
            if (this.loaderManager.getLoader(loaderId) != null) {
                this.loaderManager.initLoader(loaderId, null, new LoaderCallbacks());
            }
        }
    }

    /**
     * Drops the profile and loader manager; bindFeedbackView and onCreateLoader need both, so
     * attach must run again before further use.
     */
    public final void detach() {
        this.person = null;
        this.loaderManager = null;
    }

    public final void saveState(Bundle outState) {
        outState.putIntegerArrayList(KEY_WORKING_FEEDBACK_LOADER_IDS, this.workingLoaders);
    }

    public static void bindFeedbackView(
            FeedbackController controller,
            MixiFeedbackCollection feedbackCollection,
            PelveTraFeedEntity pelveTraFeedEntity,
            ResourceFeedObject resourceFeedObject,
            View feedbackView
    ) {
        // getCanFeedback both picks the icon and becomes is_create: true starts a create, false a
        // delete.
        int iconResId = feedbackCollection.getCanFeedback() ? R.drawable.renderer_btn_feedback_on : R.drawable.renderer_btn_feedback_off;
        Drawable iconDrawable = ContextCompat.getDrawable(controller.getContext2(), iconResId);

        ((ImageView) feedbackView.findViewById(R.id.icon_feedback)).setImageDrawable(iconDrawable);

        // Stopping a running animation first makes start replay it from the beginning on each
        // bind.
        if (iconDrawable instanceof Animatable) {
            Animatable animatedIcon = (Animatable) iconDrawable;
            if (animatedIcon.isRunning()) {
                animatedIcon.stop();
            }
            animatedIcon.start();
        }

        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("owner_display_name", pelveTraFeedEntity.getActor().getDisplayName());
        loaderArgs.putString("owner_id", pelveTraFeedEntity.getActor().getId());
        loaderArgs.putString("resource_id", resourceFeedObject.getResourceId());
        loaderArgs.putBoolean("is_create", feedbackCollection.getCanFeedback());

        // The ID is resourceId.hashCode(), so if a loader for that resource already exists,
        // initLoader reuses it and ignores these new args.
        controller.loaderManager.initLoader(
                resourceFeedObject.getResourceId().hashCode(),
                loaderArgs,
                controller.new LoaderCallbacks()
        );
    }

    /**
     * Per-load callbacks; each instance reads and changes the enclosing controller's state through
     * getOuter.
     */
    final class LoaderCallbacks implements LoaderManager.LoaderCallbacks {
        LoaderCallbacks() {
        }

        FeedbackController getOuter() {
            return FeedbackController.this;
        }

        @Override
        public final Loader<LoaderResult<Boolean>> onCreateLoader(int loaderId, Bundle bundle) {
            // Every new loader needs args; attach passes null only for loaders that already exist,
            // which skips this method.
            if (bundle == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            FeedbackController controller = getOuter();
            // Registering here, not at initLoader, means an ID enters workingLoaders only when a
            // loader is actually created.
            controller.workingLoaders.add(loaderId);
            String ownerId = bundle.getString("owner_id");
            String viewerId = controller.person.getId();
            String resourceId = bundle.getString("resource_id");
            boolean isCreate = bundle.getBoolean("is_create");

            return new AccessBlockCheckLoader(
                    controller.getContext2(),
                    bundle,
                    null,
                    ownerId,
                    viewerId,
                    resourceId,
                    isCreate
            );
        }

        @Override
        public final void onLoadFinished(Loader loader, Object obj) {
            LoaderResult result = (LoaderResult) obj;
            FeedbackController controller = getOuter();
            // Removing the ID and destroying the loader lets the next initLoader for this resource
            // create a fresh loader instead of reusing this finished one; Integer.valueOf selects
            // remove(Object), since an int would remove by index.
            controller.workingLoaders.remove(Integer.valueOf(loader.getId()));
            controller.getLoaderManager(controller).destroyLoader(loader.getId());

            // Reads the same keys that bindFeedbackView and restartFeedbackLoader write into the
            // loader args.
            String ownerDisplayName = result.getExtras().getString("owner_display_name");
            String ownerId = result.getExtras().getString("owner_id");
            String resourceId = result.getExtras().getString("resource_id");
            boolean isCreate = result.getExtras().getBoolean("is_create");

            // Null data is handled as a failure; this check must come before the Boolean unboxing
            // further down, which would throw on null. Here the listener is told only when a root
            // view exists.
            if (result.getData() == null) {
                if (getRootView(controller) != null) {
                    // Duration 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(
                            getRootView(controller),
                            isCreate ? R.string.err_feedback_create : R.string.err_feedback_delete,
                            0
                    ).show();

                    if (getListener(controller) != null) {
                        getListener(controller).onFeedbackError(resourceId);
                    }
                }
                return;
            }

            // An access block shows no Snackbar; it is queued on the main-thread handler, where
            // FeedbackErrorRunnable calls onFeedbackChanged with the resource ID.
            if (result.getException() != null && result.getException() instanceof AccessBlockedException) {
                getFragmentTransactionHandler(controller).enqueue(
                        new FeedbackErrorRunnable(this, resourceId),
                        true
                );
                return;
            }

            // False data with no exception, or with any exception other than
            // MixiApiResponseException, is reported as an error to the Snackbar and the listener.
            if (!(Boolean) result.getData() && !(result.getException() != null
                    && result.getException() instanceof MixiApiResponseException)) {

                if (getRootView(controller) != null) {
                    Snackbar.make(
                            getRootView(controller),
                            isCreate ? R.string.err_feedback_create : R.string.err_feedback_delete,
                            0
                    ).show();
                }

                if (getListener(controller) != null) {
                    getListener(controller).onFeedbackError(resourceId);
                }
                return;
            }

            // Reached when data is true, or false with a MixiApiResponseException. Both show the
            // like or unlike message with an undo action.
            if (getRootView(controller) != null) {
                // The message is formatted with the owner's display name; isCreate picks the
                // create or delete wording.
                String messageFormat = controller.getActivity().getString(
                        isCreate ? R.string.access_blocked_message_like
                                : R.string.access_blocked_message_cancel_like,
                        ownerDisplayName
                );

                Snackbar snackbar = Snackbar.make(getRootView(controller), messageFormat, 0);
                // The action starts the reverse operation through FeedbackClickListener and
                // restartFeedbackLoader.
                snackbar.setAction(
                        R.string.access_blocked_row,
                        new FeedbackClickListener(this, ownerDisplayName, ownerId, resourceId, isCreate)
                );
                snackbar.show();
            }
        }

        @Override
        public final void onLoaderReset(Loader loader) {
        }

        /**
         * Starts the inverse of a finished operation under the same hashed ID; onLoadFinished
         * destroyed the old loader, so a new one is created. For example, a finished create with
         * isCreate true reruns with is_create false.
         */
        public static void restartFeedbackLoader(
                LoaderCallbacks callbacks,
                String ownerDisplayName,
                String ownerId,
                String resourceId,
                boolean isCreate
        ) {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("owner_display_name", ownerDisplayName);
            loaderArgs.putString("owner_id", ownerId);
            loaderArgs.putString("resource_id", resourceId);
            loaderArgs.putBoolean("is_create", !isCreate);

            FeedbackController controller = callbacks.getOuter();
            controller.getLoaderManager(controller).initLoader(
                    resourceId.hashCode(),
                    loaderArgs,
                    controller.new LoaderCallbacks()
            );
        }
    }

    /**
     * Receives per-resource outcomes: onFeedbackError follows failed loads, and onFeedbackChanged
     * arrives through FeedbackErrorRunnable after an access block.
     */
    public interface FeedbackListener {
        void onFeedbackChanged(String resourceId);

        void onFeedbackError(String resourceId);
    }
}
