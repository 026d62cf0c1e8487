/*
 * Holds the image URLs to expand; getImageUrls returns the field itself, so callers share that
 * array.
 */
package jp.oblato.android.common.webview.entity.device;

/**
 * "jp.oblato.community.bbs.image.expand" と "jp.oblato.community.bbs.comment.image.expand" のパラメータ。拡大表示する画像のURL。
 */
public class CommunityBbsImageExpandParams {

    private String[] imageUrls;

    public String[] getImageUrls() {
        return imageUrls;
    }
}
