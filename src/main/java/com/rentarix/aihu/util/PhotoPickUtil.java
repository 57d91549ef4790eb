/*
 * Opens the Matisse image picker from an activity, using the app's theme and Glide for thumbnails.
 * The chosen images come back to that activity's onActivityResult under the given requestCode,
 * where getUris reads the URIs out of the result intent.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rentarix.aihu.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

/**
 * Description:相册选照片工具类
 */
public class PhotoPickUtil {
    /**
     * 获取相册照片
     * @param activity  页面
     * @param requestCode  从相册拿到照片暂存标识
     */
    public static void selectPick(Activity activity, int requestCode) {
        // Defaults to a single image.
        selectPick(activity, requestCode, 1);
    }

    /**
     * 获取相册照片
     * @param activity  页面
     * @param requestCode  从相册拿到照片暂存标识
     * @param maxSelectable 最多可选照片数
     */
    public static void selectPick(Activity activity, int requestCode, int maxSelectable) {
        // Offers only image MIME types and returns the result through startActivityForResult with
        // the given request code.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(maxSelectable)
                .imageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    /**
     * 获取选择照片的uris
     * @param data
     */
    public static List<Uri> getUris(Intent data) {
        return Matisse.obtainResult(data);
    }
}
