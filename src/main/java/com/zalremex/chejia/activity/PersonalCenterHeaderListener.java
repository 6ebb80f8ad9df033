package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.util.ImagePicker;

/**
 * Image selection callback for the header image picker.
 * Launches CropHeaderActivity for the selected image with request code 120.
 */
class PersonalCenterHeaderListener implements ImagePicker.OnImageSelectedListener {
    final PersonalCenterActivity activity;

    PersonalCenterHeaderListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the cropped path is passed on, under key "p". originalPath is unused.
     */
    @Override
    public void onImageSelected(String originalPath, String croppedPath) {
        Intent intent = new Intent(activity.self, CropHeaderActivity.class);
        intent.putExtra("p", croppedPath);
        // The result arrives under request code 120.
        activity.startActivityForResult(intent, 120);
    }
}
