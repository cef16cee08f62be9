/*
 * Makes a blurred, smaller copy of a bitmap: it scales the image to 40% and runs a two-pass box
 * blur. Each pixel first becomes the mean of its neighbours along the row, then those row results
 * are averaged down each column.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for backgrounds: scales it down, then runs a box blur over its pixels.
 */
public class BlurBuilder {

    private static final float SCALE = 0.4f;
    private static final int RADIUS = 6;

    public Bitmap blur(Context context, Bitmap image) {
        // Rounded and at least 1, e.g. a 100x50 image gives 40x20 and a 2x2 image gives 1x1.
        int width = Math.max(1, Math.round(image.getWidth() * SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * SCALE));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels can write into it while the input
        // bitmap stays unchanged.
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] horizontal = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                horizontal[y * width + x] = average(pixels, y * width, 1, x, width);
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = average(horizontal, x, width, y, height);
            }
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Mean colour of the pixels within RADIUS of position along one line (start, step, length).
     */
    private static int average(int[] source, int start, int step, int position, int length) {
        int a = 0, r = 0, g = 0, b = 0, count = 0;
        // Near an edge the window is cut short, e.g. with RADIUS 6 position 0 averages 7 pixels (0
        // to 6) instead of 13.
        for (int i = Math.max(0, position - RADIUS); i <= Math.min(length - 1, position + RADIUS); i++) {
            int color = source[start + i * step];
            // The unsigned shift keeps alpha in 0 to 255; a signed shift would make an alpha of
            // 128 or more negative.
            a += color >>> 24;
            r += (color >> 16) & 0xff;
            g += (color >> 8) & 0xff;
            b += color & 0xff;
            count++;
        }
        return (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
    }
}
