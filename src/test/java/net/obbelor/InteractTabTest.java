/*
 * Robolectric tests of the interact tab inside the main screen, run against the server that
 * TestApp.server() provides. mainScreen logs the seeded parent in and builds MainActivity from the
 * intent the login started. It then takes the InteractActivity out of the main screen's
 * LocalActivityManager and waits until the chat is connected, the list holds nine rows and the
 * notice row has text. rows turns the adapter into names so the row order compares as one list,
 * and click clicks a row and answers the intent it started. The first test checks row order,
 * badges, what each row opens and chat deletion; the second follows the notice row's read state
 * through a refresh, a stored push and a bad token.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.text;
import static net.obbelor.TestApp.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ChatActivity;
import com.easemob.chatuidemo.InteractActivity;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.entities.LatestNotifyMsg;
import net.obbelor.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InteractTabTest {
    static {
        // Runs once when the class loads, before any test or helper uses TestApp.
        TestApp.server();
    }

    /** Logs the seeded parent in and opens the main screen it leads to; answers its interact tab. */
    private static InteractActivity mainScreen(MainActivity[] main) {
        // The phone and password are the seeded parent's; the MainActivity below is built from the
        // intent this login started, so it gets the same extras as after a real login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        Intent intent = started(login);
        // main is a one-element array so the caller gets the MainActivity back as well as the
        // returned tab.
        main[0] = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tab is a child activity, looked up by its class name, which serves as its id in the
        // main screen's LocalActivityManager.
        InteractActivity interact = (InteractActivity) main[0].getLocalActivityManager()
                .getActivity(InteractActivity.class.getName());
        // Robolectric answers getParent() only from what a test sets; on a device it is the group
        shadowOf(interact).setParent(main[0]);
        ListView list = interact.findViewById(R.id.list);
        // Chat connection, list rows and notice text all arrive asynchronously. Nine rows are six
        // school headers, the line and two chats; asserting earlier would see a half-filled list.
        Wait.until(() -> EMChatManager.getInstance().isConnected() && list.getAdapter().getCount() == 9
                && !text(interact.findViewById(R.id.ITEM_NOTIFY), R.id.message).isEmpty());
        return interact;
    }

    /** The list's rows: each header row's id name, "line" for the line, or the conversation row's name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows
            // outside the visible window are read too.
            View row = adapter.getView(i, null, list);
            // Header rows carry a view id and are named by its resource entry name, e.g.
            // ITEM_NOTIFY. A row with no id and no name view is the divider, reported as "line";
            // any other row is a conversation named by its name text.
            rows.add(row.getId() != View.NO_ID ? row.getResources().getResourceEntryName(row.getId())
                    : row.findViewById(R.id.name) == null ? "line" : text(row, R.id.name));
        }
        return rows;
    }

    private static Intent click(InteractActivity interact, int position) {
        ListView list = interact.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Passes the adapter's view, position and item id, so the list's OnItemClickListener sees
        // the same arguments as on a real tap.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return started(interact);
    }

    @Test
    public void loginOpensTheInteractTabWithTheSchoolsRowsAndTheChatsNewestFirst() {
        MainActivity[] main = new MainActivity[1];
        InteractActivity interact = mainScreen(main);
        ListView list = interact.findViewById(R.id.list);
        // the school offers no activity column and no bbs; the line row ends the headers
        List<String> schoolRows = List.of("ITEM_NOTIFY", "ITEM_COURSE", "ITEM_PICK", "ITEM_SCHEDULE",
                "ITEM_SPECIAL_COLUMN", "ITEM_SNAPUP", "line", "hx1002", "大一班家长群");
        assertEquals(schoolRows, rows(list));
        // to "我的" and back: the same tab activity shows again, with the rows the school allows
        main[0].findViewById(R.id.tab_my).performClick();
        main[0].findViewById(R.id.tab_interact).performClick();
        InteractActivity again = (InteractActivity) main[0].getLocalActivityManager()
                .getActivity(InteractActivity.class.getName());
        assertEquals(schoolRows, rows(again.findViewById(R.id.list)));
        View notice = interact.findViewById(R.id.ITEM_NOTIFY);
        assertEquals("李老师：明天请给孩子带水杯\uD83D\uDE42", text(notice, R.id.message));
        assertEquals("1", text(notice, R.id.unread_msg_number));
        assertFalse(text(interact.findViewById(R.id.ITEM_COURSE), R.id.message).isEmpty());
        assertTrue(text(interact.findViewById(R.id.ITEM_PICK), R.id.message).endsWith("宝宝已刷卡"));
        assertEquals("春季幼儿饮食小贴士", text(interact.findViewById(R.id.ITEM_SPECIAL_COLUMN), R.id.message));
        // The main screen's own badge reads 2 here and 1 after the hx1002 conversation is deleted
        // below.
        assertEquals("2", text(main[0], R.id.unread_msg_number));

        // Positions follow schoolRows: 0 the notice, 4 the special column, 5 snap-up, 6 the line,
        // 7 hx1002, 8 the group.
        assertEquals(NotifyActivity.class.getName(), click(interact, 0).getComponent().getClassName());
        // Opening the notices marks the stored latest notice read; the second test depends on
        // this.
        assertTrue(AppSetting.getInstance(interact).getLatestNotifyMsg().isNotifRead());
        Intent column = click(interact, 4);
        assertEquals(SpecialColumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("interact", column.getStringExtra("type"));
        assertEquals(SnapUpActivity.class.getName(), click(interact, 5).getComponent().getClassName());
        // the line between the school's rows and the chats opens nothing
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, list.getAdapter().getItemId(6));
        // click already took the earlier started intents, so null here means the line's click
        // started nothing.
        assertNull(shadowOf(interact).getNextStartedActivity());
        // the group opens as a group chat with its last sender; the last message to hx1002 has no HEAD
        Intent group = click(interact, 8);
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        // chatType 2 marks a group chat, opened by groupId; the single chat at position 7 is
        // opened by userId instead.
        assertEquals(2, group.getIntExtra("chatType", 0));
        assertEquals("g11", group.getStringExtra("groupId"));
        assertEquals("李老师", group.getStringExtra("NAME"));
        Intent single = click(interact, 7);
        assertEquals("hx1002", single.getStringExtra("userId"));
        assertFalse(single.hasExtra("NAME"));

        // a long press on a chat offers its deletion, which also lowers the tab's count
        list.setSelection(7);
        Wait.until(() -> list.getFirstVisiblePosition() <= 7 && list.getLastVisiblePosition() >= 7);
        list.showContextMenuForChild(list.getChildAt(7 - list.getFirstVisiblePosition()));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the context menu deletes the chat; the group then moves up to position 7 and
        // the list shrinks from 9 rows to 8.
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals("大一班家长群", rows(list).get(7));
        assertEquals(8, rows(list).size());
        assertEquals("1", text(main[0], R.id.unread_msg_number));
    }

    @Test
    public void aReadNoticeStaysReadUntilAPushAndABadTokenIsMarked() {
        MainActivity[] main = new MainActivity[1];
        InteractActivity interact = mainScreen(main);
        View unread = interact.findViewById(R.id.ITEM_NOTIFY).findViewById(R.id.unread_msg_number);
        // Opening the notice marks it read, and refresh redraws the row so its badge turns
        // INVISIBLE.
        click(interact, 0);
        interact.refresh();
        Wait.until(() -> unread.getVisibility() == View.INVISIBLE);

        // what the push receivers store and send for a notice
        LatestNotifyMsg stored = AppSetting.getInstance(interact).getLatestNotifyMsg();
        stored.setNotifContent("园长：下周一放假");
        stored.setNotifTime(System.currentTimeMillis());
        stored.setNotifRead(false);
        AppSetting.getInstance(interact).setLatestNotifyMsg(stored);
        // TYPE 1 on the home receiver action is what a notice push sends. It makes the tab reread
        // the stored notice, so the badge shows again with the new text.
        interact.sendBroadcast(new Intent("net.obbelor.service.frame_home_receiver").putExtra("TYPE", 1));
        Wait.until(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("园长：下周一放假", text(interact.findViewById(R.id.ITEM_NOTIFY), R.id.message));

        // The server rejects this token, and the app records that in bBadToken. The flag is
        // cleared first so the wait can only end once this refresh has set it.
        ObbelorApplication.token = "no-such-token";
        ObbelorApplication.bBadToken = false;
        interact.refresh();
        Wait.until(() -> ObbelorApplication.bBadToken);
        // The failed refresh leaves the row with the stored push text.
        assertEquals("园长：下周一放假", text(interact.findViewById(R.id.ITEM_NOTIFY), R.id.message));
    }
}
