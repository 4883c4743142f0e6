/*
 * Uploads a byte array or a batch of local files to the app's OSS bucket and reports the outcome
 * through a ServiceCallBack. uploadFile sends one byte array under a key the caller chooses and
 * passes upload progress on to the caller. uploadFiles calls onStart once, then startUpload reads
 * each file with pathToBytes and uploads it. Each next upload starts from the previous upload's
 * success callback, so files go up one at a time in list order.
 */
package com.telretra.badminton.service;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.entity.operation.FileOperation;
import com.telretra.badminton.util.OssUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class FileService extends BaseService {
    public static void uploadFile(String ossKey, byte[] datas, final ServiceCallBack<Object> callback) {
        // The storage client and bucket come from BadmintonApp, and the caller's key names the
        // object in that bucket.
        OSSData ossData = BadmintonApp.getOssService().getOssData(BadmintonApp.getBucket(), ossKey);
        ossData.setData(datas, "raw"); // 设置要上传的byte[]、contentType
        // onStart is called before the background upload begins, so the caller sees it ahead of
        // any progress or result.
        callback.onStart();
        ossData.uploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                // Success passes null to the caller, not the object key the SDK reports.
                callback.onSuccess(null);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                callback.onLoading(byteCount, totalSize);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                LogUtils.e("向oss上传数据异常", ossException);
                // The caller gets status code 0 and a fixed message; the OSS exception itself is
                // only logged.
                callback.onFailed(0, "上传失败", "");
            }
        });
    }

    public static void uploadFiles(final List<FileOperation> list, final ServiceCallBack<Object> callback) {
        callback.onStart();
        startUpload(list, 0, callback);
    }

    private static void startUpload(final List<FileOperation> list, final int position, final ServiceCallBack<Object> callback) {
        try {
            if (position < list.size()) {
                FileOperation fo = list.get(position);
                // Any key already set on the FileOperation is replaced by one built from its list
                // index, and the new key stays on that object.
                fo.setKey(OssUtil.getCircleKey(position));
                OSSData ossData = BadmintonApp.getOssService().getOssData(BadmintonApp.getBucket(), fo.getKey());
                ossData.setData(pathToBytes(fo.getPath()), "raw"); // 设置要上传的byte[]、contentType
                ossData.uploadInBackground(new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        // Recursing only from the success callback keeps the uploads sequential:
                        // item position+1 starts only after item position has been stored.
                        startUpload(list, position + 1, callback);
                    }

                    // Progress for each file is dropped here, so a batch caller never gets
                    // onLoading calls.
                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }

                    @Override
                    public void onFailure(String objectKey, OSSException ossException) {
                        LogUtils.e("向oss上传数据异常", ossException);
                        // A failure ends the chain, so later items are never uploaded and
                        // onSuccess is never called.
                        callback.onFailed(0, "上传失败", "");
                    }
                });
            } else {
                // Reached once every index has succeeded. For an empty list it is reached at once,
                // so onStart is followed directly by onSuccess with an empty string.
                callback.onSuccess("");
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
            // Exceptions thrown here, such as a file that cannot be read, fail the whole batch at
            // the current position.
            callback.onFailed(0, "上传失败", "");
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. A read error is logged and thrown on,
     * so startUpload reports the batch as failed.
     */
    private static byte[] pathToBytes(String path) throws Exception {
        byte[] data = new byte[0];
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
                baos.flush();
            }
            data = baos.toByteArray();
        } catch (Exception e) {
            LogUtils.e("异常", e);
            throw e;
        } finally {
            try {
                // If the stream could not be opened, fis is still null; the exception this raises
                // is caught below, so the original read error is the one that propagates.
                fis.close();
            } catch (Exception e) {
                LogUtils.e("异常", e);
            }
        }
        return data;
    }
}
