// Stand-in for Baidu OCR (plain stand-in): an OCR failure.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
	public OCRError(String message) {
		super(message);
	}
}
