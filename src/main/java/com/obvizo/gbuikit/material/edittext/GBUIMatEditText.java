/*
 * Wires an inflated layout to an outlined style that supplies the border, background and states,
 * which a state handler then applies. Focus, enabling, text, alignment, validation and color
 * changes each end by setting or refreshing the handler's state, so the label and border follow.
 * Validators live in an open list, run together by updateValidationForAll, whose outcome
 * getErrorEnabled reports. The style is built in the constructor but initialized only on attach,
 * and the current state is refreshed after any layout that changes the bounds.
 */
package com.obvizo.gbuikit.material.edittext;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obvizo.gbuikit.R;
import com.obvizo.gbuikit.components.background.GBUIBorderBackgroundView;
import com.obvizo.gbuikit.components.textview.GBUITextView;
import com.obvizo.gbuikit.material.edittext.outlined.GBUIMatEditTextOutlined;
import com.obvizo.gbuikit.material.edittext.validators.GBUIInputValidator;
import com.obvizo.gbuikit.states.GBUIStateHandler;
import com.obvizo.gbuikit.styles.GBUIColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Material outlined text field: a bordered EditText whose hint (label) moves onto the border when
 * the field is focused or filled, and a helper text below. States: 0 base, 1 focused, 2 disabled.
 * Written in Java: its callers use both its getters as properties and its setters by name.
 */
public class GBUIMatEditText extends LinearLayout {
    private static final int STATE_BASE = 0;
    private static final int STATE_FOCUSED = 1;
    private static final int STATE_DISABLED = 2;

    private final GBUIBorderBackgroundView backgroundView;
    private final EditText editText;
    private final GBUITextView hintView;
    private final GBUITextView helperView;
    private final GBUIMatEditTextStyle style;
    private final GBUIStateHandler stateHandler;
    private final List<GBUIInputValidator> inputValidators = new ArrayList<>();

    private GBUIMatEditTextStyle.FieldAlignment fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT;
    private boolean errorEnabled = false;
    /**
     * Loaded from color resources at construction; only the normal and selected colors have
     * setters, each followed by a refresh.
     */
    private GBUIColor normalColor;
    private GBUIColor selectedColor;
    private GBUIColor errorColor;
    private GBUIColor disabledColor;

    public GBUIMatEditText(Context context) {
        this(context, null);
    }

    public GBUIMatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBUIMatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attached to this layout, so the ids below are found among its inflated children.
        LayoutInflater.from(context).inflate(R.layout.gb_matedittext, this, true);
        backgroundView = findViewById(R.id.viewMatEditTextBackground);
        editText = findViewById(R.id.viewMatEditTextField);
        hintView = findViewById(R.id.viewMatEditTextHint);
        helperView = findViewById(R.id.viewMatEditTextHelper);

        normalColor = new GBUIColor(ContextCompat.getColor(context, R.color.gb_matedittext_normal));
        selectedColor = new GBUIColor(ContextCompat.getColor(context, R.color.gb_matedittext_selected));
        errorColor = new GBUIColor(ContextCompat.getColor(context, R.color.gb_matedittext_error));
        disabledColor = new GBUIColor(ContextCompat.getColor(context, R.color.gb_matedittext_disabled));

