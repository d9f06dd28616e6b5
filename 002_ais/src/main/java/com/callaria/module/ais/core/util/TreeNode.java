/*
 * Node of an int-keyed tree that keeps its parent's id, an optional parent reference and a mutable
 * child list. The links are kept in step only by callers: addChildNode does not set the child's
 * parentNode, and parentId is fixed at construction.
 */
package com.callaria.module.ais.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 树节点，由TreeHelper维护
 */
public class TreeNode {
	private int parentId;

	private int selfId;

	private String nodeName;

	private TreeNode parentNode;

	private List<TreeNode> childList = new ArrayList<TreeNode>();

	public TreeNode(int parentId, int selfId, String nodeName) {
		this.parentId = parentId;
		this.selfId = selfId;
		this.nodeName = nodeName;
	}

	public int getParentId() {
		return parentId;
	}

	public int getSelfId() {
		return selfId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public TreeNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(TreeNode parentNode) {
		this.parentNode = parentNode;
	}

	public List<TreeNode> getChildList() {
		return childList;
	}

	/**
	 * Stores the caller's list itself, so later addChildNode and deleteChildNode calls change that
	 * list.
	 */
	public void setChildList(List<TreeNode> childList) {
		this.childList = childList;
	}

	public void addChildNode(TreeNode node) {
		childList.add(node);
	}

	/**
	 * Removes every child with the matching id, not just the first, through the iterator so the
	 * list is not modified under a for-each.
	 */
	public void deleteChildNode(int id) {
		for (Iterator<TreeNode> it = childList.iterator(); it.hasNext();) {
			if (it.next().getSelfId() == id)
				it.remove();
		}
	}

	/**
	 * 先序遍历，打印节点名
	 */
	public void traverse() {
		// Each node prints before its children; recursion depth grows with the tree's height.
		System.out.println(nodeName);
		for (TreeNode child : childList)
			child.traverse();
	}
}
