/*
 * Forwards each list item click to MessageThreadFragment's static onMessageClicked, together with
 * the fragment this listener was built with, the list and the position.
 */
package message.thread;

import android.view.View;
import android.widget.AdapterView;

import jp.oblato.android.app.message.ui.MessageThreadFragment;

public final class ThreadItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageThreadFragment messageFragment;

    public ThreadItemClickListener(MessageThreadFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageThreadFragment.onMessageClicked(messageFragment, parent, position);
    }
}
