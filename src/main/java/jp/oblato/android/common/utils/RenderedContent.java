package jp.oblato.android.common.utils;

import android.text.Spanned;

import app.callbacks.NavigationClickListener;

/**
 * Plain mutable holder. No field is checked or kept in step with another.
 */
public class RenderedContent {
    public String text;

    public Spanned spannedText;

    public boolean hasImage;

    public String url;

    public NavigationClickListener link;

    public boolean selected;
    public boolean highlighted;
}
