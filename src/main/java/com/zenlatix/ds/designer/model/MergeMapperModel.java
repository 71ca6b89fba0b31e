/*
 * Defines a mapper model that takes one XML input keyed "main_data" and adds an XML "main_data"
 * output after the outputs the superclass sets up. It allows multiple input data flows. setup
 * loads a mapping factory class by name and stores the mapping it creates. The input names are
 * read by XPath from the mapping document in a document property; an empty array is returned when
 * that document is missing or cannot be parsed.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.NodeList;

public class MergeMapperModel extends MapperModel {

	/** Model의 documentProperty중에 입력매핑 정보를 저장하고 있는 프로퍼티 */
	private static final String PROPERTY_MAPPING_DOCUMENT = "MAPPING_DOCUMENT";

	public static final String LABEL = Messages.getString("MergeMapperModel.Label");

	public static final String BASE_NAME = Messages.getString("MergeMapperModel.BaseName");

	public static final String HELP_CONTENT_ID = "adapter.convert.merge";

	MergeMapperModel(final VariableProcessingComponent serverModel)	throws Exception {
		super(serverModel, "mergeMapper");
		ComponentIO in;
		//main_data, XML을 입력으로 가진다.
		in = new ComponentInput();
		in.setKey("main_data");
		in.setType(Type.XML);
		// Replaces whatever input list the superclass set with this single XML input.
		setComponentInput(new ComponentIO[] { in });

		//기존 아웃풋과 main_data아웃풋을 같이 가진다.
		ComponentIO out = new ComponentOutput();
		out.setKey("main_data");
		out.setType(Type.XML);
		List<ComponentIO> ioList = new ArrayList<ComponentIO>();
		// Copies the existing outputs first so that they keep their positions and the new
		// "main_data" output comes last.
		for (ComponentIO io : getComponentOutput()) {
			ioList.add(io);
		}
		ioList.add(out);
		setComponentOutput(ioList.toArray(new ComponentIO[0]));
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public Icon getIcon() {
		if (!isCompat210()) {
			return ResourceManager.getImageIcon("MergeMapperModel.png"); //$NON-NLS-1$
		}else {
			return ResourceManager.getImageIcon("MergeMapperModel_compat210.png"); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isMultipleInputDataFlowSupported() {
		return true;
	}

	@Override
	public void setup() throws Exception {
		super.setup();

		// The factory is found by name at runtime, so a missing class surfaces as a
		// ClassNotFoundException from setup. create must be a public static method taking a
		// MapperModel, because it is invoked with a null receiver.
		Class clazz = Class
		.forName("com.zenlatix.ds.mapper.designer.factory.MergeMappingFactory");
		Method masterMethod = clazz.getMethod("create", new Class[] { MapperModel.class });
		setMapping((ClientModel) masterMethod.invoke(null, new Object[] { this }));
	}

	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	/**
	 * 입력매핑의 input data명을 리턴한다.
	 */
	public String[] getInputDataNames() {
		return getValues("mapping/input/@name");
	}
	
	/**
	 * 입력매핑의 document property명을 리턴한다.
	 */
	public String[] getInputDocumentPropertyNames() {
		return getValues("mapping/input/@documentName");
	}

	/**
	 * 입력매핑 문서에서 xpath에 해당하는 값들을 리턴한다.
	 * 문서가 없거나 해석할 수 없으면 빈 배열을 리턴한다.
	 */
	private String[] getValues(final String xpath) {
		try {
			String value = getProperty(PROPERTY_MAPPING_DOCUMENT);
			// A null or empty property returns an empty array without any parsing.
			if (value == null || "".equals(value)) {
				return new String[] {};
			}

			return toStringArray(XPathUtil.selectNodeList(XMLUtil
					.parseString(value), xpath));
		} catch (final XMLException e) {
			return new String[] {};
		}
	}
	private String[] toStringArray(final NodeList list) {
		String[] result = new String[list.getLength()];
		for (int i = 0; i < list.getLength(); i++) {
			// Both XPaths select attribute nodes, so getNodeValue yields each attribute's text in
			// document order.
			result[i] = list.item(i).getNodeValue();
		}
		return result;
	}
}
