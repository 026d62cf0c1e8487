package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.app.notification.entity.MixiBlueReminderStateType;
import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.entity.MixiReminder;

import app.compare.ObjectUtils;

/**
 * ブルーリマインダーの一覧と、それぞれの表示可否 (ReminderSetting) を保持するストア。
 */
public class BlueReminderRepository {

    private static final String KEY_REMINDERS = "reminders";

    private final Gson gson = new Gson();
    private final SharedPreferences mPreferences;

    @Inject
    public BlueReminderRepository(Context context) {
        mPreferences = MixiPreferenceFiles.BLUE_REMINDER_LIST.getPreferences(context.getApplicationContext());
    }

    /**
     * 色が "blue" のリマインダーだけを順序を保って返す。
     */
    public static List<MixiReminder> filterBlueReminders(List<MixiReminder> reminders) {
        List<MixiReminder> blueReminders = new ArrayList<>();
        for (MixiReminder reminder : reminders) {
            if ("blue".equals(reminder.getColor())) {
                blueReminders.add(reminder);
            }
        }
        return blueReminders;
    }

    /**
     * 保存済みの表示可否を引き継ぐ。保存されていないリマインダーは表示する (有効) とする。
     */
    public List<ReminderSetting> mergeEnabledState(List<MixiReminder> reminders) {
        List<ReminderSetting> stored = loadReminders();
        List<ReminderSetting> merged = new ArrayList<>();
        for (MixiReminder reminder : reminders) {
            boolean enabled = true;
            for (ReminderSetting setting : stored) {
                if (ObjectUtils.equalsNullSafe(setting.getReminder(), reminder)) {
                    enabled = setting.isEnabled();
                    break;
                }
            }
            merged.add(new ReminderSetting(reminder, enabled));
        }
        return merged;
    }

    public List<ReminderSetting> getReminders(MixiBlueReminderStateType type) {
        return type.filter(loadReminders());
    }

    public void saveReminders(List<ReminderSetting> reminders) {
        mPreferences.edit().putString(KEY_REMINDERS, gson.toJson(reminders)).apply();
    }

    private List<ReminderSetting> loadReminders() {
        String json = mPreferences.getString(KEY_REMINDERS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<ReminderSetting> reminders = gson.fromJson(json, new TypeToken<List<ReminderSetting>>() {
        }.getType());
        return reminders != null ? reminders : new ArrayList<ReminderSetting>();
    }
}
