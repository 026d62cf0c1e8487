/*
 * Forwards each long press to MessageThreadFragment's static onMessageLongClicked with the stored
 * fragment and the position. Its result becomes the consumed flag: true stops the item from also
 * reporting a normal click.
 */
package message.thread;

import android.view.View;
import android.widget.AdapterView;

import jp.oblato.android.app.message.ui.MessageThreadFragment;

public final class ThreadLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MessageThreadFragment messageFragment;

    public ThreadLongClickListener(MessageThreadFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        return MessageThreadFragment.onMessageLongClicked(messageFragment, position);
    }
}
