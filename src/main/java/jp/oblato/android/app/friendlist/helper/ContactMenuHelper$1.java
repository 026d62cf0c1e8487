package jp.oblato.android.app.friendlist.helper;

/**
 * Posted task that refreshes the contact menu when it runs.
 */
public class ContactMenuHelper$1 implements Runnable {

  final ContactMenuHelper menuHelper;

  public ContactMenuHelper$1(final ContactMenuHelper menuHelper) {
    this.menuHelper = menuHelper;
  }

  @Override
  public void run() {
    menuHelper.updateContactMenu();
  }

}
