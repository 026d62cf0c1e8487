/*
 * A Runnable that replaces any open person-action dialog in a MixiFeedEntityDetailActivity2 with a
 * new one for the captured person.
 */
package jp.oblato.android.common;

import jp.oblato.entity.MixiPerson;

class ShowPersonActionDialogTask
    implements Runnable
{

    ShowPersonActionDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, MixiPerson person)
    {
        super();
        activity = mixifeedentitydetailactivity2;
        this.person = person;
    }

    public void run()
    {
        jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog dialog = (jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog)activity.getSupportFragmentManager().findFragmentByTag(jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog.TAG);
        // Dismissing the old dialog first means a later request for a different person replaces
        // the earlier dialog instead of leaving it on screen. Both dialogs use
        // PersonActionDialog.TAG.
        if(dialog != null)
            dialog.dismiss();
        jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog newDialog = jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog.newInstance(person);
        newDialog.show(activity.getSupportFragmentManager(), jp.oblato.android.common.MixiFeedEntityDetailActivity2.PersonActionDialog.TAG);
    }

    final MixiFeedEntityDetailActivity2 activity;
    final MixiPerson person;
}
