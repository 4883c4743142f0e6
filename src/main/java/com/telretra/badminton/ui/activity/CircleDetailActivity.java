/*
 * Shows one circle post passed in through the launching intent: its author, text, image grid,
 * location, like and comment counts, and a list of comments. onCreate reads the post, binds the
 * views once through initView, then puts the pull-to-refresh view into its header refreshing
 * state. Both pull directions fetch the whole post again by its id and hand it to refreshView,
 * which refills the shared image and comment lists in place. Tapping a comment or the comment
 * button sets the reply target kept in reply_id, which is sent with the next comment.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Circle;
import com.telretra.badminton.entity.pojo.Comment;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CircleService;
import com.telretra.badminton.ui.adapter.CircleDetailImgAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.AndroidUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixronia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

@ContentView(R.layout.circle_detail)
public class CircleDetailActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * Intent extra key; the caller must put a serializable Circle under it, otherwise onCreate
	 * shows an error toast and finishes.
	 */
	public static final String CIRCLE = "Circle";
	
	@ViewInject(R.id.circle_detail_ptrv)
	private PullToRefreshView ptrv;
	@ViewInject(R.id.circle_detail_head_iv)
	private ImageView head_iv;
	@ViewInject(R.id.circle_detail_name)
	private TextView name;
	@ViewInject(R.id.circle_detail_time)
	private TextView time;
	
	@ViewInject(R.id.circle_detail_content)
	private TextView content;
	@ViewInject(R.id.circle_detail_imgs)
	private GridView gv;
	@ViewInject(R.id.circle_detail_distance)
	private TextView distance;
	@ViewInject(R.id.circle_detail_city)
	private TextView city;
	@ViewInject(R.id.circle_detail_favour)
	private TextView favour;
	@ViewInject(R.id.circle_detail_comment)
	private TextView comment;
	@ViewInject(R.id.circle_detail_comments)
	private ListView lv;
	@ViewInject(R.id.circle_detail_input_comment)
	private EditText input_comment;
	
	/**
	 * The post on screen; each successful fetch or comment post replaces it whole, while the like
	 * toggle changes it in place.
	 */
	private Circle circle;
	/**
	 * Copied once in onCreate and used for every later fetch and comment, so it stays fixed even
	 * when circle is replaced by a server response.
	 */
	private long circleId;
	
	/**
	 * Liked and unliked icons; their bounds are set once in initView, because setCompoundDrawables
	 * draws with the drawable's existing bounds.
	 */
	private Drawable drawableClick;
	private Drawable drawableUnClick;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Must run first: initTitleLayout and initView both read views that only exist after
			// injection.
			ViewUtils.inject(this);
			initTitleLayout();
			if(getIntent() != null){
				circle = (Circle) getIntent().getSerializableExtra(CIRCLE);
			}
			// Without a post, initView is skipped and the screen closes, so no view is bound
			// against a null circle.
			if(circle == null){
				DialogManager.showToast(this, "传入数据错误");
				finish();
			}else{
				circleId = circle.getId();
				initView();
				// The post from the intent is already on screen at this point, so the refresh
				// state starts over real content rather than an empty page.
				ptrv.headerRefreshing();
			}
		}catch(Exception e){
			// Any failure here is only logged; the activity stays open in whatever state it
			// reached.
			LogUtils.e("异常", e);
		}
		
	}

	/**
	 * The left title icon acts as a back button by finishing the activity.
	 */
	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.circle_detail_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * These lists are the same instances handed to the adapters; refreshView clears and refills
	 * them instead of reassigning, so the adapters keep seeing current data.
	 */
	private List<String> imgList = new ArrayList<String>();
	private CircleDetailImgAdapter imgAdapter;
	private List<Comment> commentList = new ArrayList<Comment>();
	private CircleDetailCommentAdapter commentAdapter;
	private void initView() {
		try{
			drawableClick = this.getResources().getDrawable(R.drawable.circle_detail_favour_icon_click);
			drawableUnClick = this.getResources().getDrawable(R.drawable.circle_detail_favour_icon_unclick);
			// 18 by 17 dp converted to pixels; on a screen of density 2 this gives a 36 by 34 px
			// box shared by both icons.
			Rect r = new Rect(0, 0, AndroidUtil.dp2px(this, 18f), AndroidUtil.dp2px(this, 17f));
			drawableClick.setBounds(r);
			drawableUnClick.setBounds(r);
			
			ptrv.setOnHeaderRefreshListener(this);
			ptrv.setOnFooterRefreshListener(this);
			// Cleared before filling so a repeat call cannot duplicate entries; a null image list
			// leaves the grid empty.
			imgList.clear();
			if(circle.getImgs() != null)
				imgList.addAll(circle.getImgs());
			imgAdapter = new CircleDetailImgAdapter(this, imgList, R.layout.circle_detail_gv_item);
			gv.setAdapter(imgAdapter);
			
			commentList.clear();
			if(circle.getComments() != null)
				commentList.addAll(circle.getComments());
			commentAdapter = new CircleDetailCommentAdapter(this, commentList, R.layout.circle_detail_lv_item);
			lv.setAdapter(commentAdapter);
			
			BadmintonApp.displayImage(head_iv, circle.getAuthor_img_url(), R.drawable.app_default_team);
			name.setText(circle.getAuthor_name());
			time.setText(TimeUtil.getTimeAgo(circle.getPublish_time()));
			content.setText(circle.getContent());
			distance.setText(circle.getDistance());
			city.setText(circle.getCity());
			
			// Counts below 1 show the fixed label instead of a number: 0 shows the label, 3 shows
			// "3".
			if(circle.getFavour_count() < 1)
				favour.setText("赞");
			else
				favour.setText(String.valueOf(circle.getFavour_count()));
			if(circle.isFavoured())
				favour.setCompoundDrawables(drawableClick, null, null, null);
			else
				favour.setCompoundDrawables(drawableUnClick, null, null, null);
			
			if(circle.getComment_count() < 1)
				comment.setText("评论");
			else
				comment.setText(String.valueOf(circle.getComment_count()));
		}catch(Exception e){
			LogUtils.e("异常", e);
		}
		
	}

	/**
	 * Pulling up does the same full reload of the post as pulling down; there is no paging of
	 * comments.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		new CircleService().getCircleDetail(circleId, BadmintonApp.getUrl(R.string.url_get_circle_detail), new BaseServiceCallBack<Circle>() {
			@Override
			public void onSuccess(Circle t) {
				circle = t;
				refreshView();
				// The refresh is completed in success, failure and cancel alike, so the indicator
				// is closed on every outcome.
				ptrv.onFooterRefreshComplete();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				ptrv.onFooterRefreshComplete();
			}
			
			@Override
			public void onCancel() {
				ptrv.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {


		// Same fetch as the footer path; only the indicator being completed differs.
		new CircleService().getCircleDetail(circleId, BadmintonApp.getUrl(R.string.url_get_circle_detail), new BaseServiceCallBack<Circle>() {
			@Override
			public void onSuccess(Circle t) {
				circle = t;
				refreshView();
				ptrv.onHeaderRefreshComplete();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				ptrv.onHeaderRefreshComplete();
			}
			
			@Override
			public void onCancel() {
				ptrv.onHeaderRefreshComplete();
			}
		});
	
	}
	
	/**
	 * Repeats initView's binding but reuses the adapters created there, so it must only run after
	 * initView has succeeded.
	 */
	private void refreshView() {
		try{
			imgList.clear();
			if(circle.getImgs() != null)
				imgList.addAll(circle.getImgs());
			imgAdapter.notifyDataSetChanged();
			
			commentList.clear();
			if(circle.getComments() != null)
				commentList.addAll(circle.getComments());
			commentAdapter.notifyDataSetChanged();
			
			BadmintonApp.displayImage(head_iv, circle.getAuthor_img_url(), R.drawable.app_default_team);
			name.setText(circle.getAuthor_name());
			time.setText(TimeUtil.getTimeAgo(circle.getPublish_time()));
			content.setText(circle.getContent());
			distance.setText(circle.getDistance());
			city.setText(circle.getCity());
			
			if(circle.getFavour_count() < 1)
				favour.setText("赞");
			else
				favour.setText(String.valueOf(circle.getFavour_count()));
			if(circle.isFavoured())
				favour.setCompoundDrawables(drawableClick, null, null, null);
			else
				favour.setCompoundDrawables(drawableUnClick, null, null, null);
			
			if(circle.getComment_count() < 1)
				comment.setText("评论");
			else
				comment.setText(String.valueOf(circle.getComment_count()));
		}catch(Exception e){
			LogUtils.e("异常", e);
		}
		
	}
	
	@OnClick(R.id.circle_detail_favour)
	public void onClickFavour(View v){
		try{
			// update the view right away, then report the change to the server
			if(circle.isFavoured()){
				circle.setFavoured(false);
				circle.setFavour_count(circle.getFavour_count() - 1);
				// After the decrement, a count of 0 falls back to the label: 1 becomes 0 and shows
				// the label.
				favour.setText(circle.getFavour_count() == 0 ? "赞" : String.valueOf(circle.getFavour_count()));
				favour.setCompoundDrawables(drawableUnClick, null, null, null);
				// Second argument 0 unlikes and 1 likes; the empty callback ignores the result, so
				// the local state stays as set whatever the server answers.
				new CircleService().favour(circle.getId(), 0, BadmintonApp.getUrl(R.string.url_circle_favour), new BaseServiceCallBack<Object>(){});
			}else{
				circle.setFavoured(true);
				circle.setFavour_count(circle.getFavour_count() + 1);
				favour.setText(circle.getFavour_count() == 0 ? "赞" : String.valueOf(circle.getFavour_count()));
				favour.setCompoundDrawables(drawableClick, null, null, null);
				new CircleService().favour(circle.getId(), 1, BadmintonApp.getUrl(R.string.url_circle_favour), new BaseServiceCallBack<Object>(){});
			}
		}catch(Exception e){
		LogUtils.e("异常", e);
	}
		
	}
	
	@OnClick(R.id.circle_detail_comment_btn)
	public void onClickCommentBtn(View v){
		replyToSomeBody(null);
	}
	
	/**
	 * 0 means a top-level comment; any other value is the comment id being answered, set by
	 * replyToSomeBody.
	 */
	private long reply_id = 0;
	@OnClick(R.id.circle_detail_send_comment)
	public void onClickSendComment(View v){
		try{
			// Trimmed so input made only of spaces counts as empty and is not sent.
			String commentContent = input_comment.getText().toString().trim();
			if(TextUtils.isEmpty(commentContent)){
				DialogManager.showToast(this, "评论内容不能为空");
			}else{
				new CircleService().addCircleComment(circleId, reply_id, commentContent, BadmintonApp.getUrl(R.string.add_circle_comment), new BaseServiceCallBack<Circle>(){

					@Override
					public void onSuccess(Circle t) {
						DialogManager.closeProgressDialog();
						// The server answers with the updated post, which replaces the local one
						// so the new comment and count appear.
						circle = t;
						refreshView();
						input_comment.setText("");
						AndroidUtil.hideSoftInput(CircleDetailActivity.this, input_comment);
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is closed by each of the success,
						// failure and cancel callbacks.
						DialogManager.showProgressDialog(CircleDetailActivity.this, 0, getString(R.string.app_wait), true, false, true);
					}

					@Override
					public void onFailed(int type, String showMessage,
							String detailMessage) {
						DialogManager.closeProgressDialog();
						// A timed-out session sends the user to log in again; a missing post means
						// it no longer exists, so the screen is closed; other errors show the
						// server's message.
						switch(type){
						case ERROR_TYPE_SESSION_TIMEOUT :
							ActivityUtil.reLogin(CircleDetailActivity.this);
							break;
						case ERROR_TYPE_NODATA :
							DialogManager.showToast(CircleDetailActivity.this, "不存在");
							CircleDetailActivity.this.finish();
							break;
						default :
							DialogManager.showToast(CircleDetailActivity.this, showMessage);
							break;
						}
					}
					
					@Override
					public void onCancel() {
						DialogManager.closeProgressDialog();
					}
				});
			}
		}catch(Exception e){
			LogUtils.e("异常", e);
		}
	}
	/**
	 * Inner class so each row can reach replyToSomeBody and the activity's resources.
	 */
	class CircleDetailCommentAdapter extends CommonAdapter<Comment>{

		public CircleDetailCommentAdapter(Context ctx, List<Comment> data,
				int layoutId) {
			super(ctx, data, layoutId);
		}

		@Override
		public View convert(ViewHolder viewHolder, final Comment t, int position) {
			// A null comment leaves the recycled row as it was.
			if(t == null){
				return viewHolder.convertView;
			}
			
			// Each view is null-checked, so an item layout lacking any of these ids still renders
			// the rest.
			if(viewHolder.get(R.id.circle_detail_lv_item_ll) != null){
				viewHolder.get(R.id.circle_detail_lv_item_ll).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						replyToSomeBody(t);
					}
				});
			}
			
			if(viewHolder.get(R.id.circle_detail_lv_item_iv) != null){
				BadmintonApp.displayImage((ImageView)viewHolder.get(R.id.circle_detail_lv_item_iv), t.getComment_img_url(), R.drawable.app_default_team);
			}
			
			if(viewHolder.get(R.id.circle_detail_lv_item_name) != null){
				((TextView)viewHolder.get(R.id.circle_detail_lv_item_name)).setText(t.getComment_name());
			}
			
			if(viewHolder.get(R.id.circle_detail_lv_item_content) != null){
				// A reply id of 0 marks a plain comment; otherwise the text is prefixed with the
				// replied-to name and only that prefix is colored.
				if(t.getReply_id() == 0)
					((TextView)viewHolder.get(R.id.circle_detail_lv_item_content)).setText(t.getComment_content());
				else{
					String head = "回复  "+t.getReply_name()+":";
					String body = t.getComment_content();
					String content = head+body;
					SpannableString s = new SpannableString(content);
					// The span covers the prefix only: for reply name "Li" the prefix is 2
					// characters, 2 spaces, the name and a colon, so characters 0 to 7 are
					// colored.
					s.setSpan(new ForegroundColorSpan(CircleDetailActivity.this.getApplication().getResources().getColor(R.color.b_color_style_blue )), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView)viewHolder.get(R.id.circle_detail_lv_item_content)).setText(s);
				}
			}
			
			if(viewHolder.get(R.id.circle_detail_lv_item_time) != null){
				((TextView)viewHolder.get(R.id.circle_detail_lv_item_time)).setText(DateUtil.formatDate(new Date(t.getComment_time()), "MM-dd HH:mm"));
			}
			
			return viewHolder.convertView;
		}
		
	}
	
	/**
	 * A null comment clears the reply target and restores the default hint; a comment stores its
	 * id and names its author in the hint. Either way the input is emptied and the keyboard shown.
	 */
	private void replyToSomeBody(Comment t) {
		try{
			if(t == null){
				reply_id = 0;
				input_comment.setHint(R.string.circle_detail_comment_hint);
			}else{
				reply_id = t.getComment_id();
				input_comment.setHint("回复："+t.getComment_name());
			}
			input_comment.setText("");
			AndroidUtil.showSoftInput(this, input_comment);
		}catch(Exception e){
			LogUtils.e("异常", e);
		}
		
	}
}
