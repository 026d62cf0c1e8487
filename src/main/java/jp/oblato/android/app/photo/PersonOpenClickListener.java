/*
 * Click listener that opens a screen for one person. Based on an integer type fixed at
 * construction, it starts either the introduction compose activity or the profile activity from
 * the clicked view's context. The person object is attached as an intent extra.
 */
package jp.oblato.android.app.photo;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonCompat;

/**
 * ユーザ画面を開くリスナ
 */
public final class PersonOpenClickListener implements View.OnClickListener {

    /** 対象ユーザ */
    private final MixiPersonCompat person;

    /** 動作種別 (1: 紹介文作成, それ以外: プロフィール) */
    private final int type;

    /**
     * コンストラクタ
     *
     * @param person 対象ユーザ
     * @param type 動作種別
     */
    public PersonOpenClickListener(MixiPersonCompat person, int type) {
        this.type = type;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Type 1 opens the introduction compose screen. Type 0 and every other value open the
        // profile screen.
        switch (this.type) {
        case 0:
            intent = new Intent(v.getContext(), MixiProfileActivity.class);
            // The profile activity reads the person from this exact extra key, and the compose
            // activity reads it from the key "user". Each target needs its own key.
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
            v.getContext().startActivity(intent);
            break;
        case 1:
            intent = new Intent(v.getContext(), IntroductionComposeActivity.class);
            intent.putExtra("user", this.person);
            v.getContext().startActivity(intent);
            break;
        default:
            intent = new Intent(v.getContext(), MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
            v.getContext().startActivity(intent);
            break;
        }
    }

}
