/*
 * Creates a home-screen shortcut from web view parameters. createShortcut builds a
 * ShortcutWithIcon with the page's label, HomeActivity as target, and an icon loaded from the
 * given URL when one is supplied, then posts installShortcut to the injected handler.
 * installShortcut parses the target Uri, installs an image shortcut when a bitmap was loaded or a
 * link shortcut otherwise, and shows a toast with the result. Each failure in either step is
 * caught and shown as a long failure toast rather than thrown.
 */
package jp.oblato.android.common.webview.bridges;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.common.webview.entity.device.WebViewShortcutParams;
import jp.oblato.android.shortcut.ShortcutIconLoader;
import jp.oblato.android.shortcut.ShortcutInstaller;
import jp.oblato.android.shortcut.ShortcutWithIcon;

import toast.ToastRunnable;

import fensator.commons.exception.IORuntimeException;

public class ShortcutCreator {

    @Inject
    private Context mContext;

    @Inject
    private Handler mHandler;

    @Inject
    private ShortcutIconLoader mIconLoader;

    @Inject
    private ShortcutInstaller mShortcutMaker;

    /**
     * Failures here include Uri parsing and installer errors. The success toast is posted only
     * after the installer call returns without throwing.
     */
    public static void installShortcut(ShortcutCreator shortcutCreator, WebViewShortcutParams webViewShortcutParams, ShortcutWithIcon shortcutWithIcon) {
        shortcutCreator.getClass();
        try {
            Uri uri = Uri.parse(webViewShortcutParams.getUri());
            if (shortcutWithIcon.getIcon() == null) {
                shortcutCreator.mShortcutMaker.installLinkShortcut(shortcutWithIcon, uri);
            } else {
                shortcutCreator.mShortcutMaker.installImageShortcut(shortcutWithIcon, uri);
            }
            // The installing message is a format string filled with the shortcut label.
            shortcutCreator.mHandler.post(new ToastRunnable(shortcutCreator.mContext,
                    String.format(shortcutCreator.mContext.getString(R.string.shortcut_installing_message), shortcutWithIcon.getLabel()), Toast.LENGTH_SHORT));
        } catch (Exception e) {
            Objects.toString(e.getMessage(), "");
            Context context = shortcutCreator.mContext;
            Handler handler = shortcutCreator.mHandler;
            String message = context.getString(R.string.shortcut_failure_create_message);
            handler.post(new ToastRunnable(context, message, Toast.LENGTH_LONG));
        }
    }

    public static void createShortcut(ShortcutCreator shortcutCreator, WebViewShortcutParams webViewShortcutParams) {
        shortcutCreator.getClass();
        try {
            // buildShortcut, including any icon loading, runs on the calling thread; only
            // installation is deferred to mHandler.
            final ShortcutWithIcon shortcutWithIcon = shortcutCreator.buildShortcut(webViewShortcutParams);
            shortcutCreator.mHandler.post(() -> installShortcut(shortcutCreator, webViewShortcutParams, shortcutWithIcon));
        } catch (Exception e) {
            Objects.toString(e.getMessage(), "");
            Context context = shortcutCreator.mContext;
            Handler handler = shortcutCreator.mHandler;
            String message = context.getString(R.string.shortcut_failure_create_message);
            handler.post(new ToastRunnable(context, message, Toast.LENGTH_LONG));
        }
    }

    private ShortcutWithIcon buildShortcut(WebViewShortcutParams params) {
        ShortcutWithIcon shortcutWithIcon = new ShortcutWithIcon();
        shortcutWithIcon.setLabel(params.getLabel());
        shortcutWithIcon.setTargetClass(HomeActivity.class);
        // A null icon string skips loading and leaves the icon null, so installShortcut chooses a
        // link shortcut.
        String icon = params.getIcon();
        Bitmap bitmap = null;
        if (icon != null) {
            ShortcutIconLoader shortcutIconLoader = this.mIconLoader;
            shortcutIconLoader.getClass();
            try {
                bitmap = shortcutIconLoader.loadBitmap(new URL(icon));
            } catch (MalformedURLException e) {
                // A malformed icon URL is rethrown as IORuntimeException, which createShortcut
                // turns into the failure toast.
                throw new IORuntimeException(e);
            }
        }
        shortcutWithIcon.setIcon(bitmap);
        // The drawable resource is set on every shortcut, whether or not a bitmap icon was loaded.
        shortcutWithIcon.setIconRes(jp.oblato.android.R.drawable.ic_shortcut_mixi);
        return shortcutWithIcon;
    }
}
