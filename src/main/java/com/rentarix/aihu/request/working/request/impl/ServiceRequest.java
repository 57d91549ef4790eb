package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.local.impl.service.DeleteService;
import com.rentarix.aihu.request.working.local.impl.service.QueryNotCloseServices;
import com.rentarix.aihu.request.working.local.impl.service.QueryServiceById;
import com.rentarix.aihu.request.working.local.impl.service.QueryServiceItemByIds;
import com.rentarix.aihu.request.working.local.impl.service.QueryServiceItemByVoip;
import com.rentarix.aihu.request.working.local.impl.service.QueryServices;
import com.rentarix.aihu.request.working.local.impl.service.UpdateServiceStatus;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceDetailParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceItemDetailParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.util.SystemUtil;

import java.util.HashMap;

/**
 * Description:服务模块
 */
public class ServiceRequest extends BaseRequest{

	/**
	 * 查询未关闭的服务列表
	 * @param voip 服务提供者钱包号
	 * @param callback 回调接口
	 */
	public static void queryNotCloseServices(String voip,SLDUICallback callback) {
		
		// The same task code "0X004001" is used by queryServices; only the handler object decides
		// whether closed services are left out.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		addTask("0X004001", params, new QueryNotCloseServices(), callback);
		
	}

	/**
	 * 查询全部服务列表，包括已关闭的服务
	 * @param voip 服务提供者钱包号
	 * @param callback 回调接口
	 */
	public static void queryServices(String voip,SLDUICallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", voip);
        // This shares its task code with queryNotCloseServices. QueryServices is the handler that
        // keeps closed services in the result.
        addTask("0X004001", params, new QueryServices(), callback);
    }

	/**
	 * 通过服务id拉取服务详情
	 * @param serviceIds   服务id，多个id以英文逗号连接 1,2,3 etc.
	 *         如果是单个id 全部走方法getServiceDetail
	 * @param callback
	 */
	public static void getServiceDetails(String serviceIds, SLDUICallback callback) {

		// A null or empty list returns at once, so the callback is never called.
		if (TextUtils.isEmpty(serviceIds)) {
			return;
		}

		// Each id becomes its own request, and the callback fires once per id. For example, "3,7"
		// sends two requests. An empty piece such as the middle of "3,,7" is dropped by
		// getServiceDetail. Trailing commas are removed by split.
		String[] ids = serviceIds.split(",");
		for (String id : ids) {
			getServiceDetail(id ,callback);
		}
	}

