/*
 * Shows one check-in in a single ListView: author header, message with photos, spot with a static
 * map, like and comment buttons, the list of people who liked it, then the comment thread.
 * onCreate gets the check-in in one of three ways: as a parcel in the intent, as an ID pair to
 * fetch, or from a comment post that failed to upload. Network work runs in AsyncCallbacks tasks,
 * each created with one of the activity's long-lived callback objects, which update the activity
 * when results arrive. On a configuration change, running tasks are handed over with their
 * callbacks cleared, and restoreState reattaches the new activity's callbacks. Rows are found by
 * position: five fixed rows, an optional read-more row, then the comments.
 */
package jp.oblato.android.app.checkin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import jp.co.oblato.android.commons.collection.SequenceOrder;
import fileutil.IoUtils;
import app.compare.ObjectUtils;
import jp.co.oblato.android.commons.task.AsyncTaskUtils;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.check.CheckEntryDetailActivity;
import jp.oblato.android.client.CheckApiClient;
import jp.oblato.android.client.CheckDeleteClient;
import jp.oblato.android.common.BaseEntityActivity;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.compatibility.SupportedApplicationHelper;
import jp.oblato.android.debug.DebugHelper;
import jp.oblato.android.event.ViewEventListener;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.android.uploader.entity.CheckinCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BirthdayMessageFormatter;
import jp.oblato.android.util.LinkifyHelper;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.ApiClient;
import jp.oblato.api.client.MixiCheckApiClient;
import jp.oblato.api.client.ResponseHandler;
import jp.oblato.api.entity.FavoritePersonsResponse;
import jp.oblato.api.entity.MixiCheckin;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * Acts as its own item-click listener: onItemClick maps the clicked position to a row type through
 * the adapter and dispatches by that type.
 */
