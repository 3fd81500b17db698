/*
 * Hosts the shopping cart, works library and order list as three fragments in a NoScrollViewPager
 * switched by a RadioGroup. Intent extras pick the starting page and an optional order id.
 * onCreate must find the views first, then build the fragment list, attach the pager adapter and
 * listeners, and only then jump to the requested page and set the matching title. A broadcast
 * receiver is registered for the screen's lifetime and removed in onDestroy.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.ui.fragment.BookShelfFragment;
import com.vallavex.xiangyin.ui.fragment.OrderedFragment;
import com.vallavex.xiangyin.ui.fragment.ShopingCartFragment;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyXiangyinOrderActivity extends BaseYkyinFragmentActivity{
	
	CommonTitleBar titleBar;

	
	public static MyXiangyinOrderActivity instance;
	/**
	 * Default tab index; replaced from the intent in onCreate.
	 */
	private int page = 1;
	
	/**
	 * Order id from the intent; 0 means none was passed.
	 */
	public long orderId = 0;
	
	NoScrollViewPager viewPager;
	private RadioGroup radioGroup;
	RadioButton shoppingCartButton;
	RadioButton orderedButton;
	RadioButton bookShelfButton;
	
	
	Fragment shoppingCartFragment;
	Fragment orderedFragment;
	Fragment bookShelfFragment;
	List<Fragment> fragments;


	
	

	
	/**
	 * Created with the support fragment manager when the activity object is built, before
	 * onCreate, and attached in setupViewPager.
	 */
	private FragmentStatePagerAdapter pagerAdapter = new OrderPagerAdapter(this,getSupportFragmentManager());
	
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new OrderPageChangeListener(this);
	
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_my_xiangyin_order"));

		if (getIntent()!=null) {
			// Bundle.getInt returns 0 for a missing key, so extras without page open the cart, not
			// the default 1.
			page = getIntent().getExtras().getInt("page");
			// getLong also returns 0 when the key is absent, so orderId then keeps its default.
			if (getIntent().getExtras().getLong("id")!=0) {
				orderId = getIntent().getExtras().getLong("id");
			}
		}
		initViews();
		initFragments();
		setupViewPager();
		setupListeners();
		// Must follow setupViewPager, which resets the pager to 0.
		viewPager.setCurrentItem(page);
		// Titles follow the fragment order: 0 cart, 1 works library, 2 orders; any other value
		// keeps the cart title set in initViews.
		if (page == 0) {
			
			titleBar.setTitleTxt("购物车");
		}else if (page == 1) {
			
			titleBar.setTitleTxt("作品库");
		}else if (page == 2) {
			
			titleBar.setTitleTxt("我的订单");

		}

		registerReceiver(receiver,InitXiangyin.mIntentFilter());
	}
	

	
	
	/*初始化页卡*/
	private void initFragments() {
		shoppingCartFragment = new ShopingCartFragment();
		bookShelfFragment = new BookShelfFragment();
		orderedFragment = new OrderedFragment();
		// Reuses an existing list after clearing it, so calling this again never doubles the tabs.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}else {
			fragments.clear();
		}
		// The order here fixes each tab's page index.
		fragments.add(shoppingCartFragment);
		fragments.add(bookShelfFragment);
		fragments.add(orderedFragment);
	}
	/*初始化ViewPager*/
	private void setupViewPager() {
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With three pages, a limit of 2 keeps every page alive, so switching tabs doesn't rebuild
		// fragments.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}
	/*设置监听器*/
	private void setupListeners() {
		// Tab taps are handled by OrderTabCheckListener, which holds this activity.
		radioGroup.setOnCheckedChangeListener(new OrderTabCheckListener(this));
	}
	
	/*初始化view*/
	private void initViews() {
		titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id", "title_layout"));
		titleBar.setLeftTxtBtn("返回");
		titleBar.showLeftBtn();
		titleBar.setTitleTxt("购物车");
		titleBar.setLeftBtnOnclickListener(new FinishOrderClickListener(this));
		
		titleBar.setRightBgBtn(ResourceUtil.getResId(this, "drawable", "timepack_setting_icon"));
		titleBar.setRightBtnOnclickListener(new OpenTimePackClickListener(this));
		radioGroup = (RadioGroup) findViewById(ResourceUtil.getResId(this, "id", "order_radio_group"));
		shoppingCartButton = (RadioButton) findViewById(ResourceUtil.getResId(this, "id", "radiob_shoping_cart_p"));
		orderedButton = (RadioButton) findViewById(ResourceUtil.getResId(this, "id", "radiob_ordered_p"));
		bookShelfButton = (RadioButton)findViewById(ResourceUtil.getResId(this, "id", "radiob_work_library_p"));
		viewPager = (NoScrollViewPager) findViewById(ResourceUtil.getResId(this, "id", "viewpage"));
	}
	
	
	final BroadcastReceiver receiver = new OrderFinishReceiver(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Ignores the error thrown if the receiver is not registered.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		// Clears the static handle only if a newer instance has not replaced it.
		if (instance == this) {
			instance = null;
		}
		// Only a hint to the VM; a collection may not happen.
		System.gc();
	}
}
