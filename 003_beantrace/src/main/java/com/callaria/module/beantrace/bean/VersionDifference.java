/*
 * Collects the differences between two versions as a list of VerDifItem entries, optionally
 * labelled when a compound property is compared. addDifference appends an item and returns that
 * same item so the caller can keep filling its label and values.
 */
package com.callaria.module.beantrace.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个版本之间的差异：每个有差异的属性一项；比较复合属性时带有该属性的标签
 */
public class VersionDifference {

    private String label;

    /**
     * Raw List: getDifferences returns the live list, so callers can add entries of any type to it
     * directly, bypassing addDifference.
     */
    private List differences = new ArrayList();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List getDifferences() {
        return differences;
    }

    public VerDifItem addDifference(VerDifItem item) {
        differences.add(item);
        return item;
    }

    /**
     * 一个属性的差异：标签、旧值、新值
     */
    public static class VerDifItem {

        private String label;

        private String oldValue;

        private String newValue;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getOldValue() {
            return oldValue;
        }

        public void setOldValue(String oldValue) {
            this.oldValue = oldValue;
        }

        public String getNewValue() {
            return newValue;
        }

        public void setNewValue(String newValue) {
            this.newValue = newValue;
        }
    }
}
