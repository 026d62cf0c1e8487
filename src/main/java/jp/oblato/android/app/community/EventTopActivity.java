/*
 * Shows one event thread of a community. onCreate reads the community and bbs ids from the
 * launching intent and attaches the event info helper to a ViewModel and the LoaderManager. It
 * also adds an EventTopFragment for the body. When the helper reports a load, onEventLoaded stores
 * the contents, records the read count, updates the bookmark info and fills the title and
 * background through showContents. Reloads come from the refresh menu, the status view's retry,
 * activity results and a broadcast sent when an upload for this event finishes. The helper
 * listener and the receiver registered in onCreate are removed in onDestroy.
 */
package jp.oblato.android.app.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import community.ui.EventContentsViewModel;

import javax.inject.Inject;

import app.api.loader.LoaderResult;
import broadcast.BroadcastHelper;
import app.community.bbs.BbsBookmarkHelper;
import app.community2.ReadCountDao;
import app.compare.ObjectUtils;
import app.dialog.ConfirmationDialogFragment;
import app.home.ComponentFactory;

import jp.oblato.android.LogException;
import jp.oblato.android.R;
import jp.oblato.android.app.community.event.EventInfoHelper;
import jp.oblato.android.app.community.event.EventTopBackgroundHelper;
import jp.oblato.android.app.community.event.EventTopFragment;
import jp.oblato.android.app.community.event.ProgressLoaderDialogFragment;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ViewEventBackgroundPostItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.EventContents;
import jp.oblato.api.entity.community.EventInfo;

public class EventTopActivity extends ActionMenuActivity implements EventInfoHelper.OnEventInfoLoadedListener, ProgressLoaderDialogFragment.ResultListener, ConfirmationDialogFragment.ConfirmationCallback {
    /**
     * Extra keys written by createIntent and read back by loadArguments.
     */
    private static final String ARG_COMMUNITY_ID = "jp.oblato.android.app.community.EventTopActivity.EXTRA_COMMUNITY_ID";
    private static final String ARG_BBS_ID = "jp.oblato.android.app.community.EventTopActivity.EXTRA_BBS_ID";
    @Inject
    private OptionsMenuHelper mMenuHelper;
    @Inject
    private EventInfoHelper mEventContentsManager;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private BbsBookmarkHelper mBbsBookmarkHelper;
    @Inject
    private ContextHelper2 mEmojiTextViewAdapter;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private EventTopBackgroundHelper mEventTopBackgroundImageHelper;
    /**
     * Set only by loadArguments; if either is null, onCreate finishes the activity.
     */
    private String communityId;
    private String bbsId;
    /**
     * Created in onCreate; receives new contents on each load and again just before state is
     * saved.
     */
    private EventContentsViewModel viewModel;
    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it.
     */
    private BroadcastHelper broadcastManager;

    /**
     * Both ids must be non-null, or the started activity finishes itself at once.
     */
    public static Intent createIntent(final Context context, final String communityId, final String bbsId) {
        Intent intent = new Intent(context, EventTopActivity.class);
        intent.putExtra(ARG_COMMUNITY_ID, communityId);
        intent.putExtra(ARG_BBS_ID, bbsId);
        return intent;
    }

    /**
     * Returns true only when both extras are present. The fields are still assigned when one is
     * missing. A null intent shows a toast and returns false without touching the fields.
     */
    private boolean loadArguments(Intent intent) {
        if (intent == null) {
            Toast.makeText(EventTopActivity.this, R.string.error_invalid_parameter, Toast.LENGTH_SHORT).show();
            return false;
        }
        communityId = intent.getStringExtra(ARG_COMMUNITY_ID);
        bbsId = intent.getStringExtra(ARG_BBS_ID);
        return communityId != null && bbsId != null;
    }

    @Override
    public void onEventLoaded(LoaderResult<EventContents> data) {
        // The data can be null on failure; then showContents takes its error path, and the read
        // count and bookmark steps below are skipped.
        final EventContents eventContents = data.getData();
        viewModel.setEventContents(eventContents);
        mStatusViewHelper.hide();
        showContents(eventContents, data.getException());
        if (eventContents != null) {
            ReadCountDao dao = new ReadCountDao(getApplicationContext());
            // Stores the thread's total count under this bbs and community pair.
            dao.saveReadCount(eventContents.getTotalCount(), bbsId, communityId);

            BbsInfo bbsInfo = eventContents.getEventInfo();
            mBbsBookmarkHelper.setBbsInfo(bbsInfo);
        }
    }

