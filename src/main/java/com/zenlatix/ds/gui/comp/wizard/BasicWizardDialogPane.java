package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * WizardDialog Pane for DataSpider. A WizardDialog frame is created by calling createInternalFrame() method. Please call setVisible(true) method of the created frame to
 * show wizard.
 * 
 */
public abstract class BasicWizardDialogPane extends WizardDialogPane {

	private Services services;

	private String title;
	private Icon icon;
	private int configType;

	private boolean submitted;

	private int widthBuffer = WizardUtil.DEFAULT_WIDTH_BUFFER;
	private int heightBuffer = WizardUtil.DEFAULT_HEIGHT_BUFFER;

	/**
	 * This is the frame from the latest createInternalFrame call. It is null until then, so
	 * setClosable fails before that point.
	 */
	private DataSpiderInternalFrame frame;

	/**
	 * The size computed from the pages by the last setPageList call. It is null if init has not
	 * run yet.
	 */
	private Dimension calculatedPreferredSize;

	/** The standard type of dialog width. */
	public final static int DIALOG_WIDTH_STANDARD = 0;

	/** The wider type of dialog width. */
	public final static int DIALOG_WIDTH_WIDER = 1;

	/** The widest type of dialog width. */
	public final static int DIALOG_WIDTH_WIDEST = 2;

	/** The standard type of dialog height. */
	public final static int DIALOG_HEIGHT_STANDARD = 0;

	/** The higher type of dialog height. */
	public final static int DIALOG_HEIGHT_HIGHER = 1;

	/** The highest type of dialog height. */
	public final static int DIALOG_HEIGHT_HIGHEST = 2;

	/** Indicates the wizard is to construct a new configuration. */
	public static final int CONFIG_TYPE_CREATE = 0;

	/** Indicates the wizard is to modify existing configuration. */
	public static final int CONFIG_TYPE_EDIT = 1;

	/**
	 * The constructor.
	 */
	public BasicWizardDialogPane() {
		super();
	}

	/**
	 * The constructor.
	 * 
	 * @param title the title of Wizard
	 */
	public BasicWizardDialogPane(String title) {
		Assert.notNull(title, "title");
		setTitle(title);
	}

	/**
	 * a title of this wizard dialog pane.
	 * 
	 * @param title a String
	 */
	public void setTitle(String title) {
		this.title = title;
		if (frame != null)
			frame.setTitle(title);
	}

	/**
	 * a icon of this wizard dialog pane.
	 * 
	 * @param icon a Icon
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		if (frame != null)
			frame.setFrameIcon(icon);
	}

	/**
	 * The config type of configuration. The default is CONFIG_TYPE_CREATE.
	 * 
	 * @param configType the config type (<code>CONFIG_TYPE_CREATE</code> or <code>CONFIG_TYPE_EDIT</code>)
	 */
	public void setConfigType(int configType) {
		this.configType = configType;
	}

	/**
	 * The config type.
	 * 
	 * @return the config type (<code>CONFIG_TYPE_CREATE</code> or <code>CONFIG_TYPE_EDIT</code>)
	 */
	public int getConfigType() {
		return configType;
	}

	/**
	 * Sets a value of widthBuffer. The dialog width is a sum of the largest width of BasicWizardPages and the buffer. The default is WizardUtil.DEFAULT_WIDTH_BUFFER.
	 * 
	 * @param widthBuffer
	 * @see WizardUtil#DEFAULT_WIDTH_BUFFER
	 * @see #getWidthBuffer()
	 * @see #getDialogWidth(int)
	 */
	public void setWidthBuffer(int widthBuffer) {
		Assert.notLessThan(0, widthBuffer, "widthBuffer");

		this.widthBuffer = widthBuffer;
	}

	/**
	 * Gets widthBuffer.
	 * 
	 * @return widthBuffer
	 * @see WizardUtil#DEFAULT_WIDTH_BUFFER
	 * @see #setWidthBuffer(int)
	 * @see #getDialogWidth(int)
	 */
	public int getWidthBuffer() {
		return widthBuffer;
	}

	/**
	 * Sets a value of heightBuffer. The dialog height is a sum of the largest height of BasicWizardPages and the buffer. The default is WizardUtil.DEFAULT_HEIGHT_BUFFER.
	 * 
	 * @param heightBuffer
	 * @see WizardUtil#DEFAULT_HEIGHT_BUFFER
	 * @see #getHeightBuffer()
	 * @see #getDialogHeight(int)
	 */
	public void setHeightBuffer(int heightBuffer) {
		Assert.notLessThan(0, heightBuffer, "heightBuffer");

		this.heightBuffer = heightBuffer;
	}

	/**
	 * Gets heightBuffer.
	 * 
	 * @return heightBuffer
	 * @see WizardUtil#DEFAULT_HEIGHT_BUFFER
	 * @see #setHeightBuffer(int)
	 * @see #getDialogHeight(int)
	 */
	public int getHeightBuffer() {
		return heightBuffer;
	}

