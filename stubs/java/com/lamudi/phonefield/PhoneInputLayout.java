// Stand-in for the phone field library's PhoneInputLayout: a text field whose number is read in
// E.164 form through libphonenumber, with the default country for numbers typed without one.
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneInputLayout extends LinearLayout {
    private final TextInputLayout textInputLayout;
    private final TextInputEditText editText;
    private String defaultCountry = "";

    /**
     * Only a text field is built; the library's layout also offers a country picker, so here the
     * country comes from setDefaultCountry alone.
     */
    public PhoneInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textInputLayout = new TextInputLayout(context);
        editText = new TextInputEditText(textInputLayout.getContext());
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        textInputLayout.addView(editText);
        addView(textInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    public void setDefaultCountry(String country) {
        defaultCountry = country;
    }

    public void setHint(int resId) {
        textInputLayout.setHint(getContext().getString(resId));
    }

    public void setError(String error) {
        textInputLayout.setError(error);
    }

    public String getPhoneNumber() {
        String typed = editText.getText().toString();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(typed, defaultCountry), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return typed;
        }
    }

    public void setPhoneNumber(String number) {
        editText.setText(number);
    }
}
