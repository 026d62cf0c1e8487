/*
 * Routes a tap on a profile action button to the renderer's static handlers, choosing the handler
 * by the action type fixed at construction.
 */
package jp.oblato.android.profile.renderer;

import android.view.View;

import jp.oblato.entity.MixiPerson;

/**
 * （マイミク申請ボタン、自己紹介追加ボタンの）クリック処理クラス
 */
public final class PersonalActionClickListener implements View.OnClickListener {
    private static final int ACTION_ADD_FRIEND = 0;
    public final int actionType;
    public final ProfilePersonalActionRenderer renderer;
    public final MixiPerson person;

    public PersonalActionClickListener(ProfilePersonalActionRenderer r, MixiPerson person, int actionType) {
        this.actionType = actionType;
        this.renderer = r;
        this.person = person;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 means add friend; every other action type value, including unexpected ones, falls
        // through to opening the self introduction.
        switch (actionType) {
            case ACTION_ADD_FRIEND:
                ProfilePersonalActionRenderer.addFriend(renderer, person);
                break;
            default:
                ProfilePersonalActionRenderer.openSelfIntroduction(renderer, person);
                break;
        }
    }
}
