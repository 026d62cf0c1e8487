/*
 * Builds the form for creating a community event: title, content, memo, location, category, start
 * date, deadline, capacity, two restriction checkboxes and attached photos. Each text watcher, the
 * spinner listener and the start-date watcher updates its field's error state and calls
 * supportInvalidateOptionsMenu. That makes onPrepareOptionsMenu rerun isInputValid and show either
 * the send item or the reset item. On send, the dates are reformatted by convertDateFormat, every
 * value is packed into a CreateEventPostItem, the item is handed to QueuedUploaderService, and the
 * screen closes. The start date, the deadline text and the photo Uris survive recreation through
 * the saved-state bundle.
 */
package jp.oblato.android.app.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import community.ui.EventFocusListener;
import community.ui.PhotoPickerAdapter;
import community.ui.ViewClickDispatcher;
import jp.oblato.android.app.commons.view.DateDisplayPicker;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.widget.MixiTextInputLayout;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CreateEventPostItem;
import jp.oblato.android.util.IntentStreamUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;
import textvalidation.SimpleTextWatcher;
import jp.oblato.android.R;

/**
 * イベント作成画面
 */
public class ComposeEventActivity extends BaseActivity {

    /** 開始日を保存するステートキー */
    private static final String SAVE_STATE_START_DATE = "jp.oblato.android.app.community.ComposeEventActivity.SAVE_STATE_START_DATE";
    /** 期限を保存するステートキー */
    private static final String SAVE_STATE_DEADLINE = "jp.oblato.android.app.community.ComposeEventActivity.SAVE_STATE_DEADLINE";
    /** 付与する画像Uri群を保存するステートキー */
    private static final String SAVE_STATE_ATTACHED_IMAGES = "jp.oblato.android.app.community.ComposeEventActivity.SAVE_STATE_ATTACHED_IMAGES";

    /** 添付画像の選択結果のリクエストコード */
    private static final int REQUEST_SELECT_IMAGE = 4444;
    /** 添付画像のクリア結果のリクエストコード */
    private static final int REQUEST_CLEAR_PIC = 100;
    /** 本文入力画面のリクエストコード */
    private static final int REQUEST_EDIT_EVENT_CONTENT = 12345;

    /** 開始日の選択フィールド */
    private DateDisplayPicker startDatePicker;
    /** 期限の選択フィールド */
    private DateDisplayPicker deadlinePicker;
    /** 参加人数編集フィールド */
    private EditText capacityEdit;
    /** カテゴリ選択用のドロップダウンリスト */
    private Spinner categorySpinner;
    /** 年齢制限チェックボックス */
    private CheckBox firstCheckBox;
    /** 地域制限チェックボックス */
    private CheckBox secondCheckBox;
    /** タイトル編集フィールド */
    private MixiTextInputLayout titleLayout;
    /** コンテンツ編集フィールド */
    private MixiTextInputLayout contentLayout;
    /** メモ編集フィールド */
    private MixiTextInputLayout memoLayout;
    /** 場所編集フィールド */
    private MixiTextInputLayout locationLayout;
    /** 画像添付時のアダプタ */
    private PhotoPickerAdapter imageAdapter;
    /** 画像添付用のレイアウト */
    private View attachmentLayout;
    /** コミュニティID */
    private int communityId;

