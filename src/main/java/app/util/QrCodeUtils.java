/*
 * Turns text into a QR code bitmap. ZXing encodes the text as UTF-8 into a BitMatrix of the
 * requested size, each module becomes a black or white ARGB pixel, and an optional logo is painted
 * over the centre afterwards.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * A black on white QR code of content, with logo (if any) drawn small in its centre; null when
     * the content can't be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone instead of ZXing's wider default leaves more of the bitmap for
        // the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The writer scales the modules to fill the requested size, so matrix cells map one to
            // one onto the pixels.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // pixels is row-major: row y starts at index y * width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo square's side is 2 * half, about a fifth of the shorter side. For 500 x
            // 400, half is 40 and the logo fills (210,160) to (290,240).
            int half = Math.min(width, height) / 10;
            Rect dst = new Rect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half);
            // A null source rectangle scales the whole logo into dst.
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
