/*
 * Shows the user's profile images in two tabs and drives loading, uploading and an optional
 * tutorial. onCreate builds a ViewPager of list fragments tied to a TabLayout and registers a
 * local-broadcast receiver for finished upload tasks. If the view model holds no cached images,
 * onCreate starts the loader, whose callback onImagesLoaded refreshes every tab fragment. Upload
 * completions, deletions reported through onActivityResult and the first load all reload through
 * the same loader id. Tutorial state, overlay visibility and progress are written in
 * onSaveInstanceState and read back in onRestoreInstanceState, while the image list survives
 * recreation in ProfileImageViewModel.
 */
package jp.oblato.android.app.profile.image.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.compare.ObjectUtils;

import profileimage2.ProfileImageListLoaderHelper;

import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.PagedResult;
import profileimage.ProfileImageComposeHelper;
import profileimage.ProfileImageUploader;
import tutorial.ProfileTutorialBackDialog;

public class ProfileImageComposeActivity extends BaseActivity
        implements ProfileImageListLoaderHelper.ImagesListener {
    public static final int NO_INDEX;

    static {
        NO_INDEX = 0;
    }

    /**
     * One loader id shared by onCreate, the upload receiver and onActivityResult, so each of them
     * restarts the same load instead of creating a parallel one.
     */
    private static final int PROFILE_IMAGE_LOADER_ID = R.id.loader_id_profile_image_feedbackable;
    /**
     * Activity result set when the tutorial ends, both by the upload receiver and again in
     * onRestoreInstanceState.
     */
    private static final int RESULT_FINISH = 100;
    /**
     * Result code that the request-1 branch of onActivityResult treats as a deletion, which
     * triggers a reload.
     */
    private static final int RESULT_DELETED = 2;

    /**
     * Registered in onCreate for the post-task-complete local broadcast and unregistered in
     * onDestroy. Each broadcast reloads the image list. While the tutorial runs, a broadcast whose
     * result extra is 1 ends the tutorial, sets RESULT_FINISH and shows the tutorial dialog.
     */
    private final BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            ProfileImageListLoaderHelper profileImageManager = mProfileImageManager;
            LoaderManager loaderManager = LoaderManager.getInstance(ProfileImageComposeActivity.this);
            // initLoader would hand back an existing loader and its cached data, so an existing
            // loader is restarted to force a fresh load.
            if (loaderManager.getLoader(PROFILE_IMAGE_LOADER_ID) == null) {
                loaderManager.initLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
            } else {
                loaderManager.restartLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
            }
            // A missing extra yields -1, which never matches the value 1 checked below.
            int result = intent.getIntExtra("result", -1);
            if (showTutorial && result == 1) {
                // Cleared so that a later broadcast cannot show the dialog or set the result a
                // second time.
                showTutorial = false;
                ProfileImageComposeActivity.this.setResult(RESULT_FINISH);
                showImageDialog();
            }
        }
    };

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private ProfileImageComposeHelper mHelper;
    @Inject
    private ProfileImageListLoaderHelper mProfileImageManager;
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    private ViewPager viewPager;
    private @Nullable
    ProfileImageViewModel viewModel;
    @Nullable
    private ImageView addImageButton;
    @Nullable
    private TabLayout tabLayout;
    @Inject
    private ProfileImageUploader mUploadHelper;
    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    /**
     * True while the tutorial runs. It is taken from the launching intent in onCreate, replaced by
     * the saved value on restore, and cleared when an upload broadcast reports result 1.
     */
    private boolean showTutorial;
    /**
     * Set when the tutorial dialog could not be shown because state had already been saved;
     * onResume shows the dialog and clears the flag.
     */
    private boolean showDialogOnResume;
    /**
     * Becomes true once the overlay has been added, which stops onImagesLoaded from adding it
     * again on every reload.
     */
    private boolean tutorialOverlayShown;

    /**
     * Inflates the tutorial overlay into its FrameLayout and shows it. The overlay's own copy of
     * the add button is made INVISIBLE, which keeps its space in the overlay layout. A tap
     * anywhere on the frame is forwarded to the real add button, whose handler logs the tutorial
     * tap while the overlay is still visible.
     */
    private void showTutorialOverlay() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.profile_image_compose_activity_tutorial);
        View overlayImage = getLayoutInflater().inflate(R.layout.overlay_profile_image, frameLayout, false);
        ImageView overlayAddImageButton = overlayImage.findViewById(R.id.profile_image_compose_activity_add_image_button);
        overlayAddImageButton.setVisibility(View.INVISIBLE);
        frameLayout.addView(overlayImage);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setOnClickListener(v -> clickAddImage(this));
        this.tutorialOverlayShown = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_image_compose);
        // Scoped to the activity so it outlives configuration changes; onSaveInstanceState stores
        // the loaded images in it.
        viewModel = new ViewModelProvider(this).get(ProfileImageViewModel.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.profile_image_compose_activity_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        this.viewPager = (ViewPager) findViewById(R.id.profile_image_compose_activity_view_pager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        this.viewPager.setAdapter(new ProfileImagePagerAdapter(this.getSupportFragmentManager()));

        this.tabLayout = (TabLayout) findViewById(R.id.profile_image_compose_activity_tab_layout);
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.addImageButton = (ImageView) findViewById(R.id.profile_image_compose_activity_add_image_button);
        this.addImageButton.setImageResource(R.drawable.pic_add_24dp_activity);
        // The add button's handler logs the tutorial tap when the overlay is visible, then passes
        // the selected tab to the helper's selectTab.
        this.addImageButton.setOnClickListener(v -> trackTabSelection(this));

        final IntentFilter intentFilter = new IntentFilter("jp.oblato.broadcast.postTaskComplete");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.uploadResultReceiver, intentFilter);

        final Intent intent = getIntent();
        // An absent extra means no tutorial.
        this.showTutorial = intent.getBooleanExtra(EXTRA_SHOW_TUTORIAL, false);

        // The loader helper is handed the images kept in the view model. Null there means nothing
        // has been loaded yet, so a progress indicator is shown and the loader started;
        // onImagesLoaded hides the indicator.
        this.mProfileImageManager.attach(this.viewModel.getImages(), this);
        if (this.mProfileImageManager.getImages() == null) {
            this.mHelper.showProgress(R.string.c_profile_images_loading);
            ProfileImageListLoaderHelper profileImageManager = this.mProfileImageManager;
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            if (loaderManager.getLoader(PROFILE_IMAGE_LOADER_ID) == null) {
                loaderManager.initLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
            } else {
                loaderManager.restartLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
            }
        }

        // equalsNullSafe tolerates an intent without an action. When the activity is opened with
        // the not-uploaded action, that intent is handed to the uploader to queue.
        if (ObjectUtils.equalsNullSafe(intent.getAction(), "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            this.mUploadHelper.enqueueUpload(intent);
        }
    }

    @Override
    protected final void onDestroy() {
        // Teardown runs before the superclass call: the receiver is unregistered, the loader
        // helper detached and the compose helper released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.uploadResultReceiver);
        this.mProfileImageManager.detach(LoaderManager.getInstance(this));
        this.mHelper.release();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result reaches the photo helper only when the uploader holds a pending
        // image URI.
        if (mUploadHelper.getImageUri() != null) {
            this.mImageEditorHelper.onWriteStoragePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current list goes into the view model, so the next onCreate attaches it instead of
        // showing progress and reloading.
        this.viewModel.setImages(this.mProfileImageManager.getImages());
        this.mHelper.saveState(outState);
        this.mUploadHelper.saveState(outState);

        outState.putBoolean(SAVE_STATE_IS_TUTORIAL, this.showTutorial);
        // Overlay keys are written only during the tutorial. On restore they are read only when
        // the tutorial flag is true, and otherwise default to false.
        if (this.showTutorial) {
            // Visibility is read from the view itself, because onActivityResult hides the overlay
            // without clearing tutorialOverlayShown.
            boolean showingTutorialOverlay = this.findViewById(R.id.profile_image_compose_activity_tutorial).getVisibility() == View.VISIBLE;
            outState.putBoolean(SAVE_STATE_IS_TUTORIAL_SHOWING, showingTutorialOverlay);
            outState.putBoolean(SAVE_STATE_TUTORIAL_OVERLAY_SHOWN, this.tutorialOverlayShown);
        }
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These literal keys must match the ones the compose helper writes in saveState. When
        // progress was showing, it is shown again with the last saved message id.
        if (savedInstanceState.getBoolean("jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_IS_SHOWING_PROGRESS", false)) {
            this.mHelper.showProgress(savedInstanceState.getInt("jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_LAST_PROGRESS_MESSAGE"));
        }
        this.mUploadHelper.restoreState(savedInstanceState);

        final boolean savedIsTutorial = savedInstanceState.getBoolean(SAVE_STATE_IS_TUTORIAL, false);
        // The intent still asks for the tutorial but the saved state says it had ended, so the
        // RESULT_FINISH set on the earlier instance is set again on this one.
        if (this.showTutorial && !savedIsTutorial) {
            setResult(ProfileImageComposeActivity.RESULT_FINISH);
        }
        this.showTutorial = savedIsTutorial;

        if (this.showTutorial) {
            this.tutorialOverlayShown = savedInstanceState.getBoolean(SAVE_STATE_TUTORIAL_OVERLAY_SHOWN, false);
            final boolean showingTutorialOverlay = savedInstanceState.getBoolean(SAVE_STATE_IS_TUTORIAL_SHOWING, false);
            // showTutorialOverlay also sets tutorialOverlayShown, so the overlay is rebuilt only
            // if it was on screen at save time.
            if (showingTutorialOverlay) {
                this.showTutorialOverlay();
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Shows the dialog that showImageDialog had to postpone.
        if (this.showDialogOnResume) {
            this.showImageDialog();
            this.showDialogOnResume = false;
        }
    }

    private void showImageDialog() {
        // Looking up tag d first stops a second dialog from being stacked on one already showing.
        ProfileTutorialBackDialog bDialog = (ProfileTutorialBackDialog) getSupportFragmentManager().findFragmentByTag("d");
        if (bDialog == null) {
            try {
                Bundle args = new Bundle();
                ProfileTutorialBackDialog dialog = new ProfileTutorialBackDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "d");
            } catch (IllegalStateException ignored) {
                this.showDialogOnResume = true;
            }
        }
    }

    @Override
    public final void onImagesLoaded(PagedResult profileImages) {
        this.mHelper.hideProgress();
        if (profileImages != null) {
            for (ProfileImageViewPagerIdentifier id : ProfileImageViewPagerIdentifier.values()) {
                PagerAdapter adapter = this.viewPager.getAdapter();
                if (adapter != null) {
                    // FragmentPagerAdapter returns the fragment already added for that position or
                    // creates one through getItem. A fragment whose view is not built yet ignores
                    // refreshList, because its adapter is still null.
                    ProfileImageListFragment fragment = (ProfileImageListFragment) adapter.instantiateItem(this.viewPager, id.getPosition());
                    fragment.refreshList();
                }
            }

            if (this.showTutorial && !this.tutorialOverlayShown) {
                this.showTutorialOverlay();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.e_profile_images_load, Toast.LENGTH_LONG).show();
            ArrayList<MixiFeedbackableProfileImage> images = this.mProfileImageManager.getImages();
            if (images == null) {
                this.finish();
            }
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 carries a visibility extra used to pick a tab; request 1 reloads the list on
        // RESULT_DELETED.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK && data != null) {
                    final MixiProfileImageApiClient.Privacy privacy = (MixiProfileImageApiClient.Privacy) data.getSerializableExtra("jp.oblato.android.app.EXTRA_VISIBILITY");
                    if (privacy != null) {
                        ProfileImageViewPagerIdentifier tabToSelect;
                        // everyone selects tab 0. friends or any other privacy selects tab 1, for
                        // example friends maps to FOR_FRIENDS_LIST at position 1.
                        switch (privacy) {
                            case everyone:
                                tabToSelect = ProfileImageViewPagerIdentifier.FOR_EVERYONE_LIST;
                                break;
                            default:
                                tabToSelect = ProfileImageViewPagerIdentifier.FOR_FRIENDS_LIST;
                                break;
                        }
                        TabLayout.Tab tabToOpen = tabLayout.getTabAt(tabToSelect.getPosition());
                        // Both checks throw rather than skip silently when the tab is missing or
                        // not attached.
                        Objects.requireNonNull(tabToOpen);
                        TabLayout parent = tabToOpen.parent;
                        if (parent == null) {
                            throw new IllegalArgumentException("Tab not attached to a TabLayout");
                        }
                        parent.selectTab(tabToOpen, true);
                    }
                    // The tutorial overlay is cleared and hidden on every OK result with data,
                    // even when no visibility extra came back.
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.profile_image_compose_activity_tutorial);
                    frameLayout.removeAllViewsInLayout();
                    frameLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                // Only a deletion reloads; any other result code leaves the list as it is.
                if (resultCode == RESULT_DELETED) {
                    ProfileImageListLoaderHelper profileImageManager = this.mProfileImageManager;
                    LoaderManager loaderManager = LoaderManager.getInstance(this);
                    if (loaderManager.getLoader(PROFILE_IMAGE_LOADER_ID) == null) {
                        loaderManager.initLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
                    } else {
                        loaderManager.restartLoader(PROFILE_IMAGE_LOADER_ID, null, profileImageManager);
                    }
                }
            }
        }
    }

    public static void clickAddImage(final ProfileImageComposeActivity activity) {
        // performClick runs the add button's listener, trackTabSelection, just as a real tap
        // would.
        activity.addImageButton.performClick();
    }

    public static void trackTabSelection(final ProfileImageComposeActivity activity) {
        // The tutorial tap is logged only while the overlay is visible.
        if (activity.showTutorial) {
            View tutorialView = activity.findViewById(R.id.profile_image_compose_activity_tutorial);
            if (tutorialView.getVisibility() == View.VISIBLE) {
                activity.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics", "05_add_icon_tutorial_overlay");
            }
        }
        // getSelectedTabPosition returns -1 when no tab is selected. fromPosition then returns
        // null, which is passed on unchanged. Tab 1 maps to FOR_FRIENDS_LIST.
        ProfileImageViewPagerIdentifier fromPosition = ProfileImageViewPagerIdentifier.fromPosition(activity.tabLayout.getSelectedTabPosition());
        activity.mHelper.selectTab(fromPosition);
    }

    /**
     * Fully qualified keys keep the intent extra and the saved-state entries from clashing with
     * other entries in the same Bundle.
     */
    private static final String EXTRA_SHOW_TUTORIAL = "jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.EXTRA_SHOW_TUTORIAL";
    private static final String SAVE_STATE_IS_TUTORIAL = "jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.SAVE_STATE_IS_TUTORIAL";
    private static final String SAVE_STATE_IS_TUTORIAL_SHOWING = "jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.SAVE_STATE_IS_TUTORIAL_SHOWING";
    private static final String SAVE_STATE_TUTORIAL_OVERLAY_SHOWN = "jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.SAVE_STATE_TUTORIAL_OVERLAY_SHOWN";

    /**
     * One page per ProfileImageViewPagerIdentifier value, placed at that value's position.
     */
    private final class ProfileImagePagerAdapter extends FragmentPagerAdapter {

        public ProfileImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            return ProfileImageViewPagerIdentifier.values().length;
        }

        @Override
        public final Fragment getItem(int position) {
            // An unknown position gives null from fromPosition and fails at once.
            ProfileImageViewPagerIdentifier fromPosition = ProfileImageViewPagerIdentifier.fromPosition(position);
            if (fromPosition == null)
                throw new IllegalStateException("viewPagerId must be non-null");
            try {
                // Class.newInstance needs an accessible no-argument constructor on each fragment
                // class; reflection failures are logged and rethrown unchecked.
                return fromPosition.getFragmentClass().newInstance();
            } catch (InstantiationException |
                    IllegalAccessException e) {
                Log.e("ProfileImageComposeActivity", e.getMessage());
                throw new RuntimeException("Failed to instantiate Fragment [fragmentClass=" + fromPosition.getFragmentClass() + "]");
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            ProfileImageViewPagerIdentifier fromPosition = ProfileImageViewPagerIdentifier.fromPosition(position);
            Objects.requireNonNull(fromPosition);
            // Tab labels come from the enum's title resource and are read when setupWithViewPager
            // builds the tabs.
            return ProfileImageComposeActivity.this.getString(fromPosition.getTitleResId());
        }
    }

}
