/*
 * Shows the reviews passed in the launching Intent as a read-only list, with no network request.
 * onCreate reads the serializable "list" extra and inflates one evaluate row per entry. It fills
 * each row with nickname, date, avatar and content, then appends it to allLayout in list order.
 * The back arrow registered through setTitle reaches onClick, which closes the screen.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Evaluate;
import com.belroro.utils.BitmapManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Merchants_evaluate extends BaseActivity implements View.OnClickListener {
    ArrayList<Evaluate> Evaluatelist;
    private BitmapManager bmpManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allevaluate);
        setTitle("所有评价", R.drawable.ic_back_white, 0, this);
        // The caller must supply an ArrayList of Evaluate under "list"; the loop below reads it
        // with no null check.
        Evaluatelist = (ArrayList) getIntent().getSerializableExtra("list");
        LinearLayout allLayout = (LinearLayout) findViewById(R.id.allLayout);
        this.bmpManager = BitmapManager.getInstance();
        for (int i = 0; i < Evaluatelist.size(); i++) {
            Evaluate evaluate = Evaluatelist.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.evaluate, null);
            View v1 = view.findViewById(R.id.v1);
            v1.setVisibility(View.VISIBLE);
            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            tv_nickname.setText(evaluate.getNickname());
            // add_time is a Unix timestamp in seconds
            Double Add_time = Double.valueOf(evaluate.getAdd_time());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Seconds times 1000 give the milliseconds Date expects, e.g. 1500000000 becomes
            // 1500000000000. The pattern keeps only year, month and day, in the device's time
            // zone.
            String shijian = sdf.format(new Date((long) (Add_time * 1000)));
            TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
            tv_add_time.setText(shijian);
            ImageView main_me_iv_personal_photo = (ImageView) view.findViewById(R.id.main_me_iv_personal_photo);
            // The image name is appended to a fixed upload path and loadBitmap fills the row's
            // ImageView; here it is called even when the name is empty.
            bmpManager.loadBitmap("http://uploads.example/wx3/Public/Uploads/" + evaluate.getPic(), main_me_iv_personal_photo);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(evaluate.getContent());
            allLayout.addView(view);
        }
    }

    /**
     * Only the title's back arrow is handled; any other id is ignored.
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
