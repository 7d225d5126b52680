package com.miterix.agecalculatorandhoroscope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

class ImagePicker {

    // an intent that any image picker on the device answers
    static Intent getPickImageIntent(Context context) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        return pickIntent;
    }

    // decodes the picked image, or returns null when nothing was picked or it can't be read
    static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
