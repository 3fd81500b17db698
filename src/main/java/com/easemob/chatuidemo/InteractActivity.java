/*
 * Shows a list with fixed shortcut rows on top (notices, menu, pickup, schedule, two column views,
 * snap-up, forum) and the user's chat conversations below them, sorted newest first. The list is
 * built only when ObbelorApplication.UserMold is 2; any other value hides it and shows a
 * leaving-time text instead. When the app is resumed while ObbelorApplication.isActive is false,
 * getColumnShow fetches the row visibility flags into static PortraitBaseActivity fields. Its
 * onFinish then calls refresh, which fetches the latest notice summary into lnm and calls
 * updateUi. updateUi rebuilds the shortcut rows from those flags and reloads conversationList in
 * place.
 */
package com.easemob.chatuidemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.obbelor.ObbelorApplication;
import net.obbelor.BaseActivity;
import net.obbelor.BbsActivity;
import net.obbelor.CourseActivity;
import net.obbelor.MainActivity;
import net.obbelor.NotifyActivity;
import net.obbelor.PickupActivity;
import net.obbelor.PortraitBaseActivity;
import net.obbelor.R;
import net.obbelor.ScheduleActivity;
import net.obbelor.SnapUpActivity;
import net.obbelor.SpecialColumnActivity;
import net.obbelor.entities.ColumnShow;
import net.obbelor.entities.LatestNotifyMsg;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.AppSetting;
import net.obbelor.utils.DateUtils;
import net.obbelor.utils.DebugLog;
import net.obbelor.utils.SmileyParser;
import net.obbelor.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 会话历史列表
 *
 */
