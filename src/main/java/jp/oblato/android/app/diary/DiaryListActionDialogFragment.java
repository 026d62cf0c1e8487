/*
 * Shows a list dialog of actions for one diary entry, which is passed in the fragment arguments
 * under PARAM_DIARY. The row labels are built from DiaryListAction in declaration order, so the
 * index of a tapped row equals an enum ordinal. Edit opens the diary edit page with the entry's
 * id. Delete parses the entry's resource id and opens a confirmation dialog that takes over this
 * fragment's target fragment and request code, so its result goes to whoever opened this dialog.
 */
package jp.oblato.android.app.diary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.EntityDeleteDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;

/**
 * 日記一覧に各アイテムに選択肢を表示するときのダイアログ
 *
 */
public class DiaryListActionDialogFragment extends jp.oblato.android.common.BaseFragment 
        implements DialogInterface.OnClickListener {

    /** パラメータ：{@link MixiDiaryEntity} */
    public static final String PARAM_DIARY = "mixi_diary_entity";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * 選択肢
     */
    private enum DiaryListAction {
        /**
         * Declaration order matters: onCreateDialog lists rows in values() order and onClick
         * matches rows by ordinal, so reordering the constants changes what each row does.
         */
        EDIT(R.string.main_menu_edit),
        DELETE(R.string.list_item_dialog_delete);

        private final int mResource;

        private DiaryListAction(int aResource) {
            mResource = aResource;
        }

        public int getStringResId() {
            return mResource;
        }
    }

    /**
     * Cached once; its order fixes both the row labels and the index-to-action mapping.
     */
    private static final DiaryListAction[] actions = DiaryListAction.values();

    /**
     * Filled from the arguments in onCreate; onClick dereferences it without a null check.
     */
    private MixiDiaryEntity diary;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the tapped row index; with the current order row 0 is EDIT and row 1 is DELETE.
        if (which == DiaryListAction.EDIT.ordinal()) {
            LinkOpener.openUrl(getActivity(), Uri.parse("http://oblato.jp/edit_diary.pl").buildUpon()
                    .appendQueryParameter("id", diary.getObject().getId()).build());
        } else if (which == DiaryListAction.DELETE.ordinal()) {
            try {
                // If the resource id cannot be parsed, ResourceIdFormatException is thrown and the
                // catch below drops the delete with no dialog and no message.
                FeedResourceId resid = FeedResourceId.parse(diary.getObject().getResourceId());
                FragmentManager fm = getFragmentManager();
                EntityDeleteDialogFragment confirm = EntityDeleteDialogFragment.newInstance(resid,
                        getString(R.string.dialog_confirm_delete),
                        getString(R.string.dialog_label_delete), getString(R.string.dialog_delete));
                // The target fragment and request code are passed on so the confirmation result
                // goes to the fragment that launched this dialog.
                confirm.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                confirm.show(fm, "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            } catch (ResourceIdFormatException e) {
                // 削除できない
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a MixiDiaryEntity under PARAM_DIARY; if no arguments were
        // set, getArguments() returns null and this line throws.
        diary = (MixiDiaryEntity) getArguments().getParcelable(PARAM_DIARY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
        // One label string per action, read from each constant's string resource, in the same
        // order onClick relies on.
        int resSize = actions.length;
        String[] values = new String[resSize];
        for (int i = 0; i < resSize; i++) {
            values[i] = getString(actions[i].getStringResId());
        }
        ab.setItems(values, this);
        return ab.create();
    }
}
