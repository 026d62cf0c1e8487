/*
 * Keeps the reminder list in a ViewModel scoped to ReminderListFragment, which reads getValue
 * directly to restore rows after recreation.
 */
package app.reminder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiReminder;

public class ReminderViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiReminder>> reminders = new MutableLiveData<>();

    final MutableLiveData<ArrayList<MixiReminder>> getReminders() {
        return this.reminders;
    }

    final void setReminders(ArrayList<MixiReminder> list) {
        reminders.setValue(list);
    }
}
