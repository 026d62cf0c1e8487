/*
 * Shows one check entry (its poster, its linked source, favorite controls and a paged list of
 * comments) and lets the viewer post, delete and favorite through background tasks. The entry
 * arrives in the launching intent as an entry object, a resource ID or a queued comment post, and
 * a resource ID alone makes loadEntry fetch it. Each nested AsyncCallbacks task takes one Bundle
 * built by its createArguments, runs an API call off the UI thread and hands its result to one of
 * the callback fields. Those callbacks update the shared fields entry, comments and favourites,
 * which CommentAdapter reads to lay out fixed header rows above the comments. Data survives
 * configuration changes through the saved Bundle, while running tasks are handed to the next
 * instance by onRetainCustomNonConfigurationInstance and reattached in restoreState.
 */
package jp.oblato.android.app.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import fileutil.IoUtils;
import app.compare.ObjectUtils;
import async.AsyncTaskHelper;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.check.entity.CheckUrl;
import jp.oblato.android.app.comment.CommentListApi;
import jp.oblato.android.app.comment.param.CommentListOption;
import jp.oblato.android.app.comment.param.CommentListRequest;
import jp.oblato.android.app.entity.CheckEntryApi;
import jp.oblato.android.app.feedback.FeedbackApi;
import jp.oblato.android.app.feedback.FeedbackRequest;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.client.CheckApiClient;
import jp.oblato.android.common.BaseEntityActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.android.uploader.entity.CheckCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BirthdayMessageFormatter;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.MixiCheckItem;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * チェックの詳細画面です.
 */
