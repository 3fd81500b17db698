/*
 * Robolectric tests of the points screen, the leave form and its history, each run for a user that
 * TestApp.signIn creates. rows unwraps a PullToRefreshListView, waits for the adapter count and
 * idles the main looper so list children exist for getChildAt. pick drives a DatePickerDialog to a
 * day counted from today and returns that date formatted as the screens show it. The first test
 * opens ReceiveIntegralActivity twice with one intent to check that a day's sign-in counts once.
 * The second test submits a leave, checks the start and end order, then pages the history ten rows
 * at a time.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

import net.obbelor.entities.LeaveList;
import net.obbelor.http.HttpConstants;
import net.obbelor.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsAndLeaveTest {
    /** The list inside the pull-to-refresh view, laid out so that its rows exist. */
    private static ListView rows(Activity screen, int id, int count) {
        // getRefreshableView gives the inner ListView whose adapter holds the rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() == count);
        // Idling the main looper runs the pending layout, without which getChildAt(0) can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Opens the date row's picker, sets the day and confirms it; answers the text it shows. */
    private static String pick(Activity screen, int row, int daysFromToday) {
        screen.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.getInstance starts from now, so the day shifts with when the test runs; the
        // same Calendar is formatted below, so the expected text always matches.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // %tY/%<tm/%<td reuses the one argument for year, two-digit month and two-digit day,
        // giving yyyy/MM/dd.
        return String.format("%tY/%<tm/%<td", day);
    }

    @Test
    public void signInAddsTheDaysPointsOnceAndListsThem() {
        TestApp.signIn("13900000401", "宝宝");
        // The extras give the state before signing in: 10 points, 2 days, isSign 0, so the screen
        // signs in on open. 10 + 5 for the day gives 15, and 2 + 1 days gives 已签到3天.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveIntegralActivity.class)
                .putExtra("score", 10).putExtra("signDays", 2).putExtra("isSign", 0);
        ReceiveIntegralActivity screen = Robolectric.buildActivity(ReceiveIntegralActivity.class, intent).setup().get();
        ListView list = rows(screen, R.id.integral_detail_list, 1);
        assertTrue(ShadowToast.showedToast("签到成功"));
        assertEquals("我的积分：15", text(screen, R.id.my_integral));
        assertEquals("已签到3天", text(screen, R.id.integral_sign_but));
        // Once today is signed, the button stops taking clicks.
        assertFalse(screen.findViewById(R.id.integral_sign_but).isClickable());
        assertEquals("每日签到", text(list.getChildAt(0), R.id.item_integral_content));
        assertEquals("+5", text(list.getChildAt(0), R.id.item_integral_num));
        screen.findViewById(R.id.iv_instructions).performClick();
        assertEquals(IntegralRuleDescriptionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a second sign-in the same day is refused and adds nothing
        intent.putExtra("score", 15).putExtra("signDays", 3);
        // A second screen with the updated extras. The server already holds today's sign-in, so
        // the points stay 15 and the detail list keeps its one row.
        screen = Robolectric.buildActivity(ReceiveIntegralActivity.class, intent).setup().get();
        Wait.until(() -> ShadowToast.showedToast("今天已经签到过了"));
        rows(screen, R.id.integral_detail_list, 1);
        assertEquals("我的积分：15", text(screen, R.id.my_integral));
        assertFalse(screen.findViewById(R.id.integral_sign_but).isClickable());
    }

    @Test
    public void leaveRequestIsStoredAndShownInHistoryPageByPage() throws Exception {
        State.User user = TestApp.signIn("13900000402", "宝宝");
        BabyNoteActivity form = Robolectric.buildActivity(BabyNoteActivity.class).setup().get();
        form.findViewById(R.id.leave_type_relat).performClick();
        // Item 1 is the second leave type, shown as 病假 in the history below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Start three days ahead and end one day ahead: the end comes first, which trips the date
        // check.
        String begin = pick(form, R.id.leave_start_time_relat, 3);
        pick(form, R.id.leave_end_time_relat, 1);
        ((EditText) form.findViewById(R.id.leave_days)).setText("2");

        // an end date before the start date is refused and the form stays open
        form.findViewById(R.id.my_leave_btn).performClick();
        Wait.until(() -> ShadowToast.showedToast("结束日期不能早于开始日期"));
        assertFalse(form.isFinishing());

        // Moving the end to four days ahead puts it after the start, so the second submit goes
        // through and the form finishes.
        String end = pick(form, R.id.leave_end_time_relat, 4);
        form.findViewById(R.id.my_leave_btn).performClick();
        Wait.until(form::isFinishing);
        assertTrue(ShadowToast.showedToast("请假提交成功"));

        BabyNoteListActivity history = Robolectric.buildActivity(BabyNoteListActivity.class).setup().get();
        ListView list = rows(history, R.id.leave_list, 1);
        assertEquals("病假", text(list.getChildAt(0), R.id.item_leave_type));
        assertEquals(begin + " - " + end, text(list.getChildAt(0), R.id.item_leave_time));
        assertEquals("2天", text(list.getChildAt(0), R.id.item_leave_days));

        // ten more leaves: pull-down shows the newest page of ten, pull-up adds the older one
        for (int i = 0; i < 10; i++) {
            // Each leave is posted straight to the server with leaveType 0 and one day; a reply
            // holding "result":0 counts as success.
            assertTrue(TestApp.post(HttpConstants.TO_LEAVE, "Token=" + user.token + "&leaveType=0&beginTime=" + end
                    + "&endTime=" + end + "&day=1").contains("\"result\":0"));
        }
        PullToRefreshListView pull = history.findViewById(R.id.leave_list);
        // pullDown reloads the first page: ten of the eleven leaves, newest first, so row 0 is a
        // posted leaveType 0 leave shown as 事假.
        pull.pullDown();
        rows(history, R.id.leave_list, 10);
        assertEquals("事假", text(list.getChildAt(0), R.id.item_leave_type));
        // pullUp appends the next page. It holds only the oldest leave, the form's sick leave with
        // leaveType 1, at index 10.
        pull.pullUp();
        rows(history, R.id.leave_list, 11);
        assertEquals(1, ((LeaveList) list.getAdapter().getItem(10)).getLeaveType());
        // With all eleven shown, another pull-up finds nothing and says so by toast.
        pull.pullUp();
        Wait.until(() -> ShadowToast.showedToast("没有更多数据"));
    }
}
