/*
 * Static helpers that convert between JSON, maps and objects, keep per-card service open states,
 * seed the public database's area and drug tables, and look up addresses and unfinished table
 * downloads. The service-card state is a JSON array stored under "service_charge_json" through
 * PersonalInfoSQLManager: getServiceCardOpenState parses it into a map, and
 * getEditableServiceChargeJson rebuilds the array with one card changed. initAreaData and
 * initDrugDatas each hand a Runnable to SLDThread's ioTask, run their import while holding the
 * DataUtil.class lock, and record completion in a preference flag so that later calls skip the
 * import. getAddress reads the area rows that initAreaData saves through the same public
 * SqlManager instance, so it returns an empty string until those rows exist.
 */
package com.rentarix.aihu.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.DatabaseHelper;
import com.rentarix.aihu.db.database.DaoConfig;
import com.rentarix.aihu.db.database.MDB;
import com.rentarix.aihu.db.database.utils.ClassUtils;
import com.rentarix.aihu.db.database.utils.FieldUtils;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.Area;
import com.rentarix.aihu.model.DrugsDetail;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.annotate.TabUnfinishDownKey;
import com.rentarix.common.log.L;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 数据操作工具类
 */
@NBSInstrumented
public class DataUtil {
    /**
     * 绑定数据
     *
     * @param clazz         需要绑定的类
     * @param infos         数据源
     * @param bindInfo      如果需要转换，传入配置
     * @return 绑定后的数据
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> bindData(Class<T> clazz, JSONArray infos, JSONObject bindInfo) throws Exception {
        // The whole mapping is delegated to the object that BindData.createBindData builds from
        // bindInfo; the unchecked cast relies on it returning items of clazz.
        return (List<T>) BindData.createBindData(bindInfo).bindData(clazz, infos);
    }

    /**
     * 绑定数据
     *
     * @param source        单个项的绑定结果
     * @param srcInfo       需要绑定的源数据
     * @param bindInfo      如果需要转换，传入配置
     */
    public static void bindData(Object source, JSONObject srcInfo, JSONObject bindInfo) throws IllegalAccessException, InstantiationException {
        // Uses the same delegation as the list overload, but fills the existing source object from
        // one JSON object instead of creating new items.
        BindData.createBindData(bindInfo).bindData(source, srcInfo);
    }

    /**
     * 将Map<String,Object>转为json对象
     *
     * @param map Map<String,Object>对象
     * @return
     */
    public static String mapToJsonString(Map map){
        // Starts empty, so a failure while building or serialising the JSONObject returns ""
        // instead of throwing.
        String json = "";
        try{
            JSONObject object = new JSONObject(map);
            json = object.toString();
        }catch (Exception e){

        }
        return json;
    }

    /**
     * json字符串转成map
     *
     * @param json json字符串
     * @return
     */
    public static Map<String, Object> jsonObjectToMap(String json){
        // Starts from an empty object, so null or unparsable text falls through to an empty map;
        // the parse error is swallowed.
        JSONObject object = new JSONObject();
        try{
            object = new JSONObject(json);
        }catch (Exception e){

        }
        return jsonObjectToMap(object);
    }

    /**
     * JSONObject转成map
     *
     * @param jsonObject JSONObject对象
     * @return
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        // A null argument is treated like an empty object and yields an empty map.
        JSONObject obj = jsonObject;
        if (obj == null) {
            obj = new JSONObject();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> sIterator = obj.keys();
        while (sIterator.hasNext()) { // 循环把所有json的key放到集合中
            String key = sIterator.next();
            // Values are stored exactly as opt returns them: nested JSONObject and JSONArray
            // values stay JSON types rather than becoming maps or lists, and a JSON null stays
            // JSONObject.NULL.
            Object object = obj.opt(key);
            map.put(key, object);
        }
        return map;
    }


    /**
     * 获取配置了可编辑项服务卡开关状态
     *
     * @param cardId 服务卡id
     * @param openState 服务卡开关状态
     * @return 配置后的json字符串
     */
    public static String getEditableServiceChargeJson(String cardId, int openState){
        // The stored states are read fresh on each call, and only a card that is already present
        // is changed, so an unknown cardId leaves the output equal to the stored data. Example:
        // stored [{"cardId":"a","openState":0}] with ("a",1) gives [{"cardId":"a","openState":1}],
        // while ("b",1) returns the stored entry unchanged.
        HashMap<String, Integer> openStates = getServiceCardOpenState();
        if (openStates.containsKey(cardId)){
            openStates.put(cardId, openState);
        }

        String updatedJson = "";
        JSONArray newArray = null;
        try{
            newArray = new JSONArray();
            JSONObject newObj = null;
            // Entries come out in HashMap iteration order, so the array order can differ from the
            // stored one; nothing is written back, and the caller only gets the string.
            for (String key : openStates.keySet()){
                newObj = new JSONObject();
                newObj.put("cardId", key);
                newObj.put("openState", openStates.get(key));
                if (newObj.length() > 0){
                    newArray.put(newObj);
                }
            }
            // On any exception in building the array the result stays "", not a partial array.
            updatedJson = newArray.toString();
        }catch (Exception e){
            L.e(e.toString());
        }

        return updatedJson;
    }

