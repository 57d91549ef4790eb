/*
 * Edits a service package: its name, integer price, billing unit, on/off state and a grid of
 * chosen service items. With EXTRA_SERVICE_ID it works in edit mode: it loads the service, then
 * that service's items, and shows a delete button. Without that extra it creates a new package,
 * optionally preloaded from the ids in "extra_item_ids". Adding items opens SelectServiceItemAct,
 * and the ids it returns are queried again. Every request reports to the shared activity callback,
 * and onUpdateUI dispatches on the response's method key. In edit mode mItems also holds a
 * placeholder item with id "handle_add_and_delete", which the id and name builders skip.
 */
package com.rentarix.aihu.module.self.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.service.adapter.ServiceItemAdapter;
import com.rentarix.aihu.module.self.service.adapter.ServiceSettingItemAdapter;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Iterator;
import java.util.List;

/**
 * 服务包设置页面
 */
@BindLayout(id = R.layout.act_service_setting)
public class ServiceSettingAct extends AbsActivity implements View.OnClickListener{

	/** Service表的主键ID */
	public static final String EXTRA_SERVICE_ID = "extra_service_id";

	/** 选择服务项的请求码 */
	public static final int REQUEST_CODE = 4*1024;

	@BindView(id = R.id.service_setting_name)
	private EditText mNameEt;
	@BindView(id = R.id.imgTextDelete)
	private ImageView mDelIv;

	@BindView(id = R.id.service_setting_price)
	private EditText mPriceEt;
	@BindView(id = R.id.service_setting_state_toggle)
	private ToggleButton mSateTb;
	@BindView(id = R.id.service_setting_ui_del)
	private Button mDelBtn;

	@BindView(id = R.id.txtUnit)
	private TextView mUnitTv;//单位
	@BindView(id = R.id.gridView)
	private GridView mServiceGv;
	@BindView(id = R.id.layoutUnit)
	private LinearLayout mUnitLl;

	private PopupWindow mUnitPw;//单位选择

	private ServiceSettingItemAdapter mAdapter;

	/**
	 * Unit code sent on save. onClick sets "O", "M", "Q" or "Y" for per time, month, quarter or
	 * year, and "O" is the default.
	 */
	private String mSelectUnit ="O";


	/**
	 * A non-empty value means edit mode. It controls the delete button, the placeholder item, the
	 * item-count check and update versus save.
	 */
	private String mServiceId;
	/**
	 * Comma-separated item ids from the intent, used to preload the grid.
	 */
	private String mServiceItemIds;

