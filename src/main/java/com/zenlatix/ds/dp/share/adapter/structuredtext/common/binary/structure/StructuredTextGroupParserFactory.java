/*
 * Builds group parsers from GroupModel entries, each repeating a fixed set of member parsers that
 * are picked by path from the children given at construction. createParsers makes one parser per
 * group, in list order. When no groups are configured, it makes a single group parser over all the
 * children instead. For each group, createParser works out the loop bounds and resolves every
 * member path before building the parser.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GroupModel;

import java.util.List;

public class StructuredTextGroupParserFactory implements StructuredTextParserFactory {

    private final StructuredTextParser[] children;

    public StructuredTextGroupParserFactory(StructuredTextParser[] children) {
        Assert.notNull(children, "children");
        
        this.children = children;
    }

    public StructuredTextParser[] createParsers(List groupList) throws Exception {
        Assert.notNull(groupList, "GroupList");
        
        StructuredTextParser[] sp = null;
        // An empty group list still yields a one-element array, so callers always get at least one
        // parser.
        if (groupList.size() > 0) {
            int nMem = groupList.size();
            sp = new StructuredTextParser[nMem];
            for (int i = 0; i < nMem; i++) {
                GroupModel group = (GroupModel)groupList.get(i);
                sp[i] = createParser(group);
            }
        } else {
                sp = new StructuredTextParser[] {new StructuredTextGroupParser(children)};
        }
        
        return sp;
    }
    
    private StructuredTextParser createParser(GroupModel group) throws Exception {
        
        int minLoop = 0;
        int maxLoop = group.getGroupOccurrence();
        String name = group.getGroupName();
        
        // A required group with a positive occurrence must appear at least once: occurrence 5
        // gives bounds 1 to 5, while a required occurrence of 0 leaves both bounds at 0.
        if(group.isRequired() && maxLoop > 0) {
            minLoop = 1;
        }
        
        // minLoop becomes 1 only when maxLoop is positive, so this fires only for a negative
        // occurrence, e.g. -1 against a minimum of 0.
        if (maxLoop < minLoop) {
            throw new InvalidPropertyConfigurationException(StructuredTextI18N.getString(
                "msg.invalid.property.exception.max.loop.less.than.min.loop",
                new String[] {"" + minLoop, "" + maxLoop}));
        }
        
        int nMem = group.getMemberNumber();
        String[] memPaths = group.getMemberPaths();
        StructuredTextParser[] sp = new StructuredTextParser[nMem];
        
        for (int i = 0; i < nMem; i++) {
            // Members are matched to the children by path; a path that resolves to no child stops
            // construction with a configuration error naming the group and the path.
            StructuredTextParser parser = FormatParser.getParser(children, memPaths[i]);
            if(parser == null) {
                throw new InvalidPropertyConfigurationException(StructuredTextI18N.getString(
                        "msg.invalid.property.exception.record.name.in.group.not.defined",
                        new String[] {group.getGroupName(), memPaths[i]}));
            }
            sp[i] = parser;
        }
        
        return new StructuredTextGroupParser(minLoop, maxLoop, group.isRequired(), sp, name);
    }

}
