/*
 * Displays a list of goods under a fixed title. onCreate finds the row container, then starts an
 * AsyncTask when the network is available. onPostExecute adds seven rows filled from fixed
 * resources and strings. It does not read the task's result.
 */
package com.belroro.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.utils.SysTool;

import org.json.JSONObject;

public class MoreGoodsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout Layoutgood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        setTitle("全部商品",R.drawable.ic_back_white,0,this);
        init();
        initData();
    }

    /**
     * Without a network nothing is added. Each call appends rows and never clears the container.
     */
    private void initData() {
        if(SysTool.isNetworkAvailable()){
            new AsyncTask<Object,String,JSONObject>(){
                @Override
                protected JSONObject doInBackground(Object... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    // Seven identical rows: launcher icon, a fixed name and a fixed price.
                    for(int i=0;i<7;i++){
                        View view= LayoutInflater.from(MoreGoodsActivity.this).inflate(R.layout.gooditem,null);
                        ImageView imageGood=(ImageView)view.findViewById(R.id.imageGood);
                        TextView goodName=(TextView)view.findViewById(R.id.goodName);
                        TextView goodPrice=(TextView)view.findViewById(R.id.goodPrice);
                        imageGood.setImageResource(R.drawable.ic_launcher);
                        goodName.setText("安踏2015年新款夏季女装T恤印花新品");
                        goodPrice.setText("￥49");
                        Layoutgood.addView(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    }
                }
            }.execute("");
        }
    }

    /**
     * Must run before initData, because onPostExecute adds rows to Layoutgood.
     */
    private void init() {
        Layoutgood=(LinearLayout)findViewById(R.id.Layoutgood);
    }


    /**
     * Only the title bar's left icon is handled; it closes the screen.
     */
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
}
