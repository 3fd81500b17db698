/*
 * Drives the order confirmation screen and the address create, list and edit screens under
 * Robolectric against the stub server, signing in with a new user id before each test. Screens are
 * built with activity controllers and clicked directly. Results between screens are handed over
 * manually with receiveResult, and Wait.until polls for view changes that depend on network
 * answers. Server state is checked through TestApp.call, using the same request layer the screens
 * use. After each test the static screen references are cleared.
 */
package com.vallavex.xiangyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.call;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AlbumInfo;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;

import java.util.ArrayList;

import net.obbelor.R;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming and placing an order, and the address screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ConfirmOrderAndAddressTest {
    /**
     * The application context for sign-in and for registering the payment receiver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        // a user of their own: no address, empty cart
        InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(app, "YOUR_APP_ID", "YOUR_APP_SECRET",
                "o2-" + System.nanoTime(), "相册管家");
    }

    @After
    public void forgetScreens() {
        // These statics hold the last screen created and outlive it. Resetting them keeps a later
        // test from reaching a finished screen.
        ConfirmOrderActivity.instance = null;
        AddressListActivity.current = null;
    }

    @Test
    public void checkedCartLinesBecomeAnOrderWithTheChosenAddressAndThePaymentIsHandedOn() throws Exception {
        cart("1", 2); // 59 each
        cart("2", 1); // 39
        // Reads back this user's cart from the server and converts the JSON array into the bean
        // type the confirm screen receives in "checkedDatas".
        ArrayList<JsondataAddShopingCart> checked = new ArrayList<>(JsonUtil.stringToArray(call(r -> r.getShoppingCart(10, 1))
                .getJSONObject("data").getJSONArray("content").toString(), JsondataAddShopingCart[].class));
        checked.forEach(line -> line.setIsChecked(true)); // as ShopingCartFragment's "account_tv" passes them
        ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(app, ConfirmOrderActivity.class).putExtra("checkedDatas", checked)).setup().get();
        // 2 × 59 + 1 × 39 = 157; the item count is 2 + 1 = 3.
        assertEquals("¥157", text(screen, R.id.total_tv));
        assertEquals("共3件商品", text(screen, R.id.goods_count_tv));
        // With no saved address, the no-address panel appears once the default-address request
        // answers. Saving the order is then refused with a toast.
        Wait.until(() -> screen.findViewById(R.id.no_address_rel).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.save_order_tv).performClick();
        assertTrue(ShadowToast.showedToast("请添加收货地址"));

        // The panel starts address creation for a result; its intent is replayed into a real form
        // below.
        screen.findViewById(R.id.no_address_rel).performClick();
        IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        AddressCreateActivity form = Robolectric.buildActivity(AddressCreateActivity.class, create.intent).setup().get();
        fill(form, "王芳", "13800000001", "幸福路8号");
        // Opening the wheels and confirming at their initial positions gives the region 北京市, 北京市,
        // 东城区 seen in the address line below.
        openWheels(form);
        form.districtText.performClick(); // the wheels' first places
        form.findViewById(R.id.save_address_tv).performClick();
        Wait.until(form::isFinishing);
        // Robolectric does not pass a finished activity's result on by itself. This hands the
        // form's result code and intent to the confirm screen.
        shadowOf(screen).receiveResult(create.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Wait.until(() -> screen.findViewById(R.id.goto_address_rel).getVisibility() == View.VISIBLE);
        // The address line joins province, city, district and street with no separators.
        assertEquals("收货地址：北京市北京市东城区幸福路8号", text(screen, R.id.address_tv));
        screen.findViewById(R.id.goto_address_rel).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Once an address exists, tapping it opens the list to pick another, using REQUEST_ADDRESS
        // as the request code.
        assertEquals(ConfirmOrderActivity.REQUEST_ADDRESS, pick.requestCode);

        EditText remark = screen.findViewById(R.id.leave_message_ev);
        remark.setText("周末送");
        // The caret goes after the three characters so the append lands at the end.
        remark.setSelection(3);
        remark.append("\uD83D\uDE00"); // typed at the caret
        // The appended surrogate pair is not kept; the remark stays three characters.
        assertEquals("周末送", remark.getText().toString());
        Intent[] payment = new Intent[1];
        // The confirm screen hands the payment on as a broadcast on AppConstants.broadcastAction;
        // this receiver keeps the intent for the checks below.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { payment[0] = intent; }
        }, new IntentFilter(AppConstants.broadcastAction), Context.RECEIVER_NOT_EXPORTED);
        screen.findViewById(R.id.save_order_tv).performClick();
        // The broadcast comes only after the server has created the order, and the screen finishes
        // by then.
        Wait.until(() -> payment[0] != null);
        assertTrue(screen.isFinishing());
        // This user has placed exactly one order, so the first entry is it.
        JSONObject order = call(r -> r.getOrderList(10, 1)).getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(order.getString("orderno"), payment[0].getStringExtra("timepack_order_no"));
        // The amount sent to payment is the same 157 that was shown as the total and stored on the
        // order.
        assertEquals(157, payment[0].getIntExtra("timepack_order_money", 0));
        assertEquals(157, order.getInt("money"));
        assertEquals("周末送", order.getString("remark"));
        assertEquals("北京市北京市东城区幸福路8号", order.getString("address"));
    }

    @Test
    public void addressesAreListedPickedEditedAndDeletedAndEmptyFieldsRefused() throws Exception {
        // With all fields empty, the name is checked first; with a name but no phone, the phone is
        // reported. This shows the validation order.
        AddressCreateActivity form = Robolectric.buildActivity(AddressCreateActivity.class).setup().get();
        form.findViewById(R.id.save_address_tv).performClick();
        assertTrue(ShadowToast.showedToast("收货人不可为空"));
        fill(form, "李雷", "", "学院路1号");
        form.findViewById(R.id.save_address_tv).performClick();
        assertTrue(ShadowToast.showedToast("手机号码不可为空"));
        fill(form, "李雷", "13900000001", "学院路1号");
        openWheels(form);
        form.districtText.performClick();
        form.findViewById(R.id.save_address_tv).performClick();
        Wait.until(form::isFinishing);

        // A freshly built list loads this user's addresses from the server; one was just saved.
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Wait.until(() -> picker.listView.getChildCount() == 1);
        assertEquals("北京市北京市东城区学院路1号", ((TextView) picker.listView.getChildAt(0).findViewById(R.id.addreee_tv)).getText().toString());
        picker.listView.getChildAt(0).findViewById(R.id.timepack_adress_rel).performClick();
        // Picking returns REQUEST_ADDRESS as the result code and the district name among the
        // extras, then closes the list.
        assertEquals(ConfirmOrderActivity.REQUEST_ADDRESS, shadowOf(picker).getResultCode());
        assertEquals("东城区", shadowOf(picker).getResultIntent().getStringExtra("distirctName"));
        assertTrue(picker.isFinishing());

        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Wait.until(() -> list.listView.getChildCount() == 1);
        // "管理" switches to manage mode; a volume key is not consumed and leaves the screen open.
        clickText(list.getWindow().getDecorView(), "管理");
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(list.isFinishing());
        assertTrue(list.manageMode);
        // In manage mode a row tap starts the editor instead of returning a pick.
        list.listView.getChildAt(0).findViewById(R.id.timepack_adress_rel).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddressEditActivity editor = Robolectric.buildActivity(AddressEditActivity.class, edit).setup().get();
        Wait.until(() -> text(editor, R.id.nameEd).equals("李雷"));
        // The editor shows the region as province/city/district joined by slashes.
        assertEquals("北京市/北京市/东城区", text(editor, R.id.provEd));
        ((TextView) editor.findViewById(R.id.addrEd)).setText("学院路2号");
        editor.findViewById(R.id.save_address_tv).performClick();
        Wait.until(editor::isFinishing);
        assertTrue(ShadowToast.showedToast("更新成功"));
        // The edit is saved on the server; the changed street comes back on the default address.
        assertEquals("学院路2号", call(r -> r.getDefaultAddress()).getJSONObject("data").getString("address"));

        list.listView.getChildAt(0).findViewById(R.id.delete_address_lin).performClick();
        // Deleting asks for confirmation in a dialog, and "确定" confirms.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Wait.until(() -> list.listView.getAdapter().getCount() == 0);
        assertTrue(call(r -> r.getDefaultAddress()).isNull("data"));
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(list.manageMode); // back leaves manage mode first, then closes
        // The second back press, no longer in manage mode, finishes the list.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aNewProvinceReloadsItsCitiesAndDistrictsFromTheAssetList() throws Exception {
        InitXiangyin.provinces = null; // first use: the start's background load has not finished
        AddressCreateActivity form = Robolectric.buildActivity(AddressCreateActivity.class).setup().get();
        openWheels(form);
        // Wheel indices count from zero; province 2, city 1 and district 1 in the asset list give
        // 广东省/深圳市/南山区.
        form.provinceWheel.setCurrentItem(2);
        form.cityWheel.setCurrentItem(1);
        form.districtWheel.setCurrentItem(1);
        form.districtText.performClick();
        assertEquals("广东省/深圳市/南山区", text(form, R.id.provEd));
        openWheels(form);
        form.provinceWheel.setCurrentItem(3); // back to the first city and district of the new province
        form.districtText.performClick();
        assertEquals("浙江省/杭州市/上城区", text(form, R.id.provEd));
        openWheels(form);
        form.cityWheel.setCurrentItem(1);
        form.districtText.performClick();
        assertEquals("浙江省/宁波市/海曙区", text(form, R.id.provEd));
        // The district code comes from the asset list and is stored on the form's address model.
        assertEquals("330203", form.address.getDistirct().getCode());
    }

    /** Taps the region field; the name field has the focus (Robolectric keeps getCurrentFocus apart). */
    private static void openWheels(Activity form) {
        // Gives the form a focused view before the region field is tapped.
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.nameEd));
        form.findViewById(R.id.provEd).performClick();
    }

    /**
     * An empty string leaves that field blank, which is how the validation toasts are triggered.
     */
    private static void fill(Activity form, String name, String tel, String address) {
        ((TextView) form.findViewById(R.id.nameEd)).setText(name);
        ((TextView) form.findViewById(R.id.telEd)).setText(tel);
        ((TextView) form.findViewById(R.id.addrEd)).setText(address);
    }

    /**
     * Clicks the first view whose text matches the label; if none is found, get(0) throws.
     */
    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A new work of the product, put in the cart number times. */
    private void cart(String productId, int number) throws Exception {
        // The album carries only a product id; the server returns the new album's id, which the
        // cart line points to.
        Album album = new Album();
        album.setProductid(productId);
        JsondataAddShopingCart line = new JsondataAddShopingCart();
        line.setNumber(number);
        line.setAlbumInfo(new AlbumInfo(call(r -> r.submitAlbum(album)).getJSONObject("data").getLong("id"), ""));
        // Each cart line must be accepted (status 1) before the screen is tested.
        assertEquals(1, call(r -> r.addShoppingCart(line)).getInt("status"));
    }
}
