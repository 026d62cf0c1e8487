package app.loader;

import android.content.Context;

import java.util.List;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.android.client.ReminderSyncManager;
import jp.oblato.api.entity.MixiReminder;

/**
 * リマインダー一覧を API から読み込む。失敗したときは例外を結果に入れて返す。
 */
public final class SimpleApiLoader extends BaseLoader<LoaderResult<List<MixiReminder>>> {

    public SimpleApiLoader(final Context context) {
        super(context);
    }

    @Override
    public LoaderResult<List<MixiReminder>> loadInBackground() {
        final LoaderResult<List<MixiReminder>> result = new LoaderResult<>();
        ReminderSyncManager manager = null;
        try {
            manager = new ReminderSyncManager(getContext());
            result.setData(manager.fetchReminders());
        } catch (Exception e) {
            result.setException(e);
        } finally {
            IoUtils.closeQuietly(manager);
        }
        return result;
    }
}
