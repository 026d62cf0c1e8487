/*
 * Shows a paged list of the introductions other users wrote about one person, and lets the
 * signed-in user open a writer's profile or write, edit or delete an introduction from a menu that
 * opens on tap. When the person is loaded, onPersonLoaded runs loadIntroductions, which restores
 * any retained state and then starts background tasks for the list pages, the link status and the
 * user's own introduction about this person. List pages arrive in onFinished and are appended to
 * entries, the list that the adapter wraps. updateViews turns entries, linkStatus and
 * writtenIntroduction into what is visible. Across a configuration change, that state and any
 * running list task are handed over through onRetainCustomNonConfigurationInstance and read back
 * in loadIntroductions.
 */
package jp.oblato.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import async.AsyncTaskHelper;
import fileutil.IoUtils;
import jp.co.oblato.android.commons.lang.EqualityUtils;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.adapter.IntroductionListAdapter;
import jp.oblato.android.adapter.UpdatesAdapter;
import jp.oblato.android.authenticator.LoginLauncher;
import jp.oblato.android.common.MixiPersonActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.data.IntroductionDatabase;
import jp.oblato.android.event.PersonNotifier;
import jp.oblato.android.event.introduction.IntroductionNotifier;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * 他ユーザの紹介文一覧を表示します.
 */
