package com.rentarix.aihu.module.h5;

/**
 * 打卡界面
 *
 */
public class SLDDKAct  extends SLDH5Activity{

}
