/*
 * Each constant filters a list of ReminderSetting its own way. ALL returns the argument as given,
 * and ENABLED builds a new list of the items whose isEnabled() is true, keeping their order.
 */
package jp.oblato.android.app.notification.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * MixiBlueリマインダー状態種別の表現.
 * 
 */
public enum MixiBlueReminderStateType {

	/**
	 * 全件に相当する種別.
	 */
	ALL {
		@Override
		public List<ReminderSetting> filter(List<ReminderSetting> list) {
			// Returns the same list object rather than a copy, so changes to the result reach the
			// caller's list.
			return list;
		}
	},

	/**
	 * 有効のみに相当する種別.
	 */
	ENABLED {
		@Override
		public List<ReminderSetting> filter(List<ReminderSetting> list) {
			List<ReminderSetting> enabledList = new ArrayList<ReminderSetting>();
			for (ReminderSetting item : list) {
				if (item.isEnabled()) {
					enabledList.add(item);
				}
			}
			return enabledList;
		}
	};

	/**
	 * {@link ReminderSetting}のListを要素毎に走査し、与えた種別にマッチングする要素のListを返す.
	 * 
	 * @param list
	 *            走査対象{@link ReminderSetting}のList
	 * @return 種別にマッチングする要素のList
	 */
	public abstract List<ReminderSetting> filter(List<ReminderSetting> list);
}
