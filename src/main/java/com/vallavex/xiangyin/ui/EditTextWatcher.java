/*
 * Copies every edit of a text box into JigsawModelActivity.words, so that field always holds the
 * box's full current text; only afterTextChanged acts.
 */
package com.vallavex.xiangyin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the page editor's words equal to the text of its text box.
 */
class EditTextWatcher implements TextWatcher {
    final JigsawModelActivity activity;
    final EditText editText;

    EditTextWatcher(JigsawModelActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text replaces words on each change, so typing "ab" and then deleting "b"
        // leaves "a".
        activity.words = s.toString();
    }
}
