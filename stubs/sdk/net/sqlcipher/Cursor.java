// Stand-in for SQLCipher's Cursor: an android.database.Cursor (the stand-in hands on to android.database.sqlite).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