    /**
     * 获取服务卡开关状态
     *
     * @return 服务卡开关状态集合，key为卡id，value为开关状态
     */
    public static HashMap<String, Integer> getServiceCardOpenState(){
        // Returns an empty map when nothing is stored; entries that lack either key or have an
        // empty cardId are skipped, an openState that is not a number becomes -1, and a repeated
        // cardId keeps its last value.
        HashMap<String, Integer> openStates = new HashMap<String, Integer>();
        String serviceChargeJson = PersonalInfoSQLManager.getInstance().get("service_charge_json");
        if (!TextUtils.isEmpty(serviceChargeJson)){
            try{
                JSONArray jsonArray = new JSONArray(serviceChargeJson);
                int len = jsonArray.length();
                JSONObject temObj = null;
                String cardId = null;
                int openState = -1;
                for (int i=0;i<len;i++){
                    temObj = jsonArray.getJSONObject(i);
                    if (temObj.has("cardId") && temObj.has("openState")){
                        cardId = temObj.optString("cardId");
                        openState = temObj.optInt("openState", -1);
                        if (!TextUtils.isEmpty(cardId)){
                            openStates.put(cardId, openState);
                        }
                    }
                }
            }catch (Exception e){
                // The catch wraps the whole loop, so a malformed element stops parsing but keeps
                // the entries already added.
                L.e(e.toString());
            }
        }
        return openStates;
    }


