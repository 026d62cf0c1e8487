/*
 * Binds MixiPerson items to list rows that show an avatar and a display name. getView inflates a
 * row only when no recycled view is offered. It caches the row's two child views in a ViewHolder
 * kept as the view's tag, so recycled rows skip the lookups. It then fills the views from the item
 * at the given position, loading the avatar through an ImageViewLoader with a no-image face as
 * both placeholder and error image.
 */
package message.thread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.entity.MixiPerson;

public final class PersonListAdapter extends ArrayAdapter<MixiPerson> {

  private final LayoutInflater inflater;

  private final ImageViewLoader imageLoader;

  public PersonListAdapter(FragmentActivity context, ArrayList<MixiPerson> members) {
    super(context, 0, members);
    inflater = LayoutInflater.from(context);
    imageLoader = new ImageViewLoader(context);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    PersonListAdapter.ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.message_members_list_item, null);
      holder = new PersonListAdapter.ViewHolder();
      holder.avatarView = convertView.findViewById(R.id.person_avatar);
      holder.nameView = convertView.findViewById(R.id.person_name);
      convertView.setTag(holder);
    } else {
      holder = (PersonListAdapter.ViewHolder) convertView.getTag();
    }
    MixiPerson person = getItem(position);
    // A null item leaves the row's views unchanged.
    if (person != null) {
      holder.nameView.setText(person.getDisplayName());
      String avatarUrl = null;
      try {
        // A malformed image URL leaves avatarUrl null, and null is what the loader receives.
        avatarUrl = new URL(person.getProfileImage().getUrl()).toExternalForm();
      } catch (MalformedURLException e) {
      }
      ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
      avatarOptions.setPlaceholderResId(R.drawable.noimage_face);
      avatarOptions.setErrorResId(R.drawable.noimage_face);
      avatarOptions.load(holder.avatarView, avatarUrl);
    }
    return convertView;
  }

  private static class ViewHolder {

    ImageView avatarView;
    TextView nameView;

  }

}
