package jp.oblato.android.app.notification.fragments;

/**
 * 「いいね一覧」Fragment操作処理ホルダー.
 * <ul>
 * <li>{@link FavoriteListFragment}の操作を委譲するための実行単位
 * </ul>
 * 
 */
/* package */class FavoriteListFragmentHolder implements Runnable {

	/**
	 * 操作対象Fragmentのホスト.
	 */
	/* package */final FavoriteListHost host;

	/**
	 * コンストラクタ.
	 * 
	 * @param host
	 *            操作対象Fragmentのホスト
	 */
	/* package */FavoriteListFragmentHolder(final FavoriteListHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		this.host.fragment.refresh();
	}
}
