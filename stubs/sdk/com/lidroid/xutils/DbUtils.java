// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): an ORM over Android's SQLite.
// (skeleton; the ORM is being written)
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbUtils {
    public static class DaoConfig {
        public DaoConfig(Context context) {
        }
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static DbUtils create(DaoConfig config) {
        throw new UnsupportedOperationException();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return null;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        return null;
    }

    public void save(Object entity) throws DbException {
    }

    public void update(Object entity, String... columns) throws DbException {
    }

    public void delete(Object entity) throws DbException {
    }

    public void deleteAll(Class<?> entityType) throws DbException {
    }
}
