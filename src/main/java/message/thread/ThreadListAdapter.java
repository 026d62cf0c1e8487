package message.thread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.message.MixiThreadList;
import jp.oblato.entity.MixiPerson;

/**
 * スレッド一覧のアダプタ
 */
public final class ThreadListAdapter extends ArrayAdapter<MixiThreadList> {

  private final LayoutInflater inflater;

  private final ImageViewLoader imageLoader;

  private final HtmlEmojiParser textFormatter;

  private final int itemLayoutId;

  private final int avatarSize;

  public ThreadListAdapter(FragmentActivity context, ArrayList<MixiThreadList> list) {
    super(context, 0, list);
    inflater = LayoutInflater.from(context);
    itemLayoutId = R.layout.message_threadlist_item;
    textFormatter = new HtmlEmojiParser(context);
    imageLoader = new ImageViewLoader(context);
    avatarSize = context.getResources().getDimensionPixelSize(R.dimen.message_group_members_size);
  }

  /**
   * A null person shows the placeholder. Slot 0 always keeps weight 1, while other empty slots get
   * weight 0 and take no spare width. With two members, slots 0 and 1 weigh 1 and slots 2 and 3
   * weigh 0.
   */
  private void loadAvatar(int pos, MixiPerson person, ImageView view) {
    if (person != null) {
      String url = null;
      try {
        url = new URL(person.getProfileImage().getUrl()).toString();
      } catch (MalformedURLException e) {
      }

      ImageViewLoader.DisplayOptions options = imageLoader.new DisplayOptions();
      options.setCrossFade(false);
      options.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Square decode at the member avatar dimension.
      options.setOverrideSize(avatarSize, avatarSize);
      options.load(view, url);
    } else {
      view.setImageResource(R.drawable.noimage_face_icon);
    }

    ViewGroup.LayoutParams viewlp = view.getLayoutParams();
    // Keeps the width and height but replaces the weight. The parent is expected to be a
    // LinearLayout.
    view.setLayoutParams(new LinearLayout.LayoutParams(viewlp.width, viewlp.height, person == null && pos != 0 ? 0.0f : 1.0f));
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ThreadListAdapter.ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(itemLayoutId, null);
      holder = new ThreadListAdapter.ViewHolder();
      holder.titleView = convertView.findViewById(R.id.threadlist_title);
      holder.snippetView = convertView.findViewById(R.id.threadlist_snippet);
      holder.timeView = convertView.findViewById(R.id.threadlist_time);
      holder.memberCountView = convertView.findViewById(R.id.threadlist_membercount);
      holder.unreadView = convertView.findViewById(R.id.threadlist_unread);
      holder.avatarsLayout = convertView.findViewById(R.id.threadlist_avatars_wrapper);
      holder.avatar0View = convertView.findViewById(R.id.threadlist_avatar0);
      holder.avatar1View = convertView.findViewById(R.id.threadlist_avatar1);
      holder.avatar3View = convertView.findViewById(R.id.threadlist_avatar3);
      holder.avatar2View = convertView.findViewById(R.id.threadlist_avatar2);
      convertView.setTag(holder);
    } else {
      holder = (ThreadListAdapter.ViewHolder) convertView.getTag();
    }
    MixiThreadList thread = getItem(position);
    if (thread != null) {
      List<MixiPerson> members = thread.getMembers();

      boolean hasTwoOrMoreMembers = members.size() > 1;

      int size = members.size();
      HtmlEmojiParser textFormatter = this.textFormatter;
      // Names are joined with "、", so members A and B give "A、B". With no members the title is the
      // user's own account name.
      if (size > 0) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
          if (i != 0) {
            sb.append("、");
          }
          sb.append(textFormatter.toSpanned(members.get(i).getDisplayName(), false));
        }
        holder.titleView.setText(sb.toString());
      } else {
        holder.titleView.setText(R.string.my_account_name);
      }

      holder.memberCountView.setText(getContext().getString(R.string.message_group_members_num, members.size()));
      // 0 is View.VISIBLE and 8 is View.GONE; the count shows only for two or more members.
      holder.memberCountView.setVisibility(hasTwoOrMoreMembers ? 0 : 8);
      // The avatar block takes spare width only for group threads.
      holder.avatarsLayout.setLayoutParams(new LinearLayout.LayoutParams(holder.avatarsLayout.getLayoutParams().width, holder.avatarsLayout.getLayoutParams().height, hasTwoOrMoreMembers ? 1.0f : 0.0f));

      // Four fixed slots. Members past the fourth are not shown, and missing ones get the
      // placeholder.
      loadAvatar(0, members.size() > 0 ? members.get(0) : null, holder.avatar0View);
      loadAvatar(1, members.size() > 1 ? members.get(1) : null, holder.avatar1View);
      loadAvatar(2, members.size() > 2 ? members.get(2) : null, holder.avatar2View);
      loadAvatar(3, members.size() > 3 ? members.get(3) : null, holder.avatar3View);

      holder.snippetView.setText(textFormatter.toSpanned(thread.getLatestMessageSnippet(), false));
      holder.timeView.setText(thread.getUpdatedAt());

      // Both branches set visibility, typeface and colour because rows are recycled. Typeface
      // style 1 is bold and 0 is normal.
      if (thread.getUnreadCount() > 0) {
        holder.unreadView.setVisibility(View.VISIBLE);
        holder.snippetView.setTypeface(null, 1);
        holder.snippetView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_neutral_1_dark));
      } else {
        holder.unreadView.setVisibility(View.GONE);
        holder.snippetView.setTypeface(null, 0);
        holder.snippetView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_neutral_2));
      }
    }
    return convertView;
  }

  private static class ViewHolder {

    TextView titleView;
    TextView snippetView;
    TextView timeView;
    TextView memberCountView;
    View unreadView;
    LinearLayout avatarsLayout;
    ImageView avatar0View;
    ImageView avatar1View;
    ImageView avatar2View;
    ImageView avatar3View;
  }

}
