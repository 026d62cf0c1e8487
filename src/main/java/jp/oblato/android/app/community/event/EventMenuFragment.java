/*
 * Shows an event's menu header as two exclusive layouts: a normal one with the title and an
 * alternate one with start, place and deadline hints and buttons that open the event top screen.
 * The EventInfo comes from the "eventInfo" argument on first creation and from saved state
 * afterwards. onActivityCreated then finds both layouts, wires the toggles and fills the texts.
 * The static helpers and handleBackPressed each show one layout and hide the other.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.EventTopActivity;
import jp.oblato.android.app.community.bbs.BbsHeaderScrollListener;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.api.entity.community.EventInfo;

public class EventMenuFragment extends LoggingFragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * Used only through toSpanned, to turn the title and notes into Spanned text.
     */
    @Inject
    private ContextHelper2 mEmojiAdapter;
    /**
     * Told to show whenever the alternate layout opens; no other path calls it.
     */
    @Inject
    private BbsHeaderScrollListener mToolbarAnimationHelper;

    private EventInfo eventInfo;
    private View normalView;
    private View alternateView;

    public static void showNormalView(EventMenuFragment eventMenuFragment) {
        eventMenuFragment.normalView.setVisibility(View.VISIBLE);
        eventMenuFragment.alternateView.setVisibility(View.GONE);
    }

    public static void showAlternateView(EventMenuFragment fragment) {
        fragment.normalView.setVisibility(View.GONE);
        fragment.alternateView.setVisibility(View.VISIBLE);
        fragment.mToolbarAnimationHelper.show();
    }

    /**
     * Switches back to the normal layout after starting the activity, so the header is collapsed
     * on return.
     */
    public static void openEventTop(EventMenuFragment fragment) {
        fragment.startActivity(EventTopActivity.createIntent(
                fragment.getActivity(),
                fragment.eventInfo.getCommunityId(),
                fragment.eventInfo.getBbsId()
        ));
        fragment.normalView.setVisibility(View.VISIBLE);
        fragment.alternateView.setVisibility(View.GONE);
    }

    /**
     * Returns false, leaving back handling to the host, when the views have not yet been found or
     * the alternate layout is already hidden; otherwise collapses it and consumes the press.
     */
    public final boolean handleBackPressed() {
        if (normalView == null || alternateView == null
                || alternateView.getVisibility() == View.GONE) {
            return false;
        }
        normalView.setVisibility(View.VISIBLE);
        alternateView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireView throws unless onCreateView returned a view, and the inflated layout must
        // contain both ids.
        normalView = requireView().findViewById(R.id.normal_layout);
        alternateView = requireView().findViewById(R.id.alternate_layout);
        final View normalMenuButtonView = normalView.findViewById(R.id.normal_title_text);
        // Tapping the normal title opens the alternate layout; tapping the alternate title closes
        // it.
        normalMenuButtonView.setOnClickListener(v -> showAlternateView(this));

        final View alternateLayout = alternateView;
        TextView alternateTitleText = (TextView) alternateLayout.findViewById(R.id.alternate_title_text);
        alternateTitleText.setOnClickListener(v -> showNormalView(this));
        // Both buttons run the same action.
        alternateLayout.findViewById(R.id.alternate_launch_from_map_button)
                .setOnClickListener(v -> openEventTop(this));
        alternateLayout.findViewById(R.id.alternate_event_top_button)
                .setOnClickListener(v -> openEventTop(this));

        // One converted title is set on both layouts so they always match.
        Spanned emojiTitle = mEmojiAdapter.toSpanned(eventInfo.getBbsTitle(), false);
        TextView normalTitleText = (TextView) normalView.findViewById(R.id.normal_title_text);
        normalTitleText.setText(emojiTitle);
        alternateTitleText.setText(emojiTitle);

        // A deadline of 0 or less falls back to the start date. Both values are in seconds and are
        // multiplied by 1000 for Date's milliseconds.
        final long deadLine = eventInfo.getDeadline() > 0L ? eventInfo.getDeadline() : eventInfo.getStartDate();

        final TextView dateTimeHintText = (TextView) alternateView.findViewById(R.id.dateTime_hint_text);
        final TextView locationHintText = (TextView) alternateView.findViewById(R.id.location_hint_text);
        final TextView deadLineHintText = (TextView) alternateView.findViewById(R.id.deadline_hint_text);

        String dateTimeHint = getString(R.string.view_event_menu_date_time_hint_text,
                DateFormatter.formatDateTime(new Date(eventInfo.getStartDate() * 1000L)),
                mEmojiAdapter.toSpanned(eventInfo.getStartNote(), false));
        dateTimeHintText.setText(dateTimeHint);
        String locationHint = getString(R.string.view_event_menu_place_hint_text,
                eventInfo.getLocationPrefName(),
                mEmojiAdapter.toSpanned(eventInfo.getLocationNote(), false));
        locationHintText.setText(locationHint);
        String deadlineHint = getString(R.string.view_event_menu_deadline_hint_text,
                DateFormatter.formatDateTime(new Date(deadLine * 1000L)));
        deadLineHintText.setText(deadlineHint);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null state means first creation; requireArguments throws if the fragment was created
        // without arguments.
        if (savedInstanceState == null) {
            eventInfo = requireArguments().getParcelable("eventInfo");
        } else {
            eventInfo = savedInstanceState.getParcelable(SAVE_INSTANCE_EVENT_INFO);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_menu_layout, container, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so onCreate can restore the EventInfo after recreation without the arguments.
        outState.putParcelable(SAVE_INSTANCE_EVENT_INFO, eventInfo);
    }

    private static final String SAVE_INSTANCE_EVENT_INFO = "jp.oblato.android.app.community.fragments.EventMenuFragment.SAVE_INSTANCE_EVENT_INFO";
}
