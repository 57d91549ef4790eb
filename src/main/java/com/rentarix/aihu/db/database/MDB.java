/*
 * Maps plain Java objects onto SQLCipher tables by reflection. ClassUtils supplies the table,
 * column and key names, and columns() picks the storable fields. Every data method except rawQuery
 * first runs checkTable, so the table exists and has each mapped column. Writes build
 * insert-or-replace and update statements whose values are bound as arguments, with booleans
 * stored as 1 or 0. Reads build each row's object through its no-argument constructor and copy
 * non-null columns back by column name. The shared state is mCheckedTabs: each table is examined
 * once per instance, until clear() is called.
 */
package com.rentarix.aihu.db.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.rentarix.aihu.db.database.annotate.ATransient;
import com.rentarix.aihu.db.database.utils.ClassUtils;
import com.rentarix.aihu.db.database.utils.FieldUtils;
import com.rentarix.common.log.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 注解实体的存取：一个实体类对应一张表（见 {@link ClassUtils}），String、数字和 boolean 字段各占一列，
 * 静态、transient 和 {@link ATransient} 字段不保存。表在第一次使用时创建，缺少的列随后补上。
 * 保存时主键相同的行被替换；整型主键为 0 或 null 时由数据库生成。出错只记日志。
 */
public class MDB {
    private SQLiteDatabase mDb;
    /**
     * Only changes the checkTable log line, which gets a " (pub)" suffix when this is set.
     */
    private boolean mIsPub;
    /**
     * Names of tables this instance has already created and column-checked; only the synchronized
     * checkTable and clear touch it, so access runs under the instance lock.
     */
    private final Set<String> mCheckedTabs = new HashSet<String>();

    private MDB(DaoConfig cfg) {
        mDb = cfg.getDb();
    }

    public static MDB create(DaoConfig cfg) {
        return new MDB(cfg);
    }

    public void setPub(boolean isPub) {
        mIsPub = isPub;
    }

    /** 忘记已检查过的表，下次使用时重新检查 */
    public synchronized void clear() {
        mCheckedTabs.clear();
    }