	/**
	 * Set only by the "0X004005" response. The update branch of save reads its service id.
	 */
	private Service mService;
	/**
	 * Replaced in full by each "0X004006" response, and shrunk in place by onRemove.
	 */
	private List<ServiceItem> mItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentExtra();
		initBar();
		initView();
		initData();
	}

	private void initData() {
		// The dialog is shown only when at least one query will be issued, and each query's
		// response closes it.
		if(!TextUtils.isEmpty(mServiceId) || !TextUtils.isEmpty(mServiceItemIds)){
			showLoadingDialog();
		}
		if(!TextUtils.isEmpty(mServiceId)){
			// 查询服务
			ServiceRequest.queryServiceById(mServiceId, getCallback());
		}
		// 查询服务包下的服务项
		if(!TextUtils.isEmpty(mServiceItemIds)){
			queryServiceItem(mServiceItemIds);
		}
	}

	private void initView() {

		mServiceGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter reports taps on an item's remove control and on the add control through this
		// listener.
		mAdapter = new ServiceSettingItemAdapter(this, new ServiceItemAdapter.OnServiceItemOnClickListener() {
			@Override
			public void onRemove(String serviceItemId) {
				if(TextUtils.isEmpty(serviceItemId)){
					return;
				}
				// 删除单个服务项
				for(Iterator<ServiceItem> item = mItems.iterator();item.hasNext();) {
					String id = item.next().getServiceItemId();
					if(serviceItemId.equals(id)){
						item.remove();
					}
				}
				mAdapter.setData(mItems);
			}

			@Override
			public void onAddClick() {
				Intent intent = new Intent(ServiceSettingAct.this, SelectServiceItemAct.class);
				// Sends the current real item ids, without the placeholder, under the same key
				// that onActivityResult reads back.
				intent.putExtra("extra_item_ids", getSelectServiceItemIds());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mServiceGv.setAdapter(mAdapter);

		mUnitLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		// ServiceId 不为空则为修改，删除按钮可见
		if(!TextUtils.isEmpty(mServiceId)){
			mDelBtn.setVisibility(View.VISIBLE);

			mDelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoadingDialog();
					// Only deletes on the server here. The local record is removed once the
					// "deleteService" response reports true.
					ServiceRequest.deleteService(mServiceId, AccountSQLManager.getInstance().getUserIdentity(), getCallback());
				}
			});
		}

		mDelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNameEt.setText("");
			}
		});
	}

	private void initBar(){
		View barView = BarUtil.getMyDetailView();
		barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		barView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		((TextView) barView.findViewById(R.id.tv_title)).setText("服务设置");
		((TextView) barView.findViewById(R.id.tv_right)).setText("完成");
		// The bar is a custom view built here and handed to the base class, not the layout bound
		// by annotation.
		setBar(barView);
	}

	private void getIntentExtra() {
		if(getIntent() == null){
			return;
		}
		if(getIntent().hasExtra(EXTRA_SERVICE_ID)){
			mServiceId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
		}
		if(getIntent().hasExtra("extra_item_ids")){
			mServiceItemIds = getIntent().getStringExtra("extra_item_ids");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned ids are queried, and the "0X004006" branch then replaces mItems with the
		// result.
		if(RESULT_OK == resultCode && REQUEST_CODE == requestCode
				&& data.hasExtra("extra_item_ids")){
			// 更新已选的服务项
			showLoadingDialog();
			ServiceRequest.queryServiceItemByIds(data.getStringExtra("extra_item_ids"), getCallback());
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		if(response != null){
			// 服务查询返回
			if("0X004005".equals(response.getMethodKey())){
				closedLoadingDialog();
				// A null service closes the screen. Otherwise the form is filled, and the
				// service's own item ids drive the item query.
				if(response.getData() != null){
					mService = (Service) response.getData();
					updateUI();
					queryServiceItem(mService.getServiceItemIds());
				}else{
					finish();
				}
			}

			// 服务项查询
			else if("0X004006".equals(response.getMethodKey())){
				closedLoadingDialog();
				if(response.getData() != null){
					if(mItems != null){
						mItems.clear();
						mItems = null;
					}
					mItems = (List<ServiceItem>) response.getData();
					// In edit mode the placeholder is appended after the real items. Because of
					// this, save treats a count of 1 as "no items".
					if(!TextUtils.isEmpty(mServiceId))mItems.add(new ServiceItem("handle_add_and_delete"));
					mAdapter.setData(mItems);
				}
			}

			// 删除
			else if("icallapi/doctor/3.0.0/deleteService".equals(response.getMethodKey())){
				closedLoadingDialog();
				if(response.getData() != null && (Boolean)response.getData()){
					// Once the server confirms, the local copy is deleted with no callback. Only
					// this branch removes local data.
					ServiceRequest.delService(mServiceId, null);
					finish();
				}
			}

			// 更新
			else if("icallapi/doctor/3.0.0/updateService".equals(response.getMethodKey())){
				closedLoadingDialog();
				if(response.getData() != null && (Boolean)response.getData()){
					finish();
				}
			}

			// 保存
			else if("icallapi/doctor/3.0.0/saveService".equals(response.getMethodKey())){
				closedLoadingDialog();
				if(response.getData() != null && (Boolean)response.getData()){
					// Only a successful create reports RESULT_OK to the caller. Update and delete
					// just finish.
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	private void updateUI(){
		mUnitTv.setText("元"+Service.getShowPrice(mService.getLongTime()));
		mNameEt.setText(mService.getServiceName());
		mPriceEt.setText(StringUtil.deletePointChar(mService.getPrice()));
		// Any status other than "0", including null, shows the toggle as on.
		mSateTb.setChecked(!"0".equals(mService.getStatus()));
		// Keeps the stored unit code, so a save without a new choice sends it back unchanged.
		mSelectUnit = mService.getLongTime();
	}

	/**
	 * 查询服务项详情
	 */
	private void queryServiceItem(String serviceItemIds) {
		if(!TextUtils.isEmpty(serviceItemIds)){
			// 按 ids 查询服务项详情
			ServiceRequest.queryServiceItemByIds(serviceItemIds, getCallback());
		}
	}


	/**
	 * 保存
	 */
	public void save(){
		String serviceName = mNameEt.getText().toString();
		String price = mPriceEt.getText().toString();
		String unit = mUnitTv.getText().toString();
		// Rejects any price containing a dot, such as "12.5" or "12.", before the other checks
		// run.
		if(price.contains(".")){
			ToastUtil.showl("请输入服务包价格，整数！");
			return;
		}
		// 验证
		if(!isValid(serviceName, price, unit)){
			return;
		}
		// Length is counted in chars, so "服务套餐一二" (6 chars) passes and a seventh char fails.
		if(serviceName.length()>6){
			ToastUtil.showl("不能超过6个字符");
			return;
		}
		// 验证服务项已选则不为空
		if(TextUtils.isEmpty(mServiceId)){
			// In create mode there is no placeholder, so a count of 0 means no items were chosen.
			if(mAdapter.getCount() == 0){
				ToastUtil.showl("请添加服务选项");
				return;
			}
		}else{
			if(mAdapter.getCount() == 1){
				ToastUtil.showl("请添加服务选项");
				return;
			}
		}

		showLoadingDialog();
		// 保存
		if(TextUtils.isEmpty(mServiceId)){
			// State is sent as 1 when the toggle is checked and 0 otherwise. Save passes the price
			// as a String, while update parses it to a long.
			ServiceRequest.saveService(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), serviceName, price, getSelectServiceItemNames(), mSateTb.isChecked()?1:0, mSelectUnit, getSelectServiceItemIds(), getCallback());
		}
		// 修改
		else{
			ServiceRequest.updateService(mService.getServiceId(), serviceName, Long.parseLong(price), getSelectServiceItemNames(), mSateTb.isChecked()?1:0, mSelectUnit, getSelectServiceItemIds(), getCallback());
		}
	}

	private boolean isValid(String name, String price, String unit){
		String tip = "";
		// A name that is empty or only whitespace fails. Only the first failing check among name,
		// price and unit sets the tip.
		if(TextUtils.isEmpty(name) || (name != null && TextUtils.isEmpty(name.trim()))){
			tip = "服务名称不能为空";
		}else if(TextUtils.isEmpty(price)){
			tip = "服务价格不能为空";
		}else if(TextUtils.isEmpty(unit)){
			tip = "开通时间不能为空";
		}
        // This runs after the chain above, so its message replaces any earlier tip.
        if(price.startsWith(".")){
            tip = "服务价格格式错误";
        }
		if(!TextUtils.isEmpty(tip)){
			ToastUtil.showl(tip);
			return false;
		}
		return true;
	}

	/**
	 * 返回已选择服务项项名字，以逗号分隔
	 */
	private String getSelectServiceItemNames(){
		// Joins the real item names with commas and strips the trailing comma. For example, items
		// A, B and the placeholder give "A,B". With no real items the result is "".
		String selectServiceItemNames = "";
		if(mItems != null && mItems.size() > 0){
			StringBuffer sBuffer = new StringBuffer();
			for(ServiceItem item : mItems){
				if("handle_add_and_delete".equals(item.getServiceItemId())){
					continue;
				}
				sBuffer.append(item.getServiceItemName());
				sBuffer.append(",");
			}
			if(!TextUtils.isEmpty(sBuffer) && sBuffer.length() > 0){
				selectServiceItemNames = sBuffer.substring(0, sBuffer.length() - 1);
			}
		}
		return selectServiceItemNames;
	}

	/**
	 * 返回已选择服务项项ID，以逗号分隔
	 */
	private String getSelectServiceItemIds(){
		// Builds the ids the same way as the names, so both strings list the items in the same
		// order.
		String selectServiceItemIds = "";
		if(mItems != null && mItems.size() > 0){
			StringBuffer sBuffer = new StringBuffer();
			for(ServiceItem item : mItems){
				if("handle_add_and_delete".equals(item.getServiceItemId())){
					continue;
				}
				sBuffer.append(item.getServiceItemId());
				sBuffer.append(",");
			}
			if(!TextUtils.isEmpty(sBuffer) && sBuffer.length() > 0){
				selectServiceItemIds = sBuffer.substring(0, sBuffer.length() - 1);
			}
		}
		return selectServiceItemIds;
	}

	private void showPopupWindow(View anchor) {
		// The popup is built once, on first use. Its four options route their taps to this
		// activity's onClick.
		if (mUnitPw == null) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.view_popwindow_service_unit, null);
			view.findViewById(R.id.txtTime).setOnClickListener(this);
			view.findViewById(R.id.txtMoon).setOnClickListener(this);
			view.findViewById(R.id.txtQuarter).setOnClickListener(this);
			view.findViewById(R.id.txtYear).setOnClickListener(this);
			mUnitPw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// A background drawable combined with outside-touchable lets a tap outside the popup
			// dismiss it.
			mUnitPw.setBackgroundDrawable(new BitmapDrawable());
			mUnitPw.setOutsideTouchable(true);
			mUnitPw.setFocusable(true);
		}
		// A second tap on the unit row closes an open popup instead of opening it again.
		if (!mUnitPw.isShowing()) {
			mUnitPw.showAsDropDown(anchor);
		} else {
			mUnitPw.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Each option updates the shown unit text and the code sent on save, then closes the
		// popup. mUnitPw is never null here, because these views live inside it.
		switch (v.getId()) {
		case R.id.txtTime:
			mUnitTv.setText("元/次");
			mSelectUnit = "O";
			mUnitPw.dismiss();
			break;
		case R.id.txtMoon:
			mUnitTv.setText("元/月");
			mSelectUnit = "M";
			mUnitPw.dismiss();
			break;
		case R.id.txtQuarter:
			mUnitTv.setText("元/季");
			mSelectUnit = "Q";
			mUnitPw.dismiss();
			break;
		case R.id.txtYear:
			mUnitTv.setText("元/年");
			mSelectUnit = "Y";
			mUnitPw.dismiss();
			break;
		}
	}
}
