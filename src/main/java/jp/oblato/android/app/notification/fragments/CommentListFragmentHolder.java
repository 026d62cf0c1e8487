package jp.oblato.android.app.notification.fragments;

/**
 * コメント一覧Fragment操作処理ホルダー.
 * <ul>
 * <li>{@link CommentListFragment}の操作を委譲するための実行単位
 * </ul>
 * 
 */
/* package */class CommentListFragmentHolder implements Runnable {
	/**
	 * 操作対象Fragmentのホスト.
	 */
	/* package */final CommentListHost host;

	/**
	 * コンストラクタ.
	 * 
	 * @param host
	 *            操作対象Fragmentのホスト
	 */
	/* package */CommentListFragmentHolder(final CommentListHost host) {
		this.host = host;
	}

	/**
	 * host.fragment is read only when this runs, so it refreshes whatever fragment the host holds
	 * at that moment.
	 */
	@Override
	public void run() {
		this.host.fragment.refresh();
	}
}
