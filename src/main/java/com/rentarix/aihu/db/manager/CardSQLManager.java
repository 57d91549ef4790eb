/*
 * Saves and looks up favourited electronic cards in the card table of the current-user database,
 * keyed by card_id and grouped under a material_id. insert maps a Card's fields plus the given ids
 * into one row. The queries check whether a material or card id is stored, list the card ids under
 * a material, or rebuild a single Card. Cursors are released through closeCursor from
 * AbsSQLManager, and errors are logged or printed, never rethrown.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.CardTable;
import com.rentarix.aihu.model.Card;
import com.rentarix.common.log.L;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 电子名片表操作dao
 */
@NBSInstrumented
public class CardSQLManager extends AbsSQLManager {

    /**
     * Built once at class load from the current database config.
     */
    private static CardSQLManager mInstanceObj = new CardSQLManager(obtainCurrentDBcfg());

    public static CardSQLManager getInstance() {
        return mInstanceObj;
    }

    private CardSQLManager(DBCfg config) {
        super(config);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // Only SQLException is caught here. Other runtime exceptions from building or running
            // the SQL reach the caller.
            String sql = CardTable.createSql();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }else{
            	db.execSQL(sql);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 收藏电子名片
     */
    public void insert(String materialId,String cardIds,Card entity){

        // Obtained outside the try, so a failure to open the database reaches the caller. Insert
        // errors inside the try are only printed.
        SQLiteDatabase db = obtainDB();
        try{
            ContentValues values = new ContentValues();
            {/*入库*/
                // card_id and material_id come from the arguments, not the entity, and html_url is
                // filled from getHtmlName.
                values.put("card_id", cardIds);
                values.put("title", entity.getTitle());
                values.put("author", entity.getAuthor());
                values.put("graphic_card", entity.getGraphicCard());
                values.put("show_cover_pic", entity.getShowCoverPic());
                values.put("card_type", entity.getCardType());
                values.put("summary", entity.getSummary());
                values.put("create_time", entity.getCreateTime());
                values.put("html_url", entity.getHtmlName());
                values.put("material_id", materialId);
            }
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	// The returned row id is ignored, so the method reports nothing back.
            	NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "card",
                        null,
                        values);
            }else{
            	db.insertOrThrow("card",
                        null,
                        values);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 查询材料ID下所有收藏的电子名片ID
     */
    public String queryCardIds(String materialId){
        String result = "";
        Cursor cursor = null;
        try{
            cursor = obtainDB().query("card",null, "material_id=?", new String[]{materialId}, null, null, null);
            if(cursor != null && cursor.getCount()>0){
                while(cursor.moveToNext()){
                    // Each card_id is followed by a comma, so ids 12 and 15 give "12,15,". No rows
                    // or an error gives "".
                    result +=  cursor.getString(cursor.getColumnIndex("card_id")) + ",";
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 查询收藏的名片
     */
    public Card queryCardDetailsById(String cardIds){
        Card card = null;
        Cursor cursor = null;
        try{
            // Matches on the exact card_id text. Returns null when nothing matches or the query
            // fails.
            cursor = obtainDB().query("card",null, "card_id=?", new String[]{cardIds}, null, null, null);
            if(cursor != null && cursor.getCount()>0){
                while(cursor.moveToNext()){
                    card = new Card();
                    card.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
                    card.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    card.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    card.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    card.setGraphicCard(cursor.getString(cursor.getColumnIndex("graphic_card")));
                    card.setShowCoverPic(cursor.getString(cursor.getColumnIndex("show_cover_pic")));
                    card.setCardType(cursor.getString(cursor.getColumnIndex("card_type")));
                    card.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                    card.setHtmlName(cursor.getString(cursor.getColumnIndex("html_url")));
                    card.setMaterialId(cursor.getString(cursor.getColumnIndex("material_id")));
                    // Returning inside the loop means only the first matching row is read. The
                    // finally block still closes the cursor.
                    return  card;
                }
            }
        }catch (Exception e) {
            L.e("sql",e.toString());
        }finally {
            closeCursor(cursor);
        }
        return  card;
    }

    /**
     * 查询材料ID是否被收藏
     */
    public Boolean queryMaterialId(String materialId){
        Boolean flag = false;
        // A null or empty materialId gives false without querying.
        if(!TextUtils.isEmpty(materialId)){
            Cursor cursor = null;
            try{
                cursor = obtainDB().query("card",null, "material_id=?", new String[]{materialId}, null, null, null);
                if(cursor != null && cursor.getCount()>0){
                    flag = true;
                }else{
                    flag = false;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                closeCursor(cursor);
            }
        }
        return flag;
    }

    /**
     * 查询CARDID是否被收藏
     */
    public Boolean queryCardId(String cardId){
        Boolean flag = false;
        Cursor cursor = null;
        try{
            // Unlike queryMaterialId there is no emptiness check, so the given cardId is queried
            // as is. Any exception leaves the result false.
            cursor = obtainDB().query("card",null, "card_id=?", new String[]{cardId}, null, null, null);
            if(cursor != null && cursor.getCount()>0){
                flag = true;
            }else{
                flag = false;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }
        return flag;
    }
}
