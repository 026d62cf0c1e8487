/*
 * Holds an image URL with its width and height. The empty constructor leaves the URL null and both
 * sizes 0.
 */
package jp.oblato.api.entity;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ImageInfo2 {

    private String mUrl;
    private int mWidth;
    private int mHeight;

    public ImageInfo2() {
    }

    public ImageInfo2(final String url, final int width, final int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }
}
