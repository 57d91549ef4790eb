/*
 * Lets the user pick an image, reads a barcode or QR code from it with ZXing, and returns the
 * code's text and a small copy of the image to the caller. The picture button starts the system
 * picker. Its reply reaches onActivityResult, which passes the URI to decodePicture. That method
 * loads the bitmap, calls decode and, on success, thumbnail, then finishes with RESULT_OK. The
 * back button finishes with RESULT_CANCELED, and a picture without a readable code only shows a
 * toast and leaves the screen open.
 */
package com.rentarix.zxingbar_lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码/条形码。识别图片中的码（相册选取），结果以RESULT_OK返回：
 * extra "result" 为码的内容，"bitmap" 为识别的图片（缩略图）。
 */
public class ScanCaptureUI extends Activity {

	private static final int REQUEST_PICK_IMAGE = 1;
	/** 返回的缩略图最长边 */
	private static final int THUMB_SIZE = 320;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_capture);
		findViewById(R.id.scan_from_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			}
		});
		findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request's successful reply that carries a URI is handled; a cancelled pick
		// does nothing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decodePicture(data.getData());
		}
	}

	private void decodePicture(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			Toast.makeText(this, R.string.scan_no_code_found, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("result", text);
		result.putExtra("bitmap", thumbnail(bitmap));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * @return 码的内容，图片中没有可识别的码时为null
	 */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, copied row by row with a stride equal to the width.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new HashMap<>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(binary, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private static Bitmap thumbnail(Bitmap bitmap) {
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max <= THUMB_SIZE) {
			return bitmap;
		}
		// Keeps the aspect ratio with integer division: a 1280x960 picture gives 320x240.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * THUMB_SIZE / max,
				bitmap.getHeight() * THUMB_SIZE / max, true);
	}
}
