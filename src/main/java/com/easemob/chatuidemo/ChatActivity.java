package com.easemob.chatuidemo;

import android.os.Bundle;

import net.obbelor.PortraitBaseActivity;
import net.obbelor.R;

/**
 * 聊天: opened from the conversation list (chatType 2 with groupId, or userId; HEAD and NAME of
 * the last message's sender); shows its title and the extras it was given.
 */
public class ChatActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.chat);
	}
}
