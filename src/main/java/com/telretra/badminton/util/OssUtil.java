/*
 * Builds OSS object keys from the signed-in user's id and the current millisecond time. USER_ keys
 * are for avatars, and SHARE_ keys, which add an image index, are for badminton-circle posts.
 */
package com.telretra.badminton.util;

import com.telretra.badminton.AppHolder;
import com.lidroid.xutils.util.LogUtils;

public class OssUtil {

    public static String getHeadKey() {
        String path = "";
        StringBuffer sb = new StringBuffer();
        // If the user lookup throws, the error is only logged and the key is still built without
        // the id, so the key then carries only the prefix and the time.
        try {
            sb.append("USER_");
            sb.append(AppHolder.getUserInfo().getId());
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
        try {
            sb.append("_");
            sb.append(System.currentTimeMillis());
            path = sb.toString();
            LogUtils.d("生成oss头像的key:" + path);
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
        return path;
    }

    public static String getCircleKey(int index) {
        String path = "";
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("SHARE_");
            sb.append(AppHolder.getUserInfo().getId());
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
        try {
            sb.append("_");
            sb.append(System.currentTimeMillis());
            sb.append("_");
            // The index separates keys made in the same millisecond. For example, user 42 at time
            // 1000 with index 3 gives SHARE_42_1000_3.
            sb.append(index);
            path = sb.toString();
            LogUtils.d("生成羽球圈的oss的key：" + path);
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
        return path;
    }
}
