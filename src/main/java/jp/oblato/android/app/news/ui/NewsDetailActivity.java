/*
 * Shows one news article. onCreate takes the news id from an explicit "newsId" extra or, for a
 * VIEW intent, from the data uri's "id" query parameter. When a VIEW intent has no id or no user
 * is logged in, it forwards that intent to a web view activity instead. The screen hosts a
 * NewsDetailFragment and adds or removes a NewsCommentViewPagerFragment on top through
 * transactionHandler, which onPause marks paused and onResumeFragments resumes. The post-form
 * visibility and the premium flag survive recreation through the saved-instance bundle; otherwise
 * premium is loaded once by a loader. It also sizes the comment badge to the digit count of the
 * comment total.
 */
package jp.oblato.android.app.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.deeplinkdispatch.DeepLink;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.LoginLauncher;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.handler.FragmentTransactionHandler;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.android.logoff.MixiLogoffWebViewFragment;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.api.entity.MixiEntryBaseRenderer;

@DeepLink({ "http://news.oblato.jp/view_news.pl", "mixi://news/view-news" })
public class NewsDetailActivity extends BaseActivity implements NewsCommentViewPagerFragment.OnCloseListener {
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    /*package*/ Boolean premium;
    /*package*/ NewsDetailFragment newsDetailFragment;
    /*package*/ Toolbar toolbar;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private MyselfHelper mMyselfHelper;
    // Mirrors the post form's state: showPostForm sets it, hidePostForm clears it, and
    // onSaveInstanceState stores it so onCreate can restore the form.
    private boolean commentFooterVisible = false;
    // A no-argument Handler binds to the looper of the thread that creates the activity, and
    // redirectToLogin posts its work to it.
    private Handler handler = new Handler();
    FragmentTransactionHandler transactionHandler = new FragmentTransactionHandler();
    @Inject
    AnalysisHelper mAnalysisHelper;
    // Used only while premium is still null. A null premium means it is not yet known, and the
    // show task treats null as not premium.
    private final LoaderManager.LoaderCallbacks<Boolean> premiumLoaderCallbacks = new PremiumLoaderCallbacks(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // レイアウトのset
        setContentView(R.layout.news_detail_activity);
        final Intent intent = getIntent();
        String newsId = null;
        // An explicit extra wins over any deep-link data, and that path never falls back to the
        // web view.
        if (intent != null && intent.hasExtra("newsId")) {
            newsId = intent.getStringExtra("newsId");
        } else if (intent != null && ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_VIEW)) {
            final Uri uri = intent.getData();
            if (uri != null) {
                newsId = uri.getQueryParameter("id");
            }
            // The deep link is handed on with its original action and data, and this activity
            // finishes. The return skips the toolbar, fragment and loader setup below.
            if (newsId == null || ((MixiSession) getApplicationContext()).isLoggedIn() == false) {
                Intent fallbackIntent = new Intent(this, MixiDeepLinkWebViewActivity.class);
                fallbackIntent.setAction(intent.getAction());
                fallbackIntent.setData(intent.getData());
                startActivity(fallbackIntent);
                finish();
                return;
            }
        }
        // Reached for a null intent, or for an intent with neither the extra nor the VIEW action,
        // e.g. a bare intent with no extras: it shows a toast and finishes.
        if (newsId == null) {
            Toast.makeText(NewsDetailActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // A fresh start hides the form without animation. On recreation the saved visibility is
        // restored with a duration of 0, so it also does not animate.
        if (savedInstanceState == null) {
            hidePostForm();
        } else {
            if (savedInstanceState.getBoolean(SAVE_INSTANCE_IS_COMMENT_FOOTER_VISIBLE)) {
                showPostForm(0);
            } else {
                hidePostForm();
            }
            // The key is written only when premium was known, so its absence leaves premium null
            // and the loader below runs again.
            if (savedInstanceState.containsKey(SAVE_INSTANCE_IS_PREMIUM)) {
                premium = savedInstanceState.getBoolean(SAVE_INSTANCE_IS_PREMIUM);
            }
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // 既に入っているか判定
        newsDetailFragment = (NewsDetailFragment) fragmentManager.findFragmentByTag("NewsDetailFragment");
        if (newsDetailFragment == null) {
            // 入っていないなら作成する
            newsDetailFragment = NewsDetailFragment.newInstance(newsId);
            fragmentManager.beginTransaction().add(R.id.container_news_detail_fragment, newsDetailFragment,
                    "NewsDetailFragment").commit();
        }

        findViewById(R.id.post_button).setOnClickListener(new PostButtonClickListener(this));

        // Skipped when premium came from the saved state, so the check runs at most once per saved
        // lifetime.
        if (premium == null) {
            getSupportLoaderManager().initLoader(R.id.loader_id_async_check_premium_user, null,
                    premiumLoaderCallbacks);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Pairs with onPause: the show and hide tasks pass through transactionHandler, which is
        // resumed here once the fragments are resumed.
        transactionHandler.resume();
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so tasks handed over from here on see the paused
        // state.
        transactionHandler.paused = true;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_INSTANCE_IS_COMMENT_FOOTER_VISIBLE, commentFooterVisible);
        if (premium != null) {
            outState.putBoolean(SAVE_INSTANCE_IS_PREMIUM, premium);
        }
    }

    @Override
    protected void onDestroy() {
        transactionHandler.clearPending();
        super.onDestroy();
    }

    // コメントモードを出す
    public final boolean showCommentViewPager() {
        // Returns false and does nothing while the pager is attached. True only means a task went
        // to transactionHandler, not that the pager is showing yet, which is why the task checks
        // the tag again when it runs.
        if (getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment") != null) {
            return false;
        }
        transactionHandler.runOrQueue(new ShowCommentViewPagerTask(this), false);
        return true;
    }

    // コメントモードの解除
    private boolean hideCommentViewPager() {
        // Returns false when no pager is attached. onBackPressed relies on this, so Back first
        // closes the pager and only then leaves the activity.
        final NewsCommentViewPagerFragment newsQuoteFragment = (NewsCommentViewPagerFragment) getSupportFragmentManager()
                .findFragmentByTag("NewsCommentViewPagerFragment");
        if (newsQuoteFragment == null) {
            return false;
        } else {
            transactionHandler.runOrQueue(new HideCommentViewPagerTask(this), false);
            return true;
        }
    }

    /**
     * 引用画面を閉じます。
     */
    @Override
    public final void onCommentPagerClosed() {
        hideCommentViewPager();
    }

    @Override
    public void onBackPressed() {
        if (hideCommentViewPager() == false) {
            super.onBackPressed();
        }
    }

    /**
     * コメントボタン用のclickListener
     *
     * @param newsRenderer
     *            表示しているnews
     */
    public final void setCommentClickListener(final MixiEntryBaseRenderer newsRenderer) {
        // If the layout has no comment button, no listener is set and the call does nothing.
        final View commentButton = findViewById(R.id.commentButton);
        if (commentButton != null) {
            commentButton.setOnClickListener(new CommentClickListener(this, newsRenderer));
        }
    }

    // Example: 57 gives 2 digits, 16dp of text, a 56dp button, a 26dp badge and a 24dp left
    // margin. 1234 gives 4 digits, 32dp of text, a 72dp button, a 42dp badge and a 20dp margin.
    public final void updateCommentBadge(int updateValue) {
        final RelativeLayout commentButton = (RelativeLayout) findViewById(R.id.commentButton);
        final TextView commentButtonBadge = (TextView) findViewById(R.id.image_with_badge);
        if (commentButton != null && commentButtonBadge != null) {
            int imageMarginLeftDp = 0;
            int textWidthDp = 0;
            int commentCountDigit = 0;
            int value = updateValue;
            // The do-while runs at least once, so 0 counts as one digit. Integer division also
            // reaches 0 for negative values, e.g. -5 counts one digit, and the minus sign adds no
            // width.
            do {
                value /= 10;
                commentCountDigit++;
            } while (value != 0);

            // A single digit is counted as two, so the badge is never narrower than two
            // characters.
            commentCountDigit = commentCountDigit > 1 ? commentCountDigit : commentCountDigit + 1;
            textWidthDp = dpToPx(8 * commentCountDigit);

            // From four digits up, the badge moves 4dp further left to make room for the wider
            // text.
            imageMarginLeftDp = (commentCountDigit > 3 ? dpToPx(20) : dpToPx(24));

            // Despite the Dp suffixes, these values already hold pixels from dpToPx. The button is
            // 40dp plus the text width, and the badge is 10dp plus the text width.
            int commentButtonWidthDp = dpToPx(40) + textWidthDp;
            RelativeLayout.LayoutParams commentButtonLayoutParams = new RelativeLayout.LayoutParams(
                    commentButtonWidthDp, RelativeLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams commentButtonBadgeLayoutParams = new FrameLayout.LayoutParams(
                    dpToPx(10) + textWidthDp, RelativeLayout.LayoutParams.WRAP_CONTENT);
            commentButtonBadgeLayoutParams.setMargins(imageMarginLeftDp, dpToPx(4), dpToPx(4), 0);
            commentButton.setLayoutParams(commentButtonLayoutParams);
            commentButtonBadge.setLayoutParams(commentButtonBadgeLayoutParams);
            commentButtonBadge.setVisibility(View.VISIBLE);
            commentButtonBadge.setText(String.valueOf(updateValue));
        }
    }

    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel, e.g. 5dp
        // at density 1.5 gives 7.5 + 0.5 = 8.0, so 8px.
        return (int) (dp * scale + 0.5f);
    }

    // for actionMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_activity_ab_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item reports itself handled even when there is no fragment or its news has not
        // loaded yet, in which case nothing happens.
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.ab_menu_item_share:
            if (newsDetailFragment != null) {
                final NewsDetailFragment fragment = newsDetailFragment;
                if (fragment.news != null) {
                    if (fragment.mAnalysisHelper != null) {
                        // Tracked only when the fragment's helper is set, with the news id turned
                        // into a string as the label.
                        fragment.mAnalysisHelper.trackEvent("news_share_intent", "" + fragment.news.getNewsId(), true);
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The shared text is the original title, a blank line, and then the news URL.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            fragment.news.getOriginalTitle() + "\n\n" + fragment.news.getNewsUrl());
                    fragment.startActivity(Intent.createChooser(shareIntent,
                            fragment.getString(R.string.share_intent_chooser_title)));
                }
            }
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    // The keys carry the full class name so they cannot clash with other entries in the same
    // bundle.
    protected static final String SAVE_INSTANCE_IS_COMMENT_FOOTER_VISIBLE = "jp.oblato.android.app.news.ui.NewsDetailActivity.SAVE_INSTANCE_IS_COMMENT_FOOTER_VISIBLE";
    protected static final String SAVE_INSTANCE_IS_PREMIUM = "jp.oblato.android.app.news.ui.NewsDetailActivity.SAVE_INSTANCE_IS_PREMIUM";

    /**
     * 投稿フォームを表示します。
     *
     * @param animDuration
     *            アニメーション時間、アニメーションしない場合は{@code 0}
     */
    public final void showPostForm(final long animDuration) {
        // A running animation is cancelled first, so an earlier hide cannot finish after this
        // show. A translation of 0 puts the form back in its laid-out position.
        final View postForm = findViewById(R.id.post_form);
        if (postForm != null) {
            postForm.animate().cancel();
            if (animDuration > 0) {
                postForm.animate().translationY(0).setDuration(animDuration).start();
            } else {
                postForm.setTranslationY(0);
            }
            commentFooterVisible = true;
        }
    }

    /**
     * 投稿フォームを非表示にします。
     */
    private void hidePostForm() {
        final View postForm = findViewById(R.id.post_form);
        if (postForm != null) {
            // Before the first layout the height is 0, so the dimension resource supplies the
            // distance the form is moved down.
            int height = postForm.getHeight();
            if (height == 0) {
                height = getResources().getDimensionPixelSize(R.dimen.news_post_form_height);
            }
            postForm.animate().cancel();
            if (0 > 0) {
                postForm.animate().translationY(height).setDuration(0).start();
            } else {
                postForm.setTranslationY(height);
            }
            commentFooterVisible = false;
        }
    }

    public final void redirectToLogin() {
        // Posting defers the toast and the login launch until the current callback on the
        // handler's thread has returned.
        handler.post(new RedirectToLoginTask(this));
    }

    // コメントモードに変化
    static class ShowCommentViewPagerTask implements Runnable {
        final NewsDetailActivity activity;

        ShowCommentViewPagerTask(NewsDetailActivity activity) {
            this.activity = activity;
        }

        public void run() {
            if (activity.getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment") == null) {
                // A premium that is still unknown (null) counts as not premium when the pager is
                // created.
                boolean isPremium = (activity.premium != null && activity.premium == true);
                // The pager gets the detail fragment's current news object, which is read when the
                // task runs, not when it was queued.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.container_news_comment_fragment,
                        NewsCommentViewPagerFragment.newInstance(activity.newsDetailFragment.news, isPremium),
                        "NewsCommentViewPagerFragment").commit();
            }

        }
    }

    static class HideCommentViewPagerTask implements Runnable {
        final NewsDetailActivity activity;

        HideCommentViewPagerTask(NewsDetailActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // The fragment is looked up again when the task runs, because the one found when the
            // task was queued may already be gone.
            final NewsCommentViewPagerFragment newsQuoteFragment = (NewsCommentViewPagerFragment) activity
                    .getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment");
            if (newsQuoteFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(newsQuoteFragment).commit();
            }
        }
    }

    static class RedirectToLoginTask implements Runnable {
        final NewsDetailActivity activity;

        RedirectToLoginTask(NewsDetailActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // The toast is shown before LoginLauncher starts, with an intent from
            // MixiLogoffWebViewFragment.createIntent as its last argument.
            Toast.makeText(activity, R.string.error_login_required, Toast.LENGTH_SHORT).show();
            LoginLauncher.launch(activity, true, MixiLogoffWebViewFragment.createIntent(activity, null, null));
        }
    }
}
