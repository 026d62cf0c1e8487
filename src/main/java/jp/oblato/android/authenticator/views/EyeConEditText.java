/*
 * A compound password field: it inflates a layout holding an EditText and a show-password
 * ToggleButton. Checking the toggle switches the field between the visible and hidden password
 * input types. The cursor and selection are kept across each switch. A PasswordTextWatcher
 * re-enables the toggle whenever the text is emptied. The layout must contain both view ids, or
 * the lookups return null and later calls fail.
 */
package jp.oblato.android.authenticator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import jp.oblato.R;

public class EyeConEditText extends RelativeLayout {
    private EditText passwordEditText;
    private ToggleButton toggleButton;

    public EyeConEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_edittext_showpassword, this, true);

        passwordEditText = findViewById(R.id.editTextPassword);

        // Without an attribute set, or when the attribute is unset, the field starts enabled.
        boolean enable = true;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EyeConEditText);
            // Index 0 is the first attribute declared in the EyeConEditText styleable, read with a
            // default of true.
            enable = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        passwordEditText.setEnabled(enable);

        passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));

        toggleButton = findViewById(R.id.showPasswordButton);
        // The toggle's checked state is read after the click, so it already holds the new state
        // when the input type is chosen.
        toggleButton.setOnClickListener(view -> togglePasswordVisibility(this));
    }

    // 145: visible password text, 129: hidden password text
    public static void togglePasswordVisibility(EyeConEditText eyeConEditText) {
        if (eyeConEditText.toggleButton.isChecked()) {
            eyeConEditText.applyInputType(145);
        } else {
            eyeConEditText.applyInputType(129);
        }
    }

    /**
     * Package-private accessor so PasswordTextWatcher can reach the private toggle.
     */
    static ToggleButton getToggleButton(EyeConEditText eyeConEditText) {
        return eyeConEditText.toggleButton;
    }

    private void applyInputType(int inputType) {
        // setInputType can reset the cursor, so the selection is saved first and restored
        // afterwards.
        int cursorStart = passwordEditText.getSelectionStart();
        int cursorEnd = passwordEditText.getSelectionEnd();
        passwordEditText.setInputType(inputType);
        passwordEditText.setSelection(cursorStart, cursorEnd);
    }

    public Editable getText() {
        return (passwordEditText.getText());
    }

    /**
     * Disabling also unchecks the toggle and forces the hidden input type, so the password cannot
     * stay visible while the button is unusable.
     */
    public void setEnableShowPasswordButton(boolean enable) {
        toggleButton.setEnabled(enable);
        if (!enable) {
            toggleButton.setChecked(false);
            applyInputType(129);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener goes on the inner EditText, which is made non-focusable so that taps fire
        // the listener instead of starting text entry; the layout itself gets no listener.
        passwordEditText.setFocusable(false);
        passwordEditText.setFocusableInTouchMode(false);
        passwordEditText.setOnClickListener(listener);
    }

    public void setText(String text) {
        passwordEditText.setText(text);
    }
}
