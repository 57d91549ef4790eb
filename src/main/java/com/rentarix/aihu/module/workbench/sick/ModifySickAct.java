/*
 * Edits one medical record handed in through the launch intent: it fills the time, title and
 * description views and shows the record's comma-separated photo list in a grid, with an "add"
 * cell appended. Grid taps open an upload screen or an image browser for a result, and
 * onActivityResult writes the returned photo list back into the record and refreshes the adapter.
 * Delete and save both show a loading dialog and pass getCallback() to SickRequest. onUpdateUI
 * closes that dialog and finishes with RESULT_OK when the response data is true.
 */
package com.rentarix.aihu.module.workbench.sick;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.SickDocument;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.working.request.impl.SickRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.aihu.view.ClearEditText;

/**
 * 病历修改
 * <br>1.删除病历
 * <br>2.更新病历数据
 */
@BindLayout(id=R.layout.act_modify_sick)
public class ModifySickAct extends AbsActivity {
	//传递病例数据
	public static final String EXTRA_SICK_DOCUMENT = "extra_sick_document";
	// 查看图片Action
	public static final int REQUEST_CODE_BROWSE_IMG = 0x0100;
	// 上传图片Action
	public static final int REQUEST_CODE_UPLOAD_IMG = 0x0200;

	@BindView(id=R.id.service_sick_case_modify_gridview)
	private CaseGridView mImagesGv;
	
	@BindView(id=R.id.service_sick_case_modify_time)
	private TextView mTimeTv;
	
	@BindView(id=R.id.service_sick_case_modify_title)
	private ClearEditText mTitleEt;
	
	@BindView(id=R.id.service_sick_case_modify_description)
	private ClearEditText mDescriptionEt;
	
	@BindView(id=R.id.service_sick_case_modify_del)
	private Button		mDeletedBt;
	
	private SickDocument mSickDocument;
	
	private SickImgsAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because doUpdateUI and getPhotos read mSickDocument; without
		// the extra the field stays null and the text fields stay empty.
		getIntentExtra();
		initBar();
		initView();
	}
	
	private void initView(){
		mDeletedBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// The outcome arrives in onUpdateUI under the deleteSickDocument method key.
				SickRequest.deleteSickDocument(AccountSQLManager.getInstance().getUserIdentity(), mSickDocument.getSickId(), getCallback());
			}
		});
		
		mImagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes the same placeholder-extended string the adapter was given, so grid
				// positions line up; for photos "a,b" the list is "a,b,add", position 2 opens the
				// upload screen and position 0 opens the browser at "a".
				String exps = getPhotos();
				String[] imgs = exps.split(",");
				if(imgs.length > position) {
					String img = imgs[position];
					if("add".equals(img)) {
						Intent intent = new Intent(ModifySickAct.this, UploadImgAct.class);
						startActivityForResult(intent, REQUEST_CODE_UPLOAD_IMG);
					}else {
						Intent intent = new Intent(ModifySickAct.this, FileBrowseAct.class);
						intent.putExtra("extra_position", position);
						intent.putExtra("extra_photos", mSickDocument.getPhotoUrls());
						startActivityForResult(intent, REQUEST_CODE_BROWSE_IMG);
					}
				}
			}
		});
		
		// The adapter is created only after the fields are filled; its data is the photo list plus
		// the "add" placeholder, never the raw list.
		doUpdateUI();
		
		mAdapter = new SickImgsAdapter(this);
		mImagesGv.setAdapter(mAdapter);
		mAdapter.setData(getPhotos());
	}
	
	private void initBar(){
		View view = BarUtil.getMyDetailView();
		view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommited();
			}
		});
		((TextView)view.findViewById(R.id.tv_right)).setText(R.string.app_save);
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.service_sick_modify_case_name);
		setBar(view);
	}
	
	private void getIntentExtra(){
		if(getIntent() != null && getIntent().hasExtra(EXTRA_SICK_DOCUMENT)) {
			mSickDocument = (SickDocument) getIntent().getSerializableExtra(EXTRA_SICK_DOCUMENT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode) {
			if(REQUEST_CODE_BROWSE_IMG == requestCode) {
				if(data != null && data.hasExtra("extra_photos")) {
					// The browser returns the whole photo list, which replaces the old one, for
					// example after an image was removed there.
					mSickDocument.setPhotoUrls(data.getStringExtra("extra_photos"));
					mAdapter.setData(getPhotos());
				}
			}else if(REQUEST_CODE_UPLOAD_IMG == requestCode) {
				if(data != null && data.hasExtra("UploadImgAct.img.code")) {
					String code = data.getStringExtra("UploadImgAct.img.code");
					String imgs = "";
					// Joins the new code without doubling a comma: "a,b" with code "c" gives
					// "a,b,c", "a," gives "a,c", and an empty list gives just "c".
					if(!TextUtils.isEmpty(mSickDocument.getPhotoUrls()))
						imgs = mSickDocument.getPhotoUrls() + (mSickDocument.getPhotoUrls().endsWith(",") ? "" : ",") + code;
					else
						imgs = code;
					mSickDocument.setPhotoUrls(imgs);
					mAdapter.setData(getPhotos());
				}
			}
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Delete and update share one callback, so both method keys are matched here; other
		// responses are ignored.
		if(response != null 
				&& ("icallapi/sick/3.0.0/deleteSickDocument".equals(response.getMethodKey())
						|| "icallapi/sick/3.0.0/updateSickDocument".equals(response.getMethodKey()))) {
			closedLoadingDialog();
			// Only a true result closes the screen; otherwise the dialog closes and the user stays
			// on this screen.
			if(response.getData() != null && (Boolean) response.getData()) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	private void doUpdateUI(){
		if(mSickDocument != null) {
			mTimeTv.setText(mSickDocument.getCreateTime());
			mTitleEt.setText(mSickDocument.getTitle());
			mDescriptionEt.setText(mSickDocument.getDescription());
		}
	}
	
	// 图片数量未满12张时在末尾追加"add"占位
	private String getPhotos() {
		// An empty list still splits into one part, so it becomes "add" alone; "a,b" has 2 parts
		// and becomes "a,b,add"; a list of exactly 12 parts gets no "add" cell.
		String imgs = "";
		if(mSickDocument != null)
			imgs = mSickDocument.getPhotoUrls();
		if(TextUtils.isEmpty(imgs)) imgs = "";
		String[] ss = imgs.split(",");
		if(ss.length != 12) {
			if(TextUtils.isEmpty(imgs))
				imgs += "add";
			else if(imgs.endsWith(",") && imgs.length() > 0)
				imgs += "add";
			else imgs += ",add";
		}
		return imgs;
	}
	
	private void doCommited() {
		String title = mTitleEt.getText().toString();
		String description = mDescriptionEt.getText().toString();
		// When StringUtil.isValid rejects the title or description, nothing is sent and no dialog
		// is shown.
		if(!StringUtil.isValid(title, description)) {
			return;
		}
		showLoadingDialog();
		// Sends the record's raw photo list as changed by onActivityResult, never the string with
		// the "add" placeholder.
		SickRequest.updateSickDocument(mSickDocument.getSickId(), title, description, mSickDocument.getPhotoUrls(), getCallback());
	}
}
