package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;

import java.awt.Dimension;

/**
 * Wizard Utility class for DataSpider.
 */
public class WizardUtil {
	
	/** 
	 * The default buffer of the width of the dialog.
	 * The dialog width is a sum of the largest width of <code>BasicWizardPage</code>s and the buffer.
	 * The value is "0".
	 */
	public static final int DEFAULT_WIDTH_BUFFER = 0;

	/** 
	 * The default buffer of the height of the dialog.
	 * The dialog height is a sum of the largest height of <code>BasicWizardPage</code>s and the buffer.
	 * The value is "40".
	 */
	public static final int DEFAULT_HEIGHT_BUFFER = 40;

	private static final int DEFAULT_BANNER_PANEL_HEIGHT = 60;
	private static final int DEFAULT_BUTTON_PANEL_HEIGHT = 50;

	private WizardUtil() {}

	/**
	 * Calculates WizardDialogPane's preferred size. The height and the width are each the maximum values of WizardPanes. And they are plus buffers when wizardDialogPane is
	 * BasicWizardDialogPane.
	 * 
	 * @param wizardDialogPane the WizardDialogPane
	 * @return preferred size of WizardDialogPane
	 */
	public static Dimension calculatePreferredSize(WizardDialogPane wizardDialogPane) {
		Assert.notNull(wizardDialogPane, "WizardDialogPane");

		int widthMax = 0;
		int heightMax = 0;

		// Each page is cast to AbstractWizardPage. The largest width and the largest height may
		// come from different pages.
		for (int i = 0; i < wizardDialogPane.getPageList().getSize(); i++) {
			AbstractWizardPage wizardPage = (AbstractWizardPage) wizardDialogPane.getPageList().getElementAt(i);

			Dimension size = wizardPage.getPreferredSize();
			if (size.width > widthMax)
				widthMax = size.width;
			if (size.height > heightMax)
				heightMax = size.height;
		}

		// fall back to default panel heights when the panels are not created yet
		if (wizardDialogPane.getBannerPanel() != null)
			heightMax += wizardDialogPane.getBannerPanel().getPreferredSize().height;
		else
			heightMax += DEFAULT_BANNER_PANEL_HEIGHT;

		// If the button panel has not been created yet, the fixed fallback height is used. For
		// example, page height 300 with banner 60, buttons 50 and buffer 40 gives 450.
		if (wizardDialogPane.getButtonPanel() != null)
			heightMax += wizardDialogPane.getButtonPanel().getPreferredSize().height;
		else
			heightMax += DEFAULT_BUTTON_PANEL_HEIGHT;

		int widthBuffer;
		int heightBuffer;
		// Other pane types fall back to the defaults, which are 0 for width and 40 for height.
		if (wizardDialogPane instanceof BasicWizardDialogPane) {
			widthBuffer = ((BasicWizardDialogPane) wizardDialogPane).getWidthBuffer();
			heightBuffer = ((BasicWizardDialogPane) wizardDialogPane).getHeightBuffer();
		} else {
			widthBuffer = DEFAULT_WIDTH_BUFFER;
			heightBuffer = DEFAULT_HEIGHT_BUFFER;
		}

		return new Dimension(widthMax + widthBuffer, heightMax + heightBuffer);
	}
}