public class InteractActivity extends BaseActivity {
	public RelativeLayout errorItem;
	public TextView errorText;
	/**
	 * Created once in initFindView and handed to the adapter; updateUi clears and refills this
	 * same list rather than replacing it, then notifies the adapter.
	 */
	private List<EMConversation> conversationList;
	private ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	private ListView listView;
	/**
	 * Loaded in initFindView and fetched again on each conversation click, so a group joined after
	 * onCreate still matches.
	 */
	private List<EMGroup> groups;
	/**
	 * Shortcut rows, inflated once in initFindView; updateUi removes and re-adds them as ListView
	 * headers on every refresh.
	 */
	private View v_notify, v_course, v_pick, v_column, v_line, v_schedule,
			v_snapup, v_bbs, v_ac_colum;
	/**
	 * Summary of the latest notice, menu, pickup and column items plus their read flags; each read
	 * flag set on click is saved at once through AppSetting, and refresh replaces the whole
	 * object.
	 */
	private LatestNotifyMsg lnm = new LatestNotifyMsg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_history);
		// For other user types initFindView and initViewEvent never run, so listView, adapter and
		// the header views stay null; onResume repeats the same UserMold check before fetching.
		if (2 != ObbelorApplication.UserMold) {
			findViewById(R.id.rl_error_item).setVisibility(View.GONE);
			findViewById(R.id.list).setVisibility(View.GONE);
			findViewById(R.id.leaving_time_textView).setVisibility(View.VISIBLE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			initFindView();
			initViewEvent();
		}
	}

	/**
	 * Builds every header row from the same row layout and gives each a distinct id, because the
	 * click and context-menu handlers dispatch on view.getId(). Headers are added before
	 * setAdapter, which older ListView versions require.
	 */
	private void initFindView() {
		listView = (ListView) findViewById(R.id.list);
		lnm = AppSetting.getInstance(this).getLatestNotifyMsg();
		v_notify = View.inflate(this, R.layout.row_chat_history, null);
		v_notify.setId(R.id.ITEM_NOTIFY);
		((ImageView) v_notify.findViewById(R.id.avatar))
				.setImageResource(R.drawable.icon_notify);
		((TextView) v_notify.findViewById(R.id.name))
				.setText(R.string.notify);
		v_course = View.inflate(this, R.layout.row_chat_history, null);
		v_course.setId(R.id.ITEM_COURSE);
		((ImageView) v_course.findViewById(R.id.avatar))
				.setImageResource(R.drawable.icon_course);
		((TextView) v_course.findViewById(R.id.name))
				.setText(R.string.course);
		v_pick = View.inflate(this, R.layout.row_chat_history, null);
		v_pick.setId(R.id.ITEM_PICK);
		((ImageView) v_pick.findViewById(R.id.avatar))
				.setImageResource(R.drawable.icon_pick);
		((TextView) v_pick.findViewById(R.id.name))
				.setText(R.string.pick);
		v_column = View.inflate(this, R.layout.row_chat_history, null);
		v_column.setId(R.id.ITEM_SPECIAL_COLUMN);
		((ImageView) v_column.findViewById(R.id.avatar))
				.setImageResource(R.drawable.icon_column);
		((TextView) v_column.findViewById(R.id.name))
				.setText(R.string.parent_special);
		v_ac_colum = View.inflate(this,  R.layout.row_chat_history, null);
		v_ac_colum.setId(R.id.ITEM_ACTIVITY_COLUMN);
		((ImageView) v_ac_colum.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_activity_cloum);
		((TextView) v_ac_colum.findViewById(R.id.name)).setText(R.string.my_column);
		v_schedule = View.inflate(this, R.layout.row_chat_history, null);
		v_schedule.setId(R.id.ITEM_SCHEDULE);
		((ImageView) v_schedule.findViewById(R.id.avatar))
				.setImageResource(R.drawable.img_course_list);
		((TextView) v_schedule.findViewById(R.id.name))
				.setText(R.string.schedule);
		v_snapup = View.inflate(this, R.layout.row_chat_history, null);
		v_snapup.setId(R.id.ITEM_SNAPUP);
		((ImageView) v_snapup.findViewById(R.id.avatar))
		.setImageResource(R.drawable.icon_indiana);
		((TextView) v_snapup.findViewById(R.id.name))
		.setText(R.string.snap_up);
		v_bbs = View.inflate(this, R.layout.row_chat_history, null);
		v_bbs.setId(R.id.ITEM_BBS);
		((ImageView) v_bbs.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_bbs);
		((TextView) v_bbs.findViewById(R.id.name)).setText(R.string.bbs);
		// The divider row gets no id, so a click on it falls to the default branch, where its
		// negative row id ends handling.
		v_line = View.inflate(this, R.layout.line_view, null);
		listView.addHeaderView(v_notify);
		listView.addHeaderView(v_course);
		listView.addHeaderView(v_pick);
		listView.addHeaderView(v_schedule);
		listView.addHeaderView(v_column);
		listView.addHeaderView(v_ac_colum);
		listView.addHeaderView(v_snapup);
		listView.addHeaderView(v_bbs);
		listView.addHeaderView(v_line);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem
				.findViewById(R.id.tv_connect_errormsg);
		// Conversations must be loaded before the adapter is built, since the adapter is created
		// over this list.
		conversationList = loadConversationsWithRecentChat();
		adapter = new ChatAllHistoryAdapter(this, 1, conversationList);
		listView.setAdapter(adapter);
		groups = EMGroupManager.getInstance().getAllGroups();
		registerForContextMenu(listView);
	}

	private void initViewEvent() {
		// Hides the keyboard on any touch. It returns false so the list still receives the event
		// for scrolling and clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows are matched by the ids set in initFindView; conversation rows and
				// the divider fall through to default.
				switch (view.getId()) {
				case R.id.ITEM_NOTIFY:
					// The read flag is saved before the screen opens, so the next updateUi hides
					// this row's unread badge.
					lnm.setNotifRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this,
							NotifyActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_NoticeView");
					break;
				case R.id.ITEM_COURSE:
					lnm.setCookRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this,
							CourseActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_FoodMenuView");
					break;
				case R.id.ITEM_PICK:
					lnm.setPickRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this,
							PickupActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_PickupView");
					break;
				// The two column rows open the same screen and differ only in the "type" extra:
				// "interact" here, "my" for ITEM_ACTIVITY_COLUMN.
				case R.id.ITEM_SPECIAL_COLUMN:
					startActivity(new Intent(InteractActivity.this,
							SpecialColumnActivity.class).putExtra("type",
							"interact"));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_ColumnView");
					break;
				case R.id.ITEM_SCHEDULE:
					startActivity(new Intent(InteractActivity.this,
							ScheduleActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_WeekPlan");
					break;
				case R.id.ITEM_ACTIVITY_COLUMN:
					startActivity(new Intent(InteractActivity.this,
							SpecialColumnActivity.class).putExtra("type",
							"my"));
					break;
				case R.id.ITEM_SNAPUP:
					startActivity(new Intent(InteractActivity.this,
							SnapUpActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_YiYuan");
					break;
				case R.id.ITEM_BBS:
					startActivity(new Intent(InteractActivity.this,
							BbsActivity.class));
					break;
				default:
					// Header rows report a negative row id, so this skips them. For other rows the
					// id is used directly as the adapter index.
					if (id < 0)
						break;
					EMConversation conversation = adapter
							.getItem((int) id);
					String username = conversation.getUserName();
					// Without an open chat connection only a toast is shown and no chat screen
					// opens.
					if (!EMChatManager.getInstance().isConnected()) {
						Toast.makeText(InteractActivity.this,
								R.string.message_login_fail, Toast.LENGTH_SHORT).show();
					} else if (username.equals(getSharedPreferences(
							"obbelor",
							MODE_PRIVATE).getString(
							"hx_user", ""))) {
						Toast.makeText(InteractActivity.this,
								R.string.can_not_chat, Toast.LENGTH_SHORT).show();
					} else {
						// 进入聊天页面
						Intent intent = new Intent(InteractActivity.this,
								ChatActivity.class);

						// check whether it's a group chat
						EMContact chat = null;
						groups = EMGroupManager.getInstance()
								.getAllGroups();
						// A conversation whose user name equals a group id is treated as a group
						// chat, sent as chatType 2 with groupId; otherwise the name is sent as
						// userId.
						for (EMGroup group : groups) {
							if (group.getGroupId().equals(username)) {
								chat = group;
								break;
							}
						}
						if (chat != null && chat instanceof EMGroup) {
							// it's group chat
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId",
									((EMGroup) chat).getGroupId());
						} else {
							// single chat
							intent.putExtra("userId", username);
						}
						// Passes on the HEAD and NAME attributes of the last message. Both
						// putExtra calls come after both reads, so if either read throws
						// EaseMobException neither extra is added, and the chat still opens.
						try {
							String header = conversation.getLastMessage()
									.getStringAttribute("HEAD");
							String nick = conversation.getLastMessage().getStringAttribute("NAME");
							intent.putExtra("HEAD", header).putExtra("NAME",
									nick);
							DebugLog.s("interact = " + nick);
							DebugLog.s("interact = " + header);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}

						startActivity(intent);
						MobclickAgent.onEvent(InteractActivity.this, "ABB_ChatSessionView");
					}

					break;
				}

			}

		});
	}

	/**
	 * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, or when no
	 * view has focus and so there is no window token to hide from.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Header rows leave the menu empty; only rows that reach the default branch with a
	 * non-negative id get the delete menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo menuInfos = (AdapterContextMenuInfo) menuInfo;
		switch (menuInfos.targetView.getId()) {
		case R.id.ITEM_NOTIFY:
			break;
		case R.id.ITEM_COURSE:
			break;
		case R.id.ITEM_PICK:
			break;
		case R.id.ITEM_SPECIAL_COLUMN:
			break;
		case R.id.ITEM_SCHEDULE:
			break;
		case R.id.ITEM_ACTIVITY_COLUMN:
			break;
		case R.id.ITEM_SNAPUP:
			break;
		case R.id.ITEM_BBS:
			break;
		default:
			// Same id-to-index mapping as in the click handler. Header rows match a case above or
			// have id -1 and get no menu, so only conversation rows offer delete.
			int position = (int) menuInfos.id;
			if (position < 0)
				break;
			EMConversation conversation = adapter.getItem(position);
			conversation.getUserName();
			getMenuInflater().inflate(R.menu.delete_message, menu);
			break;
		}
	}

	/**
	 * Deleting removes the conversation from chat storage, then the invite messages stored under
	 * the same user name, then the adapter entry, and then refreshes the unread label. The cast
	 * requires this activity to run inside a MainActivity parent.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
					.getMenuInfo();
			// Uses the same id-as-index mapping as the click handler; the delete item is only
			// offered on conversation rows.
			EMConversation tobeDeleteCons = adapter.getItem((int) menuInfo.id);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(
					tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
			((MainActivity) getParent()).updateUnreadLabel();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Posts the token plus the common parameters for LATEST_NOTIFY. On success with result 0, the
	 * "query" object becomes the new lnm, is combined with the stored copy through takeNewerFrom,
	 * and is saved. Result -2 sets the application's bad-token flag.
	 */
	public void refresh() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.LATEST_NOTIFY, params);
		client.post(HttpConstants.GET_API + HttpConstants.LATEST_NOTIFY, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2) {
						// An empty body skips both parsing and updateUi, so the rows keep their
						// last state.
						if (!Utils.isEmptyString(arg2)) {
							try {
								JSONObject json = new JSONObject(arg2);
								int result = json.getInt("result");
								if (result == 0) {
									lnm = new LatestNotifyMsg(json
											.getJSONObject("query"));
									lnm.takeNewerFrom(AppSetting.getInstance(InteractActivity.this).getLatestNotifyMsg());
									AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
								} else if (-2 == result) {
									ObbelorApplication.bBadToken = true;
								}
							} catch (Exception e) {

								// A parse error keeps the previous lnm, and updateUi below still
								// runs with it.
								e.printStackTrace();
							}
							updateUi();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// A network failure only shows a toast; updateUi does not run.
						ObbelorApplication
								.showShortToast(R.string.data_loading_fail);
					}
				});
	}

	/**
	 * Removes every header and re-adds only those whose flag is 1, in a fixed order. Snap-up
	 * depends on lnm.getIs_indiana() instead of a PortraitBaseActivity flag. The divider is always
	 * added last. setAdapter is then called again so the list picks up the new header set.
	 */
	public void updateUi() {
		listView.removeHeaderView(v_notify);
		listView.removeHeaderView(v_course);
		listView.removeHeaderView(v_pick);
		listView.removeHeaderView(v_schedule);
		listView.removeHeaderView(v_column);
		listView.removeHeaderView(v_ac_colum);
		listView.removeHeaderView(v_snapup);
		listView.removeHeaderView(v_bbs);
		listView.removeHeaderView(v_line);
		if (PortraitBaseActivity.note == 1) {
			listView.addHeaderView(v_notify);
		}
		if (PortraitBaseActivity.cook == 1) {
			listView.addHeaderView(v_course);
		}
		if (PortraitBaseActivity.attend == 1) {
			listView.addHeaderView(v_pick);
		}
		if (PortraitBaseActivity.weekplan == 1) {
			listView.addHeaderView(v_schedule);
		}
		if (PortraitBaseActivity.news == 1) {
			listView.addHeaderView(v_column);
		}
		if (PortraitBaseActivity.activity ==1) {
			listView.addHeaderView(v_ac_colum);
		}
		if (1 == lnm.getIs_indiana()) {
			listView.addHeaderView(v_snapup);
		}
		if (PortraitBaseActivity.bbs == 1) {
			listView.addHeaderView(v_bbs);
		}
		listView.addHeaderView(v_line);
		listView.setAdapter(adapter);

		// The badge text is always "1" while unread; it marks that something is new, not how many
		// items are.
		if (lnm.isNotifRead()) {
			v_notify.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);}
		else{
			v_notify.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView) v_notify.findViewById(R.id.unread_msg_number)).setText("1");
		}
		// Notice text goes through SmileyParser before display. When there is no text the message
		// is cleared, but the time label keeps its previous value.
		if (lnm.getNotifContent() != null && !"".equals(lnm.getNotifContent())) {
			SmileyParser parser = new SmileyParser(InteractActivity.this);
			((TextView) v_notify.findViewById(R.id.message)).setText(parser
					.replace(lnm.getNotifContent()));
			((TextView) v_notify.findViewById(R.id.time)).setText(DateUtils
					.getTimestampString(InteractActivity.this, new Date(lnm
							.getNotifTime())));
		} else {
			((TextView) v_notify.findViewById(R.id.message)).setText("");
		}
		if (lnm.isCookRead()){
			v_course.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}else{
			v_course.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView) v_course.findViewById(R.id.unread_msg_number)).setText("1");
		}
		((TextView) v_course.findViewById(R.id.message)).setText(lnm
				.getCookContent());
		// A zero time means no menu entry, and the time label is left unchanged. Otherwise every
		// "00:00" is cut from the formatted timestamp, so a date-only value shows without a
		// midnight time.
		if (lnm.getCookTime() != 0) {
			((TextView) v_course.findViewById(R.id.time)).setText(DateUtils
					.getTimestampString(InteractActivity.this, new Date(lnm
							.getCookTime())).replace("00:00", ""));
		}
		if (lnm.isPickRead()){
			v_pick.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}else{
			v_pick.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView) v_pick.findViewById(R.id.unread_msg_number)).setText("1");
		}
		long pickTime = lnm.getPickTime();
		// The pickup message is the pickup date in the simple_date_format_2 pattern followed by
		// the pickup_info text. Both labels are set only for a non-zero time.
		if (pickTime != 0) {
			((TextView) v_pick.findViewById(R.id.message))
					.setText(DateFormat.format(
							getString(R.string.simple_date_format_2),
							lnm.getPickTime())
							+ getString(R.string.pickup_info));
			((TextView) v_pick.findViewById(R.id.time)).setText(DateUtils
					.getTimestampString(InteractActivity.this, new Date(pickTime)));
		}
		if (null != lnm) {
			String desc = lnm.getTitle();
			((TextView) v_column.findViewById(R.id.message)).setText(desc);
			((TextView) v_column.findViewById(R.id.time)).setText(DateUtils
					.getTimestampString(InteractActivity.this,
							new Date(lnm.getPublish_time())).replace("00:00", ""));
		}
		// Reloads conversations into the same list object the adapter holds and then notifies it,
		// which also catches messages that arrived since the last load.
		if (conversationList != null) {
			conversationList.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取所有会话
	 * 
	 * @return 按最后一条消息时间排序的会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Conversations with the four reserved item_ user names are skipped, so they do not show
		// up as ordinary chats. Empty conversations are dropped too, so the comparator only reads
		// last messages of conversations that have some.
		for (EMConversation conversation : conversations.values()) {
			String username = conversation.getUserName();
			if(username.equals("item_notify")||username.equals("item_course")||username.equals("item_pick")||username.equals("item_special_column")){
				DebugLog.s("EM Conversation continue");
				continue;
			}
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		/**
		 * 排序
		 */
		sortConversationByLastChatTime(list);
		DebugLog.s("EM connected = " + EMChatManager.getInstance().isConnected());
		DebugLog.s("EM login = " + EMChat.getInstance().isLoggedIn());
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts newest first. With last-message times 100 for con1 and 200 for con2 the comparator
		// returns 1, so con2 comes first. Explicit comparisons avoid the overflow that subtracting
		// two long times into an int could cause. Equal times keep the order from the Hashtable,
		// which is not defined.
		Collections.sort(conversationList,
				new Comparator<EMConversation>() {
					@Override
					public int compare(final EMConversation con1,
							final EMConversation con2) {

						EMMessage con2LastMessage = con2.getLastMessage();
						EMMessage con1LastMessage = con1.getLastMessage();
						if (con2LastMessage.getMsgTime() == con1LastMessage
								.getMsgTime()) {
							return 0;
						} else if (con2LastMessage.getMsgTime() > con1LastMessage
								.getMsgTime()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (2 == ObbelorApplication.UserMold) {
			// isActive is set before the request, so later resumes skip the fetch while the flag
			// stays true.
			if (!ObbelorApplication.isActive) {
				ObbelorApplication.isActive = true;
				ObbelorApplication.showLog("从后台进入");
				getColumnShow();
			}
			
		}
	}
	
	/**
	 * Posts the token plus the common parameters for GET_TAB_INFO. On result 0, Gson maps "query"
	 * to ColumnShow and copies its flags into the static PortraitBaseActivity fields. The msg
	 * flags control which rows updateUi shows; the mine flags are only stored here. A non-zero
	 * result shows the server's "message" text.
	 */
	public void getColumnShow(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_TAB_INFO, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TAB_INFO, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						ObbelorApplication
								.showShortToast(R.string.data_loading_fail);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("result") == 0) {
								Gson gson = new Gson();
								ColumnShow mColum = gson.fromJson(
										jsonObject.getJSONObject("query")
												.toString(), ColumnShow.class);
								PortraitBaseActivity.note = mColum.getMsg()
										.getNote();
								PortraitBaseActivity.cook = mColum.getMsg()
										.getCook();
								PortraitBaseActivity.attend = mColum.getMsg()
										.getAttend();
								PortraitBaseActivity.weekplan = mColum
										.getMsg().getWeekplan();
								PortraitBaseActivity.news = mColum.getMsg()
										.getNews();
								PortraitBaseActivity.activity = mColum.getMsg()
										.getActivity();
								PortraitBaseActivity.bbs = mColum.getMsg()
										.getBbs();
								PortraitBaseActivity.leave = mColum.getMine()
										.getLeave();
								PortraitBaseActivity.photo = mColum.getMine()
										.getPhoto();
								PortraitBaseActivity.video = mColum.getMine()
										.getVideo();
								PortraitBaseActivity.timeline = mColum
										.getMine().getTimeline();
								PortraitBaseActivity.o2o = mColum.getMine()
										.getO2o();
								PortraitBaseActivity.shop = mColum.getMine()
										.getShop();
								PortraitBaseActivity.phw = mColum.getMine()
										.getPhw();
							} else {
								ObbelorApplication.showShortToast(jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// onFinish runs after onSuccess or onFailure, so refresh always follows, and
					// on success it sees the new flags. The chain is therefore getColumnShow, then
					// refresh, then updateUi.
					@Override
					public void onFinish() {
						super.onFinish();
						refresh();
					}

				});
	}
}
