// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's SQLite database, whose tables are made from the configured model classes.
 */
public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(final Configuration configuration) {
        helper = new SQLiteOpenHelper(configuration.context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> model : configuration.models) {
                    createTable(db, model);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * Strings and enums (by name) are TEXT, everything else (numbers, booleans as 1/0) INTEGER.
     */
    private static void createTable(SQLiteDatabase db, Class<? extends Model> model) {
        Table table = model.getAnnotation(Table.class);
        if (table == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table.name() + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, String> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> groupActions = new HashMap<>();
        List<String> indexes = new ArrayList<>();
        for (Field field : Model.columns(model)) {
            Column column = field.getAnnotation(Column.class);
            String name = column.name();
            Class<?> type = field.getType();
            sql.append(", ").append(name).append(type == String.class || type.isEnum() ? " TEXT" : " INTEGER");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            for (int i = 0; i < column.uniqueGroups().length; i++) {
                String group = column.uniqueGroups()[i];
                groups.put(group, groups.containsKey(group) ? groups.get(group) + ", " + name : name);
                if (i < column.onUniqueConflicts().length) {
                    groupActions.put(group, column.onUniqueConflicts()[i]);
                }
            }
            if (column.index()) {
                indexes.add("CREATE INDEX index_" + table.name() + "_" + name + " ON " + table.name() + " (" + name + ")");
            }
        }
        for (Map.Entry<String, String> group : groups.entrySet()) {
            Column.ConflictAction action = groupActions.get(group.getKey());
            sql.append(", UNIQUE (").append(group.getValue()).append(") ON CONFLICT ")
                    .append(action != null ? action : Column.ConflictAction.ABORT);
        }
        db.execSQL(sql.append(")").toString());
        for (String index : indexes) {
            db.execSQL(index);
        }
    }
}
