/*
 * Builds and sends a community survey post from a form with a title, a body, two required answer
 * fields, eight more answer fields, a closing date, an answer-count limit and a checkbox. Every
 * text watcher funnels into updateSubmitState, which recomputes canSubmit and enables the send
 * menu item once it exists. Choosing send collects the form into a CreateEnquetePostItem, hands it
 * to QueuedUploaderService and closes the screen. Across recreation, PostFormViewModel keeps the
 * date text and the submit flag, while ComposePhotoHelper saves and restores its photo state
 * through the same view model.
 */
package jp.oblato.android.app.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.stetho.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import compat.ComponentCompat;
import community.compose.ComposePhotoHelper;
import jp.oblato.android.app.commons.view.DateDisplayPicker;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CreateEnquetePostItem;
import community.ui.CheckedChangeDispatcher;

public class ComposeEnqueteActivity extends BaseActivity {
    public static final int NOT_SET = 0;
    private EditText bodyEditText;
    /**
     * Holds the latest submit check result so onCreateOptionsMenu can apply it even when the menu
     * is built after watchers have run. It is also stored in the view model so a recreated screen
     * starts from the same state.
     */
    private Boolean canSubmit;
    private CheckBox checkBox;
    private int communityId;
    private EditText countEditText;
    private DateDisplayPicker datePicker;
    private EditText firstEditText;
    /**
     * Written only by the answer-count watcher. It starts true because an empty count field is
     * accepted.
     */
    private boolean isAmountValid = true;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateSubmitState checks it before
     * enabling.
     */
    private MenuItem submitMenuItem;
    private EditText titleEditText;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Inject
    private ComposePhotoHelper mComposeHelper;
    private EditText secondEditText;
    private PostFormViewModel viewModel;
    /**
     * Shared by the title, body and first two answer fields, so any edit to them re-runs the
     * submit check.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            ComposeEnqueteActivity.this.updateSubmitState();
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_enquete);
        PostFormViewModel postFormViewModel = new ViewModelProvider(this).get(PostFormViewModel.class);
        this.viewModel = postFormViewModel;
        // Reads back the submit flag that onSaveInstanceState stored as the view model's sending
        // state.
        this.canSubmit = postFormViewModel.isSending();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, the same value as NOT_SET. With no
            // extras at all, the field also keeps its default 0.
            this.communityId = bundle.getInt("COMMUNITY_ID");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        this.mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        Button photoCaptureButton = (Button) findViewById(R.id.expand);
        // One-way reveal: the button hides itself and shows the container, and nothing in this
        // class shows the button again.
        photoCaptureButton.setOnClickListener(v -> {
            photoCaptureButton.setVisibility(View.GONE);
            findViewById(R.id.load_more_container).setVisibility(View.VISIBLE);
        });
        DateDisplayPicker dateDisplayPicker = (DateDisplayPicker) findViewById(R.id.date);
        this.datePicker = dateDisplayPicker;
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
        // January reads 0 and appears as 1 in the hint for today's date.
        dateDisplayPicker.setHint(getString(R.string.community_enquete_date_format, new Object[]{Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))}));
        dateDisplayPicker.setHintTextColor(ContextCompat.getColor(this, R.color.text_hint_gray));
        String savedDateText = this.viewModel.getMessage().getValue();
        // The saved date text is set before the watcher below is attached. Setting it therefore
        // does not call updateSubmitState while titleEditText and the other fields are still null.
        if (savedDateText != null) {
            dateDisplayPicker.setText(savedDateText);
        }
        Date date = new Date();
        dateDisplayPicker.setMinDate(date);
        calendar.setTime(date);
        // Field 1 is YEAR, so this adds two years and the picker accepts dates from now up to two
        // years ahead.
        calendar.add(1, 2);
        dateDisplayPicker.setMaxDate(calendar.getTime());
        dateDisplayPicker.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ComposeEnqueteActivity.this.updateSubmitState();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }
        });
        EditText titleEditText = (EditText) findViewById(R.id.EnqueteTitleEditText);
        this.titleEditText = titleEditText;
        titleEditText.addTextChangedListener(this.textWatcher);
        EditText bodyEditText = (EditText) findViewById(R.id.EnqueteBodyEditText);
        this.bodyEditText = bodyEditText;
        bodyEditText.addTextChangedListener(this.textWatcher);
        EditText firstEditText = (EditText) findViewById(R.id.text1);
        this.firstEditText = firstEditText;
        firstEditText.addTextChangedListener(this.textWatcher);
        EditText secondEditText = (EditText) findViewById(R.id.text2);
        this.secondEditText = secondEditText;
        secondEditText.addTextChangedListener(this.textWatcher);
        EditText answerCountEditText = (EditText) findViewById(R.id.limit_count);
        this.countEditText = answerCountEditText;
        // Unlike the shared watcher, this one validates the count first and records the result in
        // isAmountValid. updateSubmitState only reads that flag and never reparses the count.
        answerCountEditText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The count is valid when empty or within the configured lower and upper limits
                if (!TextUtils.isEmpty(charSequence) && (TextUtils.isEmpty(charSequence) || parseCount(charSequence.toString()) < ComposeEnqueteActivity.this.getResources().getInteger(R.integer.enquete_limit_count_min) || parseCount(charSequence.toString()) > ComposeEnqueteActivity.this.getResources().getInteger(R.integer.enquete_limit_count_max))) {
                    // The condition reduces to "non-empty and outside the limits". parseCount maps
                    // text like "12a" or "99999999999" to Integer.MAX_VALUE, so such text fails
                    // the upper check whenever the maximum is below that value.
                    ComposeEnqueteActivity.this.isAmountValid = false;
                    ComposeEnqueteActivity.this.countEditText.setTextColor(ContextCompat.getColor(ComposeEnqueteActivity.this, R.color.input_error));
                } else {
                    ComposeEnqueteActivity.this.isAmountValid = true;
                    ComposeEnqueteActivity.this.countEditText.setTextColor(ContextCompat.getColor(ComposeEnqueteActivity.this, R.color.enquete_count_text_normal));
                }
                ComposeEnqueteActivity.this.updateSubmitState();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }
        });
        CheckBox answerCountCheckBox = (CheckBox) findViewById(R.id.checkbox);
        this.checkBox = answerCountCheckBox;
        answerCountCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 0));
        this.mComposeHelper.bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.community_compose_send_menu, menu);
        MenuItem item = menu.getItem(0);
        this.submitMenuItem = item;
        // Applies whatever the watchers or the restored view model last computed, so the item is
        // correct even when the menu is built late.
        item.setEnabled(this.canSubmit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String dateString;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Hides the keyboard before finish so it does not stay open once this screen closes.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            finish();
            return true;
        } else if (itemId == R.id.MenuItemPostEntry) {
            // Answers three to ten are read only at send time; they never affect whether sending
            // is allowed.
            EditText answerTextEditText1 = (EditText) findViewById(R.id.text3);
            EditText answerTextEditText2 = (EditText) findViewById(R.id.text4);
            EditText answerTextEditText3 = (EditText) findViewById(R.id.text5);
            EditText answerTextEditText4 = (EditText) findViewById(R.id.text6);
            EditText answerTextEditText5 = (EditText) findViewById(R.id.text7);
            EditText answerTextEditText6 = (EditText) findViewById(R.id.text8);
            EditText answerTextEditText7 = (EditText) findViewById(R.id.text9);
            EditText answerTextEditText8 = (EditText) findViewById(R.id.text10);
            // Converts the picker text from the date_picker_format pattern to the
            // mysql_date_format pattern. Empty text, or text that fails to parse, sends a null
            // date instead of blocking the post.
            if (TextUtils.isEmpty(this.datePicker.getText().toString())) {
                dateString = null;
            } else {
                SimpleDateFormat parser = new SimpleDateFormat(getString(R.string.date_picker_format));
                try {
                    Date date = parser.parse(this.datePicker.getText().toString());
                    SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.mysql_date_format));
                    Objects.requireNonNull(date);
                    dateString = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateString = null;
                }
            }
            // The flag is the inverse of the checkbox: unchecked sends true, checked sends false.
            boolean useSameAnswers = false;
            if (!this.checkBox.isChecked()) {
                useSameAnswers = true;
            }
            // The constructor takes positional arguments in this order: community, title, body,
            // the ten answers in field order, the raw count text (possibly empty), the converted
            // date, the flag above, then the helper's photo URIs.
            CreateEnquetePostItem postItem = new CreateEnquetePostItem(this.communityId, this.titleEditText.getText().toString(), this.bodyEditText.getText().toString(), this.firstEditText.getText().toString(), this.secondEditText.getText().toString(), answerTextEditText1.getText().toString(), answerTextEditText2.getText().toString(), answerTextEditText3.getText().toString(), answerTextEditText4.getText().toString(), answerTextEditText5.getText().toString(), answerTextEditText6.getText().toString(), answerTextEditText7.getText().toString(), answerTextEditText8.getText().toString(), this.countEditText.getText().toString(), dateString, useSameAnswers, this.mComposeHelper.getPhotoUris());
            Intent createIntent = QueuedUploaderService.createIntent(getApplicationContext(), postItem, getClass());
            // On API 26 and later the upload service is started through ComponentCompat's
            // foreground path; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= 26) {
                ComponentCompat.startForegroundForEnquete(this, createIntent);
            } else {
                startService(createIntent);
            }
            Toast.makeText(this, R.string.create_enquete_post_status_sending, Toast.LENGTH_LONG).show();
            this.mAnalysisHelper.logTapEvent("view_community_compose_enquete", "create_enquete");
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.bodyEditText.getWindowToken(), 0);
            // The screen closes right after queuing. The toast is the only feedback here, and
            // sending is left to the service started above.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the photo helper after the superclass handles it, so results
        // meant for the helper reach it.
        this.mComposeHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Photo state goes through the helper, the date text into the view model's message, and
        // the submit flag into its sending state. onCreate reads the last two back.
        this.mComposeHelper.saveState(this.viewModel);
        PostFormViewModel postFormViewModel = this.viewModel;
        postFormViewModel.setMessage(this.datePicker.getText().toString());
        this.viewModel.setSending(this.canSubmit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the photo state is restored here; the date text and submit flag were already read
        // in onCreate.
        this.mComposeHelper.restoreState(this.viewModel);
    }

    /**
     * Static entry point to the private updateSubmitState for code that holds an instance of this
     * activity.
     */
    public static void refreshSubmitState(ComposeEnqueteActivity composeActivity) {
        composeActivity.updateSubmitState();
    }

