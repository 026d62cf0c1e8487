/*
 * Routes an incoming intent to the matching screen and then finishes; the intent may be an app
 * shortcut, a custom link or content shared from another app. This activity shows only a blank
 * frame and possibly a chooser dialog. onCreate requires a logged-in session, then tries
 * shortcuts, then the data URI host. Last, it classifies shared streams or text into a mode that
 * either launches a screen directly or shows IntentRedirectorDialogFragment. The dialog calls back
 * through DialogHost: getShareTargetItems supplies the labels, getDialogClickListener maps the
 * tapped index to one of the static start methods, and each launch goes through launchAndFinish.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import collection.ValueCollection;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.IntentRedirectorDialogFragment.DialogType;
import jp.oblato.android.app.check.fetcher.UrlCheckPreviewFetcherActivity;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.AppShortcutsUtils;
import jp.oblato.android.util.ImageUtil;
import app.url.UriUtils;
import app.urls.AllowedUrls;
import app.urls.UrlHosts;

/**
 * 外部アプリから共有されたIntentを内容に応じて各画面に振り分けます.
 *
 */
public class IntentRedirector extends jp.oblato.android.common.BaseActivity implements IntentRedirectorDialogFragment.DialogHost {

    private static final String TAG = "IntentRedirector";

    /**
     * The intent this activity was started with, kept so that the dialog click handlers, which run
     * later, can forward it with its data and extras.
     */
    private Intent originalIntent;

    /**
     * Target classes indexed by dialog item position for the single-photo chooser. Only
     * getShareTargetItems(false) fills it, so it stays null until that call has run.
     */
    private ArrayList<Class<? extends Activity>> dialogTargetActivities;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Handler for the multiple-photo chooser: item 0 opens the compose screen on the diary page,
     * and any other index opens it on the photo page.
     */
    public static void startComposeByType(IntentRedirector intentRedirector, int which) {
        final int composeType;
        if (which == 0) {
            composeType = ComposeViewPagerIdentifier.DIARY.getPosition();
        } else {
            composeType = ComposeViewPagerIdentifier.PHOTO.getPosition();
        }
        intentRedirector.launchAndFinish(intentRedirector.originalIntent, ComposeActivity.class, composeType);
    }

    /**
     * Looks up which in the list built by getShareTargetItems(false) and also passes which itself
     * as the compose position. For example, item 3 opens ProfileImageUploadActivity, and items 0
     * to 2 open ComposeActivity.
     */
    public static void startDialogTargetActivity(IntentRedirector intentRedirector, int which) {
        intentRedirector.launchAndFinish(intentRedirector.originalIntent, intentRedirector.dialogTargetActivities.get(which), which);
    }

