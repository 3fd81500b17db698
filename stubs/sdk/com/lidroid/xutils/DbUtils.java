// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): an ORM over Android's SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One DbUtils per database file, shared by all threads. A table holds the fields of an entity
 * marked @Id (the auto-increment key) and @Column, superclass fields included. Booleans are
 * stored as 1 and 0. findAll answers null when the table is missing or no row matches.
 */
public class DbUtils {
    private static final HashMap<String, DbUtils> daos = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    public static class DaoConfig {
        private final Context context;
        private final String dbName = "xUtils.db";

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        DbUtils dao = daos.get(path);
        // A closed database (the host closes them between runs) is opened again.
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
            daos.put(path, dao);
        }
        return dao;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(entityType) + "\" (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append("\"").append(columnName(field)).append("\" ");
            if (field.isAnnotationPresent(Id.class)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(sqlType(field.getType()));
            }
        }
        sql.append(")");
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> entityType = selector.getEntityType();
        if (!tableExists(entityType)) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.getSql(), selector.getArgs());
            List<Field> fields = columns(entityType);
            while (cursor.moveToNext()) {
                Object entity = entityType.getDeclaredConstructor().newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    int index = cursor.getColumnIndex(columnName(fields.get(i)));
                    if (index >= 0) {
                        readField(cursor, index, fields.get(i), entity);
                    }
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the table exists but no row matches, this stub gives null, unlike xUtils, whose
        // findAll gives an empty list in that case and null only when the table is missing.
        return result.isEmpty() ? null : result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector);
        return all == null ? null : all.get(0);
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            long id = database.insertOrThrow(tableName(entity.getClass()), null, values(entity, null));
            // The generated key is written back into the entity's @Id field; xUtils 2 does this in
            // saveBindingId, not in save.
            Field idField = columns(entity.getClass()).get(0);
            if (idField.getType() == long.class || idField.getType() == Long.class) {
                idField.set(entity, Long.valueOf(id));
            } else {
                idField.set(entity, Integer.valueOf((int) id));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all when none are named) of the row with the entity's id. */
    public void update(Object entity, String... columns) throws DbException {
        if (!tableExists(entity.getClass())) {
            return;
        }
        try {
            database.update(tableName(entity.getClass()), values(entity, columns), idWhere(entity), new String[]{idOf(entity)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        if (!tableExists(entity.getClass())) {
            return;
        }
        try {
            database.delete(tableName(entity.getClass()), idWhere(entity), new String[]{idOf(entity)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (!tableExists(entityType)) {
            return;
        }
        try {
            database.delete(tableName(entityType), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getAnnotation(Table.class).name();
    }

    /** The @Id field first, then the @Column fields, from the class up through its superclasses. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            Field[] declared = type.getDeclaredFields();
            for (int i = 0; i < declared.length; i++) {
                if (declared[i].isAnnotationPresent(Id.class)) {
                    declared[i].setAccessible(true);
                    fields.add(0, declared[i]);
                } else if (declared[i].isAnnotationPresent(Column.class)) {
                    declared[i].setAccessible(true);
                    fields.add(declared[i]);
                }
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null ? id.column() : field.getAnnotation(Column.class).column();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static String idWhere(Object entity) {
        return "\"" + columnName(columns(entity.getClass()).get(0)) + "\" = ?";
    }

    private static String idOf(Object entity) throws IllegalAccessException {
        return String.valueOf(columns(entity.getClass()).get(0).get(entity));
    }

    /** The entity's column values without the id; only the named columns when names are given. */
    private static ContentValues values(Object entity, String[] names) throws IllegalAccessException, DbException {
        List<Field> fields = columns(entity.getClass());
        ContentValues values = new ContentValues();
        for (int i = 1; i < fields.size(); i++) {
            String name = columnName(fields.get(i));
            if (names == null || names.length == 0 || Arrays.asList(names).contains(name)) {
                Object value = fields.get(i).get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value).booleanValue() ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        }
        if (names != null && names.length > values.size()) {
            throw new DbException(new IllegalArgumentException("unknown column among " + Arrays.asList(names)));
        }
        return values;
    }

    private static void readField(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index) && !type.isPrimitive()) {
            field.set(entity, null);
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, Integer.valueOf(cursor.getInt(index)));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, Long.valueOf(cursor.getLong(index)));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, Boolean.valueOf(cursor.getInt(index) != 0));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, Double.valueOf(cursor.getDouble(index)));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, Float.valueOf(cursor.getFloat(index)));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }
}
