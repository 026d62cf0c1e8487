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
		public List<MixiBlueReminder> filter(List<MixiBlueReminder> list) {
			// Returns the same list instance it was given, not a copy.
			return list;
		}
	},

	/**
	 * 有効のみに相当する種別.
	 */
	ENABLED {
		@Override
		public List<MixiBlueReminder> filter(List<MixiBlueReminder> list) {
			// Builds a new list that keeps the original order; an empty input gives an empty list.
			List<MixiBlueReminder> enabledList = new ArrayList<MixiBlueReminder>();
			for (MixiBlueReminder item : list) {
				if (item.isEnabled()) {
					enabledList.add(item);
				}
			}
			return enabledList;
		}
	};

	/**
	 * {@link MixiBlueReminder}のListを要素毎に走査し、与えた種別にマッチングする要素のListを返す.
	 * 
	 * @param list
	 *            走査対象{@link MixiBlueReminder}のList
	 * @return 種別にマッチングする要素のList
	 */
	public abstract List<MixiBlueReminder> filter(List<MixiBlueReminder> list);
}
