/*
 * Supplies one shared JDBC DataSource for the log module through the single instance from
 * getInstance. The source is either injected with setDataSource or built lazily on the first
 * getDataSource call, from a properties file passed to the DBCP BasicDataSourceFactory. The file
 * path comes from the system property platform.module.log.dbConfFile, or else
 * ./conf/database.properties. setDataBaseConfFile only matters if it is called before that first
 * build. getConnectionInfo and closeDataSource act only when the held source is a BasicDataSource.
 */
package com.callaria.module.log.common;

import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;

/**
 * 数据源工厂类
 *
 */
public class DataSourceFactory {
    private static final Logger logger = LoggerFactory.getLogger(DataSourceFactory.class);

    // 单例处理
    private static DataSourceFactory instance = new DataSourceFactory();

    // 数据源
    private volatile DataSource dataSource;

    // 数据库配置文件地址
    private String dataBaseConfFile = System.getProperty("platform.module.log.dbConfFile", "./conf/database.properties");

    private DataSourceFactory() {
    }

    public static DataSourceFactory getInstance() {
        return instance;
    }

    /**
     * 获取数据源对象。
     * 如果数据源对象为null，这持有当前工厂类的监视器后再进行构造。
     *
     * @return 数据源
     */
    public DataSource getDataSource() {
        // This is a double-checked lock. The unlocked test skips locking once the source exists,
        // and the volatile field makes the fully built object visible to other threads. The second
        // test inside the lock stops two threads that both saw null from building two pools.
        if (dataSource == null) {
            synchronized (DataSourceFactory.class) {
                if (dataSource == null) {
                    logger.info("没有配置'dataSource'对象，将通过配置文件'{}'构造数据源。", new Object[]{dataBaseConfFile});
                    // If createDataSource throws, the RuntimeException propagates and the field
                    // stays null, so the next call tries the build again.
                    dataSource = createDataSource();
                }
            }
        }
        return dataSource;
    }

    /**
     * 设置外部传入数据源对象
     *
     * @param dataSource 数据源
     */
    public void setDataSource(DataSource dataSource) {
        // An injected source replaces whatever is held, including one built from the file. If it
        // is set before the first getDataSource call, the properties file is never read.
        this.dataSource = dataSource;
    }

    /**
     * 获取数据库连接池信息
     *
     * @return 数据库连接池信息
     */
    public String getConnectionInfo() {
        // Returns an empty string rather than null when nothing has been built or injected yet, so
        // callers can log the result directly.
        if (dataSource == null) {
            return "";
        }

        // 获取数据库连接池信息，目前数据源BasicDataSource实现
        StringBuilder sb = new StringBuilder();
        // 数据源类型判断
        if (dataSource instanceof BasicDataSource) {
            BasicDataSource ds =  (BasicDataSource)dataSource;
            sb.append("当前使用中的连接数：").append(ds.getNumActive()).append(" ");
            sb.append("当前使用中的空闲数：").append(ds.getNumIdle());
        } else {
            // Any other DataSource implementation gives only this placeholder text, since the
            // counts are read from BasicDataSource alone.
            sb.append("没有连接池信息");
        }

        return sb.toString();
    }

    /**
     * 关闭数据源
     */
    public void closeDataSource() {
        // 数据源为空或不是BasicDataSource时无需关闭
        if (dataSource == null || !(dataSource instanceof BasicDataSource)){
            return;
        }

        try {
            ((BasicDataSource)dataSource).close();
        } catch (SQLException e) {
            // Close failures are logged and swallowed, so callers shutting down never see an
            // exception here.
            logger.error("关闭数据源时发生错误。", e);
        }
    }

    /**
     * 通过配置文件构造数据源。
     * 目前仅支持BasicDataSource。
     *
     * @return 数据源
     */
    private DataSource createDataSource() {
        // 校验配置文件是否存在
        File confFile = new File(dataBaseConfFile);
        // The default path ./conf/database.properties is relative to the JVM working directory, so
        // whether this check passes depends on where the process was started.
        if (!confFile.exists()) {
            throw new RuntimeException("找不到数据库配置文件[" + dataBaseConfFile + "]。");
        }

        // 加载配置文件中的属性信息
        Properties prop = new Properties();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(confFile);
            // Properties.load reads the stream as ISO-8859-1 key=value text.
            prop.load(fis);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("找不到数据库配置文件[" + dataBaseConfFile + "]。", e);
        } catch (IOException e) {
            throw new RuntimeException("加载数据库配置文件[" + dataBaseConfFile + "]出错。", e);
        } finally {
            // The stream is closed on every path, and a failure to close is ignored so it cannot
            // replace the load result or the load exception.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }

        // All pool settings come from the keys in this file as DBCP interprets them. Any error,
        // checked or not, is rewrapped as RuntimeException.
        try {
            // 通过DBCP连接池管理数据库连接
            return BasicDataSourceFactory.createDataSource(prop);
        } catch (Exception e) {
            throw new RuntimeException("初始化数据源时发生错误。", e);
        }
    }

    /**
     * Only createDataSource reads this path, so changing it after the source has been built has no
     * effect on the existing source.
     */
    public void setDataBaseConfFile(String dataBaseConfFile) {
        this.dataBaseConfFile = dataBaseConfFile;
    }
}