public class CheckInDetailActivity extends BaseEntityActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = CheckInDetailActivity.class.getSimpleName();
    /**
     * Set only when the activity is opened with a postId, so that loadCheckin shows a blocking
     * progress dialog. It is saved and restored with the instance state.
     */
    public boolean useLoadingProgressDialog = false;
    /* package */MixiCheckin checkin;
    /* package */String checkinId;
    /**
     * Each task field below holds the latest task of its kind. AsyncTaskUtils.isRunning on it
     * stops a second request while one is in flight, and onRetainCustomNonConfigurationInstance
     * hands it to the next activity instance.
     */
    FavoriteRequestTask favoriteRequester = null;
    FavoritePersonsFetchTask favoriteFetcher = null;
    private CommentsFetchTask commentFetcher = null;
    private CheckinLoadTask checkinLoader = null;
    DeleteCheckinTask deleteCheckinRequester = null;
    DeleteCheckinCommentTask deleteCheckinCommentRequester = null;
    /* package */CommentAdapter commentAdapter;
    ListView listView;
    /* package */List<MixiFeedEntityComment> replies;
    /**
     * Null means the likers are unknown or still loading, and the favorites row then shows "...".
     * An empty list is a loaded result with no likers.
     */
    private ArrayList<MixiPerson> favoritePersons;
    private FeedLevelEntity feedLevel;
    private String ownerId;
    /**
     * These callbacks are built once per activity instance and passed to every new task. After a
     * configuration change, restoreState gives them to the retained tasks so results reach the
     * live activity.
     */
    private AsyncCallbacks.Callback<List<MixiPerson>> favoritePersonsListener = new FavoritePersonsCallback(this);
    private AsyncCallbacks.Callback<Bundle> commentsListener = new CommentsCallback(this);
    private AsyncCallbacks.Callback<Bundle> favoriteRequestListener = new FavoriteRequestCallback(this);
    private AsyncCallbacks.Callback<CheckinResult> checkinListener = new CheckinCallback(this);
    private AsyncCallbacks.Callback<Boolean> deleteCheckinListener = new DeleteCheckinCallback(this);
    private AsyncCallbacks.Callback<Bundle> deleteCheckinCommentListener = new DeleteCheckinCommentCallback(this);
    @Inject
    void setDebugHelper(DebugHelper debugHelper) {
        this.debugHelper = debugHelper;
    }

    @Inject
    void setSupportedApplicationHelper(SupportedApplicationHelper supportedApplicationHelper) {
        this.supportedApplicationHelper = supportedApplicationHelper;
    }

    private DebugHelper debugHelper;
    private SupportedApplicationHelper supportedApplicationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageInfo.hasAd = false;
        // The footer is added before setAdapter is called. Later, listView is used without a null
        // check, so the layout must contain CommentListView.
        listView = (ListView) findViewById(R.id.CommentListView);
        if (listView != null) {
            View footer = getLayoutInflater().inflate(R.layout.ad_rectangle_detail, listView, false);
            if (footer != null) {
                getAd(footer);
                listView.addFooterView(footer);
            }
        }
        replies = new ArrayList<MixiFeedEntityComment>();
        commentAdapter = new CommentAdapter(this, replies, debugHelper);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.Empty));
        ((RadioButton) findViewById(R.id.SubNaviFriendUpdates)).setOnClickListener(new FriendUpdatesClickListener(this));
        if (!restoreState(savedInstanceState)) {
            boolean isRecovered = false;
            Intent intent = getIntent();
            // This action comes from the uploader service when a queued comment could not be sent.
            // The unsent text and reply target are put back into the input so the user can retry.
            if (ObjectUtils.equalsNullSafe(intent.getAction(),
                            "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
                if (intent.hasExtra("post")) {
                    PelveTraEntityCommentPostItem postItem =
                                    (PelveTraEntityCommentPostItem) intent.getParcelableExtra("post");
                    setCommentText(postItem.getContent());
                    setReplyTo((MixiPerson) postItem.getAuthor());
                    if (postItem.getResourceId() != null) {
                        // The check-in ID is rebuilt as "owner-entry", the only shape
                        // parseResourceId accepts. For example, owner "12" and entry "34" give
                        // "12-34".
                        loadPost(postItem.getResourceId().getOwnerId(),
                                        postItem.getResourceId().getOwnerId() + "-" + postItem.getResourceId().getEntryId(), feedLevel);
                    } else {
                        Log.e(TAG, "Invalid post resource ID for the comment post to recover ; recovery not complete");
                    }
                    isRecovered = true;
                }
            } else if (intent.hasExtra("entry")) {
                showCheckin((MixiCheckin) intent.getParcelableExtra("entry"));
                isRecovered = true;
            } else if (intent.hasExtra("postId")) {
                useLoadingProgressDialog = true;
                loadPost(intent.getStringExtra("postUserId"), intent.getStringExtra("postId"),
                                (FeedLevelEntity) intent.getParcelableExtra("postLevel"));
                isRecovered = true;
            }
            if (!isRecovered) {
                finish();
            }
        }
    }

    @Override
    protected final int getDeleteDialogTitleResId() {
        return R.string.checkin_entry_detail_delete_dialog_title;
    }

    @Override
    protected final int getDeleteConfirmMessageResId() {
        return R.string.checkin_entry_detail_delete_confirm_message;
    }

    @Override
    protected final int getDeleteTitleResId() {
        return R.string.checkin_entry_detail_delete_dialog_title;
    }

    @Override
    protected final int getDeleteProgressMessageResId() {
        return R.string.checkin_entry_detail_delete_progress_message;
    }

    @SuppressWarnings("unchecked")
    private boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        this.useLoadingProgressDialog = savedInstanceState.getBoolean("useLoadingProgressDialog");
        this.checkin = savedInstanceState.getParcelable("entry");
        if (checkin != null) {
            // Author and owner flags are recomputed against the current signed-in person instead
            // of being read from the bundle.
            setAuthor(checkin.author);
            MixiPerson myself = myselfHelper.getPerson();
            isMyself = ObjectUtils.equalsNullSafe(checkin.author, myself);
            this.checkinId = checkin.checkinId;
            if (checkin.author != null) {
                this.ownerId = checkin.author.getId();
            }
            updateCheckinViews();
        }
        PageInfo.isOwner = this.isMyself;
        this.favoritePersons = savedInstanceState.getParcelableArrayList("favpersonlist");
        this.feedLevel = savedInstanceState.getParcelable("level");
        // The saved array is expected to be present. onSaveInstanceState always writes it, even
        // when it is empty.
        for (Parcelable comment : savedInstanceState.getParcelableArray("replies")) {
            replies.add((MixiFeedEntityComment) comment);
        }
        commentAdapter.setHasMoreItems(savedInstanceState.getBoolean("hasMoreItems"));
        Object instance = getLastCustomNonConfigurationInstance();
        if (instance == null) {
            return false;
        }
        // 実行中のタスクにコールバックをつなぎ直す
        HashMap<String, Object> params = (HashMap<String, Object>) instance;
        if (params.containsKey("favoriteFetcher")) {
            favoriteFetcher = (FavoritePersonsFetchTask) params.get("favoriteFetcher");
            favoriteFetcher.setCallback(favoritePersonsListener);
        }
        if (params.containsKey("commentFetcher")) {
            // The loading flags are restored only when a comment fetch survived, so the spinner
            // rows match a task that will really finish.
            commentAdapter.setLoadingMoreReplies(savedInstanceState.getBoolean("isLoadingMoreReplies"));
            commentAdapter.setLoadingNewReplies(savedInstanceState.getBoolean("isLoadingNewReplies"));
            commentFetcher = (CommentsFetchTask) params.get("commentFetcher");
            commentFetcher.setCallback(commentsListener);
        }
        if (params.containsKey("favoriteRequester")) {
            favoriteRequester = (FavoriteRequestTask) params.get("favoriteRequester");
            favoriteRequester.setCallback(favoriteRequestListener);
        }
        if (params.containsKey("checkinLoader")) {
            checkinLoader = (CheckinLoadTask) params.get("checkinLoader");
            checkinLoader.setCallback(checkinListener);
        }
        if (params.containsKey("deleteCheckinRequester")) {
            deleteCheckinRequester = (DeleteCheckinTask) params.get("deleteCheckinRequester");
            deleteCheckinRequester.setCallback(deleteCheckinListener);
        }
        if (params.containsKey("deleteCheckinCommentRequester")) {
            deleteCheckinCommentRequester = (DeleteCheckinCommentTask) params.get("deleteCheckinCommentRequester");
            deleteCheckinCommentRequester.setCallback(deleteCheckinCommentListener);
        }
        return true;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (AsyncTaskUtils.isRunning(favoriteFetcher)) {
            favoriteFetcher.callback = null;
            params.put("favoriteFetcher", favoriteFetcher);
        }
        if (AsyncTaskUtils.isRunning(commentFetcher)) {
            commentFetcher.callback = null;
            params.put("commentFetcher", commentFetcher);
        }
        if (AsyncTaskUtils.isRunning(favoriteRequester)) {
            favoriteRequester.callback = null;
            params.put("favoriteRequester", favoriteRequester);
        }
        if (AsyncTaskUtils.isRunning(checkinLoader)) {
            checkinLoader.callback = null;
            params.put("checkinLoader", checkinLoader);
        }
        if (AsyncTaskUtils.isRunning(deleteCheckinRequester)) {
            deleteCheckinRequester.callback = null;
            params.put("deleteCheckinRequester", deleteCheckinRequester);
        }
        if (AsyncTaskUtils.isRunning(deleteCheckinCommentRequester)) {
            deleteCheckinCommentRequester.callback = null;
            params.put("deleteCheckinCommentRequester", deleteCheckinCommentRequester);
        }
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // replies is converted to a plain Parcelable array. restoreState casts each element back
        // to MixiFeedEntityComment.
        outState.putParcelable("entry", checkin);
        outState.putParcelableArray("replies", replies.toArray(new Parcelable[0]));
        outState.putParcelableArrayList("favpersonlist", favoritePersons);
        outState.putParcelable("level", feedLevel);
        outState.putBoolean("hasMoreItems", commentAdapter.hasMoreItems);
        outState.putBoolean("isLoadingNewReplies", commentAdapter.loadingNewReplies);
        outState.putBoolean("isLoadingMoreReplies", commentAdapter.loadingMoreReplies);
        outState.putBoolean("useLoadingProgressDialog", useLoadingProgressDialog);
    }

    /**
     * IDからデータを取得する。
     *
     * @param postUserId データを投稿したユーザーのID
     * @param postId 表示するデータのID
     * @param feedLevel 公開レベル
     */
    @Deprecated
    private void loadPost(String postUserId, String postId, FeedLevelEntity feedLevel) {
        // Stores the IDs that loadCheckin, loadComments and the like tasks read later, then starts
        // the check-in fetch and the base class's detail loading.
        this.checkinId = postId;
        this.ownerId = postUserId;
        this.feedLevel = feedLevel;
        loadCheckin();
        loadDetails();
    }

    /**
     * Only the first check-in shown sets up the author, ownership and detail loading. Later calls,
     * for example after a refetch, just replace the data and redraw the rows.
     */
    private void showCheckin(MixiCheckin entry) {
        boolean init = false;
        if (this.checkin == null) {
            init = true;
        }
        this.checkin = entry;
        this.checkinId = checkin.checkinId;
        if (checkin.author != null) {
            this.ownerId = checkin.author.getId();
        }
        // hasFavorites decides whether the favorites row uses its full layout before any likers
        // are fetched. For example, favoriteCount 3 makes it true.
        hasFavorites = (checkin.favoriteCount > 0);
        if (init) {
            MixiPerson author = this.checkin.author;
            setAuthor(author);
            isMyself = ObjectUtils.equalsNullSafe(author, myselfHelper.getPerson());
            loadDetails();
            updateCheckinViews();
        }

        PageInfo.isOwner = this.isMyself;
        refreshComments();
    }

    @Override
    @Deprecated
    protected final String getJaldaVanUrl() {
        // Builds the path "jaldavan/<id>". It prefers the loaded check-in's ID and falls back to
        // the ID from the intent, and returns null when neither is known.
        if (checkin != null) {
            return "jaldavan/" + checkin.checkinId;
        } else if (checkinId != null) {
            return "jaldavan/" + checkinId;
        } else {
            return null;
        }
    }

    @Override
    public final boolean onDeleteRequested() {
        // Always shows the base class's delete dialog and reports the request as handled, while
        // isDeletable below reports false.
        showDeleteDialog();
        return true;
    }

    @Override
    public final boolean isDeletable() {
        return false;
    }

    @Override
    protected final void setFavorite(final boolean mode) {
        // Does nothing while a like or unlike request is running, or on one's own check-in. The
        // task reads checkinId and ownerId when it runs.
        if (!AsyncTaskUtils.isRunning(favoriteRequester) && !this.isMyself) {
            favoriteRequester = new FavoriteRequestTask(myselfHelper, favoriteRequestListener);
            favoriteRequester.execute(mode);
        }
    }

    @Override
    protected final void loadFavoritePersons() {
        // A fetch already in flight is reused instead of restarted. Setting the list to null at
        // once makes the favorites row show placeholders until the callback supplies the new list.
        if (!AsyncTaskUtils.isRunning(favoriteFetcher)) {
            // いいね表示
            favoriteFetcher = new FavoritePersonsFetchTask(getApplicationContext(), ownerId, favoritePersonsListener);
            favoriteFetcher.execute(checkinId);
            // とりあえずクリア
            setFavoritePersons(null);
        }
    }

    @Override
    protected final void loadFirstComments() {
        loadComments(0);
    }

    @Override
    protected final void loadComments(int index) {
        // parseResourceId returns null unless checkinId has exactly one hyphen. In that case, or
        // when no signed-in person is known, nothing is fetched.
        ResourceId postId = parseResourceId(checkinId);
        MixiPerson myself = myselfHelper.getPerson();
        if (AsyncTaskUtils.isRunning(commentFetcher)) {
            return;
        }
        if (myself == null || postId == null) {
            return;
        }
        if (index == 0) {
            commentAdapter.setLoadingNewReplies(true);
        } else {
            commentAdapter.setLoadingMoreReplies(true);
        }
        commentFetcher = new CommentsFetchTask(getApplicationContext(), myself, postId, commentsListener);
        commentFetcher.execute(index);
    }

    @Override
    protected final void loadCheckin() {
        // The progress dialog appears only when a new fetch actually starts, not when one is
        // already running.
        if (!AsyncTaskUtils.isRunning(checkinLoader)) {
            checkinLoader = new CheckinLoadTask(checkinListener);
            checkinLoader.execute(ownerId, checkinId);
            if (useLoadingProgressDialog) {
                showLoadingProgress();
            }
        }
    }

    @Override
    protected final void postComment() {
        final String comment = StringUtils.normalize(getCommentText(), false);
        if (comment.length() == 0) {
            Toast.makeText(this, R.string.checkin_comment_error_space_only_not_allowed,
                            Toast.LENGTH_SHORT).show();
        } else {
            // コメント投稿要求
            final MixiPerson replyTo = getReplyTo();
            final CheckinCommentPostItem form = new CheckinCommentPostItem(getJaldaVanUrl(), comment,
                            getResourceTypes(), replyTo == null ? null : replyTo);
            // The comment is handed to the queued uploader service together with this activity's
            // class, so the post survives leaving the screen. The input is cleared right away,
            // without waiting for the upload.
            startService(QueuedUploaderService.createIntent(getApplicationContext(), form, getClass()));
            clearCommentInput();
            Toast.makeText(this, R.string.social_stream_comment_post_in_progress, Toast.LENGTH_LONG).show();
            setReplyTo(null);
            setCommentText("");
        }
    }

    /**
     * Caches the header views found by ID. getView stores it as the row's tag and reuses it on
     * recycled views.
     */
    static final class PersonHeaderHolder {
        RelativeLayout personContainer;
        ImageView profileIcon;
        TextView nickname;
        TextView time;
        TextView level;

        private PersonHeaderHolder(View view) {
            personContainer = (RelativeLayout) view.findViewById(R.id.PersonContainer);
            profileIcon = (ImageView) view.findViewById(R.id.ProfileIcon);
            nickname = (TextView) view.findViewById(R.id.Nickname);
            time = (TextView) view.findViewById(R.id.Time);
            level = (TextView) view.findViewById(R.id.Level);
        }
    }

    /**
     * Maps list positions to row types. Positions 0 to 4 are fixed rows for the check-in, position
     * 5 may be read-more, and the rest are comments plus an optional trailing loading row. Its
     * three flags change the row count and call notifyDataSetChanged, so the list is redrawn on
     * every state change.
     */
    final class CommentAdapter extends ArrayAdapter<MixiFeedEntityComment> {
        private List<MixiFeedEntityComment> replies;
        private final LayoutInflater inflater;
        final Context context;
        private final DebugHelper debugHelper;

        boolean loadingNewReplies = false, loadingMoreReplies = false, hasMoreItems = false;

        public CommentAdapter(Context context, List<MixiFeedEntityComment> objects, DebugHelper dh) {
            super(context, R.layout.entry_comment_row, objects);
            this.replies = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.debugHelper = dh;
        }

        public final void setLoadingNewReplies(boolean loadingNewReplies) {
            this.loadingNewReplies = loadingNewReplies;
            notifyDataSetChanged();
        }

        public final void setHasMoreItems(boolean hasMoreItems) {
            this.hasMoreItems = hasMoreItems;
            notifyDataSetChanged();
        }

        public final void setLoadingMoreReplies(boolean loadingMoreReplies) {
            this.loadingMoreReplies = loadingMoreReplies;
            notifyDataSetChanged();
        }

        /**
         * forIndex is true when converting a position to a comment index, and then the trailing
         * loading row is left out because it sits after the comments. Example: with hasMoreItems
         * and loadingNewReplies both true, the count is 7 but the index offset is 6.
         */
        private int getExtraRowCount(boolean forIndex) {
            // コメントより前にある固定の5行
            int result = 5;

            // 続きがある場合は「さらに読む」の行を追加する
            if (hasMoreItems) {
                result++;
            }
            // 新着読み込み中は読み込み中の行を件数に加える（インデックス計算には含めない）
            if (!forIndex && loadingNewReplies) {
                result++;
            }
            return result;
        }

        @Override
        public final int getItemViewType(int position) {
            int extra = getExtraRowCount(true);
            switch (position) {
            case 0: {
                return 6; // CHECKIN_HEADER;
            }
            case 1: {
                return 2; // MESSAGE_ROW;
            }
            case 2: {
                return 1; // SPOT_ROW;
            }
            case 3: {
                return 7; // FEEDBACK_ROW
            }
            case 4: {
                return 3; // FAVORITES_ROW
            }
            // When there are no more items, case 5 falls through to default, so position 5 becomes
            // the first comment row.
            case 5: {
                // 最終行に次の読み込み指示
                if (hasMoreItems) {
                    return 5;
                }
            }
            default: {
                int other = 0; // SIMPLE_COMMENT_ROW
                // Example: 3 comments, hasMoreItems true and loading new. The offset is 6, so
                // positions 6 to 8 are comments. Position 9 gives 9 - 6 = 3, which is above 2, so
                // it is the loading row.
                if (loadingNewReplies && position - extra > replies.size() - 1) {
                    other = 4; // COMMENT_LOADING;
                }
                return other;
            }

            }
        }

        @Override
        public final boolean isEnabled(int position) {
            final int type = getItemViewType(position);
            return (type == 6) || // CHECKIN_HEADER
                            (type == 1) || // SPOT_ROW
                            (type == 2) || // MESSAGE_ROW
                            (type == 0) || // SIMPLE_COMMENT_ROW
                            (type == 5); // READ_MORE
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public final int getViewTypeCount() {
            return 8;
        }

        @Override
        public final int getCount() {
            return this.replies.size() + getExtraRowCount(false);
        }

        private MixiFeedEntityComment getComment(int rowIndex) {
            // Only valid for comment positions. A fixed row gives a negative index and the loading
            // row gives one past the end, so callers check the type first.
            int extra = getExtraRowCount(true);
            return replies.get(rowIndex - extra);
        }

        @Override
        public final MixiFeedEntityComment getItem(int position) {
            return getComment(position);
        }

        @Override
        public final long getItemId(int position) {
            // ArrayAdapter returns the index it is given as the ID, so each comment's ID is its
            // index in replies.
            int extra = getExtraRowCount(true);
            return super.getItemId(position - extra);
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (type == 4) { // COMMENT_LOADING;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.voice_timeline_last_row, null);
                }
            } else if (type == 5) { // READ_MORE;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.voice_timeline_last_row, null);
                }
                final View ldng = convertView.findViewById(R.id.Loading);
                final View readMore = convertView.findViewById(R.id.ReadMore);
                if (loadingMoreReplies) {
                    ldng.setVisibility(View.VISIBLE);
                    readMore.setVisibility(View.GONE);
                } else {
                    ldng.setVisibility(View.GONE);
                    readMore.setVisibility(View.VISIBLE);
                }
            } else if (type == 2) { // MESSAGE_ROW;
                MessageHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.checkin_comment_header, null);
                    holder = new MessageHolder(convertView);
                } else {
                    holder = (MessageHolder) convertView.getTag();
                }
                // Fixed rows are kept but hidden while the check-in has not arrived yet, so
                // positions stay fixed before and after loading.
                if (checkin == null) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    // MessageHolder's constructor sets itself as the tag, so this repeat lookup
                    // finds the same holder as above.
                    holder = (MessageHolder) convertView.getTag();
                    String text = checkin.message;
                    List<MixiCheckin.Photo> photos = checkin.photos;
                    // 写真の処理
                    holder.photoContainer.removeAllViews();
                    if (photos != null && !photos.isEmpty()) {
                        for (int i = 0; i < photos.size(); i++) {
                            MixiCheckin.Photo photo = photos.get(i);
                            FluffyImageView imageView = new FluffyImageView(CheckInDetailActivity.this, null);
                            float dip = 200.0F;
                            // 200dp is converted to pixels for the screen. For example, at density
                            // 2.0 each photo is 400 px high, full width and centre-cropped.
                            int imageHeight =
                                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                                                            getResources().getDisplayMetrics());
                            LinearLayout.LayoutParams params =
                                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            imageHeight);
                            imageView.setLayoutParams(params);
                            String imageUrl = photo.largeImageUrl;
                            mImageLoader.loadWithOptions(imageView, imageUrl, ImageView.ScaleType.CENTER_CROP, true);
                            holder.photoContainer.addView(imageView, params);
                            // The listener gets the whole photo list and this photo's index, so a
                            // tap can open the photo at that position.
                            imageView.setOnClickListener(new PhotoClickListener(this, photos, i));
                        }
                        holder.photoContainer.setVisibility(View.VISIBLE);
                    } else {
                        // 写真を表示しない場合は、スペースを確保しない
                        holder.photoContainer.setVisibility(View.GONE);
                    }
                    // メッセージの処理
                    if (!TextUtils.isEmpty(text)) {
                        holder.message.setVisibility(View.VISIBLE);
                        holder.message.setText(textConverter.toSpanned(checkin.message, false));
                        LinkifyHelper.linkify(CheckInDetailActivity.this, holder.message, 3,
                                        MixiAnalyticFrom.CHECK_DETAIL);
                    } else {
                        holder.message.setVisibility(View.GONE);
                    }
                    MixiCheckin.Spot spot = checkin.spot;
                    if (spot != null) {
                        holder.spotNameUnderMessage.setText(spot.name.text);
                    }
                }
            } else if (type == 1) { // SPOT_ROW;
                SpotHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.checkin_spot_on_list, null);
                    // Runs only when a spot row is first inflated, not on recycled views.
                    debugHelper.verify();
                    holder = new SpotHolder(convertView);
                } else {
                    holder = (SpotHolder) convertView.getTag();
                }
                if (checkin == null || checkin.spot == null) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    MixiCheckin.Spot spot = checkin.spot;
                    holder.spotName.setText(spot.name.text);
                    MixiCheckin.Address address = spot.address;
                    if (address != null) {
                        if (address.formatted == null) {
                            holder.spotAddress.setVisibility(View.GONE);
                        } else {
                            holder.spotAddress.setText(address.formatted);
                        }
                        // The map is a fragment found through the activity's fragment manager, not
                        // a view inside the row. The map is set up asynchronously and only when
                        // the spot has an address.
                        MapFragment mapFragment =
                                        (MapFragment) getFragmentManager().findFragmentById(R.id.MapFragment);
                        // All controls and gestures are turned off, so the map is a fixed preview
                        // at zoom 15 with one non-draggable marker. Taps go to the list row, which
                        // opens an external map app.
                        mapFragment.getMapAsync((GoogleMap map) -> {
                        if (map != null) {
                            map.getUiSettings().setZoomControlsEnabled(false);
                            map.getUiSettings().setCompassEnabled(false);
                            map.getUiSettings().setMyLocationButtonEnabled(false);
                            map.getUiSettings().setAllGesturesEnabled(false);
                            map.getUiSettings().setMapToolbarEnabled(false);
                            map.getUiSettings().setScrollGesturesEnabled(false);
                            map.getUiSettings().setZoomGesturesEnabled(false);
                            double lat = MixiCheckin.Location.getLatitude(address.location);
                            double lng = MixiCheckin.Location.getLongitude(address.location);
                            LatLng latLng = new LatLng(lat, lng);
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
                            MarkerOptions markerOption = new MarkerOptions();
                            markerOption.position(latLng).draggable(false);
                            map.addMarker(markerOption);
                        }
                        });
                    }
                }
            } else if (type == 7) { // FEEDBACK_ROW;
                FeedbackRowHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.check_in_feedback, null);
                    holder = new FeedbackRowHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (FeedbackRowHolder) convertView.getTag();
                }
                int drawableId;
                // favorited and isMyself come from the base class and are read again on every
                // bind, so notifyDataSetChanged updates the like icon.
                if (favorited) {
                    drawableId = R.drawable.ic_iine_homeview_after;
                } else {
                    drawableId = R.drawable.ic_iine_homeview;
                }
                Drawable drawableLeft = getResources().getDrawable(drawableId);
                holder.favoriteIcon.setImageDrawable(drawableLeft);
                // 自分のいいねボタンを消す
                if (isMyself) {
                    // INVISIBLE keeps the space the button takes up. The separator below is hidden
                    // whenever the button is not VISIBLE.
                    holder.favoriteButton.setVisibility(View.INVISIBLE);
                }
                holder.favoriteButton.setOnClickListener(new MoreClickListener(this));
                holder.commentButton.setOnClickListener(new ScrollAnimationHelper(this));
                holder.separator.setVisibility(holder.favoriteButton.getVisibility() == View.VISIBLE
                                ? View.VISIBLE : View.GONE);
            } else if (type == 3) { // FAVORITES_ROW;
                // This row type has two layouts. The full one carries a FavoritesHolder tag and
                // the empty one has no tag, and the tag check swaps layouts when a recycled view
                // is the wrong kind.
                if (hasFavorites || favoritePersons != null) {
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.voice_comment_header_favorite, null);
                        convertView.setTag(new FavoritesHolder(convertView));
                    }
                } else {
                    // いいねがない場合は空の行を使う
                    if (convertView == null || convertView.getTag() != null) {
                        convertView = inflater.inflate(R.layout.empty, null);
                    }
                }
                if (checkin == null) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    FavoritesHolder holder = (FavoritesHolder) convertView.getTag();
                    if (holder != null) {
                        // When the row is visible here, the full layout is in use and value is
                        // always VISIBLE. The check mirrors the layout choice above.
                        int value = (hasFavorites || favoritePersons != null) ? View.VISIBLE : View.GONE;
                        holder.favoritesLine.setVisibility(value);
                        holder.favoritesLine.setOnClickListener(new FavoritesClickListener(this));
                        holder.favoriteDivider.setVisibility(value);
                        // While a fetch runs, or before any list has arrived, both the names and
                        // the count show placeholders instead of stale data.
                        holder.favList.setText(favoritePersons == null
                                        || AsyncTaskUtils.isRunning(favoriteFetcher)
                                        ? "..."
                                        : getFavoritePersonNames(CheckInDetailActivity.this));
                        if (AsyncTaskUtils.isRunning(favoriteFetcher) || favoritePersons == null) {
                            holder.favCount.setText(getString(R.string.three_dots));
                        } else {
                            holder.favCount.setText(getString(R.string.favorite_header_counts, favoritePersons
                                            .size()));
                        }
                    }
                }
            } else if (type == 6) { // CHECKIN_HEADER;
                PersonHeaderHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.checkin_detail_person_header, null);
                    holder = new PersonHeaderHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PersonHeaderHolder) convertView.getTag();
                }
                if (checkin == null) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    // h is the same holder as holder, read again from the tag.
                    PersonHeaderHolder h = (PersonHeaderHolder) convertView.getTag();
                    final MixiPerson person = checkin.author;
                    if (person != null) {
                        if (h.profileIcon != null) {
                            mImageLoader.displayImage(h.profileIcon, person.getThumbnailUrl());
                        }
                        if (h.nickname != null) {
                            h.nickname.setText(person.getDisplayName());
                        }
                    }
                    // The formatted time is only set when the formatter returns a value. Otherwise
                    // the view keeps whatever text it had.
                    final String timeStamp = BirthdayMessageFormatter.format(CheckInDetailActivity.this,
                                    checkin.created);
                    if (h.time != null && timeStamp != null) {
                        h.time.setText(timeStamp);
                    }
                    if (h.level != null && feedLevel != null) {
                        h.level.setText(feedLevel.getDescription());
                    }
                    if (h.personContainer != null) {
                        h.personContainer.setOnClickListener(new BbsListAdapter(this));
                    }
                }
            } else {
                // SIMPLE_COMMENT_ROW
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.new_entry_comment_row, null);
                    convertView.setTag(new CommentHolder(convertView));
                }
                CommentHolder holder = (CommentHolder) convertView.getTag();
                final MixiFeedEntityComment comment = getComment(position);
                if (comment != null) {
                    if (null != checkin) {
                        // The marker goes only on the first comment row. For example, with no
                        // read-more row that is position 5, and with one it is position 6.
                        holder.firstCommentMarker.setVisibility((position == getExtraRowCount(true))
                                        ? View.VISIBLE : View.GONE);
                        holder.commentCount.setText(getString(R.string.voice_comment_count, checkin.commentCount));
                        holder.commentCount.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstCommentMarker.setVisibility(View.GONE);
                        holder.commentCount.setVisibility(View.GONE);
                    }
                    // ニックネーム表示
                    holder.nickname.setText(comment.getUser().getDisplayName());
                    // コメント内容表示
                    holder.message.setText(textConverter.toSpanned(comment.getText(), false));
                    LinkifyHelper.linkify(CheckInDetailActivity.this, holder.message, 3,
                                    MixiAnalyticFrom.CHECK_DETAIL);
                    final String timeStamp = BirthdayMessageFormatter.format(context, comment.getCreatedAt());
                    // 時刻表示
                    holder.time.setText(timeStamp);
                    // 小アイコンのアイコン読み込み開始
                    holder.profileIcon.setOnClickListener(new CommentAuthorClickListener(this, comment));
                    mImageLoader.displayIcon(holder.profileIcon, comment.getUser().getProfileThumbnailUrl());
                    holder.commentReplyButton.setOnClickListener(new CommentReplyClickListener(this, comment));
                    // The reply button is hidden for one's own comments and when either person is
                    // unknown. If myselfHelper is null, the button's visibility is left as it was.
                    MyselfHelper myself = myselfHelper;
                    if (myself != null) {
                        MixiPerson me = myself.getPerson();
                        MixiPerson you = comment.getUser();
                        if (me == null || you == null || ObjectUtils.equalsNullSafe(me, you)) {
                            holder.commentReplyButton.setVisibility(View.GONE);
                        } else {
                            holder.commentReplyButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
        // リスト内にある項目がクリックされた時の動作
        switch (commentAdapter.getItemViewType(position)) {
        case 5: { // READ_MORE:
            // Paging continues from the number of comments already loaded. For example, with 20
            // loaded the next request starts at index 20.
            loadComments(replies.size());
            break;
        }
        case 1: {
            if (checkin != null && checkin.spot != null && checkin.spot.address != null) {
                MixiCheckin.Address address = checkin.spot.address;
                // Builds a geo URI of the form "geo:lat,lng?q=label" from the spot's location and
                // name. The spot name is appended as it is.
                String q =
                                String.valueOf(MixiCheckin.Location.getLatitude(address.location)) + ","
                                                + String.valueOf(MixiCheckin.Location.getLongitude(address.location));
                StringBuilder builder = new StringBuilder("geo:");
                builder.append(q);
                String label = checkin.spot.name.text;
                builder.append("?q=").append(label);
                String uriString = builder.toString();
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is started only if some installed activity can handle it. Otherwise
                // dialog 0 shows an error saying the map cannot be shown.
                List<ResolveInfo> resolveInfoList =
                                supportedApplicationHelper.packageManager.queryIntentActivities(intent, 0);
                boolean resolved = (!resolveInfoList.isEmpty());
                if (resolved) {
                    startActivity(intent);
                    break;
                }
                showCustomDialog(0, null);
            }
            break;
        }
        case 0: {
            // Uses the URL spans of the rendered comment text, as set up by linkify in getView, so
            // the choices match the links shown.
            final MixiFeedEntityComment comment = (MixiFeedEntityComment) parent.getItemAtPosition(position);
            final TextView message = (TextView) view.findViewById(R.id.Message);
            if (message != null) {
                showCommentUrls(message.getUrls(), comment);
            }
            break;
        }
        case 2: {
            // The message row's tap passes both the check-in photos and the links in its message
            // text.
            URLSpan[] urls = ((TextView) view.findViewById(R.id.Message)).getUrls();
            showPhotoUrls(checkin.photos, urls);
            break;
        }
        default:
        }
    }

    @Override
    protected final Dialog createDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case 0: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.checkin_entry_detail_cannot_show_map_error);
            builder.setNeutralButton(android.R.string.ok, new MapErrorOkListener(this));
            dialog = builder.create();
            break;
        }
        default:
            dialog = super.createDialog(id, args);
        }
        return dialog;
    }

    // 再表示関係
    private void setFavoritePersons(ArrayList<MixiPerson> persons) {
        favoritePersons = persons;
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected final int getCommentMaxLength() {
        // The limit returned to the base class for comment length, 150 characters.
        return 150;
    }

    @Override
    protected final void refreshComments() {
        // Only redraws rows. New comments are fetched through loadComments.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void requestDeleteCheckin() {
        showProgressDialog();
        deleteCheckinRequester = new DeleteCheckinTask(getApplicationContext(), deleteCheckinListener);
        deleteCheckinRequester.execute(checkinId);
    }

    @Override
    protected final void deleteComment(MixiFeedEntityComment comment) {
        // The task gets the check-in ID and owner. Dialog 5114 is the progress dialog that
        // removeCommentDeleteProgress closes later.
        deleteCheckinCommentRequester =
                        new DeleteCheckinCommentTask(getApplicationContext(), deleteCheckinCommentListener);
        Bundle params = DeleteCheckinCommentTask.createArguments(checkinId, ownerId, comment);
        deleteCheckinCommentRequester.execute(params);
        showDialog(5114);
    }

    @Override
    public final void onCheckinDeleted() {
    }

    @Override
    protected final ViewEventListener createEventListener() {
        return new CheckinEventListener(this);
    }

    /**
     * FeedbackRowHolder does not tag the view itself, unlike SpotHolder and MessageHolder, so
     * getView sets the tag after building it.
     */
    static final class FeedbackRowHolder {
        ImageView favoriteIcon;
        RelativeLayout favoriteButton;
        RelativeLayout commentButton;
        View separator;

        public FeedbackRowHolder(View view) {
            this.favoriteButton = (RelativeLayout) view.findViewById(R.id.FavoriteButton);
            this.commentButton = (RelativeLayout) view.findViewById(R.id.CommentButton);
            this.favoriteIcon = (ImageView) view.findViewById(R.id.FavoriteButtonIcon);
            this.separator = view.findViewById(R.id.VerticalSeparatorRight);
        }
    }

    /**
     * Tagged by getView. The presence of this tag tells the full favorites layout apart from the
     * empty placeholder layout.
     */
    static final class FavoritesHolder {
        TextView favList;
        TextView favCount;
        View favoritesLine;
        View favoriteDivider;

        public FavoritesHolder(View view) {
            this.favoritesLine = view.findViewById(R.id.FavoritesLine);
            this.favList = (TextView) view.findViewById(R.id.FavList);
            this.favoriteDivider = view.findViewById(R.id.FavoriteDivider);
            this.favCount = (TextView) view.findViewById(R.id.FavCount);
        }
    }

    static final class SpotHolder {
        TextView spotName;
        TextView spotAddress;

        public SpotHolder(View view) {
            this.spotName = (TextView) view.findViewById(R.id.SpotName);
            this.spotAddress = (TextView) view.findViewById(R.id.SpotAddress);
            view.setTag(this);
        }
    }

    static final class MessageHolder {
        TextView message;
        TextView spotNameUnderMessage;
        LinearLayout photoContainer;

        public MessageHolder(View view) {
            message = (TextView) view.findViewById(R.id.Message);
            photoContainer = (LinearLayout) view.findViewById(R.id.PhotoContainer);
            spotNameUnderMessage = (TextView) view.findViewById(R.id.SpotNameUnderMessage);
            view.setTag(this);
        }
    }

    static final class CommentHolder {
        RelativeLayout firstCommentMarker;
        TextView nickname;
        TextView message;
        TextView time;
        RelativeLayout commentReplyButton;
        ImageView profileIcon;
        TextView commentCount;

        public CommentHolder(View row) {
            firstCommentMarker = (RelativeLayout) row.findViewById(R.id.FirstCommentMarker);
            nickname = (TextView) row.findViewById(R.id.Nickname);
            message = (TextView) row.findViewById(R.id.Message);
            time = (TextView) row.findViewById(R.id.Time);
            profileIcon = (ImageView) row.findViewById(R.id.ProfileIcon);
            commentReplyButton = (RelativeLayout) row.findViewById(R.id.CommentReplyButton);
            commentCount = (TextView) row.findViewById(R.id.CommentCount);
            row.setTag(this);
        }
    }

    /**
     * Deletes one comment on a background thread. The result is null on any failure or missing
     * argument, and a bundle with result true and the deleted comment on success.
     */
    static final class DeleteCheckinCommentTask extends AsyncCallbacks<Bundle, Void, Bundle> {
        private final Context context;

        public DeleteCheckinCommentTask(Context context, Callback<Bundle> callback) {
            super(callback);
            this.context = context;
        }

        public static final Bundle createArguments(String postId, String postOwner, MixiFeedEntityComment target) {
            // The post owner's ID is stored under "viewerId" and passed as the viewer ID to the
            // comment-delete call below.
            Bundle params = new Bundle();
            params.putString("viewerId", postOwner);
            params.putParcelable("target", target);
            params.putString("postId", postId);
            return params;
        }

        @Override
        protected final Bundle doInBackground(final Bundle... bundles) {
            Bundle result = null;

            if (bundles != null && (0 < bundles.length)) {

                Bundle bundle = bundles[0];
                // bundle名 取得
                String viewerId = bundle.getString("viewerId");
                // parseResourceId needs "owner-entry" form. Any other ID gives null and skips the
                // request.
                ResourceId postId = parseResourceId(bundle.getString("postId"));
                MixiFeedEntityComment target =
                                (MixiFeedEntityComment) bundle.getParcelable("target");
                if (viewerId != null && postId != null && target != null) {

                    CheckApiClient client = null;

                    try {
                        client = new CheckApiClient(context);
                        client.deleteComment(postId, viewerId, target.getId(), target.getUser().getId());
                        result = new Bundle();
                        result.putBoolean("result", true);
                        result.putParcelable("target", target);
                    } catch (MixiApiServerException e) {
                        Log.e(TAG, "server error", e);
                    } catch (MixiApiInvalidRefreshTokenException e) {
                        Log.e(TAG, "request token is invalid", e);
                    } catch (MixiApiResponseException e) {
                        Log.e(TAG, "responce error", e);
                    } catch (MixiApiNetworkException e) {
                        Log.e(TAG, "network error", e);
                    } catch (MixiApiAccountNotFoundException e) {
                        Log.e(TAG, "cannot retrieve valid account.");
                    } catch (MixiApiRequestException e) {
                        Log.e(TAG, "request parameter setting error: ", e);
                    } finally {
                        // The client is closed on every path, including after a caught exception.
                        IoUtils.close(client);
                    }
                }
            }
            return result;
        }

    }

    /**
     * Deletes the check-in whose ID is the first argument. It returns true unless one of the
     * listed API exceptions is caught.
     */
    static final class DeleteCheckinTask extends AsyncCallbacks<String, Void, Boolean> {
        private final Context context;

        public DeleteCheckinTask(Context context, Callback<Boolean> callback) {
            super(callback);
            this.context = context;
        }

        @Override
        protected final Boolean doInBackground(final String... params) {
            String postId = params[0];
            boolean result = true;
            CheckDeleteClient client = null;
            try {
                client = new CheckDeleteClient(context);
                // チェックインを削除する
                client.apiClient.requester.delete("https://api.mixi-platform.com/2/checkins/@me/@self/" + postId, true);
            } catch (MixiApiServerException e) {
                result = false;
                Log.e(TAG, "server error", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                result = false;
                Log.e(TAG, "request token is invalid", e);
            } catch (MixiApiResponseException e) {
                result = false;
                Log.e(TAG, "responce error", e);
            } catch (MixiApiNetworkException e) {
                result = false;
                Log.e(TAG, "network error", e);
            } catch (MixiApiAccountNotFoundException e) {
                result = false;
                Log.e(TAG, "cannot retrieve valid account.");
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return result;
        }
    }

    // private inner class here
    private final class CheckinLoadTask extends AsyncCallbacks<String, Void, CheckinResult> {

        public CheckinLoadTask(Callback<CheckinResult> callback) {
            super(callback);
        }

        @Override
        protected CheckinResult doInBackground(String... args) {
            ApiClient c = null;
            CheckinResult result = new CheckinResult();
            try {
                c = ApiClient.create(getApplicationContext());
                String ownerId = args[0];
                String checkinId = args[1];
                // Builds the path <owner>/@self/<checkin> under the check-ins endpoint and asks
                // for all fields. Arguments must be passed in the order owner ID, then check-in
                // ID.
                Uri.Builder uri = Uri.parse("https://api.mixi-platform.com/2/checkins/").buildUpon();
                uri.appendPath(ownerId);
                uri.appendPath("@self");
                uri.appendPath(checkinId);
                uri.appendQueryParameter("fields", "@all");
                result.checkin = c.requester.get(uri.build().toString(), new ResponseHandler(c), true);
            } catch (MixiApiNetworkException e) {
                Log.e(TAG, "network error", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "response error", e);
            } catch (MixiApiServerException e) {
                Log.e(TAG, "server error", e);
                // Only a 404 from the server sets notFound. Every other failure leaves both
                // checkin null and notFound false, so callers can tell a deleted check-in from a
                // transient error.
                if (e.getStatusCode() == 404) {
                    result.notFound = true;
                }
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e(TAG, "request token is invalid", e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "valid account not found", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }

    };

    /**
     * Result of CheckinLoadTask. checkin is null on any failure, and notFound is true only for a
     * 404.
     */
    public static final class CheckinResult {
        public MixiCheckin checkin;
        public boolean notFound;
    }

    /**
     * Fetches who liked a check-in. The owner ID is given at construction and the check-in ID as
     * the task argument.
     */
    private final static class FavoritePersonsFetchTask extends AsyncCallbacks<String, Void, List<MixiPerson>> {
        private final Context context;
        private final String userId;
        private String postId;

        public FavoritePersonsFetchTask(Context context, String userId, Callback<List<MixiPerson>> callback) {
            super(callback);
            this.context = context;
            this.userId = userId;
        }

        @Override
        protected final List<MixiPerson> doInBackground(final String... params) {
            List<MixiPerson> result = null;
            // With no argument there is nothing to ask for, so null is returned, the same as on a
            // failed request.
            if (params == null || params.length <= 0) {
                return result;
            }

            FavoritePersonsResponse list = null;

            this.postId = params[0];

            ApiClient c = null;
            try {
                c = ApiClient.create(context);
                list = c.getFavoritePersons(userId, postId);
            } catch (MixiApiServerException e) {
                Log.e(TAG, "server exception: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "api response exception: ", e);
            } catch (MixiApiNetworkException e) {
            } catch (MixiApiInvalidRefreshTokenException e) {
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "valid account not found", e);
            } finally {
                IoUtils.close(c);
            }

            // A null response, from any caught failure, yields null. The callback cannot tell this
            // apart from "not fetched yet".
            if (null != list) {
                result = list.persons;
            }

            return result;
        }

    }

    /**
     * Likes or unlikes the current check-in. The Boolean argument chooses the mode, and the IDs
     * are read from the enclosing activity's fields when the task runs.
     */
    final class FavoriteRequestTask extends AsyncCallbacks<Boolean, Void, Bundle> {
        private boolean add;
        private final MyselfHelper myself;

        public FavoriteRequestTask(MyselfHelper myself, Callback<Bundle> callback) {
            super(callback);
            this.myself = myself;
        }

        @Override
        protected final Bundle doInBackground(final Boolean... params) {
            // With no argument, add stays false, so the task removes the like.
            if (0 < params.length) {
                add = params[0];
            }

            boolean result = true;
            String postId = checkinId;

            ApiClient c = null;
            try {
                c = ApiClient.create(getApplicationContext());
                if (add) {
                    // いいね追加
                    String profileId = ownerId;
                    Uri.Builder uri = Uri.parse("https://api.mixi-platform.com/2/checkins/favorites/").buildUpon();
                    uri.appendPath(profileId);
                    uri.appendPath("@self");
                    uri.appendPath(postId);
                    // Adding a like posts an empty form body to <owner>/@self/<checkin> under the
                    // favorites endpoint.
                    c.requester.post(uri.toString(), "application/x-www-form-urlencoded", "");
                } else {
                    // いいね削除
                    String profileId = ownerId;
                    String viewerId = myself.getMyself().getId();
                    // Removal needs the owner, check-in and viewer IDs, because the viewer's ID is
                    // the last path segment of the delete URL.
                    if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(postId)
                            || TextUtils.isEmpty(viewerId)) {
                        throw new IllegalArgumentException();
                    }
                    Uri.Builder uri = Uri.parse("https://api.mixi-platform.com/2/checkins/favorites/").buildUpon();
                    uri.appendPath(profileId);
                    uri.appendPath("@self");
                    uri.appendPath(postId);
                    uri.appendPath(viewerId);
                    c.requester.delete(uri.toString(), true);
                }
            } catch (MixiApiServerException e) {
                result = false;
                Log.e(TAG, "server exception: ", e);
            } catch (MixiApiResponseException e) {
                result = false;
                Log.e(TAG, "api response exception: ", e);
            } catch (MixiApiNetworkException e) {
                result = false;
            } catch (MixiApiInvalidRefreshTokenException e) {
                result = false;
            } catch (MixiApiRequestException e) {
                result = false;
            } catch (MixiApiAccountNotFoundException e) {
                result = false;
                Log.e(TAG, "valid account not found", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // The bundle always carries both the mode and the outcome, so the callback can update
            // the like state for the action that was actually tried.
            Bundle bundle = new Bundle();
            bundle.putBoolean("mode", add);
            bundle.putBoolean("result", result);
            return bundle;
        }
    }

    /**
     * Fetches one page of comments starting at the given index. The page is returned in
     * chronological order, with a flag saying whether older comments remain.
     */
    static final class CommentsFetchTask extends AsyncCallbacks<Integer, Void, Bundle> {
        private final Context context;
        private final MixiPerson person;
        private final ResourceId resourceId;

        public CommentsFetchTask(Context context, MixiPerson person, ResourceId resourceId, Callback<Bundle> callback) {
            super(callback);
            this.context = context;
            this.person = person;
            this.resourceId = resourceId;
        }

        @Override
        protected final Bundle doInBackground(final Integer... params) {
            final List<MixiFeedEntityComment> list;

            int startIndex = 0;
            if (params != null && 0 < params.length) {
                startIndex = params[0];
            }

            MixiCheckApiClient client = null;
            try {
                client = MixiCheckApiClient.create(context);
                // Requests newest first from startIndex. Because 21 is the threshold below, one
                // more comment than the 20 kept is fetched to tell whether older ones exist.
                MixiCheckApiClient.Paging paging = new MixiCheckApiClient.Paging(startIndex, SequenceOrder.DESC);
                list = client.getComments(resourceId, person.getId(), paging);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "api response exception: ", e);
                return null;
            } catch (MixiApiServerException e) {
                return null;
            } catch (MixiApiNetworkException e) {
                return null;
            } catch (MixiApiInvalidRefreshTokenException e) {
                return null;
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "valid account not found", e);
                return null;
            } catch (InvalidResourceTypeException e) {
                Log.e(TAG, "invalid resoruce id: ", e);
                return null;
            } catch (MixiApiRequestException e) {
                Log.e(TAG, "api request exception: ", e);
                return null;
            } finally {
                IoUtils.close(client);
            }
            // After the reverse, the oldest comment is first. Example: 21 results means the first,
            // oldest one is dropped, 20 are kept and hasMore is true. 15 results are all kept and
            // hasMore is false.
            Collections.reverse(list);
            Bundle result = new Bundle();
            // 21件取得できた場合は続きがあるとみなし、余分な1件を除去する
            boolean moreReplyExists = false;
            if (list.size() == 21) {
                list.remove(0);
                moreReplyExists = true;
            }
            result.putBoolean("hasMore", moreReplyExists);
            // startIndex is echoed back so the callback can tell a first-page load (0) from a
            // read-more page.
            result.putInt("startIndex", startIndex);
            result.putParcelableArrayList("result", new ArrayList<MixiFeedEntityComment>(list));
            return result;

        }
    }

    /**
     * Splits on "-" and accepts exactly two parts, the owner and the entry. For example, "12-34"
     * gives owner 12 and entry 34. Anything with zero or two or more hyphens returns null.
     */
    private static ResourceId parseResourceId(String postId) {
        final String[] splittedEntryId = postId.split("-");
        if (splittedEntryId.length == 2) {
            return new ResourceId(ResourceType.JALDAVAN, splittedEntryId[0], splittedEntryId[1]);
        }
        return null;
    }

    /**
     * The static helpers below give callback objects access to the activity's private state. The
     * clear methods null a task field and always return null.
     */
    static FavoriteRequestTask clearFavoriteRequester(CheckInDetailActivity activity) {
        activity.favoriteRequester = null;
        return null;
    }

    /**
     * Dialog IDs used here: 5111 for loading, 5112 for check-in delete progress and 5114 for
     * comment delete progress.
     */
    static void removeLoadingProgress(CheckInDetailActivity activity) {
        activity.removeDialog(5111);
    }

    // 代替の遷移先があればそちらを開いて終了する
    static boolean openFallback(CheckInDetailActivity activity) {
        boolean opened = true;
        Intent intent = activity.getIntent();
        if (intent.hasExtra("fallbackResourceId")) {
            Intent detailIntent = new Intent(activity, CheckEntryDetailActivity.class);
            detailIntent.putExtra(BaseEntityActivity.EXTRA_RESOURCE_ID, intent.getStringExtra("fallbackResourceId"));
            activity.startActivity(detailIntent);
            activity.finish();
        } else if (intent.hasExtra("alternativeUri")) {
            WebIntentUtils.openUrl(activity, Uri.parse(intent.getStringExtra("alternativeUri")), 0,
                            MixiAnalyticFrom.CHECK_DETAIL);
            // Fades the next screen in, so the handoff to the web view does not look like a normal
            // slide to a new screen.
            activity.overridePendingTransition(android.R.anim.fade_in, R.anim.fade_keep);
            activity.finish();
        } else {
            opened = false;
        }
        return opened;
    }

    static DeleteCheckinTask clearDeleteCheckinRequester(CheckInDetailActivity activity) {
        activity.deleteCheckinRequester = null;
        return null;
    }

    static void removeDeleteProgress(CheckInDetailActivity activity) {
        activity.removeDialog(5112);
    }

    static void removeCommentDeleteProgress(CheckInDetailActivity activity) {
        activity.removeDialog(5114);
    }

    static DeleteCheckinCommentTask clearDeleteCheckinCommentRequester(CheckInDetailActivity activity) {
        activity.deleteCheckinCommentRequester = null;
        return null;
    }

    static void applyCommentState(CheckInDetailActivity activity) {
        // Passes state 1 to the base class's comment-state handling.
        activity.setCommentState(1);
    }

    static void updateFavoritePersons(CheckInDetailActivity activity, ArrayList<MixiPerson> persons) {
        activity.setFavoritePersons(persons);
    }

    static void applyCheckin(CheckInDetailActivity activity, MixiCheckin entry) {
        activity.showCheckin(entry);
    }

    /**
     * ArrayAdapter.remove edits the shared replies list and redraws the list. A null comment is
     * ignored.
     */
    static void removeComment(CheckInDetailActivity activity, MixiFeedEntityComment comment) {
        if (comment != null) {
            activity.commentAdapter.remove(comment);
        }
    }

    static void requestErrorMessage(CheckInDetailActivity activity) {
        activity.showErrorMessage(null);
    }

    static void requestDeleteErrorMessage(CheckInDetailActivity activity) {
        activity.showDeleteErrorMessage(null);
    }

    /**
     * The like-flag helpers change only the fields. Rows show the change on the next redraw.
     */
    static void markHasFavorites(CheckInDetailActivity activity) {
        activity.hasFavorites = true;
    }

    static void clearFavorited(CheckInDetailActivity activity) {
        activity.favorited = false;
    }

    static void clearHasFavorites(CheckInDetailActivity activity) {
        activity.hasFavorites = false;
    }

    /**
     * Joins display names with ", " in list order. For example, three likers A, B and C give "A,
     * B, C". An empty list gives an empty string, and a null list gives null.
     */
    static String getFavoritePersonNames(CheckInDetailActivity activity) {
        String result = null;
        if (activity.favoritePersons == null) {
            return result;
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator<MixiPerson> iterator = activity.favoritePersons.iterator(); iterator.hasNext();) {
            final MixiPerson person = iterator.next();
            sb.append(person.getDisplayName());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

}
