/*
 * Walks every group of a ConfigElementContainer, validates each property, table and resource
 * element through FieldConstraintsUtil, and records each failing element with its group. generate
 * then turns the recorded failures into one Param per group. validateValue must run before
 * generate. The failure list is only ever appended to, so calling validateValue twice records each
 * failure twice.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * フィールド拘束情報のValidationを実行します。
 */
public class FieldConstraintsValidator {
	/**
	 * シェル
	 */
	private final DataSpiderShell shell;
	/**
	 * Validate対象{@link ConfigElementContainer}
	 */
	private final ConfigElementContainer container;
	/**
	 * 検証エラー情報のリスト
	 */
	private final List<ValidateErrorInfo> validateErrorInfoList = new ArrayList<ValidateErrorInfo>();

	public FieldConstraintsValidator(DataSpiderShell shell,
			ConfigElementContainer container)
			throws Exception {
		// Both arguments are checked eagerly, so a null shell or container fails at construction
		// and not later in generate.
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNull(container, "ConfigElementContainer");
		this.shell = shell;
		this.container = container;
	}

	public void validateValue() throws Exception{
		ParameterGroup[] groups = this.container.getGroups();
		for (ParameterGroup group : groups) {
			ConfigElement[] configElements = this.container.getElements(group.getKey());
			for (ConfigElement configElement : configElements) {
				if (configElement instanceof PropertyConfigElement) {
					PropertyConfigElement propertyConfigElement = (PropertyConfigElement)configElement;
					// validate each field
					Status status = FieldConstraintsUtil.validateValue(propertyConfigElement, propertyConfigElement.getValue());
					// Only ERROR severity is recorded, and the Status message is dropped; generate
					// rebuilds the output from the element alone.
					if (status.getSeverity() == Status.ERROR) {
						validateErrorInfoList.add(new ValidateErrorInfo(group, configElement));
					}
				} else if (configElement instanceof TableConfigElement) {
					TableConfigElement tableConfigElement = (TableConfigElement)configElement;
					// Cell values are checked only after the required-rows check passes, so a
					// table records at most one failure.
					Status status = FieldConstraintsUtil.validateTable(tableConfigElement);
					if (status.getSeverity() == Status.ERROR) {
						validateErrorInfoList.add(new ValidateErrorInfo(group, configElement));
					} else {
						status = validateColumnValue(tableConfigElement);
						if (status.getSeverity() == Status.ERROR) {
							validateErrorInfoList.add(new ValidateErrorInfo(group, configElement));
						}
					}
				} else if (configElement instanceof ResourceConfigElement) {
					ResourceConfigElement resourceConfigElement = (ResourceConfigElement)configElement;
					// 参照名で必須チェックを行う
					String referenceName = resourceConfigElement.getReferenceName();
					// A resource is checked by its reference name, so a required resource with no
					// reference name fails the required check.
					Status status = FieldConstraintsUtil.validateValue(resourceConfigElement.getFieldConstraint(), referenceName);
					if (status.getSeverity() == Status.ERROR) {
						validateErrorInfoList.add(new ValidateErrorInfo(group, configElement));
					}
				}
			}
		}
	}

	/**
	 * Groups are emitted in the order of their first failure. Each group Param gets one child per
	 * failing element, and groupTable maps group keys so later failures join the existing group
	 * Param.
	 */
	public Param[] generate() throws Exception {
		// create results
		Map<String, Param> groupTable = new HashMap<String, Param>();
		List<Param> paramList = new ArrayList<Param>();
		for (ValidateErrorInfo validateErrorInfo : validateErrorInfoList) {
			Param param = FieldConstraintsManager.generate(this.shell, validateErrorInfo.getElement());
			if (!groupTable.containsKey(validateErrorInfo.getGroup().getKey())) {
				Param groupParam = new Param("group").attr("key", validateErrorInfo.getGroup().getKey())
						.attr("label", validateErrorInfo.getGroup().getLabel());
				paramList.add(groupParam);
				groupTable.put(validateErrorInfo.getGroup().getKey(), groupParam);
			}
			groupTable.get(validateErrorInfo.getGroup().getKey()).addParam(param);
		}
		// The result holds one entry per group with failures, and is empty when nothing failed.
		return paramList.toArray(paramList.toArray(new Param[paramList.size()]));
	}

	private Status validateColumnValue(TableConfigElement tableConfigElement) throws Exception {
		String[][] values = tableConfigElement.getValues();
		int columnLength = tableConfigElement.getColumns().length;
		// The loop goes column-major and stops at the first failing cell. With 2 columns and 3
		// rows, it checks [0][0], [1][0], [2][0], then [0][1], and so on.
		for (int i = 0; i < columnLength; i++) {
			if (values != null && values.length > 0) {
				int rowLength = values.length;
				for (int j = 0; j < rowLength; j++) {
					// Every row must have at least getColumns().length entries. A shorter row
					// throws ArrayIndexOutOfBoundsException out of validateValue, because this
					// access sits outside any try block.
					String value = values[j][i];
					Status status = FieldConstraintsUtil.validateColumnValue(tableConfigElement, i, value);
					if (status.getSeverity() == Status.ERROR) {
						return status;
					}
				}
			}
		}
		return Status.STATUS_OK;
	}

	/**
	 * Pairs a failing element with the group it was found in, so generate can place it under that
	 * group.
	 */
	private class ValidateErrorInfo {
		private final ParameterGroup group;
		private final ConfigElement element;

		public ValidateErrorInfo(ParameterGroup group, ConfigElement element) {
			super();
			this.group = group;
			this.element = element;
		}

		ParameterGroup getGroup() {
			return group;
		}

		ConfigElement getElement() {
			return element;
		}

	}
}
