/*
 * Writes one element for each cup value whose parent is the given parent value, placing its
 * content as CDATA and generating child elements beneath it with that value as their parent. The
 * method consumes exactly one cup from the array and returns the next index.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

import org.xml.sax.SAXException;

class LinkedElementGenerator extends ElementGenerator {

	public LinkedElementGenerator(OutputIconInformation outputIcon,
			AttributeGenerator[] attributes, ElementGenerator[] children) {
		super(outputIcon, attributes, children);
	}

	@Override
	int generate(XmlBuilder builder, OutputCup[] cups, final int cupIndex, Value parentValue)
			throws SAXException {

		// キューから次のOutputCupを一つ取り出す。
		OutputCup cup = cups[cupIndex];
		boolean notGenerated = true;

		// 取り出したOutputCupから生成すべき値とその親の値を取得しそれに対応するElementを生成していく。
		for (int i = 0, l = cup.getValueCount(); i < l; i++) {
			Value value = cup.getValue(i);
			// Identity comparison: only values created under this exact parent value object are
			// emitted.
			if (value.getParentValue() == parentValue) {
				notGenerated = false;

				// 親の値が一致しているもののみ処理する。
				super.generateElementStart(builder, cup, value);

				// 要素値を出力
				builder.cdata(value.getContent());

				// 子要素を生成する。
				ElementGenerator[] elementGenerators = super.getChildren();
				OutputCup[] cupChildren = cup.getChildren();

				// cupChildNumber takes the index each child generator returns, so successive
				// generators consume the cup's children in order. A generator that uses one cup
				// moves the position on by one.
				for (int j = 0, l2 = elementGenerators.length, cupChildNumber = 0; j < l2; j++) {
					ElementGenerator elementGenerator = elementGenerators[j];
					cupChildNumber = elementGenerator.generate(builder, cupChildren, cupChildNumber,
							value);
				}
				super.generateElementEnd(builder);
			}

		}

		// 親の値が一致する値が無い場合も、要素を生成する。
		if (notGenerated) {
			// When no value matches, one element is still written, without content, and its
			// children are generated against the outer parent value.
			super.generateElementStart(builder, cup, parentValue);
			ElementGenerator[] elementGenerators = super.getChildren();
			OutputCup[] cupChildren = cup.getChildren();

			for (int j = 0, l2 = elementGenerators.length, cupChildNumber = 0; j < l2; j++) {
				ElementGenerator elementGenerator = elementGenerators[j];
				cupChildNumber = elementGenerator.generate(builder, cupChildren, cupChildNumber,
						parentValue);
			}
			super.generateElementEnd(builder);
		}

		// キューの位置を返す。
		return cupIndex + 1;
	}

}
