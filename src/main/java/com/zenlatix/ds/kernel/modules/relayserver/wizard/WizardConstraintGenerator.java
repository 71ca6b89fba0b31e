/*
 * Turns a wizard's pages and config elements into field-constraint Results for one shell and
 * command. createResetResult reads only the wizard and can be called at any time.
 * createUpdateResult needs updateValue to have run first, because updateValue creates the
 * FieldConstraintsUpdater that both update methods read. isStructureUpdated reports false until
 * then. Page groups carry the page's banner title and description as label and description.
 */
package com.zenlatix.ds.kernel.modules.relayserver.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.EventType;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsManager;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUpdater;

import java.util.Properties;

public class WizardConstraintGenerator {

	/**
	 * DataSpiderShell
	 */
	private final DataSpiderShell shell;

	/**
	 * Command
	 */
	private final Command command;

	/**
	 * Wizard
	 */
	private final Wizard wizard;

	/**
	 * FieldConstraintsUpdater
	 */
	private FieldConstraintsUpdater updater;

	/**
	 * 초기화 한다.
	 *
	 * @param shell DataSpiderShell
	 * @param command Command
	 * @param wizard Wizard
	 * @throws Exception
	 */
	public WizardConstraintGenerator(DataSpiderShell shell, Command command, Wizard wizard) throws Exception {
		// Each argument goes through Assert.notNull, labelled with its type name, before any field
		// is assigned.
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNull(command, "Command");
		Assert.notNull(wizard, "Wizard");

		this.shell = shell;
		this.command = command;
		this.wizard = wizard;
	}

	/**
	 * 초기화 응답을 생성한다.
	 *
	 * @return Result
	 * @throws Exception
	 */
	public Result createResetResult() throws Exception {
		Result result = new Result();
		// The RESET event parameter is added first, ahead of any group, so even the early returns
		// below give a result that carries it.
		result.addParam(EventType.RESET.toParam());

		if (wizard == null) {
			return result;
		}

		WizardPageList pageList = wizard.getPageList();
		if (pageList == null) {
			return result;
		}

		// 기본 그룹
		Param defaultPageParam = new Param("group")
				.attr("key", "default")
				.attr("label", "")
				.attr("description", "");
		// The "default" group, with empty label and description, precedes the page groups. For
		// example, a wizard with two pages gives three group params in the order default, page
		// one, page two.
		result.addParam(defaultPageParam);

		// 그룹별 설정 파라미터
		for (WizardPage page : pageList.getPages()) {
			Param pageParam = new Param("group")
					.attr("key", page.getKey())
					.attr("label", page.getBannerTitle())
					.attr("description", page.getBannerDescription());
			result.addParam(pageParam);

			// Constraints for each of the page's config elements are nested inside that page's
			// group param, not added at the top level.
			for (ConfigElement configElement : wizard.getConfigElements(page.getKey())) {
				pageParam.addParam(FieldConstraintsManager.generate(shell, configElement));
			}
		}

		// 갱신된 프로퍼티
		Properties updatedProperties = wizard.getUpdatedProperties();
		// Each updated property is sent as a top-level "property" param, with its value as content
		// and its name as "key". stringPropertyNames covers only entries whose keys and values are
		// both strings.
		for (String key : updatedProperties.stringPropertyNames()) {
			result.addParam(new Param("property", updatedProperties.getProperty(key)).attr("key", key));
		}

		return result;
	}

	/**
	 * 값 갱신을 수행한다.
	 *
	 * @throws Exception
	 */
	public void updateValue() throws Exception {
		// Each call replaces any earlier updater, so createUpdateResult and isStructureUpdated
		// reflect the latest request. handleRequest runs before either reads the updater.
		updater = new FieldConstraintsUpdater(shell, command, wizard.getConfigElementProvider());
		updater.handleRequest();
	}

	/**
	 * 갱신 응답을 생성한다.
	 *
	 * @return Result
	 */
	public Result createUpdateResult() {
		if (updater == null) {
			// Calling this before updateValue fails at once instead of dereferencing a null
			// updater.
			throw new IllegalStateException("updateValue() is not called.");
		}

		Result result = new Result();
		result.addParam(EventType.UPDATE.toParam());

		for (Param param : updater.generate()) {
			// Group params from the updater get their label and description filled in from the
			// wizard page with the same key. All other params pass through unchanged.
			if ("group".equals(param.getName())) {
				WizardPage page = wizard.getPageList().getPage(param.getAttribute("key"));
				param.addAttribute("label", page.getBannerTitle());
				param.addAttribute("description", page.getBannerDescription());
			}

			result.addParam(param);
		}

		return result;
	}

	/**
	 * 구조가 갱신되었는지 여부를 반환한다.
	 *
	 * @return 구조가 갱신되었는지 여부
	 * @throws Exception
	 */
	public boolean isStructureUpdated() throws Exception {
		// Before updateValue has run there is no update to inspect, so the answer is false.
		if (updater == null) {
			return false;
		}

		return updater.isStructureUpdated();
	}
}
