/*
 * Shows a list of users fetched from the server by search key, value and match class, and returns
 * the one the user taps to the calling screen. onCreate reads the search terms from the launching
 * intent's extras, builds the page holder and its adapter in initView, then starts the request in
 * requestData. The page holder's inner list is shared with the adapter, so once the request
 * succeeds refreshView only has to notify the adapter. A tap on a row sends that BaseINSI back
 * under RESULT with RESULT_OK; the back button finishes without setting a result.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 * 选择单个参赛者的界面<br>
 * 按照条件搜索并选择用户
 * 
 */
@ContentView(R.layout.choose_person)
public class ChoosePersonActivity extends Activity{
	public static final String KEY 			= "Key";			//搜索时候的键
	public static final String VALUE 			= "Value";			//搜索时候的值
	public static final String MATCH_CLASS 	= "MatchClass";		//参加比赛的成员所属的class
	public static final int REQUEST_CODE = 2015072801;				//请求码，做唯一标识
	public static final String RESULT 		= "Result";			//返回数据标识，返回对象为BaseINSI
	
    /**
     * Search terms handed to getUserList; these initial values hold only when the activity starts
     * without extras, since Bundle.getString returns null for an absent key and that null replaces
     * them.
     */
    private String key = "";
    private String value = "";
	private String match_class = "1";
	
    @ViewInject(R.id.choose_person_lv)
    private ListView lv;
    private ChoosePersonAdapter adapter;
    private QTPageBean<BaseINSI> datas;			//所有搜索上来的用户信息
    private String url;
    private UserService userService;
	
    /**
     * 记录是否成功拉取到用户信息
     * 如果成功拉取到后就不再重新拉取！
     */
    private boolean successReceiveUser = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is logged rather than rethrown, so the screen stays open even
		// if setup stopped partway.
		try {
			ViewUtils.inject(this);

			initTitleLayout();
			
			// 获取参数
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle extra = getIntent().getExtras();
				key = extra.getString(ChoosePersonActivity.KEY);
				value = extra.getString(ChoosePersonActivity.VALUE);
				match_class = extra.getString(ChoosePersonActivity.MATCH_CLASS);
				
				LogUtils.d("选择一个人的界面界面，key:"+key+"    value:"+value+"    match_class:"+match_class);
			}

			// initView must run before requestData: it creates datas, which getUserList fills and
			// the adapter displays.
			initView();
			
			//获取url
        	url = BadmintonApp.getUrl(R.string.url_competition_get_user_list);
        	//初始化业务类
        	userService = new UserService();
        	//请求数据
        	requestData();
			
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}


	/**
	 * 初始化顶部控件
	 */
	private void initTitleLayout()
	{
        //标题
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText("选择用户");
        
        //返回按钮
        ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoosePersonActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 创建一个默认每页固定20个数据的列表
		datas = new QTPageBean<BaseINSI>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<BaseINSI>() {
			@Override
			public int getPosition(List<BaseINSI> datas, BaseINSI data) {
				// Linear search by id that returns the first match, or -1 when nothing matches or
				// data is null; for ids [5, 8, 8] and a target with id 8 it returns 1.
				int position = -1;
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i) != null && data != null
							&& datas.get(i).getId() == data.getId()) {
						position = i;
						break;
					}
				}
				return position;
			}
		});
		
        //数据显示
        lv.setEmptyView(findViewById(R.id.choose_person_lv_empty));
        // The adapter wraps the very list held by datas, so entries added to datas appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new ChoosePersonAdapter(this, datas.getDatas(), R.layout.choose_person_lv_item);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	setResultAndFinish(position);
            }
        });
	}
	
	/**
	 * 返回数据并结束
	 * @param position 选项的位置
	 */
	private void setResultAndFinish(int position) {
		// A position past the end or a null entry does nothing, and the screen stays open.
		if(datas.size() > position && datas.get(position) != null) {
			BaseINSI insi = datas.get(position);
			LogUtils.d("选择一个人的界面界面，被选中的人的id:"+insi.getId()+"    name:"+insi.getName());
	        // The launching intent is reused as the result, so it carries the original search
	        // extras back alongside RESULT.
	        Intent intent = getIntent();
	        //回传数据
	        intent.putExtra(RESULT, insi);
	        setResult(Activity.RESULT_OK, intent);
	        finish();
		}
	}
	
	/**
	 * 请求数据，如果还没有数据的话
	 */
	private void requestData() {
		// The flag stops a repeat fetch after one success; a failed or cancelled request leaves it
		// false, so a later call would try again.
		if(successReceiveUser)
			return;
		
		userService.getUserList(datas, 20000, key, value, match_class, url, new BaseServiceCallBack<List<BaseINSI>>(){
			@Override
			public void onSuccess(List<BaseINSI> returnObj) {
				DialogManager.closeProgressDialog();
				successReceiveUser = true;
				refreshView();
			}

			@Override
			public void onStart() {
				DialogManager.showProgressDialog(ChoosePersonActivity.this, 0, getString(R.string.app_wait), true,
						false, false);
			}

			@Override
			public void onFailed(int errorCode, String errorStr, String errorDetailedStr) {
				DialogManager.closeProgressDialog();
				// A session timeout sends the user to log in again; any other code only shows the
				// error text in a toast.
				switch(errorCode) {
				case ERROR_TYPE_SESSION_TIMEOUT:
					DialogManager.showToast(ChoosePersonActivity.this, "session超时，请重新登陆");
					ActivityUtil.reLogin(ChoosePersonActivity.this);
					break;
				default:
					DialogManager.showToast(ChoosePersonActivity.this, errorStr);
					break;
				}
			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}

	/**
	 * 刷新视图
	 */
	private void refreshView(){
		adapter.notifyDataSetChanged();
	}
	
    /*************************************************************************************
     *仅供类内部使用的类
     ************************************************************************************/
    class ChoosePersonAdapter extends CommonAdapter<BaseINSI> {
        public ChoosePersonAdapter(Context mContext, List<BaseINSI> mList, int itemLayoutRes){
            super(mContext, mList, itemLayoutRes);
        }

        @Override
        public View convert(ViewHolder vh, BaseINSI object, int position) {
            // A null entry skips binding and returns the row view unchanged.
            if(object == null)
                return vh.convertView;
            // Each child view is checked for null before use, and any exception is logged so one
            // bad row does not stop the list from drawing.
            try {
            	//头像
            	if(vh.get(R.id.choose_person_lv_item_iv)!=null){
            		BadmintonApp.displayImage((ImageView)vh.get(R.id.choose_person_lv_item_iv), object.getImg_url(), R.drawable.app_default_person);
            	}
            	//名字
            	if(vh.get(R.id.choose_person_lv_item_tv)!=null){
            		((TextView)vh.get(R.id.choose_person_lv_item_tv)).setText(object.getName());
            	}
            } catch (Exception e) {
                LogUtils.e("异常", e);
            }
            return vh.convertView;
        }
    }
}
