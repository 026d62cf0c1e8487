/*
 * Shows one community's page. onCreate takes the community id from an int extra or from a view
 * intent's id query parameter; if the id is invalid or nobody is logged in, it hands the link to a
 * web view activity instead. Otherwise it builds the collapsing header, search box, tab pager and
 * floating action menu, then starts loading by setting the entry manager's loader manager,
 * callback and id. The static bindCommunity later fills the header from a loaded entry, so it
 * needs onCreate's view lookups and the options menu to exist first. The helper listener objects
 * each receive this activity and use its package-visible fields and static helpers, and the mute
 * listener is attached only between onResume and onPause.
 */
package jp.oblato.android.app.community;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.community.adapter.CommunityPagerAdapter;
import jp.oblato.android.app.community.service.MemberMuteIntentService;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.DeepLinkHandlerActivity;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.dialog.CommonDialogFragment;
import jp.oblato.android.common.helper.StatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.android.util.FullTextDialogClickListener;
import jp.oblato.android.util.ImageLoader2;
import jp.oblato.android.util.PerformClickListener;
import jp.oblato.android.util.UrlLauncher;
import jp.oblato.android.widget.emoji.EmojiConverter;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * Routes view intents for the community page link to this activity; onCreate's ACTION_VIEW branch
 * reads the id query parameter from such links.
 */
@DeepLink(value = "http://sns.example/view_community.pl")
public class ViewCommunityActivity extends BaseActivity implements CommunityTabFragment.Callbacks, CommonDialogFragment.OnDialogResultListener {

    /**
     * Key for an int community id. When present it takes precedence over any deep-link data, and
     * its value 0 counts as no id, so onCreate finishes.
     */
    static final String EXTRA_COMMUNITY_ID = "jp.oblato.android.app.community.ViewCommunityActivity.EXTRA_COMMUNITY_ID";
    /**
     * Created at the end of onCreate, registered in onResume and unregistered in onPause, so mute
     * results reach this screen only while it is in the foreground.
     */
    private MemberMuteIntentService.OnMuteListener memberMuteListener;

    /**
     * onCreate sets its loaderManager, callback and communityId fields before calling load(), and
     * onActivityResult calls load() again after an approved join request.
     */
    @Inject jp.oblato.android.app.community.model.CommunityEntryManager mManager;
    @Inject jp.oblato.android.app.community.model.CommunityMembersManager mMembersManager;
    @Inject AnalysisHelper mAnalysisHelper;
    @Inject StatusViewHelper mStatusViewHelper;
    @Inject private ToolbarHelper mApplicationToolBarHelper;

    CheckBox enableActivityCheckBox;
    CheckBox enableSecretModeCheckBox;
    /**
     * Layout params of the logo and title block: the parallax multiplier is 0.1 while the details
     * are expanded and 0.8 once collapseDetails runs.
     */
    CollapsingToolbarLayout.LayoutParams logoLayoutParams;
    LinearLayout expandableLayout;
    RelativeLayout notJoinedView;
    ImageView backdropView;
    ImageView communityLogoView;
    ImageView expandArrow;
    TextView communityNameView;
    TextView communityStatusView;
    TextView communityDetailsView;
    TextView communityDetailsMoreView;
    TextView memberCountView;
    TabLayout detailTabs;
    View statusView;
    StatusViewHelper.StatusConfig errorViewHelper;
    AppBarLayout appBarLayout;
    FloatingActionButton fab;
    TextView subFabLabel1;
    TextView subFabLabel2;
    TextView subFabLabel3;
    TextView subFabLabel4;
    ImageLoader2 imageLoader;
    Button joinButton;
    /**
     * Copied from the entry in bindCommunity; when this is false the three topic-related
     * sub-action labels are disabled.
     */
    boolean isTopicCreatable;
    /**
     * Copied from the entry in bindCommunity; when this is false only the first sub-action label
     * is disabled.
     */
    boolean isCommunityVoiceCreatable;
    /**
     * Stays 0 when no usable id is found; onCreate then either forwards the link to the web view
     * or finishes.
     */
    int communityId;
    /**
     * Captured in onCreateOptionsMenu; bindCommunity reads the share item from it for public
     * communities, so the menu must be created before an entry is bound.
     */
    Menu optionsMenu;
    /**
     * Whether the sub-actions are showing; only toggleFabMenu changes it, and onBackPressed checks
     * it to close the menu before leaving.
     */
    Boolean isFabMenuOpen = false;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    private FloatingActionButton subFab1;
    private FloatingActionButton subFab2;
    private FloatingActionButton subFab3;
    private View fabBgOverlay;

