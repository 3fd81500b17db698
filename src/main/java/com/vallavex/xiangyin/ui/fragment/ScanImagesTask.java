/*
 * Scans the device's external MediaStore for JPEG and PNG images, sorted by date_modified. Each
 * image path is filed in SelectNativePictureFragment.picturesByFolder under a key built from its
 * date taken. After closing the cursor it sends an empty message with what 1, the value
 * SelectNativeHandler handles by building the folder list from that map.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ScanImagesTask implements Runnable {
    final SelectNativePictureFragment fragment;

    ScanImagesTask(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = this.fragment.getActivity().getContentResolver();
        Cursor cursor = resolver.query(imageUri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified");

        // Group image paths by the day they were taken
        while(cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            long dateTime = cursor.getLong(cursor.getColumnIndex("datetaken"));
            Date date = new Date(dateTime);
            String time = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
            String[] dateArr = time.split("-");
            // The key is a space, the year, a line break, then month/day, formatted in the default
            // time zone; e.g. parts yyyy, MM and dd give " yyyy\nMM/dd", so all images of one day
            // share one list.
            String key = " " + dateArr[0] + "\n" + dateArr[1] + "/" + dateArr[2];
            if (!this.fragment.picturesByFolder.containsKey(key)) {
                List<String> str = new ArrayList<String>();
                str.add(path);
                this.fragment.picturesByFolder.put(key, str);
            } else {
                ((List)this.fragment.picturesByFolder.get(key)).add(path);
            }
        }

        cursor.close();
        this.fragment.handler.sendEmptyMessage(1);
    }
}
