/*
 * Drives the bonus screens against the backend stub that AppTest starts and resets before each
 * test, so every test begins from the same seeded users, accounts and withdrawals. Each test logs
 * a seeded user in and opens screens by tapping or from an intent. follow waits for the next
 * activity and starts it, and the test waits for background requests before it checks shown texts.
 * The account and user helpers return objects from backend.state. Tests read them to check what a
 * screen sent, and change them to set up cases such as an approved account or a lowered balance.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.CommActovity;
import com.belroro.activity.MainActivity;
import com.belroro.activity.MyBonusActivity;
import com.belroro.activity.MyCommListActivity;
import com.belroro.activity.MyCustomerActivity;
import com.belroro.activity.Present_recordActivity;
import com.belroro.activity.VerificationActivity;
import com.belroro.activity.VerificationingActivity;
import com.belroro.activity.WithdrawalsActivity;
import com.belroro.data.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My bonus, the withdrawal account and withdrawals, the records, commissions, ranking and team. */
public class BonusTest extends AppTest {

	/** the device's contacts: one contact per row {contact id, name, number} */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared by every instance and set by the test before the app queries. Each row needs
		 * exactly one value per column of the app's projection, in that order, because query adds
		 * rows unchanged.
		 */
		static Object[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, selection, arguments and order are ignored, so every query sees all rows.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static MyBonusActivity bonus() {
		// Starts the page directly and waits until the team count is filled in, so callers see the
		// loaded totals without going through the main screen.
		MyBonusActivity bonus = start(MyBonusActivity.class);
		View root = bonus.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.Number_of_team).length() > 0);
		return bonus;
	}

	/** opens the bonus page and taps one entry of its title menu */
	private static <T extends Activity> T menu(int entry, Class<T> expected) {
		MyBonusActivity bonus = bonus();
		// The title opens the menu. Which activity the entry then starts depends on the user's
		// withdrawal account in the backend, and follow fails if it is not the expected one.
		bonus.findViewById(R.id.tv_Bonus).performClick();
		bonus.findViewById(entry).performClick();
		return follow(bonus, expected);
	}

	private static JSONObject account(String belroro_id) {
		// Linear search by id; null when the user has no withdrawal account.
		for (Object o : backend.state.getJSONArray("withdraw_accounts")) {
			if (belroro_id.equals(((JSONObject) o).getString("belroro_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject user(String belroro_id) {
		// Same search over users; tests read balances here and change balances and phones before
		// the app asks for them.
		for (Object o : backend.state.getJSONArray("users")) {
			if (belroro_id.equals(((JSONObject) o).getString("belroro_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** each row of a list as the texts of the given views, joined by spaces */
	private static List<String> rows(ViewGroup list, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> cells = new ArrayList<String>();
			for (int id : ids) {
				cells.add(text(list.getChildAt(i), id));
			}
			// A ranking row whose badge cell is empty starts with a space, and trim drops it,
			// while rows numbered 4 and 5 start with their rank.
			out.add(String.join(" ", cells).trim());
		}
		return out;
	}

	@Test
	public void myBonusShowsTheRecommenderTotalsAndTeamFromTheMeTab() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_me)).performClick();
		main.findViewById(R.id.main_me_ll_bonus).performClick();
		MyBonusActivity bonus = follow(main, MyBonusActivity.class);
		View root = bonus.getWindow().getDecorView();
		// Also waits for the recommender name, because the team count alone does not show that it
		// has arrived.
		waitUntil(() -> text(root, R.id.Number_of_team).length() > 0 && text(root, R.id.my_commend_name).length() > 0);

		assertEquals("160.00", text(root, R.id.my_balance));
		assertEquals("128.50", text(root, R.id.my_bonus));
		assertEquals("(6)", text(root, R.id.Number_of_team));
		assertEquals("大贝(ID:100001)", text(root, R.id.my_commend_name));
		assertEquals("(139****0001)", text(root, R.id.tv_my_commned_phone));
		assertEquals("注册时间2023-07-22", text(root, R.id.tv_register_time));
		assertEquals("￥25.50", text(root, R.id.tv_my_commned_money));

		View info = bonus.findViewById(R.id.ll_my_comend_info);
		// The recommender toggle uses INVISIBLE, so the info keeps its space; the title menu below
		// uses GONE instead.
		bonus.findViewById(R.id.my_comend).performClick();
		assertEquals(View.INVISIBLE, info.getVisibility());
		bonus.findViewById(R.id.my_comend).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());

		View menu = bonus.findViewById(R.id.WithdrawalsLayout);
		bonus.findViewById(R.id.tv_Bonus).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		bonus.findViewById(R.id.tv_Bonus).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void withdrawSubmitsTheAccountThenOnceVerifiedWithdrawsAndTheRecordShows() {
		loggedIn();
		VerificationActivity form = menu(R.id.tv_Withdrawals, VerificationActivity.class);
		// Type 1 is a first submission; a refused account reopens the form with type 2.
		assertEquals("1", form.getIntent().getStringExtra("type"));
		((EditText) form.findViewById(R.id.et_Alipay_account)).setText("xiaobei@example.com");
		((EditText) form.findViewById(R.id.et_Alipay_name)).setText("张小贝");
		form.findViewById(R.id.bt_Alipay_register).performClick();
		VerificationingActivity review = follow(form, VerificationingActivity.class);
		View root = review.getWindow().getDecorView();
		assertEquals("支付宝验证已提交", text(root, R.id.textView1));
		assertEquals("正在审核中", text(root, R.id.textView2));
		assertEquals(View.GONE, review.findViewById(R.id.textView3).getVisibility());
		assertEquals("0", account("10001").getString("validate"));

		// Approves the account in the backend state, so the same menu entry now leads to the
		// withdrawal form instead of the review.
		account("10001").put("validate", "1");
		WithdrawalsActivity withdraw = menu(R.id.tv_Withdrawals, WithdrawalsActivity.class);
		View w = withdraw.getWindow().getDecorView();
		// The withdrawable figure is the bonus page's 128.50, not its 160.00 balance.
		waitUntil(() -> text(w, R.id.my_balance).equals("￥128.50"));
		assertTrue(text(w, R.id.tv_withdraw_account).contains("xiaobei@example.com"));
		EditText amount = (EditText) withdraw.findViewById(R.id.et_Alipay_money);
		amount.setText("128.51");
		// One cent over the withdrawable amount is refused at once: the toast is read without
		// waiting.
		withdraw.findViewById(R.id.bt_Alipay_Withdrawals).performClick();
		assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
		amount.setText("28.50");
		withdraw.findViewById(R.id.bt_Alipay_Withdrawals).performClick();
		// A success finishes the screen, and the toast and balance are checked only after that.
		waitUntil(withdraw::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// 128.50 minus 28.50 leaves 100.00 in the backend.
		assertEquals("100.00", user("10001").getString("balance"));

		Present_recordActivity records = menu(R.id.tv_Present_record, Present_recordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built straight from the adapter, so no layout pass is needed.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥28.50", text(row, R.id.tv_amount));
		assertEquals("xiaobei@example.com", text(row, R.id.tv_withdraw_account));
		assertEquals("处理中", text(row, R.id.tv_is_complete));
	}

	@Test
	public void aRefusedAccountShowsTheCauseAndIsSubmittedAgainForReview() {
		// Saves the credentials of a seeded user whose account was refused, the way loggedIn does
		// for the default user.
		UserData.getInstance().save("13900000002", "100002", "123456", "100002");
		VerificationingActivity refused = menu(R.id.tv_Withdrawals, VerificationingActivity.class);
		View root = refused.getWindow().getDecorView();
		assertEquals("审核失败", text(root, R.id.textView1));
		assertEquals("姓名与账户不符", text(root, R.id.textView2));
		// After a refusal the resubmit link is shown, and it opens the form again.
		refused.findViewById(R.id.textView3).performClick();
		VerificationActivity form = follow(refused, VerificationActivity.class);
		assertEquals("2", form.getIntent().getStringExtra("type"));
		((EditText) form.findViewById(R.id.et_Alipay_account)).setText("aming@example.com");
		((EditText) form.findViewById(R.id.et_Alipay_name)).setText("阿明");
		form.findViewById(R.id.bt_Alipay_register).performClick();
		follow(form, VerificationingActivity.class);
		assertEquals("0", account("100002").getString("validate"));
		// The resubmission replaces the stored name and puts validate back to 0.
		assertEquals("阿明", account("100002").getString("username"));

		VerificationingActivity review = menu(R.id.tv_Withdrawals, VerificationingActivity.class);
		// With validate at 0 the menu shows the pending review rather than the refusal.
		assertEquals("正在审核中", text(review.getWindow().getDecorView(), R.id.textView2));
	}

	@Test
	public void theRecordsListTheUsersWithdrawalsNewestFirst() {
		UserData.getInstance().save("13900000001", "100001", "123456", "100001");
		Present_recordActivity records = menu(R.id.tv_Present_record, Present_recordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("￥15.50 处理中", text(first, R.id.tv_amount) + " " + text(first, R.id.tv_is_complete));
		assertEquals("￥20.00 已完成", text(second, R.id.tv_amount) + " " + text(second, R.id.tv_is_complete));
		assertEquals("2024-04-01", text(second, R.id.tv_add_time));
	}

	@Test
	public void commissionsSortedByAmountRankingWithBadgesAndTheTeamByLevel() {
		loggedIn();
		MyBonusActivity bonus = bonus();
		bonus.findViewById(R.id.commissionLayout).performClick();
		CommActovity comm = follow(bonus, CommActovity.class);
		View root = comm.getWindow().getDecorView();
		assertEquals("13800000001 (10001)", text(root, R.id.tvName));
		assertEquals("￥160.00", text(root, R.id.tvmy_balance));
		ViewGroup commList = (ViewGroup) comm.findViewById(R.id.commLayout);
		// Six rows, one for each team member counted on the bonus page, including the one who
		// earned nothing.
		waitUntil(() -> commList.getChildCount() == 6);
		// Rows run from the highest amount to the lowest, and each phone is masked to its first
		// three and last four digits.
		assertEquals("[来自139****0002的分成 ￥80.0, 来自138****0002的分成 ￥50.0, 来自139****0004的分成 ￥15.0, "
				+ "来自139****0005的分成 ￥10.0, 来自139****0006的分成 ￥5.0, 来自139****0003的分成 ￥0.0]",
				rows(commList, R.id.tvphone, R.id.tvtotal_money).toString());
		assertEquals("2024-01-11", text(commList.getChildAt(0), R.id.tvregister_time));
		assertEquals(View.INVISIBLE, commList.getChildAt(5).findViewById(R.id.commlen).getVisibility());

		bonus.findViewById(R.id.my_comlist).performClick();
		MyCommListActivity ranking = follow(bonus, MyCommListActivity.class);
		ViewGroup rankList = (ViewGroup) ranking.findViewById(R.id.CommlistLayout);
		// Five ranked users. The top three have a badge background and an empty rank text, and
		// ranks four and five show their number with no background.
		waitUntil(() -> rankList.getChildCount() == 5);
		assertEquals("[大贝 (100001) 139****0001 7, 小贝 (10001) 138****0001 6, 阿明 (100002) 139****0002 2, "
				+ "4 -- (10002) 138****0002 1, 5 小红 (100004) 139****0004 1]",
				rows(rankList, R.id.tvcommlist, R.id.tvCommName, R.id.tvCommPhone, R.id.tvUserMun).toString());
		assertTrue(rankList.getChildAt(0).findViewById(R.id.tvcommlist).getBackground() != null);
		assertNull(rankList.getChildAt(3).findViewById(R.id.tvcommlist).getBackground());

		bonus.findViewById(R.id.my_team).performClick();
		MyCustomerActivity team = follow(bonus, MyCustomerActivity.class);
		View t = team.getWindow().getDecorView();
		// Counts per level, first to third: 3 + 2 + 1 = 6, the team count shown on the bonus page.
		assertEquals("3人 2人 1人", text(t, R.id.tv_firstCustomer_num) + " " + text(t, R.id.tv_secondCustomer_num) + " "
				+ text(t, R.id.tv_thirdCustomer_num));
	}

	@Test
	public void aRecommenderWhosePhoneIsAContactShowsTheContactsName() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registers Contacts under the contacts authority, so the app's lookups read
		// Contacts.rows.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		// Only the third row's number, with its dashes dropped, equals the recommender's
		// 13900000001. The first ends in 2, and the second has a country prefix and ends in 9, so
		// the screen shows the third row's name.
		Contacts.rows = new Object[][] { { 7L, "王叔", "139 0000 0002" }, { 8L, "大贝哥", "+86 139-0000-0009" },
				{ 8L, "大贝哥", "139-0000-0001" } };
		loggedIn();
		MyBonusActivity bonus = bonus();
		View root = bonus.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.tv_my_commned_phone).length() > 0);
		assertEquals("大贝哥(13900000001)", text(root, R.id.tv_my_commned_phone));
		Contacts.rows = new Object[][] {};
	}

	@Test
	public void withoutARecommenderTheToggleSaysSoAndTheTotalsStillShow() {
		UserData.getInstance().save("13900000001", "100001", "123456", "100001");
		MyBonusActivity bonus = bonus();
		View root = bonus.getWindow().getDecorView();
		// This seeded user has no recommender, and the team count of 7 matches this user's count
		// at the top of the ranking.
		assertEquals("103.00", text(root, R.id.my_balance));
		assertEquals("40.00", text(root, R.id.my_bonus));
		assertEquals("(7)", text(root, R.id.Number_of_team));
		bonus.findViewById(R.id.my_comend).performClick();
		// Without a recommender the toggle only shows a toast and leaves the info visible.
		assertEquals("没有推荐者", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, bonus.findViewById(R.id.ll_my_comend_info).getVisibility());
	}

	@Test
	public void aShortPhoneShowsAsItIsAndKeepsTheRowsAfterIt() {
		// Gives the top commission earner and the top-ranked user phones shorter than 11 digits.
		// They show unmasked, and the row counts show that the later rows still render.
		user("100002").put("phone", "95588");
		user("100001").put("phone", "10086");
		loggedIn();
		CommActovity comm = start(CommActovity.class);
		ViewGroup commList = (ViewGroup) comm.findViewById(R.id.commLayout);
		waitUntil(() -> commList.getChildCount() == 6);
		assertEquals("来自95588的分成", text(commList.getChildAt(0), R.id.tvphone));

		MyCommListActivity ranking = start(MyCommListActivity.class);
		ViewGroup rankList = (ViewGroup) ranking.findViewById(R.id.CommlistLayout);
		waitUntil(() -> rankList.getChildCount() == 5);
		assertEquals("10086", text(rankList.getChildAt(0), R.id.tvCommPhone));
	}

	@Test
	public void aWithdrawalOfNothingOrAboveTheBackendsBalanceIsRefused() {
		loggedIn();
		// Adds an approved account directly, so the withdrawal screen can start from its intent
		// without going through the menu.
		JSONObject a = new JSONObject();
		a.put("belroro_id", "10001");
		a.put("account", "xiaobei@example.com");
		a.put("username", "张小贝");
		a.put("validate", "1");
		backend.state.getJSONArray("withdraw_accounts").add(a);
		WithdrawalsActivity withdraw = start(WithdrawalsActivity.class,
				new Intent().putExtra("account", "xiaobei@example.com").putExtra("username", "张小贝"));
		waitUntil(() -> text(withdraw.getWindow().getDecorView(), R.id.my_balance).equals("￥128.50"));
		EditText amount = (EditText) withdraw.findViewById(R.id.et_Alipay_money);
		amount.setText("0");
		withdraw.findViewById(R.id.bt_Alipay_Withdrawals).performClick();
		// Zero is refused locally, with its own message.
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());

		// Lowers the backend balance below the 128.50 the screen already shows. The amount 20 then
		// passes the screen's own check, and only the backend refuses it, which the toast waited
		// for below confirms.
		user("10001").put("balance", "10.00");
		amount.setText("20");
		withdraw.findViewById(R.id.bt_Alipay_Withdrawals).performClick();
		waitUntil(() -> "提现金额不能大于可提现余额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(withdraw.isFinishing());
		assertEquals("10.00", user("10001").getString("balance"));
		// Nothing was recorded: the balance is unchanged and only the two seeded withdrawals
		// exist.
		assertEquals(2, backend.state.getJSONArray("withdrawals").size());
	}
}
