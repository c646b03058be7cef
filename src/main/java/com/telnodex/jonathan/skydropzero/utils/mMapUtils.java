package com.telnodex.jonathan.skydropzero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

/**
 * Labels map pins and row icons, e.g. "P1" or "D2" drawn on the pin image.
 */
public class mMapUtils {

    /**
     * Returns a copy of the drawable with text centered on it in bold white; the resource itself
     * is left unchanged. A null text draws nothing.
     */
    public static BitmapDrawable writeOnDrawable(Context context, int drawableId, String text) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bm.getHeight() / 3f);

        if (text != null) {
            Canvas canvas = new Canvas(bm);
            // The baseline is moved down by half the text height so the text sits in the middle.
            float y = bm.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, bm.getWidth() / 2f, y, paint);
        }

        return new BitmapDrawable(context.getResources(), bm);
    }
}
