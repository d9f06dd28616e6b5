/*
 * Exercises the AIS client's higher-level features against the running test server: replacing
 * attachments on update, rebuilding configured beans from hits with and without highlighting,
 * merged and child-class searches, page-by-page reindexing, replacing Chinese field names, the
 * Spring AOP advice around business methods, the failed-object store, and reloading changed config
 * files. All tests share the static index and search services that startServer sets up once. Each
 * test starts from the empty index left by emptyIndex, so it sees only the documents it creates.
 */
package com.callaria.module.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.solr.common.SolrDocument;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import com.callaria.module.ais.aop.CnKeyReplacer;
import com.callaria.module.ais.aop.IndexObjectValider;
import com.callaria.module.ais.aop.IndexPoxy;
import com.callaria.module.ais.core.analyzer.AisSearchAnalyzer;
import com.callaria.module.ais.core.bean.param.HighlightParam;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.OutBeanConfig;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.DynamicSearchObject;
import com.callaria.module.ais.instance.QueryObject;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSystemService;
import com.callaria.module.ais.service.ReindexDataProvider;
import com.callaria.module.ais.test.AisTestServer;
import com.callaria.module.ais.test.Article;
import com.callaria.module.ais.test.Contact;
import com.callaria.module.ais.test.FileAttachment;
import com.callaria.module.ais.test.Manager;
import com.callaria.module.ais.test.Person;
import com.callaria.module.ais.util.AisClientTransformer;
import com.callaria.module.ais.util.FieldCodeNameUtil;

public class AisClientTest extends AisServerTestCase {

	/**
	 * Writes the text into a fresh temp file so the server has real file content to index under
	 * the given attachment id. Every call gives article id a1, so a second call describes the same
	 * article with a different attachment.
	 */
	private static Article articleWithAttachment(String fileId, String text) throws Exception {
		File file = File.createTempFile("manual", ".txt");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return new Article("a1", "Guide", "setup steps", new FileAttachment(fileId, "manual", file.getPath()));
	}

	@Test
	public void updateIndexOfANonSerializableBeanReplacesItsAttachments() throws Exception {
		index.creatIndex(articleWithAttachment("f1", "installation manual for linux"));
		// The null argument passes no extra params. The update must drop attachment f1: its id and
		// its word linux no longer match, while the new text is found on a document whose objectId
		// points back at article a1.
		index.updateIndex(articleWithAttachment("f2", "upgrade notes"), null);
		assertNull(search.searchById("f1"));
		assertEquals(0, search.search("linux").size());
		assertEquals("a1", search.search("upgrade").get(0).getFieldValue("objectId"));

		// Deleting the article by its id also removes its attachment document, since the match-all
		// query then finds nothing.
		index.deleteIndex("a1");
		assertEquals(0, search.search("*:*").size());
	}

	@Test
	public void objectSearchAndParseDocToObjectGiveConfiguredBeans() throws Exception {
		index.creatIndex(new Person("p1", "张三", "北京路", null));
		// objectSearch turns the hit back into the configured bean, found here by part of the
		// address.
		Person person = (Person) search.objectSearch("北京", null, null, null, null).get(0);
		assertEquals("p1", person.getId());
		assertEquals("张三", person.getName());
		assertEquals("北京路", person.getAddress());

		// Turns on only-highlight for this thread; with it, fields that have no highlight come
		// back empty, as the name does below.
		HighlightParam.setOnlyHighlight(true);
		try {
			// another request thread reads the configured flag and sets its own, leaving this thread's
			final Boolean[] seenByOther = new Boolean[1];
			Thread other = new Thread(() -> {
				seenByOther[0] = new OutBeanConfig().isOnlyHighlight();
				HighlightParam.setOnlyHighlight(false);
			});
			other.start();
			other.join();
			assertEquals(false, seenByOther[0]);
			person = (Person) search.objectSearch("北京", new HighlightParam(true, "<em>", "</em>"), null, null, null).get(0);
		} finally {
			// Cleared in finally so the flag cannot leak into later tests on this thread, even
			// when an assertion in the block fails.
			HighlightParam.onlyHighlight = null;
		}
		// Each matched character is wrapped in its own tags, then the unmatched rest follows. The
		// name, which has no match, is emptied because only-highlight was on.
		assertEquals("<em>北</em><em>京</em>路", person.getAddress());
		assertEquals("", person.getName());

		// parseDocToObject works on the raw document without highlighting, so the stored values
		// come back unchanged.
		person = (Person) AisClientTransformer.parseDocToObject(search.searchById("p1"));
		assertEquals("张三", person.getName());
		assertEquals("北京路", person.getAddress());
	}

