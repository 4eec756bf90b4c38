/*
 * Shows the user's collected goods and shops in two tabs. onCreate wires the radio group, reads
 * the location from MyApplication when isaddress is 1, and starts LoadCollectTask. That task posts
 * set_user_collect with the user id, the app version and a timestamp in seconds. On success
 * get_Goods and then get_Shop parse the data object, label each tab with its count, and build the
 * two list fragments into fragments at indexes 0 and 1. get_Goods also shows the goods fragment,
 * and TabCheckedListener swaps the container between the two by index, so it depends on that
 * order.
 */
package com.belroro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Merchant_scollection_Shop;
import com.belroro.entry.Scollection_Goods;
import com.belroro.fragment.Merchant_scollection_Goods;
import com.belroro.fragment.Merchant_scollection_Shops;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantscollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Latitude and Longitude are set only when isaddress is 1, and only then are they passed to
     * the fragments.
     */
    private Double Latitude;
    private Double Longitude;
    private MyApplication application;
    private boolean isAll;
    private int isaddress;
    private RadioButton my_order_all;
    private RadioGroup radioGroup;
    Merchant_scollection_Goods scollection_Goods;
    Merchant_scollection_Shops scollection_Shops;
    private LinearLayout storehot;
    private TextView tv_bar1;
    private TextView tv_bar2;
    private RadioButton tv_shopname;
    String version;
    /**
     * Holds the goods fragment at index 0 and the shops fragment at index 1, added in that order
     * by get_Goods and get_Shop.
     */
    private List<Fragment> fragments;
    ArrayList<Scollection_Goods> goods;
    ArrayList<Merchant_scollection_Shop> Shops;

    class LoadCollectTask extends AsyncTask<Object, String, JSONObject> {
        LoadCollectTask() {
        }

        protected JSONObject doInBackground(Object... params) {
            // The installed versionName is sent as ver; it is also stored in version, written here
            // from the background thread.
            PackageManager packageManager = MerchantscollectionActivity.this.getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(MerchantscollectionActivity.this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            MerchantscollectionActivity.this.version = packInfo.versionName;
            // Current time in whole seconds, e.g. 1500000000123 ms becomes "1500000000".
            String curtime = "" + (System.currentTimeMillis() / 1000);
            HashMap<String, String> values = new HashMap<>();
            values.put("belroro_id", UserData.getInstance().getBelroro_id());
            values.put("ver", MerchantscollectionActivity.this.version);
            values.put("ts", curtime);
            values.put("pid", "android");
            values.put("dtype", "1");
            values.put("otype", "2");
            return HttpRequest.clientPost("set_user_collect", values);
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            MerchantscollectionActivity.this.dismissProgressDialog();
            // Any exception, including one from a null result, is swallowed. Tabs whose fragment
            // was not yet built stay without one.
            try {
                int error;
                // A missing error field counts as failure.
                if (result.isNull("error")) {
                    error = 1;
                } else {
                    error = result.getInt("error");
                }
                if (error == 0) {
                    // get_Goods runs first so the goods fragment lands at index 0. If it throws,
                    // get_Shop is skipped and the shop tab gets no fragment.
                    MerchantscollectionActivity.this.get_Goods(result);
                    MerchantscollectionActivity.this.get_Shop(result);
                }
            } catch (Exception e) {
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MerchantscollectionActivity.this.showProgressDialog2("加载中");
        }
    }

    /**
     * Swaps the container between the two fragments. The checked tab gets red text and a visible
     * bar; the other gets black text and an INVISIBLE bar, which keeps its space.
     */
    class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
        TabCheckedListener() {
        }

        @SuppressLint({"NewApi"})
        @TargetApi(11)
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.my_order_all:
                    isAll = true;
                    tv_bar1.setVisibility(View.VISIBLE);
                    tv_bar2.setVisibility(View.INVISIBLE);
                    my_order_all.setTextColor(Color.RED);
                    tv_shopname.setTextColor(Color.BLACK);
                    // Until get_Goods has finished there is no list to show.
                    if (fragments.size() > 0) {
                        getFragmentManager().beginTransaction().replace(R.id.container, fragments.get(0)).commit();
                    }
                    break;
                case R.id.tv_shopname:
                    isAll = true;
                    tv_bar2.setVisibility(View.VISIBLE);
                    tv_bar1.setVisibility(View.INVISIBLE);
                    tv_shopname.setTextColor(Color.RED);
                    my_order_all.setTextColor(Color.BLACK);
                    // Until get_Shop has finished fragments holds at most one entry, and there is
                    // no shop list to show.
                    if (fragments.size() > 1) {
                        getFragmentManager().beginTransaction().replace(R.id.container, fragments.get(1)).commit();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The lists start empty, so the tab listener's size checks hold before any response arrives.
     */
    public MerchantscollectionActivity() {
        this.fragments = new ArrayList();
        this.goods = new ArrayList();
        this.Shops = new ArrayList();
        this.isAll = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantscollection);
        setTitle("收藏", R.drawable.ic_back_white, 0, this);
        this.application = (MyApplication) getApplication();
        // Any value other than 1 leaves Latitude and Longitude null.
        this.isaddress = this.application.getIsaddress();
        if (this.isaddress == 1) {
            this.Latitude = this.application.getLatitude();
            this.Longitude = this.application.getLongitude();
        }
        // init must run before initData, because the task's result handlers use the tab buttons
        // that init looks up.
        init();
        initData();
    }

    protected void onRestart() {
        super.onRestart();
    }

    private void initData() {
        set_user_collect_goods();
    }

    @SuppressLint({"ResourceAsColor"})
    private void init() {
        this.radioGroup = (RadioGroup) findViewById(R.id.my_order_radiogroup);
        this.my_order_all = (RadioButton) findViewById(R.id.my_order_all);
        this.tv_shopname = (RadioButton) findViewById(R.id.tv_shopname);
        this.tv_bar1 = (TextView) findViewById(R.id.tv_bar1);
        this.tv_bar2 = (TextView) findViewById(R.id.tv_bar2);
        this.radioGroup.setOnCheckedChangeListener(new TabCheckedListener());
    }

    public void set_user_collect_goods() {
        // With no network no request is made and no message is shown, so both tabs stay empty.
        if (SysTool.isNetworkAvailable()) {
            new LoadCollectTask().execute(new Object[]{""});
        }
    }

    @TargetApi(11)
    @SuppressLint({"NewApi"})
    public void get_Goods(JSONObject result) throws JSONException {
        // Throws JSONException if data or its goods array is missing, which onPostExecute catches.
        JSONArray array = result.getJSONObject("data").getJSONArray("goods");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String goods_id = object.isNull("goods_id") ? "" : object.getString("goods_id");
            String goods_name = object.isNull("goods_name") ? "" : object.getString("goods_name");
            String goods_home_img = object.isNull("goods_home_img") ? "" : object.getString("goods_home_img");
            String shop_price = object.isNull("shop_price") ? "" : object.getString("shop_price");
            String market_price = object.isNull("market_price") ? "" : object.getString("market_price");
            this.goods.add(new Scollection_Goods(goods_id, goods_name, goods_home_img, shop_price, market_price, object.isNull("shop_id") ? "" : object.getString("shop_id")));
        }
        // The tab label carries the count, e.g. three goods give 商品(3).
        this.my_order_all.setText("商品(" + this.goods.size() + ")");
        if (this.isaddress == 1) {
            // The constructor with location arguments is used only when a location is known.
            this.scollection_Goods = new Merchant_scollection_Goods(this.goods, this, this.isaddress, this.Latitude, this.Longitude);
        } else {
            this.scollection_Goods = new Merchant_scollection_Goods(this.goods, this);
        }
        this.fragments.add(this.scollection_Goods);
        this.scollection_Goods.setMy_order_all(this.my_order_all);
        // Goods is the default tab, so its fragment is shown as soon as it exists.
        getFragmentManager().beginTransaction().replace(R.id.container, this.fragments.get(0)).commit();
    }

    public void get_Shop(JSONObject result) throws JSONException {
        // Throws JSONException if data or its shop array is missing.
        JSONArray array = result.getJSONObject("data").getJSONArray("shop");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String shop_id = object.isNull("shop_id") ? "" : object.getString("shop_id");
            String shop_name = object.isNull("shop_name") ? "" : object.getString("shop_name");
            String shop_home_img = object.isNull("shop_home_img") ? "" : object.getString("shop_home_img");
            this.Shops.add(new Merchant_scollection_Shop(shop_id, shop_name, shop_home_img, object.isNull("score") ? "" : object.getString("score")));
        }
        // The shop tab label carries the count of parsed shops.
        this.tv_shopname.setText("店铺(" + this.Shops.size() + ")");
        if (this.isaddress == 1) {
            this.scollection_Shops = new Merchant_scollection_Shops(this.Shops, this, this.isaddress, this.Latitude, this.Longitude);
        } else {
            this.scollection_Shops = new Merchant_scollection_Shops(this.Shops, this);
        }
        this.scollection_Shops.setTv_shopname(this.tv_shopname);
        // Added after the goods fragment so it sits at index 1. It is shown only once the shop tab
        // is checked.
        this.fragments.add(this.scollection_Shops);
    }

    /**
     * Only the title's back arrow closes the screen; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                return;
            default:
                return;
        }
    }
}
