/*
 * Keeps one static tree of TreeNode objects indexed by selfId, and a parentId of 0 marks the root.
 * putTreeNode links a node to its parent when it is inserted, so a parent must be added before its
 * children or the child is not stored. initTree rebuilds every child list from parent ids once all
 * nodes are in the map. All state is static and shared by every caller.
 */
package com.callaria.module.ais.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeHelper {

	private static TreeNode root;
	private static Map<Integer, TreeNode> tree = new HashMap<Integer, TreeNode>();

	public static void initTree() {
		initTreeNode(root);
	}

	/**
	 * Each level scans every stored node for a matching parentId and then recurses, replacing any
	 * child list that putTreeNode built.
	 */
	public static void initTreeNode(TreeNode node) {
		List<TreeNode> childList = new ArrayList<TreeNode>();
		for (TreeNode childNode : tree.values()) {
			if (childNode.getParentId() == node.getSelfId()) {
				childList.add(childNode);
				childNode.setParentNode(node);
				initTreeNode(childNode);
			}
		}
		node.setChildList(childList);
	}

	public static TreeNode getTreeNodeById(int id) {
		return tree.get(id);
	}

	public static void putTreeNode(TreeNode node) {
		// An id already in the map is handled as an update, not an insert.
		if (tree.keySet().contains(node.getSelfId())) {
			modifyTreeNode(node);
			return;
		}
		if (node.getParentId() != 0) {
			TreeNode parentNode = tree.get(node.getParentId());
			if (parentNode == null) {
				return;
			}
			parentNode.addChildNode(node);
			node.setParentNode(parentNode);
		} else {
			root = node;
		}
		tree.put(node.getSelfId(), node);
	}

	public static void modifyTreeNode(TreeNode node) {
		if (node.getParentId() != 0) {
			TreeNode oldNode = tree.get(node.getSelfId());

			// A different object with the same id takes over the old node's children and is placed
			// under the parent named by its own parentId; re-putting the same object only
			// refreshes the map entry.
			if (oldNode != node) {// 新节点替换旧节点，并接管其子节点
				oldNode.getParentNode().deleteChildNode(oldNode.getSelfId());
				node.setChildList(oldNode.getChildList());

				TreeNode parentNode = tree.get(node.getParentId());
				parentNode.addChildNode(node);
				node.setParentNode(parentNode);
			}

		} else {
			root = node;
		}
		tree.put(node.getSelfId(), node);
	}

	public static void deleteTreeNode(TreeNode node) {
		if (node.getParentId() != 0) {
			TreeNode oldNode = node.getParentNode();
			oldNode.deleteChildNode(node.getSelfId());
		}
		deleteAllChild(node);
		tree.remove(node.getSelfId());
	}

	/**
	 * Removes descendants from the map depth first; the nodes' own child lists are left as they
	 * are.
	 */
	public static void deleteAllChild(TreeNode node) {
		for (TreeNode childNode : node.getChildList()) {
			deleteAllChild(childNode);
			tree.remove(childNode.getSelfId());
		}
	}

	public static TreeNode getRoot() {
		return root;
	}

	public static void main(String args[]) {
		TreeNode node1 = new TreeNode(0, 1, "1");
		TreeNode node2 = new TreeNode(1, 2, "2");
		TreeNode node3 = new TreeNode(1, 3, "3");
		TreeNode node4 = new TreeNode(2, 4, "4");
		TreeNode node5 = new TreeNode(2, 5, "5");
		TreeNode node6 = new TreeNode(2, 6, "6");
		TreeNode node7 = new TreeNode(3, 7, "7");
		TreeNode node8 = new TreeNode(3, 8, "8");
		putTreeNode(node1);
		putTreeNode(node2);
		putTreeNode(node3);
		putTreeNode(node4);
		putTreeNode(node5);
		putTreeNode(node6);
		putTreeNode(node7);
		putTreeNode(node8);

		initTree();
		node1.traverse();
	}
}
