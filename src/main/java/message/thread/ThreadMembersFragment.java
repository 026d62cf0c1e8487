/*
 * Shows the members of a message thread. onCreate takes the member list from the hosting
 * activity's "threadMembers" intent extra, and onCreateView inflates the layout. onActivityCreated
 * then connects the list view to a PersonListAdapter and a PersonClickListener and sets a title
 * holding the member count. members must be filled in onCreate before onActivityCreated reads it;
 * with no activity or intent it stays null.
 */
package message.thread;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.entity.MixiPerson;

public class ThreadMembersFragment extends LoggingFragment {

  public static final int DEFAULT_CODE = 0;

  private ArrayList<MixiPerson> members;

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    PersonListAdapter adapter = new PersonListAdapter(getActivity(), members);
    ListView listView = requireView().findViewById(R.id.fragment_thread_members_list);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new PersonClickListener(this));
    TextView nameListTitle = requireView().findViewById(R.id.name_list_title);
    // The member count is formatted into the title string resource.
    nameListTitle.setText(getString(R.string.message_members_list_title, members.size()));

  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getActivity() != null ? getActivity().getIntent() : null;
    if (intent != null) {
      this.members = intent.getParcelableArrayListExtra("threadMembers");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.message_members_list, container, false);
  }

}
