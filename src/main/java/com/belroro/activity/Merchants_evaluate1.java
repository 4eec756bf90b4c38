/*
 * Loads a goods item's reviews from the server ten at a time and lists them in a pull-to-refresh
 * scroll view. onCreate reads goods_id and, when it is present, starts LoadEvaluateTask, which
 * posts the paging fields start_item and length. onPostExecute hands the returned data array to
 * getEvaluate, which builds one rating row per review. Pulling down resets paging and replaces the
 * rows, while pulling up or tapping According_to requests the next page and appends it. The
 * handlers and the task share start_item, page and isRefresh, so these must be set before
 * wx_order_evaluate is called.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Evaluate;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;
import com.belroro.utils.Tools;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchants_evaluate1 extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private TextView According_to;
    private LinearLayout allLayout;
    private BitmapManager bmpManager;
    private RelativeLayout Relative_bg_round;
    private int goods_id;
    private boolean isAll = true;
    /**
     * True means the next result is appended as a further page; false means it replaces the rows
     * from the first page.
     */
    private boolean isRefresh;
    private int length;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private int page;
    ArrayList<Evaluate> Evaluatelist;
    private int start_item;

    class LoadEvaluateTask extends AsyncTask<Object, String, JSONObject> {
        LoadEvaluateTask() {
        }

        /**
         * Runs off the main thread and reads start_item and length when it starts, so callers set
         * them before execute.
         */
        protected JSONObject doInBackground(Object... params) {
            ContentValues attr = new ContentValues();
            attr.put("belroro_id", UserData.getInstance().getBelroro_id());
            attr.put("type", 2);
            attr.put("goods_id", goods_id);
            attr.put("start_item", start_item);
            attr.put("length", length);
            return HttpRequest.requestAction2("wx_order_evaluate", attr);
        }

        protected void onPostExecute(JSONObject result) {
            // error stays 1 when the response has no error field, so only an explicit 0 counts as
            // success. A null result or bad JSON throws into the empty catch and leaves the rows
            // as they were.
            int error = 1;
            // The dialog and the pull indicator are cleared before parsing so they also close when
            // the request fails.
            Merchants_evaluate1.this.dismissProgressDialog();
            mPullRefreshScrollView.onRefreshComplete();
            try {
                if (!result.isNull("error")) {
                    error = result.getInt("error");
                }
                if (error == 0) {
                    // a fresh load replaces the list, loading more appends to it
                    if (!isRefresh) {
                        allLayout.removeAllViews();
                    } else {
                        // a loaded page moves the page counter on
                        page++;
                    }
                    JSONArray data = result.getJSONArray("data");
                    getEvaluate(data);
                }
            } catch (Exception e) {
            }
        }

        protected void onPreExecute() {
            Merchants_evaluate1.this.showProgressDialog2("正在加载");
        }
    }

    /**
     * page counts the pages already loaded and starts at 1, because the first load uses
     * start_item 0.
     */
    public Merchants_evaluate1() {
        Evaluatelist = new ArrayList();
        start_item = 0;
        length = 10;
        isRefresh = false;
        page = 1;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allevaluate);
        setTitle("所有评价", R.drawable.ic_back_white, 0, this);
        // -1 marks a missing extra; then no request is made and the list stays empty.
        goods_id = getIntent().getIntExtra("goods_id", -1);
        this.bmpManager = BitmapManager.getInstance();
        allLayout = (LinearLayout) findViewById(R.id.allLayout);
        According_to = (TextView) findViewById(R.id.According_to);
        According_to.setOnClickListener(this);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已更新");
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载，请稍等");
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开已加载更多");
        mPullRefreshScrollView.setOnRefreshListener(this);
        this.Relative_bg_round = (RelativeLayout) findViewById(R.id.Relative_bg_round);
        if (goods_id != -1) {
            wx_order_evaluate();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                return;
            case R.id.According_to:
                if (this.isAll) {
                    isRefresh = true;
                    // Same paging as onPullUpToRefresh. With length 10, the first tap requests
                    // start_item 10; page moves to 2 only when that page has loaded, so a failed
                    // page is asked again.
                    start_item = page * length;
                    wx_order_evaluate();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void wx_order_evaluate() {
        // With no network the pull indicator is closed here, because no task will reach
        // onPostExecute to close it.
        if (SysTool.isNetworkAvailable()) {
            new LoadEvaluateTask().execute("");
        } else {
            showToast("请检查网络设置");
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Adds each parsed Evaluate to Evaluatelist and appends one evaluate1 row per element to
     * allLayout. Missing string fields become empty strings.
     */
    public void getEvaluate(JSONArray Evaluates) throws JSONException {
        // An empty page only shows the centred "无更多" toast; no row is added.
        if (Evaluates.length() == 0) {
            Toast toast = Toast.makeText(this, "无更多", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        for (int i = 0; i < Evaluates.length(); i++) {
            JSONObject Evaluate = Evaluates.getJSONObject(i);
            String content = Evaluate.isNull("content") ? "" : Evaluate.getString("content");
            String add_time = Evaluate.isNull("add_time") ? "" : Evaluate.getString("add_time");
            String phone = Evaluate.isNull("phone") ? "" : Evaluate.getString("phone");
            String nickname = Evaluate.isNull("nickname") ? "" : Evaluate.getString("nickname");
            String pic = Evaluate.isNull("pic") ? "" : Evaluate.getString("pic");
            Evaluate evaluate2 = new Evaluate(content, add_time, phone, nickname, pic);
            // A review without a score is shown with 5 stars.
            int score = Evaluate.isNull("score") ? 5 : Evaluate.getInt("score");
            Evaluatelist.add(evaluate2);
            View view = LayoutInflater.from(this).inflate(R.layout.evaluate1, null);
            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            // A row with no nickname falls back to the phone number, which is then masked like any
            // phone-shaped name.
            if (TextUtils.isEmpty(nickname)) {
                nickname = phone;
            }
            // mask the displayed phone number or name
            if (Tools.isPhone(nickname)) {
                nickname = Tools.ScreatPhone(nickname);
            } else {
                nickname = Tools.ScreatName(nickname);
            }
            tv_nickname.setText(nickname);
            // add_time is a Unix timestamp in seconds
            Double Add_time = Double.valueOf(add_time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // An empty or non-numeric add_time makes Double.valueOf throw, which ends the loop.
            // Rows added before it stay in place.
            String shijian = sdf.format(new Date((long) (Add_time.doubleValue() * 1000.0d)));
            ((TextView) view.findViewById(R.id.tv_add_time)).setText(shijian);
            ImageView main_me_iv_personal_photo = (ImageView) view.findViewById(R.id.main_me_iv_personal_photo);
            // With an empty pic no image is loaded into the row.
            if (!TextUtils.isEmpty(pic)) {
                bmpManager.loadBitmap("http://uploads.example/wx3/Public/Uploads/" + pic, main_me_iv_personal_photo);
            }
            ((TextView) view.findViewById(R.id.tv_content)).setText(content);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            // The bar is given the score and then disabled, so touches cannot change it.
            ratingBar.setIsIndicator(false);
            ratingBar.setRating(score);
            ratingBar.setEnabled(false);
            allLayout.addView(view);
        }
    }

    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // back to the first page, which replaces the list
        isRefresh = false;
        start_item = 0;
        page = 1;
        wx_order_evaluate();
    }

    /**
     * Requests the page after those already loaded: with page 3 and length 10, start_item is 30.
     */
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (isAll) {
            isRefresh = true;
            start_item = page * length;
            wx_order_evaluate();
            return;
        }
        // No request is made here, so the pull animation must be ended directly.
        mPullRefreshScrollView.onRefreshComplete();
    }
}
