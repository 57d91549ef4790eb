/*
 * Provides two fixed lookup tables built once in the static initializer. position holds nine roles
 * with ids and names; dutys holds six professional titles, each with a loveNum value. The static
 * lookup methods scan these arrays in order and map a name to its id or an id to its name. They
 * return "" for empty input or when nothing matches.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

import com.rentarix.common.log.L;

/**
 * 终端申请的职务 <br/>
 * <b>注：进行该类的修改时，需要保证各身份对应的item和id位置不变</b>。
 */
public class ResDuty {

	public static final String FAMILY_DOCTOR = "2";//家庭医生
	/**
	 * 获取所有的职务。
	 * @return {@link ResDuty} array。
	 */
	public static ResDuty[] getDutys(){
		// Returns the shared array itself, so a caller writing into it changes the table for every
		// later lookup; getPosition behaves the same way.
		return dutys;
	}
	/**
	 * 九种类型的身份。所有身份的集合。
	 */
	private static ResDuty[] position;
	public static ResDuty[] getPosition(){
		return position;
	}
	private static ResDuty[] dutys;
	static{
		position = new ResDuty[9];
		position[0] = new ResDuty("1", "专科医生", "");
		position[1] = new ResDuty("3", "全科医生", "");
		position[2] = new ResDuty("4", "随访医师", "");
		position[3] = new ResDuty("5", "药师", "");
		position[4] = new ResDuty("6", "健康管理师", "");
		position[5] = new ResDuty("7", "营养师", "");
		position[6] = new ResDuty("8", "运动师", "");
		position[7] = new ResDuty("9", "心理咨询师", "");
		position[8] = new ResDuty("10", "保险咨询师", "");
		dutys = new ResDuty[6];
		dutys[0] = new ResDuty("1", "主任医师", "4");
		dutys[1] = new ResDuty("2", "副主任医师", "3");
		dutys[2] = new ResDuty("3", "主治医师", "3");
		dutys[3] = new ResDuty("4", "住院医师", "1");
		dutys[4] = new ResDuty("5", "医士", "0");
		dutys[5] = new ResDuty("6", "无职称", "0");
	}
	/**
	 * Filled from the third constructor argument: every position entry passes "", while each title
	 * in dutys carries its own value.
	 */
	private String loveNum; //红心数量
	private String id;
	private String name;
	
	public ResDuty() {
		super();
	}
	
	public ResDuty(String id, String name,String loveNum) {
		super();
		this.id = id;
		this.name = name;
		this.loveNum = loveNum;
	}
	
	public String getLoveNum() {
		return loveNum;
	}
	
	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Falls back to "" so an instance without a name never renders as the text null.
		return name != null ? name : "";
	}
	
	/**
	 * 根据职务获取id。
	 * @param name
	 * @return
	 */
	public static String getPositionId(String name){
		if(TextUtils.isEmpty(name)){
			return "";
		}
		for (ResDuty r : position) {
			if(name.equals(r.getName())){
				return r.getId();
			}
		}
		return "";
	}

	/**
	 * 根据id获取职务名。
	 * @param id
	 * @return
	 */
	public static String getPositionById(String id){
		if(TextUtils.isEmpty(id)){
			return "";
		}
		for (ResDuty r : position) {
			if(id.equals(r.getId())){
				return r.getName();
			}
		}
		return "";
	}

	/**
	 * 根据职称Id获取职称名称。
	 * @param id
	 * @return 如果没有返回“”
	 */
	public static String getDutyNameByDutyId(String id){
		// Unlike the other lookups, any exception during the scan is caught and logged through
		// L.e, after which the method returns "".
		try{
			if(TextUtils.isEmpty(id)){
				return "";
			}
			for (ResDuty r : dutys) {
				if(id.equals(r.getId())){
					return r.getName();
				}
			}
		} catch (Exception e){
			L.e(e.toString());
		}
		return "";
	}
	/**
	 * 根据name获取职称Id。
	 * @param name
	 * @return
	 */
	public static String getDutyId(String name){
		if(TextUtils.isEmpty(name)){
			return "";
		}
		for (ResDuty r : dutys) {
			if(name.equals(r.getName())){
				return r.getId();
			}
		}
		return "";
	}
	
}
