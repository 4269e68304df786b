// A small working replacement of the ActiveAndroid ORM, which is not served: only the calls the
// app makes, over the platform's SQLite.
package com.activeandroid;

import android.content.ContentValues;

/**
 * A row of the table its subclass names with @Table; the fields marked @Column are its columns.
 */
public abstract class Model {

    /**
     * The row id once saved or loaded. Transient, so JSON converters leave it out.
     */
    private transient Long mId;

    public Model() {
    }

    /**
     * Inserts the row, or updates it when it was saved or loaded before.
     */
    public final void save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(getClass()).insertOrThrow(info.getTableName(), null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(info.getTableName(), values,
                    TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
    }

    void setId(long id) {
        mId = id;
    }
}
