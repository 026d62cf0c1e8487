/*
 * Lists the beginner tutorial stages, each paired with an integer step from 0 to 3 in order, while
 * UNKNOWN carries -1 for a stage outside that sequence.
 */
package jp.oblato.android.app.register.entity;

public enum BeginnerTutorialItems {

    /**
     * おすすめのコミュニティに参加しよう
     */
    TUTORIAL_1_JOIN_COMMUNITIES(0),

    /**
     * コミュニティの機能を確認しよう
     */
    TUTORIAL_2_EXPLAIN_COMMUNITY_FEED(1),

    /**
     * ミッション一覧チュートリアル。
     */
    TUTORIAL_3_SHOW_MISSION_LIST(2),

    /**
     * 完了。
     */
    TUTORIAL_DONE(3),

    /**
     * 未定義
     */
    UNKNOWN(-1),
    ;

    private final int mStep;

    private BeginnerTutorialItems(final int step) {
        mStep = step;
    }

    public int getStep() {
        return mStep;
    }
}
