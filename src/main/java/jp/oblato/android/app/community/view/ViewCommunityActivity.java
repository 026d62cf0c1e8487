/*
 * Shows one community's page. onCreate takes a digit-only id from the launching intent and reuses
 * any entry, user property, flags and members kept in CommunityHeaderViewModel. It binds at once
 * when the entry is there; otherwise CommunityDetailLoader fetches it, and onLoadFinished binds
 * the header and tab pager and starts the member loader. Communities in category 27 stay behind a
 * banner until a confirmation dialog is accepted; declining finishes the screen. Background-edit
 * and join broadcasts for the same id restart the details loader, and onSaveInstanceState writes
 * the fields back into the view model so a recreated activity can skip the reload.
 */
package jp.oblato.android.app.community.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.facebook.stetho.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import app.userevent.LocalBroadcasts;
import community.compose.ViewCommunityBgHelper;
import app.community.CommunityBuilderLoader;
import app.community.CommunityMemberLoader;
import community.ui.CommunityDetailsDialogFragment;
import app.compare.ObjectUtils;
import app.dialog.ConfirmationDialogFragment;
import app.api.loader.LoaderResult;
import app.home.ComponentFactory;
import mainthread.queue.QueuedMainHandler;
import userevent.CommunityBackgroundEditEvent;
import userevent.CommunityJoinEvent;

import jp.oblato.android.LogException;
import jp.oblato.android.app.community.JoinCommunityApproval;
import jp.oblato.android.app.community.ViewCommunityBgPreviewActivity;
import jp.oblato.android.app.community.service.UpdateVisitViewCommunityService;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callbacks for the details loader and the confirmation dialog, and supplies the
 * resource key; member and join loaders use the separate callback objects declared below.
 */
