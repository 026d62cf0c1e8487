package jp.oblato.android.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshUtils {

  // posted, so a call made before the layout is measured still shows (or hides) the spinner
  public static void setRefreshing(final SwipeRefreshLayout layout, final boolean refreshing) {
    layout.post(() -> layout.setRefreshing(refreshing));
  }
}
