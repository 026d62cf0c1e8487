/*
 * Lets the user write an introduction of another member, pick a friend relation for it, and queue
 * the result for upload. onCreate takes the person and any starting text from one of three
 * sources: saved ViewModel state, the intent from a failed queued upload, or a user extra. When
 * the user extra has no introduction, the current one is fetched with IntroductionLoader behind a
 * progress dialog. onStart fetches the relation list with RelationsLoader, and onResult hands it
 * to RelationSpinner, whose RelationAdapter puts a placeholder in the first row. Text edits keep
 * the character count and the send item in step with a 1000-unit display-length limit, and sending
 * builds an IntroductionPostItem for QueuedUploaderService.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.sync.DeprecatedAsyncTask;
import async.AsyncTaskHelper;
import compat.ChannelBuilderCompat;
import fileutil.IoUtils;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.app.felica.FeliCaTouch;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.IntroductionPostItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.MixiMemberIntroduction.Relation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

public class IntroductionComposeActivity extends BaseActivity
        implements TextWatcher, MixiSession.LogoutListener, DeprecatedAsyncTask.Callback2 {

    /**
     * Request code for the fullscreen emoji editor started by showEmojiPicker; onActivityResult
     * sends its reply back to mEditText.
     */
    private static final int REQUEST_CODE_EMOJI_EDITOR = 1;
    /**
     * Request code for IntroductionRelationEditActivity; RelationSpinner passes the literal 2,
     * which has the same value, so the reply reaches this case in onActivityResult.
     */
    private static final int REQUEST_CODE_RELATION_PICKER = 2;
    /**
     * Intent extra keys: "post" holds an IntroductionPostItem, "user" a MixiPerson, "intro" a
     * MixiMemberIntroduction, and the last two hold the relation editor's reply.
     */
    private static final String INTENT_EXTRA_PARAM_POST = "post";
    private static final String INTENT_EXTRA_PARAM_USER = "user";
    private static final String INTENT_EXTRA_PARAM_INTRO = "intro";
    private static final String INTENT_EXTRA_PARAM_RELATIONS = "relations_list";
    private static final String INTENT_EXTRA_PARAM_SELECTED_RELATION = "selected_relation";
    /**
     * Dialog id shared by showDialog in onCreate, onCreateDialog and
     * IntroductionLoader.dismissProgress.
     */
    private static final int DIALOG_PROGRESS = 0;

    /**
     * Holds the text, person and relation state across configuration changes; onSaveInstanceState
     * writes it and onCreate reads it back.
     */
    private IntroductionViewModel viewModel;

    private EmojiEditText mEditText;
    private RelationSpinner mRelationSpinner;
    private MixiSession mSession;
    /**
     * Background fetch of the relation list; onDestroy cancels it, and onStart starts a new one
     * only while none is running.
     */
    private RelationsLoader mRelationsLoader = null;
    /**
     * Fetches the existing introduction; it is handed to the next instance through the
     * non-configuration instance and is set to null once its result is delivered.
     */
    private IntroductionLoader mIntroductionLoader = null;
    private MixiPerson mPerson;
    /**
     * Relation to preselect once the relation list arrives, taken from a queued post or an
     * existing introduction.
     */
    private Relation mRelation = null;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private ImageViewLoader mImageLoader;

    /**
     * Opens the fullscreen editor for the text field; the result comes back under
     * REQUEST_CODE_EMOJI_EDITOR.
     */
    public static void showEmojiPicker(final IntroductionComposeActivity introductionComposeActivity) {
        introductionComposeActivity.mEditText.startFullscreenEditor(
                introductionComposeActivity, REQUEST_CODE_EMOJI_EDITOR);
    }

    /**
     * Completes an introduction load: applies the result, closes the progress dialog, and drops
     * the loader so onRetainCustomNonConfigurationInstance hands nothing on.
     */
    public static void deliverIntroduction(final IntroductionComposeActivity introductionComposeActivity,
                                           final MixiMemberIntroduction result) {

        introductionComposeActivity.mIntroductionLoader.applyResult(result);
        introductionComposeActivity.mIntroductionLoader.dismissProgress();
        introductionComposeActivity.mIntroductionLoader = null;
    }

    @Override
    public final void onResult(final Object result) {
        // RelationsLoader returns null on cancellation, a missing context or an API error, so
        // relations may be null here.
        @SuppressWarnings("unchecked")
        ArrayList<Relation> relations = (ArrayList<Relation>) result;
        // mRelation is passed as the selection. For a null list, setRelations builds a list
        // holding only mRelation, or an empty list when mRelation is null, and the empty list
        // shows the empty view.
        mRelationSpinner.setRelations(relations, mRelation);
        // The menu is refreshed after the relation list changes.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EMOJI_EDITOR:
                mEditText.restoreFromFullscreen(resultCode, data);
                break;
            case REQUEST_CODE_RELATION_PICKER:
                // On OK, the editor returns the full relation list plus the chosen relation, and
                // the spinner is rebuilt with that selection.
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<Relation> extraRelations =
                            data.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_RELATIONS);
                    final Relation extraSelectedRelation =
                            data.getParcelableExtra(INTENT_EXTRA_PARAM_SELECTED_RELATION);
                    if (extraRelations != null) {
                        mRelationSpinner.setRelations(extraRelations, extraSelectedRelation);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    final ArrayList<Relation> extraRelations =
                            data.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_RELATIONS);
                    if (extraRelations != null) {
                        mRelationSpinner.setRelations(extraRelations, null);
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_compose);

        // The ViewModel is scoped to this activity, so it outlives rotation but not finish().
        viewModel = new ViewModelProvider(this).get(IntroductionViewModel.class);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // The application object acts as the session; the logout listener finishes this screen on
        // logout and is removed in onDestroy.
        mSession = (MixiSession) getApplication();
        mSession.addLogoutListener(this);

        mEditText = (EmojiEditText) findViewById(R.id.introduction);
        mEditText.addTextChangedListener(this);
        // RelationSpinner looks up its views in its constructor, so it must be built after
        // setContentView.
        mRelationSpinner = new RelationSpinner(this);
        findViewById(R.id.post).setOnClickListener(v -> showEmojiPicker(this));
        // Sets the counter and send state before any text is loaded; later setText calls refresh
        // them through onTextChanged.
        updateCharCount();
        supportInvalidateOptionsMenu();

        // After a configuration change, the previous instance's loader is picked up and pointed at
        // this activity, so its result and progress dialog reach the current screen.
        mIntroductionLoader = (IntroductionLoader) getLastCustomNonConfigurationInstance();
        if (mIntroductionLoader != null) {
            IntroductionLoader.setActivity(mIntroductionLoader, this);
        }

        Intent intent = getIntent();
        // A saved state takes priority over the intent, so a recreated screen keeps the user's
        // edits instead of reloading the intent data.
        if (savedInstanceState != null) {
            mEditText.setText(viewModel.getName().getValue());
            mPerson = viewModel.getPerson().getValue();
            mRelationSpinner.restoreState();
        } else if (ObjectUtils.equalsNullSafe(intent.getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            // A failed upload intent with no post item gives nothing to edit, so the screen
            // closes.
            if (!intent.hasExtra(INTENT_EXTRA_PARAM_POST)) {
                finish();
                return;
            }
            IntroductionPostItem item = intent.getParcelableExtra(INTENT_EXTRA_PARAM_POST);
            mPerson = item.getPerson();
            mEditText.setText(item.getText());
            // Kept in mRelation and applied when onResult fills the spinner.
            mRelation = item.getRelation();
        } else if (intent.hasExtra(INTENT_EXTRA_PARAM_USER)) {
            mPerson = intent.getParcelableExtra(INTENT_EXTRA_PARAM_USER);
            if (intent.hasExtra(INTENT_EXTRA_PARAM_INTRO)) {
                MixiMemberIntroduction intro =
                        intent.getParcelableExtra(INTENT_EXTRA_PARAM_INTRO);
                mEditText.setText(intro.getDetails());
                mRelation = intro.getRelation();
            } else {
                // The person id is the owner id whose current introduction is fetched.
                String intro = mPerson.getId();
                // A retained loader that is still running is reused rather than started twice,
                // which also keeps a second progress dialog from opening.
                if (!AsyncTaskHelper.isRunning(mIntroductionLoader)) {
                    showDialog(DIALOG_PROGRESS);
                    mIntroductionLoader =
                            new IntroductionLoader(this, new MemberIntroductionListener(this));
                    mIntroductionLoader.execute(new String[]{intro});
                }
            }
        }

        // Every path that fills the screen needs a person; an intent with neither source ends
        // here.
        if (mPerson == null) {
            finish();
            return;
        }
        final MixiPerson person = mPerson;
        final ImageView thumbnail = (ImageView) findViewById(R.id.thumail);
        final ImageViewLoader imageLoader = mImageLoader;
        // Avatar options: an alternate placeholder while loading, and the no-image icon if the
        // load fails.
        ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.profile_icon_noimage);
        avatarOptions.load(thumbnail, person.getProfileImage().getUrl());
        final String displayName = person.getDisplayName();
        // The nickname view keeps its layout text when the display name is null or empty.
        if (!TextUtils.isEmpty(displayName)) {
            ((TextView) findViewById(R.id.nickname)).setText(displayName);
        }
    }

    /**
     * Shows the display length against the 1000 limit and turns the counter red once over it. For
     * example, 1000 keeps the normal color and 1001 turns red.
     */
    private void updateCharCount() {
        String text = null;
        if (mEditText.getText() != null) {
            text = mEditText.getText().toString();
        }
        final int textLength;
        if (text != null) {
            // Uses MixiTextUtils.getDisplayLength rather than String.length, so the count follows
            // that helper's measure; onPrepareOptionsMenu uses the same measure.
            textLength = MixiTextUtils.getDisplayLength(text);
        } else {
            textLength = 0;
        }

        final TextView charCount = (TextView) findViewById(R.id.char_count);
        charCount.setText(getString(R.string.introduction_1000_char_count,
                textLength, 1000));
        charCount.setTextColor(1000 < textLength ?
                Color.RED : getResources().getColor(R.color.white_translucent));
    }

    @Override
    protected final Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_PROGRESS:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getString(R.string.send_introduction_request));
                // Not cancelable, so the dialog stays until IntroductionLoader.dismissProgress
                // closes it.
                dialog.setCancelable(false);
                return dialog;
        }
        return null;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.introduction_compose, menu);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // Only the relations loader is cancelled. The introduction loader may have been handed to
        // the next instance through onRetainCustomNonConfigurationInstance.
        mSession.removeLogoutListener(this);
        if (AsyncTaskHelper.isRunning(mRelationsLoader)) {
            mRelationsLoader.cancel(true);
            mRelationsLoader = null;
        }
        mEditText.removeTextChangedListener(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send:
                String name = null;
                if (mEditText.getText() != null) {
                    name = mEditText.getText().toString();
                }
                // After trimming, an empty text shows a toast and nothing is posted; otherwise the
                // screen posts and closes.
                name = MixiTextUtils.trimTrailingSpaces(name, false);
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.empty_introduction_message, Toast.LENGTH_SHORT).show();
                } else {
                    // Null when no relation is chosen or the spinner is not populated.
                    Relation relation = mRelationSpinner.getSelectedRelation();
                    IntroductionPostItem postItem = new IntroductionPostItem(name, relation, mPerson);
                    // getClass() is passed with the post, and onCreate recognizes the service's
                    // not-uploaded action when this activity is reopened with that post.
                    Intent postIntent = QueuedUploaderService.createIntent(getApplicationContext(), postItem, getClass());
                    // From API 26, background service starts are restricted, so the upload is
                    // started through the foreground-service helper there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ChannelBuilderCompat.startForegroundForIntroduction(this, postIntent);
                    } else {
                        startService(postIntent);
                    }
                    Toast.makeText(this, R.string.send_introduction, Toast.LENGTH_SHORT).show();
                    // RESULT_OK means the post was queued, not that it was uploaded.
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.send);
        String text = null;
        if (mEditText.getText() != null) {
            text = mEditText.getText().toString();
        }
        int textLength = 0;
        if (text != null) {
            textLength = MixiTextUtils.getDisplayLength(text);
        }
        int limit = 1000;
        // Enabled only for a display length from 1 to 1000. For example, 0 and 1001 both disable
        // send.
        item.setEnabled(textLength != 0 && textLength <= limit);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onLogout() {
        // Without a session the composed text cannot be posted, so the screen closes.
        finish();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Refreshes the counter and menu on every return to the foreground, since the fullscreen
        // editor may have changed the text.
        updateCharCount();
        supportInvalidateOptionsMenu();
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        if (mIntroductionLoader != null) {
            // Detaches the loader from this instance before it is destroyed; the next instance
            // attaches itself again in onCreate.
            IntroductionLoader.clearActivity(mIntroductionLoader);
        }
        return mIntroductionLoader;
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // State is kept in the ViewModel rather than in outState; onCreate reads it back only when
        // savedInstanceState is non-null.
        viewModel.setName(mEditText.getText() != null ? mEditText.getText().toString() : null);
        viewModel.setPerson(mPerson);
        mRelationSpinner.saveState();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Fetches relations only when the spinner is empty and no fetch is running, so restored
        // state or an earlier result is not fetched again.
        if (!mRelationSpinner.isPopulated() && !AsyncTaskHelper.isRunning(mRelationsLoader)) {
            // The first argument is null, and this activity receives the list through onResult.
            mRelationsLoader = new RelationsLoader(null, this);
            mRelationsLoader.execute(new Context[]{getApplicationContext()});
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Every keystroke updates the counter and rechecks whether send is enabled.
        updateCharCount();
        supportInvalidateOptionsMenu();
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * 友人関係の一覧を取得する
     */
    static final class RelationsLoader extends DeprecatedAsyncTask {

        public RelationsLoader(FeliCaTouch felicaTouch, DeprecatedAsyncTask.Callback2 callback) {
            super(felicaTouch, callback);
        }

        @Override
        protected final Object doInBackground(Object[] params) {

            // Expects one Context in the first slot, and the cancel check runs before any network
            // work.
            final Context[] contexts = (Context[]) params;
            if (isCancelled()) {
                return null;
            }
            final Context context = contexts[0];
            if (context == null) {
                return null;
            }

            MemberIntroductionApi introductionApi = null;
            ArrayList<Relation> result = null;
            try {
                introductionApi = MemberIntroductionApi.create(context);
                // Returns the relation list from the API; on any listed API exception, result
                // stays null and null reaches onResult.
                result = introductionApi.findRelations();
                if (isCancelled()) {
                    return null;
                }
            } catch (final MixiApiServerException | MixiApiResponseException | MixiApiRequestException
                    | MixiApiNetworkException | MixiApiInvalidRefreshTokenException
                    | MixiApiAccountNotFoundException e) {
                e.getMessage();
            } finally {
                // Runs on success, failure and the cancel return, so the API client is closed on
                // every path after creation.
                IoUtils.closeQuietly(introductionApi);
            }
            return result;
        }

    }

    /**
     * 友人関係を使用するための一連の手続きを行う。
     */
    final class RelationSpinner {

        private final View contentView;
        private final View emptyView;
        private final Spinner spinner;
        private final View pickerButton;
        /**
         * The owning activity; the relation editor is started for result on it.
         */
        final IntroductionComposeActivity activity;
        /**
         * True once an adapter has been set with at least one relation; until then selection calls
         * do nothing and getSelectedRelation returns null.
         */
        private boolean populated = false;
        /**
         * The list given to the adapter, including the placeholder row it inserts. It is saved to
         * and restored from the ViewModel.
         */
        private ArrayList<Relation> relations;

        public RelationSpinner(IntroductionComposeActivity introductionComposeActivity) {
            activity = introductionComposeActivity;
            spinner = (Spinner) introductionComposeActivity.findViewById(R.id.relation_spinner);
            contentView = introductionComposeActivity.findViewById(R.id.content);
            emptyView = introductionComposeActivity.findViewById(R.id.empty);
            pickerButton = introductionComposeActivity.findViewById(R.id.relation_picker);
        }

        public final Relation getSelectedRelation() {
            // Position 0 is the placeholder row RelationAdapter inserts, so choosing it counts as
            // no relation.
            return populated && spinner.getSelectedItemPosition() != 0
                    ? (Relation) spinner.getSelectedItem() : null;
        }

        public final boolean isPopulated() {
            return populated;
        }

        /**
         * リスト一覧の選択結果を保存する。
         */
        public final void saveState() {
            // Called from onSaveInstanceState: the chosen relation and the full list go into the
            // ViewModel.
            viewModel.setRelation(getSelectedRelation());
            viewModel.setRelations(relations);
        }

        public final void selectRelation(final Relation relation) {
            if (!populated) {
                return;
            }
            // ArrayAdapter.getPosition returns -1 for an unknown relation or null, and Math.max
            // maps that to the placeholder row. For example, a relation missing from the list
            // leaves position 0 selected.
            spinner.setSelection(Math.max(((RelationAdapter) spinner.getAdapter()).getPosition(relation), 0));
        }

        public final void restoreState() {
            Relation relation = viewModel.getRelation().getValue();
            ArrayList<Relation> relations = viewModel.getRelations().getValue();
            // The list is stored even when null; setRelations runs only when there is a list to
            // show.
            this.relations = relations;
            if (relations != null) {
                setRelations(relations, relation);
            }
        }

        public final void setRelations(final ArrayList<Relation> relationList, final Relation newSelection) {
            // With no list, a list holding only the wanted selection is built. For example, a null
            // list with relation R becomes [R], and the adapter then makes it [placeholder, R]
            // with R selected at position 1.
            if (relationList == null) {
                relations = new ArrayList<>();
                if (newSelection != null) {
                    relations.add(newSelection);
                }
            } else {
                relations = relationList;
            }

            // An empty list hides the spinner and shows the empty view, which opens the relation
            // editor directly.
            if (relations.size() == 0) {
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, IntroductionRelationEditActivity.class), 2));
                populated = false;
            } else {
                contentView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                pickerButton.setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, IntroductionRelationEditActivity.class), 2));
                Relation selectedRelation;
                // A null selection keeps the current choice when the spinner already has data, so
                // a cancelled edit does not reset it.
                if (newSelection == null && populated) {
                    selectedRelation = getSelectedRelation();
                } else {
                    selectedRelation = newSelection;
                }
                RelationAdapter adapter =
                        new RelationAdapter(getApplicationContext(), relations);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setEnabled(true);
                populated = true;
                // Set populated before selecting, because selectRelation returns early while it is
                // false.
                selectRelation(selectedRelation);
            }
        }
    }

    /**
     * Draws relation names in the spinner with a fixed text color, and adds a placeholder row to
     * the list it is given.
     */
    final class RelationAdapter extends ArrayAdapter<Relation> {

        /**
         * 表示しているリストの項目が持つビューの ID
         */
        private final int itemResource;
        /**
         * リスト表示の項目が持つテキストビューの ID
         */
        private final int textViewId;
        /**
         * Used to inflate rows when no recycled view is passed in.
         */
        private final LayoutInflater inflater;
        /**
         * Starts as the item layout; setDropDownViewResource replaces it with the layout
         * RelationSpinner passes.
         */
        private int dropDownResource;

        public RelationAdapter(final Context context, final List<Relation> objects) {
            super(context, R.layout.introduction_relation_list_item, android.R.id.text1, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dropDownResource = itemResource = R.layout.introduction_relation_list_item;
            textViewId = android.R.id.text1;

            // メニューでは、ダミーの項目を配置する
            Relation empty;
            // A non-empty list gets a "select" placeholder at index 0 unless element 0 already
            // equals one, so building a new adapter for the same list does not add a second
            // placeholder.
            if (objects.size() > 0) {
                // 対策: まだ挿入されていないならデータを挿入、既に挿入されているなら挿入しない
                empty = new Relation(getString(R.string.relation_picker_select));
                if (empty.equals(objects.get(0))) {
                    empty = null;
                }
            } else {
                // An empty list gets a placeholder saying there are no relations.
                empty = new Relation(getString(R.string.relation_picker_empty));
            }
            if (empty != null) {
                // This changes the caller's list in place; the placeholder is why RelationSpinner
                // treats position 0 as no relation.
                objects.add(0, empty);
            }

        }

        /**
         * 友人関係一覧のアイテムを表示するViewを生成する。
         */
        private View createViewFromResource(final int position, final View convertView,
                final ViewGroup parent, final int resource) {
            View view;
            TextView text;

            // 新しくアイテムを生成
            if (convertView == null) {
                // Reuses the recycled view when there is one and inflates a new row only when
                // there is none.
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                // textViewId is set once in the constructor; a view found under it that is not a
                // TextView makes the cast fail, and that is turned into an IllegalStateException.
                if (textViewId == 0) {
                    // If no custom field is assigned, assume the whole resource
                    // is a TextView
                    text = (TextView) view;
                } else {
                    // Otherwise, find the TextView field within the layout
                    text = (TextView) view.findViewById(textViewId);
                }
            } catch (final ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }

            final Relation item = getItem(position);
            // Both the selected view and the drop-down rows show the relation name in the same
            // color.
            text.setText(item.getName());
            text.setTextColor(getResources().getColor(R.color.white_dimly));
            return view;
        }

        @Override
        public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, dropDownResource);
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, itemResource);
        }

        @Override
        public final void setDropDownViewResource(final int resource) {
            // Overridden so the value is stored in this class's own field, which getDropDownView
            // reads when it builds the drop-down rows.
            dropDownResource = resource;
        }

    }

    /**
     * Fetches one member's current introduction in the background, holding the activity in a field
     * that is cleared and set again across configuration changes.
     */
    private final class IntroductionLoader extends DeprecatedAsyncTask {

        /**
         * Null while no activity is attached; both result methods then skip their UI work.
         */
        private IntroductionComposeActivity activity;
        /**
         * Set when the API call fails, so applyResult can tell a failed lookup apart from a member
         * with no introduction.
         */
        private boolean failed;

        public IntroductionLoader(IntroductionComposeActivity introductionComposeActivity, MemberIntroductionListener memberIntroductionListener) {
            super(null, memberIntroductionListener);
            this.activity = introductionComposeActivity;
        }

        /**
         * Static helpers that move the loader between activity instances across a configuration
         * change.
         */
        static void setActivity(final IntroductionLoader introductionLoader, final IntroductionComposeActivity activity) {
            introductionLoader.activity = activity;
        }

        static void clearActivity(final IntroductionLoader introductionLoader) {
            introductionLoader.activity = null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            final String[] targetOwnerId = (String[]) params;
            // Exactly one non-empty owner id is required; anything else throws
            // IllegalArgumentException in the background thread.
            if (targetOwnerId.length != 1) {
                throw new IllegalArgumentException("Please specify only the owner_id.");
            }
            if (TextUtils.isEmpty(targetOwnerId[0])) {
                throw new IllegalArgumentException("Not a valid owner_id.");
            }

            if (isCancelled()) {
                return null;
            }

            MemberIntroductionApi introductionApi = null;
            MixiMemberIntroduction result = null;
            try {
                introductionApi =
                        MemberIntroductionApi.create(getApplicationContext());
                // The cancel check after the call drops a result that arrives after cancel.
                result = introductionApi.getMemberIntroduction(targetOwnerId[0]);
                if (isCancelled()) {
                    return null;
                }
            } catch (final MixiApiServerException | MixiApiResponseException | MixiApiRequestException
                    | MixiApiNetworkException | MixiApiInvalidRefreshTokenException
                    | MixiApiAccountNotFoundException e) {
                failed = true;
            } finally {
                IoUtils.closeQuietly(introductionApi);
            }

            return result;
        }

        public final void dismissProgress() {
            if (activity != null) {
                // Closes the dialog opened with showDialog(DIALOG_PROGRESS) in onCreate.
                activity.dismissDialog(DIALOG_PROGRESS);
            }
        }

        public final void applyResult(final MixiMemberIntroduction result) {
            if (activity != null) {
                // A failed lookup is told, so an empty text is not taken for no introduction.
                if (failed) {
                    Toast.makeText(activity, R.string.common_loading_error, Toast.LENGTH_SHORT).show();
                }
                // Called even on failure; applyIntroduction does nothing for a null result, so the
                // text field stays as it was.
                IntroductionComposeActivity.applyIntroduction(activity, result);
            }
        }
    }

    /**
     * Gives other code in the package access to this screen's ViewModel.
     */
    static IntroductionViewModel getViewModel(IntroductionComposeActivity introductionComposeActivity) {
        return introductionComposeActivity.viewModel;
    }
    /**
     * Fills the editor from a loaded introduction and puts the cursor at the end. If relations
     * have not arrived yet, the stored mRelation is applied later by onResult.
     */
    static void applyIntroduction(IntroductionComposeActivity activity, MixiMemberIntroduction result) {
        if (result != null) {
            activity.mEditText.setText(result.getDetails());
            activity.mEditText.setSelection(activity.mEditText.length());
            activity.mRelation = result.getRelation();
            // Without this check, selectRelation would return early anyway; mRelation covers the
            // later selection.
            if (activity.mRelationSpinner.isPopulated()) {
                activity.mRelationSpinner.selectRelation(result.getRelation());
            }
        }
    }

}
