/*
 * Holds one traced bean property with its stored value, display value, label and mapped column,
 * plus flags for dynamic and composite kinds. Both value setters store an empty string as null, so
 * an empty string and null read back the same. A composite property groups nested PropertyTraced
 * entries through CompositeProperty objects added by addComposite. isComposite reports true from
 * the explicit flag or once any group exists. Cloning is shallow, so a copy shares its composites
 * list and value objects with the original.
 */
package com.callaria.module.beantrace.bean;

import com.callaria.module.beantrace.logic.support.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 表示一个javabean属性的类
 */

public class PropertyTraced implements Cloneable {

    /**
     * Created lazily by addComposite and null until the first group is added, which getComposites
     * and isComposite both check.
     */
    private List composites = null;

    /** 属性名 */
    private String name;

    /** 属性中文名 */
    private String label;
    
    /** 属性值 */
    private Object value;

    /** 用于跟踪显示的属性值 */
    private Object displayValue;

    /** 指示是否为动态属性 */
    private boolean dynamic;

    /** 属性在持久层的映射列名 */
    private String column;

    /**
     * Explicit marker set by TracedResult.setTracedBean; isComposite also reports true without it
     * once groups were added.
     */
    private boolean composite;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 获取属性名
     * 
     * @return 属性名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置属性名
     * 
     * @param name
     *            属性名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取属性值
     * 
     * @return 属性值
     */
    public Object getValue() {
        return value;
    }

    /**
     * 获取属性值字符串表示
     * 
     * @return 属性值字符串
     */
    public String getValueAsString() {
        return Utils.toString(getValue());
    }

    /**
     * 设置属性值，空串按null保存
     * 
     * @param value
     *            属性值
     */
    public void setValue(Object value) {
        // 判断是否为空串
        if (value instanceof String) {
            // StringUtils.isEmpty is true only for null or length zero, so "" becomes null while "
            // " is kept as is; the same rule holds for setDisplayValue.
            this.value = StringUtils.isEmpty((String) value) ? null : value;
        } else {
            this.value = value;
        }
    }

    /**
     * 判断是否为动态属性
     * 
     * @return 是否为动态属性
     */
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * 设置是否为动态属性
     * 
     * @param isExtAttr
     *            是否为动态属性
     */
    public void setDynamic(boolean isExtAttr) {
        this.dynamic = isExtAttr;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    /**
     * 获取用于属性的持久映射列名
     * 
     * @return 持久映射列名
     */
    public String getColumn() {
        return column;
    }

    /**
     * 设置用于属性的持久映射列名
     * 
     * @param column
     *            持久映射列名
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * 获取用于跟踪显示的属性值
     * 
     * @return 用于跟踪显示的属性值
     */
    public Object getDisplayValue() {
        return displayValue;
    }

    /**
     * 获取用于跟踪显示的属性值字符串表示
     * 
     * @return 用于跟踪显示的属性值字符串
     */
    public String getDisplayValueAsString() {
        return Utils.toString(this.displayValue);
    }

    /**
     * 设置用于跟踪显示的属性值，空串按null保存
     * 
     * @param displayValue
     *            用于跟踪显示的属性值
     */
    public void setDisplayValue(Object displayValue) {
        if (displayValue instanceof String) {
            this.displayValue = StringUtils
                    .isEmpty((String) displayValue) ? null : displayValue;
        } else {
            this.displayValue = displayValue;
        }
    }

    /**
     * Appends in call order and returns its argument so the caller can fill the group afterwards;
     * adding the same group again stores it twice.
     */
    public CompositeProperty addComposite(CompositeProperty composite) {
        if (composites == null)
            composites = new ArrayList();
        composites.add(composite);
        return composite;
    }

    public List getComposites() {
        // With no groups the shared immutable empty list is returned, so additions must go through
        // addComposite; otherwise the live list is returned and changes through it affect this
        // property.
        if (composites == null)
            return Collections.EMPTY_LIST;
        return composites;
    }
    
    public boolean isComposite(){
    	// Example: a property with the flag false and two added groups reports true, and one with
    	// the flag set and no groups also reports true.
    	return composite || (composites != null && composites.size() > 0);
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares the composites list and the
		// value and display value objects.
		return super.clone();
	}

    /**
     * One group of nested properties belonging to a composite property, kept in insertion order.
     */
    public static class CompositeProperty implements Cloneable{

        private List components = new ArrayList();

        public PropertyTraced addProperty(PropertyTraced prop) {
            components.add(prop);
            return prop;
        }

        public List getProperties() {
            // Returns the live list, not a copy.
            return components;
        }
        
        public PropertyTraced getProperty(String prop){
            if (prop == null)
                return null;
            // Linear scan by name: with duplicate names the first added wins, and a null name or
            // no match gives null.
            Iterator ite = components.iterator();
            while (ite.hasNext()) {
            	PropertyTraced pt = (PropertyTraced) ite.next();
                if (prop.equals(pt.getName()))
                    return pt;
            }
            return null;
        }
    }

}
