/*
 * Drives the screen where a user leaves an event by posting a comment; it works like the join
 * screen but has no feed or share options. onCreate wires the comment-post helper and reads the
 * event from the arguments. onCreateView enables the leave button only for comments with
 * non-whitespace text. leaveEvent disables the inputs and posts the comment, and
 * onCommentPostResult re-enables them and, on success, opens the event's comment list.
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.google.inject.Inject;

import java.util.regex.Pattern;

import app.communication.ActivityClickListener;
import jp.oblato.android.R;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;

public class LeaveEventFragment extends LoggingFragment implements CommentPostHelper.OnCommentPostedListener {

    /**
     * Each whitespace character it matches is stripped before the watcher checks whether the
     * comment is empty.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

    private @Inject CommentPostHelper mEventLeaveManager;
    private @Inject AnalyticsTracker mAnalysisHelper;

    private EventInfo eventInfo;

    public final static int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper needs this fragment's LoaderManager before reloadPosting. The listener stays
        // registered until onDestroy, past the view's lifetime, hence the view check in
        // onCommentPostResult.
        mEventLeaveManager.setLoaderManager(LoaderManager.getInstance(this));
        mEventLeaveManager.reloadPosting();
        mEventLeaveManager.addListener(this);
        final CommunityInfo communityInfo = requireArguments().getParcelable("communityInfo");
        eventInfo = requireArguments().getParcelable("eventInfo");
    }

    @Override
    public final View onCreateView( final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState ) {
        final View rootView = inflater.inflate( R.layout.fragment_event_leave, container, false );
        final View linkCommentList =  rootView.findViewById( R.id.leave_event_link_comment_list );
        // The link shows unless the argument is explicitly false.
        if (requireArguments().getBoolean("showLinkCommentList", true)) {
            linkCommentList.setOnClickListener(v -> openOtherComments(this));
        } else {
            linkCommentList.setVisibility(View.GONE);
        }
        final View leaveEventBtn = rootView.findViewById(R.id.leave_event_btn);
        // The button stays disabled until the watcher sees non-whitespace text, since the field
        // starts empty.
        leaveEventBtn.setEnabled(false);
        final EditText eventComment = ( EditText ) rootView.findViewById( R.id.leave_event_content_edit );
        leaveEventBtn.setOnClickListener(new ActivityClickListener(this, 3, leaveEventBtn, eventComment));
        eventComment.addTextChangedListener(new LeaveTextWatcher(leaveEventBtn));
        eventComment.requestFocus();
        return rootView;
    }

    public static void leaveEvent(LeaveEventFragment fragment, View view, EditText comment) {
        // The tap is logged under the same screen name the join fragment uses, with its own
        // leave_event label.
        fragment.mAnalysisHelper.logTapEvent("JoinEventActivity", "leave_event");
        // Disabling both inputs keeps the comment from being sent again before a result arrives.
        view.setEnabled(false);
        comment.setEnabled(false);
        final String value = comment.getText().toString();
        // Only the community id, bbs id and comment text are sent; leaving carries no option
        // flags.
        fragment.mEventLeaveManager.postComment(
                fragment.eventInfo.getCommunityId(), fragment.eventInfo.getBbsId(), value );
        KeyboardUtils.hideKeyboard(fragment.requireActivity());
    }

    /**
     * The inputs come back in both outcomes. A null result means failure and ends here, so the
     * form is ready for a retry.
     */
    @Override
    public final void onCommentPostResult(final CommunityEventClient.CommentIdResult result) {
        final View view = getView();
        if (view == null) {
            return;
        }
        final EditText eventComment = view.findViewById(R.id.leave_event_content_edit);
        final View leaveEventBtn = view.findViewById(R.id.leave_event_btn);
        eventComment.setEnabled(true);
        leaveEventBtn.setEnabled(true);
        if (result == null) {
            return;
        }
        Toast.makeText(getActivity(), R.string.leave_event_complete, Toast.LENGTH_SHORT).show();
        // The count is raised by one for the comment just posted: an event with 7 stored comments
        // opens the list with 8.
        final Intent intent = EventCommentListActivity.createIntent(getActivity(),
                eventInfo.getCommunityId(), eventInfo.getBbsId(),
                false, eventInfo.getCommentCount() + 1, false);
        // The host activity receives this result under request code 1010, distinct from the join
        // screen's 1000.
        requireActivity().startActivityForResult(intent, 1010);
    }

    public static void openOtherComments(LeaveEventFragment fragment) {
        fragment.mAnalysisHelper.logTapEvent("JoinEventActivity", "show_other_comments_from_leave_event");
        // Passes the stored comment count unchanged, since nothing has been posted.
        fragment.startActivity(EventCommentListActivity.createIntent(fragment.getActivity(),
                fragment.eventInfo.getCommunityId(), fragment.eventInfo.getBbsId(),
                false, fragment.eventInfo.getCommentCount(), false));
    }

    @Override
    public final void onDestroy() {
        mEventLeaveManager.removeListener(this);
        mEventLeaveManager.clearListeners();
        super.onDestroy();
    }

    // Enables the leave button only while the comment has non-whitespace text.
    private final static class LeaveTextWatcher implements TextWatcher {
        private final View button;

        public LeaveTextWatcher(View button) {
            this.button = button;
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            // For an all-whitespace comment, such as a tab and a newline, the stripped string is
            // empty and the button stays disabled.
            final String content = getWhitespacePattern().matcher(s).replaceAll("");
            this.button.setEnabled(!(content.length() <= 0));
        }

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    }

    static Pattern getWhitespacePattern() {
        return WHITESPACE_PATTERN;
    }
}
