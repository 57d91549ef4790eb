/*
 * Shows one hospital notice passed in through the intent: its title, time, department, image and
 * attachment counts and body text, then a row of image thumbnails and a list of attachment rows.
 * onCreate reads the NoticeInHos extra into mData, and inflateGridView and inflateFile then split
 * it into images and attachments. Each attachment row looks in the folder Ihu/file under external
 * storage, where a copy may sit under its bare code or under the dotted name from getFileName. A
 * row follows download progress from DownLoadFileHelper, and a tap either opens a local copy or
 * asks through a confirm dialog before handing the code to the helper.
 */
package com.rentarix.aihu.module.workbench;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.NoticeImgAdapter;
import com.rentarix.aihu.module.workbench.notice.BigPictureAct;
import com.rentarix.aihu.module.workbench.notice.DownLoadFileHelper;
import com.rentarix.aihu.module.workbench.notice.DownLoadLinstener;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.FileUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.AverageView;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@BindLayout(id=R.layout.act_notice_detail)
@NBSInstrumented
public class NoticeDetailAct extends AbsActivity {

	/**
	 * Trace handle used by the instrumentation library; nothing in this class reads it.
	 */
	public NBSTraceUnit _nbs_trace;

	@BindView(id=R.id.tv_title_notice)
	private TextView mTvTitle;
	@BindView(id=R.id.tv_time1)
	private TextView mTvTime1;
	@BindView(id=R.id.tv_depart_name)
	private TextView mTvDepartName;
	@BindView(id=R.id.tv_imgc)
	private TextView mTvImgC;
	@BindView(id=R.id.av_imgs)
	private AverageView mAv;
	@BindView(id=R.id.tv_attachc)
	private TextView mTvAttachC;
	@BindView(id=R.id.ll_attach_content)
	private LinearLayout mLl;
	@BindView(id=R.id.tv_article_content)
	private TextView mTvArticleContent;
	
	/**
	 * Notice shown by this screen; set once in onCreate and read by inflateGridView, so the
	 * helpers must only run after the extra was checked.
	 */
	private NoticeInHos mData;
	
