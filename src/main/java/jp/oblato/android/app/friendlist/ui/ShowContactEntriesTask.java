package jp.oblato.android.app.friendlist.ui;

class ShowContactEntriesTask implements Runnable {

  final ContactsTabFragment fragment;

  ShowContactEntriesTask(final ContactsTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Runs showContactEntries on the current entries first, and only then refreshes the contact menu.
    ContactsTabFragment.showContactEntries(fragment, fragment.contactEntries);
    fragment.mContactMenuHelper.updateContactMenu();
  }

}
