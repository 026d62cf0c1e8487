/*
 * A Runnable that replaces any open ItemSelectDialog in a MixiFeedEntityDetailActivity2 with a new
 * one. The new dialog is built from the captured item list and labels.
 */
package jp.oblato.android.common;

import android.os.Parcelable;

import java.util.List;

import jp.oblato.android.common.dialog.ItemSelectDialog;

public class ShowItemSelectDialogTask
    implements Runnable
{

    public ShowItemSelectDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, List list, String labelArray[])
    {
        super();
        activity = mixifeedentitydetailactivity2;
        items = list;
        labels = labelArray;
    }

    public void run()
    {
        ItemSelectDialog itemselectdialog = (ItemSelectDialog)activity.getSupportFragmentManager().findFragmentByTag(ItemSelectDialog.TAG);
        if(itemselectdialog != null)
            itemselectdialog.dismiss();
        // The list is copied into a Parcelable array. Each element must be Parcelable, or toArray
        // throws ArrayStoreException. A null list is passed on as null.
        ItemSelectDialog itemselectdialog1 = ItemSelectDialog.newInstance(items != null ? (Parcelable[])items.toArray(new Parcelable[0]) : null, labels);
        itemselectdialog1.show(activity.getSupportFragmentManager(), ItemSelectDialog.TAG);
    }

    final MixiFeedEntityDetailActivity2 activity;
    final List items;
    final String labels[];
}
