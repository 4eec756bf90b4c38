/*
 * Exercises the union home, search, seller list, seller and shop screens under Robolectric, with
 * the backend's seed answering each request and its shared backend.state recording collects.
 * Position comes from locatedInGuangzhou, which plants a GPS fix and a geocoder answer before the
 * home starts; tests that skip it take the no-position path. home() starts the home and waits for
 * goods, rows() counts a container's children, and idle() drains the main looper for work that is
 * posted but not waited on. A test mostly clicks a view, then either waits for rows or reads the
 * intent the click started.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.belroro.activity.BackCallActivity;
import com.belroro.activity.MerchantDetailActivity;
import com.belroro.activity.MerchantDynamicActivity;
import com.belroro.activity.MerchantShopDetailsActivity;
import com.belroro.activity.Merchant_all_goods;
import com.belroro.activity.MerchantsActivity;
import com.belroro.activity.MerchantsGoodActivity;
import com.belroro.activity.MerchantsOrderActivity;
import com.belroro.activity.MerchantsSelect;
import com.belroro.activity.MerchantscollectionActivity;
import com.belroro.activity.Merchantsgsslist;
import com.belroro.activity.MoreMerchantsActivity;
import com.belroro.activity.MyApplication;
import com.belroro.activity.MycartActivity;
import com.belroro.activity.Select_the_addressActivity2;

import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import backend.Backend;

/** The union home, search, sellers, a seller and a shop, against the backend's seed. */
public class UnionTest extends AppTest {

