/*
 * Renders a profile's wall posts as inflated rows inside a LinearLayout, sorted newest first, and
 * opens the wall compose screen. showWallEntries hides the alternative ListView, sorts the
 * caller's entry list in place with the shared comparator, and then builds one row per non-null
 * entry. Each row's thumbnail is fetched through imageViewUrlLoader, which setter injection must
 * have set before any row is built. startWallCompose packs the target person, an optional entry
 * and optional default text into an Intent for WallComposeActivity.
 */
package jp.oblato.android.profile.helper;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.profile.wall.WallComposeActivity;
import jp.oblato.android.util.BirthdayMessageFormatter;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.widget.emoji.EmojiDecorator;
import jp.oblato.api.entity.MixiWallEntries;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;

/**
 * プロフィール画面「Wall」機能のイベントハンドラクラス
 */
public class ProfileContentWallHelper extends BaseHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ProfileContentWallHelper.class.getSimpleName();

    /**
     * The comparator keeps no state, so one static instance serves every sort.
     */
    private static final MixiWallEntryComparator wallEntryComparator = new MixiWallEntryComparator();
    /**
     * Null until setImageViewUrlLoader runs; showWallEntries dereferences it for every row it
     * builds.
     */
    public ImageLoader imageViewUrlLoader;

    @Inject
    void setImageViewUrlLoader(Application application) {
        // The Application must be a MixiSession, or the cast throws; the Handler binds to the
        // looper of the thread that performs the injection.
        imageViewUrlLoader = new ImageLoader(new Handler(), ((MixiSession) application).getImageCache());
    }

    public final void showWallEntries(View rootView, MixiWallEntries entries, MixiPerson entryMember) {
        // Missing views make the call a silent no-op rather than an exception.
        if(rootView == null) {
            return;
        }
        LinearLayout entryList = ((LinearLayout) rootView.findViewById(R.id.MessageBoardEntryLinearLayout));
        if(entryList == null) {
            return;
        }
        ListView bbsEntryList = ((ListView) rootView.findViewById(R.id.MessageBoardEntryListView));
        // The ListView is hidden in every case once the LinearLayout exists, so only the
        // LinearLayout can show entries.
        if(bbsEntryList != null) {
            bbsEntryList.setVisibility(View.GONE);
        }

        // Null, missing or empty entries hide the container and return before removeAllViews, so
        // earlier rows stay attached but hidden.
        if(entries == null || entries.getEntries() == null || entries.getEntries().size() == 0) {
            entryList.setVisibility(View.GONE);
            return;
        }
        entryList.setVisibility(View.VISIBLE);

        // Sorts the caller's list itself, so the caller sees the new order afterwards.
        Collections.sort(entries.getEntries(), wallEntryComparator);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        entryList.removeAllViews();

        // Null entries sort to the end, so every non-null entry's index equals the current child
        // count; e.g. [A t=100, null, B t=200] sorts to [B, A, null], adding B at 0 and A at 1 and
        // skipping null.
        for(int i = 0; i < entries.getEntries().size(); ++i) {
            MixiWallEntry entry = entries.getEntries().get(i);

            View entryView = null;
            // With a null entryMember no row is built at all, yet the container has already been
            // made visible.
            if((entryMember != null) && (entry != null)) {
                // Passing rootView with attachToRoot false gives the row layout params from that
                // parent without attaching it; addView below attaches it.
                entryView = LayoutInflater.from(mContext).inflate(R.layout.wall_list_item, (ViewGroup) rootView, false);
                ImageView wallUserIcon = (ImageView) entryView.findViewById(R.id.WallPostProfileIcon);
                // Posts by the profile member get no icon click handler; other posters' icons get
                // a listener built from this helper, the entry and the profile member.
                wallUserIcon.setOnClickListener(entry.getPostMember().equals(entryMember) ? null : new BbsListAdapter(this, entry, entryMember));

                TextView wallUserName = (TextView) entryView.findViewById(R.id.WallPostName);
                TextView wallBody = (TextView) entryView.findViewById(R.id.WallPostBody);
                TextView wallDate = (TextView) entryView.findViewById(R.id.WallPostDate);
                Button replyButton = (Button) entryView.findViewById(R.id.WallReplyButton);
                // The reply button is optional in the row layout.
                if(replyButton != null) {
                    replyButton.setVisibility(View.VISIBLE);
                    replyButton.setOnClickListener(new MoreClickListener(this, entryMember, entry));
                }

                wallUserName.setText(entry.getPostMember().getDisplayName());

                EmojiDecorator emojiDecorator = new EmojiDecorator(mContext);
                CharSequence spannable = emojiDecorator.decorate(entry.getBody());
                wallBody.setText(spannable);

                // Post time is in seconds; multiplying by 1000L makes the product a long in
                // milliseconds, e.g. 1,000,000,000 s becomes 1,000,000,000,000 ms.
                wallDate.setText(BirthdayMessageFormatter.format(mContext, new Date(entry.getPostTime() * 1000L)));
                // The placeholder is set first and stays until the loader replaces it with the
                // poster's thumbnail.
                wallUserIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon_noimage));

                imageViewUrlLoader.loadImage(wallUserIcon, entry.getPostMember().getThumbnailUrl());
            }
            if(entryView != null) {
                entryList.addView(entryView, i);
            }
        }
    }

    /**
     * 投稿日時の新しい順に並べ、nullは末尾に置きます.
     */
    private static class MixiWallEntryComparator implements Serializable, Comparator {

        private static final long serialVersionUID = -7881822778661141925L;

        @Override
        public int compare(Object lhs, Object rhs) {
            // Elements that are not MixiWallEntry make the cast throw ClassCastException.
            MixiWallEntry lhsEntry = (MixiWallEntry) lhs;
            MixiWallEntry rhsEntry = (MixiWallEntry) rhs;

            if((lhsEntry == null) && (rhsEntry == null)) {
                return 0;
            } else if(lhsEntry == null) {
                return 1;
            } else if(rhsEntry == null) {
                return -1;
            } else {
                // Larger post times sort first: times 200 and 100 give -1, so 200 leads. Equal
                // times give 0, and Collections.sort is stable, so those keep their input order.
                if(lhsEntry.getPostTime() > rhsEntry.getPostTime()) {
                    return -1;
                } else if(lhsEntry.getPostTime() == rhsEntry.getPostTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

    }

    final void startWallCompose(MixiPerson target, MixiWallEntry entry, String id) {
        // A null target launches nothing; entry and id become extras only when non-null.
        if(target == null) {
            return;
        }

        Intent intent = new Intent(mContext, WallComposeActivity.class);
        intent.putExtra("target_person", target);

        if(entry != null) {
            intent.putExtra("target_entry", entry);
        }

        if(id != null) {
            intent.putExtra("default_input_text", id);
        }

        mContext.startActivity(intent);
    }

    public static boolean hasMessageBoardViewStub(View profileDetailView) {
        return (profileDetailView != null) && (profileDetailView.findViewById(R.id.PersonProfileMessageBoardViewStub) != null);
    }
}
