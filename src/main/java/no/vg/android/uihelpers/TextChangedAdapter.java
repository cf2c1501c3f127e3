/*
 * A TextWatcher that forwards only onTextChanged, with its four arguments unchanged, to an RxJava
 * Action4 given at construction; the before and after callbacks do nothing.
 */
package no.vg.android.uihelpers;

import android.text.Editable;
import android.text.TextWatcher;

import rx.functions.Action4;

public class TextChangedAdapter implements TextWatcher {

    private Action4<CharSequence, Integer, Integer, Integer> mOnTextChangedAction;


    public TextChangedAdapter(Action4<CharSequence, Integer, Integer, Integer> onTextChangedAction) {
        // Rejected here so a null action fails at construction rather than on the first text
        // change.
        if (onTextChangedAction == null) {
            throw new IllegalArgumentException("onTextChangedAction cannot be null");
        }
        mOnTextChangedAction = onTextChangedAction;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mOnTextChangedAction.call(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
