/*
 * Connects a Mapping to the designer's test view, deciding which input and result categories
 * appear and re-running the test whenever the mapping is compiled. init registers a compilation
 * listener, built with a test processor context for the given shell, and dispose removes it. The
 * null check keeps repeated init calls from adding a second listener, so a later init with another
 * shell keeps the first context. The categories offered depend only on which category interfaces
 * the mapping object implements.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestSource;
import com.zenlatix.ds.designer.gui.view.test.TestCategory;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;
import com.zenlatix.ds.mapper.model.TestExecuter;
import com.zenlatix.ds.mapper.model.TestProcessorContextImpl;

import java.util.ArrayList;
import java.util.List;

public class MapperTestSource extends AbstractTestSource {
	private final Mapping mapping;

	private MappingCompilationListener compilationListener;

	public MapperTestSource(Object mapping) {
		Assert.notNull(mapping, "mapping");

		// An object that is not a Mapping fails here with ClassCastException, at construction
		// rather than at first use.
		this.mapping = (Mapping) mapping;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getUserObject() {
		return mapping;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(DataSpiderShell shell) {
		super.init(shell);

		if (compilationListener == null) {
			compilationListener = new MappingDocumentListener(mapping,
					new TestProcessorContextImpl(shell));
			mapping.addCompilationListener(compilationListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() throws Exception {
		super.dispose();

		if (compilationListener != null) {
			mapping.removeCompilationListener(compilationListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initDataCategories() {
		List<TestCategory> categories = new ArrayList<TestCategory>();

		if (mapping instanceof IInputDataCategory)
			categories.add(new InputDocumentTestCategory(mapping));

		if (mapping instanceof IInputComponentCategory)
			categories.add(new ComponentPropertyTestCategory(mapping));

		if (mapping instanceof IInputVariableCategory)
			categories.add(new InputVariableTestCategory(mapping));

		// The order follows the checks above: input document, then component properties, then
		// input variables; a mapping implementing none of them yields an empty array.
		this.dataCategories = categories.toArray(new TestCategory[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initResultCategories() {
		List<TestCategory> categories = new ArrayList<TestCategory>();

		if (mapping instanceof IOutputDataCategory)
			categories.add(new OutputDocumentTestCategory(mapping));

		if (mapping instanceof IOutputVariableCategory)
			categories.add(new OutputVariableTestCategory(mapping));

		// The same pattern applies here, with output documents listed before output variables.
		this.resultCategories = categories.toArray(new TestCategory[0]);
	}

	private static class MappingDocumentListener implements MappingCompilationListener {
		private final Mapping mapping;

		private final TestProcessorContextImpl context;

		public MappingDocumentListener(Mapping mapping, TestProcessorContextImpl context) {
			this.mapping = mapping;
			this.context = context;
		}

		/**
		 * {@inheritDoc}
		 */
		public void compiled() {
			executeTest();
		}

		public void executeTest() {
			// Compilation alone runs nothing: a test runs only after the test data configuration
			// reports that testing has started.
			if (mapping.getTestDataConfiguration().isStartedToTest()) {
				try {
					TestExecuter.execute(mapping, context);
				} catch (Exception e) {
					
				}
			}
		}
	}
}
