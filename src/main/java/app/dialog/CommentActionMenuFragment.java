/*
 * Builds the action menu for one feed comment. It lists every URL in the comment, a profile entry,
 * a favorites-list entry when the comment has feedback, and a delete entry for the comment's
 * author or the feed owner. newInstance packs the arguments and onCreate unpacks them, so
 * onCreateDialog depends on onCreate having run. The delete entry is an ExecutableAction of kind 0
 * that calls notifyCommentSelected, which hands the feed id and comment to the hosting activity
 * through CommentMenuCallback. onAttach rejects any host that does not implement that interface.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.style.URLSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.intent.CustomTabsOpenAction;
import app.intent.ProfileActivityAction;
import app.myself.MyselfProvider;
import jp.oblato.android.R;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.common.widget.ActionMenuDialogBuilder;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public class CommentActionMenuFragment extends BaseFragment {

    private static final String ARG_COMMENT_ENTITY = "ARG_COMMENT_ENTITY";

    private static final String ARG_RESOURCE_ID = "ARG_RESOURCE_ID";

    private static final String ARG_COMMENT_URLS = "ARG_COMMENT_URLS";

    private FeedResourceId resourceId;

    private MixiCommentEntity comment;

    /**
     * Null when no URL array was passed; individual entries may also be null and are skipped when
     * the menu is built.
     */
    private URLSpan[] urls;

    @Inject
    private CustomTabsHelper mCustomTabsHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private ProfileActivityAction.ProfileActivityActionFactory mViewProfileActionFactory;

    /**
     * Reached from ExecutableAction kind 0; the cast of the activity relies on the host check made
     * in onAttach.
     */
    public static void notifyCommentSelected(CommentActionMenuFragment item) {
        ((CommentMenuCallback) item.getActivity()).onCommentAction(item.resourceId, item.comment);
    }

    /**
     * @param id   フィードID
     * @param item コメント情報
     * @param urls コメント本文に含まれるURLリスト
     * @return {@link CommentActionMenuFragment}
     */
    public static CommentActionMenuFragment newInstance(FeedResourceId id, MixiCommentEntity item,
                                                        URLSpan[] urls) {
        CommentActionMenuFragment fragment = new CommentActionMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_RESOURCE_ID, id);
        arguments.putParcelable(ARG_COMMENT_ENTITY, item);
        // A null array is allowed here; onCreate then leaves urls null.
        arguments.putParcelableArray(ARG_COMMENT_URLS, urls);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later when the delete entry casts the activity.
        if (!(context instanceof CommentMenuCallback)) {
            throw new IllegalStateException("parent activity must implement callback");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceId = (FeedResourceId) requireArguments().getParcelable(ARG_RESOURCE_ID);
        comment = (MixiCommentEntity) requireArguments().getParcelable(ARG_COMMENT_ENTITY);
        // After the fragment is recreated, the array comes back typed as Parcelable[], so casting
        // the whole array to URLSpan[] would throw; each element is cast separately instead.
        Parcelable[] urlSources =
                requireArguments().getParcelableArray(ARG_COMMENT_URLS);
        URLSpan[] urlSpans = null;
        if (urlSources != null) {
            urlSpans = new URLSpan[urlSources.length];
            for (int i = 0; i < urlSources.length; i++) {
                urlSpans[i] = (URLSpan) urlSources[i];
            }
        }
        urls = urlSpans;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        ActionMenuDialogBuilder builder = new ActionMenuDialogBuilder(context);
        if (urls != null) {
            // Every URL is prefetched before the items are added, so opening one can start sooner.
            mCustomTabsHelper.prefetchUrls(urls);
            for (URLSpan urlSpan : urls) {
                if (urlSpan != null) {
                    builder.addItem(urlSpan.getURL(), new CustomTabsOpenAction(getActivity(),
                            Uri.parse(urlSpan.getURL())));
                }
            }
        }
        final MixiPersonCompat commentUser = comment.getUser();
        // Without a user, the menu contains only the URL items: no profile, favorites or delete
        // entries.
        if (commentUser == null) {
            return builder.create();
        }
        final MixiPersonCompat myPerson = mMyselfHelper.getProfile();
        // equalsNullSafe treats two null ids as equal, so a null comment-user id matches a null
        // profile id.
        boolean isOwnComment = ObjectUtils.equalsNullSafe(commentUser.getId(), myPerson.getId());
        boolean isFeedOwner = ObjectUtils.equalsNullSafe(resourceId.getOwnerId(), myPerson.getId());
        {
            final int menuLabelResId;
            if (isOwnComment) {
                menuLabelResId = R.string.pelvetra_common_action_show_profile_myself;
            } else {
                menuLabelResId = R.string.pelvetra_common_action_show_profile_others;
            }
            // The label for your own comment takes no format argument; for anyone else, the
            // display name fills the string's placeholder.
            builder.addItem(isOwnComment ? getString(menuLabelResId) : getString(menuLabelResId, commentUser.getDisplayName()), mViewProfileActionFactory.create(commentUser));
        }
        // The favorites list is offered only when the feedback count is positive.
        if (comment.getFeedbackCount() > 0) {
            builder.addItem(getString(R.string.feed_entity_detail_comment_open_favorite_list_label), () -> {
                Intent intent = new Intent(getContext(),
                        FavoriteListActivity.class);
                intent.putExtra(
                        "targetType",
                        FavoriteListActivity.TargetType.COMMENT);
                intent.putExtra("targetEntity",
                        comment);
                // The parent resource id is passed as its string form, not as a parcelable.
                intent.putExtra(
                        "parentResourceId",
                        resourceId.toString());
                startActivity(intent);
            });
        }
        // Deleting is offered to the comment's author and to the owner of the feed.
        if (isOwnComment || isFeedOwner) {
            builder.addItem(getString(R.string.feed_entity_detail_comment_delete_label), new ExecutableAction(this, 0));
        }
        return builder.create();
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // While a fragment with this tag is still in the manager, further calls do nothing, so
        // repeated taps show at most one menu.
        Fragment mFragmentCommentActionMenu = manager.findFragmentByTag(tag);
        if (mFragmentCommentActionMenu != null) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * コメントのMenu選択時に呼び出されます。
     */
    public interface CommentMenuCallback {

        /**
         * コメントのMenu選択時に呼び出されます。
         *
         * @param activeResourceId 対象となるフィードID
         * @param entity           対象となるコメント
         */
        void onCommentAction(FeedResourceId activeResourceId, MixiCommentEntity entity);
    }
}
