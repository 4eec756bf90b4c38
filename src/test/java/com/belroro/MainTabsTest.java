/*
 * One Robolectric test checks MainActivity's two tabs: the radio buttons switch the main
 * ViewPager, and the Me tab shows the masked phone and the cart badge from UserData.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.belroro.activity.MainActivity;
import com.belroro.data.UserData;

import org.junit.Test;

/** The main screen hosts the Discover and Me tabs and refreshes the one it shows. */
public class MainTabsTest extends AppTest {

	@Test
	public void tabsSwitchAndTheMeTabShowsTheUserAndItsBadges() {
		loggedIn();
		UserData.getInstance().setShop_cart_num(3);
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_discover)).isChecked());
		assertTrue(main.findViewById(R.id.pull_refresh_scrollview).isShown());

		((RadioButton) main.findViewById(R.id.rb_me)).performClick();
		assertEquals(1, pager.getCurrentItem());
		View root = main.getWindow().getDecorView();
		// The phone shows only its first three and last four digits.
		assertEquals("138****0001", text(root, R.id.main_me_tv_personal_phone));
		assertEquals("3", text(root, R.id.shopping_cart_num));

		// Paging away and back makes the Me tab read UserData again, so a count of zero hides the
		// badge while the Me button stays checked.
		UserData.getInstance().setShop_cart_num(0);
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		assertEquals(View.GONE, root.findViewById(R.id.shopping_cart_num).getVisibility());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_me)).isChecked());
	}
}
