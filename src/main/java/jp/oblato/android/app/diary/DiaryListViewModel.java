package jp.oblato.android.app.diary;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Keeps the diary list's year tabs and the premium flag across configuration changes.
 */
public class DiaryListViewModel extends ViewModel {

    private ArrayList<DiaryListActivity.DiaryListTab> tabs;
    private boolean premium;

    final ArrayList<DiaryListActivity.DiaryListTab> getTabs() {
        return tabs;
    }

    final void setTabs(ArrayList<DiaryListActivity.DiaryListTab> tabs) {
        this.tabs = tabs;
    }

    final boolean isPremium() {
        return premium;
    }

    final void setPremium(boolean premium) {
        this.premium = premium;
    }
}
