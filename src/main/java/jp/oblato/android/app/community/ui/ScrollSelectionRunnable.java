/*
 * When run, selects the row one before position in the helper's list view, so position 5 selects
 * index 4.
 */
package jp.oblato.android.app.community.ui;

class ScrollSelectionRunnable implements Runnable
{

    int position;

    LatestCommentsButtonHelper helper;

    @Override
    public void run()
    {
        helper.listView.setSelection(position - 1);
    }
}
