/*
 * Loads avatar images through Glide as circles with a 1dp white ring, using a square override
 * size. URLs that contain one specific host fragment are replaced by the bundled default head
 * drawable. Both overloads share GlideCircleTransform, which crops the centred square of the
 * source, paints it into a circle through a shader and then strokes the border on top.
 */
package com.vellatec.personalitysignin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;

import java.security.MessageDigest;

public class GlideUtils {
    public static void LoadCircleImage(Context mContext, String url, ImageView imageview, int size) {
        // 来自该主机的头像改用默认头像
        if (!TextUtils.isEmpty(url) && url.contains("sign.example")) {
            // The drawable overload applies the same circle transform and size, so a substituted
            // avatar looks like the others.
            LoadCircleImage(mContext, R.drawable.default_head_img, imageview, size);
        } else {
            // The border width, 1dp in pixels.
            int borderWidth = SizeUtils.dp2px(mContext, 1);
            Glide.with(mContext).load(url)
                    .transform(new GlideCircleTransform(borderWidth,mContext.getResources().getColor(R.color.white)))
                    .override(size, size)
                    .into(imageview);
        }
    }

    public static void LoadCircleImage(Context mContext, int drawable, ImageView imageview, int size) {

        int borderWidth = SizeUtils.dp2px(mContext, 1);
        // Same pipeline as the URL overload, without the host check.
        Glide.with(mContext).load(drawable)
                .transform(new GlideCircleTransform(borderWidth,mContext.getResources().getColor(R.color.white)))
                .override(size, size)
                .into(imageview);
    }


    /**
     * Takes the border width already in pixels plus a colour; the stroke paint is set up once in
     * the constructor and reused for every bitmap.
     */
    static class GlideCircleTransform extends BitmapTransformation {

        private Paint mBorderPaint;
        private float mBorderWidth;

        public GlideCircleTransform(int borderWidth,int borderColor) {
            super();
            // The width comes in pixels already.
            mBorderWidth = borderWidth;
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; the output size comes only from the source's
            // shorter side.
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The side is the shorter edge minus half the border width, then truncated; a 200x300
            // source with a 3px border gives 198.5, so 198, with x = 1 and y = 51.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            LogUtil.e("GlideUtils","GlideUtils------>x="+x+"y="+y+"size="+size);
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // A pooled bitmap of the exact size is reused when available; otherwise a new
            // ARGB_8888 bitmap is created, whose alpha keeps the corners outside the circle
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The clamped shader maps the cropped square one to one, and a circle of radius size/2
            // paints only the inscribed disc.
            BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if(mBorderPaint != null){
                // The border radius is pulled in by half the stroke width so the stroke's outer
                // edge lands on the bitmap edge; with size 198 and a 3px border, r is 99 and the
                // stroke is centred at 97.5.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }


        /**
         * Adds nothing to the disk cache key, so the key does not change with the border width or
         * colour.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }


    }

}
