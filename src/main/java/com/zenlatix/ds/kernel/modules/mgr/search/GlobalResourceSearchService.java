/*
 * Filters the global resources reported by the connection manager against search conditions and
 * returns each matching resource with its matching pool types. The constructor sorts the
 * conditions by target into name, type and related-keyword lists, and the conditions within one
 * list are OR-ed. searchGlobalResource walks each resource and each of its types. A name match
 * takes every type of that resource; otherwise a type match adds that type, and failing that a
 * keyword match against the pool properties does. buildResult creates at most one
 * GlobalResourceResult per resource through the currentGrResult cursor, which is reset after each
 * resource.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchCondition;
import com.zenlatix.ds.common.search.result.GlobalResourceResult;
import com.zenlatix.ds.common.search.result.TypeResult;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class GlobalResourceSearchService {
	private final DataProcessingConnectionManager dpcm;

	/**
	 * Each enabled flag is true when its list holds at least one condition, so empty targets are
	 * never evaluated.
	 */
	private final boolean enabledDefinedGlobalResourceName;
	private final List<GlobalResourceSearchCondition> definedGlobalResourceNameList = new ArrayList<GlobalResourceSearchCondition>();

	private final boolean enabledDefinedType;
	private final List<GlobalResourceSearchCondition> definedTypeList = new ArrayList<GlobalResourceSearchCondition>();

	private final boolean enabledRelateKeyword;
	private final List<GlobalResourceSearchCondition> relateKeywordList = new ArrayList<GlobalResourceSearchCondition>();

	/**
	 * Collects results over the whole search and is never cleared, so an instance serves one
	 * search.
	 */
	private final List<GlobalResourceResult> grResultList = new ArrayList<GlobalResourceResult>();
	/**
	 * Result for the resource being scanned; null means nothing in it has matched yet, and it is
	 * reset to null after each resource.
	 */
	private GlobalResourceResult currentGrResult;

	public GlobalResourceSearchService(DataProcessingConnectionManager dpcm, GlobalResourceSearchCondition[] conditions) {
		this.dpcm = dpcm;

		for (GlobalResourceSearchCondition condition : conditions) {
			// Targets other than these three cases are dropped without error.
			switch (condition.getTarget()) {
			case DEFINED_GLOBALRESOURCE_NAME:
				definedGlobalResourceNameList.add(condition);
				break;
			case DEFINED_TYPE:
				definedTypeList.add(condition);
				break;
			case RELATE_KEYWORD:
				relateKeywordList.add(condition);
				break;
			}
		}

		this.enabledDefinedGlobalResourceName = !definedGlobalResourceNameList.isEmpty();
		this.enabledDefinedType = !definedTypeList.isEmpty();
		this.enabledRelateKeyword = !relateKeywordList.isEmpty();
	}

	public GlobalResourceResult[] searchGlobalResource() throws Exception {
		for (GlobalResource gr : dpcm.getGlobalResources()) {
			boolean matchedDefinedGlobalResourceName = false;

			if (enabledDefinedGlobalResourceName) {
				// A name match creates the resource entry with no type; the type loop below then
				// adds every type of that resource.
				matchedDefinedGlobalResourceName = matchingDefineGlobalResourceName(gr);
			}

			for (String type : gr.getTypes()) {
				PoolConf conf = gr.getPoolConf(type);

				// Example: if a resource with types A and B matches by name, it gets TypeResults
				// for both A and B, and no type or keyword condition is evaluated.
				if (matchedDefinedGlobalResourceName) {
					buildResult(gr, type, conf);
					continue;
				}

				if (enabledDefinedType) {
					// A type match has already added this type, so the keyword check is skipped to
					// avoid a second TypeResult for it.
					if (matchingType(gr, type, conf)) {
						continue;
					}
				}

				if (enabledRelateKeyword) {
					matchingRelateKeyword(gr, type, conf, conf.getResourceProperties());
				}
			}

			currentGrResult = null;
		}

		return grResultList.toArray(new GlobalResourceResult[grResultList.size()]);
	}

	private boolean matchingDefineGlobalResourceName(GlobalResource gr) {
		for (GlobalResourceSearchCondition condition : definedGlobalResourceNameList) {
			if (Utils.calculateByRelation(gr.getName(), condition.getRelation(),
					(String) condition.getValue())) {
				buildResult(gr);
				return true;
			}
		}

		return false;
	}

	private boolean matchingType(GlobalResource gr, String type, PoolConf conf) {
		for (GlobalResourceSearchCondition condition : definedTypeList) {
			if (Utils.calculateByRelation(type, condition.getRelation(), (String) condition.getValue())) {
				buildResult(gr, type, conf);
				return true;
			}
		}

		return false;
	}

	private boolean matchingRelateKeyword(GlobalResource gr, String type, PoolConf conf, Properties properties) {
		for (GlobalResourceSearchCondition condition : relateKeywordList) {
			// The enumeration is rebuilt for each condition because one pass uses it up.
			Enumeration names = properties.propertyNames();

			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();

				// Properties whose names end in "type" are skipped, so only the other property
				// values are compared with the keyword.
				if (name.endsWith("type")) {
					continue;
				}

				if (Utils.calculateByRelation(properties.getProperty(name),
						condition.getRelation(), (String) condition.getValue())) {
					buildResult(gr, type, conf);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Name-only variant: it makes sure the resource entry exists but adds no TypeResult.
	 */
	private void buildResult(GlobalResource gr) {
		buildResult(gr, null, null);
	}

	/**
	 * Several matching types of one resource end up as several TypeResults inside a single
	 * GlobalResourceResult.
	 */
	private void buildResult(GlobalResource gr, String type, PoolConf conf) {
		if (currentGrResult == null) {
			currentGrResult = new GlobalResourceResult(
					gr.getName(),
					gr.getModuleName(),
					gr.getResourceName());
			grResultList.add(currentGrResult);
		}

		if (type != null) {
			currentGrResult.addTypeResult(new TypeResult(type, conf));
		}
	}


}
