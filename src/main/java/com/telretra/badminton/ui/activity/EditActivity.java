/*
 * Lets the user edit one value and hand it back to the caller. The caller starts it for a result
 * with an edit kind, the old text, a title and an input type as extras. onCreate reads them,
 * refuses to open when the kind is missing, and otherwise prefills the field. The save button in
 * the title bar returns the typed text under NEW_STR with RESULT_OK, while the back arrow closes
 * without setting a result.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改信息的成员变量的界面
 */
@ContentView(R.layout.edit)
public class EditActivity extends Activity {
	
	/* 修改（成员像）类型 */
	private int editFlag = -1;
	/* 修改前字符串 */
	private String oldStr = "";
	/* 界面title */
    private String title = "";
    
    /* 输入类型 */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    
    /**
     * Intent 传递参数
     */
    public static final String EDIT_FLAG = "editFlag";
    public static final String OLD_STR = "oldStr";
    public static final String NEW_STR = "newStr";
    public static final String TITLE = "title";
    public static final String INPUT_TYPE = "inputType";
    
    @ViewInject(R.id.edit_et)
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
          //视图注入
        	ViewUtils.inject(this);
        	
            Intent intent = getIntent();
            
            if (intent != null) {
            	// -1 marks a missing kind; the value is only checked here and is not sent back
            	// with the result.
            	editFlag = intent.getIntExtra(EDIT_FLAG, -1);
            	oldStr = intent.getStringExtra(OLD_STR);
            	title = intent.getStringExtra(TITLE);
            	// Passed straight to the EditText, so callers can ask for a number or password
            	// keyboard; without the extra, plain text input is used.
            	inputType = intent.getIntExtra(INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
            	
            	LogUtils.d("编辑界面：editFlag：" + editFlag + "    oldStr:" + oldStr + 
            			"    title:" + title + "   inputType:" + inputType);
            }
            
            if (editFlag == -1) {
            	DialogManager.showToast(this, "修改类型不能为空");
            	LogUtils.e("修改类型不能为空");
                finish();
            	
            } else {
            	//初始化标题栏
            	initTitleLayout();
                // 显示原来值
            	et.setInputType(inputType);
            	
                // TextUtils.isEmpty also covers a null old value, which getStringExtra returns
                // when the extra is absent.
                if (!TextUtils.isEmpty(oldStr)) {
                    et.setText(oldStr);
                    // Puts the cursor after the prefilled text, e.g. after the 5th character for a
                    // 5-character value.
                    et.setSelection(oldStr.length());
                }
            }
            
            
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
        // A missing or empty title falls back to a generic edit caption.
        if (!TextUtils.isEmpty(title)) {
        	 titleLeftTitle.setText(title);
        } else {
        	titleLeftTitle.setText("修改属性");
        }
       
        ImageView titleLeftIV1 = (ImageView)findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        TextView titleRightText = (TextView)this.findViewById(R.id.titleRightText);
    	titleRightText.setText(R.string.app_save);
    	titleRightText.setTextColor(getResources().getColor(android.R.color.white));
    	titleRightText.setVisibility(View.VISIBLE);
    	titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交
				//判断et不为空
				String inputStr = et.getText().toString();
				// Empty input blocks saving, so the caller never receives an empty string; the
				// activity stays open.
				if (TextUtils.isEmpty(inputStr)) {
					DialogManager.showToast(EditActivity.this, "修改后的值不能为空");
					return;
				}
				//返回数据
				Intent returnIntent = new Intent();
				returnIntent.putExtra(NEW_STR, et.getText().toString());
				setResult(Activity.RESULT_OK,returnIntent);
                finish();
			}
		});
        
    }
}
