/*
 * Tests the log module end to end against one shared H2 database, which setUpDatabase creates once
 * per JVM. Modules are inserted through moduleLogic. Logs are written either directly with
 * messageDao or through the facade from LogFacadeManager, whose pooled consumer stores them
 * asynchronously, so those tests poll. Every test works in the same database, so each one creates
 * its own module code and filters by that module to keep its rows apart. The permission test swaps
 * the global user and authorization providers and restores them in a finally block.
 */
package com.callaria.module.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacade;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.module.log.common.DbUtil;
import com.callaria.module.log.core.dao.CachedLogModuleDao;
import com.callaria.module.log.core.dao.jdbc.JdbcLogMessageDao;
import com.callaria.module.log.core.dao.jdbc.JdbcLogModuleDao;
import com.callaria.module.log.core.logic.LocalLogFacade;
import com.callaria.module.log.core.logic.LogComsumer;
import com.callaria.module.log.core.logic.LogHandler;
import com.callaria.module.log.core.logic.LogPool;
import com.callaria.module.log.core.logic.impl.LogModuleLogicImpl;
import com.callaria.module.log.core.logic.impl.PooledLogLogic;
import com.callaria.module.log.spi.entity.User;
import com.callaria.module.log.spi.logic.AuthorizationProvider;
import com.callaria.module.log.spi.logic.AuthorizationProviderFactory;
import com.callaria.module.log.spi.logic.UserProvider;
import com.callaria.module.log.spi.logic.UserProviderFactory;

public class LogCoreTest {

	private static final LogModuleLogicImpl moduleLogic = new LogModuleLogicImpl();

	private static final JdbcLogMessageDao messageDao = new JdbcLogMessageDao();

	/**
	 * One H2 database in Oracle mode with the shipped schema.
	 */
	@BeforeClass
	public static void setUpDatabase() throws Exception {
		TestDatabase.create();
	}

	/**
	 * Passes id 0, stores the id that addLogModule returns on the module and asserts that it is
	 * positive. A repeated code would hit the same table again, so each caller uses a distinct
	 * code.
	 */
	private static LogModule module(String code, String name, long parentId) {
		LogModule module = new LogModule(0, code, name, parentId);
		module.setId(moduleLogic.addLogModule(module));
		assertTrue(module.getId() > 0);
		return module;
	}

	private static Log log(String operator, Date time, LogType type, LogLevel level, LogModule module, String message) {
		Log log = new Log();
		log.setOperator(operator);
		log.setOperationTime(time);
		log.setType(type);
		log.setLevel(level);
		log.setModule(module);
		log.setMessage(message);
		return log;
	}

	/**
	 * Callers treat a null rows array as "no match": the polling loops wait for it to become
	 * non-null, and the delete test asserts null once everything is gone.
	 */
	private static Log[] query(LogFacade facade, Log condition) {
		QueryCondition<Log> queryCondition = new QueryCondition<Log>();
		queryCondition.setCondition(condition);
		return facade.queryLog(queryCondition).getRows();
	}

	@Test
	public void getLogFacadeGivesTheLocalFacade() {
		assertTrue(LogFacadeManager.getLogFacade() instanceof LocalLogFacade);
		// Two calls returning the same instance shows the facade is kept as a singleton.
		assertSame(LogFacadeManager.getLogFacade(), LogFacadeManager.getLogFacade());
	}

	@Test
	public void addLogValidatesTheLogAndThePooledConsumerStoresIt() throws Exception {
		LogFacade facade = LogFacadeManager.getLogFacade();
		module("record", "记录", 0);
		// References the module by code only, with a null name. The assertion on "记录" below
		// therefore shows that the stored name is looked up from the code.
		LogModule record = new LogModule(0, "record", null, 0);
		Date now = new Date();
		// Each invalid log is paired by index with the message fragment in messages, so the two
		// arrays must stay in the same order. Index 5 has a LogModule with no code, and index 6
		// has a code that was never added.
		Log[] invalid = { null, log(null, now, LogType.ADD, LogLevel.INFO, record, "m"),
				log("op", null, LogType.ADD, LogLevel.INFO, record, "m"), log("op", now, null, LogLevel.INFO, record, "m"),
				log("op", now, LogType.ADD, null, record, "m"), log("op", now, LogType.ADD, LogLevel.INFO, new LogModule(), "m"),
				log("op", now, LogType.ADD, LogLevel.INFO, new LogModule(0, "nosuch", null, 0), "m"),
				log("op", now, LogType.ADD, LogLevel.INFO, record, "") };
		String[] messages = { "日志对象不能为null", "日志操作人不能为空", "日志操作时间不能为空", "日志类型不能为空", "日志等级不能为空",
				"日志操作功能对象的编码不能为空", "[code=nosuch]不存在", "日志信息内容不能为空" };
		for (int i = 0; i < invalid.length; i++) {
			try {
				facade.addLog(invalid[i]);
				fail(messages[i]);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(messages[i]));
			}
		}

