/*
 * Shows a list dialog of actions for a single message. onCreate reads the message and the viewer's
 * own id from the fragment arguments and builds a SparseArray mapping option keys to labels.
 * onCreateDialog lists those labels as dialog rows, and onClick maps the tapped row back to its
 * key. Depending on the key, it then copies the text, opens a spam-report page or opens the
 * access-block screen. The options must be built in onCreate before the dialog is created or
 * clicked.
 */
package message.thread;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.message.thread.MessageTimelineManager;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.util.AccessBlockUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;

public class MessageOptionsDialog extends BaseFragment implements DialogInterface.OnClickListener {

  /**
   * The keys are appended in ascending order, so the SparseArray keeps them in this order, which
   * is also the row order.
   */
  public static final int ITEM_COPY = 0;
  private static final int ITEM_SPAM = 1;
  private static final int ITEM_ACCESS_BLOCK = 2;

  private MixiMessageV2 message;

  private SparseArray<String> options;

  @Inject
  private MessageTimelineManager mTimelineManager;

  /**
   * A null message or body gives an empty list, and so does a body type not named below. Text-like
   * bodies get a copy option. Photos and stamps get none of their own, but messages from others
   * also get spam and block. Example: a stamp from another member yields keys {1, 2}, so row 0
   * means ITEM_SPAM.
   */
  public static SparseArray<String> buildOptions(Context context, MixiMessageV2 message, String myselfId) {
    SparseArray<String> options = new SparseArray<>();
    if (message == null || message.getFirstCompoundBody() == null) {
      return options;
    }
    MessageCompoundBody body = message.getFirstCompoundBody();
    switch (body.getType()) {
      case TEXT:
      case TEMPLATE:
      case QUOTE:
        options.append(ITEM_COPY, context.getString(R.string.message_option_copy));
        break;
      case PHOTO:
      case STAMP:
        break;
      default:
        return options;
    }
    if (!ObjectUtils.equalsNullSafe(message.getFrom().getId(), myselfId)) {
      options.append(ITEM_SPAM, context.getString(R.string.message_option_spam));
      options.append(ITEM_ACCESS_BLOCK, context.getString(R.string.message_option_access_block, message.getFrom().getDisplayName()));
    }
    return options;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which is the row position, not the key; keyAt translates it because absent options leave
    // gaps in the keys.
    int key = options.keyAt(which);
    switch (key) {
      case ITEM_COPY: {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getFirstCompoundBody().getText()));
        Toast.makeText(requireContext(), getResources().getString(R.string.message_copied), Toast.LENGTH_SHORT).show();
        break;
      }
      case ITEM_SPAM:
        // The report page gets the message id, a fixed inbox box and the thread id from the
        // injected timeline manager.
        Uri uri = Uri.parse("https://sns.example/spam_message.pl").buildUpon()
                .appendQueryParameter("message_id", message.getMessageId())
                .appendQueryParameter("box", "inbox")
                .appendQueryParameter("thread_id", mTimelineManager.getThreadId())
                .build();
        LinkOpener.openUrlFrom(requireActivity(), uri, null);
        break;
      case ITEM_ACCESS_BLOCK:
        AccessBlockUtils.openAddAccessBlock(requireActivity(), message.getFrom().getId());
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    message = requireArguments().getParcelable("mixiMessageV2");
    options = buildOptions(getContext(), message, requireArguments().getString("myselfId"));
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    // The labels are copied in ascending key order, matching the position-to-key lookup in
    // onClick.
    String[] items = new String[options.size()];
    for (int i = 0; i < options.size(); i++) {
      items[i] = options.valueAt(i);
    }
    builder.setItems(items, this);
    return builder.create();
  }

}
