/*
 * Passes a compound button's checked state straight to JoinEventFragment.setFeedOptionsDisabled
 * for the held fragment. Checking the button passes true and unchecking passes false.
 */
package jp.oblato.android.app.community.event;

import android.widget.CompoundButton;

/**
 * チェック状態の変更をフラグメントに通知する.
 */
public final class EventCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final JoinEventFragment mInner;

    public EventCheckedChangeListener(final JoinEventFragment inner) {
        mInner = inner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton cb, final boolean isChecked) {
        JoinEventFragment.setFeedOptionsDisabled(mInner, isChecked);
    }

}