    /**
     * Pairs each of five slots with a layout view id, stored in resourceId.
     */
    enum CommunityLogoItems {
        ITEM_0(R.id.community_member_0),
        ITEM_1(R.id.community_member_1),
        ITEM_2(R.id.community_member_2),
        ITEM_3(R.id.community_member_3),
        ITEM_4(R.id.community_member_4),
        ;

        final int resourceId;

        CommunityLogoItems(int resourceId) {
            this.resourceId = resourceId;
        }

    }

    /**
     * One listener shared by both the activity and secret-mode checkboxes; onCreate attaches it to
     * each.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new SettingCheckedChangeListener(this);

    // コミュニティ取得オブザーバ
    private final jp.oblato.android.app.community.model.CommunityEntryManager.Callback managerCallback = new CommunityEntryCallback(this);

    /**
     * The premium-user check loader is started with these callbacks only from bindCommunity, and
     * only for a community the user has not joined and is not waiting to join.
     */
    final LoaderManager.LoaderCallbacks<Boolean> premiumLoaderCallbacks = new PremiumUserCheckLoaderCallbacks(this);

    // コミュニティメンバー取得オブザーバ
    final jp.oblato.android.app.community.model.CommunityMembersManager.Callback membersCallback = new CommunityMembersCallback(this);

    /**
     * Attached by bindCommunity to the name, logo and status views, so all three react to a tap in
     * the same way.
     */
    View.OnClickListener communityClickListener = new CommunityInfoClickListener(this);

    /**
     * Built with a reference to this activity.
     */
    View.OnClickListener detailsClickListener = new CommunityDetailsClickListener(this);

    /**
     * Shared by the main button, the overlay, the three sub-buttons and the four labels;
     * setClickableWithListener attaches or removes it as the menu opens and closes.
     */
    private View.OnClickListener fabClickListener = new FabMenuClickListener(this);

