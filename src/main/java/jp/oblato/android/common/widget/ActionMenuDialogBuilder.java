/*
 * Collects labelled actions and turns them into a list dialog in which the tapped row runs the
 * action added at that position. labels and actions are parallel lists, and addItem and create are
 * synchronized so that each sees both lists in step.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import app.intent.Action;

import java.util.ArrayList;

public class ActionMenuDialogBuilder {
    private final ArrayList<Action> actions;
    private final AlertDialog.Builder dialogBuilder;
    private final ArrayList<String> labels = new ArrayList<>();

    public ActionMenuDialogBuilder(Context context) {
        ArrayList<Action> arrayList = new ArrayList<>();
        this.actions = arrayList;
        this.dialogBuilder = new AlertDialog.Builder(context);
    }

    public final synchronized void addItem(String str, Action mixiAction) {
        // The label is taken back out if the action cannot be added, keeping both lists the same
        // length so that a row index maps to an action index.
        if (this.labels.add(str)) {
            if (!this.actions.add(mixiAction)) {
                this.labels.remove(str);
            }
        }
    }

    public final synchronized AlertDialog create() {
        this.labels.size();
        // With no actions there is nothing to show, so null is returned and callers must check for
        // it.
        if (this.actions.size() <= 0) {
            return null;
        }
        // which is the tapped row's index in insertion order, so runAction looks up the matching
        // action.
        this.dialogBuilder.setItems(this.labels.toArray(new CharSequence[0]), (dialog, which) -> runAction(this, which));
        return this.dialogBuilder.create();
    }

    public final void setTitle(Spanned spanned) {
        this.dialogBuilder.setTitle(spanned);
    }

    public static void runAction(ActionMenuDialogBuilder actionMenuDialogBuilder, int i) {
        actionMenuDialogBuilder.actions.get(i).execute();
    }
}
