/*
 * Holds a balloon's link URL, icon image, display period and pager style, and lets the style turn
 * its stored color strings into Android color ints. Balloon and Style keep their data in private
 * fields that the full constructors fill and the empty ones leave null, and they expose them only
 * through getters. The color getters call the Hex getters, which add a leading '#' when it is
 * missing, then parse the result with Color.parseColor and fall back to white on any failure.
 */
package jp.oblato.api.entity;

import android.graphics.Color;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class Balloon {

    private String mUrl;
    private ImageInfo2 mBalloonIcon;
    // 表示期間
    private Duration2 mDuration;
    // ページャのスタイル
    private Style mPager;

    public Balloon() {
    }

    public Balloon(
            final String url, final ImageInfo2 balloonIcon, final Duration2 duration,
            final Style pager) {
        mUrl = url;
        mBalloonIcon = balloonIcon;
        mDuration = duration;
        mPager = pager;
    }

    public ImageInfo2 getBalloonIcon() {
        return mBalloonIcon;
    }

    public Duration2 getDuration() {
        return mDuration;
    }

    public Style getPager() {
        return mPager;
    }

    public String getUrl() {
        return mUrl;
    }

    @KeepClassMembers
    public static class Style {

        // 表示文字列
        private String title;
        // テキストの色情報
        private String titleColor;
        // 背景画像
        private ImageInfo2 background;
        // アイコン
        private ImageInfo2 icon;
        // ハイライトの色
        private String highlightColor;

        public Style() {
        }

        public Style(
                final String title,
                final String textColor,
                final ImageInfo2 background,
                final ImageInfo2 icon,
                final String highlightColor) {
            this.title = title;
            // The constructor's textColor argument is stored as titleColor, which both title color
            // getters read.
            titleColor = textColor;
            this.background = background;
            this.icon = icon;
            this.highlightColor = highlightColor;
        }

        private static boolean hasSharp(final String colorString) {
            // Checks only the first character. An empty string has no sharp; a null string
            // throws NullPointerException, which the Hex getters catch.
            return colorString.startsWith("#");
        }

        public ImageInfo2 getBackground() {
            return background;
        }

        /**
         * Example: a stored "ff0000" becomes "#ff0000" and parses to red. A null field makes the
         * hex getter return null, and a null or unparseable string makes parseColor throw, so the
         * catch returns Color.WHITE.
         */
        public int getHighlightColor() {
            try {
                return Color.parseColor(getHighlightColorHex());
            } catch (Exception ignored) {
                return Color.WHITE;
            }
        }

        /**
         * Returns the string unchanged when it already starts with '#', and otherwise prefixes
         * one. A null field throws inside hasSharp, so the result is null.
         */
        public String getHighlightColorHex() {
            try {
                if (hasSharp(highlightColor)) {
                    return highlightColor;
                } else {
                    return "#" + highlightColor;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        public ImageInfo2 getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            try {
                return Color.parseColor(getTitleColorHex());
            } catch (Exception ignored) {
                return Color.WHITE;
            }
        }

        /**
         * Uses the same rule as the highlight hex getter: '#' is added only if missing, and a null
         * field gives null.
         */
        public String getTitleColorHex() {
            try {
                if (hasSharp(titleColor)) {
                    return titleColor;
                } else {
                    return "#" + titleColor;
                }
            } catch (NullPointerException e) {
                return null;
            }
        }

        /**
         * True only when a background exists and carries a URL, so an image with a null URL counts
         * as no background.
         */
        public boolean hasBackground() {
            return background != null && background.getUrl() != null;
        }

        /**
         * Uses the same rule as hasBackground: both the icon and its URL must be non-null.
         */
        public boolean hasIcon() {
            return icon != null && icon.getUrl() != null;
        }
    }
}
