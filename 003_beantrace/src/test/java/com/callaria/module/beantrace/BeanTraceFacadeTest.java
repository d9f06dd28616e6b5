/*
 * Checks the bean-trace facade end to end. Each test records versions of a Customer, applies,
 * retracts and restores traces, compares versions, queries history, updates and deletes traces,
 * and reads bean XML in plain, Base64 and braced GBK forms. Tests set stored state through the
 * support bean's customers map. They learn what the facade did from the support's calls and handed
 * lists. Each test uses its own customer id, so version counts in the shared store stay apart.
 */
package com.callaria.module.beantrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.bean.VersionDifference;
import com.callaria.module.beantrace.logic.BeanTraceFacade;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;

/** Runs through the module's Spring context; BeanTraceFacadeMgr takes one facade per JVM, so all tests share it. */
public class BeanTraceFacadeTest {

	private static BeanTraceFacade facade;

	private static CustomerSupport support;

	@BeforeClass
	public static void loadContext() {
		// The facade comes from the manager singleton and the support bean from the context, so
		// both see the same loaded configuration.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("beantrace-test-context.xml", "beantrace-context.xml");
		facade = BeanTraceFacadeMgr.getInstance().getBeanTraceFacade();
		support = context.getBean(CustomerSupport.class);
	}

	/**
	 * The recorder name is derived from the id, so auditor names can be predicted in assertions.
	 */
	private static Information4Trace info(String recorder, String operType) {
		Information4Trace info = new Information4Trace();
		info.setRecorderId(recorder);
		info.setRecorderName("name of " + recorder);
		info.setOperType(operType);
		return info;
	}

	/**
	 * The support's map is where the facade finds current beans, as the compare against -1 shows.
	 */
	private static Customer stored(String id, String name, Integer level) {
		Customer customer = new Customer(id, name, level);
		support.customers.put(id, customer);
		return customer;
	}

	/** a trace left pending (flag 1) */
	private static TracedResult pending(Customer customer, String operType) {
		TracedResult tr = facade.recordTracedResult(customer, info("u1", operType));
		// A recorded trace is stored as applied. Setting flag 1 and saving it leaves it pending,
		// for the apply, retract and delete paths.
		tr.setFlag(BeanTraceFacade.FLAG_TRACERESULT_RECORDED);
		facade.updateTracedResultInfo(tr);
		return tr;
	}

	@Test
	public void recordStoresPropertiesAndNextVersion() {
		Customer customer = stored("c1", "张三", 3);
		// The 123 ms part checks that the date survives the round trip exactly.
		customer.setBirthday(new Date(86400000L * 10000 + 123));
		customer.setScore(99);
		customer.setContact("李四");
		// A backslash before n and a double backslash, which the stored XML must not turn into a
		// newline or a single backslash. The name is set back right after recording.
		customer.setName("张三\\n\\\\");
		TracedResult first = facade.recordTracedResult(customer, info("u1", BeanTraceFacade.OPERTYPE_MODIFY));
		customer.setName("张三");
		assertEquals("V1", first.getVersion());
		// Each record bumps the version by one, so V2 to V10 follow V1. getNextVersion then
		// reports V11 without using it up, since the next record gets V11.
		for (int i = 2; i <= 10; i++)
			assertEquals("V" + i, facade.recordTracedResult(customer, info("u1", BeanTraceFacade.OPERTYPE_MODIFY)).getVersion());
		assertEquals("V11", facade.getNextVersion("customer", "c1"));
		assertEquals("V11", facade.recordTracedResult(customer, null).getVersion());

		// true loads the traced properties; with false, as at the end, the list is empty.
		TracedResult loaded = facade.loadTracedResult(first.getId(), true);
		assertEquals(BeanTraceFacade.FLAG_TRACERESULT_APPLIED, loaded.getFlag());
		assertEquals("u1", loaded.getRecorderId());
		assertEquals(Customer.class.getName(), loaded.getBeanClass());
		assertEquals("name", loaded.getTracedProperty("name").getLabel());
		// a backslash before n and two backslashes come back as they were
		assertEquals("张三\\n\\\\", loaded.getTracedProperty("name").getValue());
		assertEquals(3, loaded.getTracedProperty("level").getValue());
		assertEquals(customer.getBirthday(), loaded.getTracedProperty("birthday").getValue());
		PropertyTraced score = loaded.getTracedProperty("score");
		assertTrue(score.isDynamic());
		assertEquals(99, score.getValue());
		PropertyTraced contacts = loaded.getTracedProperty("contacts");
		assertTrue(contacts.isComposite());
		assertEquals("李四", ((PropertyTraced.CompositeProperty) contacts.getComposites().get(0)).getProperty("contact").getValue());
		// beanId is not among the traced properties.
		assertNull(loaded.getTracedProperty("beanId"));
		assertTrue(facade.loadTracedResult(first.getId(), false).getTracedProperties().isEmpty());
	}