    /**
     * True until contents have been shown once. It is never set back, so a later failed load keeps
     * the earlier contents on screen and only shows the toast.
     */
    private boolean showErrorState = true;

    /**
     * With contents, it sets the title, background and owner view. Without contents, it always
     * toasts. It shows the exception status and collapses the app bar only while showErrorState is
     * still true.
     */
    private void showContents(EventContents content, Exception exception) {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        final ImageView imageView = findViewById(R.id.background_view);

        if (content != null) {
            EventInfo info = content.getEventInfo();
            setTitle(mEmojiTextViewAdapter.toSpanned(info.getBbsTitle(), false));

            // DisplayOptions is an inner class bound to mImageLoader; the default community
            // background is used when the image fails to load.
            ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
            displayOptions.setErrorResId(R.drawable.background_community);
            displayOptions.load(imageView, info.getBackgroundImage());
            mEventTopBackgroundImageHelper.bindOwnerView(findViewById(R.id.action_bar), info);

            showErrorState = false;
        } else {
            Toast.makeText(EventTopActivity.this, R.string.error_event_not_exists, Toast.LENGTH_SHORT).show();
            if (showErrorState) {
                mStatusViewHelper.showExceptionStatus(exception);
                imageView.setImageResource(R.drawable.background_community);
                // 折りたたんでしまう
                AppBarLayout appBarLayout = findViewById(R.id.appbar);
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(false);
                }
            }
        }

