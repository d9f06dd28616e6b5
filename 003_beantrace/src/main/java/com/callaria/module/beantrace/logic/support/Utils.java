/*
 * Converts a TracedResult of traced bean properties into a GBK-encoded XML string, and parses such
 * XML back into a TracedResult. Both directions walk nested composite properties breadth-first
 * with a Queue. The Queue holds pairs, a parent and a child, enqueued and dequeued two items at a
 * time, so the order within every pair must be kept. Property values are written as text with
 * their class name and rebuilt from those by toObject. Strings are escaped for line breaks and
 * backslashes on the way out and unescaped on the way back.
 */
package com.callaria.module.beantrace.logic.support;

import com.callaria.common.util.DateUtil;
import com.callaria.common.util.Queue;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TracedResult;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 一些工具方法
 * 
 */
public final class Utils {
	private static OutputFormat XML_FORMAT = new OutputFormat();

	static {
		XML_FORMAT.setEncoding("GBK");
	}

	private Utils() {
	}

	public static String toBeanXml(TracedResult tr) {
		String beanClass = tr.getBeanClass();
		List propertyTracedList = tr.getTracedProperties();
		Queue compositeQueue = new Queue();
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("object");
		root.addAttribute("class", beanClass);
		// Plain properties become property children at once, while composites are deferred, so
		// every property element of the root comes before its composite elements.
		for (int i = 0; i < propertyTracedList.size(); i++) {
			PropertyTraced pt = (PropertyTraced) propertyTracedList.get(i);
			if (pt.isComposite()) {
				compositeQueue.enqueue(root);
				compositeQueue.enqueue(pt);
			} else
				addXMLElementChild(root, "property", pt);
		}
		// Each round takes a parent element and then its composite property. Every value element
		// holds one CompositeProperty, and nested composites are queued again, so the tree is
		// built level by level.
		while (!compositeQueue.isEmpty()) {
			Element parEle = (Element) compositeQueue.dequeue();
			PropertyTraced parProp = (PropertyTraced) compositeQueue.dequeue();
			Element compChild = addXMLElementChild(parEle, "composite", parProp);
			for (Iterator composites = parProp.getComposites().iterator(); composites.hasNext();) {
				PropertyTraced.CompositeProperty comprop = (PropertyTraced.CompositeProperty) composites
						.next();
				Element valChild = compChild.addElement("value");
				for (Iterator subProps = comprop.getProperties().iterator(); subProps.hasNext();) {
					PropertyTraced subProp = (PropertyTraced) subProps.next();
					if (subProp.isComposite()) {
						compositeQueue.enqueue(valChild);
						compositeQueue.enqueue(subProp);
					} else {
						addXMLElementChild(valChild, "property", subProp);
					}
				}
			}
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLWriter writer = new XMLWriter(baos, XML_FORMAT);
			writer.write(doc);
			return new String(baos.toByteArray(), "GBK");
		} catch (Exception e) {
			throw new RuntimeException("在转换为XML格式时出错！", e);
		}
	}

	/**
	 * Shared by the root and by value elements; the element name passed in decides whether
	 * resolveProperty later marks the parsed property as composite.
	 */
	private static Element addXMLElementChild(Element par, String node, PropertyTraced pt) {
		Element child = par.addElement(node);
		child.addAttribute("name", pt.getName());
		child.addAttribute("isDyna", pt.isDynamic() ? "1" : "0");
		child.addAttribute("label", pt.getLabel());
		child.addAttribute("value", toString(pt.getValue()));
		if (pt.getValue() != null)
			child.addAttribute("class", pt.getValue().getClass().getName());
		if (pt.getDisplayValue() != null) {
			child.addAttribute("displayValue", toString(pt.getDisplayValue()));
			child.addAttribute("displayClass", pt.getDisplayValue().getClass().getName());
		}
		if (pt.getColumn() != null)
			child.addAttribute("column", pt.getColumn());
		return child;
	}