	/**
	 * Intent extra key under which callers put a Serializable NoticeInHos.
	 */
	public final static String DATA="NoticeDetailAct.NoticeInHos";
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Tracing starts here, so every exit path below, including the early return, calls
		// exitMethod to close it.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		
		// The bar is inflated separately and handed to setBar; its left area only finishes the
		// activity.
		View baseView=View.inflate(this,R.layout.bar_retransmission,null);
		baseView.findViewById(R.id.rl_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					finish();
					NBSActionInstrumentation.onClickEventExit();
				}
		});
				
		TextView tvTitle=(TextView)ViewUtil.findView(baseView, R.id.tv_title);
		tvTitle.setText(R.string.notice_title);
		
		setBar(baseView);
		
		// A missing extra, or one of another type, closes the screen at once, since every field
		// read below needs a NoticeInHos.
		Serializable ser=getIntent().getSerializableExtra(DATA);
		if(ser==null||!(ser instanceof NoticeInHos)){
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		
		mData =(NoticeInHos)ser;
		mTvTitle.setText(mData.getTopic());
		mTvTime1.setText(DateUtil.getShortTime(mData.getCreateTime()));
		mTvDepartName.setText(mData.getDepart());
		// The counts come from the notice's own size fields, not from parsing the image or file
		// lists, so they can differ from the number of thumbnails or rows shown.
		mTvImgC.setText(String.valueOf(mData.getImageSize()));
		mTvAttachC.setText(String.valueOf(mData.getFileSize()));
		mTvArticleContent.setText(mData.getContent());
		inflateGridView();
		inflateFile(mData);
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * Builds thumbnails from mData.getImages(), a comma-separated code list; empty pieces are
	 * dropped, so "a,,b," yields two codes, a and b.
	 */
	private void inflateGridView(){
		NoticeImgAdapter adapter=new NoticeImgAdapter();
		List<String> codeList=new ArrayList<>();
		String[] code=mData.getImages().split(",");
		for(String s:code){
			if(!TextUtils.isEmpty(s)){
				codeList.add(s);
			}
		}
		adapter.setDatas(codeList);
		mAv.setViews(getImgViews(codeList),4, true);
	}
	
	/**
	 * Returns one ImageView per code, in list order; each loads its picture by code through
	 * MsgImgDisplayer and opens the full-size screen on tap.
	 */
	public List<View> getImgViews(List<String> codeList) {
		List<View> views = new ArrayList<View>();
		for( int i = 0; i < codeList.size(); i++ ) {
			final String imageCode = codeList.get(i);
			ImageView imgView = new ImageView(this);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					Intent intent = new Intent(NoticeDetailAct.this,
							BigPictureAct.class);
					
					intent.putExtra("ImageCode",
							imageCode);
					// The full-size screen is started from the activity on top of ActivityStack,
					// with the code under the extra "ImageCode".
					Activity current = ActivityStack.create().topActivity();
					current.startActivity(intent);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			MsgImgDisplayer.getInstance().get(imageCode, imgView);
			views.add(imgView);
		}
		return views;
	}
	
	/**
	 * Adds one row per attachment; files, fileNames and fileSizes are parallel comma-separated
	 * lists matched by index, and nothing is added when files or names are empty.
	 */
	private void inflateFile(NoticeInHos dataFile){
		if(dataFile==null){
			return;
		}
		try{
			if(TextUtils.isEmpty(dataFile.getFiles())||TextUtils.isEmpty(dataFile.getFileNames()))
				return;
			String[] file=dataFile.getFiles().split(",");
			String[] fileName=dataFile.getFileNames().split(",");
			String[] fileSize=dataFile.getFileSizes().split(",");
			// The loop runs over the codes; a shorter name or size list, or a size that is not a
			// number, throws into the catch, which logs it and keeps the rows added so far.
			for(int i=0;i<file.length;i++){
				mLl.addView(getInitView(file[i],fileName[i],Long.valueOf(fileSize[i])));
			}
		}catch(Exception ex){
			L.e(ex.toString());
		}
		
	}
	
	/**
	 * Builds one attachment row for code file with its name and formatted size; the done mark
	 * shows whether a local copy exists and the bar whether a download is running.
	 */
	private View getInitView(String file,final String fileName,long fileSize){
		View view=LayoutInflater.from(this).inflate(R.layout.item_attachment_content, null);
		TextView tvName=(TextView) view.findViewById(R.id.tv_name);
		tvName.setText(fileName);
		TextView tvSize=(TextView)view.findViewById(R.id.tv_size);
		tvSize.setText(FileUtil.getFileSize(fileSize));
		final TextView textViewExist=(TextView)view.findViewById(R.id.notice_file_finish);
		final ProgressBar progressBar=(ProgressBar) view.findViewById(R.id.progress);
		
		// A copy may be stored under the raw code or under its dotted name, so both are checked;
		// code "abcDpdf" is found as either abcDpdf or abcD.pdf.
		if(fileIsExists(file)||fileIsExists(getFileName(file))){
			textViewExist.setVisibility(View.VISIBLE);
		}else{
			textViewExist.setVisibility(View.GONE);
		}
		// When the helper reports a running download for this code, a listener is attached so this
		// row follows its progress.
		if(DownLoadFileHelper.getInstence().isDownLoading(file)){
			progressBar.setVisibility(View.VISIBLE);
			DownLoadFileHelper.getInstence().setDownListener(file, new DownLoadLinstener() {
				@Override
				public void onProgress(float progressRate) {
					// progressRate is scaled to a percent and truncated, so 0.5 shows 50, and
					// completion fires only when the truncated value is exactly 100, that is for a
					// rate of 1.0 or more.
					progressBar.setProgress((int)(progressRate*100));
					if((int)(progressRate*100)==100){
						progressBar.setProgress(100);
						// Visibility changes are posted through runOnUiThread, so they reach the
						// views on the UI thread whichever thread calls the listener.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								textViewExist.setVisibility(View.VISIBLE);
							}
						});
						
					}
				}

				@Override
				public void setNameAndSize(String name, String size) {
				}

				@Override
				public void onFailure() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					});
				}
				
			});
		}
		// The code is kept as the row's tag and read back in the click handler.
		view.setTag(file);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				try {
					String fileCode=(String)v.getTag();
					// A running download only shows a toast; otherwise a local copy is opened, or
					// the user is asked before downloading.
					if(DownLoadFileHelper.getInstence().isDownLoading(fileCode)){
						ToastUtil.showl("该文件正在下载");
					}else{
						boolean isExist=fileIsExists(fileCode);
						if(isExist||fileIsExists(getFileName(fileCode))){
							// A copy saved under the bare code is renamed to its dotted name
							// first, so the preview gets a name with an extension.
							if(isExist){
								File file=new File(FolderUtil.getExternalStorePath()+"/Ihu/file/"+fileCode);
								file.renameTo(new File(FolderUtil.getExternalStorePath()+"/Ihu/file/"+getFileName(fileCode)));
							}
							
							FileUtil.doViewFilePrevieIntent(NoticeDetailAct.this, FolderUtil.getExternalStorePath()+"/Ihu/file/"+getFileName(fileCode));
						}else{
							show(fileName, fileCode, progressBar,textViewExist);
						}
					}
				} catch (Exception e) {e.printStackTrace();}
				NBSActionInstrumentation.onClickEventExit();
			}});
		return view;
	}
	
	/**
	 * Confirm dialog showing the file name; the positive button shows the bar and registers a
	 * listener for fileCode with DownLoadFileHelper, the negative button only closes the dialog.
	 */
	private void show( String fileName, final String fileCode, final ProgressBar progressBar,final TextView textViewExist){
		final AlertDialog creatDlg = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
		creatDlg.setView(view);
		view.findViewById(R.id.btn_pos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				progressBar.setVisibility(View.VISIBLE);
				DownLoadFileHelper.getInstence().setDownListener(fileCode, new DownLoadLinstener() {
					@Override
					public void onProgress(float progressRate) {
						// Same progress handling as in getInitView: the percent is truncated, and
						// at exactly 100 the bar hides and the done mark appears.
						progressBar.setProgress((int)(progressRate*100));
						if((int)(progressRate*100)==100){
							progressBar.setProgress(100);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									textViewExist.setVisibility(View.VISIBLE);
								}
							});
							
						}
					}

					@Override
					public void setNameAndSize(String name, String size) {
					}

					@Override
					public void onFailure() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						});
					}
					
				});
				creatDlg.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		view.findViewById(R.id.btn_neg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				creatDlg.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView tv = (TextView)view.findViewById(R.id.tv_msg);
		tv.setText(fileName);
		tv = (TextView)view.findViewById(R.id.tv_title);
		tv.setText(R.string.dialog_title_confirm_downfile);
		creatDlg.show();
	}
	
	/**
	 * True only when a file with this name exists in Ihu/file under external storage; any
	 * exception while building or checking the path counts as absent.
	 */
	public boolean fileIsExists(String filePath){
		try{
			File f=new File(FolderUtil.getExternalStorePath()+"/Ihu/file/"+filePath);
			if(!f.exists()){
				return false;
			}

		}catch(Exception e){
			return false;
		}
		return true;
	}
	// Inserts a dot after the last upper-case letter to rebuild the file name with its extension
	public String getFileName(String fileCode) {
		// Scans from the last character down to index 1, so a leading upper-case letter is never
		// used, and returns an empty string when none matches; for "abcDpdf" the scan passes f, d,
		// p and stops at D (index 3), giving "abcD" + "." + "pdf".
		for (int i = fileCode.length() - 1; i > 0; i--) {
			Pattern pattern=Pattern.compile("[A-Z]");
			Matcher matcher=pattern.matcher(String.valueOf(fileCode.charAt(i)));
			if(matcher.find()){
				String resultF=fileCode.substring(0, i+1);
				
				String resultE=fileCode.substring(i+1);
				return resultF+"."+resultE;}
		}
		return "";
	}
	/**
	 * 文件重命名去掉扩展名
	 */
	private String rename(File file) {
		String filePath = file.getAbsolutePath();
		String fileName = filePath.substring(0, filePath.length() - 4);
		if (!file.renameTo(new File(fileName))) {
			return file.getAbsolutePath();
		}
		return fileName;

	}

	/**
	 * The lifecycle overrides below only report each event to the instrumentation library around
	 * the call to super.
	 */
	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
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
