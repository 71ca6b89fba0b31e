/*
 * Editable multi-line text kept in two-way sync with a StringField: a JTextArea sits inside an
 * always-scrolling JScrollPane, which sits inside a user-resizable panel. Document events push the
 * text into the field, either at once or through a BufferedDocumentListener that is flushed on
 * focus loss or by forceToUpdate. A field listener pushes outside value changes back into the text
 * area only when they differ from it. After each write the component repaints and
 * FieldEditorErrorChecker refreshes, and paint draws the checker's icon in the bottom-right corner
 * with a matching tooltip. Dragging the resize handle resizes the scroll pane and notifies
 * ResizableComponentListeners.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.gui.comp.ResizableComponent;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.ResizeSupport;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.gui.core.Disposable;
import com.zenlatix.ds.gui.core.Status;
import com.zenlatix.ds.gui.core.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.gui.core.model.field.FieldValueChangeListener;
import com.zenlatix.ds.gui.core.model.field.StringField;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p><code>JTextArea</code> 컴포넌트에 {@link StringField}를 편집하는 기능을 가진 컴포넌트.
 * <p><code>JTextArea</code>는 <code>JScrollPane</code>으로 둘러 쌓여져 있고,
 * <code>JScrollPane</code>은 <code>ResizablePanel</code>에 포함되어 있다.
 * <pre>
 *     JTextArea
 *         -> JScrollPane
 *             -> ResizablePanel
 * </pre>
 * <p><code>JTextArea</code>는 {@link StringField}의 변경에 대해 리스너를 두어서 항상 동일하고,
 * 편집이 가능한 경우에는 편집 결과를 반영한다.
 * 
 */
