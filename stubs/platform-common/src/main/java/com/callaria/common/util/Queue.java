// Stand-in for the platform's shared library com.callaria.common.util (not available here): a FIFO queue.
package com.callaria.common.util;

import java.util.LinkedList;

public class Queue {

	private final LinkedList<Object> items = new LinkedList<Object>();

	public void enqueue(Object item) {
		items.addLast(item);
	}

	public Object dequeue() {
		return items.removeFirst();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
