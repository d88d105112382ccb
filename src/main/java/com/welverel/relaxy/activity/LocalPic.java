/*
 * Hands the choice of an image to the platform's pick action and passes the chosen content URI
 * back as a string, finishing whatever the answer.
 */
package com.welverel.relaxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welverel.relaxy.BaseActivity;

/**
 * Picks a picture through the system's picture picker and answers result 3 with its URI under
 * "GalleryPic". A cancel answers nothing.
 */
public class LocalPic extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity skips this, so a picker that is still open is not started a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent pic = new Intent();
            pic.putExtra("GalleryPic", data.getData().toString());
            setResult(3, pic);
        }
        // Reached for every result, so this screen never stays open after the picker closes.
        finish();
    }
}
