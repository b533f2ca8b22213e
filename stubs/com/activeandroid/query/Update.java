// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An UPDATE of one model table: set("a = ?, b = ?", ...) then where(...); the ? take the set arguments
 * first, then the where arguments.
 */
public final class Update {
    private final Class<? extends Model> model;
    private final List<Object> args = new ArrayList<>();
    private String set;
    private String where;

    public Update(Class<? extends Model> model) {
        this.model = model;
    }

    public Update set(String set, Object... args) {
        this.set = set;
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("UPDATE " + From.table(model) + " SET " + set
                + (where != null ? " WHERE " + where : ""), args.toArray());
    }
}
