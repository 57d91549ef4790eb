package com.rentarix.aihu.module.workbench.notice;

/**
 * Told about one attachment download of DownLoadFileHelper: its progress as a rate 0..1, then its name and size,
 * or its failure.
 */
public interface DownLoadLinstener {
    void onProgress(float progressRate);

    void setNameAndSize(String name, String size);

    void onFailure();
}
