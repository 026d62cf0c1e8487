/*
 * Welcome screen that crossfades between two image views through SlideshowPhotoItems and, on
 * creation, resets the onboarding preferences. onCreate shows the first photo and wires the skip
 * button to the community join screen. It also stores the community feed as the last home page and
 * card as the feed type, prepares two beginner tutorials and sets every tutorial mission flag to
 * false. onResume schedules the first slide change after 3 seconds, each change schedules the next
 * 5 seconds later, and onPause removes the pending change.
 */
package jp.oblato.android.app.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import app.community.defaults.CommunityFeedDefaults;

import jp.oblato.R;
import jp.oblato.android.app.home.community.entity.CommunityFeedType;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.app.register.entity.BeginnerTutorialItems;
import jp.oblato.android.app.register.entity.SlideshowPhotoItems;
import jp.oblato.android.app.register.entity.TutorialMissionItems;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;

import tutorial.BeginnerTutorialHelper;

public class MixiWelcomeActivity extends BaseActivity {
    private ImageView photoViewA;
    private ImageView photoViewB;
    private Handler slideshowHandler;
    /**
     * 0 means photoViewA is the visible image and 1 means photoViewB is. advanceSlideshow flips it
     * on each step.
     */
    private int visibleSlot = 0;
    /**
     * Index into SlideshowPhotoItems.values(), wrapping around to 0 after the last item.
     */
    private int photoIndex = 0;
    public static final int DEFAULT_VISIBLE_SLOT = 0;

    private final Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            advanceSlideshow();
            // Reposting itself keeps the chain running until onPause removes it.
            slideshowHandler.postDelayed(this, 5000);
        }
    };

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exporegi_splash_activity);

        photoViewA = (ImageView)findViewById(R.id.exporegi_splash_photo_a);
        // Only photo A starts with an image. Photo B receives one on the first advance.
        photoViewA.setImageResource(SlideshowPhotoItems.values()[photoIndex].getImageResId());
        photoViewB = (ImageView)findViewById(R.id.exporegi_splash_photo_b);
        findViewById(R.id.exporegi_splash_skip_btn).setOnClickListener(v -> {
            startActivity(new Intent(this, JoinMeMaybeCommunityActivity.class));
            // finish() removes the welcome screen, so going back does not return to it.
            finish();
        });
        // Created in onCreate on the main thread, so the slideshow runnable also runs there, where
        // views may be changed.
        slideshowHandler = new Handler();

        // ホームで最後に表示したページをコミュニティフィードにする.
        SharedPreferences viewPagerInPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor viewPagerEditor = viewPagerInPreferences.edit();
        viewPagerEditor.putString("jp.oblato.android.app.home.model.last_viewing_page", HomeViewPagerIdentifier.COMMUNITY_FEED.name());
        viewPagerEditor.apply();

        // コミュニティフィードの表示形式をカードにする.
        CommunityFeedType feedType = CommunityFeedType.CARD;
        CommunityFeedType defaultFeedType = CommunityFeedDefaults.DEFAULT_FEED_TYPE;
        SharedPreferences.Editor feedTypeEditor = MixiPreferenceFiles.COMMUNITY_FEED_TYPE.getPreferences(this).edit();
        feedTypeEditor.putString("community_feed_type", feedType.toString());
        feedTypeEditor.apply();

        // 初心者向けチュートリアルを設定する.
        BeginnerTutorialHelper.prepare(this, BeginnerTutorialItems.TUTORIAL_1_JOIN_COMMUNITIES);
        BeginnerTutorialHelper.prepare(this, BeginnerTutorialItems.TUTORIAL_2_EXPLAIN_COMMUNITY_FEED);

        // チュートリアルミッションの状態を初期化する.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Every mission key is written as false, so mission progress starts over.
        for (final TutorialMissionItems item : TutorialMissionItems.values()) {
            editor.putBoolean(item.getPreferenceKey(), false);
        }
        editor.apply();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Each resume starts a new 3-second wait before the next slide.
        slideshowHandler.postDelayed(slideshowRunnable, 3000);
    }

    @Override
    protected final void onPause() {
        slideshowHandler.removeCallbacks(slideshowRunnable);
        super.onPause();
    }

    private void advanceSlideshow() {
        // Wraps around: with 4 items, index 3 goes to 0.
        photoIndex = (photoIndex + 1) % SlideshowPhotoItems.values().length;
        // The next photo is loaded into the view that is currently hidden, before that view fades
        // in.
        if (visibleSlot == 0) {
            photoViewB.setImageResource(SlideshowPhotoItems.values()[photoIndex].getImageResId());
        } else {
            photoViewA.setImageResource(SlideshowPhotoItems.values()[photoIndex].getImageResId());
        }

        View visible;
        ImageView hidden;
        if (visibleSlot == 0) {
            visible = photoViewB;
            hidden = photoViewA;
            visibleSlot = 1;
        } else if (visibleSlot == 1) {
            visible = photoViewA;
            hidden = photoViewB;
            visibleSlot = 0;
        } else {
            return;
        }

        // Starting from alpha 0 makes the incoming view fade in instead of appearing at once. Both
        // animations last 2000 ms and run together, forming a crossfade that finishes well inside
        // the 5-second interval.
        visible.setAlpha(0f);
        visible.setVisibility(View.VISIBLE);
        visible.animate()
                .alpha(1f)
                .setDuration(2000)
                .setListener(null);

        hidden.animate()
                .alpha(0f)
                .setDuration(2000)
                .setListener(new FadeOutAnimatorListener(hidden));
    }
}
