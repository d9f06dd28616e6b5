/*
 * Stores and reads log module rows in the log_audit_module table over JDBC. Each method opens its
 * own connection from DbUtil, runs one statement, and closes the result set, statement and
 * connection in its finally block. The delete-by-condition and query methods share one static
 * DynamicQuery. For each call they set the base SQL, reset the parameters, add a filter per
 * non-empty field, generate the SQL, then fill the prepared statement, in that order. An
 * SQLException is logged and a rollback is attempted instead of the exception being thrown.
 */
package com.callaria.module.log.core.dao.jdbc;

import com.callaria.module.log.LogModule;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.common.DbUtil;
import com.callaria.module.log.common.DynamicQuery;
import com.callaria.module.log.common.Parameter;
import com.callaria.module.log.common.Util;
import com.callaria.module.log.core.dao.LogModuleDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcLogModuleDao implements LogModuleDao{
	private static final Logger logger = LoggerFactory.getLogger(JdbcLogModuleDao.class);

	/**
	 * A single builder, obtained once when the class loads and reused by deleteLogModule and
	 * queryLogModule. Its base SQL and parameters are shared state that each of those calls
	 * overwrites.
	 */
	private static DynamicQuery query = DynamicQuery.getInstance();

	@Override
	public long addLogModule(LogModule logModule) {
		// Stays 0 when the module is empty, when the insert fails, or when no generated key comes
		// back.
		long id=0;
		if (Util.isEmpty(logModule))
			return id;
		// The id comes from the sequence inside the statement, so any id already on the object is
		// ignored. The placeholders bind code, parent id and name in that order.
		String sql = "insert into log_audit_module (code, parent_id, name,id) values (?, ?, ?,SEQ_LOG_AUDIT_MODULE_ID.NEXTVAL)";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		try {
			conn = DbUtil.getConnection();
			// Naming the id column makes getGeneratedKeys return the sequence value that this
			// insert assigned.
			String[] returnColumns={"id"};
			pstmt = conn.prepareStatement(sql,returnColumns);
			pstmt.setString(1, logModule.getCode());
			// The parent id is bound as its decimal text; for example, 12 is sent as "12".
			pstmt.setString(2, String.valueOf(logModule.getParentId()));
			pstmt.setString(3, logModule.getName());
			pstmt.executeUpdate();
			rs=pstmt.getGeneratedKeys();
				if(rs.next()){
					id=rs.getLong(1);
				}

		} catch (SQLException e) {
			logger.error("保存日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
		}
		finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return id;
	}

	@Override
	public int deleteLogModule(LogModule condition) {
		int count=0;
		// The always-true 1=1 gives each generated filter a where clause to extend. A null or
		// empty condition adds no filters to it.
		String sql="delete from log_audit_module where 1=1";
		query.setBaseSql(sql);
		// Must follow setBaseSql and come before any addParameter, so this delete starts from the
		// parameter list set up here.
		query.setNewParameters();
		if (!Util.isEmpty(condition)) { //condition保存日志模块条件信息
			// Ids and parent ids of 0 or less count as unset and add no filter. Code and name
			// match exactly here, unlike the substring match in queryLogModule.
			if (!Util.isEmpty(condition.getId()) && condition.getId() > 0)
				query.addParameter(new Parameter("id", "=", condition.getId()));
			if (!Util.isEmpty(condition.getCode()))
				query.addParameter(new Parameter("code", "=", condition.getCode()));
			if (!Util.isEmpty(condition.getParentId()) && condition.getParentId() > 0)
				query.addParameter(new Parameter("parent_id", "=", condition.getParentId()));
			if (!Util.isEmpty(condition.getName()))
				query.addParameter(new Parameter("name", "=", condition.getName()));
		}
		sql=query.generateSql();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement(sql);
			// Runs after generateSql and prepareStatement, because it binds the filter values into
			// the statement built from that SQL.
			query.fillPreparedStatement(pstmt);
			count=pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("删除日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
		}
		finally {
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return count;
	}

	@Override
	public int deleteLogModules(long[] logModuleIds) {
		int count=0;
		// A null or zero-length array deletes nothing and returns 0 without opening a connection.
		if(Util.isEmpty(logModuleIds)||logModuleIds.length<=0)
			return count;
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql="delete from log_audit_module ";
		try {
			conn = DbUtil.getConnection();
			// Up to 50 ids go into one IN list of quoted literals. More than 50 switch to a batch
			// of single-id deletes run in one transaction.
			if(logModuleIds.length<=50){
				// For the ids {3, 7}, the loop builds delete from log_audit_module where id
				// in('3','7').
				sql+="where id in('";
				for(int j=0;j<logModuleIds.length;j++){
					if(j<logModuleIds.length-1)
						sql+=logModuleIds[j]+"','";
					else
						sql+=logModuleIds[j]+"')";
				}
				pstmt=conn.prepareStatement(sql);
				count=pstmt.executeUpdate();
			}else{
				sql+="where id = ?";
				// Auto-commit is off so that the commit below applies every batched delete
				// together, and the catch can roll them all back.
				conn.setAutoCommit(false);
				pstmt=conn.prepareStatement(sql);
				for(long logModuleId:logModuleIds){
					pstmt.setLong(1, logModuleId);
					pstmt.addBatch();
				}
				int[] results=pstmt.executeBatch();
				conn.commit();
				// Only positive per-statement counts are summed, so driver codes such as
				// Statement.SUCCESS_NO_INFO (-2) add nothing to the total.
				for(int result:results){
					if(result>0)
						count+=result;
				}
			}
		} catch (SQLException e) {
			logger.error("删除日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
		}
		finally {
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return count;
	}

	@Override
	public List<LogModule> queryLogModule(LogModule condition) {
		// With a null or empty condition this base SQL runs unchanged and returns every row.
		String sql = "select * from log_audit_module where 1 = 1";
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		List<LogModule> logList = null;
		try {
			conn = DbUtil.getConnection();
			if (Util.isEmpty(condition)) {
				pstmt = conn.prepareStatement(sql);
			} else {
				query.setBaseSql(sql);
				query.setNewParameters();
				if (!Util.isEmpty(condition.getId())&&condition.getId()>0)
					query.addParameter(new Parameter("id", "=", condition.getId()));
				if(!Util.isEmpty(condition.getCode()))
					query.addParameter(new Parameter("code", "=", condition.getCode()));
				if(!Util.isEmpty(condition.getParentId())&&condition.getParentId()>0)
					query.addParameter(new Parameter("parent_id", "=", condition.getParentId()));
				// The name is matched as a substring: "ord" becomes like '%ord%'.
				if(!Util.isEmpty(condition.getName()))
					query.addParameter(new Parameter("name", "like", "%"+condition.getName()+"%"));
					// Runs whenever the condition is non-empty, even if no filter was added.
					sql = query.generateSql();
					pstmt = conn.prepareStatement(sql);
					query.fillPreparedStatement(pstmt);
			}
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure before that returns
			// null. A failure while reading rows returns the rows read so far.
			logList = new ArrayList<LogModule>();
			LogModule module=null;
			while (rs.next()) {
				// The LogModule constructor takes id, code, name and parent_id in that order.
				module=new LogModule(rs.getLong("id"),rs.getString("code"),rs.getString("name"),rs.getLong("parent_id"));
				logList.add(module);
			}
		} catch (SQLException e) {
			logger.error("查询日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
		} finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return logList;
	}

	@Override
	public boolean updateLogModule(LogModule logModule) {
		StringBuilder sbSql = new StringBuilder();

		// Quoting NAME makes the database match the column name exactly, in upper case.
		sbSql.append("update log_audit_module ")
				.append("set code = ?, ")
				.append("parent_id = ?, ")
				.append("\"NAME\" = ? ")
				.append("where id = ? ");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement(sbSql.toString());
			pstmt.setString(1, logModule.getCode());
			pstmt.setString(2, String.valueOf(logModule.getParentId()));
			pstmt.setString(3, logModule.getName());
			// Every column is overwritten from the object, and the row to change is chosen by its
			// id.
			pstmt.setLong(4, logModule.getId());

			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("更新日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
				return false;
			}
			return false;
		}
		finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		// True means only that no SQLException occurred. An id that matches no row also returns
		// true, because the update count is not checked.
		return true;
	}

	@Override
	public LogModule loadLogModule(long logModuleId) {
		// Id 0 returns null without querying the database.
		if(logModuleId==0)
			return null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		LogModule logModule=null;
		try {
			conn = DbUtil.getConnection();
			// The numeric id is concatenated into the SQL text rather than bound as a parameter.
			pstmt = conn.prepareStatement("select * from log_audit_module where id = "+logModuleId);
			rs = pstmt.executeQuery();
			if(rs.next()){
				logModule=new LogModule(rs.getLong("id"),rs.getString("code"),rs.getString("name"),rs.getLong("parent_id"));
			}else
				return null;
		} catch (SQLException e) {
			logger.error("获取日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
				return null;
			}
			return null;
		}
		finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return logModule;
		
	}

	@Override
	public LogModule loadLogModule(String logModuleCode) {
		// An empty code returns null. If several rows share the code, the first row the database
		// returns is used.
		if(Util.isEmpty(logModuleCode))
			return null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		LogModule logModule=null;
		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement("select * from log_audit_module where code = ?");
			pstmt.setString(1, logModuleCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				logModule=new LogModule(rs.getLong("id"),rs.getString("code"),rs.getString("name"),rs.getLong("parent_id"));
			}else
				return null;
		} catch (SQLException e) {
			logger.error("获取日志模块记录时发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
				return null;
			}
			return null;
		}
		finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return logModule;
	}

}
