/*
 * Bean whose changes BeanTraceExample records; it extends TraceableAdapter.
 */
package com.callaria.module.examples.beantrace;

import com.callaria.module.beantrace.bean.TraceableAdapter;

/**
 * BeanTraceExample's traced bean
 */
public class Product extends TraceableAdapter {
	private String id;
	private String name;
	private Integer price;

	public Product() {
	}

	public Product(String id, String name, Integer price) {
		this.id = id;
		this.name = name;
		this.price = price;
	}

	/**
	 * Returns the same type string as ProductSupport.getBeanType.
	 */
	public String getBeanType() {
		return "product";
	}

	/**
	 * The bean id is the product id, so it is also the key under which ProductSupport stores the
	 * product.
	 */
	public String getBeanId() {
		return id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