    /**
     * Static and working on the given activity's fields. It fills the name, logo, backdrop, status
     * line, details text, member count, sub-action labels and join panel from one entry, and it
     * shows the app bar as a side effect.
     */
    static void bindCommunity(ViewCommunityActivity activity, MixiTypeCommunityEntryV2 entry) {
        activity.communityNameView.setText(entry.getCommunityName());
        activity.communityNameView.setOnClickListener(activity.communityClickListener);
        // The logo is loaded and made clickable only when the large logo has a path; otherwise the
        // view keeps whatever it already shows.
        if (entry.getLargeLogo() != null && entry.getLargeLogo().getPath() != null) {
            activity.imageLoader.load(activity.communityLogoView, entry.getLargeLogo().getPath());
            activity.communityLogoView.setOnClickListener(activity.communityClickListener);
        }
        if (entry.getBackgroundImage() != null) {
            activity.imageLoader.loadBackground(activity.backdropView, entry.getBackgroundImage(), true);
        }
        activity.appBarLayout.setVisibility(View.VISIBLE);
        // The secret-mode label and the visibility label are joined with no separator; a secret
        // public community shows the secret label followed directly by the public label.
        StringBuilder statusBuilder = new StringBuilder();
        if (entry.getIsSecret()) {
            activity.communityStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_ninjamode02, 0, 0, 0);
            statusBuilder.append(activity.getString(R.string.ninja_mode));
        }
        // Only a public community reveals the share menu item, which onCreateOptionsMenu hides at
        // first; an unknown status adds no label and leaves share hidden.
        switch (entry.getPublicStatus()) {
            case "public":
                statusBuilder.append(activity.getString(R.string.community_status_public));
                activity.optionsMenu.findItem(R.id.ab_menu_item_share).setVisible(true);
                break;
            case "approval":
                statusBuilder.append(activity.getString(R.string.approval_required));
                break;
            case "private":
                statusBuilder.append(activity.getString(R.string.private_community));
                break;
            default:
                break;
        }
        activity.communityStatusView.setText(statusBuilder);
        activity.communityStatusView.setOnClickListener(activity.communityClickListener);
        String communityName = entry.getCommunityName();
        String communityDetails = entry.getCommunityDetails();
        TextView detailsView = activity.communityDetailsView;
        TextView detailsMoreView = activity.communityDetailsMoreView;
        // Null details clear the text and hide the "more" view, also dropping any listener left on
        // it.
        if (communityDetails == null) {
            detailsView.setText("");
            detailsMoreView.setVisibility(View.GONE);
            detailsMoreView.setOnClickListener(null);
        } else {
            EmojiConverter emojiConverter = new EmojiConverter(activity);
            // 30文字を超える場合は先頭26文字だけを表示し、続きは別途表示する
            if (emojiConverter.convert(communityDetails, false).length() > 30) {
                // The length is measured after emoji conversion. For example, a converted text of
                // 40 characters shows only characters 0 to 25, while the full-text dialog receives
                // the raw, unconverted details together with the community name.
                SpannableStringBuilder detailsBuilder = new SpannableStringBuilder(emojiConverter.convert(communityDetails, false), 0, 26);
                detailsView.setMaxLines(2);
                detailsView.setText(detailsBuilder);
                detailsMoreView.setVisibility(View.VISIBLE);
                detailsMoreView.setOnClickListener(new FullTextDialogClickListener(activity, communityName, communityDetails));
                // Taps on the shortened text are passed to a listener that is built from the
                // "more" view.
                detailsView.setOnClickListener(new PerformClickListener(detailsMoreView));
            } else {
                // Short details are shown whole, and the view is made non-clickable so a listener
                // left from an earlier bind no longer fires.
                detailsView.setText(emojiConverter.convert(communityDetails, false));
                detailsView.setOnClickListener(null);
                detailsView.setClickable(false);
                detailsMoreView.setVisibility(View.GONE);
                detailsMoreView.setOnClickListener(null);
            }
        }
        // Puts the update icon on the right of the heading, with padding equal to the heading's
        // own right padding. A false flag does not remove an icon set earlier.
        if (entry.getShouldShowUpdatedIcon()) {
            TextView heading = (TextView) activity.findViewById(R.id.community_details_heading);
            heading.setCompoundDrawablePadding(heading.getPaddingRight());
            heading.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_community_up01, 0);
        }
        // The member count goes into a formatted resource string that is then parsed as HTML, so
        // markup in the resource is styled.
        activity.memberCountView.setText(Html.fromHtml(activity.getString(R.string.community_member_count_format,
                Integer.valueOf(entry.getMemberCount()))));
        activity.isCommunityVoiceCreatable = entry.getIsCommunityVoiceCreatable();
        activity.isTopicCreatable = entry.getIsTopicCreatable();
        // Labels are disabled here and are never enabled again in this method.
        if (!activity.isCommunityVoiceCreatable) {
            activity.subFabLabel1.setEnabled(false);
        }
        if (!activity.isTopicCreatable) {
            activity.subFabLabel2.setEnabled(false);
            activity.subFabLabel3.setEnabled(false);
            activity.subFabLabel4.setEnabled(false);
        }
        // Any join status other than "joined" hides the main action button, shows the not-joined
        // panel and expands the details automatically.
        if (!entry.getJoinStatus().equals("joined")) {
            activity.fab.setVisibility(View.GONE);
            activity.notJoinedView.setVisibility(View.VISIBLE);
            activity.joinButton = (Button) activity.findViewById(R.id.join_button);
            // For communities that need approval, the activity checkbox is hidden.
            if (entry.getPublicStatus().equals("approval")) {
                activity.enableActivityCheckBox.setVisibility(View.GONE);
            }
            // A status containing "waiting" leaves the join button disabled. Otherwise initLoader
            // starts the premium check, reusing an existing loader with the same id, and the
            // button gets a listener bound to this entry.
            if (entry.getJoinStatus().contains("waiting")) {
                activity.joinButton.setText(R.string.waiting_for_approval);
                activity.joinButton.setEnabled(false);
            } else {
                activity.getSupportLoaderManager()
                        .initLoader(R.id.loader_id_async_check_premium_user, null, activity.premiumLoaderCallbacks);
                activity.joinButton.setOnClickListener(new JoinButtonClickListener(activity, entry));
            }
            activity.expandDetails();
        }
    }

    /**
     * Animates the expandable area from its current height down to 0; the attached
     * CollapseAnimatorListener handles the end of the animation.
     */
    static void collapseDetails(ViewCommunityActivity activity) {
        activity.logoLayoutParams.setParallaxMultiplier(0.8F);
        ValueAnimator animator = activity.createHeightAnimator(activity.expandableLayout.getHeight(), 0);
        animator.addListener(new CollapseAnimatorListener(activity));
        animator.start();
    }

    /**
     * Request code 1000 is matched in onActivityResult: RESULT_OK reloads the entry, and any other
     * result re-enables the join button.
     */
    static void startJoinApproval(ViewCommunityActivity activity) {
        Intent intent = new Intent(activity, JoinCommunityApproval.class);
        intent.putExtra("COMMUNITY_ID", activity.communityId);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * restartLoader drops any earlier join loader with this id, so each call sends a fresh
     * request, with a new callbacks object every time.
     */
    static void requestJoinCommunity(ViewCommunityActivity activity) {
        activity.getSupportLoaderManager()
                .restartLoader(R.id.loader_id_async_join_community, null, new JoinCommunityLoaderCallbacks(activity));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.625, 4 dp gives
     * 10.5 + 0.5 = 11 px.
     */
    private int dpToPx(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * Removing the listener together with clickability keeps hidden menu items from reacting to
     * taps.
     */
    private void setClickableWithListener(View view,boolean isClik) {
        view.setOnClickListener(isClik ? fabClickListener : null);
        view.setClickable(isClik);
    }

    /**
     * Flips the menu between open and closed. Opening drops the tabs' elevation to 0, shows the
     * overlay at alpha 0.8, animates the three sub-buttons in and shows the four labels; closing
     * reverses each step and restores 4 dp elevation. Elevation changes apply only on Lollipop and
     * later, because setElevation needs API 21.
     */
    final void toggleFabMenu() {
        if (isFabMenuOpen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                detailTabs.setElevation(dpToPx(4));
            }
            setClickableWithListener(fabBgOverlay,false);
            // At alpha 0 the overlay stays in the layout but cannot be seen, and with no listener
            // it no longer closes the menu.
            fabBgOverlay.setAlpha(0F);

            subFab1.startAnimation(fabCloseAnimation);
            setClickableWithListener(subFab1,false);
            subFab2.startAnimation(fabCloseAnimation);
            setClickableWithListener(subFab2,false);
            subFab3.startAnimation(fabCloseAnimation);
            setClickableWithListener(subFab3,false);

            subFabLabel1.setVisibility(View.GONE);
            setClickableWithListener(subFabLabel1,false);
            subFabLabel2.setVisibility(View.GONE);
            setClickableWithListener(subFabLabel2,false);
            subFabLabel3.setVisibility(View.GONE);
            setClickableWithListener(subFabLabel3,false);
            subFabLabel4.setVisibility(View.GONE);
            setClickableWithListener(subFabLabel4,false);
            isFabMenuOpen = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                detailTabs.setElevation(dpToPx(0));
            }
            setClickableWithListener(fabBgOverlay,true);
            // 1 - 0.2 gives an overlay alpha of 0.8.
            fabBgOverlay.setAlpha(1 - 0.2F);

            subFab1.startAnimation(fabOpenAnimation);
            setClickableWithListener(subFab1,true);
            subFab2.startAnimation(fabOpenAnimation);
            setClickableWithListener(subFab2,true);
            subFab3.startAnimation(fabOpenAnimation);
            setClickableWithListener(subFab3,true);

            subFabLabel1.setVisibility(View.VISIBLE);
            setClickableWithListener(subFabLabel1,true);
            subFabLabel2.setVisibility(View.VISIBLE);
            setClickableWithListener(subFabLabel2,true);
            subFabLabel3.setVisibility(View.VISIBLE);
            setClickableWithListener(subFabLabel3,true);
            subFabLabel4.setVisibility(View.VISIBLE);
            setClickableWithListener(subFabLabel4,true);
            isFabMenuOpen = true;

        }
    }

    /**
     * The layout is made visible and measured with UNSPECIFIED specs to find its natural height. A
     * layout that was GONE has no laid-out height to read, so the animation runs from 0 up to the
     * measured value.
     */
    final void expandDetails() {
        logoLayoutParams.setParallaxMultiplier(0.1F);
        expandableLayout.setVisibility(View.VISIBLE);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        expandableLayout.measure(widthMeasureSpec, heightMeasureSpec);
        createHeightAnimator(0, expandableLayout.getMeasuredHeight()).start();
        expandArrow.setImageResource(R.drawable.ic_expand_close01);
    }

    // 展開部の高さを変化させるアニメーター
    private ValueAnimator createHeightAnimator(int start, int end) {
        // Each animator gets its own update listener, which receives every int height from start
        // to end.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HeightAnimatorUpdateListener(this));
        return animator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An explicit extra wins over deep-link data; a missing int reads as 0.
        if (intent != null && intent.hasExtra(EXTRA_COMMUNITY_ID)) {
            communityId = intent.getIntExtra(EXTRA_COMMUNITY_ID, 0);
        } else if (intent != null && ObjectUtils.equalsNullSafe((Object) intent.getAction(), (Object) Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String tmpCommunityId = uri.getQueryParameter("id");
                // A missing id parameter also lands in the catch, because Integer.parseInt(null)
                // throws NumberFormatException.
                try {
                    communityId = Integer.parseInt(tmpCommunityId);
                } catch (NumberFormatException ignored) {
                    // 不正なIDの場合は0のままにしてwebviewで表示する
                }
            }

            MixiSession application = (MixiSession) getApplication();
            // 未ログイン時、webviewで表示する
            if (communityId == 0 || !application.isLoggedIn()) {
                // Passes the same action and data on to the web view activity; finish and return
                // skip all layout setup.
                Intent viewCommunityIntent = new Intent(this, MixiDeepLinkWebViewActivity.class);
                viewCommunityIntent.setAction(intent.getAction());
                viewCommunityIntent.setData(intent.getData());
                startActivity(viewCommunityIntent);
                finish();
                return;
            } else if (savedInstanceState == null) {
                // The deep-link event is tracked only on first creation, so a recreation with
                // saved state does not count twice.
                DeepLinkHandlerActivity.DeepLinkAnalysisItems item
                        = DeepLinkHandlerActivity.DeepLinkAnalysisItems.fromPath(uri != null ? uri.getPath() : null);
                mAnalysisHelper.trackEvent("deep_link", item.mLabel);
            }
        }
        // Reached when an extra carried 0 or when the intent was neither an extra nor a view
        // action; the case is logged and the screen closes.
        if (communityId == 0) {
            Crashlytics.logException(new LogException(
                    "ViewCommunityActivity onCreate() communityId = 0 or no extras set"));
            finish();
            return;
        }
        imageLoader = new ImageLoader2(this);
        setContentView(R.layout.community_view_community);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The search view uses this activity's searchable configuration; the startActivity
        // override adds the community id to the search intents it sends.
        SearchManager searchManager = (SearchManager) ViewCommunityActivity.this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) findViewById(R.id.search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new CommunitySearchQueryTextListener(this, searchView));
        // Moves the initial focus from the search field to the coordinator.
        searchView.clearFocus();
        findViewById(R.id.coordinator).requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(Color.WHITE);
            try {
                // カーソルの色を白にするためリフレクションで設定する
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchEditText, R.drawable.white_cursor);
            } catch (Exception ignored) {
            }
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        logoLayoutParams = (CollapsingToolbarLayout.LayoutParams) findViewById(R.id.logoAndTitle).getLayoutParams();
        communityLogoView = (ImageView) findViewById(R.id.community_logo);
        backdropView = (ImageView) findViewById(R.id.backdrop);
        communityNameView = (TextView) findViewById(R.id.community_name);
        communityStatusView = (TextView) findViewById(R.id.community_status);

        communityDetailsView = (TextView) findViewById(R.id.community_details);
        communityDetailsMoreView = (TextView) findViewById(R.id.community_details_more);
        memberCountView = (TextView) findViewById(R.id.member_count);

        expandableLayout = (LinearLayout) findViewById(R.id.expandable);
        expandableLayout.setVisibility(View.GONE); // デフォルトで非表示
        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        // The header row reacts to taps through a listener built with this activity.
        header.setOnClickListener(new HeaderClickListener(this));
        expandArrow = (ImageView) findViewById(R.id.expand_arrow);

        notJoinedView = (RelativeLayout) findViewById(R.id.not_joined);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        detailTabs = (TabLayout) findViewById(R.id.detail_tabs);

        // The adapter gets the community id, and setupWithViewPager makes the tabs follow the
        // pager's pages.
        viewPager.setAdapter(
                new CommunityPagerAdapter(this, getSupportFragmentManager(), communityId)
        );
        detailTabs.setupWithViewPager(viewPager);
        detailTabs.setTabTextColors(ContextCompat.getColor(this, R.color.hint_text_color),
                ContextCompat.getColor(this, R.color.community_bg_color));
        detailTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.community_bg_color));
        viewPager.addOnPageChangeListener(new DetailPageChangeListener(this));

        enableActivityCheckBox = (CheckBox) findViewById(R.id.enable_activity);
        enableSecretModeCheckBox = (CheckBox) findViewById(R.id.enable_secret_mode);
        enableActivityCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        enableSecretModeCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // FloatingActionMenu
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(fabClickListener);
        fabBgOverlay = findViewById(R.id.fab_bg_overlay);
        subFab1 = (FloatingActionButton) findViewById(R.id.fab1);
        subFab2 = (FloatingActionButton) findViewById(R.id.fab2);
        subFab3 = (FloatingActionButton) findViewById(R.id.fab3);
        // Four labels go with three sub-buttons; their ids run from text to text3.
        subFabLabel1 = (TextView) findViewById(R.id.text);
        subFabLabel2 = (TextView) findViewById(R.id.text1);
        subFabLabel3 = (TextView) findViewById(R.id.text2);
        subFabLabel4 = (TextView) findViewById(R.id.text3);
        // Both animations are loaded once and reused by all three sub-buttons.
        fabOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        // The manager's three fields are set from locals, and load() must come only after all
        // three are assigned.
        jp.oblato.android.app.community.model.CommunityEntryManager mManager = this.mManager;
        LoaderManager supportLoaderManager = getSupportLoaderManager();
        jp.oblato.android.app.community.model.CommunityEntryManager.Callback callback = managerCallback;
        int id = communityId;

        mManager.loaderManager = supportLoaderManager;
        mManager.callback = callback;
        mManager.communityId = id;
        this.mManager.load();
        statusView = findViewById(R.id.Status);
        // Sets up the network error display with visible messages and a retry button handled by
        // StatusRetryListener.
        errorViewHelper = new StatusViewHelper.StatusConfig();
        errorViewHelper.errorMessage = getString(R.string.error_network_general);
        errorViewHelper.errorMessageVisible = true;
        errorViewHelper.retryMessage = getString(R.string.network_error_retry_message);
        errorViewHelper.retryMessageVisible = true;
        errorViewHelper.retryButtonText = getString(R.string.mixi_check_retry_button);
        errorViewHelper.retryButtonHidden = false;
        errorViewHelper.retryListener = new StatusRetryListener(this);
        memberMuteListener = new MemberMuteResultListener(this);
    }

    @Override
    protected void onPause() {
        MemberMuteIntentService.unregisterListener(this, memberMuteListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MemberMuteIntentService.registerListener(this, memberMuteListener);
    }

    /**
     * Only search intents get the community id extra; the share chooser and other launches pass
     * through unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("community_id", communityId);
        }
        super.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // コミュ参加申請
        if (requestCode == 1000) {
            // joinButton is set only by bindCommunity for a community the user has not joined, so
            // it must already be bound before a non-OK result arrives.
            if (resultCode == Activity.RESULT_OK) {
                mManager.load();
            } else {
                joinButton.setEnabled(true);
            }
        }
    }

    /**
     * Share stays hidden until bindCommunity finds a public community.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.view_community_activity_ab_menu, menu);
        MenuItem item = menu.findItem(R.id.ab_menu_item_share);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.ab_menu_item_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the community name, a newline, then the community page link
                // with the id appended, for example id=123.
                Uri uri = Uri.parse("http://sns.example/view_community.pl").buildUpon()
                        .appendQueryParameter("id", String.valueOf(communityId))
                        .build();
                sendIntent.putExtra(Intent.EXTRA_TEXT, communityNameView.getText() + "\n" + uri);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_intent_chooser_title)));
                mAnalysisHelper.trackEvent("view_community", "share_from_menu", true);
                return true;
            // The details and settings items each open a web page for this community id and record
            // their own analytics event.
            case R.id.ab_menu_item_community_details:
                UrlLauncher.launch(this, Uri.parse("http://sns.example/view_community_detail.pl").buildUpon()
                                .appendQueryParameter("id", String.valueOf(communityId))
                                .build(), null, null
                );
                mAnalysisHelper.trackEvent("view_community", "details_from_menu", true);
                return true;
            case R.id.ab_menu_item_community_settings:
                UrlLauncher.launch(this, Uri.parse("http://sns.example/community_setting.pl").buildUpon()
                                .appendQueryParameter("id", String.valueOf(communityId))
                                .build(), null, null
                );
                mAnalysisHelper.trackEvent("view_community", "settings_from_menu", true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFabMenuOpen) {
            toggleFabMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDialogResult(int from, int to, Bundle args) {
        // Acts only when from is 1 and to is RESULT_OK; it then reads member_id from args, so args
        // must be present.
        if (from == 1 && to == Activity.RESULT_OK){
            MemberMuteIntentService.startMute(this, args.getString("member_id"));
            mAnalysisHelper.trackEvent("view_community", "mute_member", true);
        }
    }
}
