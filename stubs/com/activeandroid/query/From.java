// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The body of a SELECT or DELETE on one model table; the where clause's ? take its arguments in order, then the
 * limit and offset.
 */
public final class From {
    private final Class<? extends Model> model;
    private final boolean delete;
    private final StringBuilder joins = new StringBuilder();
    private String where;
    private Object[] args = {};
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> model, boolean delete) {
        this.model = model;
        this.delete = delete;
    }

    static String table(Class<? extends Model> model) {
        return model.getAnnotation(Table.class).name();
    }

    public From join(Class<? extends Model> model) {
        joins.append(" JOIN ").append(table(model));
        return this;
    }

    public From innerJoin(Class<? extends Model> model) {
        joins.append(" INNER JOIN ").append(table(model));
        return this;
    }

    public From on(String on) {
        joins.append(" ON ").append(on);
        return this;
    }

    public From where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Runs the query and returns its rows as models; a DELETE returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table(model) + clauses(), arguments().toArray());
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = query("SELECT " + table(model) + ".*");
        try {
            while (cursor.moveToNext()) {
                T row = (T) model.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = query("SELECT COUNT(*)");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(String select) {
        List<Object> arguments = arguments();
        String[] strings = new String[arguments.size()];
        for (int i = 0; i < strings.length; i++) {
            Object arg = arguments.get(i);
            strings[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return ActiveAndroid.getDatabase().rawQuery(select + " FROM " + table(model) + joins + clauses(), strings);
    }

    private String clauses() {
        return (where != null ? " WHERE " + where : "") + (orderBy != null ? " ORDER BY " + orderBy : "")
                + (limit != null ? " LIMIT ?" : "") + (offset != null ? " OFFSET ?" : "");
    }

    private List<Object> arguments() {
        List<Object> arguments = new ArrayList<>(Arrays.asList(args));
        if (limit != null) {
            arguments.add(limit);
        }
        if (offset != null) {
            arguments.add(offset);
        }
        return arguments;
    }
}