        // The toolbar is set up once. That happens on the first showContents call, from onCreate
        // when contents are already held or from the first load result otherwise.
        if (!toolbarInitialized) {
            mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
            toolbarInitialized = true;
        }
    }
    private boolean toolbarInitialized;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so either request reloads even when the started screen
        // was cancelled.
        switch (requestCode) {
            case REQUEST_ID_EDIT_EVENT: {
                // Editing can change the event header, so the helper reloads the event info
                // itself, not just the fragment.
                mEventContentsManager.loadEvent(communityId, bbsId);
                break;
            }

            case REQUEST_ID_CREATE_EVENT_THREAD: {
                eventFragment.reloadContents();
                break;
            }
        }
    }

    /**
     * 表示中のイベントの内容をリロードする
     *
     * @param context 対象のActivity
     */
    public static void refresh(final EventTopActivity context) {
        // Used as the status view's retry action. eventFragment is assigned in onCreate after the
        // argument check, so this needs onCreate to have got that far.
        context.eventFragment.reloadContents();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // An IndexOutOfBoundsException from super.onCreate is recorded with the ids, or with a
        // parse note when they are missing, and startup goes on.
        try {
            super.onCreate(savedInstanceState);
        } catch (IndexOutOfBoundsException e) {
            if (loadArguments(getIntent())) {
                final LogException exception = new LogException("IndexOutOfBoundsException: CommunityId: " + communityId + ", BbsId: " + bbsId);
                FirebaseCrashlytics.getInstance().recordException(exception);
            } else {
                FirebaseCrashlytics.getInstance().recordException(new LogException("Intent parse error."));
            }
        }
        boolean errorLoadArguments;
        try {
            // Arguments are read again here even when the catch above already read them; a
            // NullPointerException is recorded and the activity closes.
            errorLoadArguments = !loadArguments(getIntent());
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            finish();
            return;
        }
        if (errorLoadArguments) {
            Log.e("EventTopActivity", "invalid arguments or invalid layout");
            finish();
            return;
        }

        // Applied to the content root before setContentView, so the layout can extend under the
        // status bar while keeping stable insets.
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_event_top);
        viewModel = new ViewModelProvider(this).get(EventContentsViewModel.class);
        // Registered before attachLoader, so a result delivered from that call reaches
        // onEventLoaded.
        mEventContentsManager.addListener(this);

        // オプションメニュー
        mMenuHelper.hideRefreshAsAction();
        mMenuHelper.setShareEnabled(true);
        mMenuHelper.setShareAsAction(true);

        mMenuHelper.addCustomMenu(R.menu.menu_event_top);

        // ブックマークの初期化
        mBbsBookmarkHelper.initialize(LoaderManager.getInstance(this), savedInstanceState, communityId, bbsId);

        // After recreation the fragment manager already holds the fragment under this tag, so a
        // second copy is added only when none is found.
        eventFragment = (EventTopFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EVENT_TOP);
        if (eventFragment == null) {
            Bundle fragmentArguments = ComponentFactory.bundleOf("communityId", communityId, "bbsId", bbsId);
            eventFragment = new EventTopFragment();
            eventFragment.setArguments(fragmentArguments);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_contents, eventFragment, FRAGMENT_TAG_EVENT_TOP);
            fragmentTransaction.commit();
        }

        mEventContentsManager.attachLoader(viewModel, LoaderManager.getInstance(this));
        // When the helper already holds contents, for example after recreation, they are shown at
        // once with no exception.
        if (mEventContentsManager.getEventContents() != null) {
            showContents(mEventContentsManager.getEventContents(), null);
        }

        mEventTopBackgroundImageHelper.setFragmentManager(getSupportFragmentManager());

        broadcastManager = BroadcastHelper.getInstance(this);
        // Completed uploads are announced by this broadcast; postItemReceiver reloads when the
        // upload belongs to this event.
        broadcastManager.registerReceiver(postItemReceiver, new IntentFilter("jp.oblato.broadcast.postTaskComplete"));

        // The status view wraps the fragment container. Its retry code is ignored, and every retry
        // calls refresh.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.fragment_contents), code -> refresh(this));
    }

    /**
     * Request codes matched in onActivityResult; the tag lets onCreate find the existing fragment
     * after recreation.
     */
    private static final int REQUEST_ID_EDIT_EVENT = 1001;
    private static final int REQUEST_ID_CREATE_EVENT_THREAD = 1002;
    private static final String FRAGMENT_TAG_EVENT_TOP = "fragmentTagEventTop";
    private EventTopFragment eventFragment;


    @Override
    protected void onDestroy() {
        mEventContentsManager.removeListener(this);
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(postItemReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mBbsBookmarkHelper != null) {
            mBbsBookmarkHelper.setupMenu(menu);
        }
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuNotificationSettings2() {
        return false;
    }

    @Override
    public boolean onMenuRefresh2() {
        // Reloads only the fragment's list; the event header is reloaded only by loadEvent.
        eventFragment.reloadContents();
        return true;
    }

    @Override
    public boolean onMenuShare2() {
        final EventContents eventContents = mEventContentsManager.getEventContents();
        // Before any contents have loaded, the tap is consumed and nothing is shared.
        if (eventContents == null) {
            return true;
        }
        BbsInfo bbsInfo = eventContents.getEventInfo();
        String url = bbsInfo.getUrl();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share text is built from the thread title and its URL through a string format
        // resource.
        String format = getString(R.string.entry_share_message_format, bbsInfo.getBbsTitle(), url);
        shareIntent.putExtra(Intent.EXTRA_TEXT, format);
        final Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.title_share_menu));
        startActivity(chooserIntent);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ViewModel gets the helper's latest contents; the bookmark and status helpers write
        // their own state into the bundle.
        viewModel.setEventContents(mEventContentsManager.getEventContents());
        mBbsBookmarkHelper.saveInstanceState(outState);
        mStatusViewHelper.saveState(outState);
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            // 成功した場合
            // トーストで表示しつつフラグメントもリロードする
            Toast.makeText(EventTopActivity.this, R.string.message_success_delete_entry, Toast.LENGTH_SHORT).show();
            eventFragment.reloadContents();
        } else {
            // 失敗した場合
            Toast.makeText(EventTopActivity.this, R.string.message_failure_delete_entry, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirmation dialogs need no action on this screen.
     */
    @Override
    public void onConfirmed(int id, int which, Bundle args) {
    }

    @Override
    public void onCancelled(int id) {
    }


    /**
     * Reloads the event info when an event background upload finishes. The upload item's name is
     * compared with the community id and its description with the bbs id, and both must match,
     * with null-safe equality.
     */
    private final BroadcastReceiver postItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BasePostItem postItem = intent.getParcelableExtra("postItem");
            if (postItem instanceof ViewEventBackgroundPostItem) {
                // アップロード完了を待ってリロード
                ViewEventBackgroundPostItem item = (ViewEventBackgroundPostItem) postItem;
                // イベント情報が合っていたらリロードする
                if (ObjectUtils.equalsNullSafe(communityId, item.getName()) && ObjectUtils.equalsNullSafe(bbsId, item.getDescription())) {
                    mEventContentsManager.loadEvent(communityId, bbsId);
                }
            }
        }
    };
}
