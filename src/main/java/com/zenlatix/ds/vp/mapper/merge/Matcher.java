/*
 * Joins several input documents on extracted key strings, pairing each joinable record of the
 * first input with every combination of same-key records from the other inputs, then lists the
 * records that joined nothing. The constructor fixes one qualified-name path and one condition
 * string per input. start extracts one key per record, sorts copies of the key lists, walks them
 * together and links matched parts through next and sibling. After start, hasNextMatched and
 * nextMatched step through the joined combinations; hasNextUnmatched, nextUnmatched and
 * isEndOfUnmatched then report leftover record indexes input by input.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.ConditionLink;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.InputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.XMLIconInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Matcher {

    /**
     * One path per input, running from the root input icon's qualified name down to the icon that
     * feeds that input's condition link.
     */
    private String[][] qNames;

    /**
     * Condition string of each logic-icon input link, in the same input order as qNames.
     */
    private String[] conditions;

    private int count;

    /**
     * Parts per input in original record order, so a part's position equals its index; the sorted
     * copies in start hold these same objects.
     */
    private Part[][] parts;

    /**
     * Part currently chosen from each input for the combination being reported.
     */
    private Part[] current;

    /**
     * Reused result buffer; each nextMatched call overwrites it.
     */
    private int[] matched;

    /**
     * Deepest input whose current part may still advance to a sibling; -1 or 0 means the next
     * first-input record must be found.
     */
    private int matchedGroup = 0;

    /**
     * Next position in parts[0] to scan for a record that starts a combination.
     */
    private int firstIndex = 0;

    /**
     * Input and position at which the unmatched scan resumes.
     */
    private int unmatchedGroup = 0;

    private int unmatchedIndex = 0;

    private ProcessorContext context;

    public Matcher(MappingInformation information) {
        initQNames(information);
        initConditions(information);
        this.context = information.getContext();
    }

    private void initConditions(MappingInformation information) {
        ConditionLink[] conditionLinks = information.getRootLogicIconInformation().getInputLinks();
        String[] conditions = new String[conditionLinks.length];
        for (int i = 0, length = conditionLinks.length; i < length; i++) {
            conditions[i] = conditionLinks[i].getCondition();
        }
        this.conditions = conditions;
    }

    /**
     * Pairs root input icon i with the source of the logic icon's input link i; the path runs from
     * that icon through its descendants to the source, e.g. {root, order, id}. If the source is
     * the root icon itself, findPath adds nothing and the path holds only the root's name.
     */
    private void initQNames(MappingInformation information) {
        InputIconInformation[] inputIcons = information.getRootInputIconInformations();
        String[][] qNames = new String[inputIcons.length][];
        for (int i = 0, length = inputIcons.length; i < length; i++) {
            InputIconInformation inputIcon = inputIcons[i];
            InputIconInformation sourceIcon = (InputIconInformation) (information.getRootLogicIconInformation().getInputLinks()[i])
                    .getSource();
            List<String> path = new ArrayList<String>();
            findPath(path, sourceIcon, inputIcon);
            path.add(0, inputIcon.getQName());
            qNames[i] = path.toArray(new String[path.size()]);
        }
        this.qNames = qNames;
    }

    /**
     * Depth-first search under currentIcon; on success each level prepends its child's name while
     * unwinding, so the list reads top-down, and a failed branch adds nothing.
     */
    private boolean findPath(List<String> path, InputIconInformation targetIcon, InputIconInformation currentIcon) {
        for (XMLIconInformation child : currentIcon.getChildren()) {
            InputIconInformation childIcon = (InputIconInformation) child;
            if (childIcon == targetIcon || findPath(path, targetIcon, childIcon)) {
                path.add(0, childIcon.getQName());
                return true;
            }
        }
        return false;
    }

    /**
     * obj must be an Object[] with one document per input, in qNames order. It must run before any
     * hasNext call, since it allocates current and matched and sets matchedGroup to -1.
     */
    public void start(Object obj) throws Exception {
        Object[] objs = (Object[]) obj;
        String[][] qNames = this.qNames;
        String[] conditions = this.conditions;
        int count = objs.length;

        // extract key parts
        Part[][] values = new Part[count][];
        for (int i = 0; i < count; i++) {
            KeyExtracter extracter = KeyExtracters.getKeyExtracter(qNames[i], conditions[i]);
            extracter.setContext(context);
            String[] keys = extracter.getKeys(objs[i]);
            Part[] parts = new Part[keys.length];
            for (int j = 0, length = keys.length; j < length; j++) {
                // j is the record's position in the extracter's key array and is what nextMatched
                // and nextUnmatched report.
                parts[j] = new Part(keys[j], j);
            }
            values[i] = parts;
        }

        // copy and sort key parts
        Part[][] sorted = new Part[count][];
        for (int i = 0; i < count; i++) {
            Part[] parts = new Part[values[i].length];
            // values keeps original record order for later lookups; only the copy is sorted, and
            // both hold the same Part objects so links set here are visible in values.
            System.arraycopy(values[i], 0, parts, 0, values[i].length);
            sortParts(parts);
            sorted[i] = parts;
        }

        // skip blank values
        int[] indexes = new int[count];
        // The empty string sorts first, so indexes[i] ends at the first non-blank key; blank-keyed
        // records are never joined and later appear as unmatched.
        for (int i = 0; i < count; i++) {
            int index = 0;
            Part[] parts = sorted[i];
            for (int j = index, length = parts.length; j < length; j++) {
                if (!"".equals(parts[j].key)) {
                    break;
                }
                index++;
            }
            indexes[i] = index;
        }

        // match key parts
        Part[] root = sorted[0];
        // Merge join: root keys ascend, so each other input's cursor only moves forward. Example:
        // root keys {a, b}, input 1 keys {a, a, c}: a stops at position 0 and matches; b advances
        // the cursor to c, which is greater, so b is skipped.
        outer: for (int i = indexes[0], length = root.length; i < length; i++) {
            Part rootPart = root[i];
            String key = root[i].key;

            for (int j = 1; j < count; j++) {
                Part[] parts = sorted[j];
                int index = indexes[j];
                for (int size = parts.length; index < size; index++) {
                    int cmp = key.compareTo(parts[index].key);
                    if (cmp <= 0) {
                        break;
                    }
                }

                // All remaining keys in input j are smaller than this root key, so no later root
                // key can match either.
                if (index == parts.length) {
                    break outer;
                }

                indexes[j] = index;

                if (key.equals(parts[index].key)) {
                    continue;
                }

                // Key absent from input j, so this root record stays unlinked.
                continue outer;
            }

            Part parentPart = rootPart;
            indexes[0] = i;

            // Links from the last input backwards: each input's first matching part points via
            // next to the following input's first matching part, and the last input's part points
            // back to the root part. Later parts with the same key form a sibling chain that
            // shares the same next.
            for (int j = count - 1; 0 <= j; j--) {
                Part[] parts = sorted[j];
                Part part = parts[indexes[j]];
                part.next = parentPart;

                for (int k = indexes[j] + 1, size = parts.length; k < size; k++) {
                    Part sibling = parts[k];
                    if (!key.equals(sibling.key)) {
                        break;
                    }
                    parts[k - 1].sibling = parts[k];
                    parts[k].next = parentPart;
                }
                parentPart = parts[indexes[j]];
            }
        }

        this.count = count;
        this.parts = values;
        this.current = new Part[count];
        this.matched = new int[count];
        this.matchedGroup = -1;
    }

    /**
     * Orders by String.compareTo, so every key must be non-null.
     */
    private void sortParts(final Part[] parts) {
        Arrays.sort(parts, new Comparator() {
            public int compare(Object o1, Object o2) {
                String key1 = ((Part) o1).key;
                String key2 = ((Part) o2).key;
                return key1.compareTo(key2);
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
    }

    /**
     * Works like an odometer: it backs up to the deepest input whose current part has a sibling,
     * advances it, and resets every deeper input to its first matching part. When no input past
     * the first has a sibling left, it scans parts[0] for the next record whose next is set and
     * rebuilds the whole chain from it.
     */
    public boolean hasNextMatched() {
        for (int i = matchedGroup; 0 <= i; i--) {
            // i only counts; the check uses matchedGroup, which drops in step with it.
            if (current[matchedGroup].sibling != null) {
                break;
            }
            matchedGroup--;
        }

        // Siblings of the first input are not followed; duplicate first-input records each start
        // their own chain from the scan below.
        if (matchedGroup <= 0) {
            Part[] parts = this.parts[0];
            for (int i = firstIndex, length = parts.length; i < length; i++) {
                Part part = parts[i];
                if (part.next == null) {
                    continue;
                }

                firstIndex = i + 1;

                matchedGroup = count - 1;

                part = parts[i];
                for (int j = 0, size = count; j < size; j++) {
                    current[j] = part;
                    part = part.next;
                }
                return true;
            }
            return false;
        }

        int group = matchedGroup;
        Part part = current[group].sibling;
        current[group] = part;

        // Deeper inputs restart at their first same-key part, because a sibling's next points
        // there.
        for (int i = group + 1, size = count; i < size; i++) {
            part = part.next;
            current[i] = part;
        }

        matchedGroup = count - 1;
        return true;
    }

    /**
     * Returns one record index per input for the current combination; valid only after
     * hasNextMatched returned true.
     */
    public int[] nextMatched() {
        fillMatched();
        return matched;
    }

    private void fillMatched() {
        for (int i = 0, count = this.count; i < count; i++) {
            matched[i] = current[i].index;
        }
    }

    /**
     * Reports records of the current input whose next is null, blank-keyed ones included. A false
     * return moves on to the next input, and once isEndOfUnmatched is true this must not be called
     * again, as parts[count] does not exist.
     */
    public boolean hasNextUnmatched() {
        Part[] parts = this.parts[unmatchedGroup];
        for (int i = unmatchedIndex, length = parts.length; i < length; i++) {
            Part part = parts[i];
            if (part.next == null) {
                unmatchedIndex = i + 1;
                return true;
            }
        }
        unmatchedGroup++;
        unmatchedIndex = 0;
        return false;
    }

    /**
     * unmatchedIndex was left one past the found part.
     */
    public int nextUnmatched() {
        return parts[unmatchedGroup][unmatchedIndex - 1].index;
    }

    public boolean isEndOfUnmatched() {
        return unmatchedGroup == count;
    }

    public void end() {
    }

    /**
     * One extracted key: index is the record's position in its input, next links to the following
     * input's part (null when unmatched), and sibling is the next same-key part in the same input.
     */
    private static class Part {

        String key;

        int index;

        Part next;

        Part sibling;

        Part(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }

}
