/*
 * Shortcut description carrying a Bitmap icon, which the image shortcut install path sends as
 * EXTRA_SHORTCUT_ICON instead of a resource icon.
 */
package jp.oblato.android.shortcut;

import android.graphics.Bitmap;

/**
 * ビットマップでアイコンを設定するショートカットのための情報
 */
public class ShortcutWithIcon extends ShortcutInfo {
    private Bitmap icon;

    /**
     * ビットマップのアイコンを取得します。
     * 
     * @return ビットマップのアイコン
     */
    public final Bitmap getIcon() {
        return icon;
    }

    /**
     * ビットマップのアイコンを設定する
     * 
     * @param icon アイコンに設定するビットマップ
     */
    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
