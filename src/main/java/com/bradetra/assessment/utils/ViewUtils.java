/*
 * View helpers for compound layouts, radio groups and text fields. The label and value helpers
 * find children with the ids label and value, so every layout passed in must contain those ids.
 * setupGenericRadioGroup stores each option string as its button's tag, and
 * setValueToGenericRadioGroup and getRGValue match on those tags, so setup must run first. The
 * remaining methods attach TextWatchers that validate or rewrite text after each edit. Some of
 * these watchers call setText inside afterTextChanged and rely on the second pass making no
 * change.
 */
package com.bradetra.assessment.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetra.android.R;

public class ViewUtils {
    /**
     * A null layout is ignored. A null label keeps the current label text, while a null value
     * clears the value text.
     */
    public static void setLabelValue(View layout, String label, String value){
        if(layout == null) return;
        setLabel(layout, label);
        setValue(layout, value);
    }

    public static void setLabel(View layout, String label){
        TextView labelTV = layout.findViewById(R.id.label);
        if(labelTV != null && label != null){
            labelTV.setText(label);
        }
    }

    public static void setValue(View layout, String value){
        TextView valueTV = layout.findViewById(R.id.value);
        if(valueTV != null){
            valueTV.setText(value);
        }
    }

    public static TextView getLayoutLabel(View layoutWithLabelEditText){
        return layoutWithLabelEditText.findViewById(R.id.label);
    }

    public static EditText getLayoutEditText(View layoutWithLabelEditText){
        return layoutWithLabelEditText.findViewById(R.id.value);
    }

    /**
     * A null value leaves the existing text in place. The layout must contain an EditText with the
     * id value, or this throws.
     */
    public static void setValueToEditText(View layoutWithLabelEditText, String value) {
        if(value != null) getLayoutEditText(layoutWithLabelEditText).setText(value);
    }

    /**
     * Clears the text as well as hiding the field, so a hidden field does not keep stale input
     * that getTextFieldValue would later return.
     */
    public static void hideTextField(View layoutWithLabelEditText) {
        layoutWithLabelEditText.setVisibility(View.GONE);
        getLayoutEditText(layoutWithLabelEditText).getText().clear();
    }
    /**
     * Returns the trimmed text, or null after marking the field "Required". For example, "  ab "
     * returns "ab", and "   " returns null and shows the error. Calling it therefore changes the
     * field's error state.
     */
    public static String getTextFieldValue(View layoutWithLabelEditText) {
        String value = getLayoutEditText(layoutWithLabelEditText).getText().toString().trim();
        if(value.length() > 0) return value;
        else {
            getLayoutEditText(layoutWithLabelEditText).setError("Required");
            return null;
        }
    }
    public static boolean checkIfRgNotSelected(View radioGroupLabelValue) {
        if(Utils.getRadioGroup(radioGroupLabelValue).getCheckedRadioButtonId() == -1){
            // A single-space error shows the error icon on the label without a visible message.
            // The other branch passes null to remove it.
            getLayoutLabel(radioGroupLabelValue).setError(" ");
            return true;
        } else {
            getLayoutLabel(radioGroupLabelValue).setError(null);
            return false;
        }
    }

    public static Spinner getSpinner(View layoutWithLabelSpinner) {
        return null;
    }

    /**
     * Child i of the group receives option i as both its tag and its text and is made visible. The
     * group must have at least radioOptions.length children that are RadioButtons. A null entry
     * leaves its child as it was. When labels has exactly the same length, it overrides only the
     * displayed text. For example, options {"Y","N"} with labels {"Yes","No"} give tags Y and N
     * but the text Yes and No.
     */
    public static void setupGenericRadioGroup(RadioGroup radioGroup, String[] radioOptions, String... labels) {
        if(radioGroup == null || radioOptions == null || radioOptions.length <= 0) return;
        for (int i=0; i<radioOptions.length; i++){
            if(radioOptions[i] != null){
                radioGroup.getChildAt(i).setTag(radioOptions[i]);
                radioGroup.getChildAt(i).setVisibility(View.VISIBLE);
                ((RadioButton) radioGroup.getChildAt(i)).setText(radioOptions[i]);
            }
        }
        if(labels != null && labels.length == radioOptions.length){
            for (int i=0; i<labels.length; i++){
                if(labels[i] != null){
                    ((RadioButton) radioGroup.getChildAt(i)).setText(labels[i]);
                }
            }
        }
    }

