/*
 * Lists all sellers in pages of ten inside a pull-up-to-refresh scroll view. getMerchantsList
 * makes a single request, with the user id and, when the application has a location, its
 * coordinates. It stores every returned seller in arrayList and shows the first page through shop.
 * Each pull-up then widens the window [i, n) and asks shop to append only the new rows, so the
 * data is fetched once and paged locally. Tapping a row opens the merchant detail screen with the
 * seller id and, when present, the location.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.MerchantsList;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only pull-up refresh is used; onPullDownToRefresh has an empty body.
 */
public class MoreMerchantsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private LinearLayout ll_merchants_container;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private BitmapManager bmpManager;
    /**
     * Reassigned for every row inside shop, so after rendering they hold only the last row's
     * views.
     */
    private ImageView iv_merchant_pic;
    private TextView tv_merchant_name,tv_merchant_area,tv_merchant_people,tv_merchant_pingjia;
    private MyApplication application;

    /**
     * Copied from the application in init; reused for both the request and the extras of the
     * detail intent.
     */
    int isaddress=0;
    double Latitude,Longitude;
    /**
     * Rows i to n-1 are the ones the next shop() call adds. n is the row count shown; it grows by
     * 10 per pull.
     */
    int i =0,n=10;
    /**
     * Filled only once, by getMerchantsList; paging reads from it and never changes it.
     */
    ArrayList<MerchantsList> arrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_merchants);
        setTitle("商家列表",R.drawable.ic_back_white,0,this);
        init();
        getMerchantsList();
    }

    private void init() {
        application=(MyApplication) getApplication();
        // init must come before getMerchantsList, since the request reads isaddress and the
        // coordinates stored here.
        isaddress=application.getIsaddress();
        bmpManager=BitmapManager.getInstance();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Only the pull-up gesture is enabled, and its label is customised.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
        mPullRefreshScrollView.setOnRefreshListener(this);
        if(isaddress==1){
            Latitude=application.getLatitude();
            Longitude=application.getLongitude();
        }
        ll_merchants_container = (LinearLayout)findViewById(R.id.ll_merchants_container);
    }

    /**
     * The progress dialog is shown in onPreExecute and closed first thing in onPostExecute,
     * whatever the reply.
     */
    private void getMerchantsList() {
        new AsyncTask<Object, String, JSONObject>(){

            @Override
            protected JSONObject doInBackground(Object... params) {
                ContentValues cv=new ContentValues();
                cv.put("belroro_id",UserData.getInstance().getBelroro_id());
                if(isaddress==1){
                    cv.put("latitude",Latitude);
                    cv.put("longitude",Longitude);
                }
                return HttpRequest.requestAction2("get_seller_list",cv);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                dismissProgressDialog();
                // Any exception, including one from a null result, ends processing with no rows
                // shown.
                try {
                    int error;
                    if (result.isNull("error")){
                        error=1;
                    }else {
                        error=result.getInt("error");
                    }
                    if (error==0){
                        JSONArray dataArray=result.getJSONArray("data");
                        for(int i=0;i<dataArray.length();i++){
                            JSONObject data=dataArray.getJSONObject(i);
                            String seller_name;
                            if (data.isNull("seller_name")){
                                seller_name="";
                            }else {
                                seller_name=data.getString("seller_name");
                            }
                            String address;
                            if (data.isNull("address")){
                                address="";
                            }else {
                                address=data.getString("address");
                            }
                            String seller_home_img;
                            if (data.isNull("seller_home_img")){
                                seller_home_img="";
                            }else {
                                seller_home_img=data.getString("seller_home_img");
                            }
                            // The id is kept as a string and passed unchanged as the "ssid" extra.
                            String seller_id;
                            if (data.isNull("seller_id")){
                                seller_id="";
                            }else {
                                seller_id=data.getString("seller_id");
                            }
                            int distance;
                            if (data.isNull("distance")){
                                distance=0;
                            }else {
                                distance=data.getInt("distance");
                            }
                            // Null fields fall back to an empty string or 0 before building each
                            // entry.
                            MerchantsList merchantsList=new MerchantsList(seller_name,address,seller_home_img,seller_id,distance);
                            arrayList.add(merchantsList);
                        }
                        // The first render shows the first ten entries (or fewer).
                        n=Math.min(n,arrayList.size());
                        // With 7 entries, n becomes 7 and rows 0 to 6 are shown; with 40, rows 0
                        // to 9.
                        shop(arrayList, 0, n);
                    }
                }catch (Exception e){
                }
            }

            @Override
            protected void onPreExecute() {
                showProgressDialog2("正在加载商家列表，请稍候...");
            }
        }.execute();

    }
    /**
     * Appends views for entries i to n-1 to the container. Views already there are not removed.
     */
    public void shop(final ArrayList<MerchantsList> arrayList, final int i, int n){
        // Called first so the pull indicator is reset even when the range is empty.
        mPullRefreshScrollView.onRefreshComplete();
        for(int j=i; j<n; j++){
            MerchantsList merchantsList=arrayList.get(j);
            View view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.more_merchants_item,null);
            // The row's entry is stored as its tag; the click listener reads the merchant back
            // from the clicked view.
            view.setTag(merchantsList);
            iv_merchant_pic = (ImageView)view.findViewById(R.id.iv_merchant_pic);
            tv_merchant_name = (TextView)view.findViewById(R.id.tv_merchant_name);
            tv_merchant_area = (TextView)view.findViewById(R.id.tv_merchant_area);
            tv_merchant_people = (TextView)view.findViewById(R.id.tv_merchant_people);
            tv_merchant_pingjia = (TextView)view.findViewById(R.id.tv_merchant_pingjia);
            TextView tvshop_distance=(TextView)view.findViewById(R.id.tvshop_distance);
            // Every row requests its image, using the stored file name after a fixed upload-path
            // prefix.
            bmpManager.loadBitmap("http://cdn.example/Public/Uploads/"+merchantsList.getSeller_home_img(), iv_merchant_pic);
            tv_merchant_name.setText(merchantsList.getSeller_name());
            tv_merchant_area.setText(merchantsList.getAddress());
            TextView tvshop_distance1=(TextView)view.findViewById(R.id.tvshop_distance1);
            // Same metre formatting as the other list: 9999 shows "9.999km", 10000 or more shows
            // "10km" and reveals the second distance view, and 0 leaves the text unset.
            if (merchantsList.getDistance()>0 && merchantsList.getDistance()<1000){
                tvshop_distance.setText(merchantsList.getDistance()+"m");

            }else if (merchantsList.getDistance()>=1000 && merchantsList.getDistance()<10000){
                int distance1=merchantsList.getDistance()/1000;
                int distance2=merchantsList.getDistance()%1000;
                tvshop_distance.setText(distance1+"."+String.format(Locale.US,"%03d",distance2)+"km");
            }else if (merchantsList.getDistance()>=10000){
                tvshop_distance.setText("10km");
                tvshop_distance1.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MerchantsList merchant= (MerchantsList) v.getTag();
                    Intent it = new Intent(MoreMerchantsActivity.this,MerchantDetailActivity.class);
                    it.putExtra("ssid",merchant.getSeller_id());
                    // Location extras are added only when the application reported a location at
                    // init time.
                    if(isaddress==1){
                        it.putExtra("isaddress",isaddress);
                        it.putExtra("Latitude",Latitude);
                        it.putExtra("Longitude",Longitude);
                    }
                    startActivity(it);
                }
            });

            ll_merchants_container.addView(view);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // With 25 entries, n goes 10, 20, then is capped at 25; each pull adds the rows from the old n.
        i=n;
        n+=10;
        // Once the list is exhausted, i and n both equal the size, so shop adds nothing and only
        // ends the refresh. With 25 entries, a fourth pull gives i = 25 and n = 35, capped back to
        // 25.
        if(n>=arrayList.size()){
            n=arrayList.size();
        }
        shop(arrayList,i,n);
    }
}
