/*
 * Adds a profile update after UploadImgAct's upload. When the savePhoto answer carries a non-empty
 * code, the answer is kept and the user record is updated with that code as the photo. The base
 * class sees the upload only after that update reports TRUE.
 */
package com.rentarix.aihu.module.self;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 头像上传页面: 拍照或相册选取一张图片上传, 设为用户头像(photoFsCode)后广播 UploadImgAct.img.code.updated
 */
public class UploadHeadImgAct extends UploadImgAct {

    /** The savePhoto answer, handed on to UploadImgAct once the server has its code as the photo. */
    private SLDResponse mUploaded;

    @Override
    public void onUpdateUI(SLDResponse resp) {
        if (resp != null && resp.isMethodKey("icallapi/tfs/3.0.0/savePhoto")
                && !TextUtils.isEmpty(resp.obtainData(String.class))) {
            mUploaded = resp;
            PersonInfoRequest.updateUserName(AccountSQLManager.getInstance().getUserIdentity(), null, null, null, null,
                    resp.obtainData(String.class), null, null, null, null, null, null, null, null, null, null, null, null,
                    getCallback());
            return;
        }
        if (resp != null && resp.isMethodKey("icallapi/user/3.5.0/updateUserInfo")) {
            // A failed update, or any data other than Boolean.TRUE, hands null to the base class
            // instead of the saved upload answer.
            resp = Boolean.TRUE.equals(resp.getData()) ? mUploaded : null;
        }
        super.onUpdateUI(resp);
    }
}
