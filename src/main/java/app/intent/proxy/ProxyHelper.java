/*
 * Adds nothing to ContextHelper and only gives that base class its own type here.
 */
package app.intent.proxy;

import jp.oblato.android.common.helper.ContextHelper;

public class ProxyHelper extends ContextHelper {
}