	/** the device's last known position is in Guangzhou (Tianhe), as the geocoder tells */
	static void locatedInGuangzhou() throws Exception {
		// The application object is the MyApplication instance, so its private geocoder field can
		// be read from it below.
		Context app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.1291);
		l.setLongitude(113.3240);
		l.setTime(System.currentTimeMillis());
		// Only the GPS provider gets a fix, which the shadow LocationManager returns as its last
		// known location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("广东省");
		a.setLocality("广州市");
		// Reflection with setAccessible reaches the geocoder instance the app queries. The shadow
		// then answers its reverse lookups with this one address holding just a province and a
		// city.
		Field f = MyApplication.class.getDeclaredField("geocoder");
		f.setAccessible(true);
		shadowOf((Geocoder) f.get(app)).setFromLocation(Collections.singletonList(a));
	}

	/**
	 * Counts direct children only. In the goods containers one child is a row of two goods, so
	 * five rows hold ten goods.
	 */
	static int rows(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so UI updates posted without a network wait
		// are drawn before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MerchantsActivity home() {
		final MerchantsActivity home = start(MerchantsActivity.class);
		// Returns once at least one goods row is drawn, the last of the home's lists these tests
		// wait for.
		waitUntil(() -> rows(home, R.id.LayoutGoods) > 0);
		return home;
	}

	@Test
	public void homeShowsTheLocatedCityWithItsIndustriesSellersAndGoods() throws Exception {
		loggedIn();
		locatedInGuangzhou();
		final MerchantsActivity home = home();
		View root = home.getWindow().getDecorView();
		assertEquals("广州市", text(root, R.id.location_info));
		// 12 industries: pages of ten and two, with a dot each
		assertEquals(2, ((ViewPager) home.findViewById(R.id.merchants_viewpager)).getAdapter().getCount());
		// With two pages, the dot for the second page is visible and v_dot2, one past it, is
		// hidden.
		assertTrue(home.findViewById(R.id.v_dot1).isShown());
		assertFalse(home.findViewById(R.id.v_dot2).isShown());
		List<String> texts = texts(root);
		assertTrue(texts.containsAll(Arrays.asList("美食", "家居", "粤味轩酒家", "悦来酒店", "优品生活馆", "茶香阁", "招牌烧鹅", "￥68.00")));
		// The absence of this seed seller shows that the home lists only sellers of the located
		// area.
		assertFalse(texts.contains("星光KTV"));
		// 24 goods in Guangzhou: the first ten, then pull-up shows them all, two per row
		assertEquals(5, rows(home, R.id.LayoutGoods));
		// One pull-up, asserted with no wait, reaches 12 rows, which hold all 24 goods.
		home.onPullUpToRefresh(null);
		assertEquals(12, rows(home, R.id.LayoutGoods));
		assertTrue(texts(root).contains("健身月卡"));

		((ViewGroup) home.findViewById(R.id.LayoutMerchants)).getChildAt(0).performClick();
		// A seller row passes its seller id under ssid.
		assertEquals("701", next(home).getStringExtra("ssid"));
		((ViewGroup) home.findViewById(R.id.LayoutGoods)).getChildAt(0).findViewById(R.id.item2).performClick();
		Intent goods = next(home);
		assertEquals(MerchantsGoodActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("202", goods.getStringExtra("goods_id"));
		// entries and opens run in parallel: each header view must start the activity at the same
		// index.
		int[] entries = { R.id.tv_title, R.id.ll_more_merchants, R.id.tvorder, R.id.imageView7, R.id.Mycart };
		Class<?>[] opens = { MerchantsSelect.class, MoreMerchantsActivity.class, MerchantsOrderActivity.class,
				MerchantscollectionActivity.class, MycartActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(opens[i].getName(), next(home).getComponent().getClassName());
		}

		// a second location fix redraws the same two industry pages
		ViewPager pager = (ViewPager) home.findViewById(R.id.merchants_viewpager);
		// The old adapter is kept so the wait can tell when a new one is set. After
		// requestLocationInfo repeats the lookup, the home replaces the adapter instead of
		// updating it.
		final PagerAdapter pages = pager.getAdapter();
		MyApplication.getInstance().requestLocationInfo();
		waitUntil(() -> pager.getAdapter() != pages);
		// idle lets the posted redraw finish before counting. The pages stay at two, and the goods
		// are back to the first page of five rows.
		idle();
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(5, rows(home, R.id.LayoutGoods));
	}

	@Test
	public void beforeTheFirstAnswerAPickedCityAndAPullUpDoNotBreakTheHome() {
		loggedIn();
		// the home is made again under the city picker, whose answer comes before the location broadcast
		ActivityController<MerchantsActivity> c = Robolectric.buildActivity(MerchantsActivity.class).create();
		MerchantsActivity home = c.get();
		home.findViewById(R.id.iv_title_right).performClick();
		// The picker was started for a result. receiveResult returns a city name with its province
		// and city ids, and the label shows that city before any location answer.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("municipality", "深圳市").putExtra("provincial_id", "440000").putExtra("municipality_id", "440300"));
		assertEquals("深圳市", text(home.getWindow().getDecorView(), R.id.location_info));
		// no goods have come yet: a pull-up only ends
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		// With no goods loaded, a pull-up must leave the view not refreshing instead of waiting
		// for a page that is never requested.
		pull.setRefreshing(false);
		home.onPullUpToRefresh(pull);
		assertFalse(pull.isRefreshing());
		// The rest of the lifecycle then loads goods as usual, and the final pause, stop and
		// destroy must run without throwing.
		c.start().postCreate(null).resume().visible();
		waitUntil(() -> rows(home, R.id.LayoutGoods) > 0);
		c.pause().stop().destroy();
	}

	@Test
	public void withoutAPositionTheHomeSaysSoAndTheCityAndDistrictArePicked() throws Exception {
		loggedIn();
		final MerchantsActivity home = home();
		View root = home.getWindow().getDecorView();
		// Without locatedInGuangzhou there is no fix, so the label shows the failure text.
		assertEquals("定位失败", text(root, R.id.location_info));
		// no area: the first sellers of every city
		assertTrue(texts(root).contains("粤味轩酒家"));

		home.findViewById(R.id.iv_title_right).performClick();
		final Select_the_addressActivity2 pick = follow(home, Select_the_addressActivity2.class);
		final AdapterView<?> list = (AdapterView<?>) pick.findViewById(R.id.listAddress);
		// The province list loads asynchronously; the seed has four provinces, the fourth being
		// 广东省.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("广东省", list.getAdapter().getItem(3));
		list.performItemClick(null, 3, 3);
		// Picking a province refills the same list with its two cities.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("深圳市", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		waitUntil(pick::isFinishing);
		// Robolectric does not carry results between activities on its own, so the picker's result
		// code and intent are handed to the home by hand.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(),
				shadowOf(pick).getResultIntent());
		assertEquals("深圳市", text(root, R.id.location_info));
		// Sellers reload for the picked city: its seller appears, the Guangzhou seller goes, and
		// one goods row remains.
		waitUntil(() -> texts(root).contains("童趣乐园"));
		assertFalse(texts(root).contains("粤味轩酒家"));
		assertEquals(1, rows(home, R.id.LayoutGoods));

		// the district grid of the chosen city
		home.findViewById(R.id.ll_exchange_city).performClick();
		// idle lets the district grid get its adapter before it is read.
		idle();
		GridView grid = (GridView) home.findViewById(R.id.gridarea);
		assertTrue(grid.isShown());
		assertEquals("当前城市:深圳市", text(root, R.id.TV_current_city));
		// Position 0 is the whole-city entry, and the chosen city's districts follow it.
		assertEquals(Arrays.asList("全城", "福田区", "南山区"),
				Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
		// Choosing a district puts its name in the location label and hides the grid.
		grid.performItemClick(null, 2, 2);
		assertEquals("南山区", text(root, R.id.location_info));
		assertFalse(grid.isShown());
	}

	@Test
	public void searchFindsGoodsAndSellersAndKeepsItsHistory() {
		loggedIn();
		final MerchantsSelect search = start(MerchantsSelect.class);
		// The hot words arrive from the backend as two rows.
		waitUntil(() -> rows(search, R.id.LayoutSelect) == 2);
		View root = search.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("烧鹅", "虾饺", "套餐", "面膜", "茶香阁", "健身", "暂时没有搜索记录")));

		search.findViewById(R.id.Layout1).performClick();
		// An empty query sends nothing and only shows the toast.
		assertEquals("商品或者店铺不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.tv_title)).setText("烧鹅");
		search.findViewById(R.id.Layout1).performClick();
		// The goods results for 烧鹅 come as one row holding two goods, each with its price.
		waitUntil(() -> rows(search, R.id.sousuoLayout) == 1);
		assertEquals(Arrays.asList("招牌烧鹅", "￥68.00", "烧鹅饭套餐", "￥32.00"), texts(search.findViewById(R.id.sousuoLayout)));
		// The hot-word panel is hidden while results show, and emptying the text shows it again.
		assertFalse(search.findViewById(R.id.Top_search).isShown());
		search.findViewById(R.id.item1).performClick();
		assertEquals("201", next(search).getStringExtra("goods_id"));

		// a seller hot word switches the mode to sellers
		((EditText) search.findViewById(R.id.tv_title)).setText("");
		assertTrue(search.findViewById(R.id.Top_search).isShown());
		((ViewGroup) search.findViewById(R.id.LayoutSelect)).getChildAt(1).findViewById(R.id.Select2).performClick();
		waitUntil(() -> rows(search, R.id.sousuoLayout) == 1 && texts(search.findViewById(R.id.sousuoLayout)).contains("茶香阁"));
		assertEquals(1, ((Spinner) search.findViewById(R.id.spinner)).getSelectedItemPosition());
		((ViewGroup) search.findViewById(R.id.sousuoLayout)).getChildAt(0).performClick();
		assertEquals("702", next(search).getStringExtra("ssid"));

		((EditText) search.findViewById(R.id.tv_title)).setText("");
		// idle lets the history list redraw; both queries, one typed and one tapped, were saved.
		idle();
		assertTrue(texts(search.findViewById(R.id.listHistory1)).containsAll(Arrays.asList("烧鹅", "茶香阁")));
		search.findViewById(R.id.cleanHistory).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		idle();
		// After clearing, the history holds only its empty-state text.
		assertEquals(Arrays.asList("暂时没有搜索记录"), texts(search.findViewById(R.id.listHistory1)));
	}

	@Test
	public void sellersArePagedNearestFirstAndAnIndustrysSellersSwitch() throws Exception {
		loggedIn();
		locatedInGuangzhou();
		MerchantsActivity home = home();
		home.findViewById(R.id.ll_more_merchants).performClick();
		final MoreMerchantsActivity more = follow(home, MoreMerchantsActivity.class);
		// The first page is ten sellers ordered by distance from the planted fix. Distances under
		// a kilometre show in metres, larger ones in kilometres with three decimals, as 300m and
		// 1.201km show.
		waitUntil(() -> rows(more, R.id.ll_merchants_container) == 10);
		List<String> texts = texts(more.findViewById(R.id.ll_merchants_container));
		assertEquals(Arrays.asList("粤味轩酒家", "广州市天河区体育西路12号", "300m"), texts.subList(0, 3));
		assertTrue(texts.containsAll(Arrays.asList("茶香阁", "1.201km")));
		more.onPullUpToRefresh(null);
		// The pull-up adds the last three, 13 in all, and repeats no seller of the first page.
		assertEquals(13, rows(more, R.id.ll_merchants_container));
		texts = texts(more.findViewById(R.id.ll_merchants_container));
		assertEquals(1, Collections.frequency(texts, "粤味轩酒家"));
		// the sellers of other cities are 10km and more away
		assertEquals(5, Collections.frequency(texts, "10km"));
		assertEquals("以外", texts.get(texts.size() - 1));
		// A further pull-up adds nothing once all 13 are shown.
		more.onPullUpToRefresh(null);
		assertEquals(13, rows(more, R.id.ll_merchants_container));

		// the first industry page: 美食 has two sellers in the seed
		ViewPager pager = (ViewPager) home.findViewById(R.id.merchants_viewpager);
		// The grid of the first industry page, where position 0 is 美食.
		GridView industries = (GridView) pager.getChildAt(0).findViewById(R.id.gridView);
		industries.performItemClick(null, 0, 0);
		final Merchantsgsslist list = follow(home, Merchantsgsslist.class);
		waitUntil(() -> rows(list, R.id.ll_merchants_container) == 2);
		View root = list.getWindow().getDecorView();
		assertEquals("美食", text(root, R.id.tv_title));
		// The label counts the twelve industries, not the two sellers listed.
		assertEquals("共12个为你定制标签", text(root, R.id.tv_gsslist_size));
		assertEquals(Arrays.asList("粤味轩酒家", "广州市天河区体育西路12号", "300m", "茶香阁", "广州市越秀区北京路88号", "1.201km"),
				texts(list.findViewById(R.id.ll_merchants_container)));

		list.findViewById(R.id.bottomLayout).performClick();
		// The bottom bar opens a popup listing all twelve industries. Position 1 switches the same
		// list screen to 酒店 without starting another activity.
		GridView others = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bottom_gridView);
		assertEquals(12, others.getAdapter().getCount());
		others.performItemClick(null, 1, 1);
		waitUntil(() -> texts(list.findViewById(R.id.ll_merchants_container)).contains("悦来酒店"));
		assertEquals("酒店", text(root, R.id.tv_title));
		assertEquals(1, rows(list, R.id.ll_merchants_container));
		((ViewGroup) list.findViewById(R.id.ll_merchants_container)).getChildAt(0).performClick();
		assertEquals("703", next(list).getStringExtra("ssid"));
	}

	@Test
	public void sellerDetailShowsItsShopsCollectsTheSellerAndCalls() {
		loggedIn();
		final MerchantDetailActivity seller = start(MerchantDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class).putExtra("ssid", "701"));
		// Seller 701 has two shops in the seed.
		waitUntil(() -> rows(seller, R.id.ll_merchant_shops_container) == 2);
		View root = seller.getWindow().getDecorView();
		assertEquals("粤味轩酒家", text(root, R.id.tv_merchant_name));
		// Each shop row shows the shop name, then the seller name.
		assertEquals(Arrays.asList("粤味轩酒家(天河店)", "粤味轩酒家", "粤味轩酒家(越秀店)", "粤味轩酒家"),
				texts(seller.findViewById(R.id.ll_merchant_shops_container)));
		// eight carousel images, seven dots: the eighth page keeps the last dot
		ViewPager ads = (ViewPager) seller.findViewById(R.id.shop_ad_viewpager);
		assertEquals(8, ads.getAdapter().getCount());
		assertTrue(seller.findViewById(R.id.v_dot6).isShown());
		// Moving to the last carousel page and back has no assertion, so it only has to run
		// without throwing.
		ads.setCurrentItem(7);
		ads.setCurrentItem(1);

		CheckBox collect = (CheckBox) seller.findViewById(R.id.bt_collection);
		assertFalse(collect.isChecked());
		// The first click adds one union_collect record and the second removes it. Each toast is
		// waited for before the backend state is read.
		collect.performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.state.getJSONArray("union_collect").size());
		collect.performClick();
		waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.state.getJSONArray("union_collect").isEmpty());

		// The phone button opens the call screen with the seller's name and number.
		seller.findViewById(R.id.iv_phone).performClick();
		Intent call = next(seller);
		assertEquals(BackCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("粤味轩酒家", call.getStringExtra("name"));
		assertEquals("020-38880701", call.getStringExtra("phone"));
	}

	@Test
	public void shopHomeListsItsGoodsAndNewsPageByPage() {
		loggedIn();
		final MerchantDetailActivity seller = start(MerchantDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class).putExtra("ssid", "701"));
		waitUntil(() -> rows(seller, R.id.ll_merchant_shops_container) == 2);
		seller.findViewById(R.id.DetailLayout).performClick();
		final MerchantShopDetailsActivity shop = follow(seller, MerchantShopDetailsActivity.class);
		// The shop page is ready once three hot rows are drawn.
		waitUntil(() -> rows(shop, R.id.storehot1) == 3);
		View root = shop.getWindow().getDecorView();
		assertEquals("粤味轩酒家(天河店)", text(root, R.id.tvshop_name));
		// The counts of all goods, recommended goods, promotions and news, in that order.
		assertEquals(Arrays.asList("12", "4", "1", "12"), Arrays.asList(text(root, R.id.tv_all_goods),
				text(root, R.id.tv_commend_goods), text(root, R.id.tv_promo_goods), text(root, R.id.tv_dynamic)));
		assertEquals(Arrays.asList("招牌烧鹅", "￥68.00", "虾饺皇", "￥32.00", "广式腊味煲仔饭", "￥35.00", "姜撞奶", "￥12.00"),
				texts(shop.findViewById(R.id.storehot)));
		((CheckBox) shop.findViewById(R.id.collection)).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		shop.findViewById(R.id.phoneLayout).performClick();
		assertEquals("粤味轩酒家(天河店)", next(shop).getStringExtra("name"));

		shop.findViewById(R.id.typeLayout).performClick();
		final Merchant_all_goods all = follow(shop, Merchant_all_goods.class);
		// Five rows of two: the first ten of the shop's twelve goods.
		waitUntil(() -> rows(all, R.id.all_goods_Layout) == 5);
		// without network a pull-up ends, and the page it missed comes with the next one
		offlinePullEnds(all, all.findViewById(R.id.pull_refresh_scrollview));
		all.onPullUpToRefresh(null);
		// Page two adds one row with goods 11 and 12. The next pull-up finds no more, and after
		// idle the count stays six.
		waitUntil(() -> rows(all, R.id.all_goods_Layout) == 6);
		assertTrue(texts(all.findViewById(R.id.all_goods_Layout)).contains("老火靓汤"));
		all.onPullUpToRefresh(null);
		idle();
		assertEquals(6, rows(all, R.id.all_goods_Layout));
		// findViewById returns the first match in the tree, the first goods of the list.
		all.findViewById(R.id.item1).performClick();
		assertEquals("201", next(all).getStringExtra("goods_id"));

		shop.findViewById(R.id.typeLayout1).performClick();
		// The recommended list uses the same activity with its own title, and its four goods fill
		// two rows.
		final Merchant_all_goods commend = follow(shop, Merchant_all_goods.class);
		waitUntil(() -> rows(commend, R.id.all_goods_Layout) == 2);
		assertEquals("推荐商品", text(commend.getWindow().getDecorView(), R.id.tv_title));

		shop.findViewById(R.id.typeLayout3).performClick();
		final MerchantDynamicActivity news = follow(shop, MerchantDynamicActivity.class);
		// News loads ten per page, newest first; the twelve items need two pages.
		waitUntil(() -> rows(news, R.id.dynamicLayout) == 10);
		// newest first
		assertEquals("老火靓汤", text(((ViewGroup) news.findViewById(R.id.dynamicLayout)).getChildAt(0), R.id.tv_goods_name));
		offlinePullEnds(news, news.findViewById(R.id.pull_refresh_scrollview));
		news.onPullUpToRefresh(null);
		waitUntil(() -> rows(news, R.id.dynamicLayout) == 12);
		news.onPullUpToRefresh(null);
		idle();
		assertEquals(12, rows(news, R.id.dynamicLayout));
		// findViewById returns the newest item's goods view, which opens goods 212.
		news.findViewById(R.id.goodsLayout).performClick();
		assertEquals("212", next(news).getStringExtra("goods_id"));
	}

	@Test
	public void aCollectTheServerRefusesLeavesTheBoxAsItWas() {
		loggedIn();
		final MerchantDetailActivity seller = start(MerchantDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class).putExtra("ssid", "701"));
		waitUntil(() -> rows(seller, R.id.ll_merchant_shops_container) == 2);
		final MerchantShopDetailsActivity shop = start(MerchantShopDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantShopDetailsActivity.class).putExtra("sshop_id", "801"));
		waitUntil(() -> rows(shop, R.id.storehot1) == 3);
		MerchantsGoodActivity goods = UnionGoodsCartTest.goods("201");
		// the seller, its shop and the goods leave the union while their pages are open
		backend.state.getJSONArray("sellers").remove(Backend.find(backend.state.getJSONArray("sellers"), "seller_id", "701"));
		backend.state.getJSONArray("union_shops").remove(Backend.find(backend.state.getJSONArray("union_shops"), "shop_id", "801"));
		backend.state.getJSONArray("goods").remove(Backend.find(backend.state.getJSONArray("goods"), "goods_id", 201));
		for (CheckBox box : Arrays.asList((CheckBox) seller.findViewById(R.id.bt_collection),
				(CheckBox) shop.findViewById(R.id.collection), (CheckBox) goods.findViewById(R.id.collection))) {
			// Each box shows checked at once on click, then unchecks itself when the refusal
			// returns; no collect record is left.
			box.performClick();
			assertTrue(box.isChecked());
			waitUntil(() -> !box.isChecked());
		}
		assertTrue(backend.state.getJSONArray("union_collect").isEmpty());
		// with no network nothing is sent, and the shop's and the goods' boxes stay as they were
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the shop and goods boxes stay unchecked right after
		// the click.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (CheckBox box : Arrays.asList((CheckBox) shop.findViewById(R.id.collection), (CheckBox) goods.findViewById(R.id.collection))) {
			box.performClick();
			assertFalse(box.isChecked());
		}
	}

	/** collects a goods (dtype 1) or shop (2) for the user, as the screens' collect boxes do */
	static void collect(String dtype, String otype, String key, String id) {
		// The user id is read from UserData, so the user must be logged in. key names the id field
		// and id its value. The return of clientPost is not read, so callers check backend.state
		// for the outcome.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("belroro_id", UserData.getInstance().getBelroro_id());
		values.put("dtype", dtype);
		values.put("otype", otype);
		values.put(key, id);
		HttpRequest.clientPost("set_user_collect", values);
	}
}
