/*
 * Static helpers that hand out JDBC connections from the shared DataSourceFactory singleton and
 * close statements, result sets and connections quietly. getConnection triggers the lazy pool
 * build on its first call and turns SQLException into RuntimeException. Each close overload
 * ignores null and logs a close failure rather than throwing it, with the message at warn and the
 * stack trace at debug.
 */
package com.callaria.module.log.common;

import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库管理
 *
 */
public class DbUtil {
    private static Logger logger = LoggerFactory.getLogger(DbUtil.class);

    private static DataSourceFactory dataSourceFactory = DataSourceFactory.getInstance();

    /**
     * 获取数据库连接。
     *
     * @return 数据库连接。
     */
    public static Connection getConnection() {
        // Before the first connection the pool has not been built, so this logs an empty string;
        // getConnectionInfo never builds the pool itself.
        logger.debug("当前数据库连接数：{}", new Object[]{dataSourceFactory.getConnectionInfo()});

        try {
            return dataSourceFactory.getDataSource().getConnection();
        } catch (SQLException e) {
            throw new RuntimeException("获取数据库连接失败", e);
        }
    }

    /**
     * 回收 PreparedStatement。
     *
     * @param pstmt PreparedStatement: Prepared SQL 预编译对象
     */
    public static void close(PreparedStatement pstmt) {
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
                logger.warn("关闭PreparedStatement失败：{}", new Object[]{e.getMessage()});
                logger.debug("关闭PreparedStatement失败。", e);
            }
        }
    }

    /**
     * 回收 ResultSet。
     *
     * @param rs ResultSet: 结果集(DB返回的结果)
     */
    public static void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                logger.warn("关闭ResultSet失败：{}", new Object[]{e.getMessage()});
                logger.debug("关闭ResultSet失败。", e);
            }
        }
    }

    /**
     * 回收 Connection。
     *
     * @param conn Connection: 数据库JDBC连接
     */
    public static void close(Connection conn) {
        // With the DBCP pool, close hands the connection back to the pool rather than ending the
        // physical link.
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.warn("关闭数据库连接池失败：Connection：{}", new Object[]{e.getMessage()});
                logger.debug("关闭数据库连接池失败。", e);
            }
        }
    }
}
