/*
 * Collects a search keyword and opens GoodsListActivity with startType 2 and the trimmed keyword;
 * an empty or whitespace-only entry shows a toast instead. This activity is not finished, so
 * backing out of the results returns here with the keyword still in the field.
 */
package com.belroro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belroro.R;

/**
 * 搜索商品：输入关键字，打开商品列表的搜索结果
 */
public class Search_for_goodsActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_for_goods);
		setTitle("搜索商品", R.drawable.ic_back_white, 0, this);
		et_keyword = (EditText) findViewById(R.id.editText);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_search://搜索
			String keyword = et_keyword.getText().toString().trim();
			if (keyword.length() == 0) {
				showToast("请输入搜索关键字");
			} else {
				Intent intent = new Intent(this, GoodsListActivity.class);
				intent.putExtra("startType", 2);//2 为关键字搜索
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
