/*
 * Immutable condition for DynamicQuery: name and operator are written into the SQL text as they
 * are, and value is bound to its placeholder.
 */
package com.callaria.module.log.common;

/**
 * 动态查询的一个条件：字段 操作符 ?
 *
 */
public class Parameter {
    private final String name;

    private final String operator;

    private final Object value;

    public Parameter(String name, String operator, Object value) {
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
