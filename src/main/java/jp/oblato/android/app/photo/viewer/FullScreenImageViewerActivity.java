/*
 * Full-screen photo viewer that pages through a list of image URLs, one ImagePageFragment per
 * page, and saves or shares the image on the current page. The URLs arrive in the launch Intent,
 * and the pager's current item is the index every save and share action uses. Saving passes
 * through a confirm dialog, onConfirm's permission check and saveImageToStorage. That method picks
 * a MediaStore Uri or a File and queues a SaveImageDialogFragment on lifecycleHelper. Tapping the
 * image toggles the top and bottom bars with fades, and the bars are hidden on every onStart.
 */
package jp.oblato.android.app.photo.viewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.photo.dialog.ConfirmDialogFragment;
import app.photo.dialog.SaveImageDialogFragment;
import app.photo.dialog.ShareImageDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.ui.StatefulFragmentPagerAdapter;
import jp.oblato.android.common.utils.PermissionUtils;
import jp.oblato.android.util.ImageUtil;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.media.ThumbnailProvider;

import mainthread.queue.QueuedMainHandler;


import app.url.UriUtils;

/**
 * 画像をフルサイズで表示する画面
 */
public class FullScreenImageViewerActivity extends BaseActivity implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener, ConfirmDialogFragment.ResultListener, ViewPager.OnPageChangeListener  {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Holds queued tasks such as showing the download dialog. It is paused in onPause, resumed in
     * onResumeFragments and has its pending tasks cleared in onDestroy.
     */
    private final QueuedMainHandler lifecycleHelper = new QueuedMainHandler();

    private MixiSession session;
    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * 画像URLs
     */
    private ArrayList<String> imageUrls;

    /**
     * Download ボタン
     */
    private ImageButton saveButton;

    /**
     * Share ボタン
     */
    private ImageButton shareButton;

    /**
     * 実行中のフェードアニメーション
     */
    private Animation fadeAnimation;

    /**
     * 表示画面実体
     */
    private FullScreenImageViewPager viewPager;

    /**
     * 表示画面アダプタ
     */
    private StatefulFragmentPagerAdapter pagerAdapter;

    private Handler handler;

    /**
     * Read from the Intent only when isLaunchedFromMessageTimeline is present, so it may stay
     * null. Used as a query parameter of the spam report menu item.
     */
    private String messageId;

    private String threadId;

    /**
     * Taken from the Intent. It decides whether onCreateOptionsMenu inflates the message menu.
     */
    private boolean launchedFromMessageTimeline;


    /**
     * メディア一覧から起動用Intentを作成する
     *
     */
    public static <T extends ThumbnailProvider> Intent createIntentForItems(final Context context, final List<T> items, int defaultSelection) {

            // MediaListHolder is abstract, so an empty anonymous subclass wraps the items. Each
            // item gives its preview URL in list order; for example, three items give three URLs,
            // and defaultSelection 1 opens the second.
            return createIntent(context,
                    MediaListHolder.extractPreviewUrls(new MediaListHolder<T>(items) {
                    }),
                    defaultSelection
            );
    }

