/*
 * Shows a thread's member list and lets the user add members. The member fragment is looked up by
 * tag before one is added, so a recreated activity keeps the restored fragment instead of stacking
 * a second copy. The add-member action opens a user picker for a result. A confirmed pick is
 * returned as this activity's own result, and the activity then closes.
 */
package jp.oblato.android.app.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

import message.thread.ThreadMembersFragment;

public class MessageGroupInfoActivity extends BaseActivity {

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 pairs with startActivityForResult below, and the picker's data is
        // passed through unchanged. A cancelled pick leaves this screen open.
        if (requestCode == 101
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_group_info);

        // ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        FragmentManager fm = getSupportFragmentManager();
        ThreadMembersFragment membersFragment = (ThreadMembersFragment) fm
                .findFragmentByTag("message_group_info_fragment");

        if (membersFragment == null) {
            membersFragment = new ThreadMembersFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, membersFragment,
                    "message_group_info_fragment");
            ft.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.message_thread_group_info, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_member) {
            // The picker receives the current members from the "threadMembers" extra and a flag
            // that is true only when "threadId" is non-null and non-empty.
            Intent intent = MessageUserPickerActivity.createIntent(this,
                    getIntent().getParcelableArrayListExtra("threadMembers"),
                    !TextUtils.isEmpty(getIntent().getStringExtra("threadId")));
            startActivityForResult(intent, 101);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
