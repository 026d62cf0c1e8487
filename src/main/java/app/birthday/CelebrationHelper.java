package app.birthday;

/**
 * 友だちリストの行ごとに誕生日のお祝い表示を補助するヘルパ。
 * FriendCursorAdapter が1つ生成して保持する。
 */
public final class CelebrationHelper {

    public CelebrationHelper() {
    }
}
