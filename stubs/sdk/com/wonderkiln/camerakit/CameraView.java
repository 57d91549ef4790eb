// Stand-in for CameraKit (camera view): plain stand-in with no camera device; a capture while started yields a JPEG of the blank preview.
package com.wonderkiln.camerakit;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
	private int mFacing;
	private int mFocus;
	private boolean mStarted;
	private CameraListener mListener;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Facing and focus are only stored and never read here, while CameraKit switches the camera
	 * and its focus mode with them.
	 */
	public void setFacing(int facing) {
		mFacing = facing;
	}

	public void setFocus(int focus) {
		mFocus = focus;
	}

	public void setCameraListener(CameraListener listener) {
		mListener = listener;
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public void captureImage() {
		if (!mStarted || mListener == null) {
			return;
		}
		Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLACK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		frame.recycle();
		final byte[] jpeg = out.toByteArray();
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onPictureTaken(jpeg);
			}
		});
	}
}
