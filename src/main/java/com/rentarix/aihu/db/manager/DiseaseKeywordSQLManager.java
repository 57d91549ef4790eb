/*
 * Searches the disease tables in the shared public database for a typed key and returns
 * TransferGuide results. search first matches disease names through searchDiseaseDetail, which
 * records each found disease id in a shared list. searchTransferGuide then matches keywords and
 * uses that list to exclude diseases already returned, so name hits come first and a disease found
 * by name is not repeated by keyword. The manager is a lazily created singleton over the public
 * database configuration.
 */
package com.rentarix.aihu.db.manager;

import android.text.TextUtils;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.model.DiseaseDetail;
import com.rentarix.aihu.model.DiseaseKeyword;
import com.rentarix.aihu.model.TransferGuide;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DiseaseKeywordSQLManager extends AbsSQLManager {
    
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DiseaseKeywordSQLManager mInstanceObj;

    public static DiseaseKeywordSQLManager getInstance(){
        if(null == mInstanceObj){
            synchronized (DiseaseKeywordSQLManager.class) {
                if(null == mInstanceObj){
                    mInstanceObj = new DiseaseKeywordSQLManager(obtainPublicDBcfg());
                }
            }
        }
        return mInstanceObj;
    }
    

    private DiseaseKeywordSQLManager(DBCfg dbconfig) {
        super(dbconfig);
    }

    /**
     * Matches key anywhere in entity_name; since key becomes a LIKE pattern, any % or _ inside it
     * act as wildcards. Each hit's id is appended to existIds when a list is given.
     */
    private List<TransferGuide> searchDiseaseDetail(String key, List<String> existIds){
        List<TransferGuide> transferList = new ArrayList<TransferGuide>();
        String sql = "select * from disease_detail where entity_name like ?";
        Cursor cursor = null;
        try {
            cursor = obtainPublicDB().rawQuery(sql, new String[] { "%" + key + "%" });
            if (null != cursor && cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    DiseaseDetail d = new DiseaseDetail();
                    String id = cursor.getString(cursor.getColumnIndex("disease_id"));
                    String entityName = cursor.getString(cursor.getColumnIndex("entity_name"));
                    String describe = cursor.getString(cursor.getColumnIndex("describe"));
                    d.setId(id);
                    d.setEntityName(entityName);
                    d.setDescribe(describe);
                    if(null!=existIds){
                        existIds.add(d.getId());
                    }
                    TransferGuide tg = new TransferGuide();
                    tg.setSearchText(key);
                    tg.setDetail(d);
                    transferList.add(tg);
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally{
            closeCursor(cursor);
        }
        return transferList;
    }
    
    
    private List<TransferGuide> searchTransferGuide(String key, List<String> existIds){
        List<TransferGuide> transferList = new ArrayList<TransferGuide>();
        List<String> args = new ArrayList<String>();
        args.add("%" + key + "%");
        String ids = "";
        if(null != existIds && existIds.size()>0){
            for (String id : existIds) {
                ids += "?,";
            }
            ids = ids.substring(0, ids.length()-1);
        }
        // Left-joins each disease to its keywords that match the pattern, concatenates them per
        // disease with group_concat, and keeps only diseases with at least one match through
        // "keyword not null".
        String sql = "select a.disease_id,a.entity_name,a.describe,group_concat(b.keyword_name) keyword from disease_detail a left join "
                + "(select * from disease_keyword where keyword_name like ?"
                +") b on a.disease_id=b.entity_id group by a.disease_id having keyword not null ";
        // Placeholder order is the LIKE pattern, then the excluded ids: key "cough" with ids [3,8]
        // adds "and a.disease_id not in (?,?)" and args become ["%cough%","3","8"].
        if(!TextUtils.isEmpty(ids)){
            sql += " and a.disease_id not in ("+ids+")";
            for (String id : existIds) {
                args.add(String.valueOf(id));
            }
        }
        Cursor cursor = null;
        try {
            cursor = obtainPublicDB().rawQuery(sql, args.toArray(new String[args.size()]));
            if (null != cursor && cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    DiseaseDetail d = new DiseaseDetail();
                    String id = cursor.getString(cursor.getColumnIndex("a.disease_id"));
                    String entityName = cursor.getString(cursor.getColumnIndex("a.entity_name"));
                    String desc = cursor.getString(cursor.getColumnIndex("a.describe"));
                    d.setId(id);
                    d.setEntityName(entityName);
                    d.setDescribe(desc);
                    DiseaseKeyword k = new DiseaseKeyword();
                    k.setEntityId(d.getId());
                    String keywords = cursor.getString(cursor.getColumnIndex("keyword"));
                    // keywordName holds the comma-joined matching keywords, not a single keyword.
                    k.setKeywordName(keywords);
                    TransferGuide tg = new TransferGuide();
                    tg.setSearchText(key);
                    tg.setDetail(d);
                    tg.setKeyword(k);
                    transferList.add(tg);
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally{
            closeCursor(cursor);
        }
        return transferList;
    }
    
    /**
     * 先按疾病名称搜索，再按关键词搜索其余疾病
     * @param key
     * @return
     */
    public List<TransferGuide> search(String key){
        List<String> existIds = new ArrayList<String>();
        List<TransferGuide> transferList = new ArrayList<TransferGuide>();
        // Order matters: the name search must run first to fill existIds before the keyword search
        // reads it.
        List<TransferGuide> list1 = searchDiseaseDetail(key, existIds);
        List<TransferGuide> list2 = searchTransferGuide(key, existIds);
        transferList.addAll(list1);
        transferList.addAll(list2);
        return transferList;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        
    }
}
