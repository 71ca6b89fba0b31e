package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.SortConverterConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

/**
 * Sort Converter 아이템을 정의한 클래스 입니다.
 */
public class SortConverterPaletteItem extends
		ProcessComponentPaletteItemWithDialog {

	/**
	 * The icon and label are passed to the superclass unchanged.
	 */
	public SortConverterPaletteItem(Icon icon, String label) {
		super(icon, label);
	}

	/**
	 * 스크립트의 지정된 위치에 Sort Converter를 생성하는 설정 대화상자를 표시한다.
	 * @param script
	 * @param location
	 * @throws Exception
	 */
	@Override
	public void dropped(ScriptModel script, Point location) throws Exception {
		// Both arguments must be non-null. The dialog is created in creation mode for the drop
		// location, and the converter is added only through the modal dialog.
		Assert.notNull(script, "ScriptModel"); //$NON-NLS-1$
		Assert.notNull(location, "Location"); //$NON-NLS-1$

		SortConverterConfigDialog dialog = SortConverterConfigDialog
				.createCreationDialog(script, location);
		dialog.init(getServices());

		StudioService studioService = getServices().find(
				StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	@Override
	public String getHelpContentID() {
		// The help ID is a fixed key.
		return "adapter.convert.sort";//$NON-NLS-1$	
	}
}
