/*
 * Shows an AlertDialog with the given title and an OK button; its body is an inflated layout
 * holding a WebView that loads the given URI.
 */
package jp.oblato.android.common.utils;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.photo.dialog.DismissOrCancelListener;
import jp.oblato.android.R;

/**
 * WebViewを表示するAlertDialogの表示制御
 */
public class WebViewDialogUtils {
    /**
     * タイトルとURI指定で ダイアログを表示する
     *
     * @param activity ダイアログを表示する Activity
     * @param title    表示するタイトル
     * @param uri      表示するURI
     */
    public static void showWebViewDialog(
            FragmentActivity activity, String title, Uri uri) {

        View view = activity.getLayoutInflater().inflate(
                R.layout.layout_webpage, null);
        WebView webview = view.findViewById(R.id.register_membership_webview);
        // Loading starts before the dialog is built. Wide viewport is switched off right after, so
        // the page lays out to the WebView's own width.
        webview.loadUrl(uri.toString());
        webview.getSettings().setUseWideViewPort(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        builder.setView(view);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, new DismissOrCancelListener(1));
        AlertDialog ad = builder.create();
        ad.show();
    }
}
