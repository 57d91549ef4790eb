/*
 * Drives a screen for creating or editing a medical-collection record made of case photos, a phone
 * number and a remark. onCreate requests an OCR token, sets up the photo grid, reads the intent
 * extras and, when an id is given, fills the form from the local database or else from the
 * network. Photo codes live in one comma-separated string; the grid shows them plus an "add" slot,
 * and images loaded from the network are OCR'd into imgCodeOcrRetUtil once a token exists and the
 * user has tapped the grid. Submitting joins all OCR text with the remark and posts it to an NLP
 * service. analysis() turns the reply into structured data, a patient-conflict flag and a title
 * before addOrUpdateMedical is sent, and onUpdateUI handles that response.
 */
package com.rentarix.aihu.module.workbench.sick;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.retrofit.ApiUtil;
import com.rentarix.aihu.request.working.request.impl.MedicalCollectRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.DataCleanManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ImgCodeOcrRetUtil;
import com.rentarix.aihu.util.RecognizeService;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：新建或编辑病例
 */

@BindLayout(id = R.layout.act_medical_collect_create, barId = R.layout.bar_my_page_save)
public class MedicalCollectCreateAct extends AbsActivity implements View.OnClickListener{

    /**
     * Record id; when present, initUI looks the record up locally and then over the network.
     */
    public static final String EXTRA_ID = "MedicalCollectCreateAct.extra.id";

    /**
     * 0 means a new record with a generated patientId and a fixed channel; any other value reads
     * EXTRA_PATIENT_INFO and takes channel and patientId from the loaded record.
     */
    public static final String EXTRA_TYPE = "MedicalCollectCreateAct.extra.type";

    /**
     * JSON string whose keys are the KEY_* constants below; read only when the type is not 0.
     */
    public static final String EXTRA_PATIENT_INFO = "MedicalCollectCreateAct.extra.patient.info";

    /**
     * Optional title that replaces the default one set in initView.
     */
    public static final String EXTRA_TITLE = "MedicalCollectCreateAct.extra.title";

    @BindView(id = R.id.et_remark,click = false)
    private EditText mEtRemark;

    @BindView(id = R.id.et_phone,click = false)
    private EditText mEtPhone;

    @BindView(id = R.id.cgv,click = false)
    private CaseGridView mGv;

    @BindView(id = R.id.rl_tips,click = false)
    private RelativeLayout mRlTips;

    /**
     * Views bound with click = true are routed to onClick by their id.
     */
    @BindView(id = R.id.iv_tip_icon, click = true)
    private ImageView mIvTips;

    @BindView(id = R.id.tv_title, click = false)
    private TextView mTvTitle;

    /**
     * Also clicked programmatically by onKeyDown, so the back key and the bar button share one
     * path.
     */
    @BindView(id = R.id.rl_left, click = true)
    private LinearLayout mBackLl;

    @BindView(id = R.id.tv_right, txt = R.string.app_save, click = true)
    private TextView mRightTv;

    /** pics */
    private SickImgsAdapter mAdapter;

    /**
     * Generated in generatePid for type 0, otherwise taken from the record's patientUnique; sent
     * both as patientUnique on save and as uid/patientId in the NLP request.
     */
    private String patientId;
    private String channel;
    /**
     * Filled on a background thread in initData from the stored "comp_id"; read later by onSubmit
     * and getNlpParams.
     */
    private String compId;
    /**
     * Empty for a new record; set from EXTRA_ID or from the loaded detail and sent as the "id"
     * save parameter.
     */
    private String id;

    /**
     * Set only by the OCR token callback; gates both recognition and the "saving image" loading
     * dialog.
     */
    private boolean hasGotToken = false;
    /**
     * Set on the first grid tap; images displayed before any tap, such as those of a freshly
     * loaded record, are never sent for recognition.
     */
    private boolean hasClickItem = false;

    public static final int REQUEST_CODE_BROWSE_IMG = 0x100;
    public static final int REQUEST_CODE_UPLOAD_IMG = 0x200;

    /**
     * Single loading dialog, created on first use and reused for every later message.
     */
    private Dialog dialog;

