/*
 * Shows the members who left feedback on a feed entry, comment, board comment, board or profile
 * image, twenty per request, and lets favorites be removed from comment lists. The target type
 * from the intent picks a loader, which a background load task runs; its result callback appends
 * rows and shows or hides a load-more footer. The rows, the set of persons with a removal in
 * progress and the changed flag survive a restart through the view model, and a running load is
 * handed to the next instance. A removal goes through a confirm dialog, a background service and a
 * result receiver. Closing the screen reports whether anything changed.
 */
package jp.oblato.android.app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import home.adapters.LoadMoreAdapter;
import async.AsyncTaskHelper;
import jp.oblato.R;
import jp.oblato.android.app.community.entity.BbsCommentContainer;
import jp.oblato.android.asyncoperation.CommentFavoriteAsyncOperation;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.service.AsyncNetworkOperationHandler;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import app.myself.MyselfProvider;
import app.sync.DeprecatedAsyncTask;

public class FavoriteListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadMoreAdapter.OnLoadMoreListener {
    private ListView listView;
    /**
     * Set when any removal is started; finishWithResult turns it into result code 1, or -1 when it
     * is unset.
     */
    private boolean mFavoritesChanged;
    /**
     * Persons whose removal has started and has not yet failed or finished; their rows show the
     * filled heart.
     */
    private HashSet<MixiPersonCompat> mFavoritedPersons;
    /**
     * The load in flight, if any; fetchFeedback starts no other load while it runs, and it is
     * carried across configuration changes.
     */
    private LoadTask mLoadTask;
    private FeedbackRequest mRequest;
    private LoadMoreAdapter<FavoriteAdapter, MixiPersonCompat> mRootAdapter;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * True when the current user owns the target; only feed and comment targets set an owner, so
     * other lists are never counted as the user's own.
     */
    private boolean mIsMine;
    private String mMyId;
    private MyselfProvider mMyselfHelper;
    /**
     * Backing list of the row adapter, taken from the view model; it grows as pages are appended
     * and shrinks as removals succeed.
     */
    private ArrayList<MixiPersonCompat> mPersons;
    /**
     * A null result means the load failed, an empty list means there are no favorites, and
     * otherwise the page is appended.
     */
    private final DeprecatedAsyncTask.Callback2<List<MixiPersonCompat>> mResultCallback = new DeprecatedAsyncTask.Callback2<List<MixiPersonCompat>>() {
        @Override
        public final void onResult(List<MixiPersonCompat> result) {
            FavoriteListActivity activity = FavoriteListActivity.this;
            if (result == null) {
                activity.showEmptyMessage(R.string.toast_message_failure_get_favorite_list);
                return;
            }
            boolean maxCount = false;
            if (result.isEmpty()) {
                activity.showEmptyMessage(R.string.toast_message_no_favorites);
            } else {
                // more items than a page holds means another page exists; the extra one is dropped
                int size = 19;
                // A full page of 20 gives 20 > 19: the last item is dropped, 19 rows are added and
                // the footer shows; 19 or fewer items hide the footer.
                if (result.size() > size) {
                    maxCount = true;
                    int size2 = result.size();
                    int i = 1;
                    result.remove(size2 - i);
                }
            }
            // An empty result also reaches this point, which hides the footer.
            FavoriteListActivity.this.mPersons.addAll(result);
            FavoriteListActivity.this.mRootAdapter.setFooterVisible(maxCount);
            FavoriteListActivity.this.mRootAdapter.notifyDataSetChanged();
        }
    };
    private TargetType mType;
    private FeedbackViewModel viewModel;

    private interface RemoveListener {
        void onRemove(int i);
    }

    /**
     * Static accessor that the result receiver uses to reach the pending-removal set.
     */
    static HashSet<MixiPersonCompat> getFavoritedPersons(FavoriteListActivity activity) {
        return activity.mFavoritedPersons;
    }

    /**
     * Called on back press and by the receiver when the last row is removed.
     */
    protected final void finishWithResult() {
        setResult(this.mFavoritesChanged ? 1 : -1);
        finish();
    }

    /**
     * Sets the label inside the list's empty view; the same label also shows the loading message.
     */
    private void showEmptyMessage(int message) {
        ((TextView) this.listView.getEmptyView().findViewById(R.id.empty_text)).setText(message);
    }

