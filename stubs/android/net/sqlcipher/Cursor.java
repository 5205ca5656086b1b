/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library has no build for this
 * JVM: only what greenDAO's encrypted helper calls. The cursor type SQLCipher's rawQuery returns.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
