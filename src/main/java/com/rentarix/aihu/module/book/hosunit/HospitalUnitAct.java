/*
 * Browses a hospital unit's address book as a drill-down list: the unit's companies, then a chosen
 * company's departments and employees, then nested departments. Two stacks, arrDepart for
 * department ids and arrTitle for bar titles, record the path, and the depth of arrDepart decides
 * what back, pull-to-refresh and search reload. Network requests pass getCallback; their responses
 * in onUpdateUI or onDoNothing start a local query on SLDThread that filters by the search text,
 * sorts, and hands rows plus a letter-to-position map to the adapter on the UI thread.
 */
package com.rentarix.aihu.module.book.hosunit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.HospitalUnitCompanySQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.exception.HosUnitDepartNeedUpdateException;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Role;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.hosunit.adapter.HosUnitAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	医联体
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_hos_unit)
@NBSInstrumented
public class HospitalUnitAct extends AbsActivity {
	
	/**
	 * Intent extra key for the hospital unit id; onCreate finishes the screen when it is missing
	 * or empty.
	 */
	public static final String DATA_HOS_UNIT_ID = "HospitalUnitAct.hos.unit.id";
	public NBSTraceUnit _nbs_trace;

	@BindView(id = R.id.rl_left)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.tv_title)
	private TextView mTitleTv;
	@BindView(id = R.id.siv)
	private SearchInputView mSearchInputView;
	@BindView(id = R.id.plrflv)
	private PullToRefreshListView mPlv;
	private ListView mLv;
	@BindView(id = R.id.asb)
	private AlphabetScrollBar mLetterScrollBar;
	
	/**
	 * Maps a section letter to its list position for the alphabet bar; filled by
	 * CharactorParseUtil.sort during a query and replaced as a whole on the UI thread.
	 */
	private HashMap<String, Integer> letterPos = new HashMap<String, Integer>();
	private HosUnitAdapter mAdapter;
	
	/**
	 * Department id stack: empty at the company list, 0 pushed on entering a company, then one id
	 * per department opened.
	 */
	private List<Integer> arrDepart = new ArrayList<Integer>();
	/**
	 * Title stack: starts with the unit name when non-empty, gains one entry per company or
	 * department opened, and is popped together with arrDepart on back.
	 */
	private List<String> arrTitle = new ArrayList<String>();
	/**
	 * Company whose departments are shown; set on company click and used by the local department
	 * query and the detail request.
	 */
	private String curCompId;
	
	private String hosUnitId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The trace started here is closed with exitMethod on both the early-finish path and the
		// normal end.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra(DATA_HOS_UNIT_ID))) {
			ToastUtil.showl("医联体id没传过来");
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		hosUnitId = intent.getStringExtra(DATA_HOS_UNIT_ID);
		HospitalUnitInfo unitInfo = SqlManager.getInstance().findById(hosUnitId, HospitalUnitInfo.class);
		if (!TextUtils.isEmpty(unitInfo.getName())) {
			arrTitle.add(unitInfo.getName());
			setTitle(unitInfo.getName());
		}
		
		mAdapter = new HosUnitAdapter();
		initView();
		showLoadingDialog();
		// The response arrives in onUpdateUI or onDoNothing, which then fill the company list from
		// the local database.
		AddressBookRequest.getHospitalList(hosUnitId,getCallback());
		
		mBackRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showLoadingDialog();
				// Goes one level up: with an empty stack it leaves, at depth 1 it pops the company
				// entry and reloads the company list, deeper it pops and reloads the parent
				// department.
				if (arrDepart.size() == 0) {
					finish();
				} else if (arrDepart.size() == 1) {
					mSearchInputView.clearText();
					setTitle(getTitle(true));
					// Called only to pop the company's 0 entry; the company level needs no id.
					getDepartId(true);
					queryLocalHosData();
				} else if (arrDepart.size() > 1) {
					mSearchInputView.clearText();
					setTitle(getTitle(true));
					queryLocalDepartData(getDepartId(true), false);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	private void initView() {
		mLv = mPlv.getRefreshableView();
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				try {
					boolean firstDepart = false;
					// Subtracts the pull-to-refresh list's header count so the click position
					// indexes the adapter's data.
					Role item = mAdapter.getItem(position - ((PullToRefreshListView.InternalListViewSDK9) parent).getHeaderViewsCount());
					if (item != null && item instanceof CompanyInfo) {
						CompanyInfo company = (CompanyInfo) item;
						showLoadingDialog();

						arrTitle.add(company.getCompanyName());
						// 0 marks the company's root level; its department list is fetched from
						// the network first, and the response starts the local query.
						arrDepart.add(0);
						setTitle(company.getCompanyName());
						curCompId = company.getCompId();

						ComplexReq.getHospitalFirstDepartList("tyfzqq_hos_unit_depart_info_list", curCompId, getCallback());
					} 
					if (item != null && item instanceof Depart) {
						Depart depart = (Depart) item;
						arrTitle.add(depart.getDepartName());
						// True only when the department is opened straight from the company root,
						// that is when the stack held just the 0 entry before this push.
						firstDepart = arrDepart.size() == 1;
						arrDepart.add(TypeParseUtil.parseInt(depart.getDepartId()));
						setTitle(depart.getDepartName());

						queryLocalDepartData(TypeParseUtil.parseInt(depart.getDepartId()), firstDepart);
					} else if (item != null && item instanceof Employee) {
						Employee employee = (Employee) item;
						if (employee != null && !TextUtils.isEmpty(employee.getVoip())) {
							Intent intent = new Intent(HospitalUnitAct.this, ChattingAct.class);
							intent.putExtra("opposite.side.voip.contactid", employee.getVoip());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
                    L.e(e.toString());
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		mPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullUtil.setLastUpdatedLabel(HospitalUnitAct.this, refreshView);
				// An empty stack refetches the hospital list, depth 1 rereads the company root
				// departments, and deeper levels reload nothing and only end the refresh animation
				// after 50 ms.
				if (arrDepart.isEmpty()) {
					AddressBookRequest.getHospitalList(hosUnitId, getCallback());
				} else if (arrDepart.size() == 1) {
					queryLocalDepartData(0, false);
				} else {
					mPlv.postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							if (mPlv != null && !HospitalUnitAct.this.isFinishing()) {
								mPlv.onRefreshComplete();
							}
						}
					}, 50);
				}
			}
		});
		
		mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
			@Override
			public void onLetter(String letter) {
				// Touches do nothing until a query has produced letter positions, and a letter
				// with no entry leaves the list where it is.
				if(letterPos.size() <= 0) {
					return;
				}
				if (letterPos.containsKey(letter)) {
					Integer pos = letterPos.get(letter);
					if (pos != null) {
						mLv.setSelection(pos);
					} else if(letter.equals("\u2191")) {
						mLv.setSelection(0);
					}
				}
			}

		});
		
		mSearchInputView.setSearchViewListener(new SearchInputView.SearchViewListener() {
			@Override
			public void onSearch(String keyword) {
				// Search and clear rerun the current level's query, which reads the search box
				// itself; getDepartId(false) peeks without popping.
				if (arrDepart.size() == 0) {
					queryLocalHosData();
				} else if (arrDepart.size() >= 1) {
					queryLocalDepartData(getDepartId(false), false);
				}
			}
			
			@Override
			public void onClear() {
				if (arrDepart.size() == 0) {
					queryLocalHosData();
				} else if (arrDepart.size() >= 1) {
					queryLocalDepartData(getDepartId(false), false);
				}
			}
		});
	}
	
	/**
	 * Returns the top of arrDepart, or -1 when empty; with isBack it pops and returns the new top,
	 * so [0, 12, 35] gives 12 leaving [0, 12], and [0] gives 0 leaving it empty.
	 */
	private int getDepartId(boolean isBack) {
		int id = -1;
		if (arrDepart.size() == 0) {
			return id;
		} else if (arrDepart.size() >= 1) {
			id = arrDepart.get(arrDepart.size() - 1);
			if (isBack) {
				arrDepart.remove(arrDepart.size() - 1);
				if (arrDepart.size() > 0) {
					id = arrDepart.get(arrDepart.size() - 1);
				}
			}
			return id;
		}
		return id;
	}
	
	/**
	 * Same peek-or-pop rule as getDepartId for the title stack, returning "" when empty; [unit,
	 * company] with isBack gives the unit name.
	 */
	private String getTitle(boolean isBack) {
		String id = "";
		if (arrTitle.size() == 0) {
			return id;
		} else if (arrTitle.size() >= 1) {
			id = arrTitle.get(arrTitle.size() - 1);
			if (isBack) {
				arrTitle.remove(arrTitle.size() - 1);
				if (arrTitle.size() > 0) {
					id = arrTitle.get(arrTitle.size() - 1);
				}
			}
			return id;
		}
		return id;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key goes straight to the default handling before any navigation check.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return super.onKeyDown(keyCode, event);
		}
		// A first, non-repeated back press follows the same depth rules as the bar's back button
		// and consumes the event at every depth.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showLoadingDialog();
			if (arrDepart.size() == 0) {
				finish();
				return true;
			} else if (arrDepart.size() == 1) {
				mSearchInputView.clearText();
				setTitle(getTitle(true));
				getDepartId(true);
				queryLocalHosData();
				return true;
			} else if (arrDepart.size() > 1) {
				mSearchInputView.clearText();
				setTitle(getTitle(true));
				queryLocalDepartData(getDepartId(true), false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On the SLDThread local task, filters the unit's companies by the search text, sorts them by
	 * companyName while collecting letter positions, posts both to the UI thread, then closes the
	 * dialog and ends the refresh.
	 */
	private void queryLocalHosData() {
		SLDThread.getInstance().localTask(new Runnable() {
			
			@Override
			public void run() {
				final HashMap<String, Integer> newLetterPos = new HashMap<String, Integer>();
				List tempList = new ArrayList<CompanyInfo>();
				String keyword = mSearchInputView.getText();
				List<CompanyInfo> companyList = HospitalUnitCompanySQLManager.getInstance().getHosUnitCompanys(hosUnitId);
				if (!TextUtils.isEmpty(keyword)) {
					for (CompanyInfo hosUnit : companyList) {
						if (CharactorParseUtil.isContains(hosUnit.getCompanyName(), keyword)) {
							// A company already collected is removed and appended again, so an
							// equal entry appears only once, at its latest match.
							if (tempList.contains(hosUnit)) {
								tempList.remove(hosUnit);
							}
							tempList.add(hosUnit);
						}
					}
				} else {
					tempList.addAll(companyList);
				}
				CharactorParseUtil.sort(tempList, "companyName", newLetterPos);
				// letterPos and the adapter data are swapped in one UI-thread step so the alphabet
				// bar matches the rows being shown.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						letterPos = newLetterPos;
						mAdapter.setDatas(tempList);
					}
				});
				closedLoadingDialog();
				onRefreshComplete();
			}
		});
	}
	
	private void onRefreshComplete() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	    		mPlv.onRefreshComplete();
	        }
	    });
	}
	
	/**
	 * Lists the departments of departId within curCompId before its employees; only the employee
	 * sort is given newLetterPos, so the alphabet bar indexes employees.
	 */
	private void queryLocalDepartData(int departId, boolean firstDepart) {
		SLDThread.getInstance().localTask(new Runnable() {
			
			@Override
			public void run() {
				final HashMap<String, Integer> newLetterPos = new HashMap<String, Integer>();
				try {
					List<Role> roles = new ArrayList<Role>();
					List<Employee> employees = new ArrayList<Employee>();
					// Returns the departments and fills the employees list in place.
					List<Depart> departs = DepartSQLManager.getInstance().queryHosUnitDepartAndEmployee(curCompId, departId, 
							firstDepart, employees);
					String keyword = mSearchInputView.getText();
					if (!TextUtils.isEmpty(keyword)) {
						List<Employee> tmpEmployees = new ArrayList<Employee>();
						for (Employee em : employees) {
							if (CharactorParseUtil.isContains(em.getUserName(), keyword)) {
								tmpEmployees.add(em);
							}
						}
						CharactorParseUtil.sort(tmpEmployees, "userName", 0, People.class, newLetterPos);
						
						List<Depart> tmpDeparts = new ArrayList<Depart>();
						for (Depart de : departs) {
							if (CharactorParseUtil.isContains(de.getDepartName(), keyword)) {
								tmpDeparts.add(de);
							}
						}
						CharactorParseUtil.sort(tmpDeparts, Depart.class, "departName");
						roles.addAll(tmpDeparts);
						roles.addAll(tmpEmployees);
					} else {
						CharactorParseUtil.sort(departs, Depart.class, "departName");
						roles.addAll(departs);
						
						CharactorParseUtil.sort(employees, "userName", 0,People.class, newLetterPos);
						roles.addAll(employees);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							letterPos = newLetterPos;
							mAdapter.setDatas(roles);
						}
					});
					closedLoadingDialog();
					onRefreshComplete();
				} catch (HosUnitDepartNeedUpdateException e) {
					if (!TextUtils.isEmpty(curCompId)) {
						showLoadingDialog();
						AddressBookRequest.getUsersAndDepartDetail(curCompId, departId, getCallback());
					}
				}
			}
		});
	}
	
	/**
	 * A null response only closes the dialog; hospital-list and root-department responses
	 * delivered here still rerun the matching local query.
	 */
	@Override
	public void onDoNothing(SLDResponse response) {
		if (response == null) {
			closedLoadingDialog();
			return;
		}
		if (response.isMethodKey("getHospitalList")) {
			queryLocalHosData();
		} else if (response.isMethodKey("tyfzqq_hos_unit_depart_info_list")) {
			queryLocalDepartData(0, false);
		} else if (response.isMethodKey("icallapi/user/1.0.0/getUsersAndDepartDetail")) {
		}
	}
	
	/**
	 * A failed hospital-list fetch ends loading and refresh and shows a toast; a root department
	 * response reloads level 0, and a detail response reloads the current top department.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response == null) {
			closedLoadingDialog();
			mPlv.onRefreshComplete();
			return;
		}
		if (response.isMethodKey("getHospitalList")) {
			if (response.obtainData(Boolean.class)) {
				queryLocalHosData();
			} else {
				closedLoadingDialog();
				mPlv.onRefreshComplete();
				ToastUtil.showl("查询医院列表失败");
			}
		} else if (response.isMethodKey("tyfzqq_hos_unit_depart_info_list")) {
			queryLocalDepartData(0, false);
		} else if (response.isMethodKey("icallapi/user/1.0.0/getUsersAndDepartDetail")) {
			queryLocalDepartData(getDepartId(false), false);
		}
	}
	
	/**
	 * Empty titles become "" and titles over 10 characters keep 9 plus "..", so a 12-character
	 * name is shown as 11 characters.
	 */
	private void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (title.length() > 10) {
			title = title.substring(0, 9) + "..";
		}
		mTitleTv.setText(title);
	}

	/**
	 * Each lifecycle override below reports the event to the NBS instrumentation and then calls
	 * through to the base activity.
	 */
	@Override
    protected void onPostCreate(final Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
    }

	@Override
    protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
    }

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
    
}
