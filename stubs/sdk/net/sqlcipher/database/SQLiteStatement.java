// Stand-in for SQLCipher's SQLiteStatement: hands on to android.database.sqlite.SQLiteStatement.
package net.sqlcipher.database;

/**
 * Unlike SQLCipher's statement, this one has no executeInsert, simpleQueryForLong or
 * simpleQueryForString.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void execute() {
        mStatement.execute();
    }

    public int executeUpdateDelete() {
        return mStatement.executeUpdateDelete();
    }

    public void close() {
        mStatement.close();
    }
}