public class ViewCommunityActivity extends jp.oblato.android.common.BaseActivity
        implements LoaderManager.LoaderCallbacks<LoaderResult<CommunityDetailLoader.CommunityLoadResult>>,
        ConfirmationDialogFragment.ConfirmationCallback,
        CommunityDetailsDialogFragment.CommunityDialogHost, jp.oblato.android.common.ApiProvider {

    public static final int NO_FLAG = 0x0;
    @Inject
    private QueuedMainHandler mHandler;
    @Inject
    private ViewCommunityHeaderRenderer mHeaderRenderer;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private ViewCommunityBgHelper mCommunityBackgroundUploadHelper;
    @Inject
    private ComposePanelHelper mComposePanelHelper;
    /**
     * Null until the view model or the details loader supplies one; bindCommunity,
     * openJoinApproval and the share menu dereference it, so they must only run once it is set.
     */
    private MixiTypeCommunityEntryV2 communityEntry;
    private MixiUserProperty userProperty;
    /**
     * Kept in the view model's loading slot and handed to the header inverted, as the show-members
     * flag; a null stored value reads as false.
     */
    private boolean isMemberListHidden;
    /**
     * Null means no member list yet, which makes bindCommunity start the member loader when
     * members are visible.
     */
    private ArrayList<MixiPersonCompat> members;
    /**
     * Kept in the view model's joined slot; once true, neither onCreate nor onLoadFinished shows
     * the category 27 dialog again.
     */
    private boolean adultConfirmed;
    /**
     * Digits only, as extracted in onCreate; used as the loader argument and as the id query
     * value, and parsed to int for the visit service and the background upload.
     */
    private String communityId;
    /**
     * Built once by bindCommunity; the null check there keeps later binds from rebuilding the
     * tabs.
     */
    private CommunityPagerAdapter pagerAdapter;
    /**
     * Captured in onPrepareOptionsMenu, so both items are null until the menu is first prepared.
     */
    private MenuItem shareMenuItem;
    private MenuItem settingMenuItem;

    private CommunityHeaderViewModel viewModel;
    private FrameLayout contentFrame;
    private ViewPager viewPager;

    /**
     * Loads the member list for communityId and feeds it to the view model and the header's member
     * logos.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiPersonCompat.MixiPersonCollection>> memberLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<MixiPersonCompat.MixiPersonCollection>>() {

        @Override public final Loader<LoaderResult<MixiPersonCompat.MixiPersonCollection>> onCreateLoader(int arg0, Bundle arg1) {
            return new CommunityMemberLoader(ViewCommunityActivity.this, communityId);
        }

        @Override public final void onLoadFinished(Loader<LoaderResult<MixiPersonCompat.MixiPersonCollection>> loader, LoaderResult<MixiPersonCompat.MixiPersonCollection> data) {
            // Only a non-null value from restartAndGetResult leads to copying the content into
            // members; otherwise nothing is bound for this delivery.
            if (ComponentFactory.restartAndGetResult(loader, LoaderManager.getInstance(ViewCommunityActivity.this), data) != null) {
                members = new ArrayList<MixiPersonCompat>(data.getData().getContent());
                viewModel.setMembers(members);
                mHeaderRenderer.bindMemberLogos(communityEntry, members);
            }
        }

        @Override public final void onLoaderReset(Loader<LoaderResult<MixiPersonCompat.MixiPersonCollection>> arg0) {
        }
    };

    /**
     * Sends the join request, building it from the two checkboxes as they stand when the loader is
     * created.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> joinStatusLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {

        @Override public final Loader<LoaderResult<Boolean>> onCreateLoader(int arg0, Bundle arg1) {
            // Reads the checkboxes at creation time, so later toggles do not change a request
            // already made; communityEntry must be non-null for the next line.
            boolean isJoinFlag = ((CheckBox)findViewById(R.id.community_join_is_join)).isChecked();
            boolean isPublish = ((CheckBox)findViewById(R.id.community_join_is_publish)).isChecked();
            return new CommunityBuilderLoader(ViewCommunityActivity.this, String.valueOf(communityEntry.getCommunityId()), isJoinFlag, isPublish);
        }

        @Override public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
            // Destroying the finished loader means the next startJoinStatusLoader builds a new
            // request instead of getting the cached result back from initLoader.
            LoaderManager.getInstance(ViewCommunityActivity.this).destroyLoader(loader.getId());
        }

        @Override public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        }
    };
    /**
     * initLoader reuses a join loader that is still running under this id, so repeated calls do
     * not send a second request.
     */
    public final void startJoinStatusLoader(){
        LoaderManager.getInstance(ViewCommunityActivity.this).initLoader(LOADER_ID_JOIN_COMMUNITY, null, joinStatusLoaderCallbacks);
    }
    private final CommunityBackgroundEditEvent.CommunityBackgroundEditReceiver communityUpdateListener =
            new CommunityBackgroundEditEvent.CommunityBackgroundEditReceiver() {

        @Override public final void onEvent(final String communityId, final boolean hasBg) {
            // Broadcasts for other communities are ignored; the null-safe compare also matches
            // when both ids are null.
            if (!ObjectUtils.equalsNullSafe(ViewCommunityActivity.this.communityId, communityId)) {
                return;
            }
            // restartLoader drops any details load in progress and fetches the entry again, so the
            // new background gets bound.
            LoaderManager.getInstance(ViewCommunityActivity.this).restartLoader(LOADER_ID_COMMUNITY, null, ViewCommunityActivity.this);
        }
    };

    private final CommunityJoinEvent.CommunityJoinReceiver refreshListener = new CommunityJoinEvent.CommunityJoinReceiver() {
        @Override
        public final void onEvent(final Context context, final String communityId) {
            if (!ObjectUtils.equalsNullSafe(ViewCommunityActivity.this.communityId, communityId)) {
                return;
            }
            // The description is collapsed before the reload so the rebound header starts from its
            // short form.
            mHeaderRenderer.collapseDescription();
            LoaderManager.getInstance(ViewCommunityActivity.this).restartLoader(LOADER_ID_COMMUNITY, null, ViewCommunityActivity.this);
        }
    };

    /**
     * The from value is forwarded to the visit service only when the activity is first created.
     */
    public static Intent createIntent(Context context, String communityId, String from) {
        Intent intent = new Intent(context, ViewCommunityActivity.class);
        intent.putExtra(EXTRA_OPEN_FROM, from);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        return intent;
    }

    // Status view action: code 1 reloads the community, COMMUNITY_ERROR_CODE closes the screen
    public static void onStatusViewAction(ViewCommunityActivity activity, int code) {
        if (code == 1) {
            BannerViewUtils.addBannerView(activity.contentFrame);
            // onLoadFinished destroys this loader after each delivery, so initLoader here starts a
            // new load instead of replaying the failed result.
            LoaderManager.getInstance(activity).initLoader(LOADER_ID_COMMUNITY, null, activity);
        } else if (code == COMMUNITY_ERROR_CODE) {
            activity.finish();
        }
    }

    @Override protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_community_layout);
        this.viewModel = new ViewModelProvider(this).get(CommunityHeaderViewModel.class);
        String communityIdParam = getIntent().getStringExtra(EXTRA_COMMUNITY_ID);
        // Takes the first run of digits anywhere in the extra: "c123x45" gives "123", while "abc",
        // an empty extra or a missing extra leaves communityId null.
        String regex = "\\d+";
        Pattern p = Pattern.compile(regex);
        Matcher m;
        if (!TextUtils.isEmpty(communityIdParam) && (m = p.matcher(communityIdParam)).find(0)) {
            this.communityId = m.group();
        } else {
            this.communityId = null;
        }
        // Without a usable id, a non-fatal report holding the raw extra is recorded and the screen
        // finishes before any view, loader or listener is set up.
        if (TextUtils.isEmpty(this.communityId)) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("ViewCommunityActivity  communityId : " + getIntent().getStringExtra(EXTRA_COMMUNITY_ID)));
            finish();
            return;
        }
        // Runs only on first creation, so a rotation does not record a second visit.
        if (savedInstanceState == null) {
            String openFrom = getIntent().getStringExtra(EXTRA_OPEN_FROM);
            Intent visitIntent = new Intent(this, UpdateVisitViewCommunityService.class);
            visitIntent.putExtra("community_id", Integer.parseInt(communityId));
            visitIntent.putExtra("from", openFrom);
            startService(visitIntent);
        }
        // Values kept by the view model across recreation; on a fresh launch they are all null.
        communityEntry = viewModel.getEntry().getValue();
        userProperty = viewModel.getUserProperty().getValue();
        // A null Boolean reads as false in both branches.
        Boolean isMemberListHiddenObj = viewModel.getLoading().getValue();
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.isMemberListHidden = isMemberListHiddenObj == null ? false : isMemberListHiddenObj.booleanValue();
        }else{
            this.isMemberListHidden = isMemberListHiddenObj != null ? isMemberListHiddenObj.booleanValue() : false;
        }
        members = viewModel.getMembers().getValue();
        // The joined slot holds the adult confirmation; null reads as false.
        Boolean hasJoinedObj =  viewModel.getHasJoined().getValue();
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)  {
            adultConfirmed = hasJoinedObj == null ? false : hasJoinedObj;
        }else{
            adultConfirmed = hasJoinedObj != null ? hasJoinedObj : false;
        }
        contentFrame = (FrameLayout)findViewById(R.id.content_frame);
        Toolbar toolbar = (Toolbar)findViewById(R.id.view_community_toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        mToolBarHelper.setupToolbar(toolbar, true, false);
        SearchManager searchManager =
                (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView)findViewById(R.id.community_view_sub_tab_layout);
        // Search submitted from this view leads to startActivity below, which adds community_id to
        // the search intent.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnCloseListener(new SearchClearFocusListener(searchView));
        int searchPlateId = R.id.search_src_text;
        EditText searchPlate = (EditText)searchView.findViewById(searchPlateId);
        searchPlate.setHintTextColor(ContextCompat.getColor(this, R.color.primary_text));
        try {
            // Q and later set the cursor drawable through the API; older versions write the
            // private TextView field by reflection, and any exception leaves the default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchPlate.setTextCursorDrawable(R.drawable.textcursor_white);
            }else{
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(searchPlate, R.drawable.textcursor_white);
            }
        } catch (Exception ignored) {
        }
        // Status view actions are passed to onStatusViewAction with this activity.
        mStatusViewHelper.attachToGroup(savedInstanceState, contentFrame, code -> onStatusViewAction(this, code));
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // Back first closes an open compose panel and finishes only when no panel was
                // open.
                if (!mComposePanelHelper.closePanelIfOpen()) {
                    finish();
                }
            }
        });

        // The saved bundle is null on first launch; the helpers restore their own state from it
        // otherwise.
        mComposePanelHelper.bindViews(savedInstanceState);
        mHeaderRenderer.restoreState(savedInstanceState);
        this.viewPager = (ViewPager)findViewById(R.id.activity_view_community_viewpager);
        // The header layout is linked to the pager and the toolbar before any binding happens.
        ViewCommunityHeaderLayout headerLayout = (ViewCommunityHeaderLayout)findViewById(R.id.view_community_header_layout);
        headerLayout.setViewPager(viewPager);
        headerLayout.setToolbar(toolbar);

        // category 27 is the adult community category, which needs a confirmation first
        if (this.communityEntry == null) {
            BannerViewUtils.addBannerView(contentFrame);
        } else if (!adultConfirmed && this.communityEntry.getCategoryId() == 27) {
            BannerViewUtils.addBannerView(contentFrame);
            showAdultConfirmDialog();
        } else {
            bindCommunity();
        }

        // The load starts when no entry was kept, or to re-attach a loader still running from
        // before recreation; a kept entry with no live loader is bound without a new fetch.
        if (this.communityEntry == null || LoaderManager.getInstance(ViewCommunityActivity.this).getLoader(LOADER_ID_COMMUNITY) != null) {
            LoaderManager.getInstance(this).initLoader(LOADER_ID_COMMUNITY, null, this);
        }

        // A join request still in progress is re-attached; otherwise the join button shows for a
        // kept entry unless its join status is "waiting".
        if (LoaderManager.getInstance(ViewCommunityActivity.this).getLoader(LOADER_ID_JOIN_COMMUNITY) != null) {
            LoaderManager.getInstance(ViewCommunityActivity.this).initLoader(LOADER_ID_JOIN_COMMUNITY, null, joinStatusLoaderCallbacks);
        }else{
            if (this.communityEntry != null && !this.communityEntry.getJoinStatus().equals("waiting")){
                mHeaderRenderer.showJoinButton(this.communityEntry);
            }
        }
        // Both receivers are unregistered through LocalBroadcasts in onDestroy.
        CommunityBackgroundEditEvent.register(this, communityUpdateListener);
        CommunityJoinEvent.register(this, refreshListener);

    }

    /**
     * Requires communityEntry to be non-null, because the member check below dereferences it; it
     * may run more than once, after a reload or after confirmation.
     */
    private void bindCommunity() {
        mComposePanelHelper.bindCommunity(communityEntry);
        mHeaderRenderer.bindHeader(communityEntry, userProperty, !isMemberListHidden);
        if (pagerAdapter == null && communityEntry != null) {
            pagerAdapter = new CommunityPagerAdapter(this, getSupportFragmentManager(), communityId,communityEntry.getIsCommunityVoiceCreatable());
            viewPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side of the current tab alive when switching tabs.
            viewPager.setOffscreenPageLimit(2);
            TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            final ViewPager pager = viewPager;
            final TabPageChangeListener listener = new TabPageChangeListener(tabLayout);
            // Seeding the listener with the current item lets a restored pager position be known
            // before the first page change.
            listener.setCurrentPosition(pager.getCurrentItem());
            pager.addOnPageChangeListener(listener);
        }
        // Members load when they are visible and either none are kept or a member loader already
        // exists; otherwise the logos are drawn from the kept list, which can be null.
        if (communityEntry.getIsVisibleMembers()
                && (members == null || LoaderManager.getInstance(ViewCommunityActivity.this).getLoader(LOADER_ID_MEMBERS) != null)) {
            LoaderManager.getInstance(this).initLoader(LOADER_ID_MEMBERS, null, memberLoaderCallbacks);
        } else {
            mHeaderRenderer.bindMemberLogos(communityEntry, members);
        }
        // Same visibility rules as onPrepareOptionsMenu, applied here when the entry arrives after
        // the menu was built.
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(communityEntry != null && ObjectUtils.equalsNullSafe(communityEntry.getPublicStatus(), "public"));
        }
        if (settingMenuItem != null) {
            settingMenuItem.setVisible(communityEntry != null && ObjectUtils.equalsNullSafe(communityEntry.getJoinStatus(), "joined"));
        }
    }

    private void showAdultConfirmDialog() {
        // The tag check keeps a second dialog from stacking, for example when the entry is rebound
        // while a dialog restored after recreation is still showing.
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_ADULT_COMMUNITY_CONFIRM) != null) {
            return;
        }
        ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(this);
        builder.useAdultCommunityTag();
        builder.setRequestCode(ViewCommunityActivity.REQUEST_CODE_CONFIRM_ADULT_COMMUNITY);
        builder.setMessageResId(R.string.view_community_show_adult_message);
        builder.setPositiveLabelResId(R.string.view_community_show_adult_confirm);
        builder.setNegativeLabelResId(R.string.view_community_show_adult_cancel);
        builder.show();
    }

    @Override public final void onConfirmed(int requestCode, int resultCode, Bundle params) {
        switch (requestCode) {
            case ViewCommunityActivity.REQUEST_CODE_CONFIRM_ADULT_COMMUNITY:
                // Accepting stores the confirmation in the view model so a recreated screen skips
                // the dialog, then removes the banner and binds; any other button finishes the
                // screen.
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    this.adultConfirmed = true;
                    viewModel.setJoined(true);
                    BannerViewUtils.removeBannerView(contentFrame);
                    bindCommunity();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing the adult dialog without choosing counts as declining.
     */
    @Override public final void onCancelled(int i) {
        if (i == ViewCommunityActivity.REQUEST_CODE_CONFIRM_ADULT_COMMUNITY) {
            finish();
        }
    }

    @Override public final void onLoadFinished(Loader<LoaderResult<CommunityDetailLoader.CommunityLoadResult>> arg0,
                                               LoaderResult<CommunityDetailLoader.CommunityLoadResult> result) {
        // The loader is destroyed before handling the result, so a recreated activity does not get
        // the same result again and a later initLoader fetches anew.
        LoaderManager.getInstance(ViewCommunityActivity.this).destroyLoader(arg0.getId());
        mStatusViewHelper.hide();
        CommunityDetailLoader.CommunityLoadResult data = result.getData();
        if (data != null && data.entryHolder != null) {
            this.communityEntry = data.entryHolder.getEntry();
            viewModel.setEntry(communityEntry);
            this.userProperty = data.userProperty;
            viewModel.setUserProperty(userProperty);
            // A null opt-out flag means the member list is shown.
            this.isMemberListHidden = data.isOptout != null ? data.isOptout : false;
            viewModel.setLoading(isMemberListHidden);
            if (communityEntry.getIsVisibleMembers()) {
                // initLoader reuses a member loader that is already running, so this and
                // bindCommunity's own check do not start two loads.
                LoaderManager.getInstance(ViewCommunityActivity.this).initLoader(LOADER_ID_MEMBERS, null, memberLoaderCallbacks);
            }
            if (!adultConfirmed && communityEntry != null && communityEntry.getCategoryId() == 27) {
                // The banner stays up while the dialog is pending; onConfirmed removes it and
                // binds.
                mHandler.enqueue(() -> showAdultConfirmDialog(), true);
            } else {
                BannerViewUtils.removeBannerView(contentFrame);
                bindCommunity();
            }
        } else {
            // Failure path: a response whose data object has detailed_code -41012 gets a dedicated
            // status with COMMUNITY_ERROR_CODE, whose action finishes the screen; every other
            // failure falls through to the generic exception status.
            BannerViewUtils.removeBannerView(contentFrame);
            Exception exception = result.getException();
            if (exception instanceof MixiApiResponseException) {
                MixiApiResponseException apiException = (MixiApiResponseException)exception;
                try {
                    if (!(apiException.getResponse() == null || apiException.getResponse().optJSONObject("data") == null)) {
                        JSONObject data1 = apiException.getResponse().optJSONObject("data");
                        Objects.requireNonNull(data1);
                        // getInt throws JSONException when the key is missing or not numeric,
                        // which the catch turns into the generic status.
                        if (data1.getInt("detailed_code") == -41012) {
                            mStatusViewHelper
                                    .showStatusWithCode(ViewCommunityActivity.COMMUNITY_ERROR_CODE,
                                                        null,
                                                        getString(R.string.view_community_error_status_title),
                                                        getString(R.string.view_community_error_status_message));
                            return;
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
            mStatusViewHelper.showExceptionStatus(result.getException());
        }
    }

    @Override public final Loader<LoaderResult<CommunityDetailLoader.CommunityLoadResult>> onCreateLoader(int arg0, Bundle arg1) {
        // The loader id and bundle are ignored; every details load uses the current communityId.
        return new CommunityDetailLoader(this, this.communityId);
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_view_community_menu, menu);
        return true;
    }

    @Override protected final void onDestroy() {
        LocalBroadcasts.unregister(this, this.communityUpdateListener);
        LocalBroadcasts.unregister(this, this.refreshListener);
        // Pending queued tasks, such as an enqueued adult dialog, are cleared so they never run
        // after destroy.
        mHandler.clearPending();
        super.onDestroy();
    }

    @Override protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Picking an image stores its Uri in the upload helper and opens a preview; only an OK
            // result from the preview posts the background with the numeric id.
            case REQUEST_CODE_IMAGE_SELECTION:
                if (intent != null && resultCode == RESULT_OK) {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    mCommunityBackgroundUploadHelper.setImageUri(imageUri);
                    Intent previewIntent = new Intent(this, ViewCommunityBgPreviewActivity.class);
                    previewIntent.putExtra("URL", imageUri.toString());
                    startActivityForResult(previewIntent, REQUEST_CODE_PREVIEW_BACKGROUND);
                }
                break;
            case REQUEST_CODE_PREVIEW_BACKGROUND:
                if (resultCode != RESULT_OK) {
                    return;
                }
                mCommunityBackgroundUploadHelper.postBackground(Integer.parseInt(communityId));
                break;
            case REQUEST_CODE_JOIN_APPROVAL:
                if (resultCode == RESULT_OK) {
                    // An approved join reloads the details so the header shows the new join
                    // status; other results go to the superclass.
                    LoaderManager.getInstance(ViewCommunityActivity.this).restartLoader(LOADER_ID_COMMUNITY, null, this);
                    return;
                }
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    public final void openJoinApproval() {
        Intent intent = new Intent(this, JoinCommunityApproval.class);
        // Needs communityEntry to be non-null; the result comes back to onActivityResult under
        // REQUEST_CODE_JOIN_APPROVAL.
        intent.putExtra("COMMUNITY_ID", communityEntry.getCommunityId());
        startActivityForResult(intent, REQUEST_CODE_JOIN_APPROVAL);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_community_share:
                // The shared text is the community name, a newline, then the page URL with the id
                // appended as a query value, for example id=123.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                Uri uri = Uri.parse("https://sns.example/view_community.pl").buildUpon().appendQueryParameter("id", communityId).build();
                intent.putExtra(Intent.EXTRA_TEXT, communityEntry.getCommunityName() + "\n" + uri);
                startActivity(Intent.createChooser(intent, getString(R.string.view_community_option_share)));
                return true;
            case R.id.menu_community_profile:
                Uri communityProfileUri = Uri
                        .parse("https://sns.example/view_community_detail.pl")
                        .buildUpon()
                        .appendQueryParameter("id", communityId)
                        .build();
                LinkOpener.openUrl(this, communityProfileUri);
                return true;
            case R.id.menu_community_setting:
                Uri communityUri = Uri.parse("https://sns.example/community_setting.pl")
                                           .buildUpon()
                                           .appendQueryParameter("id", communityId).build();
                LinkOpener.openUrl(this, communityUri);
                return true;
            case R.id.menu_community_notification_channel_preferences:
                // Returns whatever openChannelSettings reports for the community channel, not
                // always true.
                return MixiNotification.openChannelSettings(this, MixiNotification.COMMUNITY.getChannelId(),
                                                                  R.string.view_community_option_notification_preferences);
            case R.id.menu_community_help:
                jp.oblato.android.util.HelpUtil.openHelp(this, this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected final void onPause() {
        // Tasks queued while paused wait until onResumeFragments resumes the handler.
        mHandler.pause();
        super.onPause();
    }

    @Override public final void onLoaderReset(Loader<LoaderResult<CommunityDetailLoader.CommunityLoadResult>> arg0) {
    }

    @Override public final boolean onPrepareOptionsMenu(Menu menu) {
        // Share shows only for a "public" status and settings only for a "joined" status; both
        // stay hidden while no entry is loaded.
        this.shareMenuItem = menu.findItem(R.id.menu_community_share);
        shareMenuItem.setVisible(communityEntry != null && ObjectUtils.equalsNullSafe(communityEntry.getPublicStatus(), "public"));
        this.settingMenuItem = menu.findItem(R.id.menu_community_setting);
        settingMenuItem.setVisible(communityEntry != null && ObjectUtils.equalsNullSafe(communityEntry.getJoinStatus(), "joined"));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The upload helper's state is restored here, not in onCreate, so the picked image Uri
        // survives recreation for the preview step.
        mCommunityBackgroundUploadHelper.restoreState(savedInstanceState);
    }

    @Override protected final void onResumeFragments() {
        super.onResumeFragments();
        mHandler.resume();
    }

    /**
     * Helper state goes into the bundle, while the fields go into the view model, which onCreate
     * reads back to rebind without a reload.
     */
    @Override protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStatusViewHelper.saveState(outState);
        mComposePanelHelper.saveInstanceState(outState);
        mHeaderRenderer.saveState(outState);
        mCommunityBackgroundUploadHelper.saveState(outState);
        viewModel.setEntry(communityEntry);
        viewModel.setUserProperty(userProperty);
        viewModel.setLoading(isMemberListHidden);
        viewModel.setMembers(members);
        viewModel.setJoined(adultConfirmed);
    }

    @Override public final ResourceKey getApi() {
        // Identifies this screen's resource as a COMMUNITY keyed by communityId.
        return new resource.DefaultResourceKey(ResourceType.COMMUNITY, communityId);
    }

    @Override public final void startActivity(Intent intent) {
        // Search intents get community_id added so the receiving activity knows which community
        // they came from.
        if (ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_SEARCH)) {
            intent.putExtra("community_id", communityId);
        }
        super.startActivity(intent);
    }




    /**
     * Extra keys are prefixed with the class name so they do not collide with extras that other
     * components put on the intent.
     */
    private static final String EXTRA_OPEN_FROM = ViewCommunityActivity.class.getName() + ".EXTRA_OPEN_FROM";
    private static final String EXTRA_COMMUNITY_ID = ViewCommunityActivity.class.getName() + ".EXTRA_COMMUNITY_ID";
    private static final String TAG_FRAGMENT_ADULT_COMMUNITY_CONFIRM = "dialog_fragment_adult_community_confirm";
    /**
     * Request codes compared in onConfirmed, onCancelled and onActivityResult.
     */
    private static final int REQUEST_CODE_CONFIRM_ADULT_COMMUNITY = 2;
    private static final int REQUEST_CODE_PREVIEW_BACKGROUND = 2;
    private static final int REQUEST_CODE_IMAGE_SELECTION = 1;
    /**
     * Passed to showStatusWithCode for the -41012 failure; when that status comes back through
     * onStatusViewAction, the screen finishes.
     */
    private static final int COMMUNITY_ERROR_CODE = 1001;
    private static final int REQUEST_CODE_JOIN_APPROVAL = 3;
    /**
     * Loader ids are resource ids, so they stay unique among the loaders of this LoaderManager.
     */
    private static final int LOADER_ID_COMMUNITY = R.id.loader_id_async_view_community_details;
    private static final int LOADER_ID_JOIN_COMMUNITY = R.id.loader_id_async_view_community_join;
    private static final int LOADER_ID_MEMBERS = R.id.loader_id_async_view_community_members;

}