	/**
	 * Creates an instance of internal frame which has a Wizard as a content and dispose Wizard dialog when invoking dispose() for the frame.
	 * <p>
	 * 
	 * @see #createInternalFrame(int, int)
	 */
	public DataSpiderInternalFrame createInternalFrame() {
		return createInternalFrame(DIALOG_WIDTH_STANDARD, DIALOG_HEIGHT_STANDARD);
	}

	/**
	 * Creates an instance of internal frame which has a Wizard as a content and dispose Wizard dialog when invoking dispose() for the frame.
	 * 
	 * @param dialogMinWidthType the minimum width of the dialog. The acceptable values are DIALOG_WIDTH_STANDARD, DIALOG_WIDTH_WIDER and DIALOG_WIDTH_WIDEST.
	 * @param dialogMinHeightType the minimum height of the dialog. The acceptable values are DIALOG_HEIGHT_STANDARD, DIALOG_HEIGHT_HIGHER and DIALOG_HEIGHT_HIGHEST.
	 * @see #getDialogWidth(int)
	 * @see #getDialogHeight(int)
	 */
	public DataSpiderInternalFrame createInternalFrame(int dialogMinWidthType, int dialogMinHeightType) {
		// Changing the title or icon later also updates this frame, because the pane keeps a
		// reference to it.
		frame = new BasicWizardDialog(this, title);

		initFrame(dialogMinWidthType, dialogMinHeightType);

		return frame;
	}

	/**
	 * Creates an instance of internal frame which has a Wizard as a content and dispose Wizard dialog when invoking dispose() for the frame.
	 * 
	 * @param owner the owner of this frame
	 * @see #createInternalFrame(DataSpiderInternalFrame, int, int)
	 */
	public DataSpiderInternalFrame createInternalFrame(DataSpiderInternalFrame owner) {
		return createInternalFrame(owner, DIALOG_WIDTH_STANDARD, DIALOG_HEIGHT_STANDARD);
	}

	/**
	 * Creates an instance of internal frame which has a Wizard as a content and dispose Wizard dialog when invoking dispose() for the frame
	 * 
	 * @param owner the owner of this frame
	 * @param dialogMinWidthType the minimum width of the dialog. The acceptable values are DIALOG_WIDTH_STANDARD, DIALOG_WIDTH_WIDER and DIALOG_WIDTH_WIDEST.
	 * @param dialogMinHeightType the minimum height of the dialog. The acceptable values are DIALOG_HEIGHT_STANDARD, DIALOG_HEIGHT_HIGHER and DIALOG_HEIGHT_HIGHEST.
	 * @see #getDialogWidth(int)
	 * @see #getDialogHeight(int)
	 */
	public DataSpiderInternalFrame createInternalFrame(DataSpiderInternalFrame owner, int dialogMinWidthType, int dialogMinHeightType) {
		frame = new BasicWizardDialog(this, title, owner);

		initFrame(dialogMinWidthType, dialogMinHeightType);

		return frame;
	}

	private void initFrame(int dialogMinWidthType, int dialogMinHeightType) {

		frame.setName(getName() == null ? "BasicWizardDialogPane.frame" : getName());
		if (icon != null)
			frame.setFrameIcon(icon);

		int width = getDialogWidth(dialogMinWidthType);
		int height = getDialogHeight(dialogMinHeightType);

		Dimension size = new Dimension(width, height);
		// When init ran before the frame was created, the frame gets the larger of the page-based
		// size and the type-based size on each axis. For example, (620, 400) and (500, 420) give
		// (620, 420).
		if (calculatedPreferredSize != null) {
			frame.setPreferredSize(getLargerSize(calculatedPreferredSize, size));
		} else {
			frame.setPreferredSize(size);
		}
	}

	/**
	 * Creates title which will be used in its DataSpiderInternalFrame.
	 * 
	 * @param name the name of wizard configuration
	 * @param configType the type of configuration
	 * @return title
	 */
	protected static String createTitle(String name, int configType) {
		// Any value other than CONFIG_TYPE_CREATE, including values that are not defined, is
		// treated as edit.
		if (configType == CONFIG_TYPE_CREATE)
			return MessageFormat.format(Messages.getString("BasicWizardDialogPane.New"), name);
		else
			return MessageFormat.format(Messages.getString("BasicWizardDialogPane.Edit"), name);
	}

	/**
	 * Initializes the wizard without services.
	 * 
	 * @return false if failed (in this case, the wizard should be disposed by the caller), true otherwise
	 * @see #init(Services)
	 * @see #init(BasicPageList)
	 */
	public final boolean init() {
		// With this overload, getServices() throws afterwards.
		return init((Services) null);
	}