		facade.addLog(log("recorder", now, LogType.ADD, LogLevel.INFO, record, "pooled message"));
		Log condition = new Log();
		condition.setMessage("pooled message");
		Log[] rows = null;
		// addLog only hands the log to the pool, so this polls up to 100 times at 100 ms, roughly
		// 10 seconds, until the consumer has written it.
		for (int i = 0; i < 100 && rows == null; i++) {
			Thread.sleep(100);
			rows = query(facade, condition);
		}
		assertNotNull("the consumer stored the log", rows);
		assertEquals("recorder", rows[0].getOperator());
		assertEquals("记录", rows[0].getModule().getName());
		assertEquals(LogType.ADD, rows[0].getType());
	}

	@Test
	public void theConsumerGoesOnAfterAHandlerThrows() throws Exception {
		Constructor<LogPool> newPool = LogPool.class.getDeclaredConstructor();
		newPool.setAccessible(true);
		// A separate LogPool instance, fed only by this test, so its consumer sees just the two
		// logs put here.
		LogPool pool = newPool.newInstance();
		final List<String> handled = new CopyOnWriteArrayList<String>();
		// The handler throws on the first log only. Getting both messages in order shows the
		// consumer keeps taking logs after a handler failure.
		new LogComsumer(pool).setLogHandlers(Collections.<LogHandler>singletonList(log -> {
			handled.add(log.getMessage());
			if (handled.size() == 1)
				throw new IllegalStateException("handler failed");
		}));
		pool.put(log("op", new Date(), LogType.ADD, LogLevel.INFO, null, "first"));
		pool.put(log("op", new Date(), LogType.ADD, LogLevel.INFO, null, "second"));
		// Waits up to 100 × 50 ms for both logs before comparing.
		for (int i = 0; i < 100 && handled.size() < 2; i++)
			Thread.sleep(50);
		assertEquals(Arrays.asList("first", "second"), handled);
	}

	@Test
	public void queryLogByConditionReturnsThePageAndTotals() {
		LogModule module = module("query", "查询", 0);
		long day = 24L * 3600 * 1000;
		// Truncates the time to whole seconds and moves it 10 days back. The three logs then fall
		// exactly one day apart: base, base+day and base+2day.
		Date base = new Date(System.currentTimeMillis() / 1000 * 1000 - 10 * day);
		messageDao.addLog(log("alice", base, LogType.ADD, LogLevel.INFO, module, "first"));
		messageDao.addLog(log("bob", new Date(base.getTime() + day), LogType.DELETE, LogLevel.ERROR, module, "removed one"));
		messageDao.addLog(log("alice", new Date(base.getTime() + 2 * day), LogType.UPDATE, LogLevel.WARN, module, "third"));

		Log condition = new Log();
		// "lic" matches "alice" as a substring, so two logs match. Sorted newest first with one
		// row per page, page 2 holds the older log "first": 2 records over 2 pages.
		condition.setOperator("lic");
		condition.setModule(module);
		QueryCondition<Log> queryCondition = new QueryCondition<Log>();
		queryCondition.setCondition(condition);
		queryCondition.setSortField("operation_time");
		queryCondition.setSortType("DESC");
		queryCondition.setPageSize(1);
		queryCondition.setStartPage(2);
		QueryResult<Log> result = LogFacadeManager.getLogFacade().queryLog(queryCondition);
		assertEquals(2, result.getTotalRecords());
		assertEquals(2, result.getTotalPages());
		assertEquals(1, result.getRows().length);
		assertEquals("first", result.getRows()[0].getMessage());
		assertEquals("query", result.getRows()[0].getModule().getCode());
		assertEquals("查询", result.getRows()[0].getModule().getName());

		condition = new Log();
		condition.setModule(module);
		condition.setLevel(LogLevel.ERROR);
		condition.setType(LogType.DELETE);
		// "remove" matches "removed one" as a substring. Level, type and module narrow the result
		// to bob's log.
		condition.setMessage("remove");
		assertEquals("bob", query(LogFacadeManager.getLogFacade(), condition)[0].getOperator());

		queryCondition = new QueryCondition<Log>();
		condition = new Log();
		condition.setModule(module);
		queryCondition.setCondition(condition);
		// The single expected record shows that the start bound includes the log at base+day,
		// while the log at exactly base+2day is not counted.
		queryCondition.setStartDateTime(new Date(base.getTime() + day));
		queryCondition.setEndDateTime(new Date(base.getTime() + 2 * day));
		result = LogFacadeManager.getLogFacade().queryLog(queryCondition);
		assertEquals(1, result.getTotalRecords());
		assertEquals("removed one", result.getRows()[0].getMessage());
	}

	@Test
	public void deleteLogsByIdConditionAndBatch() {
		LogModule module = module("delete", "删除", 0);
		Log condition = new Log();
		condition.setModule(module);
		// 53 logs. deleteLog removes "to delete 0". The message condition "to delete 1" matches 1
		// and 10 to 19 as substrings, which is 11 more, so 12 are gone and 41 remain.
		long[] ids = new long[53];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = messageDao.addLog(log("deleter", new Date(), LogType.DELETE, LogLevel.INFO, module, "to delete " + i));
		}
		PooledLogLogic logic = PooledLogLogic.getInstance();
		logic.deleteLog(ids[0]);
		condition.setMessage("to delete 1");
		logic.deleteLogs(condition);
		condition.setMessage(null);
		assertEquals(53 - 12, query(LogFacadeManager.getLogFacade(), condition).length);
		// Of the 53 ids, only the 41 still present are counted as deleted, so the batch delete
		// returns 41 and a later query finds nothing.
		assertEquals(53 - 12, messageDao.deleteLogs(ids));
		assertNull(query(LogFacadeManager.getLogFacade(), condition));
	}

	@Test
	public void logModulesAreManagedAndCached() throws Exception {
		// Builds a chain root → child → grandchild, so getChildLogModules(root) should see only
		// the direct child.
		LogModule root = module("root", "根", 0);
		LogModule child = module("child", "子", root.getId());
		module("grandchild", "孙", child.getId());
		assertTrue(moduleLogic.getRootLogModules().stream().anyMatch(m -> m.getCode().equals("root")));
		assertTrue(moduleLogic.getRootLogModules().stream().noneMatch(m -> m.getParentId() != 0));
		List<LogModule> children = moduleLogic.getChildLogModules(root.getId());
		assertEquals(1, children.size());
		assertEquals("child", children.get(0).getCode());

		child.setName("子模块");
		assertTrue(moduleLogic.updateLogModule(child));
		LogModule condition = new LogModule();
		// The partial name "子模" matches the updated name "子模块", which shows both that the update
		// was saved and that names are matched by substring.
		condition.setName("子模");
		assertEquals(child.getId(), moduleLogic.queryLogModule(condition).get(0).getId());

		// Changes the row with plain SQL, past the cache. The loads by id and by code still return
		// the cached "根", which shows that both keys are cached.
		CachedLogModuleDao cached = new CachedLogModuleDao(new JdbcLogModuleDao());
		try (Connection conn = DbUtil.getConnection(); Statement st = conn.createStatement()) {
			st.executeUpdate("update log_audit_module set name = 'renamed' where id = " + root.getId());
		}
		assertEquals("根", cached.loadLogModule(root.getId()).getName());
		assertEquals("根", cached.loadLogModule("root").getName());
		condition = new LogModule();
		condition.setCode("grandchild");
		// After this delete, the root's load returns the SQL-changed name, so deleting refreshes
		// the cache for other entries as well.
		assertEquals(1, cached.deleteLogModule(condition));
		assertEquals("renamed", cached.loadLogModule(root.getId()).getName());
		assertNull(cached.loadLogModule("grandchild"));
		LogModule recoded = cached.loadLogModule(root.getId());
		recoded.setCode("root2");
		// After the code changes, the old code "root" no longer resolves, while the new code maps
		// to the same id.
		assertTrue(cached.updateLogModule(recoded));
		assertNull(cached.loadLogModule("root"));
		assertEquals(root.getId(), cached.loadLogModule("root2").getId());
		// Only child is deleted; grandchild was already removed, so the count is 1 and root has no
		// children left.
		assertEquals(1, moduleLogic.deleteLogModules(new long[] { child.getId() }));
		assertTrue(moduleLogic.getChildLogModules(root.getId()).isEmpty());
	}

	@Test
	public void queryAndDeleteNeedPermissionWhenThereIsACurrentUser() {
		UserProvider userProvider = UserProviderFactory.getInstance().getUserProvider();
		AuthorizationProvider authorizationProvider = AuthorizationProviderFactory.getInstance().getAuthorizationProvider();
		// Held in an array so the anonymous provider reads whatever the test sets later, including
		// null.
		final User[] current = { new User("u1", "张三") };
		UserProviderFactory.getInstance().setUserProvider(new UserProvider() {
			public User getCurrentUser() {
				return current[0];
			}

			public User getUserById(String id) {
				return null;
			}
		});
		final String[] asked = new String[2];
		// Records who was asked and for which permission, and always denies.
		AuthorizationProviderFactory.getInstance().setAuthorizationProvider(new AuthorizationProvider() {
			public boolean authorize(User user, String permissionName) {
				asked[0] = user.getName();
				asked[1] = permissionName;
				return false;
			}
		});
		try {
			try {
				// With a current user and a denying provider, querying fails with a message naming
				// permission_log_view.
				LogFacadeManager.getLogFacade().queryLog(new QueryCondition<Log>());
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().contains("permission_log_view"));
				assertEquals("张三", asked[0]);
			}
			try {
				PooledLogLogic.getInstance().deleteLog(1);
				fail();
			} catch (RuntimeException e) {
				assertEquals("permission_log_delete", asked[1]);
			}
			// With no current user, both the query and the delete go through without a permission
			// check.
			current[0] = null;
			assertNotNull(LogFacadeManager.getLogFacade().queryLog(new QueryCondition<Log>()));
			PooledLogLogic.getInstance().deleteLog(Long.MAX_VALUE);
		} finally {
			UserProviderFactory.getInstance().setUserProvider(userProvider);
			AuthorizationProviderFactory.getInstance().setAuthorizationProvider(authorizationProvider);
		}
	}
}
