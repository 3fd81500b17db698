/*
 * Watches a ContainsEmojiEditText and undoes any single change of two or more inserted characters
 * that contains emoji. beforeTextChanged saves the text and selection end. onTextChanged puts the
 * saved text back, shows a toast and moves the cursor to the end. The ignoreChange flag makes the
 * watcher skip the change its own setText causes, and the flag is cleared there.
 */
package com.vallavex.xiangyin.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 限制输入Emoji表情符号
 *
 */
class EmojiFilterWatcher implements TextWatcher
{
	final ContainsEmojiEditText editText;

	EmojiFilterWatcher(ContainsEmojiEditText containsEmojiEditText)
	{
		this.editText = containsEmojiEditText;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		if (!editText.ignoreChange)
		{
			editText.lastSelectionEnd = editText.getSelectionEnd();
			editText.lastText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!editText.ignoreChange)
		{
			// 一次输入了至少两个字符
			if (count >= 2)
			{
				// s 是输入后的文本， edChar 就是输入的字符【可以是多个字符】
				if (s.length() >= start + count)
				{
					// 当前输入的内容是否为emoji
					CharSequence edChar = s.subSequence(
							start, start + count);
					if (ContainsEmojiEditText.containsEmoji(edChar.toString()))
					{
						// The flag is set before setText so that the callbacks setText raises skip
						// saving, and the next onTextChanged clears the flag.
						editText.ignoreChange = true;
						Toast.makeText(editText.context,
								"不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
						editText.setText(editText.lastText);
						CharSequence text = editText.getText();
						if (text instanceof Spannable)
						{
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				}
			}
		} else
		{
			editText.ignoreChange = false;
		}
	}
}