    /**
     * Each target kind pairs a loader with an optional deleter; only COMMENT has a deleter, so
     * only comment lists can show the remove button.
     */
    public enum TargetType {
        FEED_ENTITY(new FeedResourceLoader(), null),
        COMMENT(new CommentFeedbackFetcher(), new CommentFavoriteDeleter()),
        BBS_COMMENT(new BbsCommentFeedbackFetcher(), null),
        BBS(new BbsFeedbackFetcher(), null),
        PROFILE_IMAGE(new ProfileImageFeedbackLoader(), null);
        
        private final FeedbackLoader mFetcher;
        private final FeedbackTypes mDeleter;

        private TargetType(FeedbackLoader fetcher, CommentFavoriteDeleter deleter) {
            this.mFetcher = fetcher;
            this.mDeleter = deleter;
        }

        public final FeedbackLoader getFetcher() {
            return this.mFetcher;
        }

        public final FeedbackTypes getDeleter() {
            return this.mDeleter;
        }

        public final boolean hasDeleter() {
            return this.mDeleter != null;
        }
    }

    @Override
    public final void onLoadMore() {
        // While the footer shows, the root count is the row count plus one, so with 19 rows the
        // offset is 19 and the item dropped from the last page is requested again.
        int currentOffset = this.mRootAdapter.getCount() - 1;
        FeedbackLoader.Paging range = new FeedbackLoader.Paging();
        range.offset = currentOffset;
        // Asks for 20 items; the result callback keeps at most 19 and uses the 20th only to detect
        // another page.
        range.limit = 20;
        fetchFeedback(this.mType, this.mRequest, range);
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs on every attach. The callback is not kept in the dialog's arguments, so it has to be
        // set again here; a dialog recreated after a restart attaches during super.onCreate, before
        // the adapter exists, and onCreate sets its callback once the adapter is made.
        if (fragment instanceof ConfirmRemoveDialogFragment && this.mRootAdapter != null) {
            ((ConfirmRemoveDialogFragment) fragment).setCallback(this.mRootAdapter.getWrappedAdapter());
        }
    }

    /**
     * Loads one page in the background through the target type's loader; the request and range
     * must be set before execute, and the result goes to the callback given here or set again
     * after a restart.
     */
    private static final class LoadTask extends DeprecatedAsyncTask {
        private FeedbackRequest request;
        private FeedbackLoader.Paging range;
        private final FeedbackLoader fetcher;

        public LoadTask(DeprecatedAsyncTask.Callback2<List<MixiPersonCompat>> callback, FeedbackLoader fetcher2) {
            super(null, callback);
            this.fetcher = fetcher2;
        }

        public final void setRange(FeedbackLoader.Paging range2) {
            this.range = range2;
        }

        public final void setTarget(FeedbackRequest request2) {
            this.request = request2;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // The single parameter is the application context passed by fetchFeedback.
            Context[] contexts = (Context[]) params;
            // A missing request, range or context returns null, which the callback shows as a load
            // failure.
            if (this.range == null || this.request == null) {
                return null;
            }
            Context context = contexts[0];
            if (context != null) {
                return this.fetcher.loadFeedbackMembers(context, this.request, this.range);
            }
            return null;
        }
    }

