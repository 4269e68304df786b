// A small working replacement of the ActiveAndroid ORM, which is not served: only the calls the
// app makes, over the platform's SQLite.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * new Select().from(Type.class)[.where(...)][.and(...)].executeSingle() reads the matching rows.
 */
public final class Select {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
