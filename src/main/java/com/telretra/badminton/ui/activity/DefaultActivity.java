/*
 * Shows a fixed screen whose title bar carries a constant text and a back arrow that closes the
 * activity. onCreate injects the annotated layout first and only then sets up the title bar,
 * because the bar's views come from that layout. Any exception in either step is logged and the
 * activity stays open.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.aaaa)
public class DefaultActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //视图注入
        try {
            // Inflates the layout named in the class annotation; findViewById in initTitleLayout
            // would return null before this.
            ViewUtils.inject(this);
            initTitleLayout();
        } catch (Exception e) {
            LogUtils.e("异常",e);
        }

    }
    /**
     * 初始化标题栏
     */
    private void initTitleLayout(){
        TextView titleLeftTitle = (TextView)this.findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText("正在努力");
        ImageView titleLeftIV1 = (ImageView)findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
