/*
 * A vertical layout that stacks a hint label, a frame holding a single EditText, and a bottom row
 * with error text and a character counter. Inflated EditText children are routed through addView
 * into the frame and handed to the editText setter. That setter lines the label and bottom row up
 * with the field's padding and installs a counter watcher and a focus listener. The counter and
 * bottom row are used only when a max length attribute is set. setError switches the field between
 * its default and error tints, and focus changes restyle the hint and are forwarded to any
 * listener passed to setEditTextOnFocusChangeListener.
 */
package jp.oblato.android.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import jp.oblato.R
import jp.oblato.android.util.TintUtils
import textvalidation.SimpleTextWatcher

/**
 * Widget with a hint label above its edit text; the label's appearance changes with focus.
 * Show error if exist, counter if have maxLength.
 */
class MixiTextInputLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val hintView: TextView = TextView(context)
    private val errorView: TextView = TextView(context)
    private val counterView: TextView = TextView(context)
    private val editFrame: FrameLayout
    private val bottomLayout: LinearLayout

    /**
     * Read from the styled attributes and -1 when absent; any negative value turns the counter off
     * and hides the bottom row at creation.
     */
    val counterMaxLength: Int
    var editText: EditText? = null
        set(value) {
            // Once a field is stored, any later assignment throws, even null, so the watcher and
            // focus listener are installed for one field only.
            if (field != null) {
                throw IllegalArgumentException("We already have an EditText, can only have one")
            } else {
                field = value
                value?.apply {
                    // Copies the field's horizontal padding onto the label and bottom row so their
                    // text starts where the field's text starts.
                    hintView.setPadding(paddingLeft, 0, paddingRight, 0)
                    bottomLayout.setPadding(paddingLeft, 0, paddingRight, 0)
                    addTextChangedListener(CounterTextWatcher())
                    onFocusChangeListener = EditTextFocusListener()
                    // Shows the counter for text already present, e.g. 3 characters with a max of
                    // 10 shows "3 / 10".
                    updateCounter(text.length)
                }
            }
        }

    private val defaultTint: ColorStateList?
    private val errorTint: ColorStateList?
    private val unfocusedAppearance: Int
    private val focusedAppearance: Int
    private val counterAppearance: Int
    private val counterErrorAppearance: Int

    init {
        editFrame = FrameLayout(context).apply {
            // Lets the frame report the EditText's drawable states, such as focused, as its own.
            setAddStatesFromChildren(true)
        }
        bottomLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Weight 1 with zero width gives the error text all spare width and pushes the counter
            // to the end of the row.
            addView(errorView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(counterView)
        }
        orientation = LinearLayout.VERTICAL

        // Attributes are read by their index in R.styleable.MixiTextInputLayout
        val a = context.obtainStyledAttributes(attrs, R.styleable.MixiTextInputLayout)
        val hint = a.getText(0)
        counterMaxLength = a.getInt(1, -1)

        defaultTint = a.getColorStateList(4)
        errorTint = a.getColorStateList(5)
        val errorAppearance = a.getResourceId(6, 0)
        unfocusedAppearance = a.getResourceId(7, 0)
        focusedAppearance = a.getResourceId(8, 0)
        counterAppearance = a.getResourceId(2, 0)
        counterErrorAppearance = a.getResourceId(3, 0)
        a.recycle()

        hintView.setTextAppearance(unfocusedAppearance)
        errorView.setTextAppearance(errorAppearance)
        counterView.setTextAppearance(counterAppearance)
        addView(hintView)
        addView(editFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bottomLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        hintView.text = hint
        // Without a max length the counter row starts hidden; only a non-empty setError shows it
        // again.
        if (counterMaxLength < 0) {
            bottomLayout.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCounter(length: Int) {
        counterView.apply {
            if (counterMaxLength < 0) {
                text = null
            } else {
                // Going over the limit switches to the error appearance, e.g. 12 characters with a
                // max of 10 shows "12 / 10" in counterErrorAppearance.
                if (length > counterMaxLength) {
                    setTextAppearance(counterErrorAppearance)
                } else {
                    setTextAppearance(counterAppearance)
                }
                text = "$length / $counterMaxLength"
            }
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // An EditText is not added to this layout directly but into editFrame, which already sits
        // between the hint and the bottom row.
        if (child is EditText) {
            val clp = FrameLayout.LayoutParams(params)
            editFrame.apply {
                addView(child, clp)
                // The frame takes over the params the EditText was declared with, while the
                // EditText gets a FrameLayout copy of them.
                layoutParams = params
            }
            editText = child
        } else {
            super.addView(child, index, params)
        }
    }

    fun addTextChangeListener(listener: SimpleTextWatcher?) {
        editText?.addTextChangedListener(listener)
    }

    fun getText(): CharSequence? {
        return editText?.text
    }

    /**
     * Takes effect only after editText is set and still holds the EditTextFocusListener installed
     * by its setter; otherwise the call does nothing.
     */
    fun setEditTextOnFocusChangeListener(l: OnFocusChangeListener) {
        editText?.onFocusChangeListener?.apply {
            if (this is EditTextFocusListener) {
                this.setWrappedListener(l)
            }
        }
    }

    /**
     * Set error text to be shown under this widget.
     * Or pass null to hide it.
     */
    fun setError(sequence: CharSequence?) {
        errorView.text = sequence
        // Null or empty restores the default tint's base color; anything else applies the error
        // tint's base color and makes the bottom row visible.
        if (sequence.isNullOrEmpty()) {
            defaultTint?.apply {
                editText?.let {
                    TintUtils.setTint(it, defaultColor)
                }
            }
        } else {
            errorTint?.apply {
                editText?.let {
                    TintUtils.setTint(it, defaultColor)
                }
            }
            bottomLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Recounts after every edit; the other two callbacks have no work.
     */
    private inner class CounterTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateCounter(s.length)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private inner class EditTextFocusListener : View.OnFocusChangeListener {

        private var wrappedListener: OnFocusChangeListener? = null

        fun setWrappedListener(listener: OnFocusChangeListener) {
            wrappedListener = listener
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // The wrapped listener runs first, then the hint style follows whether the field
            // currently has focus.
            wrappedListener?.onFocusChange(view, hasFocus)
            hintView.setTextAppearance(if (editText?.hasFocus() == true) focusedAppearance else unfocusedAppearance)
        }
    }
}
