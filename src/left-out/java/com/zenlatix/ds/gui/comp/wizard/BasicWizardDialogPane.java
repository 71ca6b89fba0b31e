package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.core.Services;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

public abstract class BasicWizardDialogPane
    extends WizardDialogPane
{
  /**
   * 다이얼로그 너비 타입 상수 값 (Standard Dialog)
   */
  public static final int DIALOG_WIDTH_STANDARD = 0;
  /** Wider Dialog */
  public static final int DIALOG_WIDTH_WIDER = 1;
  /** Widest Dialog */
  public static final int DIALOG_WIDTH_WIDEST = 2;

  /**
   * 다이얼로그 높이 타입 상수 값 (Standard Dialog)
   */
  public static final int DIALOG_HEIGHT_STANDARD = 0;
  /** Higher Dialog */
  public static final int DIALOG_HEIGHT_HIGHER = 1;
  /** Highest Dialog */
  public static final int DIALOG_HEIGHT_HIGHEST = 2;

  /** Config type for creating a new object */
  public static final int CONFIG_TYPE_CREATE = 0;

  /** Config type for modifying an existing object */
  public static final int CONFIG_TYPE_EDIT = 1;

  private Services services;
  private String title;
  private Icon icon;
  private int configType;

  /**
   * <p>
   * 제출버튼을 누르면 true
   * <p>
   * 캔슬 버튼을 누르면 false
   */
  private boolean submitted;
  private DataSpiderInternalFrame frame;

  private Dimension calculatedPreferredSize;

  /**
   * BasicWizardDialogPane Constructor<br>
   * Title should be set later by using <code>setTitle()</code> method.
   */
  public BasicWizardDialogPane() {
  }

  /**
   * BasicWizardDialogPane Constructor
   * 
   * @param title 타이틀 텍스트 (not null)
   */
  public BasicWizardDialogPane(String title) {
    Assert.notNull(title, "title");
    setTitle(title);
  }

  /**
   * Topic Title 설정한다.
   * 다이얼로그를 만든후에 호출하면 <code>createInternalFrame()</code>에 의한 다이얼로그 타이틀이 변경된다.
   * 
   * @param title 설정 할 타이틀
   */
  public void setTitle(String title) {
    this.title = title;

    // If frame instance already exists, It will be applied to current frame.
    if (frame != null) {
      frame.setTitle(title);
    }
  }

  /**
   * Frame Icon 설정한다.
   * 다이얼로그를 만든후에 호출하면 <code>createInternalFrame()</code>에 의한 다이얼로그 아이콘이 변경된다.
   * 
   * @param icon 설정 할 아이콘
   */
  public void setIcon(Icon icon) {
    this.icon = icon;

    // If frame instance already exists, It will be applied to current frame.
    if (frame != null) {
      frame.setFrameIcon(icon);
    }
  }

  /**
   * Topic Config Type 설정한다.
   * 
   * @param type 설정 할 타입
   * @see {@link #CONFIG_TYPE_CREATE}
   * @see {@link #CONFIG_TYPE_EDIT}
   */
  public void setConfigType(int type) {
    this.configType = type;
  }

  /**
   * Topic Config Type 리턴한다.
   * 
   * @return Config Type
   * @see #setConfigType(int)
   */
  public int getConfigType() {
    return configType;
  }

  /**
   * Return the new created instance of {@link DataSpiderInternalFrame}. Its
   * preferred size and mininum size will be automatically adjusted by
   * {@link #calculatedPreferredSize}.<br>
   * Frame's default icon is blank.
   * 
   * @return A instance of {@link DataSpiderInternalFrame}.
   */
  public DataSpiderInternalFrame createInternalFrame() {
    return createInternalFrame(DIALOG_WIDTH_STANDARD, DIALOG_HEIGHT_STANDARD);
  }

  /**
   * Return the new created instance of {@link DataSpiderInternalFrame}.
   * The larger of the calculated size and the given width and height type is
   * used as frame size.<br>
   * Frame's default icon is blank.
   * 
   * @param dialogMinWidthType Dialog minimum width type as
   *          <code>DIALOG_WIDTH_STANDARD/WIDER/WIDEST</code>
   * @param dialogMinHeightType Dialog minimum height type as
   *          <code>DIALOG_HEIGHT_STANDARD/HIGHER/HIGHEST</code>
   * @return A instance of {@link DataSpiderInternalFrame}.
   */
  public DataSpiderInternalFrame createInternalFrame(int dialogMinWidthType, int dialogMinHeightType) {
    // Each call makes a new frame and replaces the stored one; later setTitle, setIcon and
    // recalculateDialogSize act only on the newest frame.
    frame = new BasicWizardDialog(this, this.title);
    initFrame(dialogMinWidthType, dialogMinHeightType);
    return frame;
  }

  /**
   * 지정한 부모를 가진 다이얼로그를 표준 크기 타입으로 생성한다.
   * 
   * @param owner 부모 {@link DataSpiderInternalFrame}
   * @return DataSpiderInternalFrame
   */
  public DataSpiderInternalFrame createInternalFrame(DataSpiderInternalFrame owner) {
    return this.createInternalFrame(owner, DIALOG_WIDTH_STANDARD, DIALOG_HEIGHT_STANDARD);
  }

  /**
   * Return the new created instance of {@link DataSpiderInternalFrame}.
   * The larger of the calculated size and the given width and height type is
   * used as frame size.<br>
   * Frame's default icon is blank.
   * 
   * @param owner Parent {@link DataSpiderInternalFrame}
   * @param dialogMinWidthType Dialog minimum width type as
   *          <code>DIALOG_WIDTH_STANDARD/WIDER/WIDEST</code>
   * @param dialogMinHeightType Dialog minimum height type as
   *          <code>DIALOG_HEIGHT_STANDARD/HIGHER/HIGHEST</code>
   * @return DataSpiderInternalFrame
   */
  public DataSpiderInternalFrame createInternalFrame(DataSpiderInternalFrame owner, int dialogMinWidthType,
                                                     int dialogMinHeightType) {
    frame = new BasicWizardDialog(this, this.title, owner);
    initFrame(dialogMinWidthType, dialogMinHeightType);
    return frame;
  }

  /**
   * Set frame icon and preferred / mininum size.
   * 
   * @param dialogMinWidthType Dialog minimum width type as
   *          <code>DIALOG_WIDTH_STANDARD</code> or
   *          <code>DIALOG_WIDTH_WIDER</code> or
   *          <code>DIALOG_WIDTH_WIDEST</code>
   * @param dialogMinHeightType Dialog minimum height type as
   *          <code>DIALOG_HEIGHT_STANDARD</code>,
   *          <code>DIALOG_HEIGHT_HIGHER</code> or
   *          <code>DIALOG_HEIGHT_HIGHEST</code>
   */
  private void initFrame(int dialogMinWidthType, int dialogMinHeightType) {
    if (icon != null) {
      frame.setFrameIcon(icon);
    }

    // The minimum for each type comes from the UIManager keys in getDialogWidth and
    // getDialogHeight.
    int width = getDialogWidth(dialogMinWidthType);
    int height = getDialogHeight(dialogMinHeightType);
    Dimension size = new Dimension(width, height);

    // Takes width and height separately. For example, calculated 620x400 against type 500x420
    // gives 620x420.
    if (this.calculatedPreferredSize != null) {
      frame.setPreferredSize(getLargerSize(this.calculatedPreferredSize, size));
    } else {
      frame.setPreferredSize(size);
    }
    // The minimum equals the preferred size, so the frame cannot be shrunk below its starting
    // size.
    frame.setMinimumSize(frame.getPreferredSize());
  }

  /**
   * Create dialog title.
   * 
   * @param name Object type name
   * @param configType Config type, <code>CONFIG_TYPE_CREATE</code> or
   *          <code>CONFIG_TYPE_EDIT</code>
   * @return Created title
   */
  protected static String createTitle(String name, int configType) {
    if (configType == BasicWizardDialogPane.CONFIG_TYPE_CREATE) {
      return MessageFormat.format(Messages.getString("BasicWizardDialogPane.New"), name); //$NON-NLS-1$ //$NON-JNLS-1$ //$NON-FS$
    } else {
      return MessageFormat.format(Messages.getString("BasicWizardDialogPane.Edit"), //$NON-NLS-1$ //$NON-JNLS-1$ //$NON-FS$
          name);
    }
  }

  /**
   * 서비스 없이 페이지를 초기화한다.
   * 
   * @see #init(BasicPageList)
   * @return 성공은 true, 실패는 false
   */
  public final boolean init() {
    // The cast picks the Services overload; without a service, getServices throws during page
    // setup.
    return init((Services)null);
  }

  /**
   * 지정한 서비스를 설정하고 페이지를 초기화한다.
   * 
   * @see #init(BasicPageList)
   * @param services 서비스 접근자
   * @return 성공은 true, 실패는 false
   */
  public final boolean init(Services services) {
    // Set before the abstract init runs, since subclasses may call getServices from there.
    this.services = services;

    BasicPageList pageList = new BasicPageList();
    boolean result = init(pageList);
    // Installs the pages even when init returns false; setPageList then initializes each page and
    // resizes the frame.
    setPageList(pageList.getPageList());
    return result;
  }

  /**
   * 페이지 리스트를 설정하고 각 페이지를 초기화한 후 다이얼로그 크기를 다시 계산한다.
   */
  @Override
  public void setPageList(PageList newPageList) {
    super.setPageList(newPageList);
    for (int i = 0; i < getPageList().getSize(); i++) {
      // Every page must be a BasicWizardPage, or this cast throws ClassCastException.
      BasicWizardPage page = (BasicWizardPage) getPageList().getElementAt(i);
      page.initialize();
    }
    recalculateDialogSize();
  }

  /**
   * 다이얼로그 페이지 설정을 한다.
   * <code>BasicPageList</code> 를 사용하여 페이지를 추가한다.
   * <p>
   * 성공적으로 페이지를 설정하면 true을 리턴한다.
   * <p>
   * {@link #getServices()}는 초기화가 끝난 상태이다.
   * 
   * @param pageList 페이지 리스트 설정을 위한 클래스
   * @see #getServices()
   * @return boolean
   */
  protected abstract boolean init(BasicPageList pageList);

  /**
   * 캔슬버튼이 눌러지면 호출된다.
   */
  protected void cancel() {
  }

  /**
   * Submit되면 호출된다.
   * 
   * @return 성공은 true, 실패는 false
   */
  protected abstract boolean finish();

  /**
   * Content 를 dispose 한다.
   */
  final void dispose() {
    this.disposeContent();
  }

  /**
   * BasicWizardDialogPane 의 Content 를 dispose() 한다.
   * Dialog 가 내부의 Pane 정보를 지울수 있도록 해야 한다.
   * <p>
   * Service 등록 해제 같은 역할을 하면 된다.
   */
  public void disposeContent() {
  }

  /**
   * WizardDialogPane 내부에서 OK 버튼 finish() 호출시 성공시 true
   */
  protected void setSubmitted() {
    submitted = true;
  }

  /**
   * 제출되지 않았으면 true
   * <p>
   * 
   * @return boolean
   */
  public boolean isCancelled() {
    return !submitted;
  }

  private int getDialogWidth(int dialogWidthType) {
    switch (dialogWidthType) {
      case DIALOG_WIDTH_WIDEST:
        // The wider and widest keys have no fallback. If a key is unset, getInt gives 0 and only
        // the calculated page size sets the width.
        return UIManager.getInt("Wizard.widthWidest"); //$NON-JNLS-1$
      case DIALOG_WIDTH_WIDER:
        return UIManager.getInt("Wizard.widthWider"); //$NON-JNLS-1$
      case DIALOG_WIDTH_STANDARD:
      default:
        int i = UIManager.getInt("Wizard.widthStandard"); //$NON-JNLS-1$
        // Falls back to 500 when the standard key is unset (getInt returns 0).
        return (i != 0) ? i : 500;
    }

  }

  private int getDialogHeight(int dialogHeightType) {
    switch (dialogHeightType) {
      case DIALOG_HEIGHT_HIGHEST:
        return UIManager.getInt("Wizard.heightHighest"); //$NON-JNLS-1$
      case DIALOG_HEIGHT_HIGHER:
        return UIManager.getInt("Wizard.heightHigher"); //$NON-JNLS-1$
      case DIALOG_HEIGHT_STANDARD:
      default:
        int i = UIManager.getInt("Wizard.heightStandard"); //$NON-JNLS-1$
        // Falls back to 420 when the standard key is unset.
        return (i != 0) ? i : 420;
    }

  }

  /**
   * Recalculates and updates the dialog size for currently added pages.
   */
  void recalculateDialogSize() {
    int maxWidth = 0;
    int maxHeight = 0;

    for (int i = 0; i < getPageList().getSize(); i++) {
      BasicWizardPage page = (BasicWizardPage) getPageList().getElementAt(i);
      Dimension size = page.getPreferredSize();

      if (size.width > maxWidth) {
        maxWidth = size.width;
      }
      if (size.height > maxHeight) {
        maxHeight = size.height;
      }
    }

    // Adds button panel height
    if (getButtonPanel() != null) {
      maxHeight += getButtonPanel().getHeight();
    } else {
      maxHeight += 43; // Default
    }

    // Adds banner panel height
    if (getBannerPanel() != null) {
      maxHeight += getBannerPanel().getHeight();
    } else {
      maxHeight += 60; // Default
    }

    // Adds additional 40 for page margin, oterwise some pages pushed out by
    // vertical margin.
    this.calculatedPreferredSize = new Dimension(maxWidth, maxHeight + 40);

    if (frame != null) {
      // The frame may have been enlarged so we take the minimum too.
      Dimension size = getLargerSize(this.calculatedPreferredSize, frame.getMinimumSize());

      frame.setPreferredSize(size);
      // Only the height follows the new size. The user's current width is kept.
      frame.setSize(new Dimension(frame.getSize().width, size.height));
    }
  }

  /**
   * Returns the larger one in two dimensions as width and height are taken
   * separately.
   * 
   * @param d1 Dimension 1
   * @param d2 Dimension 2
   * @return Larger dimension
   */
  private static Dimension getLargerSize(Dimension d1, Dimension d2) {
    int width = Math.max(d1.width, d2.width);
    int height = Math.max(d1.height, d2.height);
    return new Dimension(width, height);
  }

  /**
   * 현재 다이얼로그에서 제공하는 서비스를 리턴한다.
   * 
   * @return 서비스 제공자
   */
  public final Services getServices() {
    if (services == null) {
      throw new IllegalStateException("Services is not set."); //$NON-JNLS-1$
    }
    return services;
  }

  /**
   * 페이지가 1개이면 NEXT/BACK 버튼을 제거한다.
   * 
   * @return the button panel.
   */
  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = super.createButtonPanel();
    // Called by the superclass when it builds its buttons. The page list must already be set by
    // then, or this getSize call fails.
    if (getPageList().getSize() == 1) {
      buttonPanel.removeButton((JButton) buttonPanel.getButtonByName("NEXT"));
      buttonPanel.removeButton((JButton) buttonPanel.getButtonByName("BACK"));
    }

    return buttonPanel;
  }
}
