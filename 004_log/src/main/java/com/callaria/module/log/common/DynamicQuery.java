/*
 * Builds a parameterized SQL query per thread: set the base SQL, clear the old conditions with
 * setNewParameters, add each condition, then call generateSql for the text and
 * fillPreparedStatement to bind the values in the same order.
 */
package com.callaria.module.log.common;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态查询语句：在基础SQL后按顺序追加“ AND 字段 操作符 ?”条件，并按同样顺序填充参数。
 * 单例被多个线程共用，基础SQL和条件按线程保存。
 *
 */
public class DynamicQuery {
    private static final DynamicQuery instance = new DynamicQuery();

    private final ThreadLocal<String> baseSql = new ThreadLocal<String>();

    /**
     * initialValue gives each thread its own empty list on first use, but conditions left by an
     * earlier query on a reused thread stay until setNewParameters is called.
     */
    private final ThreadLocal<List<Parameter>> parameters = new ThreadLocal<List<Parameter>>() {
        @Override
        protected List<Parameter> initialValue() {
            return new ArrayList<Parameter>();
        }
    };

    private DynamicQuery() {
    }

    public static DynamicQuery getInstance() {
        return instance;
    }

    public void setBaseSql(String sql) {
        baseSql.set(sql);
    }

    /**
     * 清空当前线程的查询条件
     */
    public void setNewParameters() {
        parameters.set(new ArrayList<Parameter>());
    }

    public void addParameter(Parameter parameter) {
        parameters.get().add(parameter);
    }

    public String generateSql() {
        // The base SQL must be set on this thread first, since StringBuilder(null) throws
        // NullPointerException.
        StringBuilder sql = new StringBuilder(baseSql.get());
        for (Parameter parameter : parameters.get()) {
            // Example: base SELECT * FROM log WHERE 1=1 with condition (type, =, 2) yields SELECT
            // * FROM log WHERE 1=1 AND type = ?.
            sql.append(" AND ").append(parameter.getName()).append(' ').append(parameter.getOperator()).append(" ?");
        }
        return sql.toString();
    }

    public void fillPreparedStatement(PreparedStatement ps) throws SQLException {
        // JDBC indexes start at 1, and both methods walk the same list, so the nth ? gets the nth
        // value.
        int index = 1;
        for (Parameter parameter : parameters.get()) {
            ps.setObject(index++, parameter.getValue());
        }
    }
}
