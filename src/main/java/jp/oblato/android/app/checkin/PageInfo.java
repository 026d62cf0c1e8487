package jp.oblato.android.app.checkin;

/**
 * What the check-in detail screen shows: whether it has an ad and whether the viewer owns the
 * check-in.
 */
final class PageInfo {
    static boolean hasAd;
    static boolean isOwner;

    private PageInfo() {
    }
}