	@Test
	public void parseDocToObjectRestoresStoredValuesAsTheyWere() throws Exception {
		// A document built by hand, as the server returns it: classId picks the bean class, and a
		// field named dyna_props_ plus a key goes back into the props map under that key. This is
		// the reverse of the dyna_props_phone naming checked in AisIndexSearchTest.
		SolrDocument document = new SolrDocument();
		document.setField("classId", "contact");
		document.setField("_ais-id_", "c1");
		document.setField("name", "Room [3] east");
		document.setField("dyna_props_home_phone", "5551234");
		Contact contact = (Contact) AisClientTransformer.parseDocToObject(document);
		assertEquals("Room [3] east", contact.getName());
		assertEquals(Collections.singletonMap("home_phone", "5551234"), contact.getProps());

		// an attachment whose saved field "name" was empty and so not stored
		document = new SolrDocument();
		document.setField("classId", "fj");
		document.setField("_ais-id_", "f1");
		assertEquals("f1", ((FileAttachment) AisClientTransformer.parseDocToObject(document)).getId());

		// The title has more than 50 characters, so shortFieldValue, which changes the bean in
		// place, leaves only the first 50.
		String title = "a title of more than fifty characters, to be cut for display";
		Article article = new Article("a1", title, "setup steps", new FileAttachment("f1", "manual", "manual.txt"));
		AisClientTransformer.shortFieldValue(article);
		assertEquals(title.substring(0, 50), article.getTitle());
	}

	@Test
	public void mergeSearchMergesAttachmentsIntoTheirObject() throws Exception {
		index.creatIndex(articleWithAttachment("f1", "installation manual for linux"));
		// A QueryObject with only a moduleId and no query string matches all of module kb. The
		// article and its attachment come back merged as one Article whose files array holds f1.
		QueryObject query = new QueryObject();
		query.setModuleId("kb");
		List<?> merged = search.mergeSearch(query, null, null, null, null);
		assertEquals(1, merged.size());
		Article article = (Article) merged.get(0);
		assertEquals("a1", article.getId());
		assertEquals(1, article.getFiles().length);
		assertEquals("f1", article.getFiles()[0].getId());

		// only the attachment is a hit: its article comes from the aisSearchService bean
		article = (Article) search.mergeSearch("linux", null, null, null, null).get(0);
		assertEquals("Guide", article.getTitle());
		assertTrue(article.getFiles()[0].getPath().endsWith(".txt"));

		// the moduleId argument narrows the whole query, OR clauses included
		index.creatIndex(new Person("p1", "Linus Fan", "lake road", null));
		query = new QueryObject();
		query.setQuery("linux OR fan");
		merged = search.mergeSearch(query, null, null, null, "kb");
		// Person p1 matches fan but lies in module hr, so only the article remains.
		assertEquals(1, merged.size());
		assertEquals("a1", ((Article) merged.get(0)).getId());
		// With moduleId hr the same words give the person instead, although the article matches
		// linux.
		assertEquals("p1", ((Person) search.objectSearch("fan OR linux", null, null, null, "hr").get(0)).getId());
	}

	@Test
	public void extendSearchWidensAClassToItsChildClasses() throws Exception {
		index.creatIndexs(Arrays.<Object>asList(new Person("p1", "Alice", "lake road", null), new Manager("m1", "Alice Boss")));
		// A plain search keeps classId:person literal, so only the person matches.
		assertEquals(1, search.search("alice AND classId:person").size());
		// extendSearch widens classId:person to its child class manager as well, giving two
		// results.
		List<?> found = search.extendSearch("alice AND classId:person", null, null, null, null);
		assertEquals(2, found.size());
		// Manager extends Person, so this XOR passes only if the manager hit is not rebuilt as a
		// bean. The next line checks that it comes back as an AisResult.
		assertTrue(found.get(0) instanceof Person ^ found.get(1) instanceof Person);
		assertTrue(found.get(0) instanceof AisResult || found.get(1) instanceof AisResult);
		// a class is widened once, and a longer classId is left as it is
		assertEquals("classId:personal OR (classId:person OR classId:manager) OR (classId:person OR classId:manager)",
				AisSearchAnalyzer.analyzerChildQueryString("classId:personal OR classId:person OR classId:person"));
	}

