package net.obbelor.utils;

import android.content.Context;

/**
 * Turns the chat's smiley codes ("[微笑]" and the like, as the message composer writes them) into
 * the emoji they stand for.
 */
public class SmileyParser {
	private static final String[][] SMILEYS = { { "[微笑]", "\uD83D\uDE42" }, { "[大笑]", "\uD83D\uDE04" },
			{ "[哭]", "\uD83D\uDE22" }, { "[爱心]", "\u2764" }, { "[赞]", "\uD83D\uDC4D" } };

	public SmileyParser(Context context) {
	}

	public CharSequence replace(CharSequence text) {
		String replaced = text.toString();
		for (String[] smiley : SMILEYS) {
			replaced = replaced.replace(smiley[0], smiley[1]);
		}
		return replaced;
	}
}