    /**
     * Returns Integer.MAX_VALUE for empty, non-numeric or overflowing text. The caller can then
     * treat such text as out of range without catching the exception itself.
     */
    private static int parseCount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void updateSubmitState() {
        boolean canSubmit = false;
        String titleText = this.titleEditText.getText().toString();
        String bodyText = this.bodyEditText.getText().toString();
        String text1 = this.firstEditText.getText().toString();
        String text2 = this.secondEditText.getText().toString();
        boolean isChecked = this.checkBox.isChecked();
        String countText = this.countEditText.getText().toString();
        String dateText = this.datePicker.getText().toString();
        // Sending requires a non-empty title, body and first two answers, a title and body within
        // their length limits, and a valid count. When the checkbox is checked, a date or a count
        // is also required. Example: checked with both date and count empty leaves the item
        // disabled; unchecking it enables the item if the rest holds.
        if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(bodyText) && !TextUtils.isEmpty(text1) && !TextUtils.isEmpty(text2) && titleText.length() <= getResources().getInteger(R.integer.enquete_title_max_length) && bodyText.length() <= getResources().getInteger(R.integer.enquete_body_max_length) && ((!isChecked || !TextUtils.isEmpty(dateText) || !TextUtils.isEmpty(countText)) && this.isAmountValid)) {
            canSubmit = true;
        }
        this.canSubmit = canSubmit;
        MenuItem menuItem = this.submitMenuItem;
        // Before the menu exists, only the field is updated; onCreateOptionsMenu applies it later.
        if (menuItem != null) {
            menuItem.setEnabled(canSubmit);
        }
    }
}
