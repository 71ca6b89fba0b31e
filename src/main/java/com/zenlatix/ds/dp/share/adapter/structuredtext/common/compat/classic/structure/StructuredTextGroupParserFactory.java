/*
 * Turns group models into group parsers whose members are record parsers, looked up by name in the
 * children passed to the constructor. Each group is checked: its minimum is not negative, its
 * maximum is not below its minimum, every member name resolves, and no two groups share a name.
 * With no models, a single default group holds every child in order.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatGroupModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

public class StructuredTextGroupParserFactory implements
		StructuredTextParserFactory {

	// //////////////////////////////////////////////////////////////////////////
	//
	// Params
	//
	private final OperationContext context;

	/**
	 * Record parsers that member names are resolved against, in the order they were built.
	 */
	private final StructuredTextParser[] children;

	// //////////////////////////////////////////////////////////////////////////
	//
	// Implements StructuredTextParserFactory
	//
	/**
	 * construct.
	 * 
	 * @param children
	 *            RecordParsers
	 */
	public StructuredTextGroupParserFactory(
			StructuredTextParser[] children, OperationContext context) {
		super();
		Assert.notNull(children, "children");
		this.children = children;
		this.context = context;
	}

	/**
	 * createParsers.
	 * 
	 * @param models
	 *            CompatGroupModel[] <br>
	 *            <br>
	 * @return StructuredTextParser[] <br>
	 * 
	 * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.StructuredTextParserFactory#createParsers(CompatStructuredModel[])
	 */
	@Override
	public StructuredTextParser[] createParsers(CompatStructuredModel[] models)
			throws Exception {
		StructuredTextParser[] members = null;
		if (models != null && models.length > 0) {
			int memberCount = models.length;
			members = new StructuredTextParser[memberCount];
			// Names are checked as each parser is built, so the second group with a repeated name
			// is the one reported.
			Set nameSet = new HashSet(memberCount);
			for (int i = 0; i < memberCount; i++) {
				// Each model must be a CompatGroupModel, or the cast fails.
				members[i] = createParser((CompatGroupModel) models[i]);
				if (!nameSet.add(members[i].getName())) {
					throw new InvalidPropertyException(
							StructuredTextI18N.getString(
									"msg.invalid.property.exception.duplicate.group.name", //$NON-NLS-1$
									new String[] { members[i].getName() }));
				}
			}
		} else {
			// The default group gets the default name, bounds 1 and Integer.MAX_VALUE, and uses
			// the children array itself as its members.
			members = new StructuredTextParser[] { new StructuredTextGroupParser(
					this.children, this.context) };
		}
		return members;
	}

	private StructuredTextParser createParser(CompatGroupModel group)
			throws Exception {
		String name = group.getName();
		int minLoop = group.getMinLoop();
		int maxLoop = group.getMaxLoop();
		// Bounds are checked here so that a bad model is reported as a property error carrying the
		// offending values.
		if (minLoop < 0) {
			throw new InvalidPropertyException(
					StructuredTextI18N
							.getString(
									"msg.invalid.property.exception.min.loop.less.than.zero", //$NON-NLS-1$
									new String[] { minLoop + "" })); //$NON-NLS-1$
		}
		if (maxLoop < minLoop) {
			throw new InvalidPropertyException(
					StructuredTextI18N
							.getString(
									"msg.invalid.property.exception.max.loop.less.than.min.loop", //$NON-NLS-1$
									new String[] { name, "" + minLoop, //$NON-NLS-1$
											maxLoop + "" })); //$NON-NLS-1$
		}
		String[] memberNames = group.getMemberNames();
		int memberCount = memberNames.length;
		StructuredTextParser[] members = new StructuredTextParser[memberCount];
		for (int i = 0; i < memberCount; i++) {
			// The first record with a matching name wins. A name listed twice in a group reuses
			// the same parser instance.
			StructuredTextParser parser = CompatFormatParser.getParser(
					memberNames[i], this.children);
			if (parser == null) {
				throw new InvalidPropertyException(
						StructuredTextI18N
								.getString(
										"msg.invalid.property.exception.record.name.in.group.not.defined", //$NON-NLS-1$
										new String[] { name,
												memberNames[i], })); //$NON-NLS-1$
			}
			members[i] = parser;
		}
		return new StructuredTextGroupParser(name, minLoop, maxLoop, members,
				this.context);
	}

}
