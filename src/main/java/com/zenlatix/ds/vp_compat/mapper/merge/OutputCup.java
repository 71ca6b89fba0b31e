/*
 * Holds the values of one output record as a tree of cups that mirrors the output icons with input
 * links, then stores that tree in a HeapMapper and rebuilds it. Each cup keeps a growable list of
 * values, and each value points to the value of the parent cup it belongs to, so one cup can hold
 * values for several parent values. write serialises the values under a parent value depth-first,
 * and read replays the same layout by appending values in the same order.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.XMLIconInformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OutputCup {

    private MappingInformation.OutputIconInformation icon;

    private List attributeCups = new ArrayList();

    private List childCups = new ArrayList();

    private OutputCup parent;

    private OutputCup[] attributes;

    private OutputCup[] children;

    /**
     * Starts with two Value objects that are reused after clearAllValues; only the first
     * valueCount are live.
     */
    private Value[] values = {new Value(), new Value()};

    private int valueCount;

    public OutputCup(MappingInformation mI) {
        this((OutputIconInformation) mI.getRootLogicIconInformation().getOutputLink().getTarget());
    }

    private OutputCup(OutputIconInformation icon) {
        this.icon = icon;
        // Only icons whose type is 0 get attribute and child cups; for the others the arrays are
        // still frozen, empty.
        if (icon.getType() == 0) {
            addAttributeCups();
            addChildCups();
        }
        freezeLists();
    }

    private void addAttributeCups() {
        XMLIconInformation[] attributes = icon.getAttributes();
        for (int i = 0, len = attributes.length; i < len; i++) {
            OutputIconInformation outputII = (OutputIconInformation) attributes[i];
            if (outputII.getInputLinks().length != 0) {
                addAttribute(new OutputCup(outputII));
            }
        }
    }

    private void addAttribute(OutputCup outputCup) {
        attributeCups.add(outputCup);
        outputCup.parent = this;
    }

    /**
     * A child without input links adds no cup of its own; its linked children are attached
     * directly to this cup, and only one such level is searched.
     */
    private void addChildCups() {
        XMLIconInformation[] children = icon.getChildren();
        for (int i = 0, len = children.length; i < len; i++) {
            OutputIconInformation outputII = (OutputIconInformation) children[i];
            if (outputII.getInputLinks().length != 0) {
                addChild(new OutputCup(outputII));
            } else {
                addNestedChildren(outputII);
            }
        }
    }

    private void addNestedChildren(OutputIconInformation parentOutputII) {
        XMLIconInformation[] children = parentOutputII.getChildren();
        for (int i = 0, len = children.length; i < len; i++) {
            OutputIconInformation outputII = (OutputIconInformation) children[i];
            if (outputII.getInputLinks().length != 0) {
                addChild(new OutputCup(outputII));
            }
        }
    }

    private void addChild(OutputCup outputCup) {
        childCups.add(outputCup);
        outputCup.parent = this;
    }

    public OutputIconInformation getOutputIcon() {
        return this.icon;
    }

    private void freezeLists() {
        attributes = (OutputCup[]) attributeCups
                .toArray(new OutputCup[attributeCups.size()]);
        children = (OutputCup[]) childCups.toArray(new OutputCup[childCups.size()]);
    }

    public OutputCup[] getAttributes() {
        return attributes;
    }

    public OutputCup[] getChildren() {
        return children;
    }

    public OutputCup getParent() {
        return parent;
    }

    // value

    public Value appendValue() {
        // Grows by one slot at a time.
        if (valueCount == values.length) {
            Value[] extendedValues = new Value[values.length + 1];

            System.arraycopy(values, 0, extendedValues, 0, values.length);
            extendedValues[values.length] = new Value();
            values = extendedValues;
        }
        // Links to the parent's latest value, so the parent must already hold at least one value.
        if (parent != null) {
            values[valueCount].parentValue = parent.values[parent.valueCount - 1];
        }
        return values[valueCount++];
    }

    /**
     * Resets this cup and every descendant cup; the Value objects stay allocated for reuse, with
     * empty content and no parent.
     */
    public void clearAllValues() {
        for (int i = 0, len = valueCount; i < len; i++) {
            values[i].parentValue = null;
            values[i].content = "";
        }
        valueCount = 0;

        for (int i = 0, len = attributes.length; i < len; i++) {
            attributes[i].clearAllValues();
        }

        for (int i = 0, len = children.length; i < len; i++) {
            children[i].clearAllValues();
        }
    }

    // writer

    public long write(HeapMapper mapper) throws IOException {
        return writeValues(mapper, null);
    }

    /**
     * Layout for each value under parentValue: one string per attribute cup (the first non-null
     * content linked to this value, or an empty string), then the value's content, then each child
     * cup's block. Each block begins with a count, and an empty block is just a count of 0.
     * Returns the mapper length after writing.
     */
    private long writeValues(HeapMapper mapper, Value parentValue) throws IOException {
        int count = 0;
        for (int i = 0, ix = valueCount; i < ix; i++) {
            if (values[i].parentValue == parentValue)
                count++;
        }

        if (count == 0) {
            mapper.writeInt(count);
            return mapper.length();
        }

        mapper.writeInt(count);

        for (int i = 0, ix = valueCount; i < ix; i++) {
            if (values[i].parentValue != parentValue) continue;
            Value value = values[i];

            for (int j = 0, len = attributes.length; j < len; j++) {
                OutputCup attr = attributes[j];
                boolean isSet = false;

                for (int k = 0, kk = attr.valueCount; k < kk; k++) {
                    String content;
                    if (attr.values[k].parentValue == value &&
                        (content = attr.values[k].content) != null)
                    {
                        mapper.writeUTF(content);
                        isSet = true;
                        break;
                    }
                }

                if (!isSet) {
                    mapper.writeUTF("");
                }
            }

            mapper.writeUTF(value.content);

            for (int j = 0, len = children.length; j < len; j++) {
                children[j].writeValues(mapper, value);
            }
        }
        return mapper.length();
    }

    /**
     * Appends to the existing values rather than replacing them. Each value is appended before its
     * attributes and children, whose appendValue calls then link to it and so rebuild the parent
     * links that write followed. Exactly one attribute string is read per attribute cup, matching
     * write.
     */
    public void read(HeapMapper mapper) throws IOException {
        for (int i = 0, len = mapper.readInt(); i < len; i++) {
            Value value = appendValue();

            for (int j = 0, jj = attributes.length; j < jj; j++) {
                Value attrValue = attributes[j].appendValue();
                attrValue.content = mapper.readUTF();
            }

            value.content = mapper.readUTF();

            for (int j = 0, jj = children.length; j < jj; j++) {
                children[j].read(mapper);
            }
        }
    }

    public int getValueCount() {
        return valueCount;
    }

    public Value getValue(int i) {
        return values[i];
    }

    /**
     * 先頭以外の値を破棄する。
     */
    public void keepTopValueOnly() {
        // Only this cup's count is set; child cups keep their values, and a count of 0 also
        // becomes 1.
        valueCount = 1;
    }


    /**
     * A single value: its content and the parent cup's value it belongs to, which is null at the
     * root.
     */
    public static class Value {

        private Value parentValue;

        private String content;

        public String getContent() {
            return this.content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Value getParentValue() {
            return this.parentValue;
        }

        public void setParentValue(Value v) {
            this.parentValue = v;
        }

    }

}
