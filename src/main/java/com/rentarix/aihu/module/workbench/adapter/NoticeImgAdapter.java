/*
 * Loads each image string into its row's image view through the shared message-image displayer.
 */
package com.rentarix.aihu.module.workbench.adapter;

import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.module.base.AdapterBase;

public class NoticeImgAdapter extends AdapterBase<String, NoticeImgsHolder> {

    @Override
    protected void process(int whichOne, String item, NoticeImgsHolder holder) {
        MsgImgDisplayer.getInstance().get(item, holder.mIv);
    }
}
