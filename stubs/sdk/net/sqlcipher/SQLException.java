// Stand-in for SQLCipher's SQLException: the platform's android.database.SQLException.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String error) {
        super(error);
    }
}
