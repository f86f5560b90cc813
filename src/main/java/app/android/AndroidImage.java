package app.android;

import android.graphics.Bitmap;

import app.graphics.Image;

/**
 * An image over an Android Bitmap.
 */
public class AndroidImage implements Image {
    private Bitmap bitmap;

    public AndroidImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * The bitmap scaled to width by height. A size of 0 or less follows from the other one by
     * the bitmap's aspect ratio; when both are, the bitmap is returned as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (width <= 0 && height <= 0) {
            return bitmap;
        }
        if (width <= 0) {
            // The float cast avoids integer truncation. Example: a 200 by 100 bitmap asked for
            // height 50 gets width 100; the minimum of 1 keeps very thin results drawable.
            width = Math.max(1, Math.round((float)height * bitmap.getWidth() / bitmap.getHeight()));
        } else if (height <= 0) {
            height = Math.max(1, Math.round((float)width * bitmap.getHeight() / bitmap.getWidth()));
        }
        // The same bitmap comes back when the size already matches, so the result must not be
        // treated as a copy.
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A transparent image of the size asked, standing where an image file is missing. A size of
     * 0 or less takes the other one, so the placeholder is square then.
     */
    public static AndroidImage placeholder(int width, int height) {
        if (width <= 0) {
            // Example: placeholder(0, 32) is 32 by 32; both sizes 0 or less give 1 by 1.
            width = height;
        }
        if (height <= 0) {
            height = width;
        }
        // A new ARGB_8888 bitmap starts fully transparent.
        return new AndroidImage(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
    }
}
