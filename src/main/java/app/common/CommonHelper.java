/*
 * Subclass of ContextHelper that adds no members or behavior.
 */
package app.common;

import jp.oblato.android.common.helper.ContextHelper;

public class CommonHelper extends ContextHelper {
}
