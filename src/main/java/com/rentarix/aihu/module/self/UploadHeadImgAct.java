package com.rentarix.aihu.module.self;

/**
 * 头像上传页面: 拍照或相册选取一张图片上传, 上传后广播 UploadImgAct.img.code.updated
 */
public class UploadHeadImgAct extends UploadImgAct {
}
