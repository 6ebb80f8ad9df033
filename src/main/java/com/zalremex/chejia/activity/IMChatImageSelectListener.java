/*
 * Turns a picked image into an outgoing chat image message by reading only the file's pixel size,
 * then hands the encoded original path and the selected path to the activity.
 */
package com.zalremex.chejia.activity;

import android.graphics.BitmapFactory;

import com.zalremex.chejia.util.ImagePicker;

/**
 * Image selection callback for sending images in chat.
 * The image is sent as "file://path|width|height".
 */
class IMChatImageSelectListener implements ImagePicker.OnImageSelectedListener {
    final IMChatActivity activity;

    IMChatImageSelectListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(String originalPath, String selectedPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, only outWidth and outHeight are filled in; no bitmap is
        // allocated, and the returned value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalPath, options);
        activity.sendImageMessage("file://" + originalPath + "|" + options.outWidth + "|" + options.outHeight, selectedPath);
    }
}
