package jp.oblato.android.app.notification.fragments;

/**
 * mixiリマインダー一覧操作処理ホルダー.
 * <ul>
 * <li>{@link MixiReminderListsFragment}の操作を委譲するための実行単位
 * </ul>
 * 
 */
/* package */class MixiReminderListsFragmentHolder implements Runnable {

	/**
	 * 操作対象Fragmentのホスト.
	 */
	/* package */final MixiReminderListsHost host;

	/**
	 * コンストラクタ.
	 * 
	 * @param host
	 *            操作対象Fragmentのホスト
	 */
	/* package */MixiReminderListsFragmentHolder(final MixiReminderListsHost host) {
		this.host = host;
	}

	/**
	 * host.fragment is read only when this runs, so it refreshes whatever fragment the host holds
	 * at that moment.
	 */
	@Override
	public void run() {
		host.fragment.refresh();
	}
}
