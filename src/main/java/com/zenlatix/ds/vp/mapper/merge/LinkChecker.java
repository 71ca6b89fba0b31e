/*
 * Verifies that a mapping's links are covered by an output cup tree. It starts from the input
 * icons feeding the root logic icon, and for each child of those icons collects the output icons
 * the child links to. A link into a logic icon is resolved to that logic icon's own output target.
 * A child passes if one of those output icons is held by an attribute or child of the given cup,
 * or if it has no links at all. The first child that fails ends the whole check with false.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.vp.mapper.merge.MappingInformation.ConditionLink;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.InputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.Link;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.LogicIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.XMLIconInformation;

/**
 * リンク情報が正しく定義されているかチェックするクラスです。
 * 
 */
public class LinkChecker {

	/**
	 * マッピング仕様情報がリンク切れしていないかチェックします。
	 *
	 * @param mappingDocument マッピング仕様情報
	 * @param outputLinkStructure 出力リンク情報
	 * @return リンク切れしていない場合は true 、リンク切れしている場合は false
	 */
	public static boolean check(MappingInformation mappingDocument, OutputCup outputLinkStructure) {
		LogicIconInformation logicIcon = mappingDocument.getRootLogicIconInformation();

		ConditionLink[] inputLinks = logicIcon.getInputLinks();
		InputIconInformation[] rootInputIcons = new InputIconInformation[inputLinks.length];
		for (int i = 0, l = inputLinks.length; i < l; i++) {
			// Assumes every input link of the root logic icon starts at an input icon; any other
			// source type makes this cast throw ClassCastException.
			rootInputIcons[i] = (InputIconInformation) inputLinks[i].getSource();
		}

		return check(rootInputIcons, outputLinkStructure);
	}

	/**
	 * 各入力アイコンの子アイコンについてリンクをチェックします。
	 */
	private static boolean check(InputIconInformation[] inputIcons, OutputCup node) {
		for (int i = 0, l = inputIcons.length; i < l; i++) {
			// Only the direct children of each root input icon are examined, and all of them
			// against the same top-level cup; deeper levels are not visited.
			if (!checks(toInputIconArray(inputIcons[i].getChildren()), node))
				return false;
		}

		return true;
	}

	/**
	 * XMLIconInformationの配列からInputIconInformationの配列に変換します。
	 */
	private static InputIconInformation[] toInputIconArray(XMLIconInformation[] xmlIcons) {
		InputIconInformation[] inputIconArray = new InputIconInformation[xmlIcons.length];
		for (int i = 0, l = xmlIcons.length; i < l; i++) {
			// Every child icon must itself be an input icon, or this cast fails.
			inputIconArray[i] = (InputIconInformation) xmlIcons[i];
		}
		return inputIconArray;
	}

	/**
	 * 各入力アイコンについてリンクをチェックします。
	 */
	private static boolean checks(InputIconInformation[] inputIcons, OutputCup node) {
		for (int i = 0, l = inputIcons.length; i < l; i++) {
			if (!checksImpl(inputIcons[i], node))
				return false;
		}

		return true;
	}

	/**
	 * リンクが張られているOutputIconInformationが、
	 * OutputCupの要素/属性のOutputIconInformationに含まれているか判定します。
	 */
	private static boolean checksImpl(InputIconInformation inputIcon, OutputCup node) {
		OutputIconInformation[] outputIcons = getLinkedOutputIcons(inputIcon);

		OutputCup[] attributes = node.getAttributes();
		OutputCup[] children = node.getChildren();

		// Passes when any linked output icon is present in the cup; an icon with no links counts
		// as linked.
		for (int i = 0, l = outputIcons.length; i < l; i++) {
			OutputIconInformation outputIcon = outputIcons[i];

			// cupの属性が持つOutputIconInformationを比較する
			for (int j = 0, len = attributes.length; j < len; j++) {
				// The comparison is by identity, so the cup must hold the very same icon object,
				// not an equal copy.
				if (outputIcon == attributes[j].getOutputIcon())
					return true;
			}

			// cupの要素が持つOutputIconInformationを比較する
			for (int j = 0, len = children.length; j < len; j++) {
				if (outputIcon == children[j].getOutputIcon())
					return true;
			}
		}

		// Example: an icon with no links yields true; an icon with two links, neither found among
		// the cup's attributes or children, yields false.
		return outputIcons.length == 0;
	}

	/**
	 * InputIconInformationへリンクが張られているOutputIconInformationを取得します。
	 */
	private static OutputIconInformation[] getLinkedOutputIcons(InputIconInformation inputIcon) {
		Link[] links = inputIcon.getOutputLinks();
		OutputIconInformation[] outputIcons = new OutputIconInformation[links.length];

		for (int i = 0, l = links.length; i < l; i++) {
			Link link = links[i];
			if (link.getTarget() instanceof LogicIconInformation) {
				// A link into a logic icon is followed one step further, to the target of that
				// logic icon's output link.
				outputIcons[i] = (OutputIconInformation) ((LogicIconInformation) link.getTarget())
						.getOutputLink().getTarget();
			} else {
				outputIcons[i] = (OutputIconInformation) link.getTarget();
			}
		}

		return outputIcons;

	}
}