	/** pages of persons (return type 0) or of search objects (else), from page 0 */
	private static ReindexDataProvider provider(final int returnType, final int count) {
		// Reports count objects in pages of 2, so page n holds ids r(2n) and r(2n+1). For count 5
		// that gives pages [r0, r1], [r2, r3] and [r4].
		return new ReindexDataProvider() {
			public void init(String modId, String classId) {
			}

			public long getObjectSize() {
				return count;
			}

			public int getReturnType() {
				return returnType;
			}

			public int getPageSize() {
				return 2;
			}

			public List<Object> importObject(int pageNo) {
				List<Object> page = new ArrayList<Object>();
				// The bound min(count, 2n+2) cuts the last page short, and a page past the end
				// yields an empty list.
				for (int i = pageNo * 2; i < Math.min(count, pageNo * 2 + 2); i++)
					page.add(new Person("r" + i, "reindexed", "street", null));
				return page;
			}

			// Builds the same page as search objects; the checked AisServiceException is wrapped
			// because this method declares no checked exception.
			public List<AbstractSearchObject> importAisObject(int pageNo) {
				List<AbstractSearchObject> page = new ArrayList<AbstractSearchObject>();
				try {
					page.addAll(AisClientTransformer.toSearchObjects(importObject(pageNo), null));
				} catch (AisServiceException e) {
					throw new IllegalStateException(e);
				}
				return page;
			}
		};
	}

	@Test
	public void reindexRebuildsAModulesClassPageByPage() throws Exception {
		// Also seeds a Manager and an Article, which reindexing hr/person must leave in place.
		index.creatIndexs(Arrays.<Object>asList(new Person("old", "stale", "street", null), new Manager("m1", "kept"), new Article("a1", "kept", "street")));
		// Return type 0 makes the provider supply beans. The stale person goes, and the five
		// persons from three pages come in.
		index.reindex("hr", "person", provider(0, 5));
		assertNull(search.searchById("old"));
		assertEquals(5, search.search("reindexed").size());
		// Both the manager and the article match kept, so neither a child class nor another
		// module's class was removed.
		assertEquals(2, search.search("kept").size());

		// Goes through getAisIndexService rather than the sync service used elsewhere, and the
		// result is polled up to 100 times, 100 ms apart. Finding exactly 3 and not 8 shows the
		// earlier five were removed.
		AisRmiServicesFactory.getAisIndexService().reindex("hr", "person", provider(1, 3));
		int found = -1;
		for (int i = 0; i < 100 && found != 3; i++) {
			Thread.sleep(100);
			found = search.search("reindexed").size();
		}
		assertEquals(3, found);

		// The list form of reindex replaces the class's documents with the given objects.
		index.reindex("hr", "person", Arrays.<Object>asList(new Person("n1", "renewed", "street", null)));
		assertEquals(0, search.search("reindexed").size());
		assertEquals(1, search.search("renewed").size());
	}

	/**
	 * Implemented below by an identity lambda, so the proxy's return value shows what the advice
	 * did to the argument.
	 */
	public interface QueryService {
		String query(String query);
	}

	@Test
	public void chineseFieldNamesBecomeFieldCodes() throws Exception {
		index.creatIndex(new Person("p1", "张三", "北京路", null));
		// Chinese field names in a query are mapped to field codes, here name and address.
		// Searching the name value under the address field therefore finds nothing.
		assertEquals(1, search.search("moduleId:hr classId:person 姓名:张三").size());
		assertEquals(1, search.search("地址:北京路").size());
		assertEquals(0, search.search("地址:张三").size());

		ProxyFactory factory = new ProxyFactory((QueryService) query -> query);
		factory.addAdvice(new CnKeyReplacer());
		// CnKeyReplacer rewrites the String argument before the call, and the identity target
		// returns it unchanged.
		assertEquals("address:北京路", ((QueryService) factory.getProxy()).query("地址:北京路"));
		// only field names are replaced, not a value nor a longer name that holds one
		assertEquals("address:北京路 OR name:地址 OR 详细地址:x", FieldCodeNameUtil.fieldNameReplace("地址:北京路 OR 姓名:地址 OR 详细地址:x"));
		// A space after classId: is kept, and the later field name is still replaced.
		assertEquals("classId: person address:北京路", FieldCodeNameUtil.fieldNameReplace("classId: person 地址:北京路"));
	}

	public interface SaveService {
		void save(Object object);
	}

