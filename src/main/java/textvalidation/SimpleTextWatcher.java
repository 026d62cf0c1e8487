package textvalidation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 何もしない {@link TextWatcher} 実装。必要なメソッドだけを上書きして使います。
 */
public class SimpleTextWatcher implements TextWatcher {

    /** {@inheritDoc} */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** {@inheritDoc} */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** {@inheritDoc} */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
