/*
 * Shows the merchants of one industry and lets the user switch industry from a popup grid. The
 * industry list and the starting industry come in as intent extras "list" and "industry".
 * get_seller_list runs a background request with the user id, industry id and, when the
 * application has a location, its coordinates. On success it replaces every row in
 * ll_merchants_container with one inflated view per seller. Tapping the bottom layout builds the
 * popup; picking a grid item changes the field industry and the title, then calls get_seller_list
 * again.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.adapter.bottom_adapter;
import com.belroro.data.UserData;
import com.belroro.entry.Industry;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both screen entry points, init at create time and the grid's item click, end in get_seller_list,
 * which rebuilds the whole row container from the server reply.
 */
public class Merchantsgsslist extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_merchants_container;
    private ArrayList<Industry> industries;
    private Industry industry;
    private bottom_adapter adapter;
    private ImageView imageView;
    /**
     * Set to a new window on each bottom-layout click; the dismiss listener sets it back to null.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mediapalyertoplayout;
    private TextView tv_title;
    private BitmapManager bmpManager;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantsgsslist);
        setTitle("",R.drawable.ic_back_white, 0, this);
        // The title TextView is looked up inside the included title layout, so the top bar text
        // can be changed directly rather than through setTitle.
        tv_title=(TextView)findViewById(R.id.include_activity_title).findViewById(R.id.tv_title);
        bmpManager= BitmapManager.getInstance();
        application=(MyApplication)getApplication();
        init();
    }

    private void init() {
        // If either extra is missing, or the list is empty, nothing is loaded and the title and
        // count stay unset, but the bottom-layout click handler is still attached below.
        industries=(ArrayList<Industry>)getIntent().getSerializableExtra("list");
        ll_merchants_container = (LinearLayout) findViewById(R.id.ll_merchants_container);
        industry = (Industry) getIntent().getSerializableExtra("industry");
        mediapalyertoplayout=(RelativeLayout)findViewById(R.id.mediapalyertoplayout);
        if (industries != null && industries.size()>0 && industry!=null ){
            tv_title.setText(industry.getIndustry_name());
            TextView tv_gsslist_size=(TextView)findViewById(R.id.tv_gsslist_size);
            // The count in this text is the size of the industry list passed in, not the number of
            // sellers that get loaded.
            tv_gsslist_size.setText("共" + industries.size() + "个为你定制标签");
            get_seller_list(industry);
        }
        // This arrow icon is swapped to one drawable when the popup opens and back to another when
        // it is dismissed.
        imageView=(ImageView)findViewById(R.id.imageView1);
        findViewById(R.id.bottomLayout).setOnClickListener(this);
    }

    /**
     * Each call builds a fresh PopupWindow over a newly inflated grid, as wide as the display and
     * 760 pixels tall. While it is open the activity window is dimmed to alpha 0.4; the dismiss
     * listener restores alpha 1, resets the arrow and clears mPopupWindow.
     */
    private void initPopupView(ArrayList<Industry> industries) {
        imageView.setImageResource(R.drawable.jiantou3);
        View v = this.getLayoutInflater().inflate(R.layout.bottomiayout_item, null, false);
        mPopupWindow = new PopupWindow(v, getWindowManager().getDefaultDisplay().getWidth(), 760,true);
        // A background drawable is set; on older platform versions a PopupWindow without one does
        // not close on outside touches.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // 外部点击事件和焦点响应
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        // Shown with top gravity, 360 pixels down, using mediapalyertoplayout only for its window
        // token.
        mPopupWindow.showAtLocation(mediapalyertoplayout, Gravity.TOP, 0, 360);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                imageView.setImageResource(R.drawable.xialajiantou);
                mPopupWindow=null;
            }
        });
        GridView bottom_gridView = (GridView) v.findViewById(R.id.bottom_gridView);
        // The adapter receives the current title text; the item click handler later passes the
        // newly chosen name through setname.
        adapter = new bottom_adapter(industries, this, tv_title.getText().toString());
        bottom_gridView.setAdapter(adapter);
        bottom_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is not dismissed here, so the user can pick several industries in a
                // row, each pick reloading the list.
                industry=adapter.getItem(position);
                adapter.setname(industry.getIndustry_name());
                tv_title.setText(industry.getIndustry_name());
                get_seller_list(industry);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.bottomLayout:
                initPopupView(industries);
                break;
            default:
                break;
        }
    }
    /**
     * Runs only when the network is available; otherwise nothing happens, no progress dialog
     * appears and the current rows stay. The parameter is final so the background task can read
     * it.
     */
    public void get_seller_list(final Industry industry){
        if (SysTool.isNetworkAvailable()){
            new AsyncTask<Object,String,JSONObject>(){

                @Override
                protected JSONObject doInBackground(Object... params) {
                    ContentValues values=new ContentValues();
                    values.put("belroro_id", UserData.getInstance().getBelroro_id());
                    values.put("industry_id",industry.getIndustry_id());
                    // Coordinates are sent only when the application reports a location
                    // (getIsaddress() == 1); otherwise the request carries just the user and
                    // industry ids.
                    if (application.getIsaddress()==1) {
                        values.put("latitude", application.getLatitude());
                        values.put("longitude", application.getLongitude());
                    }
                    return HttpRequest.requestAction2("get_seller_list",values);
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    // The dialog is closed before the null check so a failed request does not
                    // leave it on screen.
                    dismissProgressDialog();
                    if (result!=null){
                        // Any exception while reading the reply ends the loop; rows added before
                        // it remain and no message is shown.
                        try {
                            int error;
                            // A missing or null error field counts as 1, so only an explicit 0
                            // leads to the rows being rebuilt.
                            if (result.isNull("error")){
                                error=1;
                            }else {
                                error=result.getInt("error");
                            }
                            if (error==0){
                                // Rows are cleared only on success, so after a failed reload the
                                // previous industry's sellers stay visible.
                                ll_merchants_container.removeAllViews();
                                JSONArray dataArray=result.getJSONArray("data");
                                for (int i=0;i<dataArray.length();i++){
                                    JSONObject object=dataArray.getJSONObject(i);
                                    int seller_id;
                                    // Null fields fall back to 0 or an empty string; a seller with
                                    // no id still gets a row and opens the detail screen with "0".
                                    if (object.isNull("seller_id")){
                                        seller_id=0;
                                    }else {
                                        seller_id=object.getInt("seller_id");
                                    }
                                    String seller_name;
                                    if (object.isNull("seller_name")){
                                        seller_name="";
                                    }else {
                                        seller_name=object.getString("seller_name");
                                    }
                                    String seller_home_img;
                                    if (object.isNull("seller_home_img")){
                                        seller_home_img="";
                                    }else {
                                        seller_home_img=object.getString("seller_home_img");
                                    }
                                    String address;
                                    if (object.isNull("address")){
                                        address="";
                                    }else {
                                        address=object.getString("address");
                                    }
                                    int distance;
                                    if (object.isNull("distance")){
                                        distance=0;
                                    }else {
                                        distance=object.getInt("distance");
                                    }
                                    View view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.more_merchants_item,null);
                                    final ImageView iv_merchant_pic = (ImageView)view.findViewById(R.id.iv_merchant_pic);
                                    TextView tv_merchant_name = (TextView)view.findViewById(R.id.tv_merchant_name);
                                    TextView tv_merchant_area = (TextView)view.findViewById(R.id.tv_merchant_area);
                                    TextView tv_merchant_people = (TextView)view.findViewById(R.id.tv_merchant_people);
                                    TextView tv_merchant_pingjia = (TextView)view.findViewById(R.id.tv_merchant_pingjia);
                                    TextView tvshop_distance=(TextView)view.findViewById(R.id.tvshop_distance);
                                    TextView tvshop_distance1=(TextView)view.findViewById(R.id.tvshop_distance1);
                                    tv_merchant_name.setText(seller_name);
                                    tv_merchant_area.setText(address);

                                    // The image is fetched only for a non-empty file name,
                                    // appended to a fixed upload-path prefix; otherwise the
                                    // layout's default image stays.
                                    if(!seller_home_img.equals("")){
                                        bmpManager.loadBitmap("http://cdn.example/Public/Uploads/"+seller_home_img,iv_merchant_pic);
                                    }

                                    // Distances are in metres. 750 shows "750m"; 2345 gives 2 and
                                    // 345 and shows "2.345km"; 1005 shows "1.005km" thanks to the
                                    // zero padding. From 10000 up it shows "10km" and reveals the
                                    // second distance view; 0 or less leaves the text unset.
                                    if (distance>0 && distance<1000){
                                        tvshop_distance.setText(distance+"m");
                                    }else if (distance>=1000 && distance<10000){
                                        int distance1=distance/1000;
                                        int distance2=distance%1000;
                                        tvshop_distance.setText(distance1+"."+String.format(Locale.US,"%03d",distance2)+"km");
                                    }else if (distance>=10000){
                                        tvshop_distance.setText("10km");
                                        tvshop_distance1.setVisibility(View.VISIBLE);
                                    }
                                    // Copied to a final local so each row's listener keeps its own
                                    // seller id.
                                    final int sellerId = seller_id;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent it = new Intent(Merchantsgsslist.this,MerchantDetailActivity.class);
                                            it.putExtra("ssid",""+sellerId);
                                            startActivity(it);
                                        }
                                    });

                                    ll_merchants_container.addView(view);
                                }

                            }
                        }catch (Exception e){

                        }

                    }
                }

                @Override
                protected void onPreExecute() {
                    // Shown before the request starts; onPostExecute closes it.
                    showProgressDialog2("数据加载中");
                }
            }.execute("");
        }
    }
}