    /**
     * 初始化区域数据
     */
    public static void initAreaData(){
        // Everything runs inside the Runnable given to ioTask, so this method returns at once and
        // gives callers no signal when the area rows are ready.
        SLDThread.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                // Once areaDatasInited has set the preference flag, later runs return here without
                // reading the asset or touching the database.
                if (isInitedAreaDatas()){
                    return;
                }
                synchronized (DataUtil.class){
                    // 读取文件
                    final String TOWN_JSON_FILE = "areaAll-testAndProdution.txt";
                    // The asset is read as a JSON array of objects that carry id, pid and name.
                    String datas = FolderUtil.readDataFromAssertsFile(SLDApplication.getInstance(), TOWN_JSON_FILE);
                    try{
                        JSONArray jsonArray = new JSONArray(datas);
                        int lengh = jsonArray.length();
                        JSONObject temObj = null;
                        Area area = null;
                        ArrayList<Area> list = new ArrayList<Area>();
                        for (int i=0;i<lengh;i++){
                            temObj = jsonArray.getJSONObject(i);
                            area = new Area();
                            // optInt gives 0 for a missing id or pid, and pid 0 is what getAddress
                            // treats as a top-level area.
                            area.setId(temObj.optInt("id"));
                            area.setPid(temObj.optInt("pid"));
                            area.setName(temObj.optString("name"));
                            list.add(area);
                        }
                        // All areas are saved in one call on the public SqlManager instance, the
                        // same instance that getAddress queries.
                        SqlManager.getPubInstance().saveThoughTranscation(list);
                        // Reached only after parsing and saving succeed; any exception skips it,
                        // so the flag stays unset and the next call repeats the import.
                        areaDatasInited();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 根据id查询地区
     *
     * @param id 地区id
     * @return 格式：四川省 成都市 青羊区
     */
    public static String getAddress(int id){
        // Joins area to itself twice: province.id = city.pid, then city.id = county.pid, from a top
        // level area (pid 0). The id is matched against the county or the city level; a province id
        // alone matches no row.
        String sql = "SELECT " +
                "province.id province_id,province.pid province_pid,province.name province_name, " +
                " " +
                "city.id  city_id,city.pid city_pid,city.name city_name, " +
                " " +
                "county.id county_id,county.pid county_pid,county.name county_name " +
                " " +
                "FROM area province " +
                " " +
                "LEFT JOIN area city ON province.id=city.pid " +
                " " +
                "LEFT JOIN area county ON city.id = county.pid " +
                " " +
                "WHERE province.pid=0 and (county_id="+id+" or city_id="+id+")";
        // No matching row, a null cursor or an exception all leave the result as "".
        String address = "";
        Cursor cursor = null;
        try{
            cursor = SqlManager.getPubInstance().rawQuery(sql);
            if (cursor != null && cursor.getCount() > 0){
                // Only the first matching row is used. A city id matches one row per county of
                // the city; their county is not part of the address.
                if (cursor.moveToNext()){
                    String province_name = cursor.getString(cursor.getColumnIndex("province_name"));
                    String city_name = cursor.getString(cursor.getColumnIndex("city_name"));
                    // county_name is kept only when the row matched through county_id; a match
                    // through city_id leaves it null, so a city id gives "四川省 成都市" and a county id
                    // gives "四川省 成都市 青羊区".
                    String county_name = cursor.getInt(cursor.getColumnIndex("county_id")) == id ? cursor.getString(cursor.getColumnIndex("county_name")) : null;
                    // Parts are appended in province, city, county order with one space before
                    // each later part, and empty names are left out.
                    if (!TextUtils.isEmpty(province_name)){
                        address = province_name;
                    }
                    if (!TextUtils.isEmpty(city_name)){
                        address = address + " " + city_name;
                    }
                    if (!TextUtils.isEmpty(county_name)){
                        address = address + " " + county_name;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor is closed on every path, including after an exception while reading it.
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return address;
    }

    /**
     * 绑定数据
     *
     * @param source 单个项的绑定结果
     * @param field        属性
     * @param property        属性值
     */
    public static void bindData(Object source, Field field, String property) throws IllegalAccessException {
        // setAccessible lets private fields be written; the field's declared type decides how the
        // string is converted.
        field.setAccessible(true);
        Class<?> fieldClass = field.getType();
        if (fieldClass == String.class){
            field.set(source,property);
        }else if (fieldClass == int.class || fieldClass == Integer.class){
            // int, long and double fields, boxed or primitive, receive whatever TypeParseUtil's
            // parser returns for the text.
            field.set(source, TypeParseUtil.parseInt(property));
        }else if (fieldClass == long.class || fieldClass == Long.class){
            field.set(source, TypeParseUtil.parseLong(property));
        }else if (fieldClass == double.class || fieldClass == Double.class){
            field.set(source, TypeParseUtil.parseDouble(property));
        }else {
            // Any other field type receives the raw string, which Field.set accepts only when the
            // field's type can hold a String.
            field.set(source,property);
        }
    }

    /**
     * 将对象转成Map
     *
     * @param source 任意对象
     * @param target Map对象
     */
    public static void objToMap(Object source , HashMap target) throws IllegalAccessException {
        // A null source or target is a no-op, not an error.
        if (source == null || target == null){
            return;
        }
        Class<? extends Object> srcClass = source.getClass();
        //获取类对象的属性
        Field[] fields = srcClass.getDeclaredFields();
        // getDeclaredFields covers only the runtime class itself, including private and static
        // fields but not inherited ones; each value is put under its field name and overwrites any
        // existing key.
        for (Field field : fields){
            field.setAccessible(true);
            target.put(field.getName() , field.get(source));
        }
    }

    /**
     * 检查数据库表是否下载完成
     */
    public static List<String> checkDbTab(Class<?> clazz, boolean isPub){
        // A null class returns null, the same result as a class that has no usable key column.
        if (clazz == null){
            return null;
        }
        // checkTable runs on the public or the user SqlManager instance, matching isPub, before
        // the key column is chosen.
        if (isPub){
            SqlManager.getPubInstance().checkTable(clazz);
        }else {
            SqlManager.getInstance().checkTable(clazz);
        }
        List<Field> fields = FieldUtils.getAllFields(clazz);
        String keyValue = "";
        // The first field in FieldUtils.getAllFields order that carries TabUnfinishDownKey
        // supplies the column name; later annotated fields are ignored.
        for (Field field : fields){
            TabUnfinishDownKey key = field.getAnnotation(TabUnfinishDownKey.class);
            if (key != null){
                keyValue = key.name();
                break;
            }
        }

        if (TextUtils.isEmpty(keyValue)){
            // Without an annotation, the primary key column from ClassUtils is used; if that is
            // empty too, there is no column to check and null is returned.
            keyValue = ClassUtils.getPrimaryKeyColumn(clazz);
        }
        if (TextUtils.isEmpty(keyValue)){
            return null;
        }
        String tabName = ClassUtils.getTableName(clazz);
        // The class overload passes no filter fields.
        return checkDbTab(tabName, keyValue, isPub);
    }

    /**
     * 检查数据库表是否下载完成
     */
    public static List<String> checkDbTab(String tabName, String keyValue, boolean fromPub,
                                          String... filterFields){
        // fromPub both selects the SqlManager instance and is passed on to queryUnDownloadIds; the
        // list is returned as the manager gives it.
        List<String> unDownloadIds = null;
        if (fromPub){
            unDownloadIds = SqlManager.getPubInstance().queryUnDownloadIds(tabName, keyValue, fromPub, filterFields);
        }else {
            unDownloadIds = SqlManager.getInstance().queryUnDownloadIds(tabName, keyValue, fromPub, filterFields);
        }
        return unDownloadIds;
    }

    /**
     * 初始化药品信息数据
     */
    public static void initDrugDatas(){
        SLDThread.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                // When hasYyjy is false, the run does neither the import nor the drug list
                // request.
                boolean hasYyjy = UserAuthenSQLManager.getInstance().hasYyjy();
                // 如果没有药剂，用药
                if (!hasYyjy){
                    return;
                }

                synchronized (DataUtil.class){
                    // Because the flag is tested inside the DataUtil.class lock, a run that waited
                    // behind a successful import sees the flag and skips to the request.
                    if (!isInitedDrugsDatas()){
                        // 拷贝数据库文件
                        try{
                            // Any earlier copy is deleted first, so the asset is copied onto a
                            // fresh file.
                            FolderUtil.deleteFile(FolderUtil.DIR_FILE + File.separator + "dbinitdatas.db");
                            FolderUtil.copy(SLDApplication.getInstance(), "dbinitdatas.db", FolderUtil.DIR_FILE, "dbinitdatas.db");
                            // 读取拷贝后的数据库
                            DBCfg cfg = new DBCfg(false , FolderUtil.DIR_FILE + File.separator + "dbinitdatas",null);
                            // The copied file is opened as a separate database through its own
                            // helper and read through MDB, apart from the public instance it is
                            // imported into.
                            DatabaseHelper helper = new DatabaseHelper(cfg);
                            DaoConfig daoCfg = new DaoConfig(helper.getWritableDatabase(""));
                            MDB db = MDB.create(daoCfg);
                            db.setPub(false);

                            // 更新版本号
                            Cursor cursor = null;
                            try {
                                // Drugs are saved to the public database in id order before the
                                // version is read, so they are already saved even when no version
                                // row exists.
                                List<DrugsDetail> drugs = db.findAll(DrugsDetail.class, " id asc ");
                                SqlManager.getPubInstance().saveThoughTranscation(drugs);
                                cursor = db.rawQuery("select version_value from version where version_key='drugs_version'");
                                // The else branch returns from the whole Runnable: the finally
                                // block still closes the cursor and the helper, but the flag stays
                                // unset, the copied file stays on disk and the drug list request
                                // is skipped.
                                if (cursor.moveToFirst()){
                                    long version = cursor.getLong(cursor.getColumnIndex("version_value"));
                                    // The version from the bundled database is stored under
                                    // "drugs_version" through VersionSQLManager.getInstance(true).
                                    VersionSQLManager.getInstance(true).insertOrUpdateVersion("drugs_version",version);
                                } else {
                                    // 没有版本记录时不标记为已初始化
                                    return;
                                }
                            }finally {
                                if (cursor != null){
                                    cursor.close();
                                }
                                // The helper is closed before the flag is set and the file is
                                // deleted, whether reading succeeded or threw.
                                helper.close();
                            }

                            // The flag is set before the copy is deleted, so a later exception
                            // from the delete does not unset the import.
                            drugsDatasInited();

                            // 删除数据库文件
                            FolderUtil.deleteFile(FolderUtil.DIR_FILE + File.separator + "dbinitdatas.db");
                        }catch (Exception e){
                            // A failure anywhere in the copy or the import is only logged, and
                            // control then still reaches the drug list request; that request also
                            // runs when the import was skipped, and is missed only by the
                            // missing-version return.
                            L.e(e.toString());
                        }

                    }
                }

                // 下载药品列表
                ComplexReq.getDrugsList("tyfzqq_drugs_list", null);
            }
        });
    }

    /**
     * 是否已经初始化药品详情
     *
     * @return
     */
    public static boolean isInitedDrugsDatas(){
        // A missing preference reads as false, so the import runs until drugsDatasInited, the only
        // writer of this flag in the class, records success.
        return PreferenceUtil.readBoolean(SLDApplication.getInstance(), "init.data.drugs.detail", "isInit", false);
    }

    private static void drugsDatasInited(){
        PreferenceUtil.write(SLDApplication.getInstance(), "init.data.drugs.detail", "isInit", true);
    }

    /**
     * 是否已经初始化地区数据
     *
     * @return
     */
    public static boolean isInitedAreaDatas(){
        // Same pattern as the drug flag, in its own preference file, written only by
        // areaDatasInited after a successful save.
        return PreferenceUtil.readBoolean(SLDApplication.getInstance(), "init.data.area.detail", "isInit", false);
    }

    private static void areaDatasInited(){
        PreferenceUtil.write(SLDApplication.getInstance(), "init.data.area.detail", "isInit", true);
    }
}
