/*
 * Supplies rows for an array of filter entries, showing each entry's title string resource in a
 * text view; the drop-down list reuses the same row layout and binding as the main view.
 */
package jp.oblato.android.app.friendlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.stetho.R;

import jp.oblato.android.app.friendlist.entity.ContactListFilter;

final class ContactListFilterAdapter extends ArrayAdapter<ContactListFilter> {
  public ContactListFilterAdapter(Context context, int dropDownLayoutResId, int resource, ContactListFilter[] filters) {
    super(context, dropDownLayoutResId, resource, filters);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Delegating here gives drop-down rows the same layout as the main view, so neither path
    // inflates the layout ids passed to the constructor.
    return getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row already holds the inflated layout, so inflation happens only for new rows;
    // the title is rebound either way.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext())
              .inflate(jp.oblato.android.R.layout.view_contact_list_filter_item, parent, false);
    }
    TextView titleView = convertView.findViewById(R.id.title);
    titleView.setText(getItem(position).getTitleResId());
    return convertView;
  }
}
