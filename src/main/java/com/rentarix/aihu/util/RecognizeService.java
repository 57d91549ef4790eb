/*
 * Sends one image file to the OCR SDK's high-accuracy recognition and reports the outcome through
 * a ServiceListener. recAccurateBasic builds the request parameters from the file path and passes
 * the raw JSON response to listener.onResult. A failure reaches listener.onError as the OCRError's
 * message.
 */
package com.rentarix.aihu.util;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class RecognizeService {

    /**
     * 通用文字识别（高精度版）
     * @param filePath
     */
    public static void recAccurateBasic(Context context,String filePath,final ServiceListener listener) {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(filePath));

        // The listener is used inside the SDK callbacks, so a null listener fails only when the
        // result or error arrives, not at this call.
        OCR.getInstance(context).recognizeAccurateBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple wordSimple : result.getWordList()) {
                    sb.append(wordSimple.getWords());
                    sb.append("\n");
                }
                // Callers get the whole JSON response and must read words and vertex positions
                // from it themselves.
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onError(error.getMessage());
            }
        });
    }

    /**
     * Implemented by callers; it receives either the JSON text of a successful recognition or the
     * message of an OCRError.
     */
    public interface ServiceListener{
        void onResult(String json);

        void onError(String msg);
    }
}
