/*
 * Grid adapter that shows each string item as an image loaded from the path formed by joining the
 * adapter's current folder path and that item.
 */
package net.lorleto.imageselect.imageloader;

import android.content.Context;

import java.util.List;

import net.lorleto.imageselect.R;
import net.lorleto.imageselect.utils.CommonAdapter;
import net.lorleto.imageselect.utils.ViewHolder;

public class SingleImageSelectorAdapter extends CommonAdapter<String>{

	private String mDirPath;

	/**
	 * 更新图片列表
	 * @param dirPath 图片目录
	 */
	public void refresh(String dirPath){
		// Only the folder path is replaced here; the list the adapter was built with is not passed
		// again.
		this.mDirPath = dirPath;
		this.notifyDataSetChanged();
	}
	public SingleImageSelectorAdapter(Context context, List<String> mDatas, int itemLayoutId,String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(ViewHolder helper, String item) {
		// Each cell shows the placeholder before the image is requested from dir/item.
		helper.setImageResource(R.id.id_item_single_iv, R.drawable.pictures_no);
		
		helper.setImageByUrl(R.id.id_item_single_iv, mDirPath +"/"+item);
	}


}
