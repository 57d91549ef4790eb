/*
 * Holds one in-hospital notice: topic, content, time and department. Images and files are each
 * held as a comma-separated list, with file names and sizes beside them. getImageSize and
 * getFileSize count entries by reading a list through its getter, which turns null into an empty
 * string. They split the result on commas and hand the pieces to getSize.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

public class NoticeInHos extends Role {
    /**
     * 通知内容
     */
    private String content;

    /**
     * 通知时间
     */
    private String createTime;

    /**
     * 通知文件
     */
    private String files;

    /**
     * 通知图片
     */
    private String images;

    /**
     * ID
     */
    private String noticeId;

    /**
     * 标题
     */
    private String topic;

    /**
     * 科室
     */
    private String depart;

    /**
     * 文件大小
     */
    private String fileSizes;

    public String getFileSizes() {
        return fileSizes;
    }

    public void setFileSizes(String fileSizes) {
        this.fileSizes = fileSizes;
    }

    public String getFileNames() {
        return fileNames;
    }

    public void setFileNames(String fileNames) {
        this.fileNames = fileNames;
    }

    /**
     * 文件名
     */
    private String fileNames;
    
   
    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Replaces a null or empty value with "" and stores it, so the field is no longer null after
     * the first call; getFiles follows the same rule.
     */
    public String getImages() {
        if(TextUtils.isEmpty(images)){
            images = "";
        }
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getFiles() {
        if(TextUtils.isEmpty(files)){
            files = "";
        }
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Counts comma-separated entries: "a.jpg,b.jpg" gives 2, "a.jpg" gives 1 and "" gives 0.
     */
    public int getImageSize(){
        String[] tempStrs = getImages().split(",");
        return getSize(tempStrs);
    }

    public int getFileSize(){
        String[] tempStrs = getFiles().split(",");
        return getSize(tempStrs);
    }

    /**
     * Splitting "" gives one empty element, which the length-1 branch reports as 0. String.split
     * drops trailing empty elements, so a string of only commas yields a zero-length array and
     * also 0, while "a," yields one element and counts as 1.
     */
    private int getSize(String[] tempStrs){
        if(tempStrs.length > 1){
            return tempStrs.length;
        }else if(tempStrs.length == 1){
            if(TextUtils.isEmpty(tempStrs[0])){
                return 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Sets every field except depart, which stays null until setDepart is called.
     */
    public NoticeInHos(String content, String createTime, String files,
                       String images, String noticeId, String topic,
                       String fileSizes, String fileNames) {
        super();
        this.content = content;
        this.createTime = createTime;
        this.files = files;
        this.images = images;
        this.noticeId = noticeId;
        this.topic = topic;
        this.fileSizes = fileSizes;
        this.fileNames = fileNames;
    }

    public NoticeInHos() {
        super();
    }
}
