/*
 * Uploads exam-related images. Each method wraps its image in an UploadImgUtil and calls
 * uploadFilePHP with four things: the same step name UPLOAD_EXAM_SNAP_SHOT, a
 * PersonalcenterParser, the caller's listener and the image name. The methods differ only in where
 * the image comes from: a Bitmap, or a content Uri read through a ContentResolver.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.dk.PersonalcenterParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.util.UploadImgUtil;

/**
 * 答题相关
 *
 */
public class ExamRequest  extends BaseRequest{
    
    /*
     *结果快照
     */
    public static void uploadSnapShotIamge(Bitmap bitmap,SLDUICallback listener, String imageName){
        // Built from an in-memory bitmap; the third uploadFilePHP argument is passed as null.
        final UploadImgUtil uploadImgUtil=new UploadImgUtil(bitmap);
        uploadImgUtil.uploadFilePHP(DKStepName.UPLOAD_EXAM_SNAP_SHOT, new PersonalcenterParser(), null, listener, imageName);
    }
    
    /*
     *申请免费体验图片
     */
    public static void uploadApplyForFreeExamIamge(Uri uri,ContentResolver resolver, SLDUICallback listener, String imageName){
        // This overload reads the image from the Uri through the resolver instead of taking a
        // ready bitmap.
        final UploadImgUtil uploadImgUtil=new UploadImgUtil(uri,resolver);
        uploadImgUtil.uploadFilePHP(DKStepName.UPLOAD_EXAM_SNAP_SHOT, new PersonalcenterParser(), null, listener, imageName);
    }

    /**
     * 申请免费体验--照相(直接传bitmap）
     * @param bitmap
     * @param listener
     * @param imageName
     */
    public static void uploadApplyForFreeExamIamgeTake(Bitmap bitmap,SLDUICallback listener, String imageName){
        final UploadImgUtil uploadImgUtil= new UploadImgUtil(bitmap);
        // The call is the same as uploadSnapShotIamge, including the step name, so both uploads go
        // to the same step.
        uploadImgUtil.uploadFilePHP(DKStepName.UPLOAD_EXAM_SNAP_SHOT, new PersonalcenterParser(), null, listener, imageName);
    }
}
