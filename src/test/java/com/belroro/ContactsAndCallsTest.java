/*
 * Serves fake contacts and call log rows through one content provider class that is registered
 * under both authorities and refilled before each test. The tests check the contact detail, call
 * back and dial tab screens against that data. They start screens from intents or taps and follow
 * the activities those start. They then check shown texts, icon resources, the intents handed to
 * the dialer and SMS composer, and the invites the backend recorded.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belroro.activity.BackCallActivity;
import com.belroro.activity.ContactDetailActivity;
import com.belroro.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A contact's detail (numbers, call back, invites), calling back a number, the dial tab's call log. */
public class ContactsAndCallsTest extends AppTest {
	/** the device's contacts and call log, served through the content resolver */
	public static class Device extends ContentProvider {
		/**
		 * Each map is one row keyed by column name; the lists are static and shared by both
		 * registrations.
		 */
		static final List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();
		static final List<Map<String, Object>> calls = new ArrayList<Map<String, Object>>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Photo lookups get an empty cursor, so no contact has a photo.
			if (uri.getPath().endsWith("/photo")) {
				return c;
			}
			// The authority picks the list. Selection and order are ignored, so every lookup gets
			// all of that list's rows, and a projected column missing from a row's map comes back
			// null.
			for (Map<String, Object> row : CallLog.AUTHORITY.equals(uri.getAuthority()) ? calls : phones) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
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

	private static Map<String, Object> row(String... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Takes keys and values in turns, so the number of arguments must be even.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Before
	public void device() {
		// The static lists outlive a test, so they are emptied before refilling.
		Device.phones.clear();
		Device.calls.clear();
		// 王小明 has his mobile twice (written two ways) and a Guangzhou landline
		String[] k = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Device.phones.add(row(k[0], "7", k[1], "王小明", k[2], "138-0013-8000"));
		Device.phones.add(row(k[0], "7", k[1], "王小明", k[2], "13800138000"));
		Device.phones.add(row(k[0], "7", k[1], "王小明", k[2], "020 8888 6666"));
		Device.phones.add(row(k[0], "8", k[1], "李四", k[2], "13900139000"));
		// newest first, as the dial tab asks for
		String[] c = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		Device.calls.add(row(c[0], "13800138000", c[1], "王小明", c[2], "1717000300000", c[3], "2"));
		// A call with a null cached name.
		Device.calls.add(row(c[0], "13700137000", c[1], null, c[2], "1717000200000", c[3], "3"));
		Device.calls.add(row(c[0], "13800138000", c[1], "王小明", c[2], "1717000100000", c[3], "1"));
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
	}

	private static ContactDetailActivity detail(String phone) {
		Bundle bundle = new Bundle();
		// The number travels in a bundle under Record_ID, inside the extra named bundle.
		bundle.putString(ContactDetailActivity.Record_ID, phone);
		return start(ContactDetailActivity.class, new Intent().putExtra("bundle", bundle));
	}

	@Test
	public void contactDetailShowsEachNumberOnceWithItsAreaAndCallsBack() {
		ContactDetailActivity detail = detail("13800138000");
		View root = detail.getWindow().getDecorView();
		assertEquals("王小明", text(root, R.id.contact_details_name));
		// The mobile written two ways shows once as plain digits, and the landline loses its
		// spaces; each number is followed by its region.
		assertEquals(Arrays.asList("13800138000", "北京市", "02088886666", "广东省广州市"),
				texts(detail.findViewById(R.id.contact_telnum)));

		((ViewGroup) detail.findViewById(R.id.contact_telnum)).getChildAt(1).findViewById(R.id.contact_details_call).performClick();
		// Calling back the landline, the second row, finishes the detail screen.
		assertTrue(detail.isFinishing());
		BackCallActivity back = follow(detail, BackCallActivity.class);
		assertEquals("王小明", text(back.getWindow().getDecorView(), R.id.call_back_name));
		back.findViewById(R.id.call_back_to_number).performClick();
		Intent dial = next(back);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02088886666", dial.getDataString());
	}

	@Test
	public void smsInviteShowsTheBackendsMessageAndInviteOpensTheComposer() {
		loggedIn();
		ContactDetailActivity detail = detail("139 0000 1111");
		// a number no contact has: named after itself, the default icon
		assertEquals("139 0000 1111", text(detail.getWindow().getDecorView(), R.id.contact_details_name));
		assertEquals(R.drawable.icon_contact_default,
				shadowOf(((ImageView) detail.findViewById(R.id.contact_head_icon)).getDrawable()).getCreatedFromResId());
		detail.findViewById(R.id.bt_sms).performClick();
		waitUntil(() -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The backend gets the number with its spaces removed.
		assertEquals("13900001111", backend.state.getJSONArray("sms_invites").getJSONObject(0).getString("to_number"));
		// Once the invite is sent, the invite area is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.contact_detail_invite).getVisibility());

		detail.findViewById(R.id.invite_friend).performClick();
		Intent sms = next(detail);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900001111", sms.getDataString());
		// The composer's body ends with a path carrying the logged-in user's id.
		assertTrue(sms.getStringExtra("sms_body").endsWith("/sid/1/belroro_id/10001"));
	}

	@Test
	public void callBackFromAShopOpensTheDialerWithItsNumber() {
		BackCallActivity back = start(BackCallActivity.class, new Intent().putExtra("name", "Belroro商城").putExtra("phone", "02088886666"));
		// Every visible text, in order: the screen title, the shop name, its number and the call
		// button.
		assertEquals(Arrays.asList("回拨", "Belroro商城", "02088886666", "拨打"), texts(back.getWindow().getDecorView()));
		back.findViewById(R.id.call_back_to_number).performClick();
		assertEquals("tel:02088886666", next(back).getDataString());
	}

	@Test
	public void theDialTabListsTheCallsPerNumberAndARowCallsBack() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_dial).performClick();
		ListView list = (ListView) main.findViewById(R.id.fragment_main_call_dial_list);
		assertTrue(list.isShown());
		// Robolectric lays out no list items by itself, so populateItems creates the child rows
		// that are read below.
		shadowOf(list).populateItems();
		// Three calls group into two rows, one per number, and the number called twice shows (2).
		assertEquals(2, list.getChildCount());
		List<String> first = texts(list.getChildAt(0));
		// Numbers are shown spaced as groups of 3, 4 and 4 digits.
		assertEquals(Arrays.asList("王小明", "(2)", "138 0013 8000"), first.subList(0, 3));
		// an unknown caller shows the number in the name's place
		assertEquals(Arrays.asList("137 0013 7000", "(1)", " "), texts(list.getChildAt(1)).subList(0, 3));
		// Call type 3 is a missed call in CallLog.Calls, so the unknown caller's row shows the
		// missed-call icon.
		assertEquals(R.drawable.ic_call_mis, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.iv_call_type))
				.getDrawable()).getCreatedFromResId());

		// Tapping the row opens call back with the unspaced number, while the main screen stays
		// open.
		list.getChildAt(1).findViewById(R.id.linearLayout_make_call).performClick();
		BackCallActivity back = follow(main, BackCallActivity.class);
		assertEquals("13700137000", text(back.getWindow().getDecorView(), R.id.call_back_phone));
		assertFalse(main.isFinishing());
	}
}