public class PersonIntroductionActivity extends MixiPersonActivity
		implements AdapterView.OnItemClickListener,
		UpdatesAdapter.OnLoadListener, AsyncCallbacks.Callback {

    /**
     * Injected, so it is only usable after super.onCreate; onCreate calls setupToolbar on it right
     * after inflating the layout.
     */
    @Inject
	private ToolbarHelper mApplicationToolBarHelper;
    private Toolbar toolbar;

	/**
	 * Opened, or reopened, by openApiSession on each loadIntroductions call and closed in
	 * onDestroy. The background tasks open their own short-lived instances instead of using this
	 * one.
	 */
	private IntroductionDatabase apiSession = null;
	/**
	 * 表示する {@link MixiMemberIntroduction} のリスト.
	 */
	private ArrayList<MixiMemberIntroduction> entries = null;
	/**
	 * Kept so that onDestroy can dismiss a dialog that is still showing, and so loadIntroductions
	 * can assign the dialog it rebuilds after rotation.
	 */
	private AlertDialog dialog;
	/**
	 * UI: リストのアダプタ.
	 */
	UpdatesAdapter<IntroductionListAdapter, MixiMemberIntroduction> adapter = null;
	/**
	 * UI: リスト.
	 */
	private ListView listView = null;
	/**
	 * UI: コンテキストメニューで選択された項目.
	 */
	MixiMemberIntroduction selectedItem = null;

	/**
	 * 自分と対象ユーザの関係.
	 */
	String linkStatus = null;
	/**
	 * 対象ユーザに対する自分の紹介文.
	 */
	MixiMemberIntroduction writtenIntroduction = null;
	/**
	 * 紹介文一覧のフェッチタスク.
	 */
	private IntroductionListTask listFetcher = null;
	/**
	 * {@link #writtenIntroduction} のフェッチタスク.
	 */
    OwnIntroductionTask ownIntroductionFetcher = null;
    /**
     * {@link #linkStatus} のフェッチタスク.
     */
	MixiPersonActivity.LinkStatusTask linkStatusFetcher;
	/**
	 * 削除確認ダイアログを表示中かどうかを示すフラグ. 画面回転後の再表示に使う.
	 * */
	protected boolean shownDialogPreviously;
	/**
	 * #writtenIntroductionをすでにロードしているかを示すフラグ.
	 */
	boolean fetchedIntroduction;
	/**
	 * 紹介文の削除タスク.
	 */
    RemoveIntroductionTask removeTask;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PersonNotifier.Listener personListener
            = new PersonIntroductionPersonListener(this);

	/**
	 * Registered in onCreate and unregistered in onDestroy, like personListener.
	 */
	private IntroductionNotifier.Listener introductionListener
            = new PersonIntroductionEventListener(this);

	/**
	 * 一覧と自分の紹介文を取得し直す.
	 */
	void reloadIntroductions(String id) {
		// A null id makes the call do nothing, leaving the current list and tasks as they are.
		if (id != null) {
			// A running fetch is dropped first, so reloading starts again at offset 0 through
			// showLoading.
			if (AsyncTaskHelper.isRunning(this.listFetcher)) {
				// The callback is cleared before cancelling, so a result that still arrives from
				// the old task cannot append stale items to the list that is about to be refilled.
				this.listFetcher.callback = null;
				AsyncTaskHelper.cancel(this.listFetcher);
				this.listFetcher = null;
			}
			// The list is cleared first so that the fetch started by showLoading begins from an
			// empty list at offset 0.
			this.entries.clear();
			this.showLoading();
			MixiPerson person = this.personHolder.getPerson();
			// The user's own introduction is fetched again only when the viewed person is not the
			// signed-in user. Its cached value and flag are reset so that
			// fetchWrittenIntroduction's guard lets a new fetch start.
			if (!EqualityUtils.isSame(this.person, person)) {
				this.fetchedIntroduction = false;
				this.writtenIntroduction = null;
				this.fetchWrittenIntroduction(this.personId);
			}
		}
	}

	/**
	 * 紹介文の削除タスクを開始する. 実行中の場合は何もしない.
	 */
	void removeIntroduction(String userId, String introductionId) {
		// A second request while a removal is running is ignored rather than queued.
		if (!AsyncTaskHelper.isRunning(this.removeTask)) {
			this.removeTask = new RemoveIntroductionTask(getApplicationContext(),
					new PersonIntroductionRemoveCallback(this));
			this.removeTask.execute(userId, introductionId);
		}
	}

	@Override
	public final void onFinished(Object objects) {
		// The result may be null, because onError passes null and IntroductionListTask returns
		// null on failure or cancellation.
		MemberIntroductionApi.IntroductionPage result = (MemberIntroductionApi.IntroductionPage) objects;
		int currentSize = this.entries.size();
		// Captured before the append so that only the first page, loaded into an empty list,
		// scrolls the list back to the top.
		boolean empty = currentSize == 0;
		// An empty or null page leaves hasMoreItems unchanged and adds nothing. If entries is
		// still empty, updateViews then shows the empty view, because listFetcher is cleared
		// first.
		if (result != null && result.items.size() > 0) {
			this.entries.addAll(result.items);
			this.adapter.setHasMoreItems(result.hasMore);
		}
		// listFetcher must be cleared before updateViews, which treats a running fetcher as the
		// loading state.
		this.listFetcher = null;
		this.updateViews();
		if (empty) {
			listView.setSelection(0);
		}
	}

	@Override
	public final void onError(final Throwable t) {
		// Any failure is handled the same way as an empty page: the loading state ends and the
		// current items stay.
		this.onFinished(null);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_introduction);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
		setMode(5);
		// The adapter wraps this same list object, so appending to entries in onFinished is what
		// makes new rows appear.
		this.entries = new ArrayList<MixiMemberIntroduction>();
		this.adapter = new UpdatesAdapter<IntroductionListAdapter, MixiMemberIntroduction>(
				new IntroductionListAdapter(this, this.entries), this);
		this.adapter.mOnLoadListener = this;
		this.listView = (ListView) findViewById(R.id.IntroductionList);
		this.listView.setAdapter(this.adapter);
		IntroductionNotifier.register(this, this.introductionListener);
		PersonNotifier.register(this, this.personListener);
		// With long click turned off, the context menu opens only through onItemClick, which calls
		// openContextMenu on a plain tap.
		this.registerForContextMenu(this.listView);
		// ロングクリックは利用しない
		this.listView.setLongClickable(false);
		// 普通のクリックでメニュー表示
		this.listView.setOnItemClickListener(this);


	}

	@Override
    protected void onStart() {
	    super.onStart();
	    // 初アクセスのロジックはhandleIntentを使って処理する
        if (this.isPersonLoaded() || this.handleIntent(this.getIntent())) {
            return;
        }
        this.finish();
    }

	@Override
	protected final void onPersonLoaded(MixiPerson person) {
		super.onPersonLoaded(person);
		// Runs after the base class has finished its own handling of the loaded person.
		this.loadIntroductions();
	}
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The key strings here must match the keys read back in loadIntroductions. The "person"
		// entry is written, but loadIntroductions does not read it.
		Map<String, Object> retain = new HashMap<String, Object>();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("entries", this.entries);
		bundle.putParcelable("person", this.person);
		bundle.putString("linkStatus", this.linkStatus);
		bundle.putBoolean("fetchedIntroduction", this.fetchedIntroduction);
		bundle.putParcelable("writtenIntroduction", this.writtenIntroduction);
		bundle.putBoolean("hasMoreItems", this.adapter.hasMoreItems);
		bundle.putBoolean("shownDialogPreviously", this.shownDialogPreviously);
		bundle.putParcelable("selectedItem", this.selectedItem);
		retain.put("bundle", bundle);
		if (AsyncTaskHelper.isRunning(this.listFetcher)) {
			// The running task's callback is cleared so that it does not report to this activity
			// as it is being destroyed. loadIntroductions attaches the next instance with
			// setCallback.
			this.listFetcher.callback = null;
			retain.put("fetcher", this.listFetcher);
		}
		return retain;
	}

    final void loadIntroductions() {
        // If no account is available, the login flow starts and nothing is loaded until its
        // callback runs.
        if (!this.openApiSession()) {
            LoginLauncher.start(this, new PersonIntroductionLoginCallback(this));
            return;
        }
        // State is restored only into an empty list, so a repeated call with entries already
        // present skips the retained data.
        if (this.entries.size() == 0) {
            // 保存状態から復旧
            @SuppressWarnings("unchecked")
            Map<String, Object> retained = (HashMap<String, Object>) this.getLastCustomNonConfigurationInstance();
            if (retained != null) {
                Bundle bundle = (Bundle) retained.get("bundle");
                if (bundle != null) {
                    ArrayList<MixiMemberIntroduction> entries = bundle
                            .getParcelableArrayList("entries");
                    if (entries != null && entries.size() > 0) {
                        this.entries.addAll(entries);
                        this.adapter.setHasMoreItems(bundle.getBoolean("hasMoreItems"));
                    }
                    this.linkStatus = bundle.getString("linkStatus");
                    this.fetchedIntroduction = bundle.getBoolean("fetchedIntroduction");
                    this.writtenIntroduction = bundle
                            .getParcelable("writtenIntroduction");
                    this.selectedItem = bundle.getParcelable("selectedItem");
                    this.shownDialogPreviously = bundle.getBoolean("shownDialogPreviously");
                }
                if (retained.containsKey("fetcher")) {
                    this.listFetcher = (IntroductionListTask) retained
                            .get("fetcher");
                    // The retained task keeps running across the rotation; only its callback
                    // target changes to this instance.
                    this.listFetcher.setCallback(this);
                }
                // 端末回転によりダイアログをリセットされてしまっているので再表示させる。
                if (shownDialogPreviously) {
                    // This relies on selectedItem having been restored from the same bundle,
                    // because the flag is only set after a context menu item was chosen.
                    dialog = createRemoveConfirmDialog(this.personId, selectedItem.getMember().getId());
                    dialog.show();
                }
            }
            // showLoading starts a fetch at offset 0, but only when nothing was restored and no
            // retained task is still running. This prevents a second, duplicate request.
            if (this.entries.size() == 0 && !AsyncTaskHelper.isRunning(this.listFetcher)) {
                this.showLoading();
            }
        }
        // Link status is fetched only while it is still unknown. Because it is retained across
        // rotation, it is normally requested once per person.
        if (this.linkStatus == null) {
            final MixiPerson person
                    = this.personHolder.getPerson();
            if (person != null) {
                String fromId = person.getId();
                String toId = this.personId;
                if (!AsyncTaskHelper.isRunning(this.linkStatusFetcher)) {
                    this.linkStatusFetcher = new MixiPersonActivity.LinkStatusTask(
                            new PersonIntroductionLinkStatusCallback(this), this.getApplicationContext());
                    this.linkStatusFetcher.execute(fromId, toId);
                }
            }
        }
        // fetchedIntroduction keeps this fetch from repeating after an earlier fetch finished
        // without finding an introduction.
        if (this.writtenIntroduction == null && !this.fetchedIntroduction) {
            final MixiPerson person
                    = this.personHolder.getPerson();
            if (!EqualityUtils.isSame(
                    this.person, person)) {
                this.fetchWrittenIntroduction(this.personId);
            }
        }
        this.updateViews();
    }

	/**
	 * Any earlier session is closed before a new one is opened, so repeated loadIntroductions
	 * calls do not leave sessions open.
	 */
	private boolean openApiSession() {
		if (this.apiSession != null) {
			this.apiSession.close();
			this.apiSession = null;
		}
		try {
            this.apiSession = new IntroductionDatabase(this.getApplicationContext());
            return true;
		} catch (MixiApiAccountNotFoundException exception) {
			new StringBuilder("MixiApiAccountNotFoundException:").append(
					exception.getMessage());
		}
		if (this.apiSession != null) {
			this.apiSession.close();
			this.apiSession = null;
		}
		return false;
	}

	/** リストとボタンの表示状態を更新する. */
	final void updateViews() {
		View progress = this.findViewById(R.id.Loading);
		View empty = this.findViewById(R.id.Empty);
		ListView listView = this.listView;
		// Three list states: items present shows the list; no items with a fetch running shows
		// progress; no items and no fetch shows the empty view.
		if (entries.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
		} else {
			if (AsyncTaskHelper.isRunning(this.listFetcher)) {
				listView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		final MixiPerson person
				= this.personHolder.getPerson();
		// The action buttons are only changed when the viewed person is not the signed-in user. On
		// the user's own page, they keep whatever visibility the layout gives them.
		if (!EqualityUtils.isSame(this.person, person)) {
			this.findViewById(R.id.send_message_button).setVisibility(View.VISIBLE);
			// The write button appears only when linkStatus is "friend". While linkStatus is still
			// null before its fetch returns, the button stays hidden. It reads "edit" once
			// writtenIntroduction is known.
			if ("friend".equals(this.linkStatus)) {
				Button button = (Button) this
						.findViewById(R.id.WriteIntroductionButton);
				button.setVisibility(View.VISIBLE);
				if (this.writtenIntroduction == null) {
					button.setText(R.string.person_introduction_navi_write);
				} else {
					button.setText(R.string.person_introduction_navi_edit);
				}
			} else {
				this.findViewById(R.id.WriteIntroductionButton).setVisibility(
						View.GONE);
			}
		}
	}

	/** リストのローディング状態に遷移させる. */
	final void showLoading() {
		View progress = this.findViewById(R.id.Loading);
		View empty = this.findViewById(R.id.Empty);
		ListView listView = this.listView;
		progress.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// If a fetch is already running, startListFetch starts nothing, and the running fetch's
		// result fills the list instead.
		this.startListFetch(0);
	}

	/**
	 * 紹介文一覧の取得を開始する.
	 *
	 * @param offset
	 *            取得開始のインデックス. 0以上の値を指定すること.
	 */
	private void startListFetch(final int offset) {
		// Only one list fetch runs at a time, so repeated load-more or reload requests during a
		// fetch are dropped.
		if (!AsyncTaskHelper.isRunning(this.listFetcher)) {
			this.listFetcher = new IntroductionListTask(
					getApplicationContext(), this.personId, this);
			this.listFetcher.execute(offset);
		}
	}

	/**
	 * 対象ユーザに対して自分が書いた紹介文の取得を開始します.
	 * 対象ユーザが自分自身の場合は取得済みとして扱います.
	 *
	 * @param userId 取得する紹介文に書かれたユーザのID
	 */
	private void fetchWrittenIntroduction(final String userId) {
		// Skips the request when an introduction is already cached or an earlier fetch already
		// completed.
		if (!this.fetchedIntroduction && this.writtenIntroduction == null) {
			MixiPerson user = this.personHolder.getPerson();
			if (EqualityUtils.isSame(userId, user)) {
				this.fetchedIntroduction = true;
			} else {
				// A fetch that is still running is reused rather than started twice.
				if (!AsyncTaskHelper.isRunning(this.ownIntroductionFetcher)) {
					this.ownIntroductionFetcher = new OwnIntroductionTask(
							this.getApplicationContext(), new PersonIntroductionWrittenCallback(this));
					this.ownIntroductionFetcher.execute(userId);
				}
			}
		}
	}

	/** リストの項目をクリックすると, コンテキストメニューを表示する. */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		this.openContextMenu(view);
	}

	/** リストの各項目のコンテキストメニューを構築する. */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// position is the tapped row's index in the adapter and is used directly as an index into
		// entries.
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (index >= 0) {
			MixiMemberIntroduction target = this.entries.get(index);
			if (target != null) {
				// Stored so that onContextItemSelected, and the rotation restore through the
				// bundle, know which introduction the menu refers to.
				this.selectedItem = target;
				MixiPerson user = this.personHolder.getPerson();
				this.getMenuInflater().inflate(
						R.menu.person_introduction_activity_context_menu, menu);
				MenuItem showProfile = menu
						.findItem(R.id.ContextMenuShowProfile);
				MenuItem writeIntroduction = menu
						.findItem(R.id.ContextMenuWriteIntroduction);
				MenuItem editIntroduction = menu
						.findItem(R.id.ContextMenuEditIntroduction);
				MenuItem removeIntroduction = menu
						.findItem(R.id.ContextMenuRemoveIntroduction);
				// Three menus. On the user's own page, every writer's entry offers profile, write
				// back and remove. On another person's page, the user's own entry offers edit and
				// remove. Any other entry offers only the profile.
				if (EqualityUtils.isSame(this.person, user)) {
					menu.setHeaderTitle(this.getString(
							R.string.person_introduction_context_menu_header_format,
							target.getMember().getDisplayName()));
					showProfile.setVisible(true);
					writeIntroduction.setVisible(true);
					// When the writer already has an introduction written back to them, the write
					// item stays visible but uses the title for an existing one.
					if (target.isCounterIntro()) {
						writeIntroduction
								.setTitle(R.string.person_introduction_context_menu_create_already_exists);
					}
					editIntroduction.setVisible(false);
					removeIntroduction.setVisible(true);
				} else if (EqualityUtils.isSame(target.getMember(), user)) {
					menu.setHeaderTitle(this.getString(
							R.string.person_introduction_context_menu_header_format_writer,
							this.person.getDisplayName()));
					showProfile.setVisible(false);
					writeIntroduction.setVisible(false);
					editIntroduction.setVisible(true);
					removeIntroduction.setVisible(true);
				} else {
					menu.setHeaderTitle(this.getString(
							R.string.person_introduction_context_menu_header_format,
							target.getMember().getDisplayName()));
					showProfile.setVisible(true);
					writeIntroduction.setVisible(false);
					editIntroduction.setVisible(false);
					removeIntroduction.setVisible(false);
				}
			}
		}
	}

	/**
	 * Context menu functionality: on selecting an item in the context menu,
	 * initiate the related item user selection function.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case R.id.ContextMenuShowProfile:
                final Intent profileIntent = new Intent(this, MixiProfileActivity.class);
                profileIntent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", selectedItem.getMember());
                startActivity(profileIntent);
                result = true;
                break;
            case R.id.ContextMenuWriteIntroduction:
                startIntroductionCompose(selectedItem.getMember());
                result = true;
                break;
            case R.id.ContextMenuEditIntroduction:
                // The edit screen receives the viewed person together with the chosen entry,
                // unlike the write item, which goes through startIntroductionCompose.
                MixiMemberIntroduction target = selectedItem;
                final Intent intent = new Intent(this, IntroductionComposeActivity.class);
                intent.putExtra("user", person);
                intent.putExtra("intro", target);
                startActivity(intent);
                result = true;
                break;
            case R.id.ContextMenuRemoveIntroduction:
                // The dialog removes the writer's introduction from the viewed person. The flag
                // lets it be shown again after rotation, and cancelling or confirming the dialog clears it.
                dialog = createRemoveConfirmDialog(this.personId, selectedItem.getMember().getId());
                dialog.show();
                shownDialogPreviously = true;
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
		return result;
	}

	@Override
	protected void onDestroy() {
		// The finally block closes the session even if unregistering or cancelling throws.
		// listFetcher is not cancelled here, so a running list task can still be handed to the
		// next instance through the retained map.
		try {
			this.introductionListener.unregister(this);
			this.personListener.unregister(this);
			this.unregisterForContextMenu(this.listView);
			if (AsyncTaskHelper.isRunning(this.removeTask)) {
			    this.removeTask.cancel(true);
			    this.removeTask = null;
			}
			AsyncTaskHelper.cancel(this.linkStatusFetcher);
			AsyncTaskHelper.cancel(this.ownIntroductionFetcher);
			// A dialog still showing is dismissed so that its window does not outlive the
			// activity. After rotation, loadIntroductions recreates it from shownDialogPreviously.
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		} finally {
			IoUtils.closeQuietly(this.apiSession);
			this.apiSession = null;
		}
		super.onDestroy();
	}

	/**
	 * 紹介文を書くボタンがクリックされた場合に対象ユーザの紹介文を書く画面に遷移させる.
	 *
	 * @param clickedView クリックされたView
	 */
	public void onWriteIntroductionClick(final View clickedView) {
		// Does nothing until the viewed person has been set.
		if (this.person != null) {
			startIntroductionCompose(this.person);
		}
	}

	/**
	 * 対象ユーザにメッセージを送信するボタンがクリックされた場合...
	 * メッセージコンポーズ画面に遷移させる.
	 *
	 * @param clickedView クリックされたView
	 */
	public void onSendMessageClick(final View clickedView) {
		// Does nothing until the viewed person has been set. The composer gets the person under
		// the "person" key with the SENDTO action.
		if (this.person != null) {
			final Intent intent = new Intent(this, MessageComposeActivity.class);
			intent.setAction(Intent.ACTION_SENDTO);
			intent.putExtra("person", this.person);
			startActivity(intent);
		}
	}

	@Override
	public final boolean onReload() {
		// Starts again from an empty list and offset 0. A fetch that is already running is not
		// cancelled, so its page becomes the new first page.
		this.entries.clear();
		this.showLoading();
		return true;
	}

	@Override
	public final boolean isAutoLoadEnabled() {
		return false;
	}

	@Override
	public final void onLoadMore() {
		// The offset is the adapter's row count minus one. For example, a count of 21 requests
		// items from offset 20.
		this.startListFetch(adapter.getCount() - 1);
	}

	private void startIntroductionCompose(final MixiPerson person) {
		final Intent intent = new Intent(this, IntroductionComposeActivity.class);
		intent.putExtra("user", person);
		// The user's own introduction, when known, is attached so that the composer opens with the
		// existing text instead of a blank one.
		if (this.writtenIntroduction != null) {
			intent.putExtra("intro", this.writtenIntroduction);
		}
		startActivity(intent);
	}

	private AlertDialog createRemoveConfirmDialog(final String userId,
                                                  final String introductionId) {
		// The ids are captured in the listeners, so the dialog deletes exactly the entry chosen
		// when it was built.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.person_introduction_activity_remove_confirm_title)
				.setCancelable(true)
				.setMessage(
						R.string.person_introduction_activity_remove_confirm_message)
				.setPositiveButton(
						R.string.person_introduction_activity_remove_confirm_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// The flag is cleared before the removal starts so that a rotation
								// afterwards does not show the dialog again.
								PersonIntroductionActivity.this.shownDialogPreviously = false;
								PersonIntroductionActivity.this
										.removeIntroduction(userId, introductionId);
						        dialog.dismiss();
							}
						})
				.setNegativeButton(
						R.string.person_introduction_activity_remove_confirm_negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// cancel, unlike dismiss, runs the cancel listener below. That
								// listener also runs on back press, because the dialog is
								// cancelable.
								dialog.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						PersonIntroductionActivity.this.shownDialogPreviously = false;
					}
				}).create();
	}

	/**
	 * Deletes one introduction in the background and reports true only if the database call
	 * reports success.
	 */
	private static final class RemoveIntroductionTask extends
			AsyncCallbacks<String, Void, Boolean> {
		private Context context = null;
		public RemoveIntroductionTask(Context context,
                                      Callback<Boolean> callback) {
            super(callback);
            this.context = context;
		}
		@Override
		protected Boolean doInBackground(final String... params) {
			boolean result = false;
			// Requires at least two parameters, the user id and then the introduction id. Fewer,
			// or an empty id, returns false without any request.
			if (params != null && params.length >= 0 + 2) {
				String userId = params[0];
				String introductionId = params[1];
				if (!TextUtils.isEmpty(userId)
						&& !TextUtils.isEmpty(introductionId)) {
					// A task cancelled before it starts returns false and opens no database.
					if (!this.isCancelled()) {
						IntroductionDatabase introductionDatabase = null;
						try {
                            introductionDatabase = new IntroductionDatabase(context);
                            result = introductionDatabase.removeIntroduction(userId, introductionId);

						} catch (MixiApiAccountNotFoundException e) {
							result = false;
						} finally {
							IoUtils.closeQuietly(introductionDatabase);
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Fetches the signed-in user's introduction of one user. It returns null when there is none,
	 * when the call fails or when the task is cancelled.
	 */
	protected static final class OwnIntroductionTask extends
			AsyncCallbacks<String, Void, MixiMemberIntroduction> {
		private final Context context;
		public OwnIntroductionTask(Context context,
                                   Callback<MixiMemberIntroduction> callback) {
            super(callback);
            this.context = context;
		}
		@Override
		protected MixiMemberIntroduction doInBackground(String... params) {
			MixiMemberIntroduction result = null;
			// Exactly one parameter, the user id, is accepted. Any other count, or an empty id,
			// throws.
			if (params == null || params.length != 1) {
				throw new IllegalArgumentException(
						"Please specify only the owner_id.");
			}
			String userId = params[0];
			if (TextUtils.isEmpty(userId)) {
				throw new IllegalArgumentException(
						"Not a valid owner_id (is empty).");
			}
			if (!this.isCancelled()) {
				MemberIntroductionApi client = null;
				try {
					client = MemberIntroductionApi.create(context);
					result = client.getMemberIntroduction(userId);
					// A result that arrives after cancellation is dropped, so a cancelled task
					// reports null.
					if (this.isCancelled()) {
						result = null;
					}
				} catch (MixiApiServerException e) {
					new StringBuilder("server exception: ").append(e
							.getMessage());
				} catch (MixiApiResponseException e) {
					new StringBuilder("api response exception: ").append(e
							.getMessage());
				} catch (MixiApiRequestException e) {
					new StringBuilder("api request exception: ").append(e
							.getMessage());
				} catch (MixiApiNetworkException e) {
					new StringBuilder("network exception: ").append(e
							.getMessage());
				} catch (MixiApiInvalidRefreshTokenException e) {
					new StringBuilder("invalid refresh token: ").append(e
							.getMessage());
				} catch (MixiApiAccountNotFoundException e) {
					new StringBuilder("account not found: ").append(e
							.getMessage());
				} finally {
					IoUtils.closeQuietly(client);
				}
			}
			return result;
		}
	}

	/**
	 * Fetches one page of introductions about userId, starting at the offset given to execute, and
	 * returns null on failure or cancellation.
	 */
	static final class IntroductionListTask extends
			AsyncCallbacks<Integer, Void, MemberIntroductionApi.IntroductionPage> {
		private final Context context;
		private final String userId;
		public IntroductionListTask(Context context, String userId,
                                    Callback<MemberIntroductionApi.IntroductionPage> callback) {
            super(callback);
            this.context = context;
			this.userId = userId;
		}
		@Override
		protected MemberIntroductionApi.IntroductionPage doInBackground(Integer... params) {
			MemberIntroductionApi.IntroductionPage result = null;
			int offset = 0;
			// With no parameter the offset stays 0. execute(20) makes it 20.
			if (params.length > 0 && params[0] != 0) {
				offset = params[0];
			}
			if (!this.isCancelled()) {
				IntroductionDatabase introductionDatabase = null;
				try {
					introductionDatabase = new IntroductionDatabase(context);
					result = introductionDatabase.fetchIntroductions(userId, offset);
				} catch (MixiApiAccountNotFoundException e) {
					new StringBuilder("account not found: ").append(e
							.getMessage());
					result = null;
				} finally {
					IoUtils.closeQuietly(introductionDatabase);
				}
			}
			return result;
		}
	}
}
