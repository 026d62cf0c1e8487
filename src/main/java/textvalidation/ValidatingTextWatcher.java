package textvalidation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 入力されたテキストの検査結果を集約する {@link TextWatcher} 実装。
 */
public class ValidatingTextWatcher implements Validator, TextWatcher {

    private final TextPredicate predicate;
    private final TextWatcher watcher;
    /**
     * False until the first onTextChanged call, so a new watcher reports invalid even for text
     * already present.
     */
    private boolean valid;

    /**
     * 指定された {@link TextPredicate} の結果の値を返す {@link Validator} を生成します。<br>
     * ユーザが入力したテキストの有効性を判定するためのロジックを {@link TextPredicate} に委譲します。
     *
     * @param predicate 入力されたテキストの有効性を判定する {@link TextPredicate}
     * @param watcher   判定済みとして外部へ知らせる先の {@link TextWatcher}
     */
    public ValidatingTextWatcher(TextPredicate predicate, TextWatcher watcher) {
        this.predicate = predicate;
        this.watcher = watcher;
    }

    /**
     * 現在までの入力されたテキストをこのインスタンスで検査した内容を表す真偽値を返します。
     *
     * @return 現在の入力テキストが有効である場合、 true
     */
    public final boolean isValid() {
        return valid;
    }

    /** {@inheritDoc} */
    @Override
    public final void afterTextChanged(Editable s) {
        // The delegate is optional; when it is null, the call is not forwarded.
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * 自身の持つ {@link TextPredicate} で入力されたテキストを検査し、
     * 検査後の入力テキストを保持された {@link TextWatcher} へ連携します。
     *
     * @param s      検査対象のテキスト
     * @param start  該当テキストの変更が始まった位置
     * @param before 変更された箇所の前にあった文字数
     * @param count  変更された箇所の変更後の文字数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The result is stored before the delegate is called, so a delegate reading isValid or
        // validate in its callback sees the result for the new text.
        this.valid = predicate.accepts(s);
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    /**
     * 現在までの入力されたテキストをこのインスタンスで検査した内容を表す真偽値を返します。
     *
     * @return 現在の入力テキストが有効である場合、 true
     */
    @Override
    public final boolean validate() {
        return valid;
    }


}
