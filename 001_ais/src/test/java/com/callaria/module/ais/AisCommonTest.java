/*
 * Small checks of the helpers, each run after the test server has written and loaded its settings,
 * because several helpers read static config from ConfigUtil.
 */
package com.callaria.module.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.callaria.module.ais.core.analyzer.AisSearchAnalyzer;
import com.callaria.module.ais.core.util.AisConfig;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.InputDocStream;
import com.callaria.module.ais.core.util.StringUtils;
import com.callaria.module.ais.core.util.TreeHelper;
import com.callaria.module.ais.core.util.TreeNode;
import com.callaria.module.ais.core.util.XMLUtil;

/** The common part's helpers (output expressions, query analysis, tree, settings and streams), with the test server's settings loaded. */
public class AisCommonTest extends AisServerTestCase {

	@Test
	public void outputExpressionsKeepHighlightsAndDropAbsentKeys() {
		Map<String, List<String>> highlighted = Collections.singletonMap("name", Arrays.asList("<em>张</em>三"));
		Map<String, Object> document = new HashMap<String, Object>();
		document.put("name", "张三");
		// @{name} is replaced by the highlighted value rather than the stored one, and @{nickname}
		// stays as written because neither map has it.
		assertEquals("<em>张</em>三 @{nickname}", StringUtils.replaceKey("@{name} @{nickname}", highlighted, document));
		// filterInvalidKey instead drops placeholders whose key is missing from the document,
		// classId included. Only the text between them remains: a space and x.
		assertEquals(" x", StringUtils.filterInvalidKey("@{classId} @{nickname}x", document));
		assertEquals(" ", StringUtils.changBlankToAnd(" "));
	}

	@Test
	public void coreNameTermsAreRemovedWhereverTheyStand() {
		// The OR before the coreName term is removed along with it; a query made only of that term
		// becomes empty.
		assertEquals("a", AisSearchAnalyzer.removeCoreName("a OR coreName:main"));
		assertEquals("", AisSearchAnalyzer.removeCoreName("coreName:main"));
	}

	@Test
	public void treeNodesAreReplacedAndDeletedWithTheirDescendants() {
		// Arguments are parent id, own id and name: root 100, a as 101 under it, and b as 102
		// under a.
		TreeHelper.putTreeNode(new TreeNode(0, 100, "root"));
		TreeHelper.putTreeNode(new TreeNode(100, 101, "a"));
		TreeHelper.putTreeNode(new TreeNode(101, 102, "b"));
		TreeNode replaced = new TreeNode(100, 101, "a2");
		TreeHelper.putTreeNode(replaced);
		// A node put with an existing id replaces the old one among the parent's children instead
		// of adding a second.
		assertEquals(Arrays.asList(replaced), TreeHelper.getTreeNodeById(100).getChildList());
		// Deleting 101 also removes its descendant 102.
		TreeHelper.deleteTreeNode(replaced);
		assertNull(TreeHelper.getTreeNodeById(101));
		assertNull(TreeHelper.getTreeNodeById(102));
	}

	@Test
	public void configsAndStreamsReadAsWritten() throws Exception {
		AisConfig config = (AisConfig) XMLUtil.fromXMLString("<ais/>", AisConfig.class);
		assertNull(config.getBeanConfig("person"));
		assertNull(config.getAisServer("main"));

		// A negative snippet count makes the getter return the default.
		ConfigUtil.HIGHLIGHT_SNIPPETS = -1;
		assertEquals(ConfigUtil.DEFULT_HIGHLIGHTSNIPPETS, new ConfigUtil().getHighlightSnippets());

		byte[] gbk = "安装手册".getBytes("GBK");
		// The charset named in the content type drives decoding, so the GBK bytes read back as the
		// same text.
		InputDocStream stream = new InputDocStream("text/plain; charset=GBK", "readme.txt", gbk.length, null, new ByteArrayInputStream(gbk));
		assertEquals("安装手册", new BufferedReader(stream.getReader()).readLine());
	}
}
