/*
 * Pairs one MixiReminder with an enabled flag that callers can toggle through setEnabled.
 */
package jp.oblato.android.app.notification.entity;

import jp.oblato.api.entity.MixiReminder;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ReminderSetting {
    private MixiReminder mReminder;
    private boolean mIsEnabled;

    /**
     * Leaves mReminder null and mIsEnabled false until the fields are set by other means.
     */
    @SuppressWarnings("unused")
    public ReminderSetting() {
    }

    public ReminderSetting(MixiReminder reminder, boolean isEnabled) {
        this.mReminder = reminder;
        this.mIsEnabled = isEnabled;
    }

    public MixiReminder getReminder() {
        return mReminder;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }
}
