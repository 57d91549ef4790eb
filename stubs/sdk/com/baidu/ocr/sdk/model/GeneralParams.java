// Stand-in for Baidu OCR (plain stand-in): what to recognise and how.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralParams {
	/**
	 * Stored but never read here; the SDK sends them with its request.
	 */
	private boolean mDetectDirection;
	private boolean mVertexesLocation;
	private String mRecognizeGranularity;
	private File mImageFile;

	public void setDetectDirection(boolean detectDirection) {
		mDetectDirection = detectDirection;
	}

	public void setVertexesLocation(boolean vertexesLocation) {
		mVertexesLocation = vertexesLocation;
	}

	public void setRecognizeGranularity(String granularity) {
		mRecognizeGranularity = granularity;
	}

	public void setImageFile(File imageFile) {
		mImageFile = imageFile;
	}

	public File getImageFile() {
		return mImageFile;
	}
}
