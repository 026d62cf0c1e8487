/*
 * Hosts the compose pages in a ViewPager whose fragments are built from this activity's intent.
 * All pages stay alive, but only the one on screen is resumed and refreshed, both at first layout
 * and on each page change. Each page reports whether it holds content. Back and the toolbar up
 * button close at once only when no page does; otherwise a non-cancelable dialog asks first, and
 * its positive result clears the set and finishes.
 */
package jp.oblato.android.app.compose;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.EnumSet;

import javax.inject.Inject;

import dialog.AlertDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

/**
 * 投稿画面。つぶやき・日記・写真のページ (ComposeViewPagerIdentifier) を持ち、
 * "targetComposeFragmentPosition" で最初のページを選ぶ。
 * ないときはアップロードキューから戻された投稿の種類のページ。
 */
public class ComposeActivity extends BaseActivity implements ComposeHost, AlertDialogFragment.Listener {

    private static final String EXTRA_TARGET_POSITION = "targetComposeFragmentPosition";

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Pages whose fragment reported content through onContentChanged. While any is left, back
     * asks for confirmation instead of leaving.
     */
    private final EnumSet<ComposeViewPagerIdentifier> pagesWithContent =
            EnumSet.noneOf(ComposeViewPagerIdentifier.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_pager);
        final Toolbar toolbar = findViewById(R.id.toolbar_compose);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, true);

        final ViewPager viewPager = findViewById(R.id.view_pager);
        // With three pages the limit is 2, which keeps every page fragment alive so drafts survive
        // swiping.
        viewPager.setOffscreenPageLimit(ComposeViewPagerIdentifier.values().length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment with the page's tag
                // exists, so restored fragments keep their saved arguments.
                return ComposeViewPagerIdentifier.fromPosition(position).newFragment(getIntent());
            }

            @Override
            public int getCount() {
                return ComposeViewPagerIdentifier.values().length;
            }
        });
        // A recreated activity keeps the page the pager restored.
        if (savedInstanceState == null) {
            // For example, with no extra and a PhotoPostItem sent back by the upload queue, ofPost
            // gives PHOTO, position 2; an out-of-range extra such as 7 falls back to VOICE.
            viewPager.setCurrentItem(ComposeViewPagerIdentifier.fromPosition(
                    getIntent().getIntExtra(EXTRA_TARGET_POSITION,
                            ComposeViewPagerIdentifier.ofPost(getIntent()).mPosition)).mPosition,
                    false);
        }
        // Only the page on screen refreshes its data (the photo page loads the albums then); the
        // pages beside it are created too but wait.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshPage(position);
            }
        });
        // onPageSelected is not called for the first page, and the fragments exist only after the
        // pager lays out, so the first refresh is posted.
        viewPager.post(() -> refreshPage(viewPager.getCurrentItem()));
    }

    /**
     * The pager's fragments carry FragmentPagerAdapter's tags ("android:switcher:" pager id ":" position).
     */
    private void refreshPage(int position) {
        final Fragment page = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        // Before the pager has added the fragment, the lookup returns null and nothing is
        // refreshed.
        if (page instanceof BaseComposeFragment) {
            ((BaseComposeFragment) page).refreshWhenVisible();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so it gets the same confirmation.
        onBackPressed();
        return true;
    }

    @Override
    public void onContentChanged(ComposeViewPagerIdentifier composeViewPagerIdentifier, boolean hasContent) {
        if (hasContent) {
            // Each page counts once in the set, however often it reports content.
            pagesWithContent.add(composeViewPagerIdentifier);
        } else {
            pagesWithContent.remove(composeViewPagerIdentifier);
        }
    }

    @Override
    public void onBackPressed() {
        if (pagesWithContent.isEmpty()) {
            super.onBackPressed();
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setTitle(R.string.common_no_title);
        builder.setMessage(R.string.compose_cancel_body_dialog_body);
        builder.setPositiveButton(R.string.compose_cancel_body_dialog_rightbutton);
        builder.setNegativeButton(R.string.compose_cancel_body_dialog_leftbutton);
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setNotCancelable();
        builder.show();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle dialogResultValues) {
        // positive button: the posts are dropped and the screen closes.
        if (resultCode == -1) {
            pagesWithContent.clear();
            finish();
        }
    }

    @Override
    public void onDialogCancel(int requestCode) {
    }
}
