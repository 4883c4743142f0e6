/*
 * Supplies image loading for the imported multi-image viewer. Each call loads a URI into an
 * ImageView through the app's loader, with a default placeholder. When the bitmap arrives, the
 * zoom attacher is refreshed; if loading fails, a toast is shown.
 */
package com.telretra.badminton.lib.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import net.lorleto.imageselect.imageloader.BaseMultiImageShowActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MultiImageShowActivity extends BaseMultiImageShowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void displayImage(ImageView iv, String uri, final PhotoViewAttacher attacher) {
        BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                // super puts the bitmap into the view first. update() then makes PhotoView
                // recompute its scale for the new drawable; without it, the zoom bounds stay
                // fitted to the placeholder.
                super.onLoadCompleted(imageView, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                attacher.update();
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                DialogManager.showToast(MultiImageShowActivity.this, "加载失败");
            }
        };

        BadmintonApp.displayImage(iv, uri, R.drawable.app_default_team, callBack);
    }
}
