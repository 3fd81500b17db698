package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji: its EmojiFilterWatcher puts back the text from before an emoji
 * was typed.
 */
public class ContainsEmojiEditText extends EditText {

    // Caret and text before the last edit, and the flag that skips the watcher's own setText.
    int lastSelectionEnd;
    String lastText;
    boolean ignoreChange;
    Context context;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextChangedListener(new EmojiFilterWatcher(this));
    }

    /**
     * True when the text holds a character outside the plain text ranges of XML 1.0, which
     * covers every emoji given as a surrogate pair.
     */
    static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            boolean plain = c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD);
            if (!plain) {
                return true;
            }
        }
        return false;
    }
}
