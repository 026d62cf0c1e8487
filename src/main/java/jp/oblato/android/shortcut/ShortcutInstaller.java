/*
 * Builds the intents that the launcher INSTALL_SHORTCUT broadcast expects and sends them from the
 * injected context. Every path starts from createLaunchIntent, which pairs a launcher intent for a
 * class in this app with the label. The album, plain, image and link variants then add an icon or
 * replace the inner intent, and afterwards the action is set and the broadcast sent.
 * isInstallSupported reports whether any receiver handles that action.
 */
package jp.oblato.android.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.api.entity.MixiPhotoAlbum;

import device.BroadcastReceiverChecker;

import roboguice.inject.ContextSingleton;

/**
 * ショートカットをインストールするためのユーティリティクラス.
 */
@ContextSingleton
public class ShortcutInstaller {

    @Inject private Context mContext;
    @Inject private BroadcastReceiverChecker mSupportedApplicationHelper;

    /**
     * Returns an outer intent holding the inner launch intent under EXTRA_SHORTCUT_INTENT and the
     * label under EXTRA_SHORTCUT_NAME. The target class must be set, or getName throws
     * NullPointerException.
     */
    private Intent createLaunchIntent(final ShortcutInfo shortcutInfo) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Class要指定
        shortcutIntent.setComponent(
                new ComponentName(mContext.getPackageName(), shortcutInfo.getTargetClass().getName()));
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutInfo.getLabel());
        return intent;
    }

    public final Intent createAlbumIntent(final MixiPhotoAlbum mixiPhotoAlbum) {
        String voiceShortcutName;
        // A null album key selects the voice upload shortcut. Otherwise the label is the picture
        // upload format filled in with the album title.
        if (mixiPhotoAlbum.getAlbumKey() == null) {
            voiceShortcutName = mContext.getString(R.string.h2_button_shortcut_quick_voice_upload_to_list);
        } else {
            voiceShortcutName =
                    String.format(mContext.getString(R.string.h2_button_shortcut_quick_picture_upload_to_list),
                            mixiPhotoAlbum.getTitle());
        }
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.setTargetClass(QuickUploadCamera.class);
        shortcutInfo.setLabel(voiceShortcutName);
        shortcutInfo.setIconRes(R.drawable.core_ic_photos);

        Intent intent = createLaunchIntent(shortcutInfo);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(mContext, shortcutInfo.getIconRes()));
        // The upload target extras go on the inner intent read back from the outer one, so the
        // launched camera screen receives either isVoice or albumId and albumName.
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (mixiPhotoAlbum.getAlbumKey() == null) {
            shortcutIntent.putExtra("isVoice", true);
        } else {
            shortcutIntent.putExtra("albumId", mixiPhotoAlbum.getAlbumKey());
            shortcutIntent.putExtra("albumName", mixiPhotoAlbum.getTitle());
        }
        return intent;
    }

    /**
     * Adds the resource icon and gives the inner intent FLAG_ACTIVITY_CLEAR_TOP. If the target
     * activity already exists in the task, launching the shortcut clears the activities above it.
     * The intent is returned without being broadcast.
     */
    public final Intent buildShortcutIntent(final ShortcutInfo shortcutInfo) {
        Intent intent = createLaunchIntent(shortcutInfo);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(mContext, shortcutInfo.getIconRes()));
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public final boolean isInstallSupported() {
        // A false result means an install broadcast would reach no receiver.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        return mSupportedApplicationHelper.hasBroadcastReceivers(intent);
    }

    public final void installAlbumShortcut(final MixiPhotoAlbum mixiPhotoAlbum) {
        Intent intent = createAlbumIntent(mixiPhotoAlbum);
        // Only the action is added here; all extras come from createAlbumIntent.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mContext.sendBroadcast(intent);
    }

    public final void installShortcut(final ShortcutInfo shortcutInfo) {
        Intent intent = buildShortcutIntent(shortcutInfo);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mContext.sendBroadcast(intent);
    }

    /**
     * The target class is still required because createLaunchIntent reads it, but its inner intent
     * is then replaced by one that opens HomeActivity with the URI in proxy_uri. The bitmap icon
     * is used instead of a resource icon, and data must be non-null.
     */
    public final void installImageShortcut(final ShortcutWithIcon shortcutInfo, final Uri data) {
        Intent intent = createLaunchIntent(shortcutInfo);
        // HomeActivity 経由で URI を開く
        Intent openUriIntent = new Intent(mContext, HomeActivity.class);
        openUriIntent.putExtra("proxy_uri", data.toString());

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openUriIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutInfo.getIcon());
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mContext.sendBroadcast(intent);
    }

    /**
     * Same as the image variant, except that no icon extra is added.
     */
    public final void installLinkShortcut(final ShortcutWithIcon shortcutInfo, final Uri data) {
        Intent intent = createLaunchIntent(shortcutInfo);
        // HomeActivity 経由で URI を開く
        Intent openUriIntent = new Intent(mContext, HomeActivity.class);
        openUriIntent.putExtra("proxy_uri", data.toString());

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openUriIntent);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mContext.sendBroadcast(intent);
    }
}
