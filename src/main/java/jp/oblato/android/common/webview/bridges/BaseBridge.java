/*
 * Abstract base that bridge classes extend to inherit ContextHelper's members. It adds nothing
 * itself.
 */
package jp.oblato.android.common.webview.bridges;

import jp.oblato.android.common.helper.ContextHelper;

public abstract class BaseBridge extends ContextHelper {

    public BaseBridge() {
    }

}
