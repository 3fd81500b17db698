package com.easemob.chatuidemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Date;
import java.util.List;

import net.obbelor.R;
import net.obbelor.utils.DateUtils;
import net.obbelor.utils.SmileyParser;

/**
 * The rows of the conversation list (row_chat_history): the group's name or the user name, the
 * last message's text and time, and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private SmileyParser parser;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		parser = new SmileyParser(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_chat_history, null);
		}
		EMConversation conversation = getItem(position);
		String name = conversation.getUserName();
		if (conversation.isGroup()) {
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(name)) {
					name = group.getGroupName();
				}
			}
		}
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		if (conversation.getUnreadMsgCount() > 0) {
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.INVISIBLE);
		}
		EMMessage last = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.message)).setText(parser
				.replace(((TextMessageBody) last.getBody()).getMessage()));
		((TextView) convertView.findViewById(R.id.time)).setText(DateUtils
				.getTimestampString(getContext(), new Date(last.getMsgTime())));
		return convertView;
	}
}
