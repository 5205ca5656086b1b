/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library has no build for this
 * JVM: only the members greenDAO's EncryptedDatabaseStatement calls, handed to Android's own SQLite.
 */
package net.sqlcipher.database;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void execute() {
        statement.execute();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}
