/*
 * Shows the found image folders in a popup list and reports a tapped folder to the registered
 * listener. The popup and its adapter share the caller's list: the caller fills it, for example
 * through RetrieveService, then calls refresh to redraw. The click handler reads the same list by
 * position. Each row first gets the folder icon, and then the folder's first image, which is
 * decoded off the main thread.
 */
package net.lorleto.imageselect.imageloader;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.lorleto.imageselect.R;
import net.lorleto.imageselect.bean.ImageFloder;
import net.lorleto.imageselect.utils.CommonAdapter;
import net.lorleto.imageselect.utils.ViewHolder;

/**
 * Focusable popup listing the image folders. convertView is the inflated R.layout.dir_list,
 * whose ListView has the id id_list_dir. The list shown is datas itself; refresh() shows its
 * current contents.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private List<ImageFloder> mDatas;
	private CommonAdapter<ImageFloder> mAdapter;
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// The true argument makes the popup focusable, so it receives key events such as back.
		super(convertView, width, height, true);
		mDatas = datas;
		// A background is needed for a touch outside to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setOutsideTouchable(true);

		ListView listDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mAdapter = new CommonAdapter<ImageFloder>(convertView.getContext(), mDatas, R.layout.dir_list_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				// The placeholder is set first because rows are reused; without it, a recycled row
				// would show the previous folder's image until the new one is decoded.
				helper.setImageResource(R.id.id_dir_item_image, R.drawable.pic_dir);
				helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
				((TextView) helper.getView(R.id.id_dir_item_name)).setText(item.getName());
				((TextView) helper.getView(R.id.id_dir_item_count)).setText(item.getCount() + "张");
			}
		};
		listDir.setAdapter(mAdapter);
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// Reads the shared list by the tapped position, so the list must match what
					// the adapter last showed; without a listener, taps do nothing.
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		mImageDirSelected = imageDirSelected;
	}

	public void refresh() {
		// Only the adapter is notified, so the list must already hold the new folders.
		mAdapter.notifyDataSetChanged();
	}
}
