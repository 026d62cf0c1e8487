/*
 * Shows the profile images of another member passed in the intent. onCreate gets a ViewModel, adds
 * the list fragment once, and attaches the loader helper to the ViewModel's images with this
 * activity as listener. Only when no images exist yet does it show progress and start a load.
 * Results arrive in onImagesLoaded, which refreshes the fragment. Before recreation the images are
 * copied back into the ViewModel, so the next instance can skip loading.
 */
package jp.oblato.android.app.profile.image.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;

import javax.inject.Inject;

import app.content.PageFactory;
import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.entity.MixiPerson;
import profileimage.ProfileImageComposeHelper;
import profileimage2.ProfileImageListLoaderHelper;
import profileimageui.OthersProfileImageFragment;

/**
 * 他人のプロフィール系の画像を表示するためのアクティビティ
 */
public class OthersProfileImageShowActivity extends BaseActivity implements ProfileImageListLoaderHelper.ImagesListener {
    @Inject
    private ProfileImageListLoaderHelper mProfileImageManager;
    @Inject
    private ProfileImageComposeHelper mHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    private ProfileImageListViewModel mViewModel;
    private ProfileImageListFragment mProfileImageListFragment;

    /**
     * Nothing is started when the intent has no "person" extra or the person has no ID; otherwise
     * the member ID goes into the loader arguments.
     */
    private void loadProfileImage() {
        Intent intent = getIntent();
        MixiPerson person = intent.getParcelableExtra("person");
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        if (person != null) {
            String memberId = person.getId();
            if (memberId != null) {
                Bundle args = PageFactory.bundleOf("memberId", memberId);
                // ローダーが既にあれば読み込み直す
                if (loaderManager.getLoader(R.id.loader_id_profile_image_feedbackable) == null) {
                    // initLoader would reuse an existing loader and ignore the new arguments, so
                    // restartLoader is used when one already exists in order to force a fresh
                    // load.
                    loaderManager.initLoader(R.id.loader_id_profile_image_feedbackable, args, mProfileImageManager);
                } else {
                    loaderManager.restartLoader(R.id.loader_id_profile_image_feedbackable, args, mProfileImageManager);
                }
            }
        }
    }

    @Override
    public final void onImagesLoaded(PagedResult imageList) {
        mHelper.hideProgress();

        // A null list means the load failed: a toast is shown, and the screen closes only if there
        // are no earlier images to keep showing.
        if (imageList == null) {
            Toast.makeText(getApplicationContext(), R.string.profile_image_show_error_cannot_load_images,
                    Toast.LENGTH_LONG).show();
            if (mProfileImageManager.getImages() == null) {
                finish();
            }
            return;
        }
        if (mProfileImageListFragment != null) {
            mProfileImageListFragment.refreshList();
        }
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 triggers a reload; every other result is ignored.
        if (requestCode == 1 && resultCode == 2) {
            loadProfileImage();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_fragment_activity);

        // The ViewModel outlives configuration changes, so the images it holds survive recreation
        // of this activity.
        mViewModel = new ViewModelProvider(this).get(ProfileImageListViewModel.class);

        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // フラグメントの用意
        FragmentManager _fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is added only on first creation and duplicates do not stack in common_content.
        mProfileImageListFragment = (ProfileImageListFragment) _fragmentManager
                .findFragmentByTag("others_profile_image_fragment");
        if (mProfileImageListFragment == null) {
            mProfileImageListFragment = new OthersProfileImageFragment();
            FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.common_content, mProfileImageListFragment,
                    "others_profile_image_fragment");
            fragmentTransaction.commit();
        }

        mProfileImageManager.attach(mViewModel.getImages(), this);
        // The check is made after attach has received the ViewModel's images, so a recreated
        // activity with saved images skips both the progress display and the load.
        if (mProfileImageManager.getImages() == null) {
            mHelper.showProgress(R.string.preference_detail_synchronizing);
            loadProfileImage();
        }
    }

    @Override
    protected final void onDestroy() {
        mProfileImageManager.detach(LoaderManager.getInstance(this));
        this.mHelper.dismiss();
        super.onDestroy();
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 進捗表示中だった場合は同じメッセージで表示し直す
        if (savedInstanceState.getBoolean(
                "jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_IS_SHOWING_PROGRESS",
                false)) {
            // The saved int is used as the progress message resource ID, just as onCreate passes
            // one to showProgress.
            this.mHelper.showProgress(savedInstanceState.getInt(
                    "jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_LAST_PROGRESS_MESSAGE"));
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the images into the ViewModel lets the next onCreate find them and skip the
        // reload.
        mViewModel.setImages(mProfileImageManager.getImages());
        this.mHelper.saveState(outState);
    }
}