public class TextAreaFieldEditor
    extends JComponent
    implements TitledComponent, IndentableComponent, Disposable, TextEditableComponent, ResizableComponent,
    ResizeSupport
{

  /**
   * Starting text area size, in character columns and rows, until setRows changes the row count.
   */
  private final static int COLUMNS = 50;
  private final static int ROWS_MIN = 6;

  protected final JTextArea textArea = new JTextArea(ROWS_MIN, COLUMNS);
  private JScrollPane scrollPane;
  private ResizablePanel resizablePanel;
  private final StringField field;
  private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
  private final FieldEditorErrorChecker errorChecker;
  private TextComponentActionHandler actionHandler;
  /**
   * Fixed at construction and chooses which document listener setupUserInputListener installs;
   * bufferedDocumentListener stays null when this is false.
   */
  private final boolean isBuffered;
  private BufferedDocumentListener bufferedDocumentListener;

  /**
   * <code>StringField</code>에 대응하는 객체를 생성한다.
   * 
   * @param field 편집 결과를 반영하는 필드
   */
  public TextAreaFieldEditor(final StringField field) {
    this(field, true);
  }

  /**
   * <code>StringField</code>에 대응하는 객체를 생성한다.
   * 
   * @param field 편집 결과를 반영하는 필드
   * @param isBuffered Document 변경을 모아서 처리(변경을 연속해서 빠르게 하는 경우를
   *          대응하기 위해서)
   */
  public TextAreaFieldEditor(final StringField field, final boolean isBuffered) {
    Assert.notNull(field, "Field");
    this.field = field;
    this.isBuffered = isBuffered;

    initializeComponent();
    // The field's value is loaded before any listener is attached, so this setText does not write
    // back to the field or trigger the error checker. A null value shows as empty text.
    textArea.setText(field.getValue() == null ? "" : String.valueOf(field.getValue()));
    setupUserInputListener();
    setupModelChangeListener();

    // Created last; the listeners installed above call errorChecker only from later document
    // events, by which time it is assigned.
    errorChecker = new FieldEditorErrorChecker(this, textArea, field);
  }

  public void paint(final Graphics g) {
    // The icon is drawn after normal painting so it overlays the bottom-right corner. For a
    // 300x100 editor and a 16x16 icon it lands at (284, 84); a disabled editor shows no icon.
    super.paint(g);
    final Icon icon = errorChecker.getMessageIcon();
    if (icon != null && isEnabled()) {
      icon.paintIcon(this, g, getWidth() - icon.getIconWidth(), getHeight() - icon.getIconHeight());
    }
  }

  public String getToolTipText(final MouseEvent event) {
    final Icon icon = errorChecker.getMessageIcon();
    // The status message is shown only when the status is not OK and the pointer is inside the
    // icon's square. With the same sizes, that means x >= 284 and y >= 84.
    if (field.getStatus().getSeverity() != Status.OK) {
      if (getWidth() - icon.getIconWidth() <= event.getPoint().x && getHeight() - icon.getIconHeight() <= event.getPoint().y) {
        return field.getStatus().getMessage();
      }
    }
    return null;
  }

  public Point getToolTipLocation(final MouseEvent event) {
    // Puts the tooltip at the right edge, level with the icon's top, e.g. (300, 84).
    return new Point(getWidth(), getHeight() - errorChecker.getMessageIcon().getIconHeight());
  }

  private String title;

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  private int titlePosition = 1;

  public int getTitlePosition() {
    return titlePosition;
  }

  public void setTitlePosition(final int position) {
    this.titlePosition = position;
  }

  private int indentDepth;

  public void setIndentDepth(final int depth) {
    this.indentDepth = depth;
  }

  public int getIndentDepth() {
    return indentDepth;
  }

  public void dispose() {
    // Detaching from the field first stops model changes from reaching a discarded text area. The
    // action handler and buffered listener exist only if they were set up, hence the null checks.
    field.removeFieldValueChangeListener(fieldValueChangeListener);
    errorChecker.dispose();

    if (actionHandler != null) {
      actionHandler.dispose();
    }
    if (bufferedDocumentListener != null) {
      bufferedDocumentListener.dispose();
    }
  }

  public void setEditorActionProvider(final TextComponentActionProvider actionProvider) {
    // The earlier handler is disposed so only one handler acts on the text area at a time.
    if (actionHandler != null) {
      actionHandler.dispose();
    }
    actionHandler = new TextComponentActionHandler(textArea, this, actionProvider);
  }

  public void setEditorPopupMenu(final JPopupMenu popup) {
    PopupMenuHandler.installPopupMenu(textArea, popup);
  }

  /**
   * It adds the specified resizable component listener to receive resizable
   * component events from this component.
   */
  public void addResizableComponentListener(final ResizableComponentListener listener) {
    listenerList.add(ResizableComponentListener.class, listener);
  }

  /**
   * It removes the specified resizable component listener.
   */
  public void removeResizableComponentListener(final ResizableComponentListener listener) {
    listenerList.remove(ResizableComponentListener.class, listener);
  }

  private void fireResized(final ResizableComponentEvent event) {
    // Called from the panel's resize handling below.
    for (ResizableComponentListener l : listenerList.getListeners(ResizableComponentListener.class)) {
      l.componentResized(event);
    }
  }

  // interface ResizeSupport implementation
  public void setResizablePreferredSize(final Dimension preferredSize) {
    // The resizable target is scrollPane (see createResizable), so this sizes the scroll pane, not
    // the text area.
    resizablePanel.getResizable().getComponent().setPreferredSize(preferredSize);
  }

  // interface ResizeSupport implementation
  public Dimension getResizablePreferredSize() {
    return resizablePanel.getResizable().getComponent().getPreferredSize();
  }

  public void setText(final String text) {
    textArea.setText(text);
  }

  public String getText() {
    return textArea.getText();
  }

  public void setEditable(final boolean editable) {
    textArea.setEditable(editable);
  }

  public void setRows(int rows) {
    textArea.setRows(rows);
    // Marks the layout stale so the new row count can change the preferred height at the next
    // validation.
    textArea.invalidate();
  }

  public void forceToUpdate() {
    // Only buffered editors have pending changes to flush
    if (bufferedDocumentListener != null) {
      bufferedDocumentListener.forceToUpdate();
    }
  }

  private void initializeComponent() {
    // scrollPane is assigned before the panel is built, because the panel's createResizable reads
    // this field.
    scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    resizablePanel = new TextAreaFieldEditorResizablePanel();
    resizablePanel.setLayout(new GridLayout(1, 1));
    // Wraps the panel's own border in a 2-pixel empty strip on top; the original border stays
    // inside.
    resizablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0),
        resizablePanel.getBorder()));
    resizablePanel.add(scrollPane);

    setLayout(new GridLayout(1, 1));
    add(resizablePanel);
  }

  private void setupUserInputListener() {
    if (isBuffered) {
      bufferedDocumentListener = new BufferedDocumentListener(field) {
        // Runs after buffered changes are handled, and refreshes the icon and message as the
        // unbuffered path does.
        protected void afterUpdated() {
          repaint();
          errorChecker.updateMessage();
        }
      };

      textArea.getDocument().addDocumentListener(bufferedDocumentListener);

      // 포커스를 잃으면 버퍼된 변경을 즉시 필드에 반영한다.
      textArea.addFocusListener(new FocusAdapter()
      {
        // Flushes pending buffered text into the field when the user leaves the text area, so the
        // field does not lag behind the visible text.
        public void focusLost(FocusEvent e) {
          forceToUpdate();
        }
      });
    } else {
      // Unbuffered: every insert, remove or attribute change writes the whole text into the field
      // at once, then repaints and refreshes the message.
      textArea.getDocument().addDocumentListener(new DocumentListener()
      {
        public void changedUpdate(final DocumentEvent e) {
          updateFieldValue();
          repaint();
          errorChecker.updateMessage();
        }

        public void insertUpdate(final DocumentEvent e) {
          updateFieldValue();
          repaint();
          errorChecker.updateMessage();
        }

        public void removeUpdate(final DocumentEvent e) {
          updateFieldValue();
          repaint();
          errorChecker.updateMessage();
        }
      });
    }
  }

  private void setupModelChangeListener() {
    field.addFieldValueChangeListener(fieldValueChangeListener);
  }

  private void updateFieldValue() {
    // Nothing is written while DocumentUtil.isIMEConverting reports the document as converting; a
    // later document event writes the text.
    if (DocumentUtil.isIMEConverting(textArea.getDocument())) {
      return;
    }
    // String.valueOf()를 사용하면, null인 경우에 문자열 "null"로 변환해버린다.
    field.setValue(textArea.getText());
  }

  private class FieldValueChangeListenerImpl
      implements FieldValueChangeListener
  {
    public void fieldValueChanged(final FieldValueChangeEvent e) {
      // Skips the update when the text area already holds the field's value, which is the usual
      // case after this editor wrote the field itself. Without the check, setText would replace
      // the document and fire events that write the field again.
      if (getText() == null) {
        if (field.getValue() == null) {
          return;
        }
      } else {
        if (getText().equals(field.getValue())) {
          return;
        }
      }
      // An outside value replaces the whole text, and the document events this fires then write it
      // back to the field.
      textArea.setText(field.getValue());
    }
  }

  /**
   * <p>
   * 사이즈 조절 가능한 패널에서 조절하는 컴포넌트가 TextArea 컴포넌트의 scrollPane 이 되도록 만들어준다.
   */
  private class TextAreaFieldEditorResizablePanel
      extends ResizablePanel
  {
    protected Resizable createResizable() {
      // Targets scrollPane, so dragging the handle resizes the scroll pane rather than the panel.
      return new Resizable(scrollPane) { // scrollPane 을 대상으로 생성한다.
        public void resizing(int resizeCorner, int newX, int newY, int newW, int newH) {
          // 스크롤패널의 크기를 바꾸면
          super.resizing(resizeCorner, newX, newY, newW, newH);
          // After the base resize, the parent is revalidated and listeners are notified; if the
          // parent is not a JComponent, neither happens.
          Container container = getComponent().getParent();
          if (container != null && container instanceof JComponent) {
            ((JComponent) container).revalidate();
            // ResizableComponentEvent 를 발생시킨다.
            fireResized(new ResizableComponentEvent(TextAreaFieldEditor.this));
          }
        }

      };
    }
  }

}
