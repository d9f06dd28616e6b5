/*
 * Stores, deletes, updates and pages through audit log rows in the LOG_AUDIT_MESSAGE table over
 * plain JDBC, taking each connection from DbUtil and closing it in a finally block. The
 * filter-driven methods share one static DynamicQuery. Each one resets its base SQL and parameter
 * list, adds one Parameter per filled field of a Log, and then asks the query for the SQL text and
 * to bind the values. Query results are built in two steps: the log rows are read first, and then
 * their LOG_AUDIT_MODULE rows are loaded in a single IN query so that full module objects can be
 * attached. SQL errors are logged and turned into default return values rather than thrown.
 */
package com.callaria.module.log.core.dao.jdbc;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.module.log.common.DbUtil;
import com.callaria.module.log.common.DynamicQuery;
import com.callaria.module.log.common.Parameter;
import com.callaria.module.log.common.Util;
import com.callaria.module.log.core.dao.LogMessageDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JdbcLogMessageDao implements LogMessageDao {

	private static final Logger logger = LoggerFactory
			.getLogger(JdbcLogModuleDao.class);

	/**
	 * Held statically and shared by deleteLog and queryLog, so its base SQL and parameters carry
	 * state between steps; each use starts with setBaseSql followed by setNewParameters.
	 */
	private static DynamicQuery query = DynamicQuery.getInstance();

	/**
	 * Inserts one row and returns the key the database generated for the id column, drawn from
	 * SEQ_LOG_AUDIT_MESSAGE_ID; returns 0 when the log is empty, when the insert fails, or when no
	 * generated key comes back.
	 */
	@Override
	public long addLog(Log log) {
		long id = 0;
		if (!Util.isEmpty(log)) {
			String sql = "INSERT INTO LOG_AUDIT_MESSAGE (OPERATOR, OPERATION_TIME, \"TYPE\", \"LEVEL\", log_module_id, message,domain_id,id)  VALUES (?, ?, ?, ?, ?, ?,?,SEQ_LOG_AUDIT_MESSAGE_ID.NEXTVAL)";
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {
				conn = DbUtil.getConnection();

				// Naming the id column asks the driver to return the sequence value assigned by
				// the insert, which is read below through getGeneratedKeys.
				pstmt = conn.prepareStatement(sql, new String[] { "id" });

				pstmt.setString(1, log.getOperator());
				// Falls back to the current time when the log carries no operation time.
				Date date = new Date();
				if (!Util.isEmpty(log.getOperationTime())) {
					date = log.getOperationTime();
				}

				pstmt.setTimestamp(2, new Timestamp(date.getTime()));
				// -1 is stored for a missing type or level, so both integer columns always receive
				// a value.
				int type = -1;
				if (!Util.isEmpty(log.getType())) {
					type = log.getType().getValue();
				}
				int level = -1;
				if (!Util.isEmpty(log.getLevel())) {
					level = log.getLevel().getValue();
				}

				pstmt.setInt(3, type);
				pstmt.setInt(4, level);
				// Module id 0 is written when there is no module or its id is not positive; for
				// example, id -3 is stored as 0.
				long moduleId = 0;
				if (!Util.isEmpty(log.getModule())) {
					if (log.getModule().getId()>0) {
						moduleId = log.getModule().getId();
					}
				}
				pstmt.setLong(5, moduleId);
				// A missing message or domain id is written as an empty string.
				String message = "";
				if (!Util.isEmpty(log.getMessage())) {
					message = log.getMessage();
				}
				pstmt.setString(6, message);
				String domainId = "";
				if (!Util.isEmpty(log.getDomainId())) {
					domainId = log.getDomainId();
				}
				pstmt.setString(7, domainId);
				pstmt.executeUpdate();
                rs = pstmt.getGeneratedKeys();
				if (rs.next()) {
					id = rs.getLong(1);
				}

			} catch (SQLException e) {
				// After a failed insert the connection is rolled back and 0 is returned, since id
				// was never set.
				logger.error("日志存储发生异常。", e);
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
		}
		return id;
	}

	/**
	 * Deletes the rows matching all filled fields of the condition and returns the number deleted;
	 * operator and message match as substrings through like with % on both sides, the other fields
	 * by equality. With an empty condition no Parameter is added, and the SQL rests on the base
	 * 'where 1=1' alone.
	 */
	@Override
	public int deleteLog(Log condition) {
		int count = 0;
		String sql = "delete from log_audit_message where 1=1";
		// Resetting both the base SQL and the parameter list clears whatever a previous call left
		// in the shared query.
		query.setBaseSql(sql);
		query.setNewParameters();
		if (!Util.isEmpty(condition)) {
			if (!Util.isEmpty(condition.getId())) {
				// Ids of 0 or below are ignored, so they do not restrict the delete.
				if (condition.getId()>0) {
					query.addParameter(new Parameter("id", "=",
							condition.getId()));
				}
			}
			if (!Util.isEmpty(condition.getOperator())) {
				query.addParameter(new Parameter("operator", "like", "%"
						+ condition.getOperator() + "%"));
			}
			if (!Util.isEmpty(condition.getOperationTime())) {
				query.addParameter(new Parameter(
						"operation_time",
						"=",
						new Timestamp(condition.getOperationTime().getTime())));
			}
			if (!Util.isEmpty(condition.getType())) {
				query.addParameter(new Parameter("type", "=", condition
						.getType().getValue()));
			}
			if (!Util.isEmpty(condition.getLevel())) {
				// The column name is passed already quoted, as the insert writes it.
				query.addParameter(new Parameter("\"LEVEL\"", "=", condition
						.getLevel().getValue()));
			}
			if ((!Util.isEmpty(condition.getModule()))) {
				if (condition.getModule().getId()>0) {
					query.addParameter(new Parameter("log_module_id", "=", condition
							.getModule().getId()));
				}			
			}
			if (!Util.isEmpty(condition.getMessage())) {

				query.addParameter(new Parameter("message", "like", "%"
						+ condition.getMessage() + "%"));
			}
			if (!Util.isEmpty(condition.getDomainId())) {
				query.addParameter(new Parameter("domain_id", "=", condition
						.getDomainId()));
			}
		}

		// The SQL is generated only after all parameters are added, and fillPreparedStatement
		// binds them on the statement prepared from that text.
		sql = query.generateSql();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement(sql);
			query.fillPreparedStatement(pstmt);
			count = pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("日志删除发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
		} finally {
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return count;

	}

	/**
	 * Deletes rows by id and returns the total deleted; an empty array returns 0 without opening a
	 * connection.
	 */
	@Override
	public int deleteLogs(long[] logIds) {
		int count = 0;
		if (!Util.isEmpty(logIds) && logIds.length > 0) {

			Connection conn = null;
			PreparedStatement pstmt = null;
			String sql = "delete from log_audit_message ";
			try {
				conn = DbUtil.getConnection();
				// small sets use a single IN clause, larger ones a batch
				if (logIds.length <= 50) {
					// For ids {3, 7} this builds where id in('3','7'), writing each id as a quoted
					// literal and adding the closing parenthesis after the last id.
					sql += "where id in('";
					for (int j = 0; j < logIds.length; j++) {
						if (j < logIds.length-1) {
							sql += logIds[j] + "','";
						}else {
							sql += logIds[j] + "')";
						}
					}					
					pstmt = conn.prepareStatement(sql);
					count = pstmt.executeUpdate();
				} else {
					sql += "where id = ?";
					// Auto-commit is switched off so that the batch of single-row deletes is
					// committed together by the commit below.
					conn.setAutoCommit(false);
					pstmt = conn.prepareStatement(sql);
					for (long logId : logIds) {
						pstmt.setLong(1, logId);
						pstmt.addBatch();
					}

					int[] results = pstmt.executeBatch();
					conn.commit();
					// Only positive counts are summed, so a batch entry reported as
					// Statement.SUCCESS_NO_INFO (-2) adds nothing to the total.
					for (int result : results) {
						if (result > 0)
							count += result;
					}
				}
			} catch (SQLException e) {
				logger.error("日志删除发生异常。", e);
				try {
					conn.rollback();
				} catch (SQLException e1) {
					logger.error("数据回滚发生异常。", e1);
				}
			} finally {
				DbUtil.close(pstmt);
				DbUtil.close(conn);
			}
		}
		return count;
	}

	/**
	 * Returns one page of logs with full module data plus paging totals, or, for an empty
	 * condition, every row with no paging or totals; result stays null if an SQLException occurs
	 * before it is created.
	 */
	@Override
	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		String sql = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		QueryResult<Log> result = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		List<Log> logList = null;
		Log[] logs = null;
		int startPage = 0;
		int pageSize = 100;
		try {
			conn = DbUtil.getConnection();
			// whereSql is built once and reused, first inside the page query and later after
			// select count(*) for the total.
			StringBuffer whereSql = new StringBuffer("from log_audit_message where 1=1 ");
			StringBuffer orderSql = null;
			if (Util.isEmpty(condition)) {
				sql = "select * from log_audit_message";
				pstmt = conn.prepareStatement(sql);

			} else {
				startPage = condition.getStartPage();
				pageSize = condition.getPageSize();
				// Pages are numbered from 1; a lower start page throws a RuntimeException, which
				// the SQLException handler does not catch.
				if (startPage < 1) {
					throw new RuntimeException("页数小于 1: (第 " + startPage
							+ " 页)");
				}
				// The inner select is wrapped twice so that Oracle rownum can cut the page: the
				// middle query numbers the sorted rows as rn up to the page end, and the outer one
				// drops those at or before the page start.
				sql = "select * from(select rownum rn,t.* from(select * ";
				if (!Util.isEmpty(condition.getStartDateTime())) {
					// The date bounds are formatted into literals parsed by to_date, giving a
					// range whose start is inclusive and whose end is exclusive.
					whereSql.append("AND operation_time >= to_date('"
							+ dateFormat.format(condition.getStartDateTime())
							+ "','yyyy-mm-dd hh24-mi-ss')");
				}
				if (!Util.isEmpty(condition.getEndDateTime())) {
					whereSql.append("AND operation_time < to_date('"
							+ dateFormat.format(condition.getEndDateTime())
							+ "','yyyy-mm-dd hh24-mi-ss')");
				}
				sql += whereSql.toString();
				query.setBaseSql(sql);
				query.setNewParameters();
				// Applies the same field filters as deleteLog except operation time, which the
				// date range above covers instead.
				if (!Util.isEmpty(condition.getCondition())) {
					Log log = condition.getCondition();
					if (!Util.isEmpty(log.getId())) {
						if (log.getId()>0) {
							query.addParameter(new Parameter("id", "=", log
									.getId()));
						}						
					}
					if (!Util.isEmpty(log.getOperator())) {
						query.addParameter(new Parameter("operator", "like",
								"%" + log.getOperator() + "%"));
					}
					if (!Util.isEmpty(log.getType())) {
						query.addParameter(new Parameter("type", "=", log
								.getType().getValue()));
					}
					if (!Util.isEmpty(log.getLevel())) {
						query.addParameter(new Parameter("\"LEVEL\"", "=", log
								.getLevel().getValue()));
					}
					if (!Util.isEmpty(log.getModule())) {
						if (log.getModule().getId()>0) {
							query.addParameter(new Parameter("log_module_id",
									"=", log.getModule().getId()));
						}						
					}
					if (!Util.isEmpty(log.getMessage())) {
						query.addParameter(new Parameter("message", "like", "%"
								+ log.getMessage() + "%"));
					}
					if (!Util.isEmpty(log.getDomainId())) {
						query.addParameter(new Parameter("domain_id", "=", log
								.getDomainId()));
					}
				}
				// The sort text is appended after generateSql, so it follows the generated
				// conditions and stays inside the innermost select.
				sql = query.generateSql();
				String sortField = condition.getSortField();
				String sortType = condition.getSortType();
				orderSql = new StringBuffer();
				// sort clauses are concatenated into the SQL, so only plain column lists are accepted
				if (!Util.isEmpty(sortField) && sortField.matches("[A-Za-z0-9_., ]+")) {
					orderSql.append(" ORDER BY " + sortField);
					if (!Util.isEmpty(sortType) && sortType.matches("[A-Za-z]+")) {
						orderSql.append(" ");
						orderSql.append(sortType);
					}
				}
				sql += orderSql.toString();
				// For startPage 3 and pageSize 100, start is 200 and end is 300, so the rows
				// numbered 201 to 300 are returned.
				int start = (startPage - 1) * pageSize;
				int end = startPage * pageSize;
				sql += ") t where rownum <=" + end + ") where rn>" + start;
				pstmt = conn.prepareStatement(sql);
				query.fillPreparedStatement(pstmt);
			}
			rs = pstmt.executeQuery();
			logList = new ArrayList<Log>();
			// Module ids are collected in a set so that each distinct module is looked up only
			// once.
			Set<Long> moduleIds = new HashSet<Long>();
			Log log = null;
			while (rs.next()) {
				log = new Log();
				log.setId(rs.getLong("id"));
				log.setOperator(rs.getString("operator"));
				int typeValue = rs.getInt("type");
				log.setType(LogType.parseFromValue(typeValue));
				int levelValue = rs.getInt("level");
				log.setLevel(LogLevel.parseFromValue(levelValue));
				long moduleId = rs.getLong("log_module_id");
				moduleIds.add(moduleId);
				// Until the module lookup below, each log holds a placeholder module that carries
				// only its id.
				LogModule module = new LogModule(moduleId);
				log.setModule(module);
				log.setMessage(rs.getString("message"));
				log.setDomainId(rs.getString("domain_id"));
				log.setOperationTime(rs.getTimestamp("operation_time"));		
				logList.add(log);
			}
			if (logList.size() > 0) {
				// "[1, 2]" -> "(1, 2)" for the IN clause
				String mIds = moduleIds.toString().replaceAll("\\[", "(")
						.replaceAll("\\]", ")");
				String moduleSql = "SELECT * FROM LOG_AUDIT_MODULE WHERE id IN"
						+ mIds;
				// The log result set and statement are closed before their variables are reused,
				// so the finally block only has to close the latest ones.
				DbUtil.close(rs);
				DbUtil.close(pstmt);
				pstmt = conn.prepareStatement(moduleSql);
				rs = pstmt.executeQuery();
				LogModule module = null;
				while (rs.next()) {
					module = new LogModule();
					module.setId(rs.getLong("id"));
					module.setCode(rs.getString("code"));
					module.setName(rs.getString("name"));
					module.setParentId(rs.getLong("parent_id"));
					// Every log whose module id matches takes this shared module object; logs
					// whose module has no row keep the id-only placeholder.
					for (Log o : logList) {
						if (o.getModule().getId() == module.getId()) {
							o.setModule(module);
						}
					}
				}
				if (logList.size() > 0) {
					// The list is copied into an array for the QueryResult constructor.
					logs = new Log[logList.size()];
					for (int i = 0; i < logs.length; i++) {
						logs[i] = logList.get(i);
					}
				}
			}
			// logs is still null when no rows were read.
			result = new QueryResult<Log>(logs);
			
			if (!Util.isEmpty(condition)) {
				result.setPageSize(pageSize);
				result.setStartPage(startPage);
				String sqlTotal = "select count(*) ";
				sqlTotal += whereSql.toString();
				// Only the base SQL is replaced here; the parameters added for the page query stay
				// in the shared query, so the count applies the same filters without the sort or
				// rownum limits.
				query.setBaseSql(sqlTotal);
				sqlTotal = query.generateSql();
				DbUtil.close(rs);
				DbUtil.close(pstmt);
				pstmt = conn.prepareStatement(sqlTotal);
				query.fillPreparedStatement(pstmt);
				rs = pstmt.executeQuery();
				long totalRecords = 0;
				int totalPages = 0;
				if (rs.next()) {
					totalRecords = rs.getLong(1);
				}
				// Pages are rounded up: 250 records at 100 per page give 2 full pages plus a
				// partial one, 3 in all; with no records totalPages stays 0.
				if (totalRecords > 0) {
					totalPages = (int) (totalRecords % pageSize == 0 ? totalRecords
							/ pageSize
							: totalRecords / pageSize + 1);
				}
				result.setTotalPages(totalPages);
				result.setTotalRecords(totalRecords);
			}
		} catch (SQLException e) {
			logger.error("日志查询发生异常。", e);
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
		return result;
	}

	/**
	 * Overwrites every column of the row with the log's id and returns true unless an SQLException
	 * is raised, so it also returns true when no row has that id.
	 */
	@Override
	public boolean updateLog(Log log) {
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update log_audit_message ").append("set operator = ?, ")
				.append("operation_time = ?, ").append("\"TYPE\" = ?, ")
				.append("\"LEVEL\" = ? ,").append("log_module_id = ? ,")
				.append("message = ?, ").append("domain_id = ? ")
				.append("where id = ? ");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbUtil.getConnection();

			pstmt = conn.prepareStatement(sbSql.toString());

			pstmt.setString(1, log.getOperator());
			Date date = new Date();
			if (!Util.isEmpty(log.getOperationTime())) {
				date = log.getOperationTime();
			}

			pstmt.setTimestamp(2, new Timestamp(date.getTime()));
			// Type, level, message and domain id fall back to the same defaults as in addLog.
			int type = -1;
			if (!Util.isEmpty(log.getType())
					&& !Util.isEmpty(log.getType().getValue())) {
				type = log.getType().getValue();
			}
			int level = -1;
			if (!Util.isEmpty(log.getLevel())
					&& !Util.isEmpty(log.getLevel().getValue())) {
				level = log.getLevel().getValue();
			}

			pstmt.setInt(3, type);
			pstmt.setInt(4, level);
			// Unlike addLog, the module id is used whenever Util.isEmpty does not report it empty,
			// without checking that it is positive.
			long moduleId = 0;
			if (!Util.isEmpty(log.getModule())
					&& !Util.isEmpty(log.getModule().getId())) {
				moduleId = log.getModule().getId();
			}
			pstmt.setLong(5, moduleId);
			String message = "";
			if (!Util.isEmpty(log.getMessage())) {
				message = log.getMessage();
			}
			pstmt.setString(6, message);
			String domainId = "";
			if (!Util.isEmpty(log.getDomainId())) {
				domainId = log.getDomainId();
			}
			pstmt.setString(7, domainId);
			
			// The log's id selects the row and is bound last, to match the placeholder in the
			// where clause.
			pstmt.setLong(8, log.getId());
			pstmt.executeUpdate();

		} catch (SQLException e) {
			logger.error("日志更新发生异常。", e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.error("数据回滚发生异常。", e1);
			}
			return false;
		} finally {
			DbUtil.close(rs);
			DbUtil.close(pstmt);
			DbUtil.close(conn);
		}
		return true;
	}

	/**
	 * Prints the set-to-parenthesis conversion used for the module IN clause; the duplicate 1 is
	 * stored only once, so five ids appear.
	 */
	public static void main(String[] args) {
		Set<Long> ids = new HashSet<Long>();
		ids.add(1l);
		ids.add(1l);
		ids.add(2l);
		ids.add(3l);
		ids.add(4l);
		ids.add(5l);
		String t = ids.toString();
		t = t.replaceAll("\\[", "(").replaceAll("\\]", ")");
		System.out.println(t);
	}

}
