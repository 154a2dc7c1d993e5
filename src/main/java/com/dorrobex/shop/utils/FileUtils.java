/*
 * Finds storage paths and does small file checks. getOutputPicUri builds a jpg location under a
 * BabyImage folder and creates the folder first.
 */
package com.dorrobex.shop.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** 拍照/裁剪图片的保存位置: <存储根目录>/BabyImage/<name>.jpg */
    public static Uri getOutputPicUri(String name) {
        // When external storage is not mounted it uses the data directory; for example, name
        // "avatar" gives <root>/BabyImage/avatar.jpg.
        String dir = (hasSDCard() ? getSDPath() : Environment.getDataDirectory().getPath()) + "/BabyImage";
        // The folder must exist before the Uri is given to a camera or crop activity that writes
        // to it.
        makeDirs(dir);
        return Uri.fromFile(new File(dir, name + ".jpg"));
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 目录不存在时创建 */
    public static void makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean isExistPath(String path) {
        return new File(path).exists();
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static File[] getFileList(String path) {
        // File.listFiles returns null when the path is not a readable directory, so callers must
        // check for null.
        return new File(path).listFiles();
    }
}
