package jp.oblato.android.common.webview.entity.device;

/**
 * "system.net.webview.close" のパラメータ。値は持たない。
 */
public class AlbumEditReloadParams {
}
