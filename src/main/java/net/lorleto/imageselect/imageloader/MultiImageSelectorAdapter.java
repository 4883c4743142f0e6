/*
 * Grid adapter over file names in one directory. It builds each full path as mDirPath + "/" + name
 * and keeps the selected paths in a public list that the activity reads. Each bind sets a
 * placeholder, loads the image, attaches a click toggle and then reapplies the selected look from
 * the list, so the shown state always follows mSelectedImage.
 */
package net.lorleto.imageselect.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.imageselect.R;
import net.lorleto.imageselect.utils.CommonAdapter;
import net.lorleto.imageselect.utils.ViewHolder;

public class MultiImageSelectorAdapter extends CommonAdapter<String> {
    /**
     * Stores full paths, e.g. "/sdcard/DCIM/a.jpg", so entries stay unique across folders.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();
    private String mDirPath;

    public MultiImageSelectorAdapter(Context context, List<String> mDatas,
                                     int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;

    }

    /**
     * Changing the directory discards every current selection before the grid redraws.
     */
    public void refresh(String dirPath) {
        this.mDirPath = dirPath;
        this.mSelectedImage.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, final String item) {

        // Both images are reset first; the final block sets the selected state from
        // mSelectedImage.
        helper.setImageResource(R.id.id_item_multi_iv, R.drawable.pictures_no);
        helper.setImageResource(R.id.id_item_multi_ib, R.drawable.picture_unselected);
        helper.setImageByUrl(R.id.id_item_multi_iv, mDirPath + "/" + item);


        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_multi_iv);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_multi_ib);

        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click toggles membership: a selected path is removed and un-dimmed, an
                // unselected one is added and dimmed.
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                } else {

                    mSelectedImage.add(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    // The filter value is ARGB with alpha 0x77, a translucent black overlay that
                    // marks the image as chosen.
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }

            }
        });

        // The state is applied on every bind so a row shows whether its own path is selected,
        // whatever it showed before.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mSelect.setImageResource(R.drawable.picture_unselected);
            mImageView.setColorFilter(null);
        }
    }
}