	public static void fillPropertyTracedObject(TracedResult tracedResult, String beanXml) {
		if (beanXml == null)
			throw new IllegalArgumentException("传入的参数xml不能为空!");
		if (tracedResult == null)
			throw new IllegalArgumentException("传入的参数tracedResult不能为空!");
		try {
			// Character references with at most one alphanumeric character are replaced by a dash
			// before parsing, e.g. "x&#A;y" becomes "x-y" and "&#;" becomes "-", while "&#12;" is
			// left untouched.
			beanXml = beanXml.replaceAll("&#[0-9A-Za-z]{0,1};", "-");
			SAXReader reader = new SAXReader();
			// 禁止DOCTYPE声明，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(beanXml));
			Attribute beanClass = (Attribute) doc.selectSingleNode("/object/@class");
			if (beanClass != null)
				tracedResult.setBeanClass(beanClass.getValue());
			// Non-dynamic properties are added before dynamic ones, whatever their order in the
			// document.
			List<Element> props = doc.selectNodes("/object/property[@isDyna='0']");
			props.addAll(doc.selectNodes("/object/property[@isDyna='1']"));
			for (int i = 0; i < props.size(); i++) {
				tracedResult.addTracedProperty(resolveProperty(props.get(i)));
			}
			props = doc.selectNodes("/object/composite");
			Queue compositeQueue = new Queue();
			// Top-level composites are added to the result before their contents are read; each
			// new PropertyTraced is queued with its element for the loop below.
			for (int i = 0; i < props.size(); i++) {
				Element compositeEle = props.get(i);
				PropertyTraced compositePt = tracedResult
						.addTracedProperty(resolveProperty(compositeEle));
				compositeQueue.enqueue(compositePt);
				compositeQueue.enqueue(compositeEle);
			}
			while (!compositeQueue.isEmpty()) {
				PropertyTraced parPt = (PropertyTraced) compositeQueue.dequeue();
				Element parEle = (Element) compositeQueue.dequeue();
				props = parEle.selectNodes("./value");
				for (int i = 0; i < props.size(); i++) {
					Element childEle = props.get(i);
					PropertyTraced.CompositeProperty comprop = parPt
							.addComposite(new PropertyTraced.CompositeProperty());
					// Every child element of a value is resolved, whatever its name, but only
					// those named composite are queued to have their own value elements read.
					for (Iterator subPropsEle = childEle.selectNodes("./*").iterator(); subPropsEle
							.hasNext();) {
						Element subPropEle = (Element) subPropsEle.next();
						PropertyTraced subProp = comprop.addProperty(resolveProperty(subPropEle));
						if ("composite".equals(subPropEle.getName())) {
							compositeQueue.enqueue(subProp);
							compositeQueue.enqueue(subPropEle);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("解析XML文件时出错!", e);
		}
	}

	private static PropertyTraced resolveProperty(Element prop) {
		PropertyTraced pt = new PropertyTraced();
		// Any isDyna other than "1", including a missing attribute, gives a non-dynamic property.
		pt.setDynamic("1".equals(prop.attributeValue("isDyna")));
		pt.setLabel(prop.attributeValue("label"));
		pt.setName(prop.attributeValue("name"));
		pt.setValue(toObject(prop.attributeValue("class"), prop.attributeValue("value")));
		pt.setDisplayValue(toObject(prop.attributeValue("displayClass"), prop
				.attributeValue("displayValue")));
		pt.setColumn(prop.attributeValue("column"));
		if ("composite".equals(prop.getName()))
			pt.setComposite(true);
		return pt;
	}

	public static String toString(Object obj) {
		if (obj == null)
			return null;
		// Date types use DateUtil's standard form, which toObject parses back; every other value
		// is its toString, escaped.
		if (DateUtil.isDateType(obj.getClass())) { 
			return DateUtil.toStandardString(obj);
		} else
			return escape(obj.toString());
	}

	public static Object toObject(String clzName, String str) {
		if (str == null)
			return null;
		try {
			if (DateUtil.isDateType(clzName)) 
				return DateUtil.parseStandardString(str);
			else if (clzName.startsWith("[L")) // 如果数组
				return null;
			else if ("java.lang.String".equals(clzName))
				return unescape(str);
			else {
				// Other types are rebuilt through a public constructor taking one String, e.g.
				// class "java.lang.Integer" with "42" gives Integer 42. A missing class,
				// constructor or bad text ends in the RuntimeException below. Only
				// java.lang.String values are unescaped.
				Constructor constructor = Class.forName(clzName).getConstructor(
						new Class[] { String.class });
				return constructor.newInstance(new Object[] { str });
			}
		} catch (Exception e) {
			throw new RuntimeException("无法正确的解析数据：" + str, e);
		}
	}

	/**
	 * Turns CR, LF and backslash into two-character sequences so they stay intact in an attribute,
	 * e.g. a, newline, b becomes a, backslash, n, b.
	 */
	private static String escape(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer((int) (s.length() * 1.5));
		int cnt = s.length();
		for (int i = 0; i < cnt; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses escape: a backslash followed by a backslash, n or r gives the original character,
	 * and after any other character both are kept, so backslash t stays as it is.
	 */
	private static String unescape(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		boolean guardEscape = false;
		int cnt = s.length();
		for (int i = 0; i < cnt; i++) {
			char c = s.charAt(i);
			if (c == '\\' && !guardEscape) {
				guardEscape = true;
				continue;
			}
			if (guardEscape == true) {
				if (c == '\\')
					sb.append('\\');
				else if (c == 'n')
					sb.append('\n');
				else if (c == 'r')
					sb.append('\r');
				else
					sb.append("\\").append(c);
				guardEscape = false;
			} else
				sb.append(c);
		}
		// 结尾的单个反斜杠原样保留
		if (guardEscape)
			sb.append('\\');
		return sb.toString();
	}
	
	/**
	 * Prints a sample string after the same character-reference replacement that
	 * fillPropertyTracedObject applies.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("sdfadfas&#6;sdf&#;".replaceAll("&#[0-9A-Za-z]{0,1};", "-"));
	}
}
