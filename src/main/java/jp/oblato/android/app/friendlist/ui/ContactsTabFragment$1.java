package jp.oblato.android.app.friendlist.ui;

class ContactsTabFragment$1 implements Runnable {

  final ContactsTabFragment fragment;

  ContactsTabFragment$1(final ContactsTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Runs access$4600 on the current entries first, and only then refreshes the contact menu.
    ContactsTabFragment.access$4600(fragment, fragment.contactEntries);
    fragment.mContactMenuHelper.updateContactMenu();
  }

}
