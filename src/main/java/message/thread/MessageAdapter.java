/*
 * Turns a list of thread messages into list rows by passing each row to a renderer chosen from the
 * message's type. The row view type and the view type count both come from the renderer identifier
 * enum. A recycled row is therefore only ever handed back to a renderer of the same kind.
 */
package message.thread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.oblato.android.app.message.ui.renderers.MessageTypeRenderers;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;

public final class MessageAdapter extends ArrayAdapter<MixiMessageV2> {
    private final MessageTypeRenderers renderers;

    public MessageAdapter(FragmentActivity activity, List<MixiMessageV2> objects) {
        super(activity, 0, objects);
        renderers = new MessageTypeRenderers(objects);
    }

    @Override
    public int getItemViewType(int position) {
        // The identifier's ordinal is the view type, so every ordinal returned here must stay
        // below getViewTypeCount, or ListView fails when it recycles the row.
        return MessageTypeRenderers.RendererIdentifier.fromMessageType(getItem(position).getMessageType()).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MixiMessageV2 message = getItem(position);
        Context context = getContext();
        MessageCompoundBody.MessageType messageType = message.getMessageType();
        return renderers.getRenderer(context, messageType).getView(position, convertView, parent, message);
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the largest identifier ordinal that getItemViewType can
        // return.
        return MessageTypeRenderers.identifierCount;
    }
}
