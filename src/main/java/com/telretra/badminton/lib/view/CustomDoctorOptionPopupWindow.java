/*
 * Popup window that lists strings in the ListView with id lv inside the given content view, one
 * custom_popup_window_item row per string. Tapping a row dismisses the popup first and then
 * reports the row position to the registered QTOnItemSelected listener, if there is one. The
 * constructor copies the given strings into its own list, so later changes to the caller's list
 * are not shown.
 */
package com.telretra.badminton.lib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telretra.badminton.R;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class CustomDoctorOptionPopupWindow extends  PopupWindow{
	
	public interface QTOnItemSelected{
		public void selected(int position);
	}
	
	private QTOnItemSelected mQTOnItemSelected;

	CommonAdapter<String> adapter;
	private ListView lv;
	protected List<String> list = new ArrayList<String>();
	protected View mContentView;
	
	protected Context context;
	
	public  CustomDoctorOptionPopupWindow(View contentView,
			int width, int height, boolean focusable,List<String> mDatas) { 
		super(contentView, width, height, focusable);
		mContentView = contentView;
		context = contentView.getContext();
		list.clear();
		list.addAll(mDatas);
		
		initViews();
		
		// The background drawable is set together with touchable and outside-touchable so that
		// touches outside the popup are handled by the window.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
	}
	
	public void initViews(){
		// The content view must contain a ListView with id lv; otherwise the setAdapter call below
		// fails.
		lv = (ListView) mContentView.findViewById(R.id.lv);
		
		adapter = new CommonAdapter<String>(context, list, R.layout.custom_popup_window_item) {

			@Override
			public View convert(ViewHolder viewHolder, String t, int position) {
				// Null entries return the row without setting any text.
				if(t==null)
					return viewHolder.convertView;
				if(viewHolder.get(R.id.tv)!=null)
					((TextView)viewHolder.get(R.id.tv)).setText(t);
				return viewHolder.convertView;
			}
			
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is closed before the listener runs, so the listener sees it already
				// dismissed.
				dismiss();
				if(mQTOnItemSelected!=null)
					mQTOnItemSelected.selected(position);
			}
		});
		
		adapter.notifyDataSetChanged();
	}
	
	public void setmQTOnItemSelected(QTOnItemSelected qTOnItemSelected){
		mQTOnItemSelected = qTOnItemSelected;
	}
}
