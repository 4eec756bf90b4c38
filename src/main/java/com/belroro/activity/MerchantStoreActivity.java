/*
 * Shows a fixed list of six product rows, each built from the same two-item layout with no data
 * bound. Tapping either item of any row opens MerchantsGoodActivity without extras, and onClick
 * finishes the screen when the title's left view is tapped.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belroro.R;

public class MerchantStoreActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout MerchantStoreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantstore);
		setTitle("推荐", R.drawable.ic_back_white, 0, this);

		MerchantStoreLayout = (LinearLayout) findViewById(R.id.MerchantStoreLayout);

		// Six rows of static placeholder content; no goods id is attached, so each cell opens the
		// same product screen with no extras.
		for (int i = 0; i < 6; i++) {

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.storehotitem1,
					null);
			final LinearLayout storehotitem1 = (LinearLayout) view
					.findViewById(R.id.storehotitem1);
			LinearLayout storehotitem2 = (LinearLayout) view
					.findViewById(R.id.storehotitem2);

			storehotitem1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoActivity(MerchantsGoodActivity.class);
				}
			});

			storehotitem2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoActivity(MerchantsGoodActivity.class);
				}
			});

			// Each inflated row is appended in loop order, so the list has six identical rows.
			MerchantStoreLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes the screen when the view with this id is tapped and reports to this listener.
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
}
