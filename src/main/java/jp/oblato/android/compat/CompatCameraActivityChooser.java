/*
 * Acts as an in-between chooser for an Intent passed in the "intent" extra. It lists the
 * activities that can handle that Intent, minus one camera package that is filtered out by name.
 * With no candidates it finishes as canceled, with one it launches it directly, and with several
 * it shows a picker dialog. The resolveInfos field is filled in onCreate and then read by both
 * onCreateDialog and onClick, so a dialog row index maps straight to a list entry.
 */
package jp.oblato.android.compat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.sync.PhotoItemAdapter;

public class CompatCameraActivityChooser extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    private Intent targetIntent;
    private ArrayList<ResolveInfo> resolveInfos;

    /**
     * Copies the target intent and pins it to the chosen activity by package and class name.
     * FLAG_ACTIVITY_FORWARD_RESULT hands the launched activity's result to this chooser's own
     * caller, which is why the chooser can finish right after starting it.
     */
    private void launchTargetActivity(Intent targetIntent, ActivityInfo activityInfo) {
        Intent intentLaunch = new Intent(targetIntent);
        intentLaunch.setPackage(activityInfo.packageName);
        intentLaunch.setClassName(activityInfo.packageName, activityInfo.name);

        intentLaunch.setFlags(targetIntent.getFlags() | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intentLaunch);
        finish();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row; it indexes resolveInfos directly because onCreateDialog adds
        // adapter items in the same order as the list.
        ResolveInfo resolveInfo = resolveInfos.get(which);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        launchTargetActivity(targetIntent, activityInfo);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent baseIntent = getIntent();
        targetIntent = baseIntent.getParcelableExtra("intent");
        Intent intent = baseIntent.getParcelableExtra("intent");
        // The query uses the second copy of the extra, so the targetIntent kept for launching
        // stays separate from the one passed to the package manager.
        @SuppressWarnings("deprecation") List<ResolveInfo> activities = getPackageManager().queryIntentActivityOptions(
                getCallingActivity(), null, intent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ResolveInfo> resolveInfos = new ArrayList<>();
        for(ResolveInfo activityInfo : activities) {
            if ("jp.co.sharp.android.camera".equals(activityInfo.activityInfo.packageName)) {
                // シャープのカメラアプリは候補から除外する
                continue;
            }
            resolveInfos.add(activityInfo);
        }
        this.resolveInfos = resolveInfos;
        // With no candidates left after filtering, the caller gets RESULT_CANCELED and no UI is
        // shown.
        if (resolveInfos.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Two or more candidates open managed dialog id 1; exactly one candidate skips the dialog
        // and launches immediately.
        if (this.resolveInfos.size() > 1) {
            showDialog(1);
        } else {
            launchTargetActivity(targetIntent, resolveInfos.get(0).activityInfo);
        }
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        // Only id 1 is built here, one row per candidate with its icon and label; any other id
        // falls back to the framework.
        switch (id) {
        case 1:
            ArrayAdapter<PhotoItemAdapter.Item> adapter = new PhotoItemAdapter(this,
                    android.R.layout.select_dialog_item, android.R.id.text1);
            PackageManager packageManager = getPackageManager();
            for (ResolveInfo resolveInfo : resolveInfos) {
                Drawable icon = resolveInfo.loadIcon(packageManager);
                CharSequence text = resolveInfo.loadLabel(packageManager);
                PhotoItemAdapter.Item item = new PhotoItemAdapter.Item();
                item.text = text;
                item.icon = icon;
                adapter.add(item);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("アプリケーションの選択");
            // Passing this as the listener routes row taps to onClick and back/outside taps to
            // onCancel, which finishes without launching anything.
            builder.setAdapter(adapter, this);
            builder.setOnCancelListener(this);
            return builder.create();
        default:
            return super.onCreateDialog(id);
        }
    }

}
