package jp.oblato.android.debug;

/**
 * デバッグ用の確認. リリースでは何もしない。
 */
public class DebugHelper {

    /**
     * 描画の状態を確認する。
     */
    public void verify() {
    }
}
