/*
 * Checks, for each source icon of the root logic icon's input links, that each of its child icons
 * with outgoing links has at least one linked output icon among the given cup's direct attributes
 * or children. The public check collects those source icons, then each child icon's links are
 * resolved to output icons, passing through a logic icon to its output target where needed.
 * Matching is by reference identity against each cup entry's output icon. The first child with
 * links but no match makes the whole result false; children with no links pass.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

public class LinkChecker {

    /**
     * Every input link source must be an input icon, or the cast throws ClassCastException; a
     * logic icon with no input links yields true.
     */
    public static boolean check(MappingInformation mappingDocument, OutputCup outputLinkStructure) {
        MappingInformation.LogicIconInformation logicIcon = mappingDocument.getRootLogicIconInformation();
        MappingInformation.ConditionLink[] inputLinks = logicIcon.getInputLinks();
        MappingInformation.InputIconInformation[] rootInputIcons = new MappingInformation.InputIconInformation[inputLinks.length];
        for (int i = 0, length = inputLinks.length; i < length; ++i) {
            rootInputIcons[i] = (MappingInformation.InputIconInformation) inputLinks[i].getSource();
        }
        return check(rootInputIcons, outputLinkStructure);
    }

    /**
     * Checks the children of each root input icon rather than the root icons themselves, stopping
     * at the first failing child.
     */
    private static boolean check(MappingInformation.InputIconInformation[] inputIcons, OutputCup node) {
        for (int i = 0, length = inputIcons.length; i < length; ++i) {
            if (!checks(toInputIconArray(inputIcons[i].getChildren()), node)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Casts every child to an input icon, so a child of another kind throws ClassCastException.
     */
    private static MappingInformation.InputIconInformation[] toInputIconArray(MappingInformation.XMLIconInformation[] xmlIcons) {
        MappingInformation.InputIconInformation[] r = new MappingInformation.InputIconInformation[xmlIcons.length];
        for (int i = 0, length = xmlIcons.length; i < length; ++i) {
            r[i] = (MappingInformation.InputIconInformation) xmlIcons[i];
        }
        return r;
    }

    /**
     * Short-circuits on the first icon that fails; an empty array passes.
     */
    private static boolean checks(MappingInformation.InputIconInformation[] inputIcons, OutputCup node) {
        for (int i = 0, length = inputIcons.length; i < length; ++i) {
            if (!checksImpl(inputIcons[i], node)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes when any linked output icon is present in the cup. An icon with no links passes.
     */
    private static boolean checksImpl(MappingInformation.InputIconInformation inputIcon, OutputCup node) {
        MappingInformation.OutputIconInformation[] outputIcons = getLinkedOutputIcons(inputIcon);
        OutputCup[] attributes = node.getAttributes();
        OutputCup[] children = node.getChildren();
        // Compares by identity, so a separate but equal output icon object does not count as
        // present.
        for (int i = 0, length = outputIcons.length; i < length; ++i) {
            final MappingInformation.OutputIconInformation outputIcon = outputIcons[i];
            for (int j = 0, length2 = attributes.length; j < length2; ++j) {
                if (outputIcon == attributes[j].getOutputIcon()) {
                    return true;
                }
            }
            for (int j = 0, length2 = children.length; j < length2; ++j) {
                if (outputIcon == children[j].getOutputIcon()) {
                    return true;
                }
            }
        }
        // For example, an icon with two links, neither found in the cup, reaches here with length
        // 2 and fails.
        return outputIcons.length == 0;
    }

    /**
     * Returns one output icon per link, in link order, so the result always has the same length as
     * the links.
     */
    private static MappingInformation.OutputIconInformation[] getLinkedOutputIcons(MappingInformation.InputIconInformation inputIcon) {
        MappingInformation.Link[] links = inputIcon.getOutputLinks();
        MappingInformation.OutputIconInformation[] r = new MappingInformation.OutputIconInformation[links.length];
        final int length = links.length;
        for (int i = 0; i < length; ++i) {
            final MappingInformation.Link link = links[i];
            // A link into a logic icon is followed one step through that icon's output link, so
            // its target is checked in place of the logic icon.
            if (link.getTarget() instanceof MappingInformation.LogicIconInformation) {
                r[i] = (MappingInformation.OutputIconInformation) ((MappingInformation.LogicIconInformation) link.getTarget()).getOutputLink().getTarget();
            } else {
                r[i] = (MappingInformation.OutputIconInformation) link.getTarget();
            }
        }
        return r;
    }
}
