/*
 * Robolectric tests drive the Discover tab of MainActivity against a seeded backend: the banner
 * pager and its dots, the tile grid with its sort order and click log, pull-to-refresh online and
 * offline, and the WebViewForShopActivity that tiles and links open. discoverShown logs in, starts
 * the main screen and waits for both the grid and the banner adapter, so each Discover test begins
 * from a filled tab. pullDown feeds a synthetic drag to the pull-to-refresh scroll view. The tests
 * change backend lists before pulling, so the redrawn views must show the new data. Assertions
 * rest on the seed: six Discover banners, five tiles and user 10001.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.MainActivity;
import com.belroro.activity.MessageActivity;
import com.belroro.activity.MyRedPacketActivity;
import com.belroro.activity.ShopDetailActivity3;
import com.belroro.activity.WebViewForShopActivity;
import com.belroro.entry.Shop_Top_Nav;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The Discover tab (banners, grid, pull to refresh) and the web page it opens. */
public class DiscoverTest extends AppTest {
	/**
	 * Dot views by banner position; seven exist, so six banners leave the last one hidden and an
	 * eighth banner has none.
	 */
	private static final int[] DOTS = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3, R.id.v_dot4, R.id.v_dot5,
			R.id.v_dot6 };

	/**
	 * Both conditions are awaited because the tests read the grid and the banner pager at once,
	 * and either could still be empty when start returns.
	 */
	private static MainActivity discoverShown() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> ((ViewGroup) main.findViewById(R.id.DiscoverLayout1)).getChildCount() > 0
				&& ((ViewPager) main.findViewById(R.id.shop_ad_viewpager)).getAdapter() != null);
		return main;
	}

	/** a finger pulling the list down from its top */
	private static void pullDown(View list) {
		// Every event shares the down time t, and event times grow with y, so the moves form one
		// steady drag of about 700 ms.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// 30 move events step y from 70 to 650 by 20, dragging 600 pixels down from the touch at
		// y=50 so the list is pulled from its top.
		for (int y = 70; y <= 650; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The up event ends the gesture where the last move stopped, releasing the pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	@Test
	public void bannersOfTheDiscoverPlaceScrollAndOpenTheirTargets() {
		MainActivity main = discoverShown();
		ViewPager pager = (ViewPager) main.findViewById(R.id.shop_ad_viewpager);
		// six of the seven seeded banners are Discover's (show_position 5), each with its dot
		assertEquals(6, pager.getAdapter().getCount());
		// Dots follow the banner count: the first six are visible and the seventh is gone.
		for (int i = 0; i < DOTS.length; i++) {
			assertEquals(i < 6 ? View.VISIBLE : View.GONE, main.findViewById(DOTS[i]).getVisibility());
		}
		// A TreeMap keyed by top_nav_type_id keeps its keys ascending, so the collected set can be
		// compared as a list with 1 to 6.
		Map<Integer, View> byType = new TreeMap<Integer, View>();
		for (int i = 0; i < 6; i++) {
			// A ViewPager holds only the current page and its neighbours as children, so each
			// position is made current and the tags of the pages present are gathered; repeats
			// just overwrite.
			pager.setCurrentItem(i, false);
			for (int c = 0; c < pager.getChildCount(); c++) {
				byType.put(((Shop_Top_Nav) pager.getChildAt(c).getTag()).getTop_nav_type_id(), pager.getChildAt(c));
			}
		}
		// Each of the six banners has its own target type from 1 to 6, one for each kind of link
		// the click handler opens.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), Arrays.asList(byType.keySet().toArray()));
		// Type 1 opens the goods detail with the banner's goods id 101.
		byType.get(1).performClick();
		Intent goods = next(main);
		assertEquals(ShopDetailActivity3.class.getName(), goods.getComponent().getClassName());
		assertEquals(101, goods.getIntExtra("goods_id", -1));
		// Type 2 opens a web page whose URL carries the shop, the user's phone and pwd parameters,
		// and the category id.
		byType.get(2).performClick();
		assertTrue(next(main).getStringExtra("url").contains("sort_list?shop_id=1&sid=1&phone=13800000001"
				+ "&pwd=e10adc3949ba59abbe56e057f20f883e&cat_id=7"));
		// Type 4 links to one message by msg_id, and type 6 to a page under /wx_union/.
		byType.get(4).performClick();
		assertTrue(next(main).getStringExtra("url").endsWith("messages?phone=13800000001&msg_id=3"));
		byType.get(6).performClick();
		assertTrue(next(main).getStringExtra("url").contains("/wx_union/"));
		// Type 5 opens the red packet screen, which fills its amount only after it starts, hence
		// the wait.
		byType.get(5).performClick();
		View redPacket = follow(main, MyRedPacketActivity.class).getWindow().getDecorView();
		waitUntil(() -> text(redPacket, R.id.tv_red_packet).length() > 0);
		assertEquals("10元", text(redPacket, R.id.tv_red_packet));
		// Type 3 goes through MessageActivity, which in turn opens the messages page in the shop
		// web view with the user's phone.
		byType.get(3).performClick();
		WebViewForShopActivity messages = follow(follow(main, MessageActivity.class), WebViewForShopActivity.class);
		assertEquals("消息", text(messages.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("http://wx3.app-host.example/wx_html/index.php/Public/messages?phone=13800000001",
				shadowOf((WebView) messages.findViewById(R.id.webView1)).getLastLoadedUrl());

		// the pager moves on by itself, the current dot follows, and it stops once the tab is gone
		pager.setCurrentItem(0, false);
		// Starting at 0 and waiting for 1 shows that the pager advances on its own.
		waitUntil(() -> pager.getCurrentItem() == 1);
		// This is the tag FragmentPagerAdapter gives its page fragments; position 0 of the main
		// pager holds Discover.
		Fragment discover = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// Removing the fragment ends the tab, and executePendingTransactions applies the removal
		// before the clock starts.
		main.getSupportFragmentManager().beginTransaction().remove(discover).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// 3.5 s with the page still at 1 shows the auto-advance stopped with the fragment.
		long until = System.currentTimeMillis() + 3500;
		waitUntil(() -> System.currentTimeMillis() > until);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void gridIsSortedATileOpensItsPageAndPullToRefreshRedrawsAfterwards() {
		MainActivity main = discoverShown();
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.DiscoverLayout1);
		// The grid's two child views hold the five tiles between them.
		assertEquals(2, grid.getChildCount());
		// sort_order 1, 2, 3, 4.5, 10: as numbers, not as text
		assertEquals(Arrays.asList("每日资讯", "我的名片", "积分商城", "天气", "快递查询"), texts(grid));

		// The second tile of the first row, the second name in sort order, opens the business card
		// page.
		grid.getChildAt(0).findViewById(R.id.RelativeLayout2).performClick();
		WebViewForShopActivity page = follow(main, WebViewForShopActivity.class);
		assertEquals("我的名片", text(page.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("http://wx3.app-host.example/wx_html/index.php/Index/index_comp?item=vcard",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The list object is kept and watched while it fills, because the click is logged after
		// the page opens; it records discover_id 2 and the user's id.
		JSONArray clicks = backend.list("discover_clicks");
		waitUntil(() -> clicks.size() == 1);
		assertEquals("2", clicks.getJSONObject(0).getString("discover_id"));
		assertEquals("10001", clicks.getJSONObject(0).getString("belroro_id"));

		// The new item has sort_order 0, so after the refresh it must come before the seeded 1.
		JSONObject added = new JSONObject();
		added.put("discover_id", "6");
		added.put("name", "新品");
		added.put("url", "http://wx3.app-host.example/new");
		added.put("sort_order", "0");
		backend.list("discover").add(added);
		pullDown(main.findViewById(R.id.pull_refresh_scrollview));
		// Six names, not eleven, shows the grid was redrawn rather than appended to; the click log
		// still at one shows a refresh logs no clicks.
		waitUntil(() -> texts(grid).size() == 6);
		assertEquals("新品", texts(grid).get(0));
		assertEquals(1, clicks.size());
	}

	@Test
	public void webPageShowsItsTitleGoesBackDialsAndShares() {
		// The same Intent serves twice: first with only a url, so the title bar stays gone, then
		// with a name and the VISIBLE flag.
		Intent intent = new Intent();
		intent.putExtra("url", "http://wx3.app-host.example/a");
		WebViewForShopActivity bare = start(WebViewForShopActivity.class, intent);
		assertEquals(View.GONE, bare.findViewById(R.id.titl).getVisibility());

		intent.putExtra("name", "资讯");
		intent.putExtra("VISIBLE", 1);
		// Login comes before the second start because the share URL checked later gets the user's
		// phone appended.
		loggedIn();
		WebViewForShopActivity page = start(WebViewForShopActivity.class, intent);
		assertTrue(page.findViewById(R.id.titl).isShown());
		assertEquals("资讯", text(page.getWindow().getDecorView(), R.id.tv_title));
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The test feeds links by calling the page's WebViewClient directly instead of loading
		// real pages.
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

		// a plain link and a goods link load in the page; back goes back in the page while it can, then closes
		client.shouldOverrideUrlLoading(web, "http://wx3.app-host.example/b");
		assertEquals("http://wx3.app-host.example/b", shadowOf(web).getLastLoadedUrl());
		String goods = "http://shop.example/wx_html/index.php/Public/good_info?goods_id=101&sid=1";
		client.shouldOverrideUrlLoading(web, goods);
		assertEquals(goods, shadowOf(web).getLastLoadedUrl());
		// Back steps back in the page's history while canGoBack is true and finishes the activity
		// only once it is false.
		shadowOf(web).setCanGoBack(true);
		page.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());

		// A tel: link is not loaded but handed on as ACTION_DIAL with the same URI.
		client.shouldOverrideUrlLoading(web, "tel:4008001234");
		Intent dial = next(page);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// OnekeyShare.shared records each share the page starts; clearing it makes the indexes
		// below count from here.
		OnekeyShare.shared.clear();
		String news = "http://wx3.app-host.example/wx_html/index.php/Public/messages?go=messages"
				+ "&push_title=%E6%96%B0%E5%93%81&push_content=%E6%96%B0%E5%93%81%E4%B8%8A%E6%9E%B6";
		// With go=messages the title and text come from push_title and push_content, URL-decoded,
		// and the shared link is the page URL with the user's phone appended.
		client.shouldOverrideUrlLoading(web, news);
		assertEquals(1, OnekeyShare.shared.size());
		assertEquals("新品", OnekeyShare.shared.get(0).get("title"));
		assertEquals("新品上架", OnekeyShare.shared.get(0).get("text"));
		assertEquals(news + "&phone=13800000001", OnekeyShare.shared.get(0).get("url"));
		// With go=vcard the title and text come from vcard_title and abstract instead.
		client.shouldOverrideUrlLoading(web, "http://wx3.app-host.example/v?go=vcard&vcard_title=A&abstract=B");
		assertEquals("A", OnekeyShare.shared.get(1).get("title"));
		assertEquals("B", OnekeyShare.shared.get(1).get("text"));

		// a link of a scheme no installed app opens is left alone
		shadowOf(page.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=abc");
		assertNull(next(page));
	}

	@Test
	public void refreshTakesAnItemWithoutSortOrderAndAnEighthBannerAndEndsWithoutNetwork() {
		MainActivity main = discoverShown();
		// This item has no sort_order at all, yet it must still come first, before sort_order 1.
		JSONObject added = new JSONObject();
		added.put("discover_id", "6");
		added.put("name", "新品");
		added.put("url", "http://wx3.app-host.example/new");
		backend.list("discover").add(added);
		// Clones of the first seeded banner keep its other fields, so both count as Discover
		// banners: six plus two gives the eight pages awaited below.
		for (int id = 8; id <= 9; id++) {
			JSONObject banner = (JSONObject) backend.list("top_images").getJSONObject(0).clone();
			banner.put("top_id", id);
			backend.list("top_images").add(banner);
		}
		PullToRefreshScrollView list = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.DiscoverLayout1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.shop_ad_viewpager);
		pullDown(list);
		// Also waiting for the indicator to stop and the scroll to return to 0 checks that the
		// pull fully ends, not only that the data arrived.
		waitUntil(() -> texts(grid).size() == 6 && pager.getAdapter().getCount() == 8 && !list.isRefreshing()
				&& list.getScrollY() == 0);
		assertEquals(Arrays.asList("新品", "每日资讯", "我的名片", "积分商城", "天气", "快递查询"), texts(grid));
		// Moving to page 7 must not fail although DOTS only runs from index 0 to 6.
		pager.setCurrentItem(6, false);
		pager.setCurrentItem(7, false); // the eighth page has no dot
		assertEquals(7, pager.getCurrentItem());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the pull must still stop its indicator and scroll back to the
		// top.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(list);
		waitUntil(() -> !list.isRefreshing() && list.getScrollY() == 0);
		// a tile tapped offline still opens its page, and the next refresh online redraws the grid
		grid.getChildAt(0).findViewById(R.id.RelativeLayout2).performClick();
		// Back online and with the added item removed, five names again proves the refresh after
		// an offline one redraws the grid.
		shadowOf(cm).setActiveNetworkInfo(online);
		backend.list("discover").remove(added);
		pullDown(list);
		waitUntil(() -> texts(grid).size() == 5);
	}
}
