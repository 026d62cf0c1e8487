package jp.oblato.android.app.home.pelvetra;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Rebuilds the header's rows from its adapter whenever the adapter's data changes, the same way
 * setAdapter builds them.
 */
final class NotificationsDataSetObserver extends DataSetObserver {

  final NotificationsHeader header;

  NotificationsDataSetObserver(NotificationsHeader header) {
    this.header = header;
  }

  @Override
  public void onChanged() {
    NotificationsHeader header = this.header;
    header.views.clear();
    header.listLayout.removeAllViews();
    header.updateVisibility();
    for (int i = 0; i < header.adapter.getCount(); i++) {
      View view = header.adapter.getView(i, null, header);
      header.views.add(view);
      header.listLayout.addView(view, i);
    }
  }
}
