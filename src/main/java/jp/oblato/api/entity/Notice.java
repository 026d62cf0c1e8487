/*
 * An immutable notice with text, a count, a URL, an optional link and an int type, all set once in
 * the constructor.
 */
package jp.oblato.api.entity;

public final class Notice {

    private final String text;
    private final int count;
    private final String url;
    private final String link;
    private final int type;

    /**
     * Arguments run text, url, count, type, link, which is not the field order.
     */
    public Notice(
            final String text, final String url, final int count, final int type,
            final String link) {
        this.count = count;
        this.text = text;
        this.url = url;
        this.link = link;
        this.type = type;
    }

    public final String getText() {
        return text;
    }

    public final int getCount() {
        return count;
    }

    public final String getUrl() {
        return url;
    }

    public final String getLink() {
        return link;
    }

    /**
     * A link counts as present whenever it is non-null, even if it is empty.
     */
    public final boolean hasLink() {
        return link != null;
    }

    public final boolean isTypeTwo() {
        return type == 2;
    }
}
