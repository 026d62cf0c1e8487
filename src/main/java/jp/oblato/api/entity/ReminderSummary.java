/*
 * Wraps a list of reminders and a stored total, and derives a view that drops reminders whose
 * notify type is "MESSAGE". getNonMessageRemindersCount builds on getNonMessageReminders and sums
 * each kept reminder's getCount, rather than counting list entries.
 */
package jp.oblato.api.entity;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * お知らせ集計data.<br>
 */
@KeepClassMembers
public class ReminderSummary {
	private List<MixiReminder> mReminders;

	private int mTotalCount;

	/**
	 * 各種お知らせを返します。<br>
	 * 
	 * @return {@link MixiReminder}のリスト
	 */
	public List<MixiReminder> getAllReminders() {
		return mReminders;
	}

	/**
	 * 各種お知らせの合計数を返します。<br>
	 * 
	 * @return 各種お知らせの合計数
	 */
	public int getAllRemindersCount() {
		return mTotalCount;
	}

	/**
	 * 各種お知らせを返します。<br>
	 * ※mixiメッセージに該当するお知らせは除外されます。
	 * 
	 * @return {@link MixiReminder}のリスト<br>
	 *         合致するデータが存在しない場合は空のList
	 */
	public List<MixiReminder> getNonMessageReminders() {
		// A null list yields null here; getNonMessageRemindersCount maps that null to 0.
		if (mReminders == null) {
			return null;
		}

		List<MixiReminder> nonMessageReminders = new ArrayList<MixiReminder>();
		for (MixiReminder reminder : mReminders) {
			// Reminders with a null notify type are dropped as well, not only the MESSAGE ones.
			if (reminder.getNotifyType() != null && !reminder.getNotifyType().equals("MESSAGE")) {
				nonMessageReminders.add(reminder);
			}
		}
		return nonMessageReminders;
	}

	/**
	 * 各種お知らせの合計数を返します。<br>
	 * ※mixiメッセージに該当するお知らせは除外されます。
	 * 
	 * @return 各種お知らせの合計数
	 */
	public int getNonMessageRemindersCount() {
		List<MixiReminder> reminders = getNonMessageReminders();
		if (reminders == null) {
			return 0;
		}
		int totalCount = 0;
		for (MixiReminder reminder : reminders) {
			// Sums per-reminder counts: two kept reminders with counts 3 and 2 give 5, not 2.
			totalCount += reminder.getCount();
		}
		return totalCount;
	}
}
