/*
 * Opens the compose screen from the home screen's floating button and tags the launch with its
 * origin.
 */
package home.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.oblato.android.app.compose.ComposeActivity;

public final class HomeFabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        final Context context = view.getContext();
        Intent intent = new Intent(context, ComposeActivity.class);
        // setFlags replaces any existing flags. SINGLE_TOP reuses a compose screen already on top
        // instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "home_fab");
        context.startActivity(intent);
    }
}
