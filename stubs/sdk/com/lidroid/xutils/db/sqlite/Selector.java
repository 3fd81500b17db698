// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): a query on one entity's table.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Selector {
    private Class<?> entityType;
    private StringBuilder where = new StringBuilder();
    private List<String> args = new ArrayList<String>();
    private String orderBy;

    public static Selector from(Class<?> entityType) {
        Selector selector = new Selector();
        selector.entityType = entityType;
        return selector;
    }

    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        appendCondition(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = desc ? column + " DESC" : column;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement; every value is a "?" bound from getArgs(). */
    public String getSql() {
        String sql = "SELECT * FROM \"" + entityType.getAnnotation(Table.class).name() + "\"";
        if (where.length() > 0) {
            sql += " WHERE " + where;
        }
        if (orderBy != null) {
            sql += " ORDER BY " + orderBy;
        }
        return sql;
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    // Column names stay unquoted, so a name the table lacks fails as "no such column".
    private void appendCondition(String column, String op, Object value) {
        if ("in".equalsIgnoreCase(op)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            where.append(column).append(" IN (");
            int i = 0;
            for (Object item : values) {
                where.append(i++ == 0 ? "?" : ",?");
                args.add(toArg(item));
            }
            where.append(")");
        } else if (value == null) {
            where.append(column).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(column).append(" ").append(op).append(" ?");
            args.add(toArg(value));
        }
    }

    // Booleans are stored as 1 and 0.
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
