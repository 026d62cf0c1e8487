/*
 * Drives the check-in compose screen by looking up views by ID on the host activity. It fills in
 * the title, body and icon, preselects a visibility, shows the barcode area and enforces a
 * 150-character comment limit. It posts the result through the injected CheckPostSender. Every
 * lookup goes through getActivity(), so these methods need the activity's layout with these IDs
 * already set. The same check_body view is read as a plain TextView in most methods and cast to
 * EmojiEditText in validateLength.
 */
package checkin;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.checkpost.CheckPostSender;

import app.visibility.ui.VisibilitySelectorController;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.helper.CheckComposeMenuHelper;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.uploader.entity.CheckPostItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.MixiCheckItem;

/**
 * チェックイン投稿Activityのヘルパーです。
 * メニュー項目などのViewの操作をします。 
 *
 */
public class CheckPostHelper extends ContextHelper {
    
    /**
     * Injected by the DI container and used only by postCheck.
     */
    @Inject
    private CheckPostSender mPostManager;

    /**
     * チェック対象のキー.
     */
    private String mCheckKey;

    /**
     * チェック対象のキーをセットします。
     *
     * @param checkKey チェック対象のキー
     */
    public final void setCheckKey(final String checkKey) {
        mCheckKey = checkKey;
    }

    /**
     * 選択したチェックインの情報をセットします。
     *
     * @param callback 公開設定選択機能
     * @param visibility 公開範囲
     */
    public final void bindCheckItem(final VisibilitySelectorController callback,
            final String title, final String iconUrl, final String text,
            final String visibility, final String friendsGroupVisibility) {
        // レイアウトの -> ID を探して Textview などにデータをセット
        final TextView textTitle = (TextView) getActivity().findViewById(R.id.link_title);
        // These lookups are used without null checks, so the layout must contain link_title,
        // check_body and link_image.
        final TextView textBody = (TextView) getActivity().findViewById(R.id.check_body);
        final ImageView imageLinkImage = (ImageView) getActivity().findViewById(R.id.link_image);
        textTitle.setText(title);
        textBody.setText(text);
        // A null iconUrl hides the whole image container instead of leaving an empty ImageView.
        if (iconUrl != null) {
            final ImageViewLoader loader = new ImageViewLoader(getContext2());
            loader.load(imageLinkImage, iconUrl);
        } else {
            getActivity().findViewById(R.id.link_image_container).setVisibility(View.GONE);
        }

        if (visibility != null) {
            // The value "group" is replaced by the friends-group id before selection; a null
            // visibility leaves the selector as it is.
            if (visibility.equals("group")) {
                callback.selectOrDefer(friendsGroupVisibility);
            } else {
                callback.selectOrDefer(visibility);
            }
        }
    }

    /**
     * チェックインアイテムがバーコードならbarcode_bodyを表示するメソッドです。
     *
     * @param type チェックインアイテムの種別
     */
    public final void showBarcodeView(final MixiCheckItem.Type type) {
        // Only makes the area visible; other types leave its current visibility unchanged.
        if (type == MixiCheckItem.Type.BARCODE_CHECK) {
            getActivity().findViewById(R.id.barcode_body).setVisibility(View.VISIBLE);
        }
    }

    /**
     * チェック投稿を行います。
     *
     * {@link CheckPostSender#sendPostAndFinish}に処理を委託します。
     *
     * @param callback コールバック
     * @param item チェックインアイテム
     * @param accessController 公開範囲選択機能
     */
    public final void postCheck(Runnable callback, final MixiCheckItem item,
            final VisibilitySelectorController accessController) {
        final TextView textcheckBody = (TextView) getActivity().findViewById(R.id.check_body);
        // コメントを1行の文字列にする
        final String commentText = MixiTextUtils.toSingleLine(textcheckBody.getText().toString(),
                false);
        // 公開範囲の選択結果
        final String visibility = accessController.getSelectedVisibilityId();
        // Both ids are read at post time, so the selection current at that moment is sent.
        final String group = accessController.getSelectedId();

        // postItem
        mPostManager.sendPostAndFinish(callback, new CheckPostItem(item,
                commentText, visibility, group));
    }
    
    /**
     * チェックインコメント用メッセージのバリデート処理です。
     *
     * @param menuHelper {@link CheckComposeMenuHelper}のハンドラ
     */
    public final void validateLength(final CheckComposeMenuHelper menuHelper) {

        final EmojiEditText mcomment = (EmojiEditText) getActivity()
                .findViewById(R.id.check_body);
        // 例外処理
        if (mcomment == null || menuHelper == null) {
            return;
        }

        // 現在のコメントの文字数チェック 文字数が上限を超えないチェックする
        String comment = mcomment.getText().toString();

        // 入力可能文字数かどうかチェック
        boolean canSend = comment.length() <= 150;
        // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane,
        // such as many emoji, counts as 2. With 150 units sending stays enabled; with 151 it is
        // disabled.
        menuHelper.setSendEnabled(canSend);
    }


    /**
     * チェック投稿文字数の表示をします。
     */
    public final void updateCharCount() {
        final TextView edit = (TextView) getActivity().findViewById(R.id.check_body);
        final TextView remainingText =  (TextView)getActivity().findViewById(R.id.postcompose_counter_msg);
        final String body = edit.getText().toString();
        // The format string receives the current length and the limit 150 as its two arguments.
        remainingText.setText(getContext2().getString(R.string.check_compose_remaining,
                body.length(), 150));
        // Uses the same 150 limit as validateLength: 150 shows gray_600, and 151 turns the counter
        // red.
        remainingText.setTextColor(edit.getText().toString().length()
                <= 150 ?
                        getContext2().getResources().getColor(R.color.gray_600) : Color.RED);
    }
}
