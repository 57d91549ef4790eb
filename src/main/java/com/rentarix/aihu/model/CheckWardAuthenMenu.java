/*
 * Holds one menu entry with a name, code, app id, order and opened state, plus a local selection
 * flag. Checking the entry whose menuCode is "JBXX" shows a notice dialog, once per change from
 * unchecked to checked.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DialogUtil;

import java.io.Serializable;

public class CheckWardAuthenMenu implements Serializable{
    private String name;
    private String menuCode;//(主要控制某一模块的合法)
    private String appId;
    private int nodeOrder;
    private int isOpened;
    private boolean isChecked;//本地标识是否选择 
    
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        if( "JBXX".equals(menuCode) ){
            //选中基本信息时提示隐私信息已加密显示.
          if( isChecked && this.isChecked != isChecked ){
              DialogUtil.DialogBuilder
              .create()
              .setContent("涉及患者隐私，已经对部分基本信息加密显示")
              .setLeftRight(-1, R.string.dialog_ok_button )
              .build()
              .show();
          }
        }
        this.isChecked = isChecked;
    }
    public int getIsOpened() {
        return isOpened;
    }
    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public int getNodeOrder() {
        return nodeOrder;
    }
    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }
    public String getMenuCode() {
        return menuCode;
    }
    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

}
