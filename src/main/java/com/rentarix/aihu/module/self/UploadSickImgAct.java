package com.rentarix.aihu.module.self;

/**
 * 病历图片上传页面: 上传后以 UploadImgAct.img.code 返回结果
 */
public class UploadSickImgAct extends UploadImgAct {
}
