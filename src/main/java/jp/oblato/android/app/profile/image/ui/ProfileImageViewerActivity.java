/*
 * Shows one profile image full-screen in a zoomable PhotoView along with its favourite feedback.
 * For the user's own image, a menu lets them change its privacy or delete it. The image and
 * feedback come either from a parcelable extra or from ProfileImageViewerLoaderHelper. Both paths
 * go through bindImage, loadImage and bindFeedback, and bindFeedback starts a loader that
 * refreshes the favourite views. The image and feedback fields are shared by the menu handlers,
 * the background tasks and the loader callbacks, and stay null until bound. A tap toggles the
 * toolbar and a large vertical fling closes the screen. Privacy and delete requests run behind a
 * modal progress dialog; on success they set result code 2 and finish.
 */
package jp.oblato.android.app.profile.image.ui;

import jp.oblato.android.R;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;

import javax.inject.Inject;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.image.AsyncRequestFeedbackLoader;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.android.profile.image.MixiProfileImageFeedbackLoader;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;
import profileimage2.ProfileImageViewerLoaderHelper;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView taps arrive in onViewTap. ImageViewLoader reports the outcome of loadImage through
 * onLoadSuccess and onLoadFailed, because loadImage registers this activity as its callback.
 */
public class ProfileImageViewerActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener,
        ImageViewLoader.LoadCallback<ImageView> {

    /**
     * Used as both the placeholder and the error resource id in loadImage.
     */
    public static final int PLACEHOLDER = 0;

    private PhotoView photoView;
    private GestureDetector flingDetector;
    /**
     * Minimum vertical distance, in pixels, that a fling must travel before the screen closes;
     * read from a dimension resource in onCreate.
     */
    private int flingThreshold;

    @Inject
    private ImageViewLoader mLoader;

    @Inject
    private ProfileImageViewerLoaderHelper mFeedProfileImageManager;
    /**
     * Null until bindImage receives a non-null image; the menu handlers check it before using it.
     */
    private MixiProfileImage image;

    //Dialog用のprivacyChoice
    //0だったらeveryone1だったらfriends
    private int privacyChoice;

    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog privacyDialog;
    private boolean selfProfile;
    private AlertDialog deleteDialog;
    /**
     * Latest feedback from the intent, the helper or the feedback loader; read by requestFeedback
     * and openFavoriteList.
     */
    private MixiProfileImageFeedback feedback;
    /**
     * Favourite count last shown by updateFeedbackViews; exposed through getFeedbackCount.
     */
    private int feedbackCount = 0;

    /**
     * Shared by every tap in onViewTap, so a new tap replaces the animation that the previous tap
     * started.
     */
    private Animation fadeAnimation;

    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * The only progress dialog; each showProgressDialog call overwrites it, and
     * dismissProgressDialog clears it.
     */
    private ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A missing extra defaults to true, so the screen is treated as the user's own profile
        // unless told otherwise.
        selfProfile = getIntent().getBooleanExtra("isSelfProfile", true);
        if (selfProfile) {
            toolbar.setBackgroundResource(R.color.self_profile_image_viewer_toolbar_color);
        } else {
            toolbar.setBackgroundResource(R.drawable.friend_profile_image_viewer_header);
        }
        mToolBarHelper.setupToolbar(toolbar, true, false);
        // The threshold must be read before any touch reaches dispatchTouchEvent, because
        // closeOnVerticalFling compares against it.
        flingThreshold = getResources().getDimensionPixelSize(R.dimen.fling_detect_distance);

        this.photoView = findViewById(R.id.profile_image_view);
        this.photoView.setOnViewTapListener(this);
        // PhotoView 1.2 has no fling listener of its own: a vertical fling seen by the window
        // closes the screen.
        this.flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return closeOnVerticalFling(e1, e2);
            }
        });

        // Two entry paths. With this extra, image and feedback are bound at once; without it, the
        // helper supplies them from saved state or loads them by member and image id.
        MixiFeedbackableProfileImage profileImage = getIntent().getParcelableExtra("profileImage");
        if (profileImage != null) {
            MixiProfileImage image = profileImage.getProfileImage();
            MixiProfileImageFeedback feedback = profileImage.getFeedback();
            // Both parts are required on this path; if either is missing, a toast is shown and the
            // activity closes before anything is bound.
            if (image == null || feedback == null) {
                Toast.makeText(getApplicationContext(), R.string.error_data_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            bindImage(image);
            loadImage();

            bindFeedback(feedback);
        } else {
            // The helper is given the saved state first, so after recreation it can return the
            // cached image instead of loading again.
            mFeedProfileImageManager.attach(savedInstanceState, this);

            if (mFeedProfileImageManager.getImage() == null) {
                String memberId = getIntent().getStringExtra("memberId");
                String imageId = getIntent().getStringExtra("imageId");
                // The ids come straight from the intent and are not checked here; a null result is
                // handled in showProfileImage.
                mFeedProfileImageManager.loadProfileImage(LoaderManager.getInstance(this), memberId, imageId);
            } else {
                bindImage(mFeedProfileImageManager.getImage().getProfileImage());
                // bindImage ignores a null image, so the field is checked again before loading.
                if (image != null) {
                    loadImage();
                }
                bindFeedback(mFeedProfileImageManager.getImage().getFeedback());
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the owner gets the menu. Before the image is bound, image is null and every item is
        // kept; showProfileImage calls supportInvalidateOptionsMenu later so the menu is rebuilt.
        if (selfProfile) {
            getMenuInflater().inflate(R.menu.activity_profile_image_viewer, menu);
            // A primary image loses the everyone item.
            if (image != null && image.isPrimary()) {
                menu.removeItem(R.id.action_set_privacy_everyone);
            }
        }
        return true;
    }

    @Override
    protected final void onDestroy() {
        // Detaches the helper from the loaders and dismisses any open dialogs before
        // super.onDestroy, so no dialog window outlives the activity.
        mFeedProfileImageManager.detach(LoaderManager.getInstance(this));
        dismissProgressDialog();

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The image items need a bound image; while it is still loading they do nothing.
        if (image == null && (itemId == R.id.action_set_privacy_everyone
                || itemId == R.id.action_set_privacy || itemId == R.id.action_set_delete)) {
            return true;
        }

        // Sends the current privacy with canFeedback true; FeedbackTask then calls setImagePrivacy
        // with true.
        if (itemId == R.id.action_set_privacy_everyone) {
            FeedbackRequest request;
            request = new FeedbackRequest();
            request.imageId = image.getId();
            request.canFeedback = true;
            request.privacy = image.getPrivacy();
            FeedbackTask task = new FeedbackTask();
            task.execute(new FeedbackRequest[] {request});
            return true;

        } else if (itemId == R.id.action_set_privacy) {
            AlertDialog.Builder privacyDialogBuilder = new AlertDialog.Builder(this);
            privacyDialogBuilder.setTitle(R.string.profile_image_choice_dialog_title);
            final String[] privacies = new String[] {
                    getString(R.string.privacy_to_everyone),
                    getString(R.string.privacy_to_friends),
            };
            // The dialog opens with the current setting checked: friends-only gives 1, anything
            // else 0. Each click stores the new index; the positive button applies it through
            // updatePrivacy.
            privacyChoice = image.isFriendsOnly() ? 1 : 0;
            privacyDialogBuilder.setSingleChoiceItems(
                    privacies,
                    privacyChoice,
                    (dialog, which) -> privacyChoice = which);
            //キャンセルボタン
            privacyDialogBuilder.setNegativeButton(android.R.string.cancel, null);
            //OKボタン
            privacyDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> updatePrivacy());
            privacyDialog = privacyDialogBuilder.show();
            return true;

        } else if (itemId == R.id.action_set_delete) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.profile_image_delete_alert_title);
            alertDialogBuilder.setMessage(R.string.profile_image_delete_alert_message);
            //キャンセルボタン
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
            //OKボタン
            alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> deleteImage());
            deleteDialog = alertDialogBuilder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper store its image so that onCreate can rebind it without reloading.
        mFeedProfileImageManager.saveState(outState);
    }

    /**
     * Stores the image and sets the title. For the owner, the title follows the privacy; if the
     * image is neither everyone nor friends-only, the title is left as it was.
     */
    private void bindImage(MixiProfileImage image) {
        if (image == null) {
            return;
        }
        this.image = image;

        if (selfProfile) {
            if (this.image.isEveryone()) {
                setTitle(R.string.action_set_everyone);

            } else if (this.image.isFriendsOnly()) {
                setTitle(R.string.action_set_friend);
            }

        } else {
            setTitle(R.string.friend_profile_image_viewer_header);
        }
    }

    /**
     * Stores the feedback even when it is null. The favourite button is shown and wired only for
     * someone else's image, while the favourite-info row opens the list for everyone.
     * startFeedbackLoader then refreshes the counts.
     */
    private void bindFeedback(MixiProfileImageFeedback feedback) {
        this.feedback = feedback;
        if (!selfProfile) {
            findViewById(R.id.feedback_area).setVisibility(View.VISIBLE);
            findViewById(R.id.favo_btn)
                    .setOnClickListener(v -> requestFeedback());
        }

        findViewById(R.id.favo_info)
                .setOnClickListener(v -> openFavoriteList());

        startFeedbackLoader(this.feedback);
    }

    private void loadImage() {
        String imageUrl = this.image.getThumbnailUrl();
        // Rewrites the size suffix of the thumbnail URL to the extra-large one, for example
        // "photo_s.jpg" becomes "photo_xl.jpg" and "photo_m.jpg" becomes "photo_xl.jpg". A null
        // URL is passed on unchanged to the loader.
        imageUrl = imageUrl == null ? null : imageUrl.replaceFirst("([sm]?|xl?).jpg", "xl.jpg");
        ImageViewLoader.DisplayOptions builder = mLoader.new DisplayOptions();
        // CENTER_INSIDE scales the image down to fit without cropping; the cross-fade is turned
        // off.
        builder.setPlaceholderResId(PLACEHOLDER);
        builder.setErrorResId(PLACEHOLDER);
        builder.setCrossFade(false);
        builder.setCallback(this);
        builder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        builder.load(photoView, imageUrl);
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    /**
     * Creates the loader that fetches fresh feedback for an owner id and image name taken from the
     * args bundle. A null result is ignored, so the last feedback stays on screen.
     */
    private final LoaderManager.LoaderCallbacks<MixiProfileImageFeedback> feedbackCallbacks =
            new LoaderManager.LoaderCallbacks<MixiProfileImageFeedback>() {

                @Override
                public Loader<MixiProfileImageFeedback> onCreateLoader(int id,
                        Bundle args) {
                    if (args == null) throw new IllegalArgumentException("args must be non-null");
                    int ownerId = args.getInt("ownerId");
                    String imageName = args.getString("imageName");
                    return new MixiProfileImageFeedbackLoader(
                            getApplicationContext(), ownerId, imageName);
                }

                @Override
                public void onLoadFinished(Loader<MixiProfileImageFeedback> loader, MixiProfileImageFeedback data) {
                    if (data != null) {
                        feedback = data;
                        updateFeedbackViews(feedback);
                    }
                }

                @Override
                public void onLoaderReset(Loader<MixiProfileImageFeedback> loader) {
                    // Do nothing.
                }

            };

    /**
     * Needs both the owner id and the image name, and silently skips when the feedback or its name
     * is null. restartLoader replaces any load already running under this id, so repeated calls
     * leave only the newest request.
     */
    private void startFeedbackLoader(MixiProfileImageFeedback feedback) {
        if (feedback == null) {
            return;
        }
        int ownerId = feedback.getOwnerId();
        String imageName = feedback.getImageName();
        if (imageName == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("ownerId", ownerId);
        args.putString("imageName", feedback.getImageName());
        LoaderManager.getInstance(this).restartLoader(R.id.C_LOADER_FEEDBACK, args, feedbackCallbacks);
    }

    private void updateFeedbackViews(MixiProfileImageFeedback feedback) {
        final ImageView facimg = (ImageView) findViewById(R.id.favo_img);
        final TextView favoText = (TextView) findViewById(R.id.favo_text);

        // Only for someone else's image: one icon and text colour when getCanFeedback is true, the
        // other pair when it is false.
        if (!selfProfile) {
            if (feedback.getCanFeedback()) {
                facimg.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ico_fv_prof, getTheme()));
                favoText.setTextColor(getResources().getColor(R.color.fav_btn_text_color));
            } else {
                facimg.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ico_fv_white, getTheme()));
                favoText.setTextColor(getResources().getColor(R.color.fav_btn_done_text_color));
            }
        }

        final LinearLayout favoInfo = (LinearLayout) findViewById(R.id.favo_info);
        final TextView favoInfoText = (TextView) findViewById(R.id.favo_info_text);

        int favoCount = feedback.getFeedbackCount();

        // With 0 favourites the row is hidden. Otherwise it shows the first member's name, plus
        // favo_text formatted with the remaining count. For a count of 3 with first member "A",
        // the row reads "A" followed by favo_text with 2; for a count of 1 it reads just "A".
        if (favoCount == 0) {
            favoInfo.setVisibility(View.GONE);
        } else {
            ArrayList<MixiPerson> favoMember = feedback.getFeedbackMembers();
            String favoMemberText = "";
            // A missing or empty member list leaves the name empty, but the count text is still
            // appended.
            if (favoMember != null && favoMember.size() > 0) {
                favoMemberText = favoMember.get(0).getDisplayName();
            }
            String favoText2 = favoMemberText;

            if (favoCount > 1) {
                favoText2 = new StringBuilder(favoMemberText)
                        .append(getString(R.string.favo_text, Integer.valueOf(favoCount - 1))).toString();
            }

            favoInfo.setVisibility(View.VISIBLE);
            favoInfoText.setText(favoText2);
        }
        // Stored after the views are updated, for getFeedbackCount.
        feedbackCount = favoCount;
    }

    /**
     * Package-private accessors for code in the same package.
     */
    int getFeedbackCount() {
        return feedbackCount;
    }

    boolean isSelfProfile() {
        return selfProfile;
    }

    // 縦方向のフリック量が閾値を超えたら画面を閉じる
    private boolean closeOnVerticalFling(MotionEvent start, MotionEvent end) {
        // The max of the two differences is the absolute vertical distance. For a start at y 100,
        // an end at y 400 and a threshold of 200, the distance is 300, so the activity finishes.
        // Horizontal movement is ignored.
        if (Math.max(start.getY() - end.getY(), end.getY() - start.getY()) > flingThreshold) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * image must be non-null here; the menu handler guarantees this before showing the dialog.
     */
    private void deleteImage() {
        DeleteImageTask task = new DeleteImageTask();
        task.execute(new String[] {image.getId()});
    }

    private void openFavoriteList() {
        Intent intent = new Intent(this, FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.PROFILE_IMAGE);
        intent.putExtra("targetEntity", feedback);
        startActivity(intent);
    }

    /**
     * Sends the current can-feedback flag and entry id to a fresh AsyncRequestFeedbackLoader. The
     * result arrives in canFeedbackCallbacks. Without feedback, nothing is sent.
     */
    private void requestFeedback() {
        MixiProfileImageFeedback feedback = this.feedback;
        if (feedback != null) {
            int imageEntryId = feedback.getImageEntryId();
            boolean canFeedback = feedback.getCanFeedback();
            Bundle args = new Bundle();
            args.putInt("imageEntryId", imageEntryId);
            args.putBoolean("canFeedback", canFeedback);
            LoaderManager.getInstance(this).restartLoader(R.id.C_LOADER_REQUEST_FEEDBACK, args, canFeedbackCallbacks);
        }
    }

    /**
     * メッセージ上部もしくは画像をクリック(タッチ)時の挙動
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the fling detector before normal dispatch. Its return value is
        // ignored, so PhotoView still gets the events for zoom and tap.
        if (flingDetector != null) {
            flingDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        final View toolbar = findViewById(R.id.toolbar);
        final View titleLayout = findViewById(R.id.message_layout);
        // The current toolbar visibility decides the direction: visible means fade out, hidden
        // means fade in. In each branch the inner condition includes that same visibility test, so
        // a new animation always starts.
        final boolean isToolbarVisible = toolbar.getVisibility() == View.VISIBLE;
        if (isToolbarVisible) {
            if (fadeAnimation == null || fadeAnimation.hasEnded() || toolbar.getVisibility() == View.VISIBLE) {
                fadeAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                // One Animation instance runs on both views, so they fade together. Its listener
                // is given the views it acts on when the animation events fire.
                fadeAnimation.setAnimationListener(new HideViewsAnimationListener(toolbar, titleLayout));
                toolbar.startAnimation(fadeAnimation);
                titleLayout.startAnimation(fadeAnimation);
            }
        } else {
            if (fadeAnimation == null || fadeAnimation.hasEnded() || toolbar.getVisibility() != View.VISIBLE) {
                // Fading in also hands the feedback area and the favourite-info row to the
                // listener, together with the toolbar and the message layout.
                final View feedbackArea = findViewById(R.id.feedback_area);
                final View favoInfo = findViewById(R.id.favo_info);
                fadeAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                fadeAnimation.setAnimationListener(
                        new ShowViewsAnimationListener(this, toolbar, feedbackArea, favoInfo, titleLayout));
                toolbar.startAnimation(fadeAnimation);
                titleLayout.startAnimation(fadeAnimation);
            }
        }
    }

    /**
     * Parameters for FeedbackTask. privacy holds the raw string, and getPrivacy maps only
     * "everyone" and "friends" to the API enum; any other value, including null, gives null.
     */
    private static class FeedbackRequest {

        private String imageId;
        private boolean canFeedback;
        private String privacy;

        public final MixiProfileImageApiClient.Privacy getPrivacy() {
            if ("everyone".equals(privacy)) {
                return MixiProfileImageApiClient.Privacy.everyone;
            } else if ("friends".equals(privacy)) {
                return MixiProfileImageApiClient.Privacy.friends;
            }
            return null;
        }

    }

    /**
     * Deletes the image whose id is passed as the only argument and returns a Boolean that
     * onPostExecute reads.
     */
    private final class DeleteImageTask extends AsyncTaskV2 {

        @Override
        protected final void onPreExecute() {
            showProgressDialog(R.string.profile_image_delete_progress_dialog_message);
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            String imageId = (String) args[0];
            // An empty or null id returns false without creating a client.
            if (TextUtils.isEmpty(imageId)) {
                return false;
            }
            MixiProfileImageApiClient profileImageApiClient = null;
            try {
                profileImageApiClient =
                        MixiProfileImageApiClient.createFromContext(getApplicationContext());
                // Cancellation is checked only after the client is created; a cancelled task
                // returns false and the finally block still closes the client.
                if (isCancelled()) {
                    return false;
                } else {
                    profileImageApiClient.deleteImage(imageId);
                    return true;
                }
            } catch (MixiApiAccountNotFoundException e) {
            } catch (MixiApiServerException e) {
                Log.e("ProfileImageViewerActivity", "server error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e("ProfileImageViewerActivity", "invalid refresh token: ", e);
            } catch (MixiApiResponseException e) {
                Log.e("ProfileImageViewerActivity", "response error: ", e);
            } catch (MixiApiNetworkException e) {
                Log.e("ProfileImageViewerActivity", "network error: ", e);
            } finally {
                IoUtils.closeQuietly(profileImageApiClient);
            }
            return false;
        }

        @Override
        protected final void onPostExecute(Object result) {
            dismissProgressDialog();
            // The Boolean cast relies on doInBackground returning only true or false. On success
            // the activity returns result code 2 and closes; on failure it stays open with a
            // toast.
            boolean success = (Boolean) result;
            if (success) {
                setResult(2);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.profile_image_delete_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * マイミク可視変更UI表示しているダイアログでOKがクリックされた後に行う処理
     */
    private void updatePrivacy() {
        // Sends a request only when the chosen option differs from the current setting. An
        // everyone image with choice 0, or a friends-only image with choice 1, sends nothing; an
        // everyone image with choice 1 sends "friends".
        if ((!image.isEveryone() || privacyChoice != 0) && (!image.isFriendsOnly() || privacyChoice != 1)) {
            FeedbackRequest request = new FeedbackRequest();
            request.imageId = image.getId();
            // canFeedback false makes FeedbackTask send the chosen privacy with false as the third
            // argument.
            request.canFeedback = false;
            if (privacyChoice == 0) {
                request.privacy = "everyone";
            } else if (privacyChoice == 1) {
                request.privacy = "friends";
            }
            FeedbackTask task = new FeedbackTask();
            task.execute(new FeedbackRequest[] {request});
        }
    }

    /**
     * Calls setImagePrivacy and returns its String response, or null when nothing was sent or the
     * call failed; onPostExecute treats any non-null string as success.
     */
    private final class FeedbackTask extends AsyncTaskV2 {

        @Override
        protected final void onPreExecute() {
            showProgressDialog(R.string.profile_image_update_progress_dialog_message);
        }

        @Override
        protected final Object doInBackground(Object[] params) {

            FeedbackRequest request = (FeedbackRequest) params[0];
            if (request != null) {
                String imageId = request.imageId;
                MixiProfileImageApiClient.Privacy privacy = request.getPrivacy();
                boolean canFeedback = request.canFeedback;
                if (!TextUtils.isEmpty(imageId)) {
                    MixiProfileImageApiClient profileImageApiClient = null;
                    try {
                        profileImageApiClient =
                                MixiProfileImageApiClient.createFromContext(getApplicationContext());
                        // When cancelled, or when canFeedback is false and privacy is null, no
                        // request is made and the method reaches the final return null.
                        if (isCancelled()) {

                        } else if (canFeedback) {
                            if (privacy == null) {
                                return profileImageApiClient.setImagePrivacy(imageId, null,
                                        true);
                            }
                            return profileImageApiClient.setImagePrivacy(imageId, privacy,
                                    true);

                        } else if (privacy == null) {
                        } else {
                            return profileImageApiClient.setImagePrivacy(imageId, privacy, false);
                        }
                    } catch (MixiApiAccountNotFoundException e) {
                    } catch (MixiApiNetworkException | MixiApiServerException e) {
                        Log.e("ProfileImageViewerActivity", "server error: ", e);
                    } catch (MixiApiInvalidRefreshTokenException e) {
                        Log.e("ProfileImageViewerActivity", "invalid refresh token: ", e);
                    } catch (MixiApiResponseException e) {
                        Log.e("ProfileImageViewerActivity", "response error: ", e);
                    } catch (MixiApiRequestException e) {
                        Log.e("ProfileImageViewerActivity", "request error: ", e);
                    } catch (MixiApiServerEntityConflictException e) {
                        Log.e("ProfileImageViewerActivity", "server entity conflict error: ", e);
                    } finally {
                        IoUtils.closeQuietly(profileImageApiClient);
                    }
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            dismissProgressDialog();

            // A non-null response gives result code 2 and closes the activity; null shows a
            // failure toast and keeps it open.
            String json = (String) result;
            if (json != null) {
                setResult(2);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.profile_image_update_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * feedbackのloaderを読み込みつつ、favoBtnがクリックされたらfvリクエスト
     */
    private final LoaderManager.LoaderCallbacks<Boolean> canFeedbackCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            if (args == null) throw new IllegalArgumentException("args must be non-null");
            int imageEntryId = args.getInt("imageEntryId");
            boolean canFeedback = args.getBoolean("canFeedback");
            return new AsyncRequestFeedbackLoader(
                    getApplicationContext(), canFeedback, imageEntryId);
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // A true result sets result code 2 so the caller sees a change. Null or false sets
            // nothing.
            if (data != null) {
                if (data) {
                    setResult(2);
                }
            }
            // Whatever the outcome, the feedback loader restarts with the current feedback so the
            // favourite views reflect the server.
            startFeedbackLoader(feedback);
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
            // Do nothing.
        }

    };

    @Override
    public final void onLoadFailed(ImageView arg0) {
        // The error view is looked up by id and left alone if the layout has none.
        TextView textView = (TextView) findViewById(R.id.error);
        if (textView != null) {
            textView.setText(R.string.error_profile_image_error);
        }
    }

    @Override
    public final void onLoadSuccess(ImageView view) {
        // Hides the progress indicator once the image is shown.
        View progressView = findViewById(R.id.progress);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * A null result shows a long toast. The activity closes only when the helper has no cached
     * image, so an image already on screen stays visible. Otherwise this binds and loads like
     * onCreate, and the owner's menu is rebuilt now that isPrimary can be checked.
     */
    public final void showProfileImage(MixiFeedbackableProfileImage profileImage) {
        if (profileImage == null) {
            Toast.makeText(getApplicationContext(), R.string.error_failed_to_get_profile_image, Toast.LENGTH_LONG).show();
            if (mFeedProfileImageManager.getImage() == null) {
                finish();
            }
            return;
        }
        this.bindImage(profileImage.getProfileImage());
        if (this.image != null) {
            loadImage();
        }
        this.bindFeedback(profileImage.getFeedback());
        if (selfProfile) {
            supportInvalidateOptionsMenu();
        }
    }

    @SuppressLint("GestureBackNavigation")
    public final void showProgressDialog(int messageId) {
        // The dialog cannot be cancelled by touch, so it stays until a task's onPostExecute or
        // onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCancelable(false);

        // On API 33 and later the back gesture goes through OnBackInvokedDispatcher, so an empty
        // callback absorbs it. Older versions consume the back key in a key listener that returns
        // true for KEYCODE_BACK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            progressDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, (OnBackInvokedCallback) () -> {
            });
        } else {
            //モーダル表示させる(戻りボタンは消す)
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // The field is cleared only when the dialog was showing; a dialog that is not showing
        // keeps its reference until the next showProgressDialog call.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
