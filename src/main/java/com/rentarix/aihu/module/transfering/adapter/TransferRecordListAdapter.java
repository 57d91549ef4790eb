/*
 * Binds referral records into list rows, choosing labels, state text and colour, and which action
 * buttons appear from each record's referral state and the adapter's form type. process resets and
 * fills a recycled row. inflateHosDocName loads the counterpart's doctor and hospital names off
 * the main thread, requesting them from the server when local tables lack them, and writes them
 * back only if the row still shows the same voip. Action buttons lead to a confirm dialog that
 * sends a state update; its callback shows a toast and broadcasts a list refresh, while reject
 * re-queries the single record first. setTransferFormType must run before rows bind, since every
 * branch reads that field.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.transfering.InputRejectReasonAct;
import com.rentarix.aihu.module.transfering.TransferApplyAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;

import java.util.HashMap;

/*************************************************
 * 
 * @说明:转诊列表适配器
 *************************************************/
public class TransferRecordListAdapter extends AdapterBase<TransferRecord, TransferRecordHolder> {
	/**
	 * SEND and RECEIVE each get their own labels and buttons; DISPATCH shares the non-SEND labels
	 * and gets no action buttons in any state.
	 */
	public enum TransferFormType {
		SEND, RECEIVE, DISPATCH
	}

	/** 转诊单获取类型 */
	private TransferFormType transferFormType;