	/**
	 * @param services
	 * @return false if failed (in this case, the wizard should be disposed by the caller), true otherwise
	 * @see #init(BasicPageList)
	 */
	public final boolean init(Services services) {
		this.services = services;

		// The subclass fills the list. Its pages are installed even when init(list) returns false,
		// so the caller should still dispose the wizard.
		BasicPageList list = new BasicPageList();
		boolean result = init(list);
		setPageList(list.getPageList());

		return result;
	}

	@Override
	public void setPageList(PageList newPageList) {
		super.setPageList(newPageList);

		// Every page must be a BasicWizardPage, otherwise the cast throws a ClassCastException.
		// Pages are initialized before the size is calculated.
		for (int i = 0; i < getPageList().getSize(); i++) {
			BasicWizardPage page = (BasicWizardPage) getPageList().getElementAt(i);
			page.initialize();
		}

		recalculateDialogSize();
	}

	void recalculateDialogSize() {
		// recalculate the dialog size from the preferred sizes of the pages
		calculatedPreferredSize = WizardUtil.calculatePreferredSize(this);
		// The frame's minimum size is used as a lower bound. Only the height is applied to the
		// current size, so a width the user has set is kept when a page is resized.
		if (frame != null) {
			Dimension size = getLargerSize(calculatedPreferredSize, frame.getMinimumSize());
			frame.setPreferredSize(size);
			frame.setSize(new Dimension(frame.getSize().width, size.height));
		}
	}

	private static Dimension getLargerSize(Dimension d1, Dimension d2) {
		int width = Math.max(d1.width, d2.width);
		int height = Math.max(d1.height, d2.height);
		return new Dimension(width, height);
	}

	/**
	 * Returns services.
	 */
	public final Services getServices() {
		// Fails fast rather than returning null when init() or init(null) was used.
		if (services == null)
			throw new IllegalStateException("Services is not set.");

		return services;
	}

	/**
	 * Initialize pages and add them to pageList.
	 * 
	 * @param list the pageList
	 * @return false if failed (in this case, the wizard should be disposed by the caller), true otherwise
	 */
	protected abstract boolean init(BasicPageList list);

	/**
	 * Called when the wizard is cancelled, before the dialog is closed.
	 * 
	 * @see #finish()
	 */
	protected void cancel() {}

	/**
	 * Called when the wizard is finished, after finish() of each BasicWizardPage.
	 * 
	 * @return <b>false</b> if it failed; the dialog then stays open.
	 */
	protected abstract boolean finish();

	/**
	 * This is called by BasicWizardDialog.dispose after the pages have been disposed.
	 */
	final void dispose() {
		disposeContent();
	}

	/**
	 * disposes this wizard content.
	 */
	public void disposeContent() {}

	protected void setSubmitted() {
		this.submitted = true;
	}

	/**
	 * @return true unless the wizard was finished successfully
	 */
	public boolean isCancelled() {
		return !submitted;
	}

	/**
	 * Sets the closable property of the frame to determine whether a wizard dialog is closable or not.
	 * 
	 * @param closable
	 */
	protected void setClosable(boolean closable) {
		frame.setClosable(closable);
	}

	private int getDialogWidth(int dialogWidthType) {
		switch (dialogWidthType) {
		case DIALOG_WIDTH_WIDER:
			// The WIDER and WIDEST types have no fallback, so an unset UIManager key gives a width
			// of 0. Only the standard type falls back to 500.
			return UIManager.getInt("Wizard.widthWider");
		case DIALOG_WIDTH_WIDEST:
			return UIManager.getInt("Wizard.widthWidest");
		}
		// Any type other than WIDER or WIDEST, including values that are not defined, uses the
		// standard width.
		int w = UIManager.getInt("Wizard.widthStandard");
		return (w != 0) ? w : 500;
	}

	private int getDialogHeight(int dialogHeightType) {
		switch (dialogHeightType) {
		case DIALOG_HEIGHT_HIGHER:
			// The HIGHER and HIGHEST types give 0 when the key is unset. Only the standard type
			// falls back to 420.
			return UIManager.getInt("Wizard.heightHigher");
		case DIALOG_HEIGHT_HIGHEST:
			return UIManager.getInt("Wizard.heightHighest");
		}
		int h = UIManager.getInt("Wizard.heightStandard");
		return (h != 0) ? h : 420;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel panel = super.createButtonPanel();

		// With a single page, Back and Next have no purpose, so only Finish and Cancel remain.
		// This requires the page list to be set before the button panel is created.
		if (getPageList().getSize() == 1) {
			panel.removeButton((JButton) panel.getButtonByName("NEXT"));
			panel.removeButton((JButton) panel.getButtonByName("BACK"));
		}

		return panel;
	}

	@Override
	public JComponent createBannerPanel() {
		JComponent bannerPanel = super.createBannerPanel();
		// Clearing the fixed preferred size lets the banner size itself to its content, and that
		// height feeds into calculatePreferredSize.
		bannerPanel.setPreferredSize(null);
		return bannerPanel;
	}
}
