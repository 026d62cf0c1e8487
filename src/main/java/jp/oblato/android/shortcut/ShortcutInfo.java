package jp.oblato.android.shortcut;

/**
 * インストール可能なショートカットの情報
 */
public class ShortcutInfo {
    /**
     * Stays 0 until set. The installer passes it straight to ShortcutIconResource.
     */
    private int iconRes;
    private String label;
    /**
     * Must be set before install. The installer reads its name to build the launch component, and
     * a null class throws there.
     */
    private Class<?> targetClass;

    /**
     * アイコンリソースを取得します。
     * 
     * @return アイコンリソース
     */
    public final int getIconRes() {
        return iconRes;
    }

    /**
     * ラベルを取得します。
     * 
     * @return ラベル
     */
    public final String getLabel() {
        return label;
    }

    /**
     * 起動する対象のクラスを返します。
     * 
     * @return 対象クラス
     */
    public final Class<?> getTargetClass() {
        return targetClass;
    }

    /**
     * アイコンリソースを指定します。
     * 
     * @param iconRes アイコンリソース
     */
    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * ラベルを指定します。
     * 
     * @param label ラベル
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * 起動する対象のクラスを指定します。
     * 
     * @param targetClass 対象クラス
     */
    public final void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Returns the label, which is null when never set.
     */
    @Override
    public final String toString() {
        return label;
    }
}
