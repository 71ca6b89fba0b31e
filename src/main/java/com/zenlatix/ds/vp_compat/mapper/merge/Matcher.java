/*
 * Joins the keys of several input documents and reports which entries match and which do not.
 * start extracts each input's keys through a path and a condition taken from the mapping
 * information. It then merge-joins sorted copies of the keys and records the result as links
 * inside shared Part objects. The matched methods then give one document-order index per input for
 * every combination of equal keys, and the unmatched methods list the parts left unlinked, input
 * by input. start must run before either enumeration.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.ConditionLink;
import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.InputIconInformation;
import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.XMLIconInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Matcher {

    private int inputCount;

    private String[][] paths;

    private String[] conditions;

    private Part[][] partsByInput;

    private Part[] currentCombination;

    private int[] matchedIds;

    /**
     * Rightmost combination position that may still move to an equal-key alternative; it is -1
     * before the first match, and 0 or less sends the search to the next linked part of input 0.
     */
    private int combinationIndex = 0;

    private int firstCursor = 0;

    private int unmatchedInput = 0;

    private int unmatchedPart = 0;

	private ProcessorContext m_ctx;

    public Matcher(MappingInformation mi) {
        buildPaths(mi);
        buildConditions(mi);
		m_ctx = mi.getContext();
    }

    private void buildConditions(MappingInformation mi) {
        ConditionLink[] links = mi.getRootLogicIconInformation().getInputLinks();

        String[] result = new String[links.length];
        for (int i = 0, len = links.length; i < len; i++) {
            result[i] = links[i].getCondition();
        }
        this.conditions = result;
    }

    /**
     * Root input i is paired with logic link i, so both must keep the same order. The path runs
     * from the root input's name down to the source icon's name; if the source is not below the
     * root input, only the root name remains.
     */
    private void buildPaths(MappingInformation mi) {
        InputIconInformation[] inputs = mi.getRootInputIconInformations();
        String[][] result = new String[inputs.length][];

        for (int i = 0, len = inputs.length; i < len; i++) {
            InputIconInformation iii = inputs[i];
            InputIconInformation source = (InputIconInformation) mi.getRootLogicIconInformation().getInputLinks()[i].getSource();
            List xpath = new ArrayList();
            findPath(xpath, source, iii);
            xpath.add(0, iii.getQName());
            result[i] = (String[]) xpath.toArray(new String[xpath.size()]);
        }
        this.paths = result;
    }

    /**
     * Searches depth-first and compares icons by identity; names are prepended as the recursion
     * unwinds, so the list reads top-down.
     */
    private boolean findPath(List xpath, InputIconInformation source, InputIconInformation target) {
        XMLIconInformation[] children = target.getChildren();

        for (int i = 0, len = children.length; i < len; i++) {
            InputIconInformation iii = (InputIconInformation) children[i];

            if (iii == source || findPath(xpath, source, iii)) {
                xpath.add(0, iii.getQName());
                return true;
            }
        }
        return false;
    }

    public void start(Object documents) throws Exception {
        Object[] docs = (Object[]) documents;

        final String[][] paths = this.paths;
        final String[] conditions = this.conditions;

        final int inputCount = docs.length;

        Part[][] values = new Part[inputCount][];
        for (int i = 0; i < inputCount; i++) {
            KeyExtracter extracter = KeyExtracters.getKeyExtracter(paths[i], conditions[i]);
            extracter.setContext(m_ctx);
            String[] keys = extracter.getKeys(docs[i]);
            Part[] parts = new Part[keys.length];
            for (int j = 0, len = keys.length; j < len; j++) {
            	parts[j] = new Part(keys[j], j);
            }
            values[i] = parts;
        }

        // The copies share Part objects with values, so links set on them show through
        // partsByInput; the object sort is stable, so equal keys keep their document order.
        Part[][] sorted = new Part[inputCount][];

        for (int i = 0; i < inputCount; i++) {
            Part[] copy = values[i];
            Part[] src = new Part[copy.length];
            System.arraycopy(copy, 0, src, 0, copy.length);
            sortParts(src);
            sorted[i] = src;
        }

        int[] cursors = new int[inputCount];

        // skip the empty keys at the head of each sorted input
        for (int i = 0; i < inputCount; i++) {
        	int j = 0;
            Part[] sortedI = sorted[i];
            for (int len = sortedI.length; j < len && "".equals(sortedI[j].key); j++);
            cursors[i] = j;
        }

        Part[] sortedFirst = sorted[0];
        // Input 0's keys rise with ix, and every other cursor only moves forward. Example: input 0
        // holds [a, c] and input 1 holds [b, c]; for a the cursor stops at b, which differs, so c
        // is tried, the cursor stops at c and the match is linked.
        outer: for (int ix = cursors[0], len = sortedFirst.length; ix < len; ix++) {
            Part first = sortedFirst[ix];
            String key = first.key;

            for (int inputIx = 1; inputIx < inputCount; inputIx++) {
                Part[] sortedI = sorted[inputIx];
                int i = cursors[inputIx];
                int sortedLen = sortedI.length;
                for (; i < sortedLen && key.compareTo(sortedI[i].key) > 0; i++);
                // Later input-0 keys are no smaller, so none can match once an input runs out.
                if (i == sortedLen) break outer;

                cursors[inputIx] = i;
                if (!key.equals(sortedI[i].key)) continue outer;
            }

            // Working backwards lets each group point at the head of the next input's group; the
            // last input points back to the input-0 part, closing a ring, and with one input that
            // part points to itself.
            Part nextMatch = first;
            cursors[0] = ix;

            for (int inputIx = inputCount - 1; inputIx >= 0; inputIx--) {
                Part[] sortedI = sorted[inputIx];
                Part selected = sortedI[cursors[inputIx]];
                selected.nextMatch = nextMatch;

                for (int i = cursors[inputIx] + 1, sortedLen = sortedI.length;
                i < sortedLen && key.equals(sortedI[i].key); i++) {
                    sortedI[i - 1].nextEqual = sortedI[i];
                    sortedI[i].nextMatch = nextMatch;
                }

                nextMatch = sortedI[cursors[inputIx]];
            }
        }
        this.inputCount = inputCount;
        this.partsByInput = values;
        this.currentCombination = new Part[inputCount];
        this.matchedIds = new int[inputCount];
        this.combinationIndex = -1;
    }

    private void sortParts(Part[] parts) {
        Arrays.sort(parts, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Part) o1).key.compareTo(((Part) o2).key);
            }
            public boolean equals(Object obj) {
                return true;
            }
        });
    }

    /**
     * Advances like an odometer. Example: input-0 part A, with B1 and B2 of its key in input 1 and
     * C1 and C2 in input 2, gives A,B1,C1 then A,B1,C2 then A,B2,C1 then A,B2,C2.
     */
    public boolean hasNextMatched() {
        for (int i = combinationIndex; i >= 0; i--) {
            if (currentCombination[combinationIndex].nextEqual == null) {
            	combinationIndex--;
            } else {
                break;
            }
        }

        // Input 0 never moves through nextEqual; each of its linked parts is found here in
        // document order and starts its own combinations.
        if (combinationIndex <= 0) {
            Part[] parts = partsByInput[0];
            for (int i = firstCursor, len = parts.length; i < len; i++) {
                if (parts[i].nextMatch != null) {
                    firstCursor = i + 1;
                    combinationIndex = inputCount - 1;
                    Part currentPart = parts[i];

                    for (int j = 0, jj = this.inputCount, n = jj; j < n; j++) {
                        currentCombination[j] = currentPart;
                        currentPart = currentPart.nextMatch;
                    }
                    return true;
                }
            }
            return false;
        }

        int ix = combinationIndex;
        Part nextEqual = currentCombination[ix].nextEqual;
        currentCombination[ix] = nextEqual;

        // Later positions restart at their group heads, because nextEqual parts share their head's
        // nextMatch.
        for (int i = ix + 1, iii = this.inputCount; i < iii; i++) {
            nextEqual = nextEqual.nextMatch;
            currentCombination[i] = nextEqual;
        }
        combinationIndex = this.inputCount - 1;
        return true;
    }

    /**
     * The same array is returned and overwritten on each call.
     */
    public int[] nextMatched() {
        fillMatchedIds();
        return matchedIds;
    }

    private void fillMatchedIds() {
        for (int i = 0, len = this.inputCount; i < len; i++) {
            matchedIds[i] = currentCombination[i].index;
        }
    }

    /**
     * false only means the current input is done, and the scan moves on to the next one; call
     * again until isEndOfUnmatched. Parts without nextMatch, including empty keys, are reported.
     */
    public boolean hasNextUnmatched() {
        Part[] parts = partsByInput[unmatchedInput];
        for (int i = unmatchedPart, len = parts.length; i < len; i++) {
            if (parts[i].nextMatch == null) {
                unmatchedPart = i + 1;
                return true;
            }
        }

        unmatchedInput++;
        unmatchedPart = 0;
        return false;
    }

    /**
     * Valid only right after hasNextUnmatched returned true.
     */
    public int nextUnmatched() {
        return partsByInput[unmatchedInput][unmatchedPart - 1].index;
    }

    public boolean isEndOfUnmatched() {
        return unmatchedInput == this.inputCount;
    }

    public void end() {
        // do nothing
    }

    /**
     * nextMatch is null for an unmatched part; index is the part's position in document order.
     */
    private static class Part {

        String key;

        int index;

        Part nextMatch;

        Part nextEqual;

        Part(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }
}
