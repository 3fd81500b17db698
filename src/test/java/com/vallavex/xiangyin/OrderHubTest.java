/*
 * Drives the order hub screen under Robolectric against the stub server. Each test seeds albums,
 * cart lines or orders through TestApp.call, may add local works to the xUtils database, and opens
 * the hub on one tab. It then taps rows, buttons and dialogs and checks the screen along with what
 * the server and database hold afterwards. Each test object gets its own user id, set before every
 * test, so the server's lists hold only that test's data. The static open-row field and the shared
 * executor, which tests change, are put back after each test.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.*;
import static net.obbelor.TestApp.call;
import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.adapter.OrderListAdapter;
import com.vallavex.xiangyin.adapter.ShoppingCartAdapter;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.*;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.ui.*;
import com.vallavex.xiangyin.ui.fragment.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import net.obbelor.R;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order hub MyXiangyinOrderActivity and its cart, works library and orders tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OrderHubTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final DbUtils db = DbUtils.create(app);
    /**
     * Captured when the test object is built, before any test replaces AppConstants.executor, so
     * reset can restore it.
     */
    private final ExecutorService pool = AppConstants.executor;
    private final String user = "hub" + System.nanoTime(); // a user of its own on the shared stand-in

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        // Set before every test so the app's server calls and its local works list run as this
        // test's user.
        SettingsStore.setUserId(app, user);
    }

    @After
    public void reset() {
        // The swipe in the first test leaves its row recorded here; clearing the static keeps it
        // from reaching the next test.
        ShoppingCartAdapter.openItem = null;
        AppConstants.executor = pool;
    }

    @Test
    public void cartEditsDeletesOpensCoversAndChecksOut() throws Exception {
        long spring = album("春游"), autumn = album("秋游");
        cart(spring, 2);
        cart(autumn, 1);
        // Only spring gets a local row, saved under its server id; that row decides which preview
        // each cover opens, and the edit below renames it.
        local("春游", "" + spring);
        // Tab 0 is the cart; album id 0 leaves every line unchecked.
        MyXiangyinOrderActivity hub = open(0, 0);
        View page = page(hub, ShopingCartFragment.class);
        AbsListView list = page.findViewById(R.id.list);
        Wait.until(() -> list.getChildCount() == 2);
        // The line added last comes first, so autumn is row 0 and spring row 1.
        View autumnRow = list.getChildAt(0), springRow = list.getChildAt(1);

        springRow.findViewById(R.id.eidt_tv).performClick(); // 编辑
        ((TextView) springRow.findViewById(R.id.albumname_et)).setText("春游记");
        TextView number = springRow.findViewById(R.id.number_et);
        number.setText(""); // a cleared quantity: plus counts from 0
        springRow.findViewById(R.id.add_tv).performClick();
        assertEquals("1", number.getText().toString());
        // From 2, one more plus gives 3, the quantity the server must hold once 完成 saves the row.
        number.setText("2");
        springRow.findViewById(R.id.add_tv).performClick();
        springRow.findViewById(R.id.eidt_tv).performClick(); // 完成
        Wait.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server lists the cart the same way, so spring is at index 1.
        JSONObject edited = cartLines().getJSONObject(1);
        assertEquals("春游记 3", edited.getString("albumName") + " " + edited.getInt("number"));
        // Spring's is the only local row, so findFirst returns it; the rename reaches the database
        // as well as the server.
        assertEquals("春游记", ((AllGalleryTab) db.findFirst(Selector.from(AllGalleryTab.class))).getName());

        springRow.findViewById(R.id.cover_img).performClick(); // a work held here: the local preview
        started(hub, HardFanyeActivity.class);
        // The local preview gets spring's local id, loc-春游, as the current work.
        assertEquals("loc-春游", AppConstants.currentAid);
        autumnRow.findViewById(R.id.cover_img).performClick();
        // Autumn has no local row, so its cover opens the network preview with the server id.
        assertEquals("" + autumn, started(hub, HardFanyeNetActivity.class).getStringExtra("id"));

        autumnRow.findViewById(R.id.checkbox).performClick();
        page.findViewById(R.id.account_tv).performClick();
        // Only the checked autumn line is passed to the order confirmation.
        List<?> checked = (List<?>) started(hub, ConfirmOrderActivity.class).getSerializableExtra("checkedDatas");
        assertEquals(1, checked.size());
        assertEquals("秋游", ((JsondataAddShopingCart) checked.get(0)).getAlbumName());

        float x = autumnRow.getWidth() * 0.9f, y = autumnRow.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) { // a slow swipe to the left opens the row
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each move shifts the finger x/15 further left for up to 10 steps, so from i = 10 it
            // rests at x/3: a travel of two thirds of 0.9 of the width, 0.6 of the row, over 1.1 s
            // of event time.
            autumnRow.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, action, x - Math.min(i, 10) * x / 15, y, 0));
        }
        assertEquals(autumnRow, ShoppingCartAdapter.openItem);
        // The open row's delete button asks for 确定 before the line goes.
        autumnRow.findViewById(R.id.line_delete).performClick();
        choose("确定");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // A long press on the remaining row offers another delete, confirmed with 确认.
        list.getChildAt(0).findViewById(R.id.info_lin).performLongClick();
        choose("确认");
        Wait.until(() -> list.getAdapter().getCount() == 0);
        // Both deletes reached the server, not only the list.
        assertEquals(0, cartLines().length());
    }

    @Test
    public void cartTotalIsTheCheckedLinesAndCheckAllFollowsThem() throws Exception {
        long spring = album("春游");
        cart(spring, 2);
        cart(album("秋游"), 1);
        MyXiangyinOrderActivity hub = open(0, spring); // the work just put in the cart comes checked
        View page = page(hub, ShopingCartFragment.class);
        AbsListView list = page.findViewById(R.id.list);
        CheckBox all = page.findViewById(R.id.checked_all);
        Wait.until(() -> list.getChildCount() == 2 && total(page).equals("¥118")); // 2 × 59
        assertFalse(all.isChecked());

        // Check-all adds autumn's line: 118 + 59 = 177.
        all.performClick();
        Wait.until(() -> total(page).equals("¥177"));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        // Row 1 is spring, quantity 2: unchecking it takes 118 off 177, leaving 59, and check-all
        // clears.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        Wait.until(() -> total(page).equals("¥59"));
        assertFalse(all.isChecked());
        // Rechecking the last unchecked line turns check-all back on.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        Wait.until(all::isChecked);
    }

    @Test
    public void worksLibraryShowsOpensAndDeletesLocalAndServerWorks() throws Exception {
        long sports = album("运动会"), remote = album("毕业照");
        // 运动会 has a local row under its server id; 草稿 has one that was never uploaded.
        local("运动会", "" + sports);
        local("草稿", "0");
        // the SDK's pool is held, so the server's page comes before the local works are read
        CountDownLatch serverFirst = new CountDownLatch(1);
        // A single thread, so the task queued next blocks every later task until the latch opens.
        AppConstants.executor = Executors.newSingleThreadExecutor();
        AppConstants.executor.execute(() -> {
            try {
                serverFirst.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Tab 1 is the works library.
        MyXiangyinOrderActivity hub = open(1, 0);
        AbsListView grid = page(hub, BookShelfFragment.class).findViewById(R.id.bookShelf);
        Wait.until(() -> grid.getChildCount() == 2); // the server's 运动会 and 毕业照
        serverFirst.countDown();
        Wait.until(() -> grid.getChildCount() == 3); // 运动会 is on the server too: shown once
        // The never-uploaded draft comes first, then the server's albums.
        assertEquals(List.of("草稿", "运动会", "毕业照"), texts(grid, R.id.album_name_tv));
        // Works with a local row show 未完成; 毕业照, held only on the server, shows 已完成.
        assertEquals(List.of("未完成", "未完成", "已完成"), texts(grid, R.id.timepack_isfinish_tv));

        // Tapping the draft opens the editor with its local id as the current work.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        started(hub, GlobalEditingActivity.class);
        assertEquals("loc-草稿", AppConstants.currentAid);
        // A server-only work opens the network preview with its server id.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("" + remote, started(hub, HardFanyeNetActivity.class).getStringExtra("id"));

        for (int left = 2; left > 0; left--) { // 草稿, then 运动会
            // Each round long-presses the first cell through the listener and confirms.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            choose("确认");
            // Copied so the lambda sees a final value.
            int shown = left;
            Wait.until(() -> grid.getAdapter().getCount() == shown);
        }
        assertEquals(List.of("毕业照"), texts(grid, R.id.album_name_tv));
        // The assertion expects null once both local rows are gone.
        assertNull(db.findAll(Selector.from(AllGalleryTab.class)));
        // 毕业照 must still be on the server after the two deletes.
        JSONArray albums = call(r -> r.getAlbumList(15, 1)).getJSONObject("data").getJSONArray("content");
        assertEquals(remote, albums.getJSONObject(0).getLong("id"));
    }

    @Test
    public void ordersCancelGoBackToTheCartAndTrackTheShipment() throws Exception {
        // The first order stays unpaid; the second is marked shipped on the server.
        order(album("周岁"), 1);
        String shipped = order(album("满月"), 2);
        // The stub server sets the second order shipped with a tracking number and must report
        // that it did.
        assertTrue(StubServer.ensureStarted().state().shipXiangyinOrder(user, shipped, "SF1000000001"));
        // Tab 2 is the orders list.
        MyXiangyinOrderActivity hub = open(2, 0);
        ViewGroup title = hub.findViewById(R.id.title_layout);
        // Title child 1 carries the orders tab's title.
        assertEquals("我的订单", ((TextView) title.getChildAt(1)).getText().toString());
        AbsListView list = page(hub, OrderedFragment.class).findViewById(R.id.list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View shippedRow = row(list, 0), unpaidRow = row(list, 1); // rows taller than the host's screen
        // The newer, shipped order is row 0.
        assertEquals("订单号：" + shipped, text(shippedRow, R.id.order_no_tv));

        shippedRow.findViewById(R.id.check_logistics_tv).performClick();
        Intent tracking = started(hub, LogisticsActivity.class);
        // The logistics screen gets the carrier name and the tracking number set above.
        assertEquals("顺丰快递", tracking.getStringExtra("logisticsInfo"));
        assertEquals("SF1000000001", tracking.getStringExtra("logisticsNo"));

        // The shipped order's first work goes back to the cart, which the hub's cart tab then
        // shows.
        row(shippedRow.findViewById(R.id.works_list), 0).findViewById(R.id.add_shoping_cart_tv).performClick();
        AbsListView cart = page(hub, ShopingCartFragment.class).findViewById(R.id.list);
        Wait.until(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 1); // told to refresh
        // The cart line keeps the order's quantity of 2.
        assertEquals(2, cartLines().getJSONObject(0).getInt("number"));

        // Cancelling the unpaid order is confirmed with 确定.
        unpaidRow.findViewById(R.id.delete_oredr_tv).performClick();
        choose("确定");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        JSONArray left = call(r -> r.getOrderList(10, 1)).getJSONObject("data").getJSONArray("content");
        assertEquals(1, left.length());
        // Only the shipped order is left on the server.
        assertEquals(shipped, left.getJSONObject(0).getString("orderno"));
        title.getChildAt(2).performClick(); // the settings icon
        started(hub, TimePackSettingActivity.class);
    }

    @Test
    public void orderStateSetsItsLabelAndButtons() {
        // States and their expected labels are parallel arrays.
        int[] states = {0, 2, 3, 4, 11, 12, 13, 14};
        String[] labels = {"待支付", "已支付", "已发货", "已完成", "已接收文件", "排版中", "制作中", "已出库"};
        List<JsondataSaveOrder> orders = new ArrayList<>();
        for (int state : states) {
            // Only the state differs between these orders.
            orders.add(new JsondataSaveOrder("1", "", 59, state, "王芳", "", "", "", "", "", 0, "1", new ArrayList<>()));
        }
        // The adapter is built directly, with a hub screen as its context, and rows are made with
        // no parent.
        OrderListAdapter adapter = new OrderListAdapter(open(2, 0), orders);
        for (int i = 0; i < states.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals("订单状态: " + labels[i], text(row, R.id.state_tv));
            // Pay is offered only in state 0, logistics only in state 3, and the pay type shows in
            // every state but 0.
            assertEquals(states[i] == 0, row.findViewById(R.id.pay_oredr_tv).getVisibility() == View.VISIBLE);
            assertEquals(states[i] == 3, row.findViewById(R.id.check_logistics_tv).getVisibility() == View.VISIBLE);
            assertEquals(states[i] != 0, row.findViewById(R.id.pay_type_tv).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Submits a product-1 album to the server and returns the id the server gave it.
     */
    private long album(String name) throws Exception {
        Album album = new Album();
        album.setId("0");
        // Its local id is loc- plus the name, the form the tests compare with
        // AppConstants.currentAid.
        album.setLocalaid("loc-" + name);
        album.setProductid("1"); // 精装照片书, 59
        album.setAlbumName(name);
        return call(r -> r.submitAlbum(album)).getJSONObject("data").getLong("id");
    }

    /**
     * Adds a cart line for a server album; status 1 is the success the test requires.
     */
    private void cart(long albumId, int number) throws Exception {
        JsondataAddShopingCart cart = new JsondataAddShopingCart();
        cart.setNumber(number);
        cart.setAlbumInfo(new AlbumInfo(albumId, ""));
        assertEquals(1, call(r -> r.addShoppingCart(cart)).getInt("status"));
    }

    /**
     * The first page of up to 10 cart lines.
     */
    private JSONArray cartLines() throws Exception {
        return call(r -> r.getShoppingCart(10, 1)).getJSONObject("data").getJSONArray("content");
    }

    /**
     * Places an order of one work and returns the order number the server gave it.
     */
    private String order(long albumId, int number) throws Exception {
        JsondataSaveOrder order = new JsondataSaveOrder("0", "", 0, 0, "王芳", "北京市朝阳区幸福路8号", "13800000001",
                "", "", "", 0, "1", List.of(new JsondataOrderDetail(0, albumId, number, 0, "")));
        return call(r -> r.saveOrder(order)).getJSONObject("data").getString("orderno");
    }

    /** A work in this phone's database, saved on the server as aidRem ("0": not yet). */
    private void local(String name, String aidRem) throws Exception {
        AllGalleryTab tab = new AllGalleryTab();
        tab.setAid_loc("loc-" + name);
        tab.setAid_rem(aidRem);
        // Saved for this test's user, so the works library lists it.
        tab.setUserid(user);
        tab.setName(name);
        tab.setIsnative(true);
        tab.setCreatetime("2024-06-01 10:00:00");
        db.save(tab);
    }

    /**
     * Opens the hub on tab page; albumId is the cart line to check at start, 0 for none.
     */
    private MyXiangyinOrderActivity open(int page, long albumId) {
        Intent intent = new Intent(app, MyXiangyinOrderActivity.class).putExtra("page", page).putExtra("id", albumId);
        // setup runs the screen through create, start and resume.
        return Robolectric.buildActivity(MyXiangyinOrderActivity.class, intent).setup().get();
    }

    private static View page(MyXiangyinOrderActivity hub, Class<? extends Fragment> tab) {
        // The root view of the first fragment of that class among the hub's fragments.
        return hub.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView();
    }

    private static View row(AbsListView list, int position) {
        // Builds a fresh row from the adapter rather than reading a laid-out child.
        return list.getAdapter().getView(position, null, list);
    }

    /** The cart's total, which is written 100 ms after a change. */
    private static String total(View page) {
        // Advances the main looper's clock 100 ms so the delayed write runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return text(page, R.id.total_tv);
    }

    private static List<String> texts(AbsListView list, int id) {
        // Reads only rows laid out as children, in child order.
        return IntStream.range(0, list.getChildCount()).mapToObj(i -> text(list.getChildAt(i), id)).toList();
    }

    /** Taps the row or button of the dialog shown last. */
    private static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text; the first match
        // is tapped, and finding none throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
