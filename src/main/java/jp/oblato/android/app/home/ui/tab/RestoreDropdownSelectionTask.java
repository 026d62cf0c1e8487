/*
 * Restores a dropdown's list selection once its list view exists, by focusing the list from touch
 * and selecting the position that the dropdown list handler computes from the helper's context and
 * the stored position.
 */
package jp.oblato.android.app.home.ui.tab;

import jp.oblato.android.common.helper.BaseHelper;

class RestoreDropdownSelectionTask implements Runnable {

    final TabViewManager.DropdownController callback;

    RestoreDropdownSelectionTask(
            final TabViewManager.DropdownController callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Nothing happens if the list view has not been created yet.
        if (callback.listFragment.getListView() != null) {
            callback.listFragment.getListView().requestFocusFromTouch();
            callback.listFragment
                    .setSelection(
                            callback.controller.mDropdownListHandler.getSelectionPosition(
                                    ((BaseHelper) callback.outer).mContext,
                                    callback.position));
        }
    }
}
