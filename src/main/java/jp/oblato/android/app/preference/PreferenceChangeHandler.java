/*
 * Reacts to a new value chosen in a list setting of the owning PreferenceFragment. It rewrites the
 * item's summary through the fragment's label lookup. Then each of the two widget types that has
 * at least one placed instance is asked to schedule a refresh with the new value.
 */
package jp.oblato.android.app.preference;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import java.io.Serializable;

import jp.oblato.android.appwidget.MainWidget;
import jp.oblato.android.appwidget.UpdatesWidget;

/**
 * 設定アイテムの変更があったときに呼ばれる処理
 *
 * 概要を更新し、配置済みのウィジェットがあればそれも更新する。
 */
public final class PreferenceChangeHandler {
    public final PreferenceFragment fragment;

    public PreferenceChangeHandler(PreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public final void onValueChanged(Preference preference, Serializable newValue) {
        PreferenceFragment backingField = fragment;

        // The value is cast to String, so callers must pass string values, as list preference
        // entry values are.
        String str = (String) newValue;
        preference.setSummary(backingField.getPreferenceSummary(str));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(backingField.requireActivity());

        ComponentName fooComponent = new ComponentName(backingField.requireActivity(), MainWidget.class);
        // getAppWidgetIds lists the placed instances; an empty array means no widget of this class
        // is on the home screen, so no refresh is scheduled.
        if(appWidgetManager.getAppWidgetIds(fooComponent).length > 0) {
            FragmentActivity foo = backingField.requireActivity();
            MainWidget.Companion.scheduleRefresh(foo, str);
        }

        ComponentName barComponent = new ComponentName(backingField.requireActivity(), UpdatesWidget.class);
        if(appWidgetManager.getAppWidgetIds(barComponent).length > 0) {
            FragmentActivity bar = backingField.requireActivity();
            UpdatesWidget.Companion.scheduleRefresh(bar, str);
        }
    }
}