public class CheckEntryDetailActivity extends
        BaseEntityActivity 
         implements AdapterView.OnItemClickListener {

    /**
     * Log tag used by this activity and by the nested static tasks, which cannot reach an instance
     * field.
     */
    private static final String TAG = CheckEntryDetailActivity.class.getSimpleName();
    /**
     * エントリーを取得するためのタスクです.
     */
    private static final class EntryLoader extends AsyncCallbacks<Bundle, Void, MixiCheckItem> {

        /**
         * loadEntry passes the application context here, so the running task holds no reference to
         * the activity apart from its callback.
         */
        private final Context context;

        /**
         * コンストラクタです.
         * 
         * @param mContext コンテキスト
         * @param callback コールバック
         */
        public EntryLoader(Context mContext,
                Callback<MixiCheckItem> callback) {
            super(callback);
            this.context = mContext;
        }

        /**
         * The literal keys "resourceId" and "viewerId" must match what doInBackground reads back
         * from the Bundle.
         */
        public static final Bundle createArguments(String resourceId, String viewerId) {
            Bundle argument = new Bundle();
            argument.putString("resourceId", resourceId);
            argument.putString("viewerId", viewerId);
            return argument;
        }

        /**
         * Returns null when the task was cancelled, when it was not given exactly one Bundle, or
         * when the resource ID does not parse. entryCallback treats null as "keep the current
         * entry", so these cases leave the screen unchanged.
         */
        @Override
        protected MixiCheckItem doInBackground(Bundle... params) {
            if (isCancelled() || params == null || params.length != 1) {
                return null;
            }
            MixiCheckItem result = null;
            CheckEntryApi api = new CheckEntryApi();
            final String resourceId = params[0].getString("resourceId");
            final String viewerId = params[0].getString("viewerId");
            try {
                result = CheckEntryApi.getEntry(context,
                        ResourceId.parse(resourceId), viewerId);
            } catch (ResourceIdFormatException e) {
                Log.e(TAG, "invalid resource id format: ", e);
            }
            return result;
        }
    }

    /**
     * コメント一覧を取得するタスクです.
     */
    private static final class CommentListLoader extends
            AsyncCallbacks<Bundle, Void, Bundle> {

        /**
         * The keys are shared by createArguments, doInBackground and commentCallback. RESOURCE_ID
         * and VIEWER_ID appear only in the arguments, FLAG and COMMENTS only in the result, and
         * OFFSET in both, because the result echoes the requested offset.
         */
        private final static class Keys {
            private Keys() {
            }

            /** 投稿のリソースID key */
            static final String RESOURCE_ID = "resourceId";
            /** コメントのオフセット key */
            static final String OFFSET = "offset";
            /** 操作主体のID key */
            static final String VIEWER_ID = "viewerId";
            /** さらにコメントがあるかをあらわすフラグ key */
            static final String FLAG = "hasMoreItems";
            /** 取得結果のコメント key */
            static final String COMMENTS = "result";
        }

        /**
         * Receives the application context from loadComments.
         */
        private final Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param callback レスポンスを受ける為のコールバック
         */
        public CommentListLoader(Context context,
                Callback<Bundle> callback) {
            super(callback);
            this.context = context;
        }

        /**
         * Bundle引数をつめる為のヘルパーメソッドです.
         * 
         * @param resourceId
         *            リソースID
         * @param viewerId
         *            操作主体のID
         * @param offset
         *            指定するコメントのオフセット
         * @return 上記引数を含むBundle
         */
        public static final Bundle createArguments(String resourceId,
                String viewerId, int offset) {
            // The offset is the number of comments already shown. It is 0 for a fresh load and
            // comments.size() when "read more" is tapped.
            Bundle argument = new Bundle();
            argument.putString(Keys.RESOURCE_ID, resourceId);
            argument.putString(Keys.VIEWER_ID, viewerId);
            argument.putInt(Keys.OFFSET, offset);
            return argument;
        }

        /**
         * Fetches one page of up to 20 comments starting at the offset and returns a Bundle with
         * the page, a "more exist" flag and the offset. It returns null on bad arguments, on a
         * parse failure of the resource ID, or when the API gives no list.
         */
        @Override
        protected Bundle doInBackground(Bundle... params) {
            if (params == null || params.length != 1) {
                return null;
            }
            CommentListApi api = new CommentListApi();
            int offset = 0;
            // A Bundle without the OFFSET key reads as 0, so offset is either the stored value or
            // 0.
            if (params[0].getInt(Keys.OFFSET) != 0) {
                offset = params[0].getInt(Keys.OFFSET);
            }
            List<MixiFeedEntityComment> result = null;
            try {
                final CommentListRequest request = new CommentListRequest();
                final CommentListOption option = new CommentListOption();
                request.resourceId = ResourceId
                        .parse(params[0].getString(Keys.RESOURCE_ID));
                request.viewerId = params[0].getString(Keys.VIEWER_ID);
                // Asks for one item more than the page size of 20. If that 21st item exists, more
                // comments remain, and no separate count request is needed.
                option.limit = 20 + 1;
                option.offset = offset;
                option.reverse = false;
                result = CommentListApi.getComments(this.context,
                        request, option);
            } catch (ResourceIdFormatException e) {
                Log.e(TAG, "invalid resource id format: ", e);
                result = null;
            }
            // The callback receives null here and only clears the adapter's loading flags.
            if (null == result) {
                return null;
            }
            Bundle results = new Bundle();
            final int resultSize = result.size();
            // For example, 21 comments returned means the 21st is dropped and the flag is true, so
            // the "read more" row appears; 15 returned keeps all 15 and the flag is false.
            if (resultSize > 20) {
                result.remove(resultSize - 1);
                results.putBoolean(Keys.FLAG, true);
            } else {
                results.putBoolean(Keys.FLAG, false);
            }
            // The offset is echoed back so commentCallback can tell a fresh load (offset 0, which
            // replaces the list) from a further page (which appends).
            results.putInt(Keys.OFFSET, offset);
            // A Bundle cannot hold a List of Parcelables directly under putParcelableArray, so the
            // list is turned into an array here and cast back element by element in
            // commentCallback.
            results.putParcelableArray(Keys.COMMENTS,
                    result.toArray(new MixiFeedEntityComment[] {}));
            return results;
        }
    }

    /**
     * コメント削除のリクエストを出すタスク.
     */
    static final class CommentDeleteTask extends
            AsyncCallbacks<Bundle, Void, Bundle> {

        /**
         * TARGET_COMMENT names the comment in the arguments and TARGET names the same comment in
         * the result Bundle, so the callback can remove exactly the comment that was deleted.
         */
        private final static class Keys {
            private Keys() {
            }

            /** 対象のコメントのキー */
            static final String TARGET_COMMENT = "targetComment";
            /** 投稿のリソースIDのキー */
            static final String RESOURCE_ID = "resourceId";
            /** 操作主体のIDのキー */
            static final String VIEWER_ID = "viewerId";
            /** 結果のキー */
            static final String RESULT = "result";
            /** 対象のコメントのキー */
            static final String TARGET = "target";
        }

        /**
         * Receives the application context from deleteComment.
         */
        private final Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param callback コールバック
         */
        public CommentDeleteTask(Context context,
                Callback<Bundle> callback) {
            super(callback);
            this.context = context;
        }

        /**
         * Bundleを詰めるためのヘルパーメソッドです.
         * 
         * @param resourceId
         *            リソースID
         * @param viewerId
         *            操作主体のID
         * @param targetComment
         *            削除対象のコメント
         * @return 上記引数を含むBundle
         */
        public static final Bundle createArguments(String resourceId,
                String viewerId, MixiFeedEntityComment targetComment) {
            // Carries the whole comment as a Parcelable because doInBackground needs both its ID
            // and its author's ID.
            Bundle argument = new Bundle();
            argument.putString(Keys.RESOURCE_ID, resourceId);
            argument.putString(Keys.VIEWER_ID, viewerId);
            argument.putParcelable(Keys.TARGET_COMMENT,
                    targetComment);
            return argument;
        }

        /**
         * Deletes one comment and returns a Bundle with the boolean outcome and the comment. It
         * returns null on bad arguments or on any caught API or parse failure;
         * commentDeleteCallback treats null as "not deleted".
         */
        @Override
        protected Bundle doInBackground(Bundle... params) {
            if (params == null || params.length != 1) {
                return null;
            }
            final String resourceId = params[0].getString(Keys.RESOURCE_ID);
            final String viewerId = params[0].getString(Keys.VIEWER_ID);
            final MixiFeedEntityComment targetComment = params[0]
                    .getParcelable(Keys.TARGET_COMMENT);
            // All three values are required. A missing one returns null before any client is
            // opened.
            if (resourceId == null
                    || viewerId == null
                    || targetComment == null) {
                return null;
            }
            CheckApiClient api = null;
            try {
                api = new CheckApiClient(context);

                // The request identifies the comment by its own ID plus its author's ID, next to
                // the entry's resource ID and the viewer.
                final boolean result = api.deleteComment(
                        ResourceId.parse(resourceId), viewerId,
                        targetComment.getId(),
                        targetComment.getUser().getId());
                // The comment is echoed back so the callback does not need to remember which
                // deletion it started.
                Bundle out = new Bundle();
                out.putBoolean(Keys.RESULT, result);
                out.putParcelable(Keys.TARGET, targetComment);

                return out;

            } catch (MixiApiAccountNotFoundException e) {
                // 何もしない
            } catch (MixiApiRequestException e) {
                Log.e(TAG, "request error: ", e);
            } catch (MixiApiNetworkException e) {
                Log.e(TAG, "network error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                // 何もしない
            } catch (MixiApiServerException e) {
                Log.e(TAG, "server error: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "response error: ", e);
            } catch (ResourceIdFormatException e) {
                Log.e(TAG, "invalid resource id format: ", e);
            } finally {
                // Runs on success and on every caught exception, so the client is closed whether
                // or not the delete went through. Failures caught above, two of them without
                // logging, all fall through to the final return null.
                IoUtils.closeQuietly(api);
            }
            return null;
        }
    }

    /**
     * 投稿のリソースIDからエントリーを削除するタスクです.
     */
    static final class EntryDeleteTask extends
            AsyncCallbacks<Bundle, Void, Boolean> {

        /**
         * Receives the application context from deleteEntry.
         */
        private final Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param callback コールバック
         */
        public EntryDeleteTask(Context context,
                Callback<Boolean> callback) {
            super(callback);
            this.context = context;
        }

        /**
         * Bundle引数をつめる為のヘルパーメソッドです.
         * 
         * @param resourceId
         *            リソースID
         * @param viewerId
         *            操作主体のID
         * @return 上記引数を含むBundle
         */
        public static Bundle createArguments(String resourceId,
                String viewerId) {
            // The literal keys must match those read in doInBackground.
            Bundle argument = new Bundle();
            argument.putString("resourceId", resourceId);
            argument.putString("viewerId", viewerId);
            return argument;
        }

        /**
         * Returns Boolean rather than a Bundle: true only when deleteEntry reports success. Every
         * failure path, including bad arguments, yields false, so deleteCallback never sees null
         * from this method itself.
         */
        @Override
        protected Boolean doInBackground(Bundle... params) {
            if (params == null || params.length != 1) {
                return false;
            }
            CheckApiClient checkEntryDeleteApi = null;
            try {
                checkEntryDeleteApi = new CheckApiClient(context);
                final String resourceId = params[0].getString("resourceId");
                final String viewerId = params[0].getString("viewerId");
                // Goes through the client's inner client field to reach deleteEntry. That call can
                // also throw InvalidResourceTypeException, caught below.
                return checkEntryDeleteApi.client.deleteEntry(
                        ResourceId.parse(resourceId), viewerId);
            } catch (MixiApiAccountNotFoundException e) {
                // 何もしない
            } catch (MixiApiRequestException e) {
                Log.e(TAG, "request error: ", e);
            } catch (MixiApiNetworkException e) {
                Log.e(TAG, "network error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                // 何もしない
            } catch (MixiApiServerException e) {
                Log.e(TAG, "server error: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "response error: ", e);
            } catch (InvalidResourceTypeException e) {
                Log.e(TAG, "invalid resource type: ", e);
            } catch (ResourceIdFormatException e) {
                Log.e(TAG, "invalid resource id format: ", e);
            } finally {
                // Closes the client on every path, including the successful return inside the try.
                IoUtils.closeQuietly(checkEntryDeleteApi);
            }
            return false;
        }
    }

    /**
     * Builds the list as fixed rows followed by the comments. Position 0 is the poster, 1 is the
     * check body and source, 2 is the favorite and comment buttons, 3 is the favorite summary, an
     * optional "read more" row follows at 4, then the comments, and an optional loading row comes
     * last. Row kinds are the view types 0 to 6 decided by getItemViewType and drawn by getView.
     */
    final class CommentAdapter extends ArrayAdapter<MixiFeedEntityComment> {

        /**
         * This is the same list object the activity keeps in its comments field. Because
         * ArrayAdapter works on the list it is given, adapter.remove and additions to the
         * activity's list both change what is shown.
         */
        private List<MixiFeedEntityComment> comments;
        private LayoutInflater inflater;

        /**
         * When true, a "read more" row takes position 4 and every comment moves down by one
         * position.
         */
        boolean hasMoreComments = false;
        /** 新しくコメントを取得しているか */
        boolean isLoadingNewComments = false;
        /** より多くのコメントを取得しているか */
        boolean isLoadingMoreComments = false;

        /**
         * The activity itself, passed in from onCreate. It is used to start profile screens and to
         * format times.
         */
        Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param comments
         *            エントリーに対するコメント一覧
         */
        public CommentAdapter(Context context,
                List<MixiFeedEntityComment> comments) {
            // The list is handed to ArrayAdapter so its remove and notifyDataSetChanged act on the
            // shared comments list.
            super(context, R.layout.entry_comment_row, comments);
            this.comments = comments;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        /**
         * Maps a list position to a comment by subtracting the header count. onItemClick asks for
         * it only on comment rows.
         */
        @Override
        public final MixiFeedEntityComment getItem(int position) {
            return getComment(position);
        }

        /**
         * Returning false makes ListView ask isEnabled for each row, because some header rows must
         * not react to taps.
         */
        @Override
        public final boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * The favorite summary row (type 2) is disabled because its inner line handles taps
         * through its own listener, and the loading row (type 3) has nothing to do. The poster row
         * and button row are enabled but fall into the default branch of onItemClick, so only
         * their inner views act.
         */
        @Override
        public final boolean isEnabled(int position) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                case 0:
                case 4:
                case 5:
                case 6:
                    return true;

                case 3:
                case 2:
                default:
                    return false;
            }
        }

        /**
         * Positions 0 to 3 are always header types 5, 1, 6 and 2. Position 4 is "read more" (4)
         * only when more comments exist; otherwise it and every later position are a comment (0),
         * except the trailing loading row (3).
         */
        @Override
        public final int getItemViewType(int position) {

            // Counts header rows without the loading row, which sits after the comments and not
            // before them.
            final int headerCount = getHeaderCount(true);

            // ヘッダー分岐
            switch (position) {
                case 0:
                    return 5;
                case 1:
                    return 1;
                case 2:
                    return 6;
                case 3:
                    return 2;
                case 4:
                    // With no more comments, control falls through into default, so position 4 is
                    // checked as an ordinary comment or loading row.
                    if (hasMoreComments) {
                        return 4;
                    }
                default:
                    // フッター分岐
                    if (isLoadingNewComments && position - headerCount > comments.size() - 1) {
                        return 3;
                    }
            }
            // Anything not caught above is a comment row.
            return 0;
        }

        @Override
        public final int getViewTypeCount() {
            // Must exceed every value getItemViewType returns (0 to 6), or ListView's view
            // recycling cannot keep rows of each type apart.
            return 7;
        }

        /**
         * For example, 3 comments with "read more" shown and no fresh load give 3 + 5 = 8 rows.
         */
        @Override
        public final int getCount() {
            return comments.size() + getHeaderCount(false);
        }

        /**
         * Starts from the four fixed rows, adds the "read more" row when present, and, unless
         * without is true, adds the trailing loading row. Example: both flags set gives 6, or 5
         * with without=true.
         */
        private int getHeaderCount(boolean without) {
            int forwardedPosition = 4;
            if (hasMoreComments) {
                forwardedPosition++;
            }


            if (!without && isLoadingNewComments) {
                forwardedPosition++;
            }
            return forwardedPosition;
        }

        /**
         * The index is the position minus the header rows. With "read more" shown, position 5 is
         * comments.get(0).
         */
        private MixiFeedEntityComment getComment(int position) {
            return comments.get(position - getHeaderCount(true));
        }

        /**
         * ArrayAdapter's own getItemId returns the index it is given, so comment rows get their
         * index within the comments list.
         */
        @Override
        public final long getItemId(int position) {
            return super.getItemId(position - getHeaderCount(true));
        }

        /**
         * Builds one row per view type. ListView passes back a recycled convertView only for the
         * same type, so each branch either reuses the view with its holder tag or inflates a new
         * one. Each branch must also reset any state a recycled view may carry.
         */
        @Override
        public final View getView(final int position, View convertView,
                ViewGroup parent) {

            final int nType = getItemViewType(position);
            View results = null;
            switch (nType) {
            // お気に入りボタン
                case 6: {
                    // Inflated once per recycled view; the holder caches the child views for later
                    // calls.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.check_feedback, null);
                        convertView.setTag(new FavoriteButtonHolder(
                                convertView));
                    }
                    FavoriteButtonHolder holder = (FavoriteButtonHolder) convertView.getTag();

                    // The icon is read from the activity's isFavorited flag on each bind, so a
                    // refreshList after favoriteRequestCallback switches it.
                    Drawable icon = CheckEntryDetailActivity.this.getResources()
                            .getDrawable((CheckEntryDetailActivity.this.isFavorited) ? R.drawable.ic_iine_homeview_after
                                    : R.drawable.ic_iine_homeview);

                    holder.favoriteButtonIcon.setImageDrawable(icon);
                    // INVISIBLE rather than GONE keeps the layout spacing for the entry's owner,
                    // who cannot favorite their own entry.
                    if (CheckEntryDetailActivity.this.isOwner) {
                        holder.favoriteButton.setVisibility(View.INVISIBLE);
                    }
                    // Asks for the opposite of the current state. requestFavorite itself ignores
                    // the call for the owner or while a request is already running.
                    holder.favoriteButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckEntryDetailActivity.this.requestFavorite(!CheckEntryDetailActivity.this.isFavorited);
                        }
                    });

                    // Starts a plain comment: clearing the reply target means the next post is not
                    // addressed to anyone.
                    holder.commentButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            v.requestFocus();
                            setReplyTarget(null);
                        }
                    });
                    // The right-hand separator is shown only when the favorite button is VISIBLE;
                    // an owner's INVISIBLE button hides it.
                    holder.verticalSeparatorRight
                            .setVisibility((holder.favoriteButton.getVisibility() == View.VISIBLE) ? View.VISIBLE
                                    : View.GONE);
                    results = convertView;
                }
                    break;
                // お気に入りリンク
                case 2: {
                    // This row is inflated anew on every call and never reuses convertView. When
                    // there are no favorites, the empty layout has no holder tag, so the block
                    // below is skipped.
                    if (CheckEntryDetailActivity.this.hasFavorites) {
                        results = inflater.inflate(
                                R.layout.voice_comment_header_favorite, null);
                        results.setTag(new FavoriteHeaderHolder(results));
                    } else {
                        results = inflater.inflate(R.layout.empty, null);
                    }
                    FavoriteHeaderHolder holder = (FavoriteHeaderHolder) results.getTag();
                    if (holder != null) {
                        if (holder.favoritesLine != null) {
                            holder.favoritesLine.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    loadFavorites();
                                }
                            });
                        }

                        // Shows three dots while the list is unknown or being reloaded by
                        // loadFavorites, and the joined names otherwise.
                        if (holder.favList != null) {
                            holder.favList
                                    .setText((CheckEntryDetailActivity.this.favourites == null
                                            || AsyncTaskHelper.isRunning(favoriteListLoader)) ? CheckEntryDetailActivity.this
                                            .getString(R.string.three_dots)
                                            : getFavouriteNames());
                        }
                        // Shows the count from the same favourites list; the same placeholder rule
                        // as the names applies.
                        if (holder.favCount != null) {
                            holder.favCount
                                            .setText((CheckEntryDetailActivity.this.favourites == null
                                                    || AsyncTaskHelper.isRunning(favoriteListLoader)) ? CheckEntryDetailActivity.this
                                                    .getString(R.string.three_dots)
                                                    : CheckEntryDetailActivity.this
                                                            .getString(
                                                                    R.string.favorite_header_counts,
                                                                    CheckEntryDetailActivity.this.favourites
                                                                            .size()));
                        }
                    }
                }
                    break;
                // より多くのコメント
                case 4: {
                    // The same layout serves as the "read more" row. The spinner replaces the
                    // label while a further page is loading.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.voice_timeline_last_row, null);
                    }
                    View loading = convertView.findViewById(R.id.Loading);
                    View read = convertView.findViewById(R.id.ReadMore);
                    if (CommentAdapter.this.isLoadingMoreComments) {
                        loading.setVisibility(View.VISIBLE);
                        read.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        read.setVisibility(View.VISIBLE);
                    }
                    results = convertView;
                }
                    break;
                // チェックエントリ 投稿主
                case 5: {
                    // The poster header is hidden while entry is null, which is the case when only
                    // a resource ID was passed and loadEntry has not returned yet.
                    if (convertView == null) {
                        convertView = inflater
                                .inflate(R.layout.voice_detail_person_header,
                                        null);
                        convertView
                                .setTag(new PersonHolder(convertView));
                    }
                    if (CheckEntryDetailActivity.this.entry == null) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        PersonHolder ph = (PersonHolder) convertView.getTag();
                        // Every owner field below is null-guarded because the owner or single
                        // views in the layout may be missing.
                        MixiPerson person = CheckEntryDetailActivity.this.entry.owner;
                        if (person != null) {
                            if (ph.profileIcon != null) {
                                CheckEntryDetailActivity.this.mImageLoader.displayImage(
                                        ph.profileIcon,
                                        person.getThumbnailUrl());
                            }
                            if (ph.nickname != null) {
                                ph.nickname.setText(person.getDisplayName());
                            }
                        }

                        // 投稿日時
                        String datestring = BirthdayMessageFormatter
                                .format(CheckEntryDetailActivity.this,
                                        new Date(CheckEntryDetailActivity.this.entry.timestamp));
                        // The date text comes from entry.timestamp, which Date reads as
                        // milliseconds since the epoch, formatted by BirthdayMessageFormatter.
                        if (ph.time != null) {
                            ph.time.setText(datestring);
                        }

                        // The level line is filled only when both the view and the entry's feed
                        // level exist.
                        FeedLevelEntity level = CheckEntryDetailActivity.this.entry.feedLevel;
                        if (ph.level != null && level != null) {
                            ph.level.setText(level.getDescription());
                        }

                        // 投稿者プロフィールクリックで、
                        // プロフィール画面へ遷移
                        if (ph.personContainer != null) {
                            // Opens the owner's profile and passes the owner under the extra key
                            // MixiProfileActivity reads.
                            ph.personContainer
                                            .setOnClickListener(new View.OnClickListener() {

                                                public void onClick(View v) {
                                                    startActivity(new Intent(context, MixiProfileActivity.class)
                                                            .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON",
                                                                    CheckEntryDetailActivity.this.entry.owner));
                                                }
                                            });
                        }
                    }
                    results = convertView;
                }
                    break;
                // 最新のコメント
                case 3:
                    // The trailing loading row shown during a fresh load. It reuses the "read
                    // more" layout and does not toggle its children.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.voice_timeline_last_row, null);
                    }

                    results = convertView;
                    break;
                case 1:// checkEntry header
                    // The check header shows the entry's body, source title, image and domain.
                    // Like the poster row, it stays hidden until an entry exists.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.check_comment_header, null);
                        convertView.setTag(new CheckHeaderHolder(
                                convertView));
                    }
                    if (CheckEntryDetailActivity.this.entry == null) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        CheckHeaderHolder ch = (CheckHeaderHolder) convertView.getTag();
                        if (ch != null) {
                            if (ch.checkBody != null) {
                                // An empty body hides the view instead of leaving a blank line;
                                // otherwise the text is converted to styled text by textConverter.
                                if (TextUtils
                                        .isEmpty(CheckEntryDetailActivity.this.entry.body)) {
                                    ch.checkBody.setVisibility(View.GONE);
                                } else {
                                    ch.checkBody.setVisibility(View.VISIBLE);
                                    ch.checkBody
                                            .setText(CheckEntryDetailActivity.this.textConverter
                                                    .toSpanned(CheckEntryDetailActivity.this.entry.body, false));
                                }
                            }
                            if (ch.sourceTitle != null) {
                                // The source title is always set, passed through
                                // ApiTextUtil.normalize.
                                ch.sourceTitle.setText(ApiTextUtil.normalize(CheckEntryDetailActivity.this.entry.title));
                            }

                            if (ch.sourceImageContainer != null) {
                                // The image container is hidden when the entry has no image URL,
                                // so no empty frame appears.
                                if (TextUtils
                                        .isEmpty(CheckEntryDetailActivity.this.entry.imageUrl)) {
                                    ch.sourceImageContainer
                                            .setVisibility(View.GONE);
                                } else {
                                    ch.sourceImageContainer
                                            .setVisibility(View.VISIBLE);
                                    if (ch.sourceImage != null) {
                                        CheckEntryDetailActivity.this.mImageLoader
                                                .displayImage(ch.sourceImage,
                                                        CheckEntryDetailActivity.this.entry.imageUrl);
                                    }
                                }
                            }

                            if (ch.sourceDomain != null) {
                                // Without an entry URL there is no domain to show.
                                if (CheckEntryDetailActivity.this.entry.url == null) {
                                    ch.sourceDomain.setVisibility(View.GONE);
                                } else {
                                    // もう一度パースする
                                    String entryurl = CheckEntryDetailActivity.this.entry.url;
                                    // Uri.getQueryParameter returns null for a parameter that is
                                    // absent, so any of these five values may be null.
                                    Uri uri = Uri.parse(entryurl);
                                    String target = uri
                                            .getQueryParameter("url");
                                    String mixickId = uri
                                            .getQueryParameter("s_id");
                                    String mixickScreenCode = uri
                                            .getQueryParameter("via");
                                    String checkType = uri
                                            .getQueryParameter("check_type");
                                    String signature = uri
                                            .getQueryParameter("sig");

                                    // The builder is filled and its fields are then passed one by
                                    // one to the CheckUrl constructor.
                                    CheckUrl.Builder builder = new CheckUrl.Builder();
                                    builder.url = entryurl;
                                    builder.targetUrl = target;
                                    builder.serviceId = mixickId;
                                    builder.via = mixickScreenCode;
                                    builder.checkType = checkType;
                                    builder.signature = signature;
                                    CheckUrl parsed = new CheckUrl(builder.url, builder.targetUrl,
                                            builder.serviceId, builder.via, builder.checkType, builder.signature);

                                    // The domain shown is the host of the linked target URL, or
                                    // of entry.url when no target is given.
                                    String domainSource = (parsed.targetUrl != null) ? parsed.targetUrl
                                            : parsed.url;
                                    // The domain view is hidden only when neither the target nor
                                    // the entry URL gives a source.
                                    if (domainSource != null) {
                                        Uri targeturi = Uri
                                                .parse(domainSource);

                                        // URLのホスト名のみを表示する
                                        ch.sourceDomain.setText(targeturi
                                                .getHost());
                                    } else {

                                        ch.sourceDomain
                                                .setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    results = convertView;
                    break;
                // 通常のコメント
                case 0:
                default:
                    // Ordinary comment row. It is also the fallback for any unexpected type.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.new_entry_comment_row, null);
                        convertView.setTag(new CommentRowHolder(
                                convertView));
                    }

                    final CommentRowHolder holder = (CommentRowHolder) convertView.getTag();
                    // The position is mapped to a list index. A null element leaves the recycled
                    // view as it is.
                    final MixiFeedEntityComment comment = getComment(position);
                    if (comment == null) {
                        results = convertView;
                        break;
                    }

                    // The marker is shown only on the first comment row, whose position equals the
                    // header count, and hidden on every other row, including recycled ones.
                    if (holder.firstCommentMarker != null) {
                        holder.firstCommentMarker
                                .setVisibility((position == getHeaderCount(true)) ? View.VISIBLE
                                        : View.GONE);
                    }

                    // Shows the entry's comment total. postComment's result receiver and
                    // removeComment keep that total in step.
                    if (holder.commentCount != null) {
                        holder.commentCount
                                .setText(CheckEntryDetailActivity.this.getString(
                                        R.string.voice_comment_count,
                                        CheckEntryDetailActivity.this.entry.commentCount));
                    }

                    // 投稿者名
                    if (holder.nickname != null) {
                        holder.nickname.setText(comment.getUser().getDisplayName());
                    }

                    // The message is converted to styled text first, and then linkify makes its
                    // links tappable. onItemClick later reads those links back through getUrls.
                    if (holder.message != null) {
                        holder.message.setText(CheckEntryDetailActivity.this.textConverter.toSpanned(
                                comment.getText(), false));
                        LinkifyUtil.linkify(CheckEntryDetailActivity.this, holder.message,
                                3,
                                MixiAnalyticFrom.CHECK_DETAIL, null);
                    }

                    // 投稿日時
                    if (holder.time != null) {
                        // The comment's creation time is formatted with the adapter's context.
                        holder.time
                                .setText(BirthdayMessageFormatter.format(context, comment.getCreatedAt()));
                    }

                    // Tapping the icon opens the commenter's profile, and the icon image is loaded
                    // from the commenter's thumbnail URL.
                    if (holder.profileIcon != null) {
                        // 投稿者プロフィールクリックで、
                        // プロフィール画面へ遷移
                        holder.profileIcon
                                .setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        startActivity(new Intent(context, MixiProfileActivity.class)
                                                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON",
                                                        comment.getUser()));
                                    }
                                });
                        CheckEntryDetailActivity.this.mImageLoader.displayIcon(holder.profileIcon,
                                comment.getUser().getProfileThumbnailUrl());
                    }

                    if (holder.commentReplyButton != null) {
                        // The reply button appears only for comments by someone other than the
                        // signed-in viewer, and only when both people are known.
                        MixiPerson viewerId = CheckEntryDetailActivity.this.viewerManager.getMyself();
                        if (viewerId != null
                                && comment.getUser() != null
                                && !ObjectUtils.equalsNullSafe(viewerId,
                                        comment.getUser())) {
                            holder.commentReplyButton //
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            setReplyTarget(comment.getUser());
                                        }
                                    });
                            holder.commentReplyButton.setVisibility(View.VISIBLE);
                        } else {
                            // 再利用された行で自分のコメントに返信ボタンが残らないようにする
                            holder.commentReplyButton.setVisibility(View.GONE);
                        }
                    }

                    results = convertView;
                    break;
            }

            return results;
        }

        /**
         * Each setter calls notifyDataSetChanged because the flags change getCount and
         * getItemViewType, so the list must be rebuilt.
         */
        public final void setLoadingNewComments(boolean newVal) {
            this.isLoadingNewComments = newVal;
            notifyDataSetChanged();
        }

        public final void setLoadingMoreComments(boolean newVal) {
            this.isLoadingMoreComments = newVal;
            notifyDataSetChanged();
        }

        public final void setHasMoreComments(boolean newVal) {
            this.hasMoreComments = newVal;
            notifyDataSetChanged();
        }

        /**
         * Holds the button row's child views. The constructor stores the holder as the row's tag
         * itself.
         */
        private final class FavoriteButtonHolder {
            public FavoriteButtonHolder(View convertView) {
                favoriteButton = (RelativeLayout) convertView.findViewById(R.id.FavoriteButton);
                commentButton = (RelativeLayout) convertView.findViewById(R.id.CommentButton);
                favoriteButtonIcon = (ImageView) convertView.findViewById(R.id.FavoriteButtonIcon);
                verticalSeparatorRight =  convertView.findViewById(R.id.VerticalSeparatorRight);
                convertView.setTag(this);
            }

            RelativeLayout favoriteButton; // HomeViewでいうところの「いいね!」ボタン
            RelativeLayout commentButton; // HomeViewでいうところの「コメントする」ボタン
            ImageView favoriteButtonIcon; // HomeViewで表示されるような「いいね!」「LIKED」アイコン
            View verticalSeparatorRight; // HomeViewで表示される右側の縦線
        }
        /**
         * Holds the check header's views. Any of them may be null if a layout lacks the ID, which
         * is why getView checks each one.
         */
        private final class CheckHeaderHolder {
            public CheckHeaderHolder(View convertView) {
                checkBody = (TextView) convertView.findViewById(R.id.CheckBody);
                sourceTitle = (TextView) convertView.findViewById(R.id.SourceTitle);
                sourceDomain = (TextView) convertView.findViewById(R.id.SourceDomain);
                sourceImage = (ImageView) convertView.findViewById(R.id.SourceImage);
                sourceImageContainer = (View) convertView.findViewById(R.id.SourceImageContainer);
                convertView.setTag(this);
            }

            TextView checkBody;
            TextView sourceTitle;
            TextView sourceDomain;
            ImageView sourceImage;
            View sourceImageContainer;
        }
        /**
         * Holds the poster header's views. Unlike the other holders it does not set itself as the
         * tag; getView does that right after creating it.
         */
        private final class PersonHolder {
            public PersonHolder(View convertView) {
                personContainer = (RelativeLayout) convertView.findViewById(R.id.PersonContainer);
                profileIcon = (ImageView) convertView.findViewById(R.id.ProfileIcon);
                nickname = (TextView) convertView.findViewById(R.id.Nickname);
                time = (TextView) convertView.findViewById(R.id.Time);
                level = (TextView) convertView.findViewById(R.id.Level);
            }

            RelativeLayout personContainer;
            ImageView profileIcon;
            TextView nickname;
            TextView time;
            TextView level;
        }
        /**
         * Holds the favorite summary's views. The constructor tags the view, and getView sets the
         * same holder again.
         */
        private final class FavoriteHeaderHolder {

            public FavoriteHeaderHolder(View convertView) {
                favoritesLine = convertView.findViewById(R.id.FavoritesLine);
                favList = (TextView) convertView.findViewById(R.id.FavList);
                favCount = (TextView) convertView.findViewById(R.id.FavCount);
                convertView.setTag(this);
            }

            View favoritesLine;
            TextView favList;
            TextView favCount;
        }
        /**
         * Holds a comment row's views, looked up once per inflated row.
         */
        private final class CommentRowHolder {

            public CommentRowHolder(View convertView) {
                firstCommentMarker = (RelativeLayout) convertView.findViewById(R.id.FirstCommentMarker);
                commentCount = (TextView) convertView.findViewById(R.id.CommentCount);
                nickname = (TextView) convertView.findViewById(R.id.Nickname);
                message = (TextView) convertView.findViewById(R.id.Message);
                time = (TextView) convertView.findViewById(R.id.Time);
                profileIcon = ((ImageView) convertView.findViewById(R.id.ProfileIcon));
                commentReplyButton = (RelativeLayout) convertView.findViewById(R.id.CommentReplyButton);
                convertView.setTag(this);
            }

            RelativeLayout firstCommentMarker;
            TextView commentCount;
            TextView nickname;
            TextView message;
            TextView time;
            ImageView profileIcon;
            RelativeLayout commentReplyButton;
        }
    }

    /**
     * Loads the people who favorited the entry. favoriteCallback stores the result, even a null
     * one, which makes the summary row show its placeholder.
     */
    private static final class FavoriteListLoader extends
            AsyncCallbacks<Bundle, Void, ArrayList<MixiPerson>> {

        /**
         * Receives the application context from loadFavorites.
         */
        private Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param callback コールバック
         */
        public FavoriteListLoader(Context context,
                Callback<ArrayList<MixiPerson>> callback) {
            super(callback);
            this.context = context;
        }

        /**
         * The literal keys must match those read in doInBackground.
         */
        public static final Bundle createArguments(String resourceId,
                String viewerId) {
            Bundle argument = new Bundle();
            argument.putString("resourceId", resourceId);
            argument.putString("viewerId", viewerId);
            return argument;
        }

        /**
         * Returns null on bad arguments. Otherwise it returns whatever FeedbackApi gives, and the
         * resource ID is passed as a raw string without parsing.
         */
        @Override
        protected ArrayList<MixiPerson> doInBackground(Bundle... params) {
            if (params == null || params.length != 1) {
                return null;
            }

            final FeedbackRequest request = new FeedbackRequest();
            request.resourceId = params[0].getString("resourceId");
            request.viewerId = params[0].getString("viewerId");

            // getFavoritePersons is called statically, with null for its last argument.
            new FeedbackApi();
            return FeedbackApi.getFavoritePersons(this.context, request,
                    null);
        }
    }

    /**
     * Sets or clears the viewer's favorite on the entry. It returns the requested mode together
     * with the outcome so the callback can update the count in the right direction.
     */
    private final static class FavoriteRequestTask extends
            AsyncCallbacks<Bundle, Void, Bundle> {

        /**
         * MODE echoes VALUE_TO_SET in the result, because the callback has no other record of
         * which direction was requested.
         */
        private final static class Keys {
            private Keys() {
            }

            /** 投稿のリソースIDのキー */
            static final String RESOURCE_ID = "resourceId";
            /** お気に入り or お気に入り解除 のキー */
            static final String VALUE_TO_SET = "valueToSet";
            /** viewerId のキー */
            static final String VIEWER_ID = "viewerId";

            /** 設定の反映結果のキー */
            static final String RESULT = "result";
            /** valueToSetと同じ値を持つキー */
            static final String MODE = "mode";
        }

        /**
         * Receives the application context from requestFavorite.
         */
        private final Context context;

        /**
         * コンストラクタです.
         * 
         * @param context コンテキスト
         * @param callback コールバック
         */
        public FavoriteRequestTask(Context context,
                Callback<Bundle> callback) {
            super(callback);
            this.context = context;
        }

        /**
         * Bundle引数をつめる為のヘルパーメソッドです.
         * 
         * @param resourceId リソースID
         * @param viewerId 操作主体のID
         * @param valueToSet 設定する値
         * @return 上記引数を含むBundle
         */
        public static final Bundle createArguments(String resourceId,
                String viewerId, boolean valueToSet) {
            // valueToSet is true to favorite and false to remove the favorite.
            Bundle argument = new Bundle();
            argument.putString(Keys.RESOURCE_ID, resourceId);
            argument.putString(Keys.VIEWER_ID, viewerId);
            argument.putBoolean(Keys.VALUE_TO_SET, valueToSet);
            return argument;
        }

        /**
         * Returns null only when an ID is missing. Any API or parse failure still yields a Bundle
         * whose RESULT is false, so the callback leaves the state untouched.
         */
        @Override
        protected Bundle doInBackground(Bundle... params) {
            if (params == null || params.length != 1) {
                return null;
            }
            Bundle results = null;
            CheckApiClient api = null;

            final Bundle containedArguments = params[0];
            String resourceId = containedArguments.getString(Keys.RESOURCE_ID);
            String viewerId = containedArguments.getString(Keys.VIEWER_ID);
            boolean valueToSet = containedArguments
                    .getBoolean(Keys.VALUE_TO_SET);
            if ((resourceId != null) && (viewerId != null)) {
                boolean result = false;
                try {
                    api = new CheckApiClient(context);
                    // result stays false if the call throws, which the comment below relies on.
                    result = api.setFavorite(
                            ResourceId.parse(resourceId),
                            viewerId, valueToSet);
                } catch (MixiApiAccountNotFoundException e) {
                    // 何もしない
                } catch (MixiApiRequestException e) {
                    Log.e(TAG, "request error: ", e);
                } catch (MixiApiNetworkException e) {
                    Log.e(TAG, "network error: ", e);
                } catch (MixiApiInvalidRefreshTokenException e) {
                    // 何もしない
                } catch (MixiApiServerException e) {
                    Log.e(TAG, "server error: ", e);
                } catch (MixiApiResponseException e) {
                    Log.e(TAG, "response error: ", e);
                } catch (ResourceIdFormatException e) {
                    Log.e(TAG, "invalid resource id format: ", e);
                } finally {
                    // The client is closed whether the request succeeded or threw.
                    IoUtils.closeQuietly(api);
                }
                // 失敗した場合も結果をfalseとして返す
                results = new Bundle();
                // The requested mode is reported even when the call failed; the callback uses it
                // only when RESULT is true.
                results.putBoolean(Keys.MODE, valueToSet);
                results.putBoolean(Keys.RESULT, result);

            }
            return results;
        }
    }

    /**
     * Extra keys, aliased to the base activity's constants so newIntent and onCreate use the same
     * names the base class uses.
     */
    final static class Intents {
        private Intents() {
        }

        static final String EXTRA_RESOURCE_IDENTIFIER = BaseEntityActivity.EXTRA_RESOURCE_ID;
        static final String EXTRA_CHECK_ENTRY = BaseEntityActivity.EXTRA_ENTRY;
    }

    /**
     * These values must equal the view types CommentAdapter.getItemViewType returns for the check
     * header, comment and "read more" rows, since onItemClick switches on them.
     */
    private static final class Types {
        private Types() {
        }

        /** リストのヘッダーとして表示される type */
        static final int TYPE_HEADER = 1;
        /** タイムラインのコメント type */
        static final int TYPE_COMMENT = 0;
        /** タイムラインの「さらに読み込む」行 type */
        static final int TYPE_READMORE = 4;
    }

    /**
     * Keys for onSaveInstanceState and restoreState. HAS_MORE_COMMENTS has the same string as
     * CommentListLoader's flag key, but the two live in different Bundles.
     */
    private final static class Keys {
        private Keys() {
        }

        /** 保持する投稿のリソースIDを表すキー */
        static final String RESOURCE_ID = "resourceId";
        /** 保持するエントリーを表すキー */
        static final String ENTRY = "entry";
        /** 保持するエントリーに対するコメント一覧を表すキー */
        static final String COMMENTS = "comments";
        /** 保持するAdapterの「さらに表示」の有無を表すキー */
        static final String HAS_MORE_COMMENTS = "hasMoreItems";
        /** 保持するAdapterの「新しくコメントを取得しているか」を表すキー */
        static final String IS_LOADING_NEW_COMMENT = "isLoadingNewComments";
        /** 保持するAdapterの「より多くのコメントを取得しているか」を表すキー */
        static final String IS_LOADING_MORE_COMMENT = "isLoadingMoreComments";
        /** 保持するお気に入りのリストを表すキー */
        static final String FAVORITE_LIST = "favouriteList";
        /** プログレスダイアログを使うかどうかのキー */
        static final String USE_LOADING_PROGRESS_DIALOG = "useLoadingProgressDialog";
    }

    /**
     * Map keys for the tasks handed over in onRetainCustomNonConfigurationInstance and looked up
     * again in restoreState.
     */
    private final static class NonConfigurationsKey {
        private NonConfigurationsKey() {
        }

        /** EntryLoader key */
        static final String ENTRY = "entityLoader";
        /** コメントloader key */
        static final String COMMENT = "entityCommentLoader";
        /** エントリー削除loader key */
        static final String DELETE = "entityDeleteTask";
        /** コメント削除loader key */
        static final String COMMENT_DELETE = "entityCommentDeleteTask";
        /** お気に入りloader key */
        static final String FAVORITE = "entityFavoriteLoader";
        /** お気に入りリクエスト request */
        static final String FAVORITE_REQUEST = "entityFavoriteRequest";
    }

    /**
     * 詳細の表示に必要な情報を付与したintentを発行します.
     * 
     * @param context コンテキスト
     * @param resourceId リソースID
     * @param mixiCheck チェックエントリ
     * @return チェックエントリ詳細のインテント
     */
    public final static Intent newIntent(Context context,
            String resourceId, MixiCheckItem mixiCheck) {
        // onCreate takes the entry branch when the entry extra is present. The resource ID is also
        // read there, and onCreate builds one from the entry only if the ID extra is absent.
        Intent intent = new Intent(context, CheckEntryDetailActivity.class);
        intent.putExtra(Intents.EXTRA_CHECK_ENTRY, mixiCheck);
        intent.putExtra(Intents.EXTRA_RESOURCE_IDENTIFIER, resourceId);
        return intent;
    }

    /**
     * Each task field holds the latest task of its kind. load methods check it with
     * AsyncTaskHelper.isRunning to avoid starting a duplicate.
     */
    private EntryLoader entryLoader;

    private CommentListLoader commentLoader;

    /**
     * Also read by CommentAdapter to show the placeholder while favorites reload.
     */
    FavoriteListLoader favoriteListLoader;
    private FavoriteRequestTask favoriteRequestTask;

    EntryDeleteTask entryDeleteTask;

    CommentDeleteTask commentDeleteTask;

    /**
     * Null until an entry is passed in, restored or loaded. The header rows stay hidden while it
     * is null.
     */
    MixiCheckItem entry;
    /**
     * Resource ID of the entry, sent with every request. It is set from the intent, the saved
     * state or the post being resumed.
     */
    String resourceId;

    CommentAdapter commentAdapter;

    /**
     * People who favorited the entry. It is null until loaded, which makes the summary row show
     * three dots.
     */
    ArrayList<MixiPerson> favourites;

    /**
     * The shared list behind CommentAdapter. It is replaced or extended in commentCallback, and
     * shrunk through commentAdapter.remove.
     */
    List<MixiFeedEntityComment> comments;

    /** リストビュー. */
    ListView commentList;

    /** プログレスダイアログを使うかどうか. */
    boolean useLoadingProgressDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // viewState is set to not visible at the start of onCreate.
        viewState.visible = false;

        commentList = (ListView) findViewById(R.id.CommentListView);
        if (commentList != null) {
            // The ad layout is inflated against the list for its layout parameters but not
            // attached, then added as a footer below the adapter's rows.
            View adViewGroup = this.getLayoutInflater().inflate(
                    R.layout.ad_rectangle_detail, commentList, false);
            if (adViewGroup != null) {
                this.getAd(adViewGroup);
                commentList.addFooterView(adViewGroup);
            }
        }
        // The list must exist before the adapter is built on it, and before restoreState fills it.
        comments = new ArrayList<MixiFeedEntityComment>();
        commentAdapter = new CommentAdapter(CheckEntryDetailActivity.this,
                comments);
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(this);
        commentList.setEmptyView(findViewById(R.id.Empty));
        // The friend tab gets a click listener that does nothing.
        RadioButton friend = (RadioButton) findViewById(R.id.SubNaviFriendUpdates);
        friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // すでにfriendなので何もしない。
            }
        });
        // When restoreState reports restored state, the intent is not read again. It returns false
        // when no tasks were retained, so the intent branches below still run after a plain
        // rotation.
        if (restoreState(savedInstanceState)) {
            return;
        }

        boolean isSetEntity = false;

        Intent intent = getIntent();

        // Reopening from a queued comment post brings back its text and reply target, and loads
        // the entry from the post's resource key.
        if (intent.hasExtra("post")) {
            // The extra is read as a CheckCommentPostItem and kept under its wider
            // PelveTraEntityCommentPostItem type.
            PelveTraEntityCommentPostItem pelveTraPost = (CheckCommentPostItem) intent.getParcelableExtra("post");
            setCommentText(pelveTraPost.getText());
            setReplyTarget((MixiPerson) pelveTraPost.getAuthor());
            setResourceId(pelveTraPost.getResourceId().getResourceKey());
            isSetEntity = true;
        } else if (intent.hasExtra(Intents.EXTRA_CHECK_ENTRY)) {
            // エントリーを渡された場合
            final MixiCheckItem entry = intent
                    .getParcelableExtra(Intents.EXTRA_CHECK_ENTRY);

            // An explicit resource ID wins over one built from the entry's fields.
            if (intent.hasExtra(Intents.EXTRA_RESOURCE_IDENTIFIER)) {
                resourceId = intent.getStringExtra(Intents.EXTRA_RESOURCE_IDENTIFIER);
            } else {
                // Without an explicit ID, one is built from the owner ID and the entry key. For
                // example, owner 42 and key abc give "jaldavan/42-abc".
                resourceId = "jaldavan/" + entry.owner.getId() + "-"
                        + entry.entryKey;
            }

            // setEntry shows the given entry at once, without a network request.
            setEntry(entry);
            isSetEntity = true;
        } else if (intent.hasExtra(Intents.EXTRA_RESOURCE_IDENTIFIER)) {
            // Only this branch fetches the entry from scratch, so only it asks for the blocking
            // loading dialog.
            useLoadingProgressDialog = true;
            // エントリーのリソースIDを渡された場合
            setResourceId(intent.getStringExtra(Intents.EXTRA_RESOURCE_IDENTIFIER));
            isSetEntity = true;
        }

        // With none of the three extras there is nothing to show, so the activity closes at once.
        if (!isSetEntity) {
            finish();
            return;
        }
    }

    /**
     * Always returns false, so entries on this screen are never treated as editable.
     */
    @Override
    public final boolean isEditable() {
        return false;
    };

    /**
     * 可能な状態の保存をします.
     * 
     * @param outState
     *            保存するバンドル引数
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what is needed to redraw without refetching: the entry, comments, favourites, the
        // adapter flags, the dialog flag and the resource ID. Running tasks are not saved here;
        // they travel through onRetainCustomNonConfigurationInstance.
        super.onSaveInstanceState(outState);

        outState.putParcelable(Keys.ENTRY, entry);
        outState.putParcelableArray(Keys.COMMENTS,
                comments.toArray(new MixiFeedEntityComment[] {}));
        outState.putParcelableArrayList(Keys.FAVORITE_LIST, favourites);

        outState.putBoolean(Keys.HAS_MORE_COMMENTS,
                commentAdapter.hasMoreComments);
        outState.putBoolean(Keys.IS_LOADING_NEW_COMMENT,
                commentAdapter.isLoadingNewComments);
        outState.putBoolean(Keys.IS_LOADING_MORE_COMMENT,
                commentAdapter.isLoadingMoreComments);

        outState.putBoolean(Keys.USE_LOADING_PROGRESS_DIALOG,
                useLoadingProgressDialog);

        outState.putString(Keys.RESOURCE_ID, resourceId);
    }

    /**
     * 取得している情報を後から利用できるようにします.
     * 
     * @return AsyncTaskのキャッシュ
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Each running task has its callback cleared, so it no longer refers to this instance, and
        // is put in the map; restoreState sets the new instance's callback. Finished tasks are
        // left out, so an empty map means nothing was running.
        HashMap<String, Object> results = new HashMap<String, Object>();
        if (AsyncTaskHelper.isRunning(entryLoader)) {
            entryLoader.callback = null;
            results.put(NonConfigurationsKey.ENTRY, entryLoader);
        }

        if (AsyncTaskHelper.isRunning(commentLoader)) {
            commentLoader.callback = null;
            results.put(NonConfigurationsKey.COMMENT, commentLoader);
        }

        if (AsyncTaskHelper.isRunning(favoriteListLoader)) {
            favoriteListLoader.callback = null;
            results.put(NonConfigurationsKey.FAVORITE, favoriteListLoader);
        }

        if (AsyncTaskHelper.isRunning(favoriteRequestTask)) {
            favoriteRequestTask.callback = null;
            results.put(NonConfigurationsKey.FAVORITE_REQUEST,
                    favoriteRequestTask);
        }

        if (AsyncTaskHelper.isRunning(entryDeleteTask)) {
            entryDeleteTask.callback = null;
            results.put(NonConfigurationsKey.DELETE, entryDeleteTask);
        }
        if (AsyncTaskHelper.isRunning(commentDeleteTask)) {
            commentDeleteTask.callback = null;
            results.put(NonConfigurationsKey.COMMENT_DELETE, commentDeleteTask);
        }
        return results;
    }

    /**
     * 投稿のリソースIdに対して、コメントを投稿します.
     */
    @Override
    protected final void postComment() {
        // The text is trimmed first, so input made only of whitespace is refused with a toast and
        // nothing is queued.
        final String text = StringUtils.trim(getCommentText(), false);
        if (text.length() == 0) {
            Toast.makeText(this, R.string.voice_reply_compose_error_space_only_not_allowed, Toast.LENGTH_SHORT).show();
            return;
        }
        final MixiPerson replyToPerson = getReplyTarget();
        CheckCommentPostItem post = null;
        try {
            // A resource ID that does not parse aborts the post silently, after logging; the typed
            // text stays in the form.
            post = new CheckCommentPostItem(ResourceId.parse(resourceId), text,
                    getViewerId(), replyToPerson == null ? null : replyToPerson);
        } catch (InvalidResourceTypeException e) {
            Log.e(TAG, "invalid resource type: ", e);
            return;
        } catch (ResourceIdFormatException e) {
            Log.e(TAG, "invalid resource id format: ", e);
            return;
        }

        // The post is handed to QueuedUploaderService instead of an AsyncTask here, so the upload
        // does not depend on this activity's lifecycle.
        Intent intent = new Intent(this, QueuedUploaderService.class);
        intent.putExtra("post", post);
        // The Handler is created on the UI thread, so results arrive there. Result code 1 only
        // increments the entry's comment count; other codes are ignored, and the comment list is
        // not reloaded here.
        ResultReceiver rr = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                switch (resultCode) {
                    case 1:
                        if (CheckEntryDetailActivity.this.entry != null) {
                            CheckEntryDetailActivity.this.entry.commentCount++;
                        }
                        break;
                }
            }
        };
        intent.putExtra("resultReceiver", rr);
        startService(intent);
        // The toast reports that posting has started, not that it succeeded, and the form is
        // cleared right away.
        Toast.makeText(this, R.string.compose_voice_comment_post_start, Toast.LENGTH_SHORT).show();

        // コメント入力フォームをクリア、閉じる
        setReplyTarget(null);
        setCommentText("");
    }

    /**
     * 最新のコメントデータを取得します.
     */
    @Override
    protected final void reloadComments() {
        // A fresh load starts from offset 0, which commentCallback turns into a full replacement
        // of the list.
        loadComments(0);
    }

    /**
     * 指定したオフセットからコメントデータを取得します.
     */
    @Override
    protected final void loadComments(int offset) {
        // A call is ignored while any comment load is running, whichever offset that load uses.
        // The loading flag set here picks the trailing loading row for offset 0, or the spinner in
        // the "read more" row otherwise.
        if (!AsyncTaskHelper.isRunning(commentLoader)) {
            if (offset == 0) {
                commentAdapter.setLoadingNewComments(true);
            } else {
                commentAdapter.setLoadingMoreComments(true);
            }
            commentLoader = new CommentListLoader(getApplicationContext(),
                    commentCallback);
            commentLoader.execute(CommentListLoader.createArguments(resourceId,
                    getViewerId(), offset));
        }
    }

    @Override
    protected final void loadEntry() {
        // Both branches start the same loader. They differ only in whether showLoadingDialog is
        // called, which useLoadingProgressDialog decides.
        if (!AsyncTaskHelper.isRunning(entryLoader)) {
            if (useLoadingProgressDialog) {
                entryLoader = new EntryLoader(getApplicationContext(),
                        entryCallback);
                entryLoader.execute(EntryLoader.createArguments(resourceId,
                        getViewerId()));
                showLoadingDialog();
            } else {
                entryLoader = new EntryLoader(getApplicationContext(),
                        entryCallback);
                entryLoader.execute(EntryLoader.createArguments(resourceId,
                        getViewerId()));
            }
        }
    }

    @Override
    protected final void loadFavorites() {
        // Ignored while a favorites load is running. The summary row shows three dots until
        // favoriteCallback stores the result.
        if (!AsyncTaskHelper.isRunning(favoriteListLoader)) {
            favoriteListLoader = new FavoriteListLoader(
                    getApplicationContext(), favoriteCallback);
            favoriteListLoader.execute(FavoriteListLoader.createArguments(resourceId,
                    getViewerId()));
        }
    }

    /**
     * エントリーをお気に入りにする or お気に入り解除します.
     * 
     * @param useLike true:お気に入り
     */
    @Override
    protected final void requestFavorite(boolean useLike) {
        // Requests are ignored while one is running and always for the entry's owner. This matches
        // the invisible favorite button the owner sees.
        if (!AsyncTaskHelper.isRunning(favoriteRequestTask) && !isOwner) {
            favoriteRequestTask = new FavoriteRequestTask(
                    getApplicationContext(), favoriteRequestCallback);
            favoriteRequestTask.execute(FavoriteRequestTask.createArguments(resourceId,
                    getViewerId(), useLike));
        }
    }

    @Override
    protected final void refreshList() {
        // Guards against the adapter not existing yet, as can happen when a callback arrives
        // early.
        if (this.commentAdapter != null) {
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void deleteEntry() {
        // Unlike the load methods there is no running check, so each call starts a new delete task
        // and replaces the field.
        showDeletingDialog();
        entryDeleteTask = new EntryDeleteTask(getApplicationContext(),
                deleteCallback);
        entryDeleteTask.execute(EntryDeleteTask.createArguments(resourceId,
                getViewerId()));
    }

    @Override
    protected final void deleteComment(MixiFeedEntityComment targetComment) {
        // Shows dialog 5114, which commentDeleteCallback removes on either outcome.
        showDialog(5114);
        commentDeleteTask = new CommentDeleteTask(
                getApplicationContext(), commentDeleteCallback);
        commentDeleteTask
                .execute(CommentDeleteTask.createArguments(resourceId,
                        getViewerId(), targetComment));
    }

    /**
     * バンドルに含まれた情報からActivityの状態を復元します.
     * 
     * @param savedInstanceState
     *            保存された情報が含まれるバンドル引数
     * @return 保存された状態が存在するならtrue
     */
    @SuppressWarnings("unchecked")
    private boolean restoreState(Bundle savedInstanceState) {
        // Restores fields from the Bundle and then reattaches any retained tasks. It returns true
        // only when the retained map exists, so a restore without retained tasks still lets
        // onCreate read the intent.
        boolean hasRestoredData = false;
        if (savedInstanceState != null) {

            // Kept so that a reattached entry load still ends with the dialog flag reset by
            // entryCallback.
            useLoadingProgressDialog = savedInstanceState.getBoolean(Keys.USE_LOADING_PROGRESS_DIALOG);

            // エントリー
            entry = savedInstanceState.getParcelable(Keys.ENTRY);
            resourceId = savedInstanceState.getString(Keys.RESOURCE_ID);
            // These derived values are recomputed here because setEntry is not called, and
            // setEntry only computes them for the first entry it sees.
            if (entry != null) {
                setEntryOwner(entry.owner);
                hasFavorites = entry.favoriteCount > 0;
                MixiPerson viewerId = viewerManager.getMyself();
                isOwner = ObjectUtils.equalsNullSafe(
                        entry.owner, viewerId);
                updateEntryView();
            }

            // お気に入り一覧
            favourites = savedInstanceState.getParcelableArrayList(Keys.FAVORITE_LIST);

            // コメント
            Parcelable[] savedItem = savedInstanceState.getParcelableArray(Keys.COMMENTS);
            // Comments are appended to the list the adapter already holds, which is empty at this
            // point in onCreate.
            for (Parcelable p : savedItem) {
                this.comments.add((MixiFeedEntityComment) p);
            }
            // setHasMoreComments also notifies the adapter, so the restored rows are drawn.
            commentAdapter.setHasMoreComments(savedInstanceState.getBoolean(Keys.HAS_MORE_COMMENTS));
            viewState.ownEntry = isOwner;

            // 保持してきたAsyncTaskを復元
            final HashMap<String, Object> nonConfigInstance = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
            // After a plain configuration change with nothing running, the map is empty but not
            // null, so this branch matters mainly when no map was retained at all.
            if (nonConfigInstance == null) {
                return false;
            }
            // Each retained task gets this instance's callback back, so its result lands here and
            // not in the destroyed activity.
            if (nonConfigInstance.containsKey(NonConfigurationsKey.ENTRY)) {
                entryLoader = (EntryLoader) nonConfigInstance.get(NonConfigurationsKey.ENTRY);
                entryLoader.setCallback(entryCallback);
            }
            if (nonConfigInstance.containsKey(NonConfigurationsKey.COMMENT)) {

                // The loading flags are restored only when the comment loader is still running;
                // otherwise a spinner would remain with nothing to clear it.
                commentAdapter.setLoadingMoreComments(savedInstanceState.getBoolean(Keys.IS_LOADING_MORE_COMMENT));
                commentAdapter.setLoadingNewComments(savedInstanceState.getBoolean(Keys.IS_LOADING_NEW_COMMENT));

                commentLoader = (CommentListLoader) nonConfigInstance.get(NonConfigurationsKey.COMMENT);
                commentLoader.setCallback(commentCallback);
            }

            if (nonConfigInstance.containsKey(NonConfigurationsKey.FAVORITE)) {
                favoriteListLoader = (FavoriteListLoader) nonConfigInstance.get(NonConfigurationsKey.FAVORITE);
                favoriteListLoader.setCallback(favoriteCallback);
            }

            if (nonConfigInstance.containsKey(NonConfigurationsKey.FAVORITE_REQUEST)) {
                favoriteRequestTask = (FavoriteRequestTask) nonConfigInstance
                        .get(NonConfigurationsKey.FAVORITE_REQUEST);
                favoriteRequestTask.setCallback(favoriteRequestCallback);
            }
            if (nonConfigInstance.containsKey(NonConfigurationsKey.DELETE)) {
                entryDeleteTask = (EntryDeleteTask) nonConfigInstance
                        .get(NonConfigurationsKey.DELETE);
                entryDeleteTask.setCallback(deleteCallback);
            }
            if (nonConfigInstance.containsKey(NonConfigurationsKey.COMMENT_DELETE)) {
                commentDeleteTask = (CommentDeleteTask) nonConfigInstance
                        .get(NonConfigurationsKey.COMMENT_DELETE);
                commentDeleteTask.setCallback(commentDeleteCallback);
            }
            // Reached only when a retained map existed.
            hasRestoredData = true;
        }

        return hasRestoredData;
    }

    /**
     * リソースIDをセットします.
     * 
     * @param newResourceId
     *            リソースID
     */
    private void setResourceId(String newResourceId) {
        // The ID must be set before loadEntry, which reads the field to build the request.
        resourceId = newResourceId;
        loadEntry();
        // オプションメニューを変更
        updateOptionsMenu();
    }

    /**
     * エントリーをセットします.
     * 
     * @param newEntry 新しく設定するエントリー
     */
    private void setEntry(MixiCheckItem newEntry) {
        // Owner-related state and the entry view are set up only when the first entry arrives.
        // Later updates, such as a reload after a favorite change, only refresh counts and the
        // list.
        final boolean isNewEntry = (entry == null);
        entry = newEntry;

        // Recomputed on every entry, so the favorite summary appears or disappears with the latest
        // count.
        hasFavorites = entry.favoriteCount > 0;

        if (isNewEntry) {
            MixiPerson entryOwner = entry.owner;
            setEntryOwner(entryOwner);
            isOwner = ObjectUtils.equalsNullSafe(
                    entryOwner, viewerManager.getMyself());
            updateOptionsMenu();
            updateEntryView();
        }
        viewState.ownEntry = isOwner;
        refreshList();
    }

    /**
     * お気に入りしたユーザーの一覧をセットします.
     * 
     * @param newFavourites お気に入りしたユーザーの一覧
     */
    private void setFavourites(ArrayList<MixiPerson> newFavourites) {
        // A null list is stored as well and makes the summary row show its placeholder.
        favourites = newFavourites;
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 削除されたコメントを一覧から取り除きます.
     * 
     * @param comment 削除されたコメント
     */
    private void removeComment(MixiFeedEntityComment comment) {
        // The count is decremented first so the rebuilt rows show the new total. remove goes
        // through ArrayAdapter, which also changes the shared comments list and refreshes the
        // view.
        if (comment != null && entry != null) {
            entry.commentCount--;
            commentAdapter.remove(comment);
        }
    }

    /**
     * お気に入りしたユーザーの表示名をカンマ区切りで連結します.
     * 
     * @return 連結した表示名
     */
    private String getFavouriteNames() {
        // Joins the names with ", " between items. For example, three people A, B and C give "A,
        // B, C", and an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < favourites.size(); i++) {
            buffer.append(favourites.get(i).getDisplayName());
            if (i < favourites.size() - 1) {
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    /**
     * 削除確認ダイアログのタイトルの文字列リソースIDを取得します.
     * @return 削除確認ダイアログのタイトルの文字列リソースID
     */
    @Override
    protected final int getDeleteDialogTitle() {
        // The confirm dialog and the progress dialog share this title string.
        return R.string.check_entry_detail_delete_dialog_title;
    }

    /**
     * 削除確認ダイアログのメッセージの文字列リソースIDを取得します.
     * @return 削除確認ダイアログのメッセージの文字列リソースID
     */
    @Override
    protected final int getDeleteConfirmMessage() {
        return R.string.check_entry_detail_delete_confirm_message;
    }

    /**
     * 削除中ダイアログのタイトルの文字列リソースIDを取得します.
     * @return 削除中ダイアログのタイトルの文字列リソースID
     */
    @Override
    protected final int getDeleteProgressTitle() {
        return R.string.check_entry_detail_delete_dialog_title;
    }

    /**
     * 削除中ダイアログのメッセージの文字列リソースIDを取得します.
     * @return 削除中ダイアログのメッセージの文字列リソースID
     */
    @Override
    protected final int getDeleteProgressMessage() {
        return R.string.check_entry_detail_delete_progress_message;
    }

    /**
     * コメントの最大文字数を取得します.
     * @return コメントの最大文字数
     */
    @Override
    protected final int getMaxCommentLength() {
        // Maximum comment length in characters, returned to the base class.
        return 150;
    }

    @Override
    protected final String getResourceId() {
        return resourceId;
    }

    private final AsyncCallbacks.Callback<MixiCheckItem> entryCallback = new AsyncCallbacks.Callback<MixiCheckItem>() {

        // Removes dialog 5111 and resets useLoadingProgressDialog on both outcomes. A later
        // loadEntry then runs without the blocking dialog.
        public void onFinished(MixiCheckItem result) {
            removeDialog(5111);
            useLoadingProgressDialog = false;
            // A null result, from a bad ID or a cancelled task, leaves the current entry in place.
            if (result != null) {
                setEntry(result);
            }
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
            removeDialog(5111);
            useLoadingProgressDialog = false;
        }
    };

    private final AsyncCallbacks.Callback<ArrayList<MixiPerson>> favoriteCallback = new AsyncCallbacks.Callback<ArrayList<MixiPerson>>() {

        // The result is stored as is, even when null.
        public void onFinished(ArrayList<MixiPerson> result) {
            setFavourites(result);
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
        }
    };

    private final AsyncCallbacks.Callback<Bundle> commentCallback = new AsyncCallbacks.Callback<Bundle>() {

        // Replaces the list for offset 0 and appends otherwise, then redraws. A null result skips
        // to clearing the loading flags.
        public void onFinished(final Bundle result) {
            if (result != null) {
                final Parcelable[] items = result
                        .getParcelableArray(CommentListLoader.Keys.COMMENTS);

                final int offset = result
                        .getInt(CommentListLoader.Keys.OFFSET);
                // Sets the flag before the list changes, so the "read more" row appears or
                // disappears in the same redraw.
                commentAdapter.setHasMoreComments(result
                        .getBoolean(CommentListLoader.Keys.FLAG));

                // 最新の取得ならば一覧を置き換え、それ以外は末尾に追加する
                if (offset == 0) {
                    comments.clear();
                }
                if (items != null) {
                    for (Parcelable p : items) {
                        comments.add((MixiFeedEntityComment) p);
                    }
                }
                refreshList();
            }
            this.onPostExecute();
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
            this.onPostExecute();
        }

        // isLoadingNewComments is written directly without a notify, because
        // setLoadingMoreComments right after it notifies the adapter once for both changes.
        private void onPostExecute() {
            commentAdapter.isLoadingNewComments = false;
            commentAdapter.setLoadingMoreComments(false);
        }
    };

    private final AsyncCallbacks.Callback<Boolean> deleteCallback = new AsyncCallbacks.Callback<Boolean>() {
        // Removes dialog 5112 and forgets the task on every outcome. Only a true result reports
        // RESULT_OK and closes the screen, because the entry no longer exists.
        public void onFinished(Boolean result) {
            removeDialog(5112);
            entryDeleteTask = null;
            if ((result != null) && result) {
                setResult(RESULT_OK);
                finish();
            }
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
            removeDialog(5112);
            entryDeleteTask = null;
        }
    };

    private final AsyncCallbacks.Callback<Bundle> commentDeleteCallback = new AsyncCallbacks.Callback<Bundle>() {
        public void onFinished(Bundle result) {
            // Removes the dialog shown by deleteComment. Only a true result removes the returned
            // comment, so a failed delete leaves the list unchanged.
            removeDialog(5114);
            commentDeleteTask = null;
            final boolean deleted = result != null
                    && result
                            .getBoolean(CommentDeleteTask.Keys.RESULT);
            if (deleted) {
                final MixiFeedEntityComment targetComment = result.getParcelable(CommentDeleteTask.Keys.TARGET);
                removeComment(targetComment);
            }
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
            removeDialog(5114);
            commentDeleteTask = null;
        }
    };

    private final AsyncCallbacks.Callback<Bundle> favoriteRequestCallback = new AsyncCallbacks.Callback<Bundle>() {
        // Acts only when the server call succeeded. isFavorited takes the requested mode, the
        // count changes by one, and the favorite list is reloaded. For example, a count of 1 that
        // is unfavorited becomes 0, so hasFavorites turns false and the summary row becomes empty.
        public void onFinished(Bundle result) {
            if (result != null) {
                final boolean outcome = result
                        .getBoolean(FavoriteRequestTask.Keys.RESULT);
                if (outcome) {
                    isFavorited = result.getBoolean(FavoriteRequestTask.Keys.MODE);

                    // お気に入りの件数を増減させる
                    if (entry != null) {
                        entry.favoriteCount += isFavorited ? 1 : -1;
                        hasFavorites = entry.favoriteCount > 0;
                    }
                    loadFavorites();
                    refreshList();
                }
            }
        }

        /**
         * コンテキストが取得できない等の不測の事態で処理が失敗した場合に呼ばれる
         */
        @Override
        public void onError(Throwable t) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Switches on the adapter's view type, so positions shifted by the "read more" row are
        // handled correctly.
        switch (commentAdapter.getItemViewType(position)) {
            case Types.TYPE_READMORE:
                // The offset is the number of comments already shown. For example, after the first
                // page of 20 the next request starts at 20.
                loadComments(comments.size());
                break;
            case Types.TYPE_HEADER:
                // Tapping the check header opens the entry's URL in a browser, if the entry has
                // one.
                if (entry.url != null) {
                    WebIntentUtils.openUrl(this,
                            Uri.parse(entry.url), MixiAnalyticFrom.CHECK_DETAIL);
                }
                break;
            case Types.TYPE_COMMENT:
                // リンクをクリック可能に.
                MixiFeedEntityComment comment = (MixiFeedEntityComment) parent
                        .getItemAtPosition(position);
                // The URLs come from the spans that linkify added in getView, and they go to
                // onCommentClick together with the comment.
                TextView msg = (TextView) view.findViewById(R.id.Message);
                if (msg != null) {
                    onCommentClick(msg.getUrls(), comment);
                }
                break;
            default:
                break;

        }
    };

    @Override
    public final boolean onDeleteSelected() {
        // Deleting asks for confirmation first, and returning true marks the selection as handled.
        showDeleteConfirmDialog();
        return true;
    }

    /**
     * Editing is not offered here, as isEditable returns false.
     */
    @Override
    public final void onEditSelected() {
        // 今のところ何もしない
    }

}