	/**
	 * Called for every visible row with a recycled holder, so every view that one record sets must
	 * be reset or set again for the next, including listeners; the four action containers are
	 * hidden first, and each state branch reveals at most the ones it needs.
	 */
	@Override
	protected void process(int pos, final TransferRecord item, final TransferRecordHolder holder) {
		// 重置动态VIew
		holder.llAcceptReject.setVisibility(View.GONE);
		holder.llAgain.setVisibility(View.GONE);
		holder.llCancle.setVisibility(View.GONE);
		holder.llConfirm.setVisibility(View.GONE);

		// 数据初始化
		holder.tvLastName.setText(CharactorParseUtil.getFirstStr(item.getName()));
		holder.tvName.setText(item.getName());
		// Only the string "1" selects the female drawable; any other value, null included, shows
		// the male one.
		holder.ivSex.setImageResource("1".equals(item.getSex()) ? R.drawable.female : R.drawable.male);
		holder.tvAge.setText(item.getAge());
		holder.tvEarlyRet.setText(item.getDiagnosisResults());// 早期结果
		holder.tvReferralInstruction.setText(item.getReferralInstructions());// 转诊说明
		holder.tvAcceptTime.setText(item.getFullDate()); // 时间
		holder.tvOptTime.setText(item.getUpdateState());// 最后操作时间
		// In a SEND list the counterpart is the receiver, so the receiver's voip is looked up;
		// RECEIVE, DISPATCH and a null type all use the sender's voip.
		if (TransferFormType.SEND.equals(transferFormType)) {
			holder.tvHospitalTips.setText(R.string.tips_list_item_accept_hospital);
			holder.tvDoctorTips.setText(R.string.tips_list_item_accept_doctor);
			inflateHosDocName(item.getReceiverVoip(), holder);
		} else {
			holder.tvHospitalTips.setText(R.string.tips_list_item_early_hospital);
			holder.tvDoctorTips.setText(R.string.tips_list_item_early_doctor);
			inflateHosDocName(item.getFromVoip(), holder);
		}

		// Captured once so that every listener created below acts on this row's record id, even if
		// the row is later rebound.
		final String formId = item.getId();
		// Switching on a String throws NullPointerException when the state is null; values other
		// than "1" to "4" set no state text and show no buttons.
		switch (item.getReferralState()) {
		case "1":
			// 待接受
			holder.tvState.setText("待接受");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.color_33a5cc));
			if (TransferFormType.SEND.equals(transferFormType)) {
				// 发起转诊  待接受-》撤销
				holder.llCancle.setVisibility(View.VISIBLE);
				holder.llCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						showConfirmDialog(item, R.string.tra_confirm_cancle_tips);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else if (TransferFormType.RECEIVE.equals(transferFormType)) {
				// 接收转诊 待接受-》接受/拒绝
				holder.llAcceptReject.setVisibility(View.VISIBLE);
				// Accept goes straight to the confirm dialog, while reject below checks the server
				// first.
				holder.tvAccept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						showConfirmDialog(item, R.string.tra_confirm_accept_tips);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				holder.tvReject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// 避免在待转诊列表点击拒绝，而此时订单已经被操作，故先进行单条查询
						showLoadingDialog();
						// Only a response under the method key getNewReferralDetail goes on to the
						// local check; responses under other keys are ignored here.
						TransferRequest.obtainSingleRecord(formId, new SLDUICallback() {
							@Override
							public void onResponse(SLDResponse sldResponse) {
								if (sldResponse == null) {
									closedLoadingDialog();
									return;
								}
								if (sldResponse.isMethodKey("getNewReferralDetail")) {
									// 此时取到本地转诊单状态
									TransferRecord localRecord = SqlManager.getInstance().findById(
											formId, TransferRecord.class);
									// Any state other than pending "1", matching the case labels
									// below, means the record can no longer be rejected, so the list
									// is told to refresh instead.
									if (localRecord != null && !"1".equals(localRecord.getReferralState())) {
										// 转诊单状态已经改变（通过网络查到）
										showCanotCancleConfirmToast();
										// This refresh uses the local-update action string, unlike
										// the other refreshes in this adapter, which use the plain
										// update action.
										BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.local.TransferingAct");
										closedLoadingDialog();
										return;
									}
									// 转诊单可以拒绝
									SLDThread.getInstance().mainThread(new Runnable() {
										@Override
										public void run() {
											closedLoadingDialog();
											InputRejectReasonAct.startAct(formId);
										}
									});
								}
							}

							@Override
							public void onException(HttpRequestParams params, String msg) {
								// Failure paths only dismiss the loading dialog; no toast is shown
								// and the list is not refreshed.
								closedLoadingDialog();
							}

							@Override
							public void onDoNoting(SLDResponse sldResponse) {
								closedLoadingDialog();
							}
						});
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			break;
		case "2":
			// 待就诊
			holder.tvState.setText("待就诊");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.color_66CC52));
			// Only the receiving side can confirm arrival for a record in state "2".
			if (TransferFormType.RECEIVE.equals(transferFormType)) {
				// 成功接诊/未到医院-》已到医院
				holder.llConfirm.setVisibility(View.VISIBLE);
				holder.llConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						showConfirmDialog(item, R.string.tra_confirm_arrive_hospital_tips);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			break;
		case "3":
			// 已完成
			holder.tvState.setText("已完成");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.color_b2b2b2));
			break;
		case "4":
			// 转诊失败
			holder.tvState.setText("转诊失败");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.color_ec5050));
			// Retry is offered only to the sender and reopens the apply screen with this form id
			// and the flag true.
			if (TransferFormType.SEND.equals(transferFormType)) {
				// 转诊失败-》再次转诊
				holder.llAgain.setVisibility(View.VISIBLE);
				holder.llAgain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TransferApplyAct.startAct(formId,true);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 具体的设置医生和医院名称
	 */
	private void inflateHosDocName(final String voip, final TransferRecordHolder holder) {
		// Both name views carry the voip as a tag before the async work starts. If the row is
		// rebound to voip B before A's lookup finishes, the tag reads B and A's result is not
		// drawn.
		holder.tvEarlyHospital.setTag(voip);
		holder.tvEarlyDoctor.setTag(voip);
		// The first runnable does database and network work through ioThread(); the chained
		// main-thread runnable only draws when getData() is non-null.
		ThreadSwitch.subThread(new DataRunnable() {
			@Override
			public void run() {
				// 采取后台继续获取信息，waitfor 当前信息
				if (!UserSQLManager.getInstance().isExitVoip(voip)
						|| TextUtils.isEmpty(EmployeeSQLManager.getInstance().queryCompanyIdByVoip(voip))) {
					// 尝试通过Voip获取名称（医生）
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("voip", voip);
					param.put("version", 0);

					// 获取用户信息
					HashMap<String, Object> imparam = new HashMap<String, Object>();
					imparam.put("functionParams", param);
					imparam.put("stepName", "getOtherUserInfo");
					HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", imparam, new ObtainUserInfo());
				}
				
				// With no local Doctor this returns before setData, and the name views keep their
				// current text.
				Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(voip);
				if (doctor == null) {
					return;
				}
				String companyId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(doctor.getVoip());
				// String.valueOf turns a null company id into the text "null", which is then
				// escaped with sqlEscapeString into the comp_id condition.
				if (!SqlManager.getPubInstance().isExists(CompanyInfo.class,
						" comp_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(companyId)))) {
					// 尝试通过机构id获取机构信息
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("id", companyId);
					param.put("version", 0);
					
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("functionParams", param);
					hashMap.put("stepName", "getCompanyInfo");
					HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis",
							hashMap, new GeneralDataDriverParser(null, true, CompanyInfo.class, true));
				}

				// The company name overrides the doctor's hospital field only when a company row
				// exists; otherwise the doctor's own value is shown.
				CompanyInfo company = SqlManager.getPubInstance().findById(companyId, CompanyInfo.class);
				if (null != company) {
					doctor.setHospital(company.getCompanyName());
				}
				setData(doctor);
			}
		}).ioThread().mainThread(new DataRunnable() {
			@Override
			public void run() {
				if (getData() == null) {
					return;
				}
				// The tag check runs on the main thread, where rebinding also happens, so a stale
				// result cannot overwrite a newer row.
				if (voip.equals(holder.tvEarlyHospital.getTag())) {
					// 此时voip未变，否则列表已经滑动/布局复用
					Doctor doctor = (Doctor) getData();
					holder.tvEarlyHospital.setText(doctor.getHospital());
					holder.tvEarlyDoctor.setText(doctor.getUserName());
				}
			}
		});
	}

	/**
	 * 对话框弹出
	 * 
	 * @param record
	 *            记录
	 * @param resContent
	 *            提示内容
	 */
	private void showConfirmDialog(final TransferRecord record, final int resContent) {
		// With a null or empty id the dialog never opens and nothing is sent.
		final String formId = record.getId();
		if (TextUtils.isEmpty(formId)) {
			return;
		}
		DialogUtil.DialogBuilder.create()
				.setContent(resContent)
				.setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
				.setClickLis(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// 确认操作
						switch (resContent) {
						case R.string.tra_confirm_accept_tips:
							// 接收-> 已同意
							showLoadingDialog();
							TransferRequest.updateReferralState(formId, "2",
									null, getCallback());
							break;
						case R.string.tra_confirm_arrive_hospital_tips:
							// 已就诊-》已完成
							showLoadingDialog();
							TransferRequest.updateReferralState(formId, "4",
									null, getCallback());
							break;
						case R.string.tra_confirm_cancle_tips:
							// 待接受-》待发起
							showLoadingDialog();
							TransferRequest.updateReferralState(formId, "1", null,
									getCallback());
							break;
						default:
							break;
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				}).build().show();
	}

	/**
	 * 接口请求回调
	 */
	private SLDUICallback getCallback() {
		// Each request shows the loading dialog first, and each path of this callback closes it.
		return new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse sldResponse) {
				if (sldResponse == null) {
					closedLoadingDialog();
					return;
				}
				// Responses under other method keys are ignored. A result of "1" means success,
				// "2" means the record has already changed, and anything else, null included,
				// counts as failure; all three refresh the list.
				if (sldResponse.isMethodKey("icallapi/newReferral/updateReferralState")) {
					String state = sldResponse.obtainData(String.class, "result");
					// 如果成功
					if ("1".equals(state)) {
						closedLoadingDialog();
						// 更新列表
						BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
						ToastUtil.shows(R.string.tips_interface_success);
					} else if ("2".equals(state)) {
						// 转诊状态已改变 无法操作 转诊单信息改变  (转入转出方都在这里)
						closedLoadingDialog();
						showFailedConfirmToast();
					} else {
						// 失败
						closedLoadingDialog();
						ToastUtil.shows(R.string.tips_interface_failed);
						BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
					}
				}
			}

			@Override
			public void onException(String errTag, String errMsg) {
				closedLoadingDialog();
			}

			@Override
			public void onException(HttpRequestParams params, String msg) {
				closedLoadingDialog();
			}

			@Override
			public void onDealCode(int code, SLDResponse sldResponse) {
				// Codes 190007, 190010 and 190011 map to their own toast, and each of those also
				// broadcasts a refresh; any other code only closes the dialog.
				closedLoadingDialog();
				switch (code) {
				case 190007:
					// 当前状态不可以撤销
					showCanotCancleConfirmToast();
					break;
				case 190010:
				case 190011:
					// 当前状态不可以接受/拒绝
					showUnAcceptRejectConfirmToast();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 转入信息被修改，无法操作
	 */
	private void showFailedConfirmToast() {
		ToastUtil.shows(mContext.getString(R.string.tips_transfer_failed_cannot_deal));
		// The same refresh action as the success path makes the list reload the changed record.
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
	}

	/**
	 * 已经成为转诊失败（通过网络查到）
	 */
	private void showCanotCancleConfirmToast() {
		// SEND picks the cancel text; the next line replaces the value only for RECEIVE, so the
		// two checks never conflict.
		int failResId = -1;
		if (TransferFormType.SEND.equals(transferFormType)) {
			failResId = R.string.tips_transfer_failed_cannot_cancle_zz;
		}
		failResId = TransferFormType.RECEIVE.equals(transferFormType) ? R.string.tips_transfer_failed_cannot_deal : failResId;
		ToastUtil.shows(failResId);
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
	}

	/**
	 * 当前状态不可以接受/拒绝
	 */
	private void showUnAcceptRejectConfirmToast() {
		ToastUtil.shows(mContext.getString(R.string.tips_transfer_failed_cannot_deal));
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
	}

	/**
	 * Set this before binding rows: with a null type, rows get the non-SEND labels and no action
	 * buttons.
	 */
	public void setTransferFormType(TransferFormType transferFormType) {
		this.transferFormType = transferFormType;
	}
}
