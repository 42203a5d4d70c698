package com.lanrezo.ppcontrol.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Writes bitmap as a JPEG named after the current time into external storage under dirName,
     * with every '.' of the path turned into a separator, the same rule the album and history
     * pages use to list screenshots: "com.lanrezo.ppcontrol/12345" gives
     * <root>/com/lanrezo/ppcontrol/12345. The file is then added to the MediaStore image table.
     * With recycle the bitmap is recycled afterwards. Returns false when writing fails.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String dirName, boolean recycle) {
        String path = (Environment.getExternalStorageDirectory().toString() + File.separator + dirName).replace(".", File.separator);
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        long time = System.currentTimeMillis();
        File file = new File(dir, time + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time / 1000);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        return true;
    }

    /**
     * The file path stored for uri in the media table, or null when the query finds no row.
     */
    public static String getFilePathByContentResolver(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
