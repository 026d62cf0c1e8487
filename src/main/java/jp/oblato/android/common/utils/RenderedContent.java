/*
 * Plain mutable holder of the data for one rendered item: text in two forms, a URL and link
 * handler, selection and highlight flags, and optional status, message and button parts, each
 * gated by its own show flag.
 */
package jp.oblato.android.common.utils;

import android.text.Spanned;
import android.view.View;

public class RenderedContent {
    public String text;

    public Spanned spannedText;

    public boolean hasImage;

    public String url;

    public View.OnClickListener link;

    public boolean selected;
    public boolean highlighted;

    public boolean showStatusText;
    public CharSequence statusText;
    public boolean showMessageText;
    public CharSequence messageText;
    public boolean showButton;
    public CharSequence buttonText;
    public View.OnClickListener buttonClickListener;
}
