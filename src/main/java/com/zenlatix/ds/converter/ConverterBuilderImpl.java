/*
 * Builds a converter for one of three type strings, aggregate, join or sort, and passes the
 * configuration and context on unchanged. Any other type string throws IllegalArgumentException
 * with a localized message.
 */
package com.zenlatix.ds.converter;

import com.zenlatix.ds.converter.aggregate.AggregateConverter;
import com.zenlatix.ds.converter.join.JoinConverter;
import com.zenlatix.ds.converter.sort.SortConverter;
import com.zenlatix.ds.script.converter.Converter;
import com.zenlatix.ds.script.converter.ConverterBuilder;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;

public class ConverterBuilderImpl implements ConverterBuilder {
	public static final String TYPE_AGGREGATE = "aggregate";
	public static final String TYPE_JOIN = "join";
	public static final String TYPE_SORT = "sort";

	@Override
	public Converter buildConverter(String type, ConverterConfiguration config, ConverterContext context)
			throws Exception {
		// A null type throws NullPointerException, because switching on a null String does.
		switch (type)
		{
		case TYPE_AGGREGATE:
			return new AggregateConverter(config, context);
		case TYPE_JOIN:
			return new JoinConverter(config, context);
		case TYPE_SORT:
			return new SortConverter(config, context);
		default:
			throw new IllegalArgumentException(
					Messages.getString("ConverterBuilderImpl.UnsupportedConversion", type));
		}
	}
}