	@Test
	public void applyStoresWhenTheSupportAgreesAndAppliesPendingTraces() {
		Customer customer = stored("c2", "王五", 1);
		TracedResult applied = facade.applyTracedResult(customer, info("u2", BeanTraceFacade.OPERTYPE_MODIFY));
		TracedResult loaded = facade.loadTracedResult(applied.getId(), false);
		// Applying a bean records and applies in one step. The flag is 2, and the info's recorder
		// is also set as auditor.
		assertEquals("2", loaded.getFlag());
		assertEquals("u2", loaded.getAuditorId());
		assertEquals("name of u2", loaded.getAuditorName());
		// When the support refuses, nothing is stored, so loading the returned id gives null.
		// finally restores agree for later tests.
		support.agree = false;
		try {
			assertNull(facade.loadTracedResult(facade.applyTracedResult(customer, info("u2", "修改")).getId(), false));
		} finally {
			support.agree = true;
		}

		// c3 is not in the support's map. Applying by id rebuilds the bean from the stored XML,
		// hands it to the support and gives the trace V2, one past its recorded V1.
		TracedResult pending = pending(new Customer("c3", "新人", 5), BeanTraceFacade.OPERTYPE_NEW);
		Information4Trace auditor = info("u1", null);
		auditor.setAuditorId("boss");
		facade.applyTracedResult(pending.getId(), auditor);
		loaded = facade.loadTracedResult(pending.getId(), false);
		assertEquals("2", loaded.getFlag());
		assertEquals("boss", loaded.getAuditorId());
		assertEquals("V2", loaded.getVersion());
		assertEquals("apply V2", support.calls.get(support.calls.size() - 1));
		Customer rebuilt = (Customer) support.handed.get(support.handed.size() - 1);
		assertEquals("新人", rebuilt.getName());
		assertEquals(Integer.valueOf(5), rebuilt.getLevel());

		// The same trace cannot be applied twice, and an unknown id fails. The two cases are told
		// apart by the Chinese text in each message.
		for (String id : new String[] { pending.getId(), "no such trace" }) {
			try {
				facade.applyTracedResult(id, auditor);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().contains(id.equals("no such trace") ? "不存在" : "被记录"));
			}
		}
	}

	@Test
	public void retractAndRestore() {
		stored("c4", "赵六", 2);
		TracedResult pending = pending((Customer) support.loadTracedBean("c4"), "修改");
		// A trace still pending cannot be restored.
		try {
			facade.restoreFromHistory(pending.getId());
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("被应用"));
		}
		// Retracting sets flag 3, and the support's last call names the bean.
		facade.retractTracedResult(pending.getId(), info("u1", null));
		assertEquals("3", facade.loadTracedResult(pending.getId(), false).getFlag());
		assertEquals("retract c4", support.calls.get(support.calls.size() - 1));

		// c4 is stored and recorded with new values. The later change to the stored copy is what
		// restoring must undo.
		Customer changed = stored("c4", "赵六六", 7);
		TracedResult applied = facade.recordTracedResult(changed, info("u1", "修改"));
		support.customers.get("c4").setName("later");
		// The support receives a bean rebuilt from the trace, and credit, never set, stays null.
		facade.restoreFromHistory(applied.getId());
		Customer restored = (Customer) support.handed.get(support.handed.size() - 1);
		assertEquals("赵六六", restored.getName());
		assertEquals(Integer.valueOf(7), restored.getLevel());
		assertNull(restored.getCredit());
		try {
			facade.restoreFromHistory("no such trace");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("不存在"));
		}
	}

	@Test
	public void compareGivesChangedPropertiesWithTheirLabels() {
		Customer customer = stored("c5", "孙七", 1);
		// outerSys changes between the two records but is reported in neither group.
		customer.setOuterSys("A");
		customer.setContact("甲");
		TracedResult base = facade.recordTracedResult(customer, info("u1", "修改"));
		customer.setLevel(2);
		customer.setOuterSys("B");
		customer.setContact("乙");
		TracedResult target = facade.recordTracedResult(customer, info("u1", "修改"));

		// Two groups come back. The first holds the plain changes, level and contact. The second
		// is the composite, under its own label, holding the new contact.
		List<?> differences = facade.compare(base.getId(), target.getId());
		assertEquals(2, differences.size());
		List<?> items = ((VersionDifference) differences.get(0)).getDifferences();
		assertEquals(2, items.size());
		for (Object difference : items) {
			VersionDifference.VerDifItem item = (VersionDifference.VerDifItem) difference;
			String change = item.getLabel() + ":" + item.getOldValue() + "->" + item.getNewValue();
			assertTrue(change, change.equals("level:1->2") || change.equals("contact:甲->乙"));
		}
		VersionDifference composite = (VersionDifference) differences.get(1);
		assertEquals("联系人", composite.getLabel());
		assertEquals("乙", ((VersionDifference.VerDifItem) composite.getDifferences().get(0)).getNewValue());

		support.customers.get("c5").setName("孙八");
		// Target -1 compares with the current bean in the support's map, so only the name changed
		// there is listed.
		items = ((VersionDifference) facade.compare(target.getId(), "-1").get(0)).getDifferences();
		assertEquals(1, items.size());
		assertEquals("孙八", ((VersionDifference.VerDifItem) items.get(0)).getNewValue());
		// A trace compared with itself gives no groups at all.
		assertTrue(facade.compare(target.getId(), target.getId()).isEmpty());
	}

	@Test
	public void historyQueries() {
		Customer customer = stored("c6", "周九", 1);
		Information4Trace trunk = info("u1", "修改");
		// Trunk type and id link this trace to order o1, which the trunk queries below look up.
		trunk.setTrunkType("order");
		trunk.setTrunkId("o1");
		facade.recordTracedResult(customer, trunk);
		facade.recordTracedResult(customer, info("u1", "修改"));
		TracedResult pending = pending(customer, "修改");

		// Three traces: two applied with flag 2, and one pending. FLAG_TRACERESULT_ALL and A each
		// select all of them.
		assertEquals(3, facade.getTracedHistory("customer", "c6", BeanTraceFacade.FLAG_TRACERESULT_ALL).size());
		assertEquals(2, facade.getTracedHistory("customer", "c6", "2").size());
		// true loads properties, so the pending trace's name can be read.
		TracedResult withXml = (TracedResult) facade.getTracedHistory("customer", "c6", "1", true).get(0);
		assertEquals(pending.getId(), withXml.getId());
		assertEquals("周九", withXml.getTracedProperty("name").getValue());
		// PageInfoWrapper(2) limits the list to two of the three.
		assertEquals(2, facade.getTracedHistory("customer", "c6", "A", new PageInfoWrapper(2)).size());
		List<?> paged = facade.getTracedHistory("customer", "c6", "A", true, PageInfoWrapper.DEF_NONE_PAGED);
		assertEquals(3, paged.size());
		assertNotNull(((TracedResult) paged.get(2)).getTracedProperty("level"));

		assertEquals(1, facade.getTracedHistory4Trunk("order", "o1").size());
		try {
			facade.getTracedHistory4Trunk("order", null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("不能为空"));
		}
		assertEquals(List.of("V1", "V2", "V3"), facade.selectVersion("customer", "c6", "A"));
		// Bean c6 with flag 1 matches only the pending trace.
		assertEquals(1, facade.selectTracedResult(condition("c6", "1"), false).size());

		// Exactly one trace is linked to o1 here. After a second linked record, the same lookup
		// throws, and its message contains 2.
		assertEquals("V1", facade.loadTracedResult("o1", "c6", "order", "customer").getVersion());
		facade.recordTracedResult(customer, trunk);
		try {
			facade.loadTracedResult("o1", "c6", "order", "customer");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("2"));
		}
	}

	/**
	 * The set fields, bean id and flag, filter select and delete calls; a null flag leaves the
	 * flag open.
	 */
	private static TracedResult condition(String beanId, String flag) {
		TracedResult cond = new TracedResult();
		cond.setBeanId(beanId);
		cond.setFlag(flag);
		return cond;
	}

	@Test
	public void updateAndDelete() {
		Customer customer = stored("c7", "吴十", 1);
		TracedResult tr = facade.recordTracedResult(customer, info("u1", "修改"));
		tr.setRecordMemo("备注");
		facade.updateTracedResult(tr);
		// Overwrites the version by id; both updates survive a reload with properties.
		facade.updateTraceResultVersion(tr.getId(), "V9");
		TracedResult loaded = facade.loadTracedResult(tr.getId(), true);
		assertEquals("备注", loaded.getRecordMemo());
		assertEquals("V9", loaded.getVersion());
		assertEquals("吴十", loaded.getTracedProperty("name").getValue());

		// An empty condition would match every trace, so delete refuses it with
		// DiscouragedOperationException.
		TracedResult all = new TracedResult();
		try {
			facade.deleteTracedResult(all, false, false);
			fail();
		} catch (DiscouragedOperationException e) {
		}
		try {
			facade.deleteTracedResult(condition("c7", null), false, false);
			fail();
		} catch (DiscouragedOperationException e) {
		}
		// A bean id alone is also refused unless an argument is true. With the third argument
		// true, delete returns false, and the history count below shows the applied trace still
		// stored.
		assertFalse(facade.deleteTracedResult(condition("c7", null), false, true));
		TracedResult pending = pending(customer, "修改");
		// Bean id and flag 1 are enough to delete the pending trace, which is also retracted
		// through the support.
		assertTrue(facade.deleteTracedResult(condition("c7", "1"), false, false));
		assertNull(facade.loadTracedResult(pending.getId(), false));
		assertEquals("retract c7", support.calls.get(support.calls.size() - 1));
		assertEquals(1, facade.getTracedHistory("customer", "c7", "A").size());
		// With the second argument true, a bean id alone deletes all of c7's traces.
		assertTrue(facade.deleteTracedResult(condition("c7", null), true, false));
		assertTrue(facade.getTracedHistory("customer", "c7", "A").isEmpty());
	}

	@Test
	public void tracedResultReadsPlainBase64AndPaddedGbkXml() throws Exception {
		Customer customer = stored("c8", "郑", 1);
		// LF and CRLF line ends check that line breaks survive the stored XML exactly.
		customer.setNote("line one\nline two\r\n");
		TracedResult recorded = facade.recordTracedResult(customer, info("u1", "修改"));
		assertEquals("line one\nline two\r\n", facade.loadTracedResult(recorded.getId(), true).getTracedProperty("note").getValue());

		String xml = recorded.getBeanXml();
		// The same XML in three forms: as stored, as MIME Base64 of its UTF-8 bytes with line
		// breaks, and as braced Base64 of its GBK bytes with trailing spaces. Each form must read
		// back to the same class and values.
		String[] forms = { xml, Base64.getMimeEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)),
				"{" + Base64.getMimeEncoder().encodeToString((xml + "      ").getBytes("GBK")) + "}" };
		for (String form : forms) {
			TracedResult read = new TracedResult();
			read.setBeanXml(form);
			assertEquals(Customer.class.getName(), read.getBeanClass());
			assertEquals("郑", read.getTracedProperty("name").getValue());
			assertEquals("line one\nline two\r\n", read.getTracedProperty("note").getValue());
		}
	}
}
