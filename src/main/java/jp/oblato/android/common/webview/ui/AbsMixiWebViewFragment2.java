/*
 * Exposes native app features to pages in a WebView: methods tagged with bridge names are called
 * from page JavaScript and either open app screens, delegate to injected bridge helpers, or finish
 * the host activity with a result. Once the base fragment creates the WebView, JavaScript is
 * enabled and a "BridgeApp" interface is attached. The comment and picture-select helpers are
 * built in onActivityCreated and are handed the same pendingCallbacks map, both when a request
 * starts and when its result arrives in onActivityResult. Text-form results go back to the page by
 * loading a javascript: URL.
 */
package jp.oblato.android.common.webview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;

import annotations.BridgeMethod;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.common.webview.BridgeAppJSInterface;
import jp.oblato.android.common.webview.bridges.CommunityBbsCommentBridge;
import jp.oblato.android.common.webview.bridges.DeviceInfoBridge;
import jp.oblato.android.common.webview.bridges.PersonProfileBridge;
import jp.oblato.android.common.webview.bridges.PictureSelectResultHandler;
import jp.oblato.android.common.webview.bridges.ShortcutCreator;
import jp.oblato.android.common.webview.bridges.VoicePostformBridge;
import jp.oblato.android.common.webview.entity.device.AlbumEditReloadParams;
import jp.oblato.android.common.webview.entity.device.AlbumOpenParams;
import jp.oblato.android.common.webview.entity.device.ApplicationInfoResult;
import jp.oblato.android.common.webview.entity.device.CommunityBbsCommentParams;
import jp.oblato.android.common.webview.entity.device.CommunityBbsImageExpandParams;
import jp.oblato.android.common.webview.entity.device.ModalBrowserOpenParams;
import jp.oblato.android.common.webview.entity.device.PersonProfileEditParams;
import jp.oblato.android.common.webview.entity.device.PersonProfileParams;
import jp.oblato.android.common.webview.entity.device.VoicePostformShowParams;
import jp.oblato.android.common.webview.entity.device.WebViewShortcutParams;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;

import org.json.JSONException;
import org.json.JSONObject;

import fensator.webview.Callback;
import fensator.webview.entity.device.FormPictureSelectParams;
import fensator.webview.entity.device.FormPictureSelectResult;
import fensator.webview.entity.device.NetBrowserOpenParams;
import fensator.webview.entity.device.NetHttpSendResult;

public abstract class AbsMixiWebViewFragment2 extends fensator.webview.AbsWebViewBridgeFragment {
    @Inject
    private PersonProfileBridge mPersonProfileBridge;
    @Inject
    private VoicePostformBridge mPostformShowBridge;
    @Inject
    private DeviceInfoBridge mApplicationInfoBridge;
    @Inject
    private ShortcutCreator mWebViewShortcutBridge;

    private CommunityBbsCommentBridge commentBridge;
    private PictureSelectResultHandler pictureSelectBridge;

    /**
     * Owned by this fragment rather than by either helper; the same map is passed to commentBridge
     * on each comment request and to pictureSelectBridge on each picker result.
     */
    private final HashMap pendingCallbacks = new HashMap<>();

    @Override
    protected void onWebViewBridgeCreated() {
        // super runs first so getWebViewBridge() returns the created view; settings are applied
        // before the JavaScript interface is added, and subclasses that override
        // configureWebSettings take effect here.
        super.onWebViewBridgeCreated();
        configureWebSettings(getWebViewBridge().getSettings());
        addBridgeAppInterface();
    }

    /**
     * Assumes the fragment's root view is a ViewGroup, otherwise the cast throws; before the view
     * exists getView() gives null.
     */
    protected ViewGroup getContainerView() {
        return (ViewGroup) getView();
    }

    /**
     * Every request to leave the WebView, both browser.open and modalbrowser.open, ends here;
     * requireActivity throws if the fragment is detached.
     */
    protected void openExternalUri(Uri uri) {
        LinkOpener.openUrlFrom(requireActivity(), uri, null);
    }

