/*
 * Opens the profile screen of the member tapped in a list. It keeps the ThreadMembersFragment that
 * created it and reads the MixiPerson at the tapped position from the adapter. It then starts
 * MixiProfileActivity through that fragment, passing the member's id as an extra.
 */
package message.thread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.entity.MixiPerson;

public final class PersonClickListener implements AdapterView.OnItemClickListener {

  public final ThreadMembersFragment fragment;

  public PersonClickListener(ThreadMembersFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Fragment fragment = this.fragment;
    MixiPerson person = (MixiPerson) parent.getItemAtPosition(position);
    Intent intent = new Intent(view.getContext().getApplicationContext(), MixiProfileActivity.class);
    intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", person.getId());
    fragment.startActivity(intent);
  }

}