	@Test
	public void adviceValidatesBeforeAndIndexesAfterTheBusinessMethod() throws Exception {
		final List<Object> saved = new ArrayList<Object>();
		// The target only records what reaches it, so the saved list shows whether the advice let
		// a call through.
		ProxyFactory factory = new ProxyFactory((SaveService) saved::add);
		factory.addAdvice(new IndexObjectValider());
		factory.addAdvice(new IndexPoxy());
		SaveService service = (SaveService) factory.getProxy();

		DynamicSearchObject invalid = new DynamicSearchObject();
		invalid.setId("d1");
		// The invalid object is tried alone and inside a list, so list elements are validated too.
		for (Object argument : new Object[] { invalid, Arrays.asList(invalid) }) {
			try {
				service.save(argument);
				fail();
			} catch (UndeclaredThrowableException e) {
				assertTrue(e.getCause().getMessage().contains("moduleId classId type coreName _ais-title_"));
			}
		}
		// Validation runs before the target, which therefore never saw an invalid argument.
		assertTrue(saved.isEmpty());

		// Both a configured bean and an already transformed search object pass. IndexPoxy indexes
		// each one, taking the title field from the name.
		service.save(new Person("p9", "Advised", "street", null));
		DynamicSearchObject valid = (DynamicSearchObject) AisClientTransformer.toSearchObject(new Person("p8", "Searched", "street", null), null);
		service.save(valid);
		assertEquals(2, saved.size());
		assertEquals("Advised", search.searchById("p9").getFieldValue("_ais-title_"));
		assertEquals("Searched", search.searchById("p8").getFieldValue("_ais-title_"));
	}

	@Test
	public void failedObjectsAreListedFoundAndDeleted() throws Exception {
		AisSystemService system = AisRmiServicesFactory.getAisSystemService();
		// The ids, modules and classes differ in every column, so each delete below removes
		// exactly one of the three, each by a different key.
		String[][] failures = { { "x1", "m1", "c1" }, { "x2", "m2", "c2" }, { "x3", "m3", "c3" } };
		for (String[] failure : failures) {
			DynamicSearchObject object = new DynamicSearchObject();
			object.setId(failure[0]);
			object.setModuleId(failure[1]);
			object.setClassId(failure[2]);
			try {
				// The dynamic object lacks a title, type and coreName, so indexing it must throw.
				// The server keeps it as a failed object.
				index.creatIndex(object);
				fail();
			} catch (AisServiceException e) {
				assertTrue(e.getMessage().contains("x"));
			}
		}
		// At least three, because the store may already hold other entries.
		assertTrue(system.getFailedobject().size() >= 3);
		assertEquals("m2", ((AbstractSearchObject) system.getFailedobject("x2").get(0)).getModuleId());
		system.deleteFailedobjectById("x1");
		system.deleteFailedobjectByMod("m2");
		system.deleteFailedobjectByClass("c3");
		// After deleting by id, module and class, no failed object with an x id remains.
		for (Object failed : system.getFailedobject())
			assertFalse(((AbstractSearchObject) failed).getId().startsWith("x"));
	}

	@Test
	public void configUtilReloadsAChangedBeansFile() throws Exception {
		Path beans = AisTestServer.getConfigFolder().resolve("ais-beans.xml");
		// Kept so that finally can restore the file.
		String original = new String(Files.readAllBytes(beans), StandardCharsets.UTF_8);
		assertEquals("hr", ConfigUtil.getBeanConfig("person").getModuleId());
		try {
			Files.write(beans, original.replace("<moduleId>hr</moduleId>", "<moduleId>staff</moduleId>").getBytes(StandardCharsets.UTF_8));
			// The modified time is pushed 2 s ahead, then 4, 6 and 8 s for the later writes. Each
			// write therefore has a newer timestamp than the last, even when writes land within
			// one tick of the file system clock.
			beans.toFile().setLastModified(System.currentTimeMillis() + 2000);
			assertEquals("staff", ConfigUtil.getBeanConfig("person").getModuleId());
		} finally {
			Files.write(beans, original.getBytes(StandardCharsets.UTF_8));
			beans.toFile().setLastModified(System.currentTimeMillis() + 4000);
		}
		assertEquals("hr", ConfigUtil.getBeanConfig("person").getModuleId());

		// a changed appName gives the RMI path anew, on the default port
		Path sysconfig = AisTestServer.getConfigFolder().resolve("ais-client-sysconfig.properties");
		byte[] settings = Files.readAllBytes(sysconfig);
		String rmiPath = ConfigUtil.getRmiPath();
		try {
			// This file has only appName and no rmiPath, so the expected path takes appName's host
			// with port 1099, not 8080.
			Files.write(sysconfig, "appName=http://127.0.0.1:8080\n".getBytes(StandardCharsets.ISO_8859_1));
			sysconfig.toFile().setLastModified(System.currentTimeMillis() + 6000);
			assertEquals("rmi://127.0.0.1:1099/", ConfigUtil.getRmiPath());
		} finally {
			Files.write(sysconfig, settings);
			sysconfig.toFile().setLastModified(System.currentTimeMillis() + 8000);
		}
		assertEquals(rmiPath, ConfigUtil.getRmiPath());
		// The file written by AisTestServer lists fileNames once, and the reloads must not add it
		// a second time.
		assertEquals(1, Collections.frequency(ConfigUtil.UNLIGHT_FIELD, "fileNames"));
	}
}
