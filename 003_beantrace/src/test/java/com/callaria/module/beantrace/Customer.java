/*
 * A traced test bean exposing its score as a dynamic property and its contact as a single
 * composite property. Traced properties are rebuilt from the fields on each call. They are written
 * back by resolveProperty and compared by compareCompositeProp. The composite's layout (first
 * composite, property named "contact") is read back by both methods, so changes must be made in
 * all three places.
 */
package com.callaria.module.beantrace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TraceableAdapter;
import com.callaria.module.beantrace.bean.VersionDifference;

/** A traced bean with a dynamic property (score), a composite one (contacts) and one left null (credit). */
public class Customer extends TraceableAdapter {
	private String id;
	private String name;
	private Date birthday;
	private Integer level;
	private String note;
	private String outerSys;
	private Integer score;
	private String contact;
	private BigDecimal credit;

	public Customer() {
	}

	public Customer(String id, String name, Integer level) {
		this.id = id;
		this.name = name;
		this.level = level;
	}

	public String getBeanType() {
		return "customer";
	}

	public String getBeanId() {
		return id;
	}

	/**
	 * Builds a fresh PropertyTraced on each call from the current score. It is wrapped in an
	 * ArrayList so callers get a modifiable list rather than the immutable List.of result.
	 */
	public List getTracedDynaProperties() {
		PropertyTraced pt = new PropertyTraced();
		pt.setName("score");
		pt.setLabel("积分");
		pt.setValue(score);
		return new ArrayList(List.of(pt));
	}

	/**
	 * Nests one CompositeProperty holding a property named "contact" under "contacts".
	 * resolveProperty and compareCompositeProp read get(0) and getProperty("contact"), so they
	 * depend on this exact shape.
	 */
	public List getCompositeProps() {
		PropertyTraced contacts = new PropertyTraced();
		contacts.setName("contacts");
		contacts.setLabel("联系人");
		PropertyTraced person = new PropertyTraced();
		person.setName("contact");
		person.setValue(contact);
		contacts.addComposite(new PropertyTraced.CompositeProperty()).addProperty(person);
		return new ArrayList(List.of(contacts));
	}

	/**
	 * Dynamic properties can only be score, so the value is cast to Integer; a non-Integer value
	 * throws ClassCastException. Composite ones set contact from the first composite. Every other
	 * property goes to TraceableAdapter.
	 */
	public void resolveProperty(PropertyTraced pt) throws Exception {
		if (pt.isDynamic())
			score = (Integer) pt.getValue();
		else if (pt.isComposite())
			contact = ((PropertyTraced.CompositeProperty) pt.getComposites().get(0)).getProperty("contact").getValueAsString();
		else
			super.resolveProperty(pt);
	}

	public VersionDifference compareCompositeProp(PropertyTraced target) {
		VersionDifference difference = new VersionDifference();
		difference.setLabel("联系人");
		String other = ((PropertyTraced.CompositeProperty) target.getComposites().get(0)).getProperty("contact").getValueAsString();
		// The null-aware test treats two nulls as equal. Example: contact "A" and other null gives
		// one item with old "A" and new null; both null gives a labelled difference with no items.
		if (contact == null ? other != null : !contact.equals(other)) {
			VersionDifference.VerDifItem item = difference.addDifference(new VersionDifference.VerDifItem());
			item.setLabel("contact");
			item.setOldValue(contact);
			item.setNewValue(other);
		}
		return difference;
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

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOuterSys() {
		return outerSys;
	}

	public void setOuterSys(String outerSys) {
		this.outerSys = outerSys;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public BigDecimal getCredit() {
		return credit;
	}

	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}
}