        // Built once the children and colors are set, since it receives the whole view; the
        // handler is made from its states just after.
        style = new GBUIMatEditTextOutlined(this);
        backgroundView.setBorder(style.getGBBorder(), style.getGBBorderStyle());
        backgroundView.setBackground(style.getGBBackground());
        stateHandler = new GBUIStateHandler(style.getGBStates());
        stateHandler.setCurrentState(STATE_BASE);

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // While the field is disabled, focus changes leave the disabled state alone.
            if (isEnabled()) stateHandler.setCurrentState(hasFocus ? STATE_FOCUSED : STATE_BASE);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the scaled label be drawn over the top border, outside this view's bounds
        style.init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The border gap follows the hint position, known only once laid out
        if (changed) stateHandler.updateCurrentState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling only this layout would leave the inner field taking input.
        editText.setEnabled(enabled);
        // Disabled wins; otherwise focus decides, so re-enabling a focused field shows it as
        // focused.
        stateHandler.setCurrentState(!enabled ? STATE_DISABLED : editText.hasFocus() ? STATE_FOCUSED : STATE_BASE);
    }

    /**
     * A tap on the field focuses its EditText and shows the keyboard.
     */
    @Override
    public boolean performClick() {
        // Called first so click listeners and accessibility events still fire; its result is
        // returned unchanged.
        boolean handled = super.performClick();
        // requestFocus fails on a field that cannot take focus, and then no keyboard is asked for.
        if (isEnabled() && editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        return handled;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Refreshed because the label moves when the field becomes filled or empty.
        stateHandler.updateCurrentState();
    }

    /**
     * Appends a "*" to the hint when required, removes it otherwise.
     */
    public void setIsRequired(boolean required) {
        String hint = hintView.getText().toString();
        // Removing one trailing star first keeps repeated calls stable: "Name" set to true twice
        // stays "Name*", and setting false gives back "Name".
        if (hint.endsWith("*")) hint = hint.substring(0, hint.length() - 1);
        // An empty hint never gets a lone star.
        hintView.setText(required && !hint.isEmpty() ? hint + "*" : hint);
    }

    public void setEditTextHorizontalMargins(int margin) {
        // The cast needs the field's parent in the layout to be a FrameLayout; the margins are in
        // px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        // Setting the params again makes the field lay out with the new margins.
        editText.setLayoutParams(params);
    }

    public List<GBUIInputValidator> getInputValidators() {
        // The live list, not a copy: callers add validators to it and updateValidationForAll reads
        // it.
        return inputValidators;
    }

    /**
     * Runs every validator on the text; the field shows the error colors while any of them fails.
     */
    public void updateValidationForAll() {
        // Reset first so a field that passes again loses its error; with no validators the field
        // is never in error.
        errorEnabled = false;
        for (GBUIInputValidator validator : inputValidators) {
            // Every validator runs, even after one has failed.
            if (!validator.isValid(getText())) errorEnabled = true;
        }
        stateHandler.updateCurrentState();
    }

    public GBUIMatEditTextStyle.FieldAlignment getFieldAlignment() {
        return fieldAlignment;
    }

    public void setFieldAlignment(GBUIMatEditTextStyle.FieldAlignment alignment) {
        fieldAlignment = alignment;
        // Only RIGHT aligns to the end; LEFT and any other value align to the start.
        int side = alignment == GBUIMatEditTextStyle.FieldAlignment.RIGHT ? Gravity.END : Gravity.START;
        ((FrameLayout.LayoutParams) hintView.getLayoutParams()).gravity = side | Gravity.TOP;
        editText.setGravity(side | Gravity.CENTER_VERTICAL);
        helperView.setGravity(side);
        requestLayout();
        // Posted so the refresh runs after the requested layout, once the hint positions that
        // place the border gap are updated.
        post(stateHandler::updateCurrentState);
    }

    /** Start of the hint text, in the border's coordinates */
    public Point getHintPositionLeft() {
        // getLeft is relative to the parent, so the hint and the border must share a parent; e.g.
        // hint left 40, padding 8 and border left 16 give x 32, while y stays the hint's top.
        return new Point(hintView.getLeft() + hintView.getPaddingLeft() - backgroundView.getLeft(), hintView.getTop());
    }

    /** End of the hint text, in the border's coordinates */
    public Point getHintPositionRight() {
        // Same frame as the left point: hint right 200, padding 8 and border left 16 give x 176.
        return new Point(hintView.getRight() - hintView.getPaddingRight() - backgroundView.getLeft(), hintView.getTop());
    }

    public GBUIBorderBackgroundView getBackgroundView() {
        return backgroundView;
    }

    public EditText getEditText() {
        return editText;
    }

    public GBUITextView getHintView() {
        return hintView;
    }

    public GBUITextView getHelperView() {
        return helperView;
    }

    public boolean getErrorEnabled() {
        // Outcome of the last updateValidationForAll; false until it first runs.
        return errorEnabled;
    }

    public GBUIColor getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(GBUIColor color) {
        normalColor = color;
        stateHandler.updateCurrentState();
    }

    public GBUIColor getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(GBUIColor color) {
        selectedColor = color;
        stateHandler.updateCurrentState();
    }

    public GBUIColor getErrorColor() {
        return errorColor;
    }

    public GBUIColor getDisabledColor() {
        return disabledColor;
    }
}