    /**
     * Holds OCR text keyed by photo code; source of the photoOcr JSON and of the text sent to NLP.
     */
    private ImgCodeOcrRetUtil imgCodeOcrRetUtil;
    /**
     * Comma-separated photo codes without the "add" marker; empty when there are no photos.
     */
    private String mPhotoUrls = "";

    private int type = 0;

    /**
     * These keys name the fields of the patient-info JSON parsed in initPatientInfo.
     */
    public static final String KEY_PNAME = "patientName";

    public static final String KEY_PSEX = "patientSex";

    public static final String KEY_PAGE = "patientAge";

    public static final String KEY_PIDNO = "patientIdNo";

    public static final String KEY_PPHONE = "patientPhone";

    public static final String KEY_PBIRTHDAY = "patientBirthday";

    /**
     * Patient fields are filled by initPatientInfo and forwarded only in getNlpParams; they stay
     * null until some patient info is parsed.
     */
    private String patientName;

    private String patientSex;

    private String patientAge;

    private String patientIdno;

    private String patientPhone;

    private String patientBirthday;


    /**
     * initView must run before initData, because initData can write to mEtPhone and mAdapter
     * through initPatientInfo and inflateDetail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 初始化插件 */
        initCom();
        initView();
        // 根据EXTRA数据 初始化界面数据
        initData();
    }

    /**
     * 初始化插件。
     */
    private void initCom() {
        /** 清除缓存信息 */
        DataCleanManager.cleanSharedPreferenceByName("com.baidu.ocr.sdk");
        // The SDK's stored preferences are wiped before each token request, so every opening of
        // this screen requests the token from empty SDK state.
        DataCleanManager.cleanSharedPreferenceByName("ocr_sdk_uuid");
        // The token arrives asynchronously; if it fails, only a toast is shown and hasGotToken
        // stays false, so no image is recognized for the rest of this screen's life.
        OCR
                .getInstance(this)
                .initAccessTokenWithAkSk(
                        /** 获取 鉴权数据 */
                        new OnResultListener<AccessToken>() {

                            @Override
                            public void onResult(AccessToken result) {
                                // The token string itself is not kept; only the flag below is
                                // used.
                                result.getAccessToken();
                                hasGotToken = true;
                            }

                            @Override
                            public void onError(OCRError error) {
                                error.printStackTrace();
                                ToastUtil.shows("AK，SK方式获取token失败" + error.getMessage());
                            }
                        }, getApplicationContext(),
                        "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    private void initView() {
        mTvTitle.setText(R.string.medical_collect_create);
        imgCodeOcrRetUtil = new ImgCodeOcrRetUtil();
        // The tips layer stays visible only while the VersionConfig flag is true; tapping
        // iv_tip_icon clears it for good.
        if (!VersionConfig.getVersionYySaveSickCase ()) {
            mRlTips.setVisibility(View.GONE);
        }

        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasClickItem = true;
                // Positions index the list from getPhotos, whose last entry is "add" while fewer
                // than 12 photos exist; with mPhotoUrls "a,b" the list is "a,b,add", so position 2
                // opens the uploader and positions 0 and 1 open the browser.
                String[] imgUrls = getPhotos().split(",");
                if (imgUrls.length > position) {
                    if ("add".equals(imgUrls[position])) {
                        Intent rstImgIntent = new Intent(MedicalCollectCreateAct.this,UploadImgAct.class);
                        rstImgIntent.putExtra("UploadImgAct.img.select.tips",false);
                        startActivityForResult(rstImgIntent,REQUEST_CODE_UPLOAD_IMG);
                    } else {
                        Intent browse = new Intent(MedicalCollectCreateAct.this,FileBrowseAct.class);
                        browse.putExtra("extra_position",position);
                        // The browser receives the list without the "add" marker; positions still
                        // match because "add" is always last.
                        browse.putExtra("extra_photos", mPhotoUrls);
                        startActivityForResult(browse,REQUEST_CODE_BROWSE_IMG);
                    }
                }
            }
        });
        //init image grid view
        mAdapter = new SickImgsAdapter(this);
        mGv.setAdapter(mAdapter);
        // mPhotoUrls is still empty here, so the grid starts with only the "add" slot.
        mAdapter.setData(getPhotos());
        // The recognition hook must be on the adapter before any image loads, since recognition is
        // triggered from its load callback.
        initImgDeal();
    }

    /**
     * 如果一张图片识别完之后是空白的，那么删除改图片
     */
    private void removeCode(String code){
        // Removes every entry equal to code; with "a,b,a,c" and code "a" the loop builds "b,c,"
        // and the trim below gives "b,c".
        if(TextUtils.isEmpty(mPhotoUrls) || TextUtils.isEmpty(code))
            return;

        String[] codes = mPhotoUrls.split(",");
        mPhotoUrls = "";
        for (String temp : codes){
            if(code.equals(temp))
                continue;

            mPhotoUrls += temp + ",";
        }
        // The trailing comma is cut whenever any entry was kept; when every entry matched, the
        // string stays empty and nothing is cut.
        if(mPhotoUrls.contains(","))
            mPhotoUrls = mPhotoUrls.substring(0,mPhotoUrls.length() - 1);

        mAdapter.setData(getPhotos());
    }

    private void initData() {
        // [ sick detail ] [ 体检 for now ]
        Intent data = getIntent();
        if (null != data) {
            String title = data.getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title))
                mTvTitle.setText(title); // 标题
            // A missing type extra defaults to 0, the new-record case.
            type = data.getIntExtra(EXTRA_TYPE, 0);

            if (type != 0) {
                // 病例详情 //体检不使用
                String patientInfo =  data.getStringExtra(EXTRA_PATIENT_INFO);
                initPatientInfo(patientInfo);
            }

            // Only type 0 gets a generated patient id and the fixed channel; other types receive
            // them later from inflateDetail.
            switch (type) {
                case 0:
                    patientId = generatePid();
                    channel = "fxyl_def";
                    break;
                default:
                    break;
            }
            // Passing true allows one network fetch when the record is not found locally.
            initUI(true);
        }
        // comp_id is read off the main thread and only stored; onSubmit reads the field later.
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                compId = PersonalInfoSQLManager.getInstance().get("comp_id");
            }
        }).ioThread().runOnSubThread();
    }

    private String generatePid() {
        // A random UUID with the current millisecond time appended, e.g. a 36-character UUID
        // followed by a 13-digit timestamp.
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    /**
     * getNetDetail decides whether a local miss falls back to the network; onUpdateUI calls this
     * with false after the fetch, so a second miss does not request again.
     */
    private void initUI(final boolean getNetDetail) {
        Intent data = getIntent();
        if(null != data){
            final String id = data.getStringExtra(EXTRA_ID);
            if(!TextUtils.isEmpty(id)){
                this.id = id;
                ThreadSwitch.subThread(new DataRunnable() {
                    @Override
                    public void run() {
                        // Single quotes in the id are doubled so the value stays inside the quoted
                        // SQL literal.
                        setData(SqlManager.getInstance().findByWhere(MedicalCollectDetail.class," id='"+id.replace("'", "''")+"'"));
                    }
                }).mainThread(new DataRunnable() {
                    @Override
                    public void run() {
                        if(null != getData()){
                            MedicalCollectDetail data = (MedicalCollectDetail) getData();
                            // 基本信息
                            inflateDetail(data);
                        } else if (getNetDetail) {
                            // The reply comes through getCallback(); onUpdateUI reacts to the
                            // detail key by re-running this method, which reads the record from
                            // the local database again.
                            MedicalCollectRequest.obtainSingleMedicalCollect(id, getCallback());
                        }
                    }
                });
            }
        }

    }

    private void initImgDeal() {
        mAdapter.setOnImgDeal(new ImageDisplayer.OnImgDeal() {

            @Override
            public void onLoadedImg(final String code) {
            }

            @Override
            public void onLoadedImgFromNet(final String code) {
                // Recognition runs only for real photo codes, after a token was obtained and after
                // the user has tapped the grid.
                if (!"add".equals(code) && hasGotToken && hasClickItem) {
                    RecognizeService.recAccurateBasic(MedicalCollectCreateAct.this,
                            FolderUtil.DIR_SICK_IMAGE + "/" + code, new RecognizeService.ServiceListener() {
                                @Override
                                public void onResult(String result) {
                                    closeTxtLoading();
                                    ToastUtil.shows("保存成功");
                                    // No recognized words: the dialog offers back or retake, and
                                    // both buttons drop the photo from the list.
                                    if (imgCodeOcrRetUtil.getWordsNum(result) == 0) {
                                        Dialog dialog = DialogUtil.DialogBuilder.create()
                                                .setContent("文字识别为空")
                                                .setLeftRight("返回", "重新拍摄")
                                                .setClickLis(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        removeCode(code);
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        removeCode(code);
                                                    }
                                                }).build();
                                        addDialog(dialog);
                                        // The dialog cannot be dismissed by touch or back, so the
                                        // user must pick one of its two buttons.
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    } else {
                                        // Stored text later goes into photoOcr on save and into
                                        // the NLP content.
                                        imgCodeOcrRetUtil.add(code, result);
                                    }

                                }

                                @Override
                                public void onError(String error) {
                                    // Failed recognition: "retake" removes the photo, while "keep
                                    // using" marks its code red; red codes are sent as redCode on
                                    // save.
                                    closeTxtLoading();
                                    Dialog dialog = DialogUtil.DialogBuilder.create()
                                            .setTitle("图片模糊").setContent("请重新拍摄")
                                            .setLeftRight("重拍", "坚持使用")
                                            .setClickLis(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    removeCode(code);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mAdapter.addRedPhotoCode(code);
                                                }
                                            }).build();
                                    addDialog(dialog);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });
                }

            }

            @Override
            public void onLoadedError(String errorCode) {
            }
        });
    }

    private void inflateDetail(MedicalCollectDetail data) {

        if(null == data){
            return;
        }

        // Taking the id from the loaded record keeps later saves pointed at this record.
        this.id = data.getId();

        String remark = data.getRemark();
        String phone  = data.getPhone();
        String url    = data.getPhotoCode();
        String redCode =data.getRedCode();
        String photoOcr = data.getPhotoOcr();

        // A stored phone is shown only if it passes the phone-number check.
        if(CheckUtil.checkMDN(phone))
            mEtPhone.setText(phone);
        mEtRemark.setText(remark);
        if(!TextUtils.isEmpty(url)){
            mPhotoUrls = url;
            mAdapter.setData(getPhotos());
        }

        // redCode is a JSON object whose keys are photo codes; only the keys are used, so
        // {"p1":...} marks photo p1 red.
        if(!TextUtils.isEmpty(redCode)){
            try {
                JSONObject judge = NBSJSONObjectInstrumentation.init(redCode);
                Iterator<String> itor = judge.keys();
                while(itor.hasNext()){
                    String key = itor.next();
                    mAdapter.addRedPhotoCode(key);
                }
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        // Restoring earlier OCR text means resaving keeps it, and onActivityResult's contains
        // check treats these codes as already recognized.
        if(!TextUtils.isEmpty(photoOcr)){
            try {
                JSONObject ocr = NBSJSONObjectInstrumentation.init(photoOcr);
                Iterator<String> itor = ocr.keys();
                while(itor.hasNext()){
                    String key = itor.next();
                    imgCodeOcrRetUtil.add(key, ocr.optString(key));
                }
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        // Only non-zero types take channel and patient id from the record; type 0 keeps the
        // generated ones.
        if(type != 0){
            channel = data.getChannel();
            patientId = data.getPatientUnique();
        }

        // Runs after the extras were parsed, so patient info stored with the record overwrites the
        // values from EXTRA_PATIENT_INFO.
        initPatientInfo(data.getPatientInfo());
    }

    private void initPatientInfo(String data) {
        // optString turns missing keys into empty strings; a parse error is logged and the fields
        // keep their earlier values.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject info = NBSJSONObjectInstrumentation.init(data);
                patientName = info.optString(KEY_PNAME);
                patientSex = info.optString(KEY_PSEX);
                patientAge = info.optString(KEY_PAGE);
                patientIdno = info.optString(KEY_PIDNO);
                patientPhone = info.optString(KEY_PPHONE);
                patientBirthday = info.optString(KEY_PBIRTHDAY);

                // The phone field is filled only with a number that passes the check, replacing
                // any value set before.
                if(CheckUtil.checkMDN(patientPhone))
                    mEtPhone.setText(patientPhone);
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_right:
                onSubmit();
                break;
            case R.id.iv_tip_icon:
                mRlTips.setVisibility(View.GONE);
                // Persists the choice so the tips layer stays hidden on later visits.
                VersionConfig.setVersionYySaveSickCase (false); // 点击之后不显示此弹层
                break;
            default:
                break;
        }
    }

    private void onSubmit() {
        String phone = mEtPhone.getText().toString();
        // An empty phone is allowed; a non-empty one must pass the check or submission stops.
        if (!TextUtils.isEmpty(phone) && !CheckUtil.checkMDN(phone)) {
            ToastUtil.shows("请填写正确的手机号");
            return;
        }

        String comp_id = compId;
        String puid = patientId;
        // 识别后数据
        final String photoCode = mPhotoUrls;
        final String remark = mEtRemark.getText().toString();
        String redCode = mAdapter.getRedCodeJson();
        final String ocr = imgCodeOcrRetUtil.getOcrJson();
        final String chnl = channel;


        // "id" may be null for a new record; "title" and "structuredData" are added only after the
        // NLP reply.
        final HashMap<String,Object> params = new HashMap<>();
        params.put("id",id);
        params.put("channel", chnl);
        params.put("companyId", comp_id);
        params.put("patientUnique",puid);
        params.put("phone",phone);
        params.put("photoCode",photoCode);
        params.put("redCode",redCode);
        params.put("photoOcr",ocr);
        params.put("remark",remark);

        // NLP input is all recognized text followed directly by the remark.
        String nlpContent = imgCodeOcrRetUtil.getContent()+remark;
        // No recognized text, or an empty JSON object, counts as no new content.
        if(TextUtils.isEmpty(imgCodeOcrRetUtil.getContent()) || imgCodeOcrRetUtil.getContent().equals("{}")){
            if(type == 0){
                //体检病历
                ToastUtil.shows("请至少上传一张病历图片");
            }else {
                // For existing records the "save" button sends nothing; when an id exists it
                // closes any open detail screen, reopens the detail for this id and finishes.
                Dialog dialog = DialogUtil.DialogBuilder.create()
                        .setTitle("提示").setContent("您没有提供新的病历内容本次保存将不会更新病历信息")
                        .setLeftRight("返回添加", "保存")
                        .setClickLis(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(id)) {
                                    ActivityStack.create().finishActivity(SickCaseDetailAct.class);
                                    ActManager.startSickDetail(id);
                                    finish();
                                }
                            }
                        }).build();
                dialog.show();
            }
        }else {
            showTxtLoading("正在保存电子病历");
            // The NLP request is asynchronous; every path below closes the loading dialog or goes
            // on to the save request.
            ApiUtil.nlp(getNlpParams(nlpContent)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String structuredData = "";
                    if(response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            L.v(res);
                            // analysis returns an empty list on any rejected reply, otherwise
                            // exactly [structured data, conflict flag, title].
                            List<Object> result = analysis(res);
                            // An empty result only needs the dialog closed, because analysis
                            // already showed the reason.
                            if(result.size()==0){
                                closeTxtLoading();
                            }else if(result.size()==3){
                                Object obData = result.get(0);
                                Object obConfict = result.get(1);
                                Object obTitle = result.get(2);
                                if(obData instanceof String){
                                    structuredData = (String)obData;
                                }
                                if(obTitle instanceof String){
                                    params.put("title",(String)obTitle);
                                }
                                boolean conflict = false;
                                // The conflict flag is true when the recognized text carries
                                // differing patient names or genders; the user must then confirm
                                // before saving.
                                if(obConfict instanceof Boolean){
                                    conflict = (boolean)obConfict;
                                    if(conflict){
                                        closeTxtLoading();
                                        // Copied into a final local so the click listener can read
                                        // it.
                                        final String finalStructuredData = structuredData;
                                        Dialog dialoglast = DialogUtil.DialogBuilder.create()
                                                .setTitle("病历异常")
                                                .setContent("提交的病历可能隶属于多个患者的基本信息，确定创建病历吗？")
                                                .setLeftRight("我再看看", "确定")
                                                .setClickLis(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        params.put("structuredData",finalStructuredData);
                                                        MedicalCollectRequest.addOrUpdateMedical(params,
                                                                getCallback());
                                                    }
                                                })
                                                .build();
                                        dialoglast.show();
                                    }else{
                                        params.put("structuredData",structuredData);
                                        MedicalCollectRequest.addOrUpdateMedical(params,
                                                getCallback());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any error while reading or parsing the reply ends the save attempt
                            // with the dialog closed.
                            L.e(e.toString());
                            closeTxtLoading();
                        }
                    } else {
                        closeTxtLoading();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    closeTxtLoading();
                }
            });
        }

    }

    /**
     * Expects {code, data:[{status, result}]} where result is itself a JSON string holding
     * Doc_Rst, a list of entities each with ne_type, name and ne_list of {NAME, PROPERTY}. It
     * rebuilds a filtered copy of that list and derives the conflict flag and the title.
     */
    private List<Object> analysis(String res) throws Exception {
        List<Object> result = new ArrayList<>();
        JSONObject object = NBSJSONObjectInstrumentation.init(res);
        // A missing code reads as 0 and falls into the error branch.
        int code = object.optInt("code", 0);
        String data = "";
        if (code == 200) {
            JSONArray array = object.optJSONArray("data");
            JSONObject obj = array.getJSONObject(0);
            // Only status 1 of the first data entry is accepted.
            if (obj.optInt("status") == 1){
                JSONObject resl = NBSJSONObjectInstrumentation.init(obj.optString("result"));
                JSONArray arr = resl.optJSONArray("Doc_Rst");
                // An empty entity list shows a toast and returns an empty result.
                if(arr.length() == 0){
                    ToastUtil.shows("请上传有效的病历信息");
                    closeTxtLoading();
                    return result;
                }
                JSONArray res2 = new JSONArray();
                JSONObject o1 = null;

                String disease = "";
                String problem = "";
                String symptom = "";
                boolean hintPname = false;
                String title = "";
                List<String> filterName = new ArrayList<>();
                List<String> filterSex = new ArrayList<>();

                for(int i = 0,length = arr.length(); i < length; i++){
                    o1 = arr.optJSONObject(i);
                    String neType = o1.optString("ne_type");
                    String name = o1.optString("name");
                    Object lst = o1.optJSONArray("ne_list");
                    // Entities with an empty name are skipped and do not appear in the output.
                    if(TextUtils.isEmpty(name) || TextUtils.isEmpty(String.valueOf(lst)))
                        continue;

                    JSONArray ne_list = (lst instanceof JSONArray)? (JSONArray) lst : new JSONArray(String.valueOf(lst));
                    JSONArray resNe = new JSONArray();

                    // Each flag is set only when ne_type matches its exact tag, e.g.
                    // "<DISEASE(+)>" sets only isDisease.
                    boolean isDisease = neType.contains("") && "<DISEASE(+)>".equals(neType);
                    boolean isProblem = neType.contains("") && "<DISEASE(?)>".equals(neType);
                    boolean isSymptom = neType.contains("") && "<SYMPTOM(+)>".equals(neType);
                    boolean hasPatientInfo = neType.contains("") && "<PATIENT_INFO>".equals(neType);
                    JSONObject ne_from_so = null;
                    JSONObject res_from_resNe = null;

                        for(int i2 = 0, l2 = ne_list.length(); i2 < l2; i2++){
                        ne_from_so = ne_list.optJSONObject(i2);
                        String name2 = ne_from_so.optString("NAME");
                        // For patient-info entities each NAME is checked against its properties
                        // before it is kept.
                        if(hasPatientInfo){
                            JSONArray propRst = ne_from_so.optJSONArray("PROPERTY");
                            JSONObject propRstSo;
                            // 身份检测
                            boolean ignorThisName = false;
                            for (int i3 = 0, l3 = propRst.length(); i3 < l3; i3++){
                                propRstSo = propRst.optJSONObject(i3);
                                // Any property whose TYPE contains DOCTOR drops this NAME from the
                                // output and stops scanning its remaining properties.
                                if(propRstSo.optString("TYPE").contains("DOCTOR")){
                                    ignorThisName = true;
                                    break;
                                }
                                //名字和性别检测
                                if(!hintPname){
                                    String value = propRstSo.optString("VALUE");
                                    if(propRstSo.optString("TYPE").contains("<PATIENT_NAME>")){
                                        if(filterName.size() >0){
                                            if(filterName.contains(value)){
                                                filterName.add(value);
                                            }else{
                                                hintPname = true;
                                            }
                                        }else{
                                            filterName.add(value);
                                        }
                                    }
                                    if(propRstSo.optString("TYPE").contains("<PATIENT_GENDER>")){
                                        if(filterSex.size() >0){
                                            if(filterSex.contains(value)){
                                                filterSex.add(value);
                                            }else{
                                                hintPname = true;
                                            }
                                        }else{
                                            filterSex.add(value);
                                        }
                                    }
                                }
                            }
                            if(ignorThisName){
                                continue;
                            }
                        }
                        // Kept names are joined with no separator, so diseases "X" and "Y" make
                        // "XY".
                        if(!TextUtils.isEmpty(name2)){
                            resNe.put(name2);

                            if(isDisease){
                                disease = disease+name2;
                            }
                            if(isProblem){
                                problem = problem+name2;
                            }
                            if(isSymptom){
                                symptom = symptom+name2;
                            }
                        }
                    }

                    // Each output entity keeps ne_type and name but lists only the NAMEs that
                    // survived filtering.
                    res_from_resNe = new JSONObject();
                    res_from_resNe.put("ne_type",neType);
                    res_from_resNe.put("name",name);
                    res_from_resNe.put("ne_list",resNe);
                    res2.put(res_from_resNe);
                }
                data = res2 instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(res2) : String.valueOf(res2);
                result.add(data);
                result.add(hintPname);
                // Title priority: disease names, then uncertain-disease names, then symptom names,
                // then the first patient name. For example, with no disease and problem "X", the
                // title is "X".
                title = TextUtils.isEmpty(disease)? "":disease;
                title = TextUtils.isEmpty(title)? problem : title;
                title = TextUtils.isEmpty(title)? symptom:title;
                title = TextUtils.isEmpty(title) ? (filterName.size() > 0 ? filterName.get(0):""):title;
                if(TextUtils.isEmpty(title)){
                    // 取第一组识别结果拼接，最多20个字符
                    StringBuilder maxItem = new StringBuilder();
                    // Fallback: the NAMEs of the first output entity, whatever its type, are
                    // joined.
                    if(res2.length() > 0){
                        JSONArray array1 = res2.optJSONObject(0).optJSONArray("ne_list");
                        for(int k = 0; null != array1 && array1.length() > 0 && k< array1.length();k++){
                            String item = array1.optString(k);
                            if(!TextUtils.isEmpty(item)){
                                maxItem.append(item);
                            }
                        }
                    }
                    if(maxItem.length() > 0){
                        // A 25-character join is cut to its first 20 characters; if still empty, a
                        // fixed placeholder title is used.
                        title = maxItem.length() > 20 ? maxItem.substring(0,20) : maxItem.toString();
                    }
                }
                result.add(TextUtils.isEmpty(title)? "无标题" :title);
            }else{
                ToastUtil.shows("请上传有效的病历信息");
                closeTxtLoading();
            }
        } else {
            // Non-200 replies show the code and message; the caller closes the dialog on the empty
            // result.
            ToastUtil.shows(object.optInt("code") + object.optString("message"));
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event goes through the bar button, which finishes the
                // screen; repeated events go to the default handling.
                if (event.getRepeatCount() == 0) {
                    mBackLl.performClick();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Caps the grid at 12 photos: 11 photos give 12 entries ending with "add", while 12 photos
     * give no "add" slot, so no more can be added.
     */
    public String getPhotos() {

        if (TextUtils.isEmpty(mPhotoUrls))
            return "add";
        else if (12 > mPhotoUrls.split(",").length)
            return mPhotoUrls + "," + "add";
        return mPhotoUrls;
    }

    /**
     * urls may itself be a comma-separated list; it is appended after the existing codes.
     */
    public void setPhotos(String urls) {

        if (TextUtils.isEmpty(urls))
            return;
        if (TextUtils.isEmpty(mPhotoUrls))
            mPhotoUrls = urls;
        else
            mPhotoUrls += "," + urls;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_BROWSE_IMG == requestCode) {
                if(null != data && data.hasExtra("extra_photos")){
                    // 图片有删除
                    mPhotoUrls = data.getStringExtra("extra_photos");
                    // OCR entries are then reconciled with the remaining codes, so deleted photos
                    // drop out of the OCR text.
                    mAdapter.setData(getPhotos());
                    // update remove
                    imgCodeOcrRetUtil.adel(mPhotoUrls);
                }
            } else if (REQUEST_CODE_UPLOAD_IMG == requestCode) {
                // 图片有添加
                if (null != data && data.hasExtra("UploadImgAct.img.code")) {
                    String urls = data.getStringExtra("UploadImgAct.img.code");
                    setPhotos(urls);
                    // The loading dialog is shown only when the new codes are not yet recognized
                    // and a token exists; the recognition callbacks close it.
                    if(!imgCodeOcrRetUtil.contains(urls) && hasGotToken) {
                        showTxtLoading("正在保存病历图片");
                    }
                    mAdapter.setData(getPhotos());
                }

            }
        }

    }

    /**
     * The dialog is built once with the first message; later calls set the new text and restart
     * the spinner, but do nothing while it is already showing.
     */
    private void showTxtLoading(String msg) {

        if (null == dialog) {
            dialog = DialogUtil.getLoadingDialogWithTxt(this, msg);
        }
        if (null != dialog && !dialog.isShowing()) {
            ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
            iv.clearAnimation();
            iv.setAnimation(AnimationUtils.loadAnimation(this,R.anim.rotate_loading_progress_animation));
            TextView tv = (TextView) ViewUtil.findView(dialog, R.id.tv);
            tv.setText(msg);

            dialog.show();
        }

    }

    private void closeTxtLoading() {

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // 逻辑处理
        if(null == response){
            closeTxtLoading();
            return;
        }

        // The detail fetch stores its data elsewhere; re-running initUI(false) reads it from the
        // local database without fetching again.
        if (response.isMethodKey("getMedicalCollectDetail")) {
            // 更新基本信息
            initUI(false);
        } else if (response.isMethodKey("icallapi/medicalCollect/addOrUpdateMedical")) {
            // Both the base class's loading dialog and this screen's own dialog are closed.
            closedLoadingDialog();
            closeTxtLoading();
            // "0" only closes the dialogs; "1" closes any open detail screen, broadcasts an
            // update, opens the detail for the returned id and finishes.
            if("0".equals(response.obtainData(String.class,"result"))){
                //失败
            }else if("1".equals(response.obtainData(String.class,"result"))){
                ToastUtil.shows("保存成功");
                ActivityStack.create().finishActivity(SickCaseDetailAct.class);
                BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.update.sick");
                ActManager.startSickDetail("" + response.obtainData(Integer.class, "id").intValue());
                finish();
            }
        }
}

    /**
     * Doctor fields come from the local account and user tables, patient fields from the parsed
     * patient info; org.json's put drops a key whose value is null, so unset patient fields are
     * omitted.
     */
    private String getNlpParams(String content) {
        String userId = AccountSQLManager.getInstance().getUserIdentity();
        String idNO = PersonalInfoSQLManager.getInstance().get("idCard");
        String dName = UserSQLManager.getInstance().queryUserName(userId);
        String dPhone = UserSQLManager.getInstance().queryPhone(userId);
        String hName = PersonalInfoSQLManager.getInstance().getHospitalName();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);

            JSONObject contentO = new JSONObject();
            // The text is sent as a single-element content array.
            contentO.put("content",content);
            contentO.put("dataType","unkown");
            contentO.put("documentType","txt");
            contentO.put("uid",patientId);

            JSONArray contentA = new JSONArray();
            contentA.put(contentO);

            jsonObject.put("content", contentA);
            jsonObject.put("doctorId", userId);
            jsonObject.put("doctorIdNO", idNO);
            jsonObject.put("doctorName", dName);
            jsonObject.put("doctorPhone", dPhone);
            jsonObject.put("hospitalId", compId);
            jsonObject.put("hospitalName", hName);

            jsonObject.put("patientBirthday",patientBirthday);
            jsonObject.put("patientId",patientId);
            jsonObject.put("patientName",patientName);
            jsonObject.put("patientPhone",patientPhone);
            jsonObject.put("patientSex",patientSex);
            jsonObject.put("patientIdNO",patientIdno);
            jsonObject.put("patientAge",patientAge);
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : String.valueOf(jsonObject);
    }

    @Override
    public void onError(HttpRequestParams params, String info) {
        // After the base handling, a failed request also closes this screen's own loading dialog.
        super.onError(params, info);
        closeTxtLoading();
    }
}
