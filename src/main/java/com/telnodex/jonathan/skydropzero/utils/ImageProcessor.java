package com.telnodex.jonathan.skydropzero.utils;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class ImageProcessor {

    private View viewImage;

    public ImageProcessor(View view){
        viewImage = view;
    }

    /**
     * Returns the current drawing cache without building it first, so the result may be null.
     */
    public Bitmap getBitmap(){
        return viewImage.getDrawingCache();
    }

    /**
     * Rebuilds the cache and encodes it as JPEG at quality 100 on every call. The bitmap is null
     * when the cache cannot be built, and then the stream stays empty.
     */
    public ByteArrayOutputStream getByteArrayOutputStream(){
        viewImage.buildDrawingCache();
        Bitmap bm =  viewImage.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bm != null)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos;
    }

    public byte[] getImageAsBytes(){
        return getByteArrayOutputStream().toByteArray();
    }

    /**
     * Base64.DEFAULT inserts line breaks into the output.
     */
    public String getImageAsString(){
        return Base64.encodeToString(getByteArrayOutputStream().toByteArray(), Base64.DEFAULT);
    }
}