	/**
	 * 通过服务id拉取服务详情
	 * @param serviceId   服务id
	 * @param callback
	 */
	public static void getServiceDetail(String serviceId, SLDUICallback callback) {

		// An empty id sends nothing and does not call the callback.
		if (TextUtils.isEmpty(serviceId)) {
			return;
		}

		final String API = "getServiceDetail";

		HashMap<String, Object> functionParams = new HashMap<>();
		functionParams.put("id", serviceId);
		// The version stored locally for this service is sent along with the id.
		functionParams.put("version", ServiceSQLManager.getInstance().queryServiceVersion(serviceId));

		// dataEntranceByRedis takes the operation name in "stepName" and its arguments as a nested
		// map under "functionParams".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", API);

		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new GetServiceDetailParser(), callback);
	}

	/**
	 * 拉取服务项目详情
	 * @param itemIds   服务项目id，多个id以英文逗号连接 1,2,3 etc.
	 *         如果是单个id 全部走方法getServiceItemDetail
	 * @param callback
	 */
	public static void getServiceItemDetails(String itemIds, SLDUICallback callback) {

		// A null or empty list returns at once, so the callback is never called.
		if (TextUtils.isEmpty(itemIds)) {
			return;
		}

		// There is one request per id, and the callback fires once per id. Empty pieces are
		// dropped by getServiceItemDetail.
		String[] ids = itemIds.split(",");
		for (String id : ids) {
			getServiceItemDetail(id ,callback);
		}
	}

	/**
	 * 拉取服务项目详情
	 * @param itemId   服务项目id
	 * @param callback
	 */
	public static void getServiceItemDetail(String itemId, SLDUICallback callback) {

		if (TextUtils.isEmpty(itemId)) {
			return;
		}

		final String API = "getServiceItemDetail";

		HashMap<String, Object> functionParams = new HashMap<>();
		functionParams.put("id", itemId);
		// This sends the locally stored version of this item, not the version of the service.
		functionParams.put("version", ServiceItemSQLManager.getInstance().queryVersion(itemId));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", API);

		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new GetServiceItemDetailParser(), callback);
	}



	/**
	 * 修改服务状态
	 * @param serviceId 服务ID
	 * @param status 状态 0表示服务器关闭，1表示服务器打开。
	 * @param callback 回调接口
	 */
	public static void updateServiceStatus(String serviceId,int status,SLDUICallback callback) {
		
		// This sends only serviceId and status to the same updateService endpoint that
		// updateService(...) uses with its full field set.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		params.put("status", status);
		
		addTask("icallapi/doctor/3.0.0/updateService", params, new ResultParser(), callback);
		
		
	}

	/**
	 * 修改服务状态
	 * @param id 钱包号，服务唯一id
	 * @param status 状态值
	 * @param callback 回调接口
	 */
	public static void updateLocalServiceStatus(String id,String status,SLDUICallback callback){

		// This updates the local store only. The status is passed as a String, unlike the int in
		// updateServiceStatus.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("status", status);

		addTask("0X004002", params, new UpdateServiceStatus(), callback);

	}

	/**
	 * 删除服务提供者关闭的服务(服务器删除)
	 * @param serviceId 服务id
	 * @param doctorVoip 服务提供者钱包号
	 * @param callback 回调接口
	 */
	public static void deleteService(String serviceId,String doctorVoip,SLDUICallback callback){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		params.put("voip", doctorVoip);
		
		addTask("icallapi/doctor/3.0.0/deleteService", params, new ResultParser(), callback);
		
	}

	/**
	 * 删除服务提供者关闭的服务(此处同步本地db)
	 * @param id 钱包号，服务唯一id
	 * @param callback 回调接口
	 */
	public static void delService(String id,SLDUICallback callback){

		// The argument is named id but is stored under the key "serviceId" for the DeleteService
		// handler.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", id);

		addTask("0X004003", params, new DeleteService(), callback);
	}
	/**
	 * 查询服务提供者服务列表
	 * @param doctorVoip 钱包号
	 * @param callback 回调接口
	 */
	public static void queryServiceItemByVoip(String doctorVoip,SLDUICallback callback) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", doctorVoip);
		
		addTask("0X004004",params, new QueryServiceItemByVoip(),callback);
		
	}

	/**
	 * 删除服务提供者选中的服务
	 * @param serviceItemId 服务项目id
	 * @param doctorVoip 服务提供者钱包号
	 * @param callback 回调接口
	 */
	public static void deleteServiceItem(String serviceItemId,String doctorVoip,SLDUICallback callback) {
		
		// The server expects the key names "doctorItemId" and "doctorVoip" here, not
		// "serviceItemId" and "voip".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorItemId", serviceItemId);
		params.put("doctorVoip", doctorVoip);
		
		addTask("icallapi/doctor/3.0.0/deleteServiceItem", params, new ResultParser(), callback);
		
	}

	/**
	 * 通过服务提供者钱包号  添加服务项目
	 * @param doctorVoip 服务提供者钱包号
	 * @param name 服务项目名称
	 * @param remark 备注
	 * @param callback 回调接口
	 */
	public static void saveServiceItem(String doctorVoip,String name,String remark,SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The remark is sent under the key "description".
		params.put("name", name);
		params.put("description", remark);
		params.put("doctorVoip", doctorVoip);
		
		addTask("icallapi/doctor/3.0.0/saveServiceItem", params, new ResultParser(), callback);
		
	}

	/**
	 * 通过服务id查询服详情
	 * @param id 钱包号，服务唯一id
	 * @param callback 回调接口
	 */
	public static void queryServiceById(String id,SLDUICallback callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		addTask("0X004005", params, new QueryServiceById(), callback);
	}

	/**
	 * 通过服务项目id查询服务项目详情
	 * @param ids 服务项目id,如ids多个id，则使用英文逗号连接（如：1,2,3...）
	 * @param callback 回调接口
	 */
	public static void queryServiceItemByIds(String ids,SLDUICallback callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The comma-joined string is passed on unsplit. Splitting it, if needed, is up to
		// QueryServiceItemByIds.
		params.put("ids", ids);

		addTask("0X004006", params, new QueryServiceItemByIds(), callback);
	}
	/**
	 * 更新服务信息
	 * @param serviceId 服务ID
	 * @param serviceName 服务名称
	 * @param price 服务价格
	 * @param remark 备注
	 * @param status 状态
	 * @param continuousRole
	 * @param serviceItems 服务项目
	 * @param callback 回调接口
	 */
	public static void updateService(String serviceId,String serviceName,long price, String remark,int status,
			String continuousRole,String serviceItems,SLDUICallback callback) {

		// Here price is a long, while saveService takes it as a String. Each is put into the map
		// as given.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		params.put("name", serviceName);
		params.put("description", remark);
		params.put("price", price);
		params.put("status", status);
		// continuousRole is sent under the key "longTime", and serviceItems under
		// "serviceItemIds".
		params.put("longTime", continuousRole);
		params.put("serviceItemIds", serviceItems);
		addTask("icallapi/doctor/3.0.0/updateService", params, new ResultParser(), callback);
		
	}

	/**
	 * 保存服务信息
	 * @param voip 服务提供者钱包号
	 * @param serviceName 服务名称
	 * @param price 服务价格
	 * @param remark 备注
	 * @param status 状态
	 * @param continuousRole
	 * @param serviceItems 服务项目
	 * @param callback 回调接口
	 */
	public static void saveService(String voip,String serviceName,String price,String remark,int status,
			 String continuousRole,String serviceItems,SLDUICallback callback) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		params.put("name", serviceName);
		params.put("description", remark);
		params.put("price", price);
		params.put("status", status);
		// Here too, continuousRole is sent as "longTime".
		params.put("longTime", continuousRole);
		params.put("serviceItemIds", serviceItems);
		
		addTask("icallapi/doctor/3.0.0/saveService", params, new ResultParser(), callback);
	}

	/**
	 * 购买服务请求
	 * @param serviceId 服务id
	 * @param sickVoip 患者钱包号
	 * @param doctorVoip 服务提供者钱包号
	 * @param payType 付费方式 0-微信，1-阿里
	 * @param callback 回调接口
	 */
	public static void buyService(String serviceId,String sickVoip,String doctorVoip,int payType,SLDUICallback callback) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		params.put("sickVoip", sickVoip);
		params.put("doctorVoip", doctorVoip);
		// The app's version code goes with every purchase request.
		params.put("appVersion", SystemUtil.getAppVersionCode());
		params.put("payDevice", "1");
		// payType 0 uses the wXBuyService endpoint and 1 uses aliBuyService. These requests are
		// queued as NetworkThread tasks with no parser.
		if(payType == 0){
			addTask(new NetworkThread(new HttpRequestParams("icallapi/vip/3.0.0/wXBuyService", null, params, callback)));
		}else if(1 == payType){
			addTask(new NetworkThread(new HttpRequestParams("icallapi/vip/3.0.0/aliBuyService", null, params, callback)));
		}else{
			// Any other payType sends no request and is reported through onException. If callback
			// is null, the call does nothing at all.
			if(callback != null)
				callback.onException("payType is exception, == 0 or ==1 , not all");
		}
	}

	/**
	 * 结束服务
	 * @param voip 钱包号
	 * @param vipId 服务id
	 * @param callback 回调接口
	 */
	public static void stopService(String voip, String vipId, SLDUICallback callback) {
		// The service is identified by vipId, not by a service id.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		params.put("vipId", vipId);

		addTask("icallapi/vip/3.0.0/overVip", params, new ResultParser(), callback);
	}

}
