/*
 * Keeps customers in a map and stands in for the storage side of bean tracing. It records each
 * restore, apply and retract call in calls and each bean it receives in handed. The agree flag
 * decides what apply returns, which lets tests drive both outcomes.
 */
package com.callaria.module.beantrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.logic.BeanTraceSupport;

/** The tests' in-memory store of customers; it notes what the facade hands it. */
public class CustomerSupport implements BeanTraceSupport {
	public final Map<String, Customer> customers = new HashMap<String, Customer>();
	public final List<String> calls = new ArrayList<String>();
	public final List<Traceable> handed = new ArrayList<Traceable>();
	public boolean agree = true;

	public String getBeanType() {
		return "customer";
	}

	/**
	 * Returns a new Customer built from the stored one, so edits to the result don't reach the
	 * map. outerSys and credit are not copied and come back null. An id that is not in the map
	 * makes stored null, and getId throws NullPointerException.
	 */
	public Traceable loadTracedBean(String beanId) {
		Customer stored = customers.get(beanId);
		Customer copy = new Customer(stored.getId(), stored.getName(), stored.getLevel());
		copy.setNote(stored.getNote());
		copy.setBirthday(stored.getBirthday());
		copy.setScore(stored.getScore());
		copy.setContact(stored.getContact());
		return copy;
	}

	public void restore(String operType, Traceable bean, String version) {
		calls.add("restore " + version);
		handed.add(bean);
	}

	/**
	 * Records the call before returning agree, so the call and the bean are logged whether the
	 * result is true or false.
	 */
	public boolean apply(String operType, Traceable bean, String version) {
		calls.add("apply " + version);
		handed.add(bean);
		return agree;
	}

	public void onRestractTracedResult(String beanId, String operType) {
		calls.add("retract " + beanId);
	}
}