    /** ツールバーヘルパー */
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private AnalyticsTracker mAnalysisHelper;


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_event);

        // Both stay null on a first launch; the restored strings are applied only after the
        // pickers' listeners are attached, so restoring them also updates the dependent state.
        String startDate = null;
        String deadline = null;
        if (savedInstanceState != null) {
            // 開始日・期限にセットされていた文字列
            startDate = savedInstanceState.getString(SAVE_STATE_START_DATE);
            deadline = savedInstanceState.getString(SAVE_STATE_DEADLINE);
        }

        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Bundle.getInt returns 0 when the key is absent, so communityId is 0 if the caller
            // passed no id.
            communityId = intentExtras.getInt("COMMUNITY_ID");
        }

        final Toolbar toolbarGlobalLayout = findViewById(R.id.toolbarGlobalLayout);
        mApplicationToolBarHelper.setupToolbar(toolbarGlobalLayout, true, false);

        // タイトル
        titleLayout = findViewById(R.id.composeEventTitleEditText);
        // An empty or blank title gets the "empty" error, and text longer than the counter maximum
        // gets the "limit" error; with a maximum of 50, 51 characters trip the second branch.
        // Every change re-evaluates the menu so that the send item tracks validity.
        titleLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() == 0 || MixiTextUtils.isBlank(s)) {
                    titleLayout.setError(getString(R.string.event_title_empty_error_message));
                } else if (s.length() > titleLayout.getCounterMaxLength()) {
                    titleLayout.setError(getString(R.string.event_title_limit_error_message));
                } else {
                    titleLayout.setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });

        // メモ
        memoLayout = findViewById(R.id.composeEventMemoEditText);
        // The memo is optional, so only its length is checked here and in isInputValid.
        memoLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() > memoLayout.getCounterMaxLength()) {
                    memoLayout.setError(getString(R.string.event_title_limit_error_message));
                } else {
                    memoLayout.setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });

        // 場所
        locationLayout = findViewById(R.id.composeEventLocationEditText);
        locationLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() > locationLayout.getCounterMaxLength()) {
                    locationLayout.setError(getString(R.string.event_title_limit_error_message));
                } else {
                    locationLayout.setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });

        // Kept in a field so that setAttachmentVisible can show or hide it later.
        attachmentLayout = findViewById(R.id.composeEventAttachmentLayout);

        // 画像を選択
        ViewClickDispatcher addPictureFabClickDispatcher
                = new ViewClickDispatcher(this, 0);

        findViewById(R.id.composeEventAddPictureFab).setOnClickListener(addPictureFabClickDispatcher);

        // コンテンツ
        contentLayout = findViewById(R.id.composeEventContentEditText);
        // Content uses the same empty/blank and length rules as the title, and isInputValid
        // mirrors them.
        contentLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() == 0 || MixiTextUtils.isBlank(s)) {
                    contentLayout.setError(getString(R.string.event_title_empty_error_message));
                } else if (s.length() > contentLayout.getCounterMaxLength()) {
                    contentLayout.setError(getString(R.string.event_title_limit_error_message));
                } else {
                    contentLayout.setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });
        contentLayout.setEditTextOnFocusChangeListener(new EventFocusListener(this, 0));

        // カテゴリ
        categorySpinner = findViewById(R.id.composeEventCategorySpinner);
        // The first array entry is a placeholder, not a category: SpinnerHintAdapter draws it as
        // hint text, and position 0 counts as "nothing chosen" in isInputValid and
        // updateCategoryState.
        String[] eventCategoryItems = getResources().getStringArray(R.array.event_categories);
        ArrayAdapter<String> adapter = new SpinnerHintAdapter(this,
                android.R.layout.simple_spinner_item, Arrays.asList(eventCategoryItems));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        // Passing false selects the placeholder without animating the change.
        categorySpinner.setSelection(0, false);
        // Each selection refreshes the menu and recolours the category underline and error text.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                supportInvalidateOptionsMenu();
                updateCategoryState();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        // The deadline cannot be picked until a start date exists; the start-date watcher and the
        // restore step below toggle clickability.
        deadlinePicker = findViewById(R.id.composeEventDeadlineDateTextView);
        deadlinePicker.setClickable(false);
        if (deadline != null) {
            deadlinePicker.setText(deadline);
            deadlinePicker.setClickable(true);
        }

        // 期限の最小設定
        Date minDeadlineDate = new Date();
        // A deadline may not be earlier than today; its upper bound is set from the chosen start
        // date each time isInputValid runs.
        deadlinePicker.setMinDate(minDeadlineDate);

        // 開始日
        startDatePicker = findViewById(R.id.composeEventStartDateTextView);
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1: the third month has MONTH 2 and is shown as
        // 3.
        String startDateHint = getString(R.string.event_start_day_hint, calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        startDatePicker.setHint(startDateHint);
        startDatePicker.setHintTextColor(ContextCompat.getColor(this, R.color.gray_light_text));
        // The field is cleared before its watcher is attached, so this initial blank does not
        // raise the start-date error.
        startDatePicker.setText(""); // ブランクで初期化
        // Any start-date change recolours the field, enables the deadline only when the text is
        // non-empty, and refreshes the menu.
        startDatePicker.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateStartDateState();
                deadlinePicker.setClickable(s.length() > 0);
                supportInvalidateOptionsMenu();
            }
        });

        // A restored start date goes through the watcher just attached, which recolours the field
        // and enables the deadline.
        if (startDate != null) {
            startDatePicker.setText(startDate);
            deadlinePicker.setClickable(startDate.length() > 0);
        }

        // 開始日の最大最小設定
        Date startDateMin = new Date();
        startDatePicker.setMinDate(startDateMin);
        // The calendar still holds the hint's date, so it is reset to now before adding two years;
        // the allowed start range is today up to the same day two years ahead.
        calendar.setTime(startDateMin);
        calendar.add(Calendar.YEAR, 2);
        startDatePicker.setMaxDate(calendar.getTime());

        // 定員
        capacityEdit = findViewById(R.id.composeEventCapacityEditText);

        firstCheckBox = findViewById(R.id.composeEventAgeLimitCheck);
        secondCheckBox = findViewById(R.id.composeEventAreaLimitCheck);

        // 画像一覧表示
        imageAdapter = new PhotoPickerAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.composeEventAttachImageList);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * カテゴリ選択欄のカラー制御
     */
    private void updateCategoryState() {
        // getSelectedView can return null before the spinner is laid out, which is why the hint
        // colour change is guarded.
        TextView textView = (TextView) categorySpinner.getSelectedView();
        TextView categoryErrorTextView = findViewById(R.id.composeEventCategoryErrorTextView);
        // Any position above 0 is a real category, so the error text is hidden and the underline
        // takes the primary colour.
        if (categorySpinner.getSelectedItemPosition() > 0) {
            categoryErrorTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.composeEventCategoryBottomLine).setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            if (textView != null) {
                textView.setHintTextColor(ContextCompat.getColor(this, R.color.gray_light_text));
            }
        } else {
            categoryErrorTextView.setVisibility(View.VISIBLE);
            categoryErrorTextView.setText(R.string.event_title_empty_error_message);
            findViewById(R.id.composeEventCategoryBottomLine).setBackgroundColor(ContextCompat.getColor(this, R.color.base_hint_text));
            if (textView != null) {
                textView.setHintTextColor(ContextCompat.getColor(this, R.color.base_hint_text));
            }
        }
    }

    /**
     * 開始日選択欄のカラー制御
     */
    private void updateStartDateState() {
        TextView startDateErrorTextView = findViewById(R.id.composeEventStartDateErrorTextView);
        // A non-blank start date hides the error and uses the primary colour; a blank one shows
        // the "empty" message with the hint colour.
        if (!MixiTextUtils.isBlank(startDatePicker.getText())) {
            startDateErrorTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.composeEventStartDateBottomLine).setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            startDatePicker.setHintTextColor(ContextCompat.getColor(this, R.color.gray_light_text));
        } else {
            startDateErrorTextView.setVisibility(View.VISIBLE);
            startDateErrorTextView.setText(R.string.event_title_empty_error_message);
            findViewById(R.id.composeEventStartDateBottomLine).setBackgroundColor(ContextCompat.getColor(this, R.color.base_hint_text));
            startDatePicker.setHintTextColor(ContextCompat.getColor(this, R.color.base_hint_text));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_community_compose_event, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // ソフトキーボードを隠す
                View focus = getCurrentFocus();
                if (focus != null) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.menuComposePostSend:

                // Validity is checked again at tap time instead of relying only on the item's
                // visibility.
                if (isInputValid()) {

                    String startDate = convertDateFormat(startDatePicker.getText().toString());
                    // An empty deadline stays optional: convertDateFormat returns null for it.
                    String deadline = convertDateFormat(deadlinePicker.getText().toString());
                    int categoryIndex = categorySpinner.getSelectedItemPosition();
                    // An empty capacity field is sent as 0; any other text goes through
                    // Integer.parseInt, which throws NumberFormatException for text that is not an
                    // int or is outside int range.
                    final int capacity = !TextUtils.isEmpty(capacityEdit.getText().toString())
                            ? Integer.parseInt(capacityEdit.getText().toString()) : 0;

                    // Each text field is converted only when getText is non-null; the category is
                    // sent as its spinner index, so the placeholder's index 0 never reaches here.
                    CreateEventPostItem postItem = new CreateEventPostItem(communityId,
                            titleLayout.getText() != null ? titleLayout.getText().toString() : null,
                            contentLayout.getText() != null ? contentLayout.getText().toString() : null,
                            startDate,
                            memoLayout.getText() != null ? memoLayout.getText().toString() : null,
                            categoryIndex,
                            locationLayout.getText() != null ? locationLayout.getText().toString() : null,
                            capacity,
                            deadline,
                            firstCheckBox.isChecked(),
                            secondCheckBox.isChecked(),
                            imageAdapter.getPhotoUris());

                    final Intent service = QueuedUploaderService.createIntent(
                            getApplicationContext(), postItem, this.getClass());
                    // From Android O, a background app cannot simply start a service, so the
                    // foreground start path is used there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        compat.ServiceStarter.startForegroundService(this, service);
                    } else {
                        startService(service);
                    }

                    // 送信終了
                    Toast.makeText(this, R.string.community_compose_activity_posting_message, Toast.LENGTH_LONG).show();
                    mAnalysisHelper.logTapEvent("view_community_compose_event", "create_event");
                    // The keyboard is hidden with the content field's token because focus may be
                    // anywhere in the form.
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
                    finish();
                }
                return true;
            // This item appears only while the input is invalid. Setting the title and content to
            // their current text fires their watchers, so their errors appear. The two update
            // calls do the same for the start date and the category. Memo and location are not
            // touched.
            case R.id.menuComposePostInputReset:
                if (titleLayout.getEditText() != null) {
                    titleLayout.getEditText().setText(titleLayout.getText());
                }
                updateStartDateState();
                updateCategoryState();
                if (contentLayout.getEditText() != null) {
                    contentLayout.getEditText().setText(contentLayout.getText());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Exactly one of the two items is visible at a time: send when the form is valid, reset
        // otherwise.
        boolean isInputValid = isInputValid();
        menu.findItem(R.id.menuComposePostSend).setVisible(isInputValid);
        menu.findItem(R.id.menuComposePostInputReset).setVisible(!isInputValid);
        return super.onPrepareOptionsMenu(menu);
    }

    /** 他の画面から戻った際の処理 */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result adds the newly chosen Uris and then removes any listed under
        // "removedUris". ArrayList.addAll keeps duplicates and removeAll drops every matching
        // entry; the list is then redrawn.
        if (requestCode == REQUEST_SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                final ArrayList<Uri> multipleStreams = IntentStreamUtil.getStreamUris(data);
                if (multipleStreams != null) {
                    imageAdapter.getPhotoUris().addAll(multipleStreams);
                }
                ArrayList<Uri> removedUris = data
                        .getParcelableArrayListExtra("removedUris");
                if (removedUris != null) {
                    imageAdapter.getPhotoUris().removeAll(removedUris);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CLEAR_PIC) {
            // The result code is passed straight to the adapter, which decides what to clear.
            imageAdapter.clearSelectedPhoto(resultCode);
        } else if (requestCode == REQUEST_EDIT_EVENT_CONTENT) {
            // Applies the text returned by the fullscreen editor that startContentInput opened
            // with REQUEST_EDIT_EVENT_CONTENT.
            EmojiEditText contentEditView = (EmojiEditText) contentLayout.getEditText();
            if (contentEditView != null) {
                contentEditView.restoreFromFullscreen(resultCode, data);
            }
        }
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The two date strings are read back in onCreate. The photo list is restored in
        // onRestoreInstanceState, which the framework calls after onCreate, so imageAdapter
        // already exists then.
        outState.putString(SAVE_STATE_START_DATE, startDatePicker.getText().toString());
        outState.putString(SAVE_STATE_DEADLINE, deadlinePicker.getText().toString());
        outState.putParcelableArrayList(SAVE_STATE_ATTACHED_IMAGES, imageAdapter.getPhotoUris());
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored Uris are appended to the list of the adapter just created in onCreate.
        imageAdapter.getPhotoUris().addAll(savedInstanceState.getParcelableArrayList(SAVE_STATE_ATTACHED_IMAGES));
    }

    /**
     * 入力内容のチェック
     *
     * @return イベントの仮登録の可否
     */
    private boolean isInputValid() {

        // 期限欄のMAXの判定用
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.event_date_format));
        // This method also caps the deadline at the parsed start date, so the deadline cannot fall
        // after the start. A blank or unparsable start date throws ParseException and leaves the
        // previous cap in place. It runs on every menu refresh.
        try {
            Date startDate = simpleDateFormat.parse(startDatePicker.getText().toString());
            deadlinePicker.setMaxDate(startDate);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // Required: a non-blank title and content within their counter limits, a non-blank start
        // date and a category other than position 0. Memo and location may be empty but must stay
        // within their limits. Deadline, capacity, checkboxes and photos are not checked.
        CharSequence title = titleLayout.getText();
        if (title == null || MixiTextUtils.isBlank(title) || title.length() > titleLayout.getCounterMaxLength()) {
            return false;
        }

        CharSequence memo = memoLayout.getText();
        if (memo == null || memo.length() > memoLayout.getCounterMaxLength()) {
            return false;
        }

        CharSequence location = locationLayout.getText();
        if (location == null || location.length() > locationLayout.getCounterMaxLength()) {
            return false;
        }

        CharSequence content = contentLayout.getText();
        if (content == null || MixiTextUtils.isBlank(content) || content.length() > contentLayout.getCounterMaxLength()) {
            return false;
        }

        if (MixiTextUtils.isBlank(startDatePicker.getText())) {
            return false;
        }

        if (categorySpinner.getSelectedItemPosition() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 日付文字列を整形する
     *
     * @param dateString 日付文字列
     */
    @SuppressLint("SimpleDateFormat")
    private String convertDateFormat(final String dateString) {

        // Stays null for empty input or text that fails to parse in the picker's display format.
        String formatDate = null;

        if (!TextUtils.isEmpty(dateString)) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.event_date_format));

            try {

                Date date = simpleDateFormat.parse(dateString);
                // The null check sends an unexpected null into the same catch block as a parse
                // failure, so both cases return null.
                if (date == null) {
                    throw new ParseException("date must not be null", 0);
                }
                // The picker's display format is turned into the date format (with the year) the
                // post item expects.
                formatDate = new SimpleDateFormat(getString(R.string.event_date_month_day_format)).format(date);

            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        return formatDate;
    }

    /**
     * 本文入力画面を展開して表示
     */
    public static void startContentInput(final ComposeEventActivity activity) {
        // The content field is expected to be an EmojiEditText; if the layout has no edit text,
        // nothing opens.
        if (((EmojiEditText) activity.contentLayout.getEditText()) != null) {
            ((EmojiEditText) activity.contentLayout.getEditText()).
                    startFullscreenEditor(activity, REQUEST_EDIT_EVENT_CONTENT);
        }
    }

    /**
     * 添付写真レイアウトの表示
     */
    public static void setAttachmentVisible(final ComposeEventActivity activity, boolean flag) {
        // false uses GONE rather than INVISIBLE, so the attachment area also gives up its space in
        // the layout.
        activity.attachmentLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

}
