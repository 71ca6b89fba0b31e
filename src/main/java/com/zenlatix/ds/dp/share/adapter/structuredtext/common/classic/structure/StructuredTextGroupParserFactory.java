/*
 * Turns group models into group parsers over a fixed set of child parsers. Each GroupModel becomes
 * one StructuredTextGroupParser whose members are the children found at the model's member paths,
 * in list order. An empty list instead yields a single optional, unbounded group containing every
 * child.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.GroupModel;

import java.util.List;

public class StructuredTextGroupParserFactory implements
        StructuredTextParserFactory {

    /**
     * Parsers that member paths are resolved against; they are also the members of the default
     * group.
     */
    private final StructuredTextParser[] children;

    public StructuredTextGroupParserFactory(StructuredTextParser[] children) {
        Assert.notNull(children, "children");

        this.children = children;
    }

    public StructuredTextParser[] createParsers(List groupList,
            LoggingContext log) throws Exception {

        Assert.notNull(groupList, "GroupList");

        StructuredTextParser[] sp = null;
        if (groupList.size() > 0) {
            int nMem = groupList.size();
            sp = new StructuredTextParser[nMem];

            for (int i = 0; i < nMem; ++i) {
                GroupModel group = (GroupModel) groupList.get(i);
                sp[i] = createParser(group);
            }
        } else {
            // With no groups configured, all children form one group; the single-argument
            // constructor makes it optional, with bounds 0 and Integer.MAX_VALUE and an empty
            // name.
            sp = new StructuredTextParser[] {
                    new StructuredTextGroupParser(children)
            };
        }
        return sp;
    }

    private StructuredTextParser createParser(GroupModel group)
            throws Exception {

        int minLoop = 0;
        int maxLoop = group.getGroupOccurrence();

        String name = group.getGroupName();

        // The minimum is 1 only for a required group with a positive occurrence: required with
        // occurrence 3 gives bounds 1 to 3, while occurrence 0 gives 0 to 0, which the group
        // parser treats as unbounded.
        if (group.isRequired() && maxLoop > 0)
            minLoop = 1;

        // Because minLoop is 0 or 1, and 1 needs maxLoop above 0, this fires only for a negative
        // occurrence.
        if (maxLoop < minLoop) {
            throw new InvalidPropertyConfigurationException(
                    StructuredTextI18N
                            .getString(
                                    "msg.invalid.property.exception.max.loop.less.than.min.loop"
                                            .toString(), new String[] {
                                            "" + minLoop, "" + maxLoop }));
        }

        int nMem = group.getMemberNumber();
        String[] memPaths = group.getMemberPaths();

        StructuredTextParser[] sp = new StructuredTextParser[nMem];

        for (int j = 0; j < nMem; ++j) {

            // Any member path that finds no child parser aborts the whole configuration; memPaths
            // needs at least nMem entries.
            StructuredTextParser p = FormatParser.getParser(children,
                    memPaths[j]);

            if (p != null) {
                sp[j] = p;
            }
            else {
                throw new InvalidPropertyConfigurationException(
                        StructuredTextI18N
                                .getString("msg.invalid.property.exception.record.name.in.group.not.defined"
                                        .toString()));
            }

        }

        return new StructuredTextGroupParser(minLoop, maxLoop, group
                .isRequired(), sp, name);
    }
}
