/*
 * Immutable holder for a profile image URL, which may be null when there is no image.
 */
package jp.oblato.api.entity.person;

/**
 * プロフィール画像
 */
public final class ProfileImage {

    private final String url;

    /**
     * @param url 画像のURL。ない場合はnull
     */
    public ProfileImage(final String url) {
        this.url = url;
    }

    /**
     * @return 画像のURL。ない場合はnull
     */
    public String getUrl() {
        return this.url;
    }
}
