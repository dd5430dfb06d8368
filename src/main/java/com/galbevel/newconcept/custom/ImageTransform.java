/*
 * A Glide bitmap transformation that turns a loaded image into a new bitmap exactly the size of
 * the screen. cropBitmap picks a source window in the image and draws it onto a screen-sized
 * ARGB_8888 canvas. On screens shorter than 720 dp it copies a centred window without scaling; on
 * taller screens it crops the sides to the screen's aspect ratio and scales the rest.
 */
package com.galbevel.newconcept.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.galbevel.newconcept.util.ScreenUtils;

import java.security.MessageDigest;

public class ImageTransform extends BitmapTransformation {


    private Bitmap cropBitmap(Bitmap bitmap) {
        // 6 is FILTER_BITMAP_FLAG | DITHER_FLAG, which smooths the bitmap when it is drawn scaled.
        Paint paint = new Paint(6);
        int [] screenSize = ScreenUtils.getScreenSize();
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        Rect srcRect;
        RectF dstRect;
        Canvas canvas;
        Bitmap result;
        if (screenHeight < ScreenUtils.dpToPx(720.0F)) {
            // Short screen: take a screen-sized piece from the horizontal center
            srcRect = new Rect();
            // Centres the window horizontally. A 1200 px wide image on a 1080 px screen gives an
            // offset of 60, so the source runs from 60 to 1140. Images narrower than the screen
            // start at 0.
            int offset = (bitmap.getWidth() - screenWidth) / 2;
            if (offset < 0) {
                offset = 0;
            }

            srcRect.left = offset;
            srcRect.top = 0;
            srcRect.right = screenWidth + offset;
            srcRect.bottom = screenHeight;
            dstRect = new RectF();
            dstRect.left = 0.0F;
            dstRect.top = 0.0F;
            dstRect.right = (float)screenWidth;
            dstRect.bottom = (float)screenHeight;
            result = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
        } else {
            // Tall screen: crop the sides to the screen's aspect ratio and scale to fit
            int cropOffset = (int)((float)bitmap.getWidth() - (float)bitmap.getHeight() * (float)screenWidth / (float)screenHeight) / 2;
            // An image narrower than the screen's ratio gives a negative offset. Setting it to 0
            // keeps the full width and stretches it to fit.
            if (cropOffset < 0) {
                cropOffset = 0;
            }

            srcRect = new Rect();
            srcRect.left = cropOffset;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth() - cropOffset;
            srcRect.bottom = bitmap.getHeight();
            dstRect = new RectF();
            dstRect.left = 0.0F;
            dstRect.top = 0.0F;
            dstRect.right = (float)screenWidth;
            dstRect.bottom = (float)screenHeight;
            result = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the requested output sizes are not used, because the output size always
        // comes from the screen.
        return cropBitmap(toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