    /**
     * Checks each button whose tag equals value. If none match, the current selection is left
     * unchanged. Children without a tag are skipped.
     */
    public static void setValueToGenericRadioGroup(RadioGroup radioGroup, String value) {
        if(radioGroup == null || value == null) return;
        for (int i=0; i<radioGroup.getChildCount(); i++){
            if(radioGroup.getChildAt(i) == null || radioGroup.getChildAt(i).getTag() == null) continue;
            if(radioGroup.getChildAt(i).getTag().toString().equals(value)){
                ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
            }
        }
    }

    /**
     * Returns the tag of the checked button, or null when nothing is checked. The checked button
     * must carry a tag, as setupGenericRadioGroup sets.
     */
    public static String getRGValue(RadioGroup radioGroup) {
        if(radioGroup.getCheckedRadioButtonId() == -1) return null;
        return radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag().toString();
    }

    /**
     * Rejects a mobile number whose first digit is 0 to 5 by showing an error and clearing the
     * field. A first character that is not a digit is printed and left in place.
     */
    public static void setMobileNumberValidator(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ( editText.getText().length() > 0 ) {
                    try{
                        int i = Integer.parseInt(
                                Character.toString( editText.getText().charAt( 0 ) )
                        );
                        if ( i < 6 ) {
                            editText.setError("Mobile Number cannot begin with 0-5");
                            editText.setText("");
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Flags ages outside 18 to 99 only once two or more characters are typed, and keeps the text.
     * For example, "17" shows the error.
     */
    public static void setAgeValidator(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {

                    if ( s.length() > 1 ) {
                        if (Integer.valueOf(s.toString()) < 18 || Integer.valueOf(s.toString()) > 99) {
                            editText.setError("Age must be between 18-99 years");
                        }
                    }
                }catch (NumberFormatException e)
                {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * setText runs afterTextChanged again, but the text is already upper-case on that pass, so the
     * rewrite stops after one step. The cursor is moved to the end after every edit, including
     * edits made in the middle of the text.
     */
    public static void forceUpperCase(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String valueToUpperCase = editable.toString();
                if (!valueToUpperCase.equals(valueToUpperCase.toUpperCase()))
                {
                    editText.setText(valueToUpperCase.toUpperCase());
                }
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public static void forceAlphabetUpperCase(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            // Set while the synthetic delete key is sent, so the nested afterTextChanged it
            // triggers skips the filter and only upper-cases.
            boolean ignoreChange = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String originalText = editable.toString();
                if (!ignoreChange)
                {
                    ignoreChange = true;
                    BaseInputConnection inputConnection = new BaseInputConnection(editText, true);
                    // When the text contains anything other than letters and spaces and the field
                    // has focus, one DEL key event removes the character before the cursor. For
                    // example, typing "AB1" leaves "AB". Only one character is removed per edit.
                    if ( originalText.length()>0 && !Utils.ONLY_ALPHABETS.matcher(originalText).matches()
                            && editText.hasFocus())
                    {
                      inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
                    }
                    ignoreChange = false;
                }
                // The text is read from the EditText again, not from the editable, because the
                // delete above may have changed it. Upper-casing then works as in forceUpperCase.
                String valueToUpperCase = editText.getText().toString();
                if (!valueToUpperCase.equals(valueToUpperCase.toUpperCase()))
                {
                    editText.setText(valueToUpperCase.toUpperCase());
                }
                editText.setSelection(editText.getText().length());
            }
        });
    }
}
