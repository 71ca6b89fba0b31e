/*
 * Builds a tree of output nodes from the mapping's output icons, keeping only icons that have
 * input links, and stores string values for each node. Each node keeps a growable array of Value
 * objects. Each value points to the value its parent appended last, so the values form a second
 * tree alongside the nodes. write walks that value tree depth-first through a HeapMapper. read
 * consumes the same layout and rebuilds the values with appendValue in the same order.
 * clearAllValues resets the whole tree so it can be reused.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OutputCup {
	
	public static class Value {
		
		private Value parentValue;
		private String content;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public Value getParentValue() {
			return parentValue;
		}
		public void setParentValue(Value parentValue) {
			this.parentValue = parentValue;
		}
	}
	
	private MappingInformation.OutputIconInformation outputIcon;
	
	private OutputCup parent;
	
	private OutputCup[] attributes;
	private OutputCup[] children;
	
	private List attributeList = new ArrayList();
	private List childList = new ArrayList();
	
	/**
	 * Two Value objects are allocated up front; valueCount marks how many are in use, and
	 * appendValue reuses slots past it instead of creating new ones.
	 */
	private Value[] values = new Value[]{
		new Value(), new Value()
	};
	private int valueCount;
	
	public OutputCup(MappingInformation mapping) {
		this(
			(MappingInformation.OutputIconInformation) mapping.getRootLogicIconInformation().getOutputLink().getTarget()
		);
	}
	
	/**
	 * Builds the subtree recursively; toArrays runs for every icon type, so attributes and
	 * children are empty arrays rather than null, which clearAllValues, writeValues and read rely
	 * on.
	 */
	private OutputCup(MappingInformation.OutputIconInformation outputIcon) {
		
		this.outputIcon = outputIcon;
		
		// attributes and children are only collected for icons of type 0
		if (outputIcon.getType() == 0) {
			buildAttributes();
			buildChildren();
		}
		toArrays();
	}
	
	private void buildAttributes() {
		
		MappingInformation.XMLIconInformation [] attrInfos = outputIcon.getAttributes();
		
		for (int i = 0, len = attrInfos.length; i < len; i++) {
			
			MappingInformation.OutputIconInformation attrInfo =
				(MappingInformation.OutputIconInformation) attrInfos[i];
			if (attrInfo.getInputLinks().length == 0) {
				continue;
			}
			addAttribute(new OutputCup(attrInfo));
		}
	}
	
	private void addAttribute(OutputCup cup) {
		attributeList.add(cup);
		cup.parent = this;
	}
	
	private void buildChildren() {
		
		MappingInformation.XMLIconInformation [] childInfos = outputIcon.getChildren();
		
		for (int i = 0, len = childInfos.length; i < len; i++) {
			
			MappingInformation.OutputIconInformation childInfo =
				(MappingInformation.OutputIconInformation) childInfos[i];

			if (childInfo.getInputLinks().length != 0) {
				addChild(new OutputCup(childInfo));
				continue;
			}
			// A child icon without input links gets no cup of its own; its direct children that
			// have links are attached to this cup instead, searching only one level down.
			collectChildCups(childInfo);
		}
	}
	
	private void collectChildCups(MappingInformation.OutputIconInformation icon) {
		
		MappingInformation.XMLIconInformation [] children = icon.getChildren();
		
		for (int i = 0, len = children.length; i < len; i++) {
			
			MappingInformation.OutputIconInformation child =
				(MappingInformation.OutputIconInformation) children[i];
			
			if (child.getInputLinks().length != 0) {
				addChild(new OutputCup(child));
			}
		}
	}
	
	private void addChild(OutputCup childCup) {
		
		childList.add(childCup);
		childCup.parent = this;
	}
	
	public MappingInformation.OutputIconInformation getOutputIcon() {
		return outputIcon;
	}
	
	private void toArrays() {
		
		attributes = (OutputCup[]) attributeList.toArray(
			new OutputCup[attributeList.size()]
		);
		children = (OutputCup[]) childList.toArray(
			new OutputCup[childList.size()]
		);
	}
	
	public OutputCup [] getAttributes() {
		return attributes;
	}
	
	public OutputCup [] getChildren() {
		return children;
	}
	
	public OutputCup getParent() {
		return parent;
	}
	
	/**
	 * When full, the array grows by one slot: the third append grows length 2 to 3. The parent
	 * must already hold at least one value, because the new value links to the parent's last one.
	 * A reused slot keeps its previous content until it is set.
	 */
	public Value appendValue() {
		
		if (valueCount == values.length) {
			Value [] buf = new Value[values.length + 1];
			System.arraycopy(values, 0, buf, 0, values.length);
			
			buf[values.length] = new Value();
			
			values = buf;
		}
		
		if (parent != null) {
			values[valueCount].parentValue = 
				parent.values[parent.valueCount - 1];
		}
		return values[valueCount++];
	}
	
	public void clearAllValues() {
		
		// Only in-use slots are reset, and content becomes "" rather than null.
		for (int i = 0, len = valueCount; i < len; i++) {
			values[i].parentValue = null;
			values[i].content = "";
		}
		this.valueCount = 0;
		
		for (int i = 0, len = attributes.length; i < len; i++) {
			attributes[i].clearAllValues();
		}
		for (int i = 0, len = children.length; i < len; i++) {
			children[i].clearAllValues();
		}
	}
	
	public long write(HeapMapper mapper)
		throws IOException {
		return writeValues(mapper, null);
	}
	
	/**
	 * For each group, writes the count of values whose parentValue is the given one, compared by
	 * identity. At the root this is null, which matches values appended while there was no parent.
	 * A count of 0 is written on its own.
	 */
	private long writeValues(HeapMapper mapper, Value parentValue)
		throws IOException
	{
		int pvCount = 0;
		for (int i = 0, len = valueCount; i < len; i++) {
			Value value = values[i];
			if (value.parentValue == parentValue) {
				pvCount++;
			}
		}
		
		if (pvCount == 0) {
			mapper.writeInt(pvCount);
			return mapper.length();
		}
		
		mapper.writeInt(pvCount);
		
		for (int i = 0, pvLen = valueCount; i < pvLen; i++) {
			Value value = values[i];
			if (value.parentValue == parentValue) {
				
				// Writes, for each attribute, the first non-null content linked to this value, or
				// "" if none. Every value therefore carries exactly attributes.length strings,
				// which read takes by position.
				for (int j = 0, aLen = attributes.length; j < aLen; j++) {
					
					OutputCup attribute = attributes[j];
					boolean bAttrValue = false;
					int valueCount = attribute.valueCount;
					
					for (int k = 0; k < valueCount; k++) {
						OutputCup.Value attrValue = attribute.values[k];
						if (attrValue.parentValue == value) {
							final String s = attrValue.content;
							if (s != null) {
								mapper.writeUTF(s);
								bAttrValue = true;
								break;
							}
						}
					}
					
					if (!bAttrValue) {
						mapper.writeUTF("");
					}
				}
				mapper.writeUTF(value.content);
				
				for (int j = 0, len = children.length; j < len; j++) {
					children[j].writeValues(mapper, value);
				}
			}
		}
		return mapper.length();
	}
	
	/**
	 * The parent value is appended before the attributes and children read theirs, so their
	 * appendValue calls link to it, as writeValues expects.
	 */
	public void read(HeapMapper mapper) throws IOException {
		
		int pValueCount = mapper.readInt();
		
		for (int i = 0; i < pValueCount; i++) {
			
			Value pValue = appendValue();
			
			for (int j = 0, len = attributes.length; j < len; j++) {
				Value value = attributes[j].appendValue();
				value.content = mapper.readUTF();
			}
			pValue.content = mapper.readUTF();
			
			for (int j = 0, len = children.length; j < len; j++) {
				children[j].read(mapper);
			}
		}
	}
	
	public int getValueCount() {
		return this.valueCount;
	}
	
	public Value getValue(int idx) {
		return this.values[idx];
	}
	
	/**
	 * Only this node's count changes. Later Value objects stay in the array for reuse, and
	 * attributes and children keep their own counts.
	 */
	public void keepTopValueOnly() {
		this.valueCount = 1;
	}
}
