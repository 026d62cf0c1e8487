/*
 * Callback the host activity implements to learn that the reminder list's data changed.
 */
package app.reminder;

public interface ReminderActionListener {
    void onReminderAction();
}
