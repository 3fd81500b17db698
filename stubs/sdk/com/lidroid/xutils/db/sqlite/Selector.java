// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): a query on one entity's table.
// (skeleton; the ORM is being written)
package com.lidroid.xutils.db.sqlite;

public class Selector {
    public static Selector from(Class<?> entityType) {
        return new Selector();
    }

    public Selector where(String column, String op, Object value) {
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return this;
    }

    public Selector orderBy(String column) {
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        return this;
    }
}
