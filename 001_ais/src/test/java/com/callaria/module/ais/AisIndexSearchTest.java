/*
 * Covers the basic index and search calls. It creates indexes with params, with attachments and
 * from search objects the client builds itself. It updates and deletes by id, class, list, query
 * and core. It also searches with module and class filters, paging and sorting, the aisSearch
 * result view and word suggestion. Results are checked through the stored fields that search and
 * searchById return.
 */
package com.callaria.module.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.Before;
import org.junit.Test;

import com.callaria.module.ais.core.bean.param.HighlightParam;
import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.core.bean.param.SortParam;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.SearchAttachment;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.module.ais.test.Article;
import com.callaria.module.ais.test.FileAttachment;
import com.callaria.module.ais.test.Person;

public class AisIndexSearchTest extends AisServerTestCase {

	/**
	 * The one phone entry in props is indexed as dyna_props_phone.
	 */
	private static Person person(String id, String name, String address) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("phone", "5551234");
		return new Person(id, name, address, props);
	}

	@Test
	public void creatIndexIndexesConfiguredBeansWithParams() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The params override and add fields: module staff replaces the configured one, and
		// permScope is stored as given.
		params.put("permScope", "3");
		params.put("moduleId", "staff");
		index.creatIndex(person("p1", "张三", "北京路"), params);
		File file = File.createTempFile("manual", ".txt");
		Files.write(file.toPath(), "installation manual for linux".getBytes(StandardCharsets.UTF_8));
		index.creatIndexs(Arrays.<Object>asList(new Article("a1", "Guide", "setup steps", new FileAttachment("f1", "manual.txt", file.getPath()))));

		SolrDocument person = search.searchById("p1");
		assertEquals("staff", person.getFieldValue("moduleId"));
		assertEquals("3", person.getFieldValue("permScope"));
		assertEquals("person", person.getFieldValue("classId"));
		// coreName comes from the bean config, since neither the bean nor the params set it.
		assertEquals("main", person.getFieldValue("coreName"));
		assertEquals("5551234", person.getFieldValue("dyna_props_phone"));

		SolrDocument article = search.searchById("a1");
		// Type 2 marks the article and type 3 its attachment document. fileNames holds the name of
		// the file at the path, a temp name, not the attachment name manual.txt.
		assertEquals("2", article.getFieldValue("type"));
		assertEquals(file.getName(), article.getFieldValue("fileNames"));
		SolrDocument attachment = search.searchById("f1");
		assertEquals("3", attachment.getFieldValue("type"));
		assertEquals("a1", attachment.getFieldValue("objectId"));
		// The file's text is read from the path and stored in attr_content, so the attachment's
		// words can be searched.
		assertEquals("installation manual for linux", attachment.getFieldValue("attr_content"));
		assertEquals(1, search.search("linux").size());

		// a search object of the client's own, its attachment text in GBK
		SearchModuleObject guide = new SearchModuleObject();
		guide.setId("a2");
		guide.setClassId("article");
		guide.setModuleId("kb");
		guide.setCoreName("main");
		guide.setType("2");
		guide.setTitle("Guide");
		byte[] gbk = "安装手册".getBytes("GBK");
		// The content type names GBK, so the bytes are decoded as GBK. A search for part of the
		// text finds attachment g1, not the article, whose title does not contain it.
		SearchAttachment text = new SearchAttachment("readme.txt", "text/plain; charset=GBK", gbk.length, gbk);
		text.setId("g1");
		text.setObjectId("a2");
		guide.addDoc(text);
		index.creatIndex(guide);
		assertEquals("g1", search.search("手册").get(0).getFieldValue("_ais-id_"));

		// An object whose class has no bean config fails both with no params and with params that
		// give a moduleId, because the params do not supply a classId.
		for (Map<String, Object> noClassId : Arrays.asList(null, params)) {
			try {
				index.creatIndex(new StringBuilder("not configured"), noClassId);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().contains("无法获取classId"));
			}
		}
	}

	@Test
	public void updateAndDeleteIndexes() throws Exception {
		index.creatIndexs(Arrays.<Object>asList(person("p1", "张三", "北京路"), person("p2", "李四", "上海路"), person("p3", "王五", "广州路"),
				person("p4", "赵六", "深圳路")));
		// An update replaces the whole document, so the old address no longer matches.
		index.updateIndex(person("p1", "张三", "南京路"));
		assertEquals(0, search.search("北京路").size());
		assertEquals("p1", search.search("南京路").get(0).getFieldValue("_ais-id_"));
		index.updateIndexs(Arrays.<Object>asList(person("p2", "李四", "杭州路")));
		assertEquals("p2", search.search("杭州路").get(0).getFieldValue("_ais-id_"));
		assertEquals(0, search.search("上海路").size());

		// The params form of update stores permScope 6 on the document.
		index.updateIndex(person("p1", "张三", "南京路"), Collections.<String, Object>singletonMap("permScope", "6"));
		assertEquals("6", search.searchById("p1").getFieldValue("permScope"));

		index.deleteIndex("p1");
		assertNull(search.searchById("p1"));
		// Deleting with a classId removes the document only when the class matches. p2 is a
		// person, so the article classId leaves it.
		index.deleteIndex("p2", "article");
		assertNotNull(search.searchById("p2"));
		index.deleteIndex("p2", "person");
		assertNull(search.searchById("p2"));
		index.deleteIndex(Arrays.asList("p3"));
		assertNull(search.searchById("p3"));
		index.deleteByQuery("_ais-id_:p4");
		assertEquals(0, search.search("*:*").size());

		index.creatIndex(person("p5", "孙七", "西安路"));
		// After optimize, deleting by core name main empties everything in that core.
		index.optimize();
		index.deleteIndexByCore("main");
		assertEquals(0, search.search("*:*").size());
	}

	@Test
	public void searchFiltersPagesAndSorts() throws Exception {
		index.creatIndexs(Arrays.<Object>asList(person("p1", "Alice", "green street"), person("p2", "Bob", "green road"),
				person("p3", "Carol", "red street")));
		index.creatIndex(new Article("a1", "Green article", "green fields"));

		// green matches p1, p2 and the article. The module and class arguments narrow this to
		// hr/person or, with a null module, to article.
		assertEquals(3, search.search("green").size());
		assertEquals(2, search.search("green", "hr", "person").size());
		assertEquals(1, search.search("green", null, "article").size());
		// A person's title field comes from its name.
		assertEquals("Carol", search.searchById("p3").getFieldValue("_ais-title_"));

		List<SortParam> sorts = Collections.singletonList(new SortParam("_ais-id_", "desc"));
		// Matches sorted by id descending are p3, p2, p1. With size 2, page 2 holds only p1, while
		// numFound still counts all three.
		SolrDocumentList page = search.search("street OR road", null, new PageParam(2, 2), sorts, "main");
		assertEquals(3, page.getNumFound());
		assertEquals(1, page.size());
		assertEquals("p1", page.get(0).getFieldValue("_ais-id_"));
		// A core with no documents gives no hits.
		assertEquals(0, search.search("street", null, null, null, "other").size());
	}

	@Test
	public void aisSearchGivesTitleAndHighlightedContentUnderChineseNames() throws Exception {
		index.creatIndex(new Article("a1", "安装指南", "安装步骤"));
		// The content lists the matched field under its Chinese label, each matched character
		// tagged, ending in <br>.
		List<AisResult> results = search.aisSearch("步骤", new HighlightParam(true, "<em>", "</em>"), null, null, null);
		assertEquals(1, results.size());
		AisResult result = results.get(0);
		assertEquals("a1", result.getId());
		assertEquals("安装指南", result.getTitle());
		assertEquals("article", result.getClassName());
		assertEquals("kb", result.getModuleId());
		assertEquals("正文:安装<em>步</em><em>骤</em><br>", result.getContent());

		// Without highlighting the plain stored value appears; it is checked only with contains,
		// so other text may surround it.
		result = search.aisSearch("步骤", HighlightParam.NON_HIGHLIGHT_PARAM, null, null, null).get(0);
		assertEquals("安装指南", result.getTitle());
		assertTrue(result.getContent(), result.getContent().contains("正文:安装步骤<br>"));
	}

	@Test
	public void suggestWordGivesIndexedWordsWithThePrefix() throws Exception {
		index.creatIndexs(Arrays.<Object>asList(person("p1", "Linus", "linux lane"), person("p2", "Lisa", "lincoln road")));
		// Words come back lowercased and all start with the prefix, taken from both names and
		// addresses. A core with no documents gives none.
		List<String> words = Arrays.asList(search.suggestWord("lin", 10, null));
		assertTrue(words.toString(), words.containsAll(Arrays.asList("linus", "linux", "lincoln")));
		assertTrue(words.toString(), words.stream().allMatch(word -> word.startsWith("lin")));
		assertEquals(0, search.suggestWord("lin", 10, "other").length);
	}
}