    /**
     * Stores the URLs under image_urls and the start page under defaultSelection, the keys
     * onCreate reads. onCreate uses 0 when defaultSelection is absent.
     */
    public static Intent createIntent(Context context, ArrayList<String> imageUrls, int defaultSelection) {
        final Intent intent = new Intent(context, FullScreenImageViewerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("defaultSelection", defaultSelection);
        return intent;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * ImagePageFragment compares this index with its own position before refreshing the buttons.
     */
    public final int getCurrentPosition() {
        return this.viewPager.getCurrentItem();
    }

    public final void refreshPageControls(final int position) {
        // Only fragments the adapter has already created can be asked. When the list is shorter
        // than position + 1, the buttons keep their current visibility.
        if (this.pagerAdapter.getFragments().size() > position) {
            ((ImagePageFragment) this.pagerAdapter.getFragments().get(position)).updateButtonVisibility(this.saveButton, this.shareButton);
        }
    }

    @Override
    public final void onPageSelected(final int position) {
        // Runs on each page change, so save and share reflect whether the newly shown image has
        // loaded.
        this.refreshPageControls(position);
    }


    @Override
    @SuppressLint("NewApi")
    public final void onConfirm() {
        // Runs once saving is confirmed. The permissions asked for depend on the SDK level:
        // READ_MEDIA_IMAGES from 33, READ_EXTERNAL_STORAGE from 29, and both write and read
        // storage below 29, where the image is written to a File path.
        String[] permissionList = null;
        if (Build.VERSION.SDK_INT >= 33) {
            permissionList = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= 29) {
            permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        if (PermissionUtils.hasPermissions(this, permissionList)) {
            this.saveImageToStorage();
        } else {
            // Request code 1 is the value onRequestPermissionsResult matches before it continues
            // the save.
            this.requestPermissions(permissionList, 1);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as a cancelled request yields, is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            // Saving is posted to a new Handler rather than called inline, so it runs after this
            // callback returns.
            if (PermissionUtils.allGranted(grantResults)) {
                (new Handler()).post(this::saveImageToStorage);
            } else if (this.shouldShowRequestPermissionRationale(permissions[0])) {
                // While a rationale would still be shown, the user has only declined this time, so
                // a save error toast appears. Otherwise, as after choosing not to be asked again,
                // the app settings dialog is posted.
                Toast.makeText(this, R.string.pelvetra_fullscreen_viewer_photo_save_error, Toast.LENGTH_SHORT).show();
            } else {
                (new Handler()).post(() -> PermissionUtils.showApplicationSettingsDialog(getSupportFragmentManager(), getString(R.string.permission_group_external_storage), true));
            }
        }
    }

    /**
     * Opens the download dialog for the current page's URL with a File target. destination_type
     * false makes the dialog use destination_path instead of destination_uri. Both dialog variants
     * use the tag DownloadImageDialogFragment, which saveImageToStorage checks.
     */
    public static void showDownloadToFileDialog(FullScreenImageViewerActivity activity, File file) {
        int currentPosition = activity.viewPager.getCurrentItem();
        String imageUrl = activity.imageUrls.get(currentPosition);
        final Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("destination_path", file.getAbsolutePath());
        bundle.putBoolean("destination_type", false);
        SaveImageDialogFragment dialog = new SaveImageDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "DownloadImageDialogFragment");
    }

    /**
     * Same as showDownloadToFileDialog, but the target is a MediaStore Uri under destination_uri,
     * with destination_type true.
     */
    public static void showDownloadToUriDialog(FullScreenImageViewerActivity activity, Uri uri) {
        int currentPosition = activity.viewPager.getCurrentItem();
        String imageUrl = activity.imageUrls.get(currentPosition);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putParcelable("destination_uri", uri);
        bundle.putBoolean("destination_type", true);
        SaveImageDialogFragment dialog = new SaveImageDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "DownloadImageDialogFragment");
    }


    public final void saveImageToStorage() {
        // Returns early while a download dialog is already showing, so a repeated confirm creates
        // no second target or dialog.
        if ((SaveImageDialogFragment) this.getSupportFragmentManager().findFragmentByTag("DownloadImageDialogFragment") != null) {
            return;
        }

        File destFile;
        // From API 29 the target is a new MediaStore row under Pictures/sns rather than a file
        // path, and destFile is not used on this branch.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = this.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The display name is the current URL's base file name plus .jpg; for example, a base
            // name of abc gives abc.jpg.
            String title = UriUtils.getBaseFileName(this.imageUrls.get(this.viewPager.getCurrentItem()));
            contentValues.put("_display_name", title + ".jpg");
            contentValues.put("mime_type", "image/jpg");
            contentValues.put("datetaken", new Date().getTime());
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "sns");

            // A null Uri means no row was created. After the single timestamped retry, a second
            // null falls through to the error toast and a Crashlytics record.
            Uri destUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (destUri == null) {
                // 同名ファイルで失敗した場合はタイムスタンプを付けて再試行する
                contentValues.put("_display_name", title + "_" + System.currentTimeMillis() + ".jpg");
                destUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }


            if (destUri != null) {
                final Uri saveUri = destUri;
                // The dialog is queued on lifecycleHelper rather than shown directly. saveUri is a
                // final copy because the lambda cannot capture the reassigned destUri.
                this.lifecycleHelper.enqueue(() -> showDownloadToUriDialog(this, saveUri), false);
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.pelvetra_fullscreen_viewer_photo_save_error, Toast.LENGTH_SHORT).show();
                Exception exception = new LogException("destUri is null.");
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        } else {
            // Below API 29 the image is written as a file in Pictures/sns under external storage.
            File saveDir = new File(Environment.getExternalStorageDirectory(), "" + Environment.DIRECTORY_PICTURES + File.separator + "sns");
            String imageUrl = this.imageUrls.get(this.viewPager.getCurrentItem());
            final String fileName = UriUtils.getBaseFileName(imageUrl);
            destFile = new File(saveDir, fileName + ".jpg");
            // mkdirs returns false when the folder already exists, so isDirectory is checked too.
            // destFile becomes null only when the folder is neither created nor already a
            // directory.
            boolean isSaved = saveDir.mkdirs() || saveDir.isDirectory();
            if (!isSaved) {
                destFile = null;
            } else if (destFile.exists()) {
                // Appends -2, -3 and so on until a name is free. For example, with abc.jpg and
                // abc-2.jpg present, the target becomes abc-3.jpg.
                int count = 2;
                while (destFile.exists()) {
                    destFile = new File(saveDir, fileName + "-" + count + ".jpg");
                    ++count;
                }
            }

            if (destFile != null) {
                final File saveFile = destFile;
                this.lifecycleHelper.enqueue(() -> showDownloadToFileDialog(this, saveFile), false);
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.pelvetra_fullscreen_viewer_photo_save_error, Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void hideControls() {
        // Visibility 0 is View.VISIBLE. A fade-out starts when no fade exists, the last one has
        // ended, or the bottom bar is visible. One Animation runs on both bars so they fade
        // together, and one FadeOutListener sets both GONE at the end.
        if (this.fadeAnimation == null || this.fadeAnimation.hasEnded() || this.findViewById(R.id.BottomMenuBar).getVisibility() == 0) {
            final View topBar = this.findViewById(R.id.TopMenuBar);
            final View bottomBar = this.findViewById(R.id.BottomMenuBar);
            this.fadeAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            this.fadeAnimation.setAnimationListener(new FadeOutListener(topBar, bottomBar));
            topBar.startAnimation(this.fadeAnimation);
            bottomBar.startAnimation(this.fadeAnimation);
        }
    }

    /**
     * タップ時に操作部の表示・非表示を切り替える
     */
    @Override
    public final void onViewTap(View view, float x, float y) {
        // The bottom bar's visibility stands for the state of both bars.
        if (this.findViewById(R.id.BottomMenuBar).getVisibility() == 0) {
            this.hideControls();
        } else {
            // The bar is not VISIBLE in this branch, so this test passes. The fade-in runs on both
            // bars, and FadeInListener makes them VISIBLE when it ends.
            if (this.fadeAnimation == null || this.fadeAnimation.hasEnded() || this.findViewById(R.id.BottomMenuBar).getVisibility() != 0) {
                final View footer = this.findViewById(R.id.TopMenuBar);
                final View appBar = this.findViewById(R.id.BottomMenuBar);
                this.fadeAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                this.fadeAnimation.setAnimationListener(new FadeInListener(footer, appBar));
                footer.startAnimation(this.fadeAnimation);
                appBar.startAnimation(this.fadeAnimation);
            }

        }
    }

    public void onCloseClick(final View view) {
        this.finish();
    }

    public void onSaveClick(final View view) {
        // The confirm dialog's tag, SaveImageDialogFragment, differs from the download dialog's
        // tag, so this check blocks only a second confirm dialog.
        if (this.getSupportFragmentManager().findFragmentByTag("SaveImageDialogFragment") == null) {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.show(this.getSupportFragmentManager(), "SaveImageDialogFragment");
        }
    }

    public void onShareClick(final View view) {
        // Skips when a share dialog is already open. A temp image file is made first; if that
        // fails, a share error toast appears and no dialog opens. The dialog receives the current
        // URL and the temp File as a Serializable.
        if ((ShareImageDialogFragment) this.getSupportFragmentManager().findFragmentByTag("ShareImageDialogFragment") == null) {
            File tempFile = ImageUtil.createTempImageFile(this);
            if (tempFile == null) {
                Toast.makeText(this, R.string.pelvetra_fullscreen_viewer_photo_share_error, Toast.LENGTH_SHORT).show();
                return;
            }

            String imageUrl = this.imageUrls.get(this.viewPager.getCurrentItem());
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", imageUrl);
            bundle.putSerializable("tempFile", tempFile);
            ShareImageDialogFragment dialog = new ShareImageDialogFragment();
            dialog.setArguments(bundle);
            dialog.show(this.getSupportFragmentManager(), "ShareImageDialogFragment");
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        // The bars are hidden each time the activity starts, so the viewer opens on the image
        // alone.
        this.hideControls();
    }

    /**
     * Builds one ImagePageFragment per URL. The fragment reads the imageUrl and position arguments
     * in onCreate and later compares position with getCurrentPosition.
     */
    private static final class ImagePagerAdapter extends StatefulFragmentPagerAdapter {
        private final List<String> imageUrls;

        public ImagePagerAdapter(final FragmentManager fragmentManager, final List<String> imageUrls) {
            super(fragmentManager);
            this.imageUrls = imageUrls;
        }

        @Override
        public final Fragment getItem(final int position) {
            final String imageUrl = this.imageUrls.get(position);
            final Bundle args = new Bundle();
            args.putString("imageUrl", imageUrl);
            args.putInt("position", position);
            final ImagePageFragment fragment = new ImagePageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            return this.imageUrls.size();
        }
    }

    /**
     * プレビューURL抽出用のメディア一覧ホルダ
     */
    public abstract static class MediaListHolder<T> {
        private final List<T> items;

        public MediaListHolder(List<T> items) {
            this.items = items;
        }

        /**
         * Raw types let any holder be passed, but each item is cast to ThumbnailProvider, so the
         * items must be of that type. The loop adds each preview URL in its update clause after
         * the cast, keeping list order.
         */
        static ArrayList extractPreviewUrls(MediaListHolder holder) {
            List<ThumbnailProvider> data = holder.items;
            ArrayList<String> previewUrls = new ArrayList(data.size());

            ThumbnailProvider item;
            for (Iterator itemIterator = data.iterator(); itemIterator.hasNext(); previewUrls.add(item.getPreviewUrl())) {
                item = (ThumbnailProvider) itemIterator.next();
            }

            return previewUrls;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fullscreen_photo_view);
        // The top bar is this Toolbar. It gets the viewer background and is set up by
        // mToolBarHelper, and any support action bar present is then hidden.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.TopMenuBar);
        if (toolbar != null) {
            toolbar.setBackgroundResource(R.color.image_viewer_toolbar_background);
        }

        this.mToolBarHelper.setupToolbar(toolbar, true, false);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        this.saveButton = this.findViewById(R.id.SaveButton);
        this.shareButton = this.findViewById(R.id.ShareButton);
        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.handler = this.handler;
        if (this.session == null) {
            this.session = (MixiSession) this.getApplication();
        }

        this.session = this.session;
        Intent intent = this.getIntent();
        // A list under image_urls is used first. Otherwise a single image_url becomes a one-item
        // list; with neither extra, the activity finishes and returns before the pager is built.
        if (intent.hasExtra("image_urls")) {
            this.imageUrls = intent.getStringArrayListExtra("image_urls");
        } else {
            if (!intent.hasExtra("image_url")) {
                this.finish();
                return;
            }

            this.imageUrls = new ArrayList<>(1);
            this.imageUrls.add(intent.getStringExtra("image_url"));
        }


        // messageId and threadId are read only when isLaunchedFromMessageTimeline is present.
        if (intent.hasExtra("isLaunchedFromMessageTimeline")) {
            launchedFromMessageTimeline = intent.getBooleanExtra("isLaunchedFromMessageTimeline", false);

            if (intent.hasExtra("messageId")) {
               messageId = intent.getStringExtra("messageId");
            }
            if (intent.hasExtra("threadId")) {
                threadId = intent.getStringExtra("threadId");
            }
        }

        this.viewPager = this.findViewById(R.id.view_pager);
        // The activity listens to page changes itself, so the buttons refresh on each selection.
        this.viewPager.addOnPageChangeListener(this);
        this.pagerAdapter = new ImagePagerAdapter(this.getSupportFragmentManager(), this.imageUrls);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.image_viewer_page_margin));
        // The start page from the Intent, or 0 when it is missing.
        int defaultSelection = intent.getIntExtra("defaultSelection", 0);
        this.viewPager.setCurrentItem(defaultSelection);
        final ImageButton share = this.findViewById(R.id.ShareButton);
        // Click handlers are bound in code, and a button missing from the layout is skipped.
        if (share != null) {
            share.setOnClickListener(this::onShareClick);
        }

        final ImageButton save = this.findViewById(R.id.SaveButton);
        if (save != null) {
            save.setOnClickListener(this::onSaveClick);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_report_spam_message) {
            // Opens the spam report page with the Intent's message and thread ids as query
            // parameters and the box fixed to inbox.
            final Uri uri = Uri.parse("https://sns.example/spam_message.pl").buildUpon().appendQueryParameter("message_id", this.messageId).appendQueryParameter("box", "inbox").appendQueryParameter("thread_id", this.threadId).build();
            LinkOpener.openUrlFrom(this, uri, null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The message menu appears only when launched from the message timeline. Returning true
        // lets the menu show either way.
        if (this.launchedFromMessageTimeline) {
            this.getMenuInflater().inflate(R.menu.image_viewer_message_menu, menu);
        }

        return true;
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // lifecycleHelper is resumed here, after the fragments have resumed, rather than in
        // onResume.
        this.lifecycleHelper.resume();
    }

    @Override
    protected final void onPause() {
        // lifecycleHelper is paused before the superclass pause runs.
        this.lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Pending tasks are dropped, so none runs against this destroyed activity.
        this.lifecycleHelper.clearPending();
        super.onDestroy();
    }

}
