/*
 * Runnable that calls the helper's updateContactMenu when run, so the menu refresh can be posted
 * or scheduled as a task.
 */
package jp.oblato.android.app.friendlist.helper;

public class UpdateContactMenuTask implements Runnable {

  final ContactMenuHelper menuHelper;

  public UpdateContactMenuTask(final ContactMenuHelper menuHelper) {
    this.menuHelper = menuHelper;
  }

  @Override
  public void run() {
    menuHelper.updateContactMenu();
  }

}
