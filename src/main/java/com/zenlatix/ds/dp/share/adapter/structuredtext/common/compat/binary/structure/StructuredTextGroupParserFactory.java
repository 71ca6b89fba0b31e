/*
 * Builds group parsers from group models over a fixed set of already built child parsers. With no
 * models it returns one default group holding every child in order. Otherwise it builds one group
 * per model, checking that names are unique, loop bounds are valid and member names resolve to a
 * child. Invalid settings raise InvalidPropertyException.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatGroupModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

public class StructuredTextGroupParserFactory implements StructuredTextParserFactory {
  private final StructuredTextParser[] children;
  private final OperationContext context;

  public StructuredTextGroupParserFactory(StructuredTextParser[] children, OperationContext context) {
    Assert.notNull(children, "children");
    this.children = children;
    this.context = context;
  }

  public StructuredTextParser[] createParsers(CompatStructuredModel[] models) throws Exception {
    StructuredTextParser[] sp = null;
    // A null or empty model array falls back to the default group: name __DEFAULT__, minimum 1 and
    // no maximum.
    if ((models == null) || (models.length <= 0)) {
      sp = new StructuredTextParser[] { new StructuredTextGroupParser(children, context) };
    } else {
      int nMem = models.length;
      sp = new StructuredTextParser[nMem];
      Set nameSet = new HashSet(nMem);
      for (int i = 0; i < nMem; i++) {
        // Every model is cast to CompatGroupModel, so any other model type fails here.
        sp[i] = createParser((CompatGroupModel)models[i]);
        // Set.add returns false for a name already seen, so of two models with the same name the
        // second one fails.
        if (!(nameSet.add(sp[i].getName()))) {
          throw new InvalidPropertyException(StructuredTextI18N.getString(
               "msg.invalid.property.exception.duplicate.group.name",
                new String[] { sp[i].getName() }));
        }
      }
    }
    return sp;
  }

  private StructuredTextParser createParser(CompatGroupModel group) throws Exception {
    String name = group.getName();

    int minLoop = group.getMinLoop();
    int maxLoop = group.getMaxLoop();

    // Checked here so that a bad setting surfaces as a property error carrying its values, before
    // the group constructor's own assertions run. Example: min 2 with max 1 fails the second
    // check.
    if (minLoop < 0) {
      throw new InvalidPropertyException(StructuredTextI18N
          .getString("msg.invalid.property.exception.min.loop.less.than.zero", new String[] { ""
                                                                                                   + minLoop }));
    }

    if (maxLoop < minLoop) {
      throw new InvalidPropertyException(StructuredTextI18N
          .getString("msg.invalid.property.exception.max.loop.less.than.min.loop",
              new String[] { name, "" + minLoop, "" + maxLoop }));
    }

    String[] memNames = group.getMemberNames();
    int nMem = memNames.length;
    StructuredTextParser[] sp = new StructuredTextParser[nMem];
    for (int i = 0; i < nMem; i++) {
      // Member names are looked up among the children, and a null result means the group names an
      // unknown record.
      StructuredTextParser parser = CompatFormatParser.getParser(memNames[i], children);
      if (parser == null) {
        throw new InvalidPropertyException(StructuredTextI18N
            .getString("msg.invalid.property.exception.record.name.in.group.not.defined",
                new String[] { name, memNames[i] }));
      }
      sp[i] = parser;
    }

    return new StructuredTextGroupParser(name, minLoop, maxLoop, sp, context);
  }
}
