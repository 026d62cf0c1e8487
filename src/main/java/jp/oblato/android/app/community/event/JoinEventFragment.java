/*
 * Drives the screen where a user joins an event by posting a comment. onCreate wires the
 * comment-post helper and reads the community, event and join mode from the arguments.
 * onCreateView picks a layout per mode and enables the join button only for comments with
 * non-whitespace text. In JOIN_WITH_COMMUNITY mode, onActivityCreated also starts the opt-out and
 * share-flag loads and fills the community header. joinEvent disables the inputs and posts the
 * comment with its option flags, and onCommentPostResult re-enables them and opens the comment
 * list on success.
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import java.util.regex.Pattern;

import javax.inject.Inject;

import app.photoalbum.feed.CommunityClickListener;
import jp.oblato.android.R;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.app.community.JoinEventActivity.JoinMode;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import app.home.CallbackLoaderHolder;
import app.loader2.ProfileFlagLoader;

public class JoinEventFragment extends LoggingFragment implements CallbackLoaderHolder.StateListener,
		OptionalCommentPostHelper.OnOptionalCommentPostedListener {

    /**
     * Matches one whitespace character; the watchers strip every match to decide whether the
     * comment has any real content.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

    public static final int DEFAULT_VALUE = 0;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private OptionalCommentPostHelper mEventJoinManager;

    @Inject
    private CallbackLoaderHolder mActivityFeedOptoutManager;

    /**
     * These are read from the arguments in onCreate. joinMode must be set before onCreateView and
     * onActivityCreated switch on it.
     */
    private CommunityInfo communityInfo;
    private EventInfo eventInfo;
    private JoinMode joinMode;

    /**
     * Only createFeedCheckBox is looked up in both layouts. activityFeedCheckBox and shareCheckBox
     * stay null outside JOIN_WITH_COMMUNITY, hence the null checks around them.
     */
    private CheckBox createFeedCheckBox;
    private CheckBox activityFeedCheckBox;
    private CheckBox shareCheckBox;

    /**
     * Disabling also unchecks each feed box, so a disabled option is never sent as checked;
     * enabling leaves the checked state as it was. Either box may be null before the view exists,
     * and the activity feed box is never set in the compat layout.
     */
    public static void setFeedOptionsDisabled(final JoinEventFragment fragment, boolean disabled) {
        if (fragment.activityFeedCheckBox != null) {
            if (disabled) {
                fragment.activityFeedCheckBox.setChecked(false);
                fragment.activityFeedCheckBox.setEnabled(false);
            } else {
                fragment.activityFeedCheckBox.setEnabled(true);
            }
        }

        if (fragment.createFeedCheckBox != null) {
            if (disabled) {
                fragment.createFeedCheckBox.setChecked(false);
                fragment.createFeedCheckBox.setEnabled(false);
            } else {
                fragment.createFeedCheckBox.setEnabled(true);
            }
        }
    }

    /**
     * Called by the opt-out holder this fragment registers with in onCreate. A hidden box is
     * removed from the layout, and joinEvent then sends it as off, because it checks visibility
     * before the checked state.
     */
    @Override
    public final void onStateChanged(boolean hidden) {
        if (activityFeedCheckBox != null) {
            activityFeedCheckBox.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    private final LoaderCallbacks<Boolean> loaderCallbacks = new LoaderCallbacks<Boolean>() {

        @Override
        public final Loader<Boolean> onCreateLoader(int id, final Bundle args) {
            return new ProfileFlagLoader(getActivity(), 1);
        }

        @Override
        public final void onLoadFinished(final Loader<Boolean> loader, final Boolean data) {
            // The loader is destroyed as soon as it delivers, so the flag is applied once per
            // initLoader call.
            LoaderManager.getInstance(JoinEventFragment.this).destroyLoader(loader.getId());
            // The loaded flag decides whether the share checkbox is shown.
            updateShareVisibility(JoinEventFragment.this, data);
        }

        @Override
        public final void onLoaderReset(final Loader<Boolean> loader) {
        }
    };

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The holder needs this fragment's LoaderManager before reload() starts its load.
        mActivityFeedOptoutManager.setLoaderManager(LoaderManager.getInstance(this));
        switch (joinMode) {
        case JOIN_WITH_COMMUNITY:
            mActivityFeedOptoutManager.reload();
            LoaderManager.getInstance(this).initLoader(R.id.loader_community_share_flag, null, loaderCallbacks);
            // Both loads are started before this view check, so they still run when the view is
            // gone; only the header fill is skipped.
            final View headerContainer = getView();
            if (headerContainer == null) {
                return;
            }
            final ImageView levelIcon = headerContainer.findViewById(R.id.included_community_joined);
            final TextView levelText = headerContainer.findViewById(R.id.included_community_joined_info);
            // DisplayOptions is an inner class of the loader instance, hence the qualified new. A
            // failed logo load falls back to the default community logo.
            final ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
            options.setErrorResId(R.drawable.img_community_default_logo);
            options.load(levelIcon, communityInfo.getSmallLogo().getUrl());
            levelText.setText(communityInfo.getIdentity().getName());
            break;
        default:
            break;
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are added here and removed in onDestroy, so they follow the fragment's
        // lifetime rather than its view's. That is why onCommentPostResult checks for a missing
        // view.
        mActivityFeedOptoutManager.addListener(this);
        mEventJoinManager.setLoaderManager(LoaderManager.getInstance(this));
        mEventJoinManager.reloadPosting();
        mEventJoinManager.addListener(this);
        communityInfo = requireArguments().getParcelable("communityInfo");
        eventInfo = requireArguments().getParcelable("eventInfo");
        // valueOf throws if the joinMode argument is missing or is not a JoinMode constant name.
        joinMode = JoinMode.valueOf(requireArguments().getString("joinMode"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        switch (joinMode) {
        case JOIN_WITH_COMMUNITY:
            rootView = inflater.inflate(R.layout.fragment_event_join, container, false);
            activityFeedCheckBox = rootView.findViewById(R.id.activity_feed_checkbox);
            shareCheckBox = rootView.findViewById(R.id.want_to_share_checkbox);
            break;
        default:
            rootView = inflater.inflate(R.layout.fragment_event_join_compat, container, false);
            break;
        }
        // The create-feed box is hidden unless the event allows a joined feed, and joinEvent reads
        // its state only in that case.
        createFeedCheckBox = rootView.findViewById(R.id.create_feed_checkbox);
        createFeedCheckBox.setVisibility(eventInfo.canCreateJoinedFeed() ? View.VISIBLE : View.GONE);
        final View linkCommentList = rootView.findViewById(R.id.join_event_link_comment_list);
        // The comment-list link shows by default; only an explicit false argument hides it.
        if (requireArguments().getBoolean("showLinkCommentList", true)) {
            linkCommentList.setOnClickListener(v -> openOtherComments(this));
        } else {
            linkCommentList.setVisibility(View.GONE);
        }
        final EditText eventComment = rootView.findViewById(R.id.join_event_content_edit);
        final View joinEventBtn = rootView.findViewById(R.id.join_event_btn);
        // The button starts disabled because the field starts empty. The watcher enables it once
        // text other than whitespace is typed.
        joinEventBtn.setEnabled(false);
        joinEventBtn.setOnClickListener(new CommunityClickListener(this, 3, joinEventBtn, eventComment));
        eventComment.addTextChangedListener(new JoinTextWatcher(joinEventBtn));
        eventComment.requestFocus();
        return rootView;
    }


    public static void joinEvent(JoinEventFragment fragment, View view, EditText comment) {
        fragment.mAnalysisHelper.logTapEvent("JoinEventActivity", "join_event");
        // Both inputs are disabled so the same comment cannot be posted twice before a result;
        // onCommentPostResult turns them back on.
        view.setEnabled(false);
        comment.setEnabled(false);

        final String value = comment.getText().toString();

        boolean publishActivityFeed = false;
        boolean applyEvent = false;
        boolean enableSharing = false;

        // Outside JOIN_WITH_COMMUNITY, applyEvent, publishActivityFeed and enableSharing all stay
        // false, and the two community-only checkboxes, null in that layout, are never read.
        if (fragment.joinMode == JoinMode.JOIN_WITH_COMMUNITY) {
            // A hidden activity feed box counts as off, even if it was checked before it was
            // hidden.
            publishActivityFeed = fragment.activityFeedCheckBox.getVisibility() == View.VISIBLE
                    && fragment.activityFeedCheckBox.isChecked();
            applyEvent = true;
            enableSharing = fragment.shareCheckBox.isChecked();
        }

        // When the event disallows joined feeds the box is hidden, its state is ignored and false
        // is sent.
        boolean createJoinedFeed = fragment.eventInfo.canCreateJoinedFeed() ? fragment.createFeedCheckBox.isChecked() : false;

        fragment.mEventJoinManager.postComment(
                fragment.eventInfo.getCommunityId(), fragment.eventInfo.getBbsId(), value, applyEvent,
                publishActivityFeed, enableSharing, createJoinedFeed);

        KeyboardUtils.hideKeyboard(fragment.requireActivity());
    }

    /**
     * The inputs come back whether or not the post worked. A null result counts as failure and
     * stops here, leaving the form ready for a retry.
     */
    @Override
    public final void onCommentPostResult(final CommunityEventClient.CommentIdResult result) {
        final View view = getView();
        if (view == null) {
            return;
        }
        final EditText eventComment = view.findViewById(R.id.join_event_content_edit);
        final View joinEventBtn = view.findViewById(R.id.join_event_btn);
        eventComment.setEnabled(true);
        joinEventBtn.setEnabled(true);
        if (result == null) {
            return;
        }
        Toast.makeText(getActivity(), R.string.event_join_complete, Toast.LENGTH_SHORT).show();
        // The count passed is one more than the event's stored count, to cover the comment just
        // posted: an event with 4 comments opens the list with 5.
        final Intent intent = EventCommentListActivity.createIntent(getActivity(),
                eventInfo.getCommunityId(), eventInfo.getBbsId(),
                false, eventInfo.getCommentCount() + 1, false);
        // Started from the host activity, so that activity receives the result, under request code
        // 1000.
        requireActivity().startActivityForResult(intent, 1000);
    }

    public static void openOtherComments(JoinEventFragment fragment) {
        fragment.mAnalysisHelper.logTapEvent("JoinEventActivity", "show_other_comments_from_join_event");
        final Intent intent = EventCommentListActivity.createIntent(
                fragment.getActivity(), fragment.eventInfo.getCommunityId(),
                fragment.eventInfo.getBbsId(), false, fragment.eventInfo.getCommentCount(), false);
        fragment.startActivity(intent);
    }

    /**
     * The checked-change listener is set only when the box is shown. The box is null unless the
     * view was built with the community layout.
     */
    static void updateShareVisibility(final JoinEventFragment fragment, final boolean visible) {
        if (fragment.shareCheckBox != null) {
            if (visible) {
                fragment.shareCheckBox.setVisibility(View.VISIBLE);
                fragment.shareCheckBox.setOnCheckedChangeListener(new EventCheckedChangeListener(fragment));
            } else {
                fragment.shareCheckBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering from both helpers mirrors the registrations made in onCreate.
        mActivityFeedOptoutManager.removeListener(this);
        mActivityFeedOptoutManager.clearListeners();
        mEventJoinManager.removeListener(this);
        mEventJoinManager.clearListeners();
        super.onDestroy();
    }

    // Enables the join button only while the comment has non-whitespace text.
    private static final class JoinTextWatcher implements TextWatcher {
        final View button;

        JoinTextWatcher(View button) {
            this.button = button;
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Strips every whitespace character. Three spaces leave an empty string and keep the
            // button disabled, while " a " leaves "a" and enables it.
            final String content = getWhitespacePattern().matcher(s).replaceAll("");
            this.button.setEnabled(!(content.length() <= 0));
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    static Pattern getWhitespacePattern() {
        return WHITESPACE_PATTERN;
    }
}
