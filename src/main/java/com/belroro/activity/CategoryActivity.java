/*
 * Shows a two-level category browser: a list of top-level categories and a grid of the selected
 * category's children. onCreate wires both views and the search area, then get_top_category posts
 * to the server in an AsyncTask, parses the JSON into Category objects, and selects the category
 * whose id came in the intent's cat_id extra, or the first one. The fields list, arraySubdata and
 * Flag1 are shared by the parser and the two click listeners: a list click replaces arraySubdata
 * and Flag1, and a grid click reads them to choose which screen to open.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belroro.R;
import com.belroro.adapter.CategoryAdapter;
import com.belroro.adapter.DetailsAdapter;
import com.belroro.data.UserData;
import com.belroro.entry.Category;
import com.belroro.entry.Subdata;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private ListView listCategory;
	private GridView gridCategory;
	private RelativeLayout relativeLayout;
	/**
	 * Top-level categories in server order; positions here match the list rows, so both click
	 * listeners index into it directly.
	 */
	ArrayList<Category> list = new ArrayList<Category>();
	private CategoryAdapter adapter;
	private DetailsAdapter adapter2;
	/**
	 * Children of the selected category; the grid listener reads items from it by grid position,
	 * so it is kept in step with what adapter2 shows.
	 */
	private ArrayList<Subdata> arraySubdata = new ArrayList<Subdata>();
	/**
	 * Flag of the selected category: "1" marks children parsed from goods_* keys, "2" children
	 * parsed from cat_* keys; any other value makes grid clicks do nothing.
	 */
	private String Flag1;
	/**
	 * Category to preselect, from the intent; 0 when the extra is absent, which selects the first
	 * category.
	 */
	int cat_id;
	/**
	 * String form of cat_id, compared with the server's string ids, e.g. 7 becomes "7".
	 */
	String cat_idString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);	
		setTitle("分类", R.drawable.ic_back_white, 0, this);
		listCategory = (ListView) findViewById(R.id.listCategory);
		relativeLayout=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		gridCategory = (GridView) findViewById(R.id.gridCategory);
		listCategory.setOnItemClickListener(new Categorys());
		relativeLayout.setOnClickListener(this);
		gridCategory.setOnItemClickListener(new gridCategorys());
		listCategory.setDivider(null);
		cat_id =getIntent().getIntExtra("cat_id",0);
		cat_idString=cat_id+"";
	 	// The grid adapter is built on the still empty arraySubdata, so the response only has to
	 	// swap its data.
	 	adapter2=new DetailsAdapter(arraySubdata, this);
		gridCategory.setAdapter(adapter2);
		 // Called last, after the adapters and listeners exist, because the response handler uses
		 // listCategory and adapter2.
		 get_top_category();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The title's left icon closes the screen; the search area opens the search screen.
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.RelativeLayout1:
			Intent intent = new Intent(this, Search_for_goodsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void get_top_category() {
		// With no network the error view is shown and neither a request nor the progress dialog is
		// started.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			 new AsyncTask<Object, String, JSONObject>(){

				@Override
				protected JSONObject doInBackground(Object... params) {
					// ts comes from SysTool.isCheck() and belroro_id from the current user; both
					// go to the get_top_category action.
					ContentValues values = new ContentValues();
					values.put("ts", SysTool.isCheck());
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					return HttpRequest.requestAction2("get_top_category", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					// Dismissed first, so the dialog opened in onPreExecute closes even when
					// parsing fails.
					dismissProgressDialog();
					try {
						int error;
						// A missing or null error key counts as failure (1); only error 0 fills
						// the list. A null result throws here and lands in the outer catch.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						if (error == 0) {
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
							 	ArrayList<Subdata> subdatas = new ArrayList<Subdata>();
								JSONObject object = data.getJSONObject(i);
								Category category = new Category();
								// This local cat_id hides the int field only inside the loop; the
								// check after the loop reads the field.
								String cat_id;
								if (object.isNull("cat_id")) {
									cat_id = null;
								} else {
									cat_id = object.getString("cat_id");
								}
								category.setCat_id(cat_id);

								String cat_name;							
								if (object.isNull("cat_name")) {
									cat_name = null;
								} else {
									cat_name = object.getString("cat_name");
								}
								category.setCat_name(cat_name);
								String flag;
								if (object.isNull("flag")) {
									flag = null;
								} else {
									flag = object.getString("flag");
								}
								category.setFlag(flag);
								
								// getJSONArray throws when subdata is absent, which ends the whole
								// parse through the outer catch.
								JSONArray subdataarray = object.getJSONArray("subdata");

								for (int j = 0; j < subdataarray.length(); j++) {
									JSONObject subdataobject = subdataarray.getJSONObject(j);
									Subdata subdata = new Subdata();
									
									// With flag "2" the child's cat_* keys are stored in the
									// goods_* fields, so the grid reads both kinds through the
									// same getters; a null flag throws here and ends parsing; any
									// other flag adds a Subdata with no fields set.
									if(category.getFlag().equals("2")){
									
									String goods_id;
									if (subdataobject.isNull("cat_id")) {
										goods_id = null;
									} else {
										goods_id = subdataobject.getString("cat_id");
									}
									subdata.setGoods_id(goods_id);
									
									String goods_name;
									if (subdataobject.isNull("cat_name")) {
										goods_name = null;
									} else {
										goods_name = subdataobject.getString("cat_name");
									}
									subdata.setGoods_name(goods_name);
									String goods_home_img;
									if (subdataobject.isNull("cat_img")) {
										goods_home_img = null;
									} else {
										goods_home_img = subdataobject.getString("cat_img");
									}
									subdata.setGoods_home_img(goods_home_img);
									}else if(category.getFlag().equals("1")){
										
										String goods_id;
										if (subdataobject.isNull("goods_id")) {
											goods_id = null;
										} else {
											goods_id = subdataobject.getString("goods_id");
										}
										subdata.setGoods_id(goods_id);
										
										String goods_name;
										if (subdataobject.isNull("goods_name")) {
											goods_name = null;
										} else {
											goods_name = subdataobject.getString("goods_name");
										}
										subdata.setGoods_name(goods_name);
										String goods_home_img;
										if (subdataobject.isNull("goods_home_img")) {
											goods_home_img = null;
										} else {
											goods_home_img = subdataobject.getString("goods_home_img");
										}
										subdata.setGoods_home_img(goods_home_img);
										}
									subdatas.add(subdata);
								}
								// Set after the loop, so a category with an empty subdata array
								// gets an empty list of children.
								category.setSubdata(subdatas);

								list.add(category);
							}
							// With cat_id 0 the first category is taken; otherwise the loop looks
							// for a matching id and, with none found, falls back to the first. An
							// empty list makes list.get(0) throw, caught below, leaving the grid
							// empty.
							try{
								adapter = new CategoryAdapter(list, CategoryActivity.this);
								// noMatch stays true unless some category matches cat_idString, and in
								// that case the first category is selected instead.
								boolean noMatch=true;
								if(cat_id!=0){
									// The loop does not stop at a match, so the last category with
									// that id wins, e.g. ids "3","7" with cat_idString "7" select
									// position 1.
									for (int i = 0; i< list.size(); i++) {
										Category category = list.get(i);
										 if (category.getCat_id().equals(cat_idString)) {
											adapter.setSelectedPosition(i);
											arraySubdata = list.get(i).getSubdata();
											Flag1 = list.get(i).getFlag();
											noMatch= false;
										}
									}
								}
								else{
								adapter.setSelectedPosition(0);
								arraySubdata = list.get(0).getSubdata();
								Flag1 = list.get(0).getFlag();
								}
								if(noMatch==true){
									adapter.setSelectedPosition(0);
									arraySubdata = list.get(0).getSubdata();
									Flag1 = list.get(0).getFlag();
								}
								listCategory.setAdapter(adapter);
								
	                      if(arraySubdata==null){
	                      }
                     	// The grid gets the selected category's children; invalidating and then
                     	// notifying makes it rebuild from the new list.
                     	adapter2.setsubdatas(arraySubdata);
						adapter2.notifyDataSetInvalidated();
						adapter2.notifyDataSetChanged();
							}
							catch(Exception e){
								
							}

						}
					} catch (Exception e) {

					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("获取分类信息...");

				}
			}.execute(""); 
		}

	}

	class Categorys implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Redraws the selected row and swaps the grid to this category's children.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			if (adapter2 != null) {
				adapter2.setsubdatas(list.get(position).getSubdata());
				adapter2.notifyDataSetInvalidated();
				adapter2.notifyDataSetChanged();
			}
				// Stored so the grid listener opens the right screen for the items now shown.
				arraySubdata=list.get(position).getSubdata();	
				Flag1=list.get(position).getFlag();
			
		}
	}
	
	
	
	class gridCategorys implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // Flag "1" opens the goods detail with the id parsed to an int, so a non-numeric id
			 // throws NumberFormatException; flag "2" opens the goods list with the id as a
			 // String; a null Flag1, as before the response arrives, throws on equals.
			 if(Flag1.equals("1")){
				 Intent intent = new Intent(CategoryActivity.this, ShopDetailActivity3.class);
					int goods_id=Integer.valueOf(arraySubdata.get(position).getGoods_id());
			 		intent.putExtra("goods_id",goods_id);
					startActivity(intent);
			 	}
			 	else if(Flag1.equals("2")){
			 		Intent intent = new Intent(CategoryActivity.this, GoodsListActivity.class);
					intent.putExtra("cat_id", arraySubdata.get(position).getGoods_id());
					startActivity(intent);
			 	}
		}

	}
		
	}
