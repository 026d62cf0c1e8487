/*
 * Lets the user pick friends from a searchable list and returns their ids as the activity result.
 * The starting selection comes from saved state on recreation, else from the launching intent,
 * else is empty, and from then on the adapter holds it. The same adapter receives the loader
 * callbacks and the item clicks. Typing in the search field restarts the loader with the text as a
 * display-name filter. The send action puts the adapter's current selection into the result intent
 * and finishes.
 */
package jp.oblato.android.app.friendlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.inject.Inject;

import app.callbacks.FriendPickerAdapter;
import app.compare.ObjectUtils;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import community.ui.ViewClickDispatcher;

public class FriendPickerActivity extends BaseActivity implements TextWatcher {
  public static final int INITIAL_INDEX = 0;

  private static final String SAVE_INSTANCE_USER_SEARCH_TEXT =
          FriendPickerActivity.class.getName() + ".SAVE_INSTANCE_USER_SEARCH_TEXT";
  private static final String SAVE_INSTANCE_SELECTED_IDS =
          FriendPickerActivity.class.getName() + ".SAVE_INSTANCE_SELECTED_IDS";

  public static final String EXTRA_SELECTED_IDS =
          FriendPickerActivity.class.getName() + ".EXTRA_SELECTED_IDS";
  public static final String EXTRA_MAX_SELECTION =
          FriendPickerActivity.class.getName() + ".EXTRA_MAX_SELECTION";
  /**
   * Default for the max-selection extra when the caller supplies none; it is passed to the adapter
   * unchanged.
   */
  public static final int UNSET = -1;
  public static final String EXTRA_TITLE =
          FriendPickerActivity.class.getName() + ".EXTRA_TITLE";

  @Inject
  private ToolbarHelper mApplicationToolBarHelper;
  /**
   * Last filter text sent to the loader; afterTextChanged compares against it to skip redundant
   * restarts.
   */
  private String searchText = "";

  private FriendPickerAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_friend_picker);
    Toolbar toolbar = findViewById(R.id.toolbar);
    mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

    LinkedHashSet<String> selectedIds;
    // Saved state takes priority over intent extras so a selection made before recreation
    // survives; the stored list is wrapped directly, relying on onSaveInstanceState having written
    // it.
    if (savedInstanceState != null) {
      this.searchText = savedInstanceState.getString(SAVE_INSTANCE_USER_SEARCH_TEXT);

      ArrayList<String> selectedList = savedInstanceState.getStringArrayList(SAVE_INSTANCE_SELECTED_IDS);
      selectedIds = new LinkedHashSet<>(selectedList);
    } else {
      ArrayList<String> selectedIdList = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IDS);
      // A caller may omit the extra; the selection then starts empty.
      if (selectedIdList != null) {
        selectedIds = new LinkedHashSet<>(selectedIdList);
      } else {
        selectedIds = new LinkedHashSet<>();
      }
    }

    int maxSelection = getIntent().getIntExtra(EXTRA_MAX_SELECTION, UNSET);
    if (getIntent().hasExtra(EXTRA_TITLE)) {
      this.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    // The adapter keeps the selection set and the limit; the activity reads the set back only when
    // saving state or returning the result.
    adapter = new FriendPickerAdapter(this, selectedIds, maxSelection);
    ListView list = findViewById(R.id.list);
    list.setAdapter(adapter);
    list.setOnItemClickListener(adapter);

    // The first load uses the restored search text, so a recreated screen queries with the same
    // filter it had before.
    Bundle bundle = new Bundle();
    bundle.putString("displayNameLike", searchText);
    // initLoader reuses an existing loader with this id across recreation instead of always
    // starting a new query.
    LoaderManager.getInstance(this).initLoader(R.id.loader_id_user_picker_person, bundle, adapter);

    EditText searchEdit = findViewById(R.id.edit_text);
    searchEdit.addTextChangedListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString(SAVE_INSTANCE_USER_SEARCH_TEXT, searchText);
    LinkedHashSet<String> selected = adapter.getSelectedIds();
    // Bundle stores string lists, not sets, so the set is copied into an ArrayList; the
    // LinkedHashSet order survives the round trip.
    outState.putStringArrayList(SAVE_INSTANCE_SELECTED_IDS, new ArrayList<String>(selected));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_friend_picker, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_send:
        Intent intent = new Intent();
        // The caller receives the ids under the same key it may have used to pass the initial
        // selection.
        intent.putExtra(EXTRA_SELECTED_IDS, new ArrayList<String>(adapter.getSelectedIds()));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // A custom action view consumes its own clicks, so the send item's view gets a dispatcher
    // built from the menu.
    menu.findItem(R.id.action_send).getActionView()
            .setOnClickListener(new ViewClickDispatcher(menu, 24));
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // no-do
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // no-do
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Equal text, such as an event that leaves the string unchanged, returns early so the loader
    // is not restarted for nothing.
    if (ObjectUtils.equalsNullSafe(this.searchText, s.toString())) {
      return;
    }
    this.searchText = s.toString();
    Bundle bundle = new Bundle();
    bundle.putString("displayNameLike", s.toString());
    // restartLoader drops the previous query and starts a new one with the new filter; the id must
    // match the one used in onCreate.
    LoaderManager.getInstance(this).restartLoader(R.id.loader_id_user_picker_person, bundle, adapter);
  }
}