    /**
     * Item positions follow share_text_dialog_contents_array, which the dialog shows for this
     * type: 0 opens the voice compose page, 1 the diary compose page, and 2 message compose with
     * no page (-1).
     */
    public static void startTextSendTarget(IntentRedirector intentRedirector, int which) {
        switch (which) {
            case 0:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, ComposeActivity.class,
                        ComposeViewPagerIdentifier.VOICE.getPosition());
                break;
            case 1:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, ComposeActivity.class,
                        ComposeViewPagerIdentifier.DIARY.getPosition());
                break;
            case 2:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, MessageComposeActivity.class, -1);
                break;
            default:
                Log.e(TAG, "Unknown dialog item");
                break;
        }
    }

    /**
     * Same mapping as startTextSendTarget, plus item 3, which opens the URL preview fetcher; the
     * order follows share_url_dialog_contents_array.
     */
    public static void startUrlSendTarget(IntentRedirector intentRedirector, int which) {
        switch (which) {
            case 0:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, ComposeActivity.class,
                        ComposeViewPagerIdentifier.VOICE.getPosition());
                break;
            case 1:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, ComposeActivity.class,
                        ComposeViewPagerIdentifier.DIARY.getPosition());
                break;
            case 2:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, MessageComposeActivity.class, -1);
                break;
            case 3:
                intentRedirector.launchAndFinish(intentRedirector.originalIntent, UrlCheckPreviewFetcherActivity.class, -1);
                break;
            default:
                Log.e(TAG, "Unknown dialog item");
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout v = new FrameLayout(this);
        this.setContentView(v);

        originalIntent = getIntent();

        /*
         * ログイン済みかどうか調べ、Accountがなければリフレッシュ認証を行う.
         */
        final MixiSession session = (MixiSession) getApplication();
        // Nothing below runs without a session. Success recreates the activity so that onCreate
        // starts over with a session; failure just closes it.
        if (!session.isLoggedIn()) {
            AccountAuthHelper.refreshAuthentication(this, new AccountAuthHelper.AuthCallback() {
                @Override
                public final void onSuccess() {
                    IntentRedirector.this.recreate();
                }

                @Override
                public final void onFailure() {
                    IntentRedirector.this.finish();
                }
            });
            return;
        }

        // A handled shortcut ends the flow here; otherwise routing falls through to the data URI
        // and then to share classification.
        if (AppShortcutsUtils.handleShortcutIntent(this, originalIntent, mAnalysisHelper)) {
            finish();
            return;
        }

        // Each custom-link host below builds a new intent instead of reusing the original, so only
        // the listed parameters reach the target. Any other host falls through to share handling.
        Uri uri = originalIntent.getData();
        if (uri != null) {
            final String host = uri.getHost();
            if ("photo-post".equals(host)) {
                final Intent intent = new Intent();
                final List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    // For example, a photo-post link with path /123 passes albumId "123"; a link
                    // with no path sends no album id.
                    final String albumId = pathSegments.get(0);
                    intent.putExtra("albumId", albumId);
                }

                // テキストがあれば渡す。
                String subject = uri.getQueryParameter("comment");
                if (subject != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }

                intent.putExtra("destinationIsPhoto", true);
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", TAG);
                launchAndFinish(intent, ComposeActivity.class, ComposeViewPagerIdentifier.PHOTO.getPosition());
                return;
            } else if ("diary-post".equals(host)) {
                final Intent intent = new Intent();
                // subject takes precedence over title. An empty subject falls back to title, and
                // if both are empty no subject extra is set.
                String title = uri.getQueryParameter("subject");
                if (TextUtils.isEmpty(title)) {
                    title = uri.getQueryParameter("title");
                }
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                String body = uri.getQueryParameter("body");
                // Only null is filtered here, so an empty body parameter is still passed on as
                // empty text.
                if (body != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                }
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", TAG);
                launchAndFinish(intent, ComposeActivity.class, ComposeViewPagerIdentifier.DIARY.getPosition());
                return;
            } else if ("people-lookup".equals(host)) {
                final Intent intent = new Intent();
                final List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    final String path = pathSegments.get(0);
                    // Only a first path segment of address-book selects tab position 1; any other
                    // path opens the friend list on its default tab.
                    if ("address-book".equals(path)) {
                        intent.putExtra("jp.oblato.android.app.friendlist.FriendListActivity2.EXTRA_INITIAL_TAB_POSITION",
                                1);
                    }
                }
                intent.setAction("android.intent.action.SEND");
                launchAndFinish(intent, FriendListActivity.class, -1);
                return;
            } else if ("home-view".equals(host)) {
                final Intent intent = new Intent();
                final List<String> pathSegments = uri.getPathSegments();
                // Handles both a null and an empty segment list before reading the first segment.
                String path = pathSegments == null || pathSegments.isEmpty() ? null : pathSegments.get(0);
                if (path != null) {
                    if (path.equals("swipe-jack")) {
                        intent.putExtra("_pager_target", 0);
                    }
                }

                launchAndFinish(intent, HomeActivity.class, -1);
                return;
            }
        }

        // Mode codes used by the switch below: 0 unrecognized, 1 single image, 2 plain text, 3 two
        // or three streams, 4 four or more streams, 5 external URL.
        int mode = 0;
        if (originalIntent == null) {
            finish();
        } else {
            final List<Uri> uriList = originalIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            // The stream count is checked before the MIME type, so 5 shared URIs give mode 4 and 2
            // give mode 3 whatever the type. A list of 0 or 1 falls through to the single-item
            // checks.
            if (uriList != null && uriList.size() > 3) {
                mode = 4;
            } else if (uriList != null && uriList.size() > 1) {
                mode = 3;
            } else {

                // 複数選択時と1つだけの場合の分離
                final String type = originalIntent.getType();
                if (type != null && ImageUtil.isImageMimeType(type)) {
                    mode = 1;
                } else if (type != null && type.startsWith("text/")) {
                    String text = originalIntent.getStringExtra(Intent.EXTRA_TEXT);
                    mode = classifySharedText(text);
                } else {
                    // With no image or text type, the item is taken from the intent data or else
                    // the single EXTRA_STREAM; a URI that is not an image leaves mode 0.
                    uri = originalIntent.getData();
                    if (uri == null) {
                        uri = originalIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }

                    if (uri == null) {
                        // 本文テキスト自体が渡された場合
                        if (originalIntent.hasExtra(Intent.EXTRA_TEXT)) {
                            String text = originalIntent.getStringExtra(Intent.EXTRA_TEXT);
                            mode = classifySharedText(text);
                        }
                    } else if (ImageUtil.isImageUri(getContentResolver(), uri)) {
                        mode = 1;
                    }
                }
            }
        }

        switch (mode) {
            case 1:
                showRedirectDialog(DialogType.DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET);
                break;
            case 2:
                showRedirectDialog(DialogType.DIALOG_CHOOSE_TEXT_SEND_TARGET);
                break;
            case 3:
                showRedirectDialog(DialogType.DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET_MULTIPLE);
                break;
            case 4:
                // 4つ以上の選択。 写真投稿のみに送信。
                launchAndFinish(originalIntent, ComposeActivity.class, ComposeViewPagerIdentifier.PHOTO.getPosition());
                break;
            case 5:
                showRedirectDialog(DialogType.DIALOG_CHOOSE_URL_SEND_TARGET);
                break;
            // Mode 0 ends with a toast and no redirect; this covers a null intent and any item
            // that matched none of the checks.
            default:
                Toast.makeText(this, R.string.share_item_unexpected_format, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    /**
     * 共有されたテキストの種類を判定する。
     *
     * @param text テキスト
     * @return URLでない場合、またはmixi.jp(ニュースを除く)のURLの場合は2、それ以外のURLの場合は5
     */
    private static int classifySharedText(String text) {
        if (!URLUtil.isHttpUrl(text) && !URLUtil.isHttpsUrl(text)) {
            return 2;
        }
        final Uri uri = Uri.parse(text);

        final ValueCollection<Pattern> patterns = AllowedUrls.ALLOWED_PATTERNS;
        // The null-host check runs first, so hostEndsWith is only reached for URLs that have a
        // host. Links on oblato.jp, other than those on the news host, stay plain text instead of
        // being offered as URL shares.
        if (uri.getHost() != null && UriUtils.hostEndsWith(uri, "oblato.jp")
                && !UriUtils.hostEndsWith(uri, UrlHosts.NEWS_HOST)) {
            return 2;
        }
        return 5;
    }

    // 外部アプリ共有時
    private void showRedirectDialog(final DialogType type) {
        final FragmentManager manager = getSupportFragmentManager();
        // The tag checked here must equal the tag passed to show below for the duplicate check to
        // work.
        if (manager.findFragmentByTag("IntentRedirectorDialogFragment") instanceof IntentRedirectorDialogFragment) {
            // すでに表示されている。 Activityが復活した場合に、まだ表示されている可能性あり。
            // 二重表示の必要なし。
            return;
        }
        final IntentRedirectorDialogFragment dialog = new IntentRedirectorDialogFragment();
        final Bundle args = new Bundle();
        // The type is passed by enum name and read back with DialogType.valueOf, so the constant
        // names act as the argument format.
        args.putString("type", type.name());
        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "IntentRedirectorDialogFragment");
    }

    @Override
    public final DialogInterface.OnClickListener getDialogClickListener(DialogType type) {
        final DialogInterface.OnClickListener listener;
        switch (type) {
        case DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET: {
            // which is the tapped item index, passed unchanged to the static handler.
            listener = (dialog, which) -> startDialogTargetActivity(this, which);
        }
        break;
        case DIALOG_CHOOSE_TEXT_SEND_TARGET: {
            listener = (dialog, which) -> startTextSendTarget(this, which);
        }
        break;
        case DIALOG_CHOOSE_URL_SEND_TARGET: {
            listener = (dialog, which) -> startUrlSendTarget(this, which);
        }
        break;
        case DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET_MULTIPLE: {
            listener = (dialog, which) -> startComposeByType(this, which);
        }
        break;
        default: {
            Log.e(TAG, "Unknown Dialog type");
            listener = null;
        }
        break;
        }
        return listener;
    }

    /**
     * Retargets the given intent in place, so when it is the original intent its data, type and
     * extras carry over. Callers pass -1 as the position for targets without a compose page.
     * FORWARD_RESULT hands this activity's reply target to the new activity, so a caller waiting
     * for a result gets it from the target. finish removes the redirector from the back stack.
     */
    protected final void launchAndFinish(Intent intent, Class<? extends Activity> activityClass, int composePosition) {
        intent.setClass(this, activityClass);
        intent.putExtra("targetComposeFragmentPosition", composePosition);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public final CharSequence[] getShareTargetItems(boolean multiplePhotos) {
        final CharSequence[] tempList;
        if (multiplePhotos) {
            tempList = getResources().getTextArray(R.array.share_dialog_targets_array_multi_photo);
        } else {
            // The class list is rebuilt on every single-photo call in the same order as
            // share_dialog_targets_array_text, so item i launches entry i. The multiple-photo
            // branch leaves the list untouched.
            dialogTargetActivities = new ArrayList<>();
            tempList = getResources().getTextArray(R.array.share_dialog_targets_array_text);
            dialogTargetActivities.add(ComposeActivity.class);
            dialogTargetActivities.add(ComposeActivity.class);
            dialogTargetActivities.add(ComposeActivity.class);
            dialogTargetActivities.add(ProfileImageUploadActivity.class);
        }

        // Returns a new array holding the same labels rather than the resource array itself.
        return new ArrayList<>(Arrays.asList(tempList)).toArray(new CharSequence[0]);
    }

    @Override
    public final void cancel() {
        // Reached when the chooser is cancelled; the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }
}
