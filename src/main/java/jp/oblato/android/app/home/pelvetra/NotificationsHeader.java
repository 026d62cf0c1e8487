/*
 * Header view that inflates one row per adapter item into listLayout. setAdapter moves the data
 * set observer from the old adapter to the new one, discards the previous rows and builds every
 * row again with getView; updateVisibility hides the header, the list and the container together
 * when the adapter is empty and shows them otherwise.
 */
package jp.oblato.android.app.home.pelvetra;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.R;
import jp.oblato.android.common.widget.UnpressableLinearLayout;

public class NotificationsHeader extends FrameLayout {

  Adapter adapter;
  UnpressableLinearLayout listLayout;
  private FrameLayout container;
  /**
   * Row views in adapter order, kept in step with the children of listLayout.
   */
  List<View> views = new ArrayList<>();

  private final DataSetObserver dataSetObserver = new NotificationsDataSetObserver(this);

  public NotificationsHeader(Context context) {
    super(context);
    this.initView(context);
  }

  public NotificationsHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView(context);
  }

  private void initView(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.notification_header, this);

    this.listLayout = (UnpressableLinearLayout) this.findViewById(R.id.notications_list);
    this.container = (FrameLayout) this.findViewById(R.id.container);
  }

  public Adapter getAdapter() {
    return this.adapter;
  }

  public void setAdapter(Adapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(this.dataSetObserver);
    }
    this.adapter = adapter;
    if (this.adapter != null) {
      this.adapter.registerDataSetObserver(this.dataSetObserver);
    }

    // Old rows are dropped even when the new adapter is null, and visibility is then left as it
    // was.
    views.clear();
    listLayout.removeAllViews();

    if (this.adapter != null) {
      updateVisibility();

      for (int i = 0; i < this.adapter.getCount(); i++) {
        // A null convertView means each row is built fresh.
        View view = this.adapter.getView(i, null, this);
        views.add(view);
        listLayout.addView(view, i);
      }
    }
  }

  /**
   * Requires a non-null adapter.
   */
  final void updateVisibility() {
    if (adapter.getCount() == 0) {
      setVisibility(GONE);
      listLayout.setVisibility(GONE);
      container.setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      listLayout.setVisibility(VISIBLE);
      container.setVisibility(VISIBLE);
    }
  }

  /**
   * Only the one-argument addView is blocked, so rows enter through setAdapter; the other
   * overloads still work.
   */
  @Override
  public void addView(View child) {
    throw new UnsupportedOperationException("You cannot add views directly without adapter!");
  }
}
