/*
 * Encodes text as a QR code with ZXing and renders it as a bitmap, optionally laid over a
 * background and with a picture in the middle. The bit matrix is painted pixel by pixel into one
 * bitmap, which is returned as it is when there are no extra images. Otherwise a second bitmap is
 * composed with the background first, the code over it and the centre picture last.
 */
package com.rentarix.zxingbar_lib.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class GenerateQrCode {

    private static final int QR_SIZE = 480;

    /**
     * @param content    二维码内容
     * @param center     画在中间的图片，可为null
     * @param background 背景图片，可为null；有背景时二维码的浅色块透出背景
     * @return 二维码图片，内容为空或生成失败时为null
     */
    public static Bitmap generateImage(String content, Bitmap center, Bitmap background) {
        // Null or empty text returns null before any encoding is attempted.
        if (content == null || content.length() == 0) {
            return null;
        }
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // 中间有图片时用最高纠错级别，遮住的部分仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // With a background, light modules are transparent so the background shows through;
        // without one they are white.
        int light = background == null ? Color.WHITE : Color.TRANSPARENT;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lives at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : light;
            }
        }
        Bitmap qr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, width, 0, 0, width, height);
        if (background == null && center == null) {
            return qr;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null) {
            // A null source rectangle stretches the whole background to the code's size, ignoring
            // its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
        canvas.drawBitmap(qr, 0, 0, null);
        if (center != null) {
            // The centre picture takes a fifth of the width: for a 480-wide matrix, side is 96 and
            // left and top are 192, so it spans 192 to 288.
            int side = width / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            canvas.drawBitmap(center, null, new Rect(left, top, left + side, top + side), null);
        }
        return result;
    }
}