    private void fetchFeedback(TargetType type, FeedbackRequest request, FeedbackLoader.Paging range) {
        // While a load runs, new requests are dropped, not queued, so a second load-more during a
        // load does nothing.
        if (!AsyncTaskHelper.isRunning(this.mLoadTask)) {
            ((TextView) this.listView.getEmptyView().findViewById(R.id.empty_text)).setText(R.string.common_message_loading);
            FeedbackLoader fetcher = type.getFetcher();
            LoadTask task = new LoadTask(this.mResultCallback, fetcher);
            this.mLoadTask = task;
            task.setTarget(request);
            this.mLoadTask.setRange(range);
            this.mLoadTask.execute(new Context[]{getApplicationContext()});
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        // Order of setup: view model, toolbar, current user id, the request from the intent, then
        // rows and adapters, then either the retained load or a first page.
        this.viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        MixiPersonCompat profile = this.mMyselfHelper.getProfile();
        this.mMyId = profile != null ? profile.getId() : null;
        Intent intent = getIntent();
        this.mType = (TargetType) intent.getSerializableExtra("targetType");
        String ownerId = null;
        this.mRequest = new FeedbackRequest();
        // The cursor holds the current user's id, which the comment removal later sends along with
        // the removed person's id.
        this.mRequest.cursor = this.mMyId;
        FeedbackRequest feedbackRequest = this.mRequest;
        TargetType targetType = this.mType;
        switch (targetType) {
            case FEED_ENTITY:
                String targetResourceId = intent.getStringExtra("targetResourceId");
                feedbackRequest.resourceId = targetResourceId;
                try {
                    // The owner comes from the feed resource id; a malformed id ends creation with
                    // an IllegalStateException.
                    ownerId = FeedResourceId.parse(targetResourceId).getOwnerId();
                    break;
                } catch (ResourceIdFormatException e) {
                    throw new IllegalStateException("malformed resource id: " + targetResourceId);
                }
            case COMMENT:
                // For comments, the title field holds the parent resource id that onRemove later
                // parses, and the owner is the comment's author.
                MixiCommentEntity mixiCommentEntity = intent.getParcelableExtra("targetEntity");
                feedbackRequest.target = mixiCommentEntity;
                feedbackRequest.title = intent.getStringExtra("parentResourceId");
                ownerId = mixiCommentEntity.getUser().getId();
                break;
            // Board-comment, board and profile-image targets set no owner, so mIsMine stays false
            // for them.
            case BBS_COMMENT:
                feedbackRequest.target = intent.getParcelableExtra("targetEntity");
                break;
            case BBS:
                feedbackRequest.target = intent.getParcelableExtra("targetEntity");
                break;
            case PROFILE_IMAGE:
                feedbackRequest.target = intent.getParcelableExtra("targetEntity");
                break;
        }
        this.mIsMine = ownerId != null && ownerId.equals(this.mMyId);
        ListView listView2 = (ListView) findViewById(R.id.favorite_list);
        this.listView = listView2;
        listView2.setOnItemClickListener(this);
        this.listView.setAdapter(this.mRootAdapter);
        this.listView.setEmptyView(findViewById(android.R.id.empty));
        // Rows and the pending set come from the view model, so rows loaded before a restart are
        // shown again without a reload.
        this.mPersons = (ArrayList) this.viewModel.getPersons().getValue();
        this.mFavoritedPersons = (HashSet) this.viewModel.getCheckedPersons().getValue();
        // The stored busy value restores whether favorites changed.
        Boolean isBusy = this.viewModel.getBusy().getValue();
        if (isBusy != null) {
            this.mFavoritesChanged = isBusy.booleanValue();
        }
        // The row adapter wraps mPersons directly, and the load-more adapter adds the footer row
        // around it.
        FavoriteAdapter adapter = new FavoriteAdapter(getApplicationContext(), this.mPersons);
        this.mRootAdapter = new LoadMoreAdapter<>(adapter, getApplicationContext());
        this.mRootAdapter.setOnLoadMoreListener(this);
        // The footer that asks for the next page is kept across a restart, as the rows are.
        if (savedInstanceState != null) {
            this.mRootAdapter.setFooterVisible(savedInstanceState.getBoolean("footerVisible"));
        }
        // A confirm dialog restored by the fragment manager gets the new row adapter as its
        // listener.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(ConfirmRemoveDialogFragment.class.getSimpleName());
        if (dialog != null) {
            ((ConfirmRemoveDialogFragment) dialog).setCallback(adapter);
        }
        this.listView.setAdapter(this.mRootAdapter);
        // A load still running at a configuration change is handed over, so its rows are added
        // once and no second load starts for them.
        this.mLoadTask = (LoadTask) getLastCustomNonConfigurationInstance();
        if (this.mLoadTask != null) {
            showEmptyMessage(R.string.common_message_loading);
            this.mLoadTask.setCallback(this.mResultCallback);
        }
        // The first page loads only when no rows were restored; if a retained load is still
        // running, fetchFeedback sees it and starts nothing.
        if (this.mPersons.isEmpty()) {
            FeedbackLoader.Paging range = new FeedbackLoader.Paging();
            range.offset = 0;
            range.limit = 20;
            fetchFeedback(this.mType, this.mRequest, range);
        }
        // Back press goes through finishWithResult so the caller receives the changed flag.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                FavoriteListActivity.this.finishWithResult();
            }
        };
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        dispatcher.addCallback(backCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only a final exit cancels the load; during a configuration change it keeps running and
        // is retained.
        if (isFinishing()) {
            LoadTask task = this.mLoadTask;
            if (AsyncTaskHelper.isRunning(task)) {
                task.cancel(true);
                this.mLoadTask = null;
            }
        }
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // The running load drops this instance's callback and waits for the next one's.
        if (this.mLoadTask != null) {
            this.mLoadTask.clearCallback();
        }
        return this.mLoadTask;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MixiPersonCompat person = (MixiPersonCompat) parent.getItemAtPosition(position);
        TargetType targetType = this.mType;
        switch (targetType) {
            // Board lists open the profile in the target's community context, using its community
            // id.
            case BBS_COMMENT:
                BbsCommentContainer bbsCommentContainer = (BbsCommentContainer) this.mRequest.target;
                startActivity(ProfileIntentFactory.createIntent(this, bbsCommentContainer.getCommunityId(), person.getId(), VisitorSource.COMMUNITY));
                break;
            case BBS:
                BbsInfo bbsInfo = (BbsInfo) this.mRequest.target;
                startActivity(ProfileIntentFactory.createIntent(this, bbsInfo.getCommunityId(), person.getId(), VisitorSource.COMMUNITY));
                break;
            // Other targets pass the whole person object to the profile screen.
            default:
                Intent intent = new Intent(this, MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view model keeps the rows, the pending set and the changed flag; only the footer
        // flag goes into the bundle, and onCreate reads it back.
        this.viewModel.setPersons(this.mPersons);
        this.viewModel.setCheckedPersons(this.mFavoritedPersons);
        this.viewModel.setBusy(this.mFavoritesChanged);
        // The root count exceeds the row count only by the footer row, so this records whether the
        // footer is shown.
        outState.putBoolean("footerVisible", this.mRootAdapter.getCount() > this.mPersons.size());
    }

    @Inject
    void setMyselfHelper(MyselfProvider myselfHelper) {
        this.mMyselfHelper = myselfHelper;
    }

    /**
     * Asks to confirm a removal; the row index comes from the item_index argument, and the
     * activity sets the listener because the arguments do not hold it.
     */
    public static class ConfirmRemoveDialogFragment extends DialogFragment {
        private int itemIndex;
        private RemoveListener callback;

        public static void confirmRemove(ConfirmRemoveDialogFragment dialogFragment) {
            // Passes the index the dialog was opened for, then dismisses the dialog.
            dialogFragment.callback.onRemove(dialogFragment.itemIndex);
            dialogFragment.dismiss();
        }

        public final void setCallback(RemoveListener callback2) {
            this.callback = callback2;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.itemIndex = requireArguments().getInt("item_index");
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            int resId = R.string.menu_remove_favorite;
            builder.setTitle(resId);
            builder.setMessage(R.string.dialog_confirm_remove_favorite);
            builder.setPositiveButton(R.string.button_remove_favorite, (dialog, which) -> confirmRemove(this));
            builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> dismiss());
            return builder.create();
        }
    }

    /**
     * Row adapter over mPersons; it builds each row and, as the dialog's listener, starts a
     * removal.
     */
    final class FavoriteAdapter extends ArrayAdapter<MixiPersonCompat> implements RemoveListener {
        public FavoriteAdapter(Context context, List<MixiPersonCompat> objects) {
            super(context, R.layout.list_item_favorite_list, R.id.display_name, objects);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The base class inflates the row layout and fills display_name, which is then set
            // again from the person's display name.
            View itemView = super.getView(position, convertView, parent);
            MixiPersonCompat person = getItem(position);
            ((TextView) itemView.findViewById(R.id.display_name)).setText(person.getDisplayName());
            ImageView iconImage = (ImageView) itemView.findViewById(R.id.icon);
            ImageViewLoader.DisplayOptions iconOptions = FavoriteListActivity.this.mImageLoader.new DisplayOptions();
            iconOptions.setPlaceholderResId(R.drawable.noimage);
            iconOptions.setErrorResId(R.drawable.noimage);
            iconOptions.load(iconImage, person.getProfileImage().getUrl());
            // The heart is filled for persons with a removal in progress and empty otherwise.
            int drawableResId = R.drawable.ico_btn_heart_on;
            if (!FavoriteListActivity.this.mFavoritedPersons.contains(person)) {
                drawableResId = R.drawable.ico_btn_heart_off;
            }
            ImageButton favoriteButton = (ImageButton) itemView.findViewById(R.id.favorite_button);
            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), drawableResId, null));
            // Each click listener captures this adapter, the person and the position at the moment
            // the row is bound.
            favoriteButton.setOnClickListener(new FavoriteItemClickListener(this, person, position));
            // 8 and 0 are View.GONE and View.VISIBLE: the button shows only when the list is the
            // user's own or the row is the user, and the type has a deleter; without a deleter it
            // stays gone.
            int visibility = 8;
            if (FavoriteListActivity.this.mIsMine || (FavoriteListActivity.this.mMyId != null && FavoriteListActivity.this.mMyId.equals(person.getId()))) {
                if (FavoriteListActivity.this.mType.hasDeleter()) {
                    visibility = 0;
                }
                favoriteButton.setVisibility(visibility);
            } else {
                favoriteButton.setVisibility(View.GONE);
            }
            return itemView;
        }

        @Override
        public final void onRemove(int position) {
            // The changed flag and the pending set are updated before any check, so each early
            // failure runs onFailed to take the person back out of the set.
            Context applicationContext = FavoriteListActivity.this.getApplicationContext();
            Toast.makeText(applicationContext, R.string.toast_message_favorite_remove_operation, Toast.LENGTH_SHORT).show();
            MixiPersonCompat person = getItem(position);
            FavoriteListActivity.this.mFavoritesChanged = true;
            FavoriteListActivity.this.mFavoritedPersons.add(person);
            Context context = getContext();
            FeedbackRequest request = FavoriteListActivity.this.mRequest;
            RemoveResultCallback callback = new RemoveResultCallback(person, position);
            String parentResourceId = request.title;
            // Only comment targets set the title, so any other type has no parent id and fails
            // here.
            if (parentResourceId == null) {
                Log.e("c", "Parent resource id is not specified.");
                callback.onFailed();
                return;
            }
            FeedResourceId resourceId;
            try {
                resourceId = FeedResourceId.parse(parentResourceId);
            } catch (ResourceIdFormatException e) {
                Log.e("c", "Malformed resource id.", e);
                callback.onFailed();
                return;
            }
            // the removal runs in the background service and reports back through the receiver
            if (resourceId.getResourceType() == ResourceType.VOICE) {
                // The receiver posts to the main looper, so its result handling runs on the UI
                // thread and can change the adapter.
                CommentFavoriteResultReceiver receiver = new CommentFavoriteResultReceiver(new Handler(Looper.getMainLooper()), callback);
                MixiCommentEntity comment = (MixiCommentEntity) request.target;
                CommentFavoriteAsyncOperation operation = new CommentFavoriteAsyncOperation(resourceId, comment, request.cursor, person.getId());
                Intent intent = new Intent(context, AsyncNetworkOperationHandler.class);
                intent.putExtra("operation", operation);
                intent.putExtra("resultReceiver", receiver);
                context.startService(intent);
            } else {
                // Parent ids of any type other than VOICE are rejected without sending a request.
                Log.e("c", "Currently removing favorite on only voice comment is supported.");
                callback.onFailed();
            }
        }

        final FavoriteListActivity getActivity() {
            return FavoriteListActivity.this;
        }

        /**
         * Carries the person and position of one removal; the receiver casts the options back to
         * this type to complete or fail it.
         */
        final class RemoveResultCallback implements FeedbackTypes.FeedbackOptions {
            final MixiPersonCompat person;
            final int position;

            RemoveResultCallback(MixiPersonCompat person, int position) {
                this.person = person;
                this.position = position;
            }

            final FavoriteAdapter getAdapter() {
                return FavoriteAdapter.this;
            }

            /**
             * On failure only the pending mark is cleared and a long toast is shown; the row stays
             * in the list.
             */
            public final void onFailed() {
                FavoriteListActivity.this.mFavoritedPersons.remove(this.person);
                Toast.makeText(FavoriteListActivity.this.getApplicationContext(), R.string.toast_message_favorite_remove_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
