/*
 * Image picker that scans external storage for image folders, shows one folder's images in a grid
 * with tap-to-select, and returns the chosen full paths under RESULT. RetrieveService fills
 * mImageFloders, which the folder popup shares. When it finishes, the initial folder is chosen (a
 * "/camera" folder if present) and the grid is refreshed. Picking another folder in the popup
 * replaces the grid contents and clears the selection. The popup and its dimmed background are
 * controlled by the bottom bar and the popup's dismiss listener.
 */
package net.lorleto.imageselect.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lorleto.imageselect.R;
import net.lorleto.imageselect.bean.ImageFloder;
import net.lorleto.imageselect.utils.FileUtils;
import net.lorleto.imageselect.utils.RetrieveService;

@SuppressLint("InflateParams")
public class MultiImageSelectorActivity extends Activity implements
        ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * This list is handed to the adapter, which shares it, so refreshView changes it in place
     * rather than replacing it.
     */
    private List<String> mCurrentFiles = new ArrayList<String>();
    private GridView mGirdView;
    /**
     * Shared with the folder popup and filled by RetrieveService; the popup's refresh() redraws
     * from it.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private TextView mChooseDir;
    private TextView mImageCount;
    private ProgressDialog mProgressDialog;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private MultiImageSelectorAdapter mAdapter;
    private ImageFloder mCurrentDir;
    private RelativeLayout mBottomLy;

    public static final String RESULT = "Result";
    public static final int REQUEST_CODE = 2015083101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select);
        // initView must run before getImages, because the retrieve callback uses
        // mListImageDirPopupWindow and mAdapter. Any exception in setup is only logged.
        try {
            initView();
            getImages();// 加载图片
            initEvent();
            initTitleLayout();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * 扫描手机中所有图片
     */
    private void getImages() {
        // Without mounted storage no scan or dialog happens; mCurrentDir stays null and the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        new RetrieveService().retrieve(MultiImageSelectorActivity.this,this.mImageFloders,new  RetrieveService. RetrieveCallback(){

            @Override
            public void onFinished(int totalSize) {
                // Order matters: the popup list is redrawn from the filled folders, then a current
                // folder is chosen, and only then is the grid built from it.
                mProgressDialog.dismiss();

                // 刷新列表
                mListImageDirPopupWindow.refresh();

                // 选出初始展示的文件夹
                getInitCurrentDir();
                refreshView();

            }
        });


    }

    /**
     * 初始化View
     */
    public void initView() {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);

        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        // The popup is 70% of the screen height, e.g. 1344 px on a 1920 px tall display.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.7),
                mImageFloders, LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dir_list, null));

        // This undoes the 0.3 alpha dimming set when the popup opens in initEvent.
        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);

        // On the onCreate path mCurrentDir is still null here, so the adapter starts with an empty
        // directory path; refreshView sets the real one later.
        if (mCurrentDir == null) {
            mAdapter = new MultiImageSelectorAdapter(
                    getApplicationContext(), mCurrentFiles,
                    R.layout.grid_item_multi, "");
        } else {
            mAdapter = new MultiImageSelectorAdapter(
                    getApplicationContext(), mCurrentFiles,
                    R.layout.grid_item_multi, mCurrentDir.getDir());
        }

        mGirdView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void initTitleLayout() {
        ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);

        // 添加点击返回事件
        LinearLayout titleLeftLayout = (LinearLayout) titleLeftIV1.getParent();
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置标题栏左侧文字
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleLeftTitle);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.app_name);

        TextView titleRightTV = (TextView) findViewById(R.id.titleRightText);
        titleRightTV.setVisibility(View.VISIBLE);
        titleRightTV.setText(R.string.str_ok);

        titleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's own list is read directly; it holds full paths built as dir + "/"
                // + file name.
                ArrayList<String> selected = mAdapter.mSelectedImage;
                if (selected.size() == 0) {
                    Toast.makeText(MultiImageSelectorActivity.this,
                            R.string.not_select_any_image, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Intent data = new Intent();
                // An ArrayList of String is Serializable, so it can be sent as an extra.
                data.putExtra(RESULT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 刷新当前文件夹的图片列表
     */
    private void refreshView() {
        try {
            // mCurrentDir is null when no folder was found, or when storage was missing and the
            // scan never ran.
            if (mCurrentDir == null) {
                Toast.makeText(getApplicationContext(), "一张图片都没有", Toast.LENGTH_SHORT).show();
                return;
            }

            File currentDir = new File(mCurrentDir.getDir());
            // A null array leaves the list empty; it is still cleared so the previous folder's
            // files are not shown.
            String[] currentFiles = FileUtils.getImageChildrenFilds(currentDir);
            mCurrentFiles.clear();
            if (currentFiles != null) {
                Collections.addAll(mCurrentFiles, currentFiles);
            }
            // refresh also clears the selection, so switching folders drops any images picked in
            // the previous one.
            mAdapter.refresh(mCurrentDir.getDir());
            this.mChooseDir.setText(mCurrentDir.getName());
            // The count shown comes from a separate query, not from the size of mCurrentFiles.
            int currentFileCount = FileUtils.getImageChildrenCount(currentDir);
            this.mImageCount.setText(currentFileCount + "张");
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    private void getInitCurrentDir() {
        try {
            // The first folder whose name equals "/camera", ignoring case, wins; otherwise the
            // first folder is used, and an empty list leaves mCurrentDir null.
            for (ImageFloder imageFloder : this.mImageFloders) {

                if (imageFloder.getName().equalsIgnoreCase("/camera")) {
                    this.mCurrentDir = imageFloder;
                    break;
                }
            }
            if (this.mCurrentDir == null && this.mImageFloders.size() > 0) {
                this.mCurrentDir = this.mImageFloders.get(0);
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * 当ListImageDirPopupWindow某个dir被选择时
     */
    @Override
    public void selected(ImageFloder floder) {
        // Popup callback: the grid switches to the chosen folder, which resets the selection
        // through refreshView, and then the popup closes.
        this.mCurrentDir = floder;
        // 刷新当前文件夹下的文件
        this.refreshView();
        // 关闭文件夹选择界面
        this.mListImageDirPopupWindow.dismiss();
    }

}