    @SuppressLint("AddJavascriptInterface")
    protected void addBridgeAppInterface() {
        // Page scripts reach the interface under the global name BridgeApp; the interface is
        // constructed with this fragment.
        getWebViewBridge().addJavascriptInterface(new BridgeAppJSInterface(this), "BridgeApp");
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebSettings(WebSettings settings) {
        // JavaScript must be on for any bridge call to work, and pages may also open windows from
        // script.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @BridgeMethod("jp.oblato.application.info.get")
    public void doApplicationInfoGet(Callback<ApplicationInfoResult> callback) {
        mApplicationInfoBridge.getApplicationInfo(callback);
    }

    @BridgeMethod("jp.oblato.community.bbs.comment.image.expand")
    public void doCommunityBbsCommentImageExpand(CommunityBbsImageExpandParams params) {
        // The URL array is copied into a real ArrayList, since createIntent is given an ArrayList
        // and Arrays.asList alone returns only a fixed-size list view.
        final ArrayList<String> imageUrls = new ArrayList<>(Arrays.asList(params.getImageUrls()));
        startActivity(FullScreenImageViewerActivity.createIntent(getContext(), imageUrls, 0));
    }

    @BridgeMethod("jp.oblato.community.bbs.image.expand")
    public void doCommunityBbsTopicImageExpand(CommunityBbsImageExpandParams params) {
        // Same behaviour as the comment-image handler above, reached under the topic-image bridge
        // name.
        final ArrayList<String> imageUrls = new ArrayList<>(Arrays.asList(params.getImageUrls()));
        startActivity(FullScreenImageViewerActivity.createIntent(getContext(), imageUrls, 0));
    }

    @BridgeMethod("jp.oblato.community.bbs.comment.create")
    public void doCommunityCreateBbs(CommunityBbsCommentParams params, Callback<NetHttpSendResult> callback) {
        // Needs onActivityCreated to have run, because commentBridge is created there; the
        // callback travels together with the shared pendingCallbacks map.
        commentBridge.sendCommentRequest(params, callback, pendingCallbacks);
    }

    @BridgeMethod("system.form.picture.select")
    @Override
    public void doFormPictureSelect(FormPictureSelectParams params, Callback<FormPictureSelectResult> callback) {
        String[] selected = params.getSelected();
        ArrayList<Uri> selectedUris;
        if (selected != null) {
            selectedUris = new ArrayList<>(selected.length);
            for (String uriString : selected) {
                selectedUris.add(Uri.parse(uriString));
            }
        } else {
            selectedUris = null;
        }
        // Request code 2 here is the one matched by case 2 in onActivityResult, which hands the
        // picker result to pictureSelectBridge.
        PhotoPickerActivity.startForResult(this, 2, 1, selectedUris, callback);
    }

    @BridgeMethod("system.net.browser.open")
    @Override
    public void doNetBrowserOpen(NetBrowserOpenParams params) {
        openExternalUri(Uri.parse(params.getUrl()));
    }

    @BridgeMethod("jp.oblato.photo.album.viewer")
    public void doOpenAlbum(AlbumOpenParams params) {
        // Owner and album ids become an ALBUM-type feed resource id, which the detail screen
        // receives under its resource-id extra.
        final FeedResourceId albumFeedId = new FeedResourceId(ResourceType.ALBUM,
                params.getOwnerIdString(), params.getAlbumIdString());
        Intent albumDetailIntent = new Intent(getActivity(), PhotoAlbumDetailActivity.class);
        albumDetailIntent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_RESOURCE_ID", albumFeedId);
        startActivity(albumDetailIntent);
    }

    @BridgeMethod("jp.oblato.user.profile.open")
    public void doPersonProfileOpen(PersonProfileParams params) {
        mPersonProfileBridge.openProfile(params);
    }

    @BridgeMethod("system.net.webview.close")
    public void doReloadEditedAlbum(AlbumEditReloadParams params) {
        // This handles the webview-close request: params are not read, the host activity finishes
        // with RESULT_OK, and nothing happens when the fragment is detached.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @BridgeMethod("jp.oblato.profile.editprofile.status")
    public void doUpdateProfile(PersonProfileEditParams params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The page's isUpdated flag picks the result, true giving RESULT_OK and false
        // RESULT_CANCELED, so the calling screen can tell whether the profile changed.
        activity.setResult(params.getIsUpdated() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @BridgeMethod("jp.oblato.voice.postform.show")
    public void doVoicePostformShow(VoicePostformShowParams params) {
        mPostformShowBridge.openVoicePostForm(params);
    }

    @BridgeMethod("jp.oblato.webview.shortcut.create")
    public void doWebViewShortcutCreate(WebViewShortcutParams params) {
        // The field is copied to a local before the thread starts, and the lambda captures only
        // that local.
        final ShortcutCreator shortcutCreator = mWebViewShortcutBridge;
        // Shortcut creation runs off the main thread
        new Thread(() -> ShortcutCreator.createShortcut(shortcutCreator, params)).start();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pictureSelectBridge = new PictureSelectResultHandler(getWebViewBridge(), getContext());
        commentBridge = new CommunityBbsCommentBridge(getWebViewBridge(), getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // Result of the picker started by doFormPictureSelect; needs pictureSelectBridge,
                // which is created in onActivityCreated.
                pictureSelectBridge.handleActivityResult(resultCode, data, pendingCallbacks);
                break;
            //テキスト入力の結果をWebViewに返す
            case 1010101: {
                // A cancelled input or a missing result intent leaves the page without any reply.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                String replaceKey = data.getStringExtra("replace_key");
                JSONObject params = new JSONObject();
                try {
                    params.put("body", replaceKey);
                } catch (JSONException e) {
                    // If the JSON object cannot be built, the method returns without calling the
                    // page.
                    return;
                }
                // Backslashes and single quotes are escaped because the JSON sits inside a single-quoted JS
                // argument of a javascript: URL, and percent signs are encoded. Example:
                // {"body":"it's"} becomes {"body":"it\'s"}.
                String paramsJsonString = params.toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
                // The page's BridgeAppContainer.call receives the method name and the escaped
                // JSON, e.g. javascript:BridgeAppContainer.call('native.complete.textform',
                // '{"body":"it\'s"}').
                String script = String.format("javascript:BridgeAppContainer.call('%1$s', '%2$s')",
                        "native.complete.textform", paramsJsonString);
                getWebViewBridge().loadUrl(script);
                break;
            }
            default:
                // Every other request code is left to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @BridgeMethod("system.net.modalbrowser.open")
    public void openModalBrowser(ModalBrowserOpenParams params) {
        // Handled exactly like system.net.browser.open: the URL opens outside this WebView, not in
        // a modal view.
        openExternalUri(Uri.parse(params.getUrl()));
    }
}
