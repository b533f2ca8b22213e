// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A row of the subclass's @Table: its @Column fields plus the row id; two saved models are equal when
 * they are of one class and have the same id.
 */
public abstract class Model {
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private Long id;

    static List<Field> columns(Class<?> model) {
        List<Field> fields = COLUMNS.get(model);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> type = model; type != Model.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(model, fields);
        }
        return fields;
    }

    /**
     * Inserts the row when it has no id yet, else updates the row with its id; returns the id.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value instanceof Enum ? ((Enum<?>) value).name() : (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getClass().getAnnotation(Table.class).name();
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    /**
     * Fills the id and the column fields from the cursor's current row; NULL leaves a primitive as it is.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : columns(getClass())) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (cursor.isNull(i)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(i));
                } else if (type.isEnum()) {
                    field.set(this, Enum.valueOf((Class) type, cursor.getString(i)));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(i) != 0);
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(i));
                } else {
                    field.set(this, cursor.getInt(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || id != null && o != null && o.getClass() == getClass() && id.equals(((Model) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