    /** 建表（如不存在），并补上实体有而表中没有的列 */
    public synchronized void checkTable(Class<?> clazz) {
        String tab = ClassUtils.getTableName(clazz);
        // The early return limits the create and alter statements to one run per table per
        // instance; the name is added only at the end, so a failure partway through leaves the
        // table to be checked again on the next call.
        if (mCheckedTabs.contains(tab)) {
            return;
        }
        // Null when the class has neither an AId field nor an id or _id field; no column then gets
        // a primary key clause.
        Field key = ClassUtils.getPrimaryKeyField(clazz);
        Map<String, Field> cols = columns(clazz);
        // For fields id (long) and name (String) this builds: create table if not exists t(id
        // integer primary key autoincrement,name text). The class needs at least one mapped field,
        // because the closing parenthesis overwrites the last character, normally the trailing
        // comma.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tab).append("(");
        for (Map.Entry<String, Field> e : cols.entrySet()) {
            sql.append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            if (e.getValue().equals(key)) {
                // Only int and long keys get autoincrement, which SQLite accepts only on an
                // integer primary key; a String key becomes a plain text primary key.
                sql.append(isIntKey(key) ? " primary key autoincrement" : " primary key");
            }
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        mDb.execSQL(sql.toString());
        // A zero-row select is enough to read the table's current column names from the cursor.
        Cursor c = mDb.rawQuery("select * from " + tab + " limit 0", null);
        List<String> exist = new ArrayList<String>();
        try {
            for (String name : c.getColumnNames()) {
                exist.add(name);
            }
        } finally {
            c.close();
        }
        // Adds a column for each mapped field the table lacks, so a table created earlier picks up
        // fields added to the entity later; columns are only added here, never dropped or retyped.
        for (Map.Entry<String, Field> e : cols.entrySet()) {
            if (!exist.contains(e.getKey())) {
                mDb.execSQL("alter table " + tab + " add " + e.getKey() + " " + sqlType(e.getValue().getType()));
            }
        }
        mCheckedTabs.add(tab);
        L.d("sql", "MDB checkTable " + tab + (mIsPub ? " (pub)" : ""));
    }

    /**
     * Goes through insert, so a row with the same primary key or another unique value is replaced;
     * an error is logged and the caller gets no result.
     */
    public void save(Object entity) {
        try {
            insert(entity);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * Each element is saved on its own and outside a transaction, so one failing element does not
     * stop the rest; a null list does nothing.
     */
    public void save(List<?> entityList) {
        if (entityList != null) {
            for (Object o : entityList) {
                save(o);
            }
        }
    }

    /** 保存并把数据库生成的整型主键写回实体 */
    public boolean saveBindId(Object entity) {
        // The rowid comes from last_insert_rowid on the same connection. It is written back only
        // when the key is int or long and still 0 or null, so an entity that already had an id
        // keeps it. If SQLite assigns rowid 5, a new entity with id 0 gets id 5, cast to int for
        // an int field. Returns true even when no key was written.
        try {
            long rowId = insert(entity);
            Field key = ClassUtils.getPrimaryKeyField(entity.getClass());
            if (key != null && isIntKey(key)) {
                // Needed because the key field is usually private, and this Field is a separate
                // lookup from the one columns() made accessible.
                key.setAccessible(true);
            }
            if (key != null && isIntKey(key) && isUnset(key.get(entity))) {
                key.set(entity, key.getType() == long.class || key.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
            return true;
        } catch (Exception e) {
            L.e("sql", e.toString());
            return false;
        }
    }

    /** 在一个事务中保存整个列表，任一条失败则都不保存 */
    public synchronized void saveThoughTranscation(List<?> list) {
        // A null or empty list returns before any table check or transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            // Prepares the table for the first element's class before the transaction opens;
            // insert checks each element's class again, which returns at once for a class already
            // in mCheckedTabs.
            checkTable(list.get(0).getClass());
            mDb.beginTransaction();
            try {
                for (Object o : list) {
                    insert(o);
                }
                // If any insert throws, this call is skipped and endTransaction rolls back every
                // row of the list; the exception then reaches the outer catch and is only logged.
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    public void update(Object entity) {
        // A class without a key field gives null here; the NullPointerException from setAccessible
        // is caught and logged, and nothing is updated.
        Field key = ClassUtils.getPrimaryKeyField(entity.getClass());
        try {
            key.setAccessible(true);
            // The key value becomes the only extra bind argument, matched to the ? in this
            // condition.
            update(entity, ClassUtils.getColumnName(key) + "=?", key.get(entity));
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * The condition text is appended after " where " as given and no bind arguments are added, so
     * any values must already be in the string; an empty condition updates every row.
     */
    public void update(Object entity, String where) {
        try {
            update(entity, where, null);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    public void delete(Object entity) {
        Field key = ClassUtils.getPrimaryKeyField(entity.getClass());
        try {
            key.setAccessible(true);
            deleteById(entity.getClass(), key.get(entity));
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * A null condition makes where() return an empty string, so every row of the table is deleted.
     */
    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    public void deleteById(Class<?> clazz, Object id) {
        exec(clazz, "delete from " + ClassUtils.getTableName(clazz) + " where " + ClassUtils.getPrimaryKeyColumn(clazz) + "=?", id);
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        exec(clazz, "delete from " + ClassUtils.getTableName(clazz) + where(where));
    }

    /**
     * The id is bound as its String.valueOf text; a null id runs the query with no bind arguments.
     */
    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = query(clazz, "select * from " + ClassUtils.getTableName(clazz) + " where "
                + ClassUtils.getPrimaryKeyColumn(clazz) + "=?", id == null ? null : String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return findAllByWhere(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    /**
     * Example: where "age>3" and orderBy "name" give select * from t where age>3 order by name; a
     * blank condition and an empty orderBy add nothing.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        return query(clazz, "select * from " + ClassUtils.getTableName(clazz) + where(where)
                + (TextUtils.isEmpty(orderBy) ? "" : " order by " + orderBy));
    }

    public <T> T findByWhere(Class<T> clazz, String where) {
        return findByWhere(clazz, where, null);
    }

    public <T> T findByWhere(Class<T> clazz, String where, String orderBy) {
        List<T> list = findAllByWhere(clazz, where, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }

    /** suffix 直接接在 "select * from 表" 之后，如 " limit 1" */
    public <T> T findBySuffix(Class<T> clazz, String suffix) {
        List<T> list = query(clazz, "select * from " + ClassUtils.getTableName(clazz) + " " + suffix);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The class is used to check its table and to map result columns to fields; result columns
     * with no matching field are skipped.
     */
    public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
        return query(clazz, sql);
    }

    public boolean isExists(Class<?> clazz, String where) {
        // Errors also yield 0 here, so they read as false.
        return count(clazz, "*", where) > 0;
    }

    public double sum(Class<?> clazz, String sumColumn, String where) {
        // Errors give 0, the same value as a zero sum.
        return aggregate(clazz, "sum(" + sumColumn + ")", where);
    }

    public double count(Class<?> clazz, String field, String where) {
        return aggregate(clazz, "count(" + field + ")", where);
    }

    /**
     * Skips checkTable and error handling; the caller must close the returned cursor.
     */
    public Cursor rawQuery(String sql) {
        return mDb.rawQuery(sql, null);
    }

    /**
     * Example: sum(Order.class, "price", "state=1") runs select sum(price) from order where
     * state=1 and reads column 0 of the first row, or 0 when there is no row.
     */
    private double aggregate(Class<?> clazz, String expr, String where) {
        Cursor c = null;
        try {
            checkTable(clazz);
            c = mDb.rawQuery("select " + expr + " from " + ClassUtils.getTableName(clazz) + where(where), null);
            return c.moveToFirst() ? c.getDouble(0) : 0;
        } catch (Exception e) {
            L.e("sql", e.toString());
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * args are bound in order to the ? marks; deleteByWhere passes none, so the varargs array is
     * empty.
     */
    private void exec(Class<?> clazz, String sql, Object... args) {
        try {
            checkTable(clazz);
            mDb.execSQL(sql, args);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * Returns the rowid of the inserted row, read with select last_insert_rowid(), or -1 if that
     * query yields no row.
     */
    private long insert(Object entity) throws Exception {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field key = ClassUtils.getPrimaryKeyField(clazz);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> e : columns(clazz).entrySet()) {
            Object v = value(e.getValue(), entity);
            // A 0 or null int or long key is left out so SQLite assigns one: an entity with id 0
            // and name "a" gives insert or replace into t(name) values(?) with args ["a"].
            if (e.getValue().equals(key) && isIntKey(key) && isUnset(v)) {
                continue;
            }
            names.append(names.length() > 0 ? "," : "").append(e.getKey());
            marks.append(marks.length() > 0 ? ",?" : "?");
            args.add(v);
        }
        // insert or replace first deletes any row that clashes on the primary key or another
        // unique column, so saving an existing key overwrites the whole row, including columns
        // whose fields are null.
        mDb.execSQL("insert or replace into " + ClassUtils.getTableName(clazz) + "(" + names + ") values(" + marks + ")", args.toArray());
        Cursor c = mDb.rawQuery("select last_insert_rowid()", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * The key column is left out of the set list, and keyValue, when not null, is added after the
     * set values so it binds to the last ? in the condition. Example: id=7, name "b", age 3 with
     * condition "id=?" give update t set name=?,age=? where id=? and args ["b",3,7].
     */
    private void update(Object entity, String where, Object keyValue) throws Exception {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field key = ClassUtils.getPrimaryKeyField(clazz);
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> e : columns(clazz).entrySet()) {
            if (!e.getValue().equals(key)) {
                sets.append(sets.length() > 0 ? "," : "").append(e.getKey()).append("=?");
                args.add(value(e.getValue(), entity));
            }
        }
        if (keyValue != null) {
            args.add(keyValue);
        }
        mDb.execSQL("update " + ClassUtils.getTableName(clazz) + " set " + sets + where(where), args.toArray());
    }

    private <T> List<T> query(Class<T> clazz, String sql, String... args) {
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            checkTable(clazz);
            // Binding is skipped when there are no arguments or the first one is null; only the
            // first element is checked.
            c = mDb.rawQuery(sql, args.length == 0 || args[0] == null ? null : args);
            Map<String, Field> cols = columns(clazz);
            // Entities need a no-argument constructor, which may be private since it is made
            // accessible; without one the exception is logged and an empty list is returned.
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T t = ctor.newInstance();
                // Columns are matched to fields by exact name, so aliased or joined columns fill
                // only fields whose mapped name matches; SQL NULLs leave the field as the
                // constructor set it.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = cols.get(c.getColumnName(i));
                    if (f != null && !c.isNull(i)) {
                        f.set(t, read(c, i, f.getType()));
                    }
                }
                list.add(t);
            }
        } catch (Exception e) {
            // A failure partway through returns the rows already built, not an empty list.
            L.e("sql", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** 列名 → 字段，子类字段优先 */
    private static Map<String, Field> columns(Class<?> clazz) {
        // LinkedHashMap keeps the scan order, which becomes the column order in create, insert and
        // update statements.
        Map<String, Field> cols = new LinkedHashMap<String, Field>();
        for (Field f : FieldUtils.getAllFields(clazz)) {
            int mod = f.getModifiers();
            // Synthetic fields are skipped as well, and so are fields of types isSimple rejects,
            // with no error.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.getAnnotation(ATransient.class) != null || !isSimple(f.getType())) {
                continue;
            }
            String col = ClassUtils.getColumnName(f);
            if (!cols.containsKey(col)) {
                f.setAccessible(true);
                cols.put(col, f);
            }
        }
        return cols;
    }

    private static boolean isSimple(Class<?> t) {
        // Accepts String, the primitives other than char and byte, and the wrappers Integer, Long,
        // Short, Double, Float and Boolean.
        return t == String.class || (t.isPrimitive() && t != char.class && t != byte.class)
                || t == Integer.class || t == Long.class || t == Short.class || t == Double.class
                || t == Float.class || t == Boolean.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "text";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "real";
        }
        // boolean and short fall through to integer along with int and long; value() stores
        // booleans as 1 or 0.
        return "integer";
    }

    private static boolean isIntKey(Field key) {
        Class<?> t = key.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /**
     * Casts to Number, which holds because callers only reach this for int or long keys: 0 and 0L
     * count as unset, while -1 is inserted as given.
     */
    private static boolean isUnset(Object v) {
        return v == null || ((Number) v).longValue() == 0;
    }

    /**
     * Converts Boolean to 1 or 0 so it binds as an integer; every other value passes through
     * unchanged.
     */
    private static Object value(Field f, Object entity) throws IllegalAccessException {
        Object v = f.get(entity);
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return v;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        // Anything not matched above is boolean, the only type left that isSimple admits; any
        // non-zero stored value, 2 for instance, reads back as true.
        return c.getInt(i) != 0;
    }

    private static String where(String where) {
        // A null, empty or whitespace-only condition yields an empty string; otherwise the text is
        // prefixed unchanged, so "a=1" becomes " where a=1".
        return TextUtils.isEmpty(where) || TextUtils.isEmpty(where.trim()) ? "" : " where " + where;
    }
}
