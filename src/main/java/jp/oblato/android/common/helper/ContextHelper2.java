/*
 * Per-context singleton that receives its Context by injection and adds nothing to the
 * HtmlEmojiParser it extends.
 */
package jp.oblato.android.common.helper;

import android.content.Context;

import javax.inject.Inject;

import app.emoji.HtmlEmojiParser;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ContextHelper2 extends HtmlEmojiParser {

    @Inject
    public ContextHelper2(Context context) {
        super(context);
    }
}
