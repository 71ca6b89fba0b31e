/*
 * Provides the abstract Swing tree that shows a mapping's categories, XML elements, attributes,
 * namespace declarations and handlers, and lets the user edit them through right-click menus,
 * dialogs, dragging, cut/copy/paste and the Delete key. Listeners installed in the constructor
 * pick a popup menu by node type on right click, copy expand and collapse into each ElementIcon's
 * stored flag, and pass IXMLIcon selections to the IMediator. Every model change follows one
 * sequence: a MapperEdit listens on the changed node or its parent while the change is made, then
 * update() refreshes the mediator, replays stored expansion, selects the affected nodes and adds a
 * redo step, and edit.end() closes the edit. Link queries (hasLink, hasLinkInCurrentLayer,
 * isLoopLink) read the IMapperIcon link arrays without changing anything. A subclass must supply
 * only the cell renderer factory.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;
import com.zenlatix.ds.gui.comp.movabletree.TreePathsSelection;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.AttributeInputIcon;
import com.zenlatix.ds.mapper.model.AttributeOutputIcon;
import com.zenlatix.ds.mapper.model.CategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.HandlerCategoryIcon;
import com.zenlatix.ds.mapper.model.HandlerIcon;
import com.zenlatix.ds.mapper.model.HandlerInputIcon;
import com.zenlatix.ds.mapper.model.IInputXMLIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IOutputXMLIcon;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LoopIcon;
import com.zenlatix.ds.mapper.model.ModelException;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;
import com.zenlatix.ds.mapper.model.XSLTMapping;

import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Holds the IMediator that every inner action and dialog uses for undo bookkeeping, refreshing and
 * paste handling. The tree model passed in is a CategoryTreeModel, read back through
 * getSchemaTreeModel.
 */
abstract class CategoryTree extends ClientModelTree {
  
  private final IMediator mediator;
  
  CategoryTree(final IMediator mediator, final CategoryTreeModel model, final ComponentOrientation orientation
      , String title) {
    // Java requires the superclass call first, so the model reaches ClientModelTree before the
    // argument checks below run.
    super(model);
    Assert.notNull(mediator, "mediator");
    Assert.notNull(model, "model");
    Assert.notNull(orientation, "orientation");
    
    this.mediator = mediator;
    
    // The three listeners are inner classes, so they read this tree's selection and mediator
    // directly; they are added before any state is set so they are active for everything that
    // follows.
    addMouseListener(new SchemaTreeMouseListener());
    addTreeExpansionListener(new SchemaTreeExpansionListener());
    addTreeSelectionListener(new SchemaSelectionListener());
    
    setComponentOrientation(orientation);
    // createTreeCellRenderer is called from this constructor, so a subclass override runs before
    // that subclass's own field initializers and must not depend on them.
    setCellRenderer(this.createTreeCellRenderer());
    // The true argument binds the Delete key on release, and WHEN_FOCUSED limits it to this tree
    // having focus; each press runs a new DeleteNodeAction, which reads the current selection
    // itself.
    registerKeyboardAction(new DeleteNodeAction(), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), WHEN_FOCUSED);
    
    // With the root hidden, its direct children, the top categories, appear as the first rows.
    setRootVisible(false);
  }
  
  abstract TreeCellRenderer createTreeCellRenderer();
  
  /**
   * セルのレンダリングはカスタムレンダラーによって行われるため、本メソッドはオーバーライドされる。
   */
  public final String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // JTree's type-ahead search through getNextMatch also goes through this method, so it finds no
    // text in any row; declaring it final keeps subclasses from bringing the default text back.
    return "";
  }
  
  /**
   * Publishes the drag in two places: DraggingObjectPool receives the selected paths with the drag
   * origin point, and DnDReferencePool.putIcons stores the icons and returns the string that
   * becomes the transferable. Every selected node's last component is cast to IMapperIcon, so a
   * selection containing any other node type throws ClassCastException before the drag starts.
   */
  protected void startDrag(DragGestureEvent dragGestureEvent, final TreePath[] selectionPaths) {
    DraggingObjectPool.set(new TreePathsSelection(selectionPaths, dragGestureEvent.getDragOrigin()));
    
    IMapperIcon[] sourceIcons = new IMapperIcon[selectionPaths.length];
    for (int i = 0, length = selectionPaths.length; i < length; i++) {
      sourceIcons[i] = (IMapperIcon) selectionPaths[i].getLastPathComponent();
    }
    
    // The drag starts as a move with an empty DragSourceAdapter, so this tree does not react to
    // drag-source events such as the drop ending.
    dragGestureEvent.getDragSource().startDrag(
        dragGestureEvent
        , DragSource.DefaultMoveDrop
        , new StringSelection(DnDReferencePool.putIcons(sourceIcons))
        , new DragSourceAdapter() {}
    );
  }
  
  final CategoryTreeModel getSchemaTreeModel() {
    // Casts the current model back to CategoryTreeModel; it throws ClassCastException if a model
    // of another type was set after construction.
    return (CategoryTreeModel) (Object) getModel();
  }
  
  final IMediator getMediator() {
    return mediator;
  }
  
  /**
   * Walks up from the icon's own path until some path has on-screen bounds. getPathBounds returns
   * null for a row hidden under a collapsed ancestor, so an attribute inside a collapsed element
   * resolves to the rectangle of that element. The icon must also be a ClientModel, and null comes
   * back only when no path up to the root is laid out.
   */
  final Rectangle getNodeBounds(IMapperIcon icon) {
    ClientModel model = (ClientModel) icon;
    TreePath path = new TreePath(model.getPath());
    while (path != null) {
      Rectangle rect = getPathBounds(path);
      if (rect != null) {
        return rect;
      }
      path = path.getParentPath();
    }
    return null;
  }
  
  /**
   * Collects the qualified names of the element's direct child elements in the element's own
   * order, as the existing-names list handed to createNewName when a dialog proposes a default
   * name.
   */
  private String[] getChildElementNames(ElementIcon element) {
    ElementIcon[] elements = element.getElements();
    String[] names = new String[elements.length];
    for (int i = 0, length = elements.length; i < length; i++) {
      names[i] = elements[i].getQName();
    }
    return names;
  }
  
  /**
   * Same as getChildElementNames but over the element's attributes, used by the add-attribute
   * dialogs.
   */
  private String[] getAttributeNames(ElementIcon element) {
    AttributeIcon[] attributes = element.getAttributes();
    String[] names = new String[attributes.length];
    for (int i = 0, length = attributes.length; i < length; i++) {
      names[i] = attributes[i].getQName();
    }
    return names;
  }
  
  /**
   * expand/collapse の状態を復帰させる。
   */
  private void restoreExpansions(TreePath path) {
    // Children are handled before the element itself because JTree.expandPath also expands every
    // ancestor of the path; doing the parent last leaves its own stored state as the final one.
    // Categories are always expanded and then recursed into, and any other node type, such as an
    // attribute, ends the recursion. Each expansion change can fire SchemaTreeExpansionListener,
    // which writes the state back into the element.
    if (path.getLastPathComponent() instanceof ElementIcon) {
      ElementIcon element = (ElementIcon) path.getLastPathComponent();
      ElementIcon[] children = element.getElements();
      for (int i = 0, length = children.length; i < length; i++) {
        restoreExpansions(path.pathByAddingChild(children[i]));
      }
      if (element.isExpanded()) {
        super.expandPath(path);
      } else {
        super.collapsePath(path);
      }
    }
    else if (path.getLastPathComponent() instanceof CategoryIcon) {
      CategoryIcon category = (CategoryIcon) path.getLastPathComponent();
      super.expandPath(path);
      for (ClientModel each : category.getChildren()) {
        restoreExpansions(path.pathByAddingChild(each));
      }
    }
  }
  
  /**
   * Replays every stored element state from the model root downward; used after the flags were
   * changed in bulk.
   */
  protected final void restoreExpansionsFromRoot() {
    TreePath rootPath = new TreePath(this.getModel().getRoot());
    this.restoreExpansions(rootPath);
  }

  /**
   * Collapses the selected element (its stored expansion state too).
   */
  public final void collapse() {
    // Only an ElementIcon selection is acted on; with no selection or another node type the call
    // does nothing. The stored flag is set before the row is collapsed, so both agree whatever the
    // listener does next.
    TreePath path = getSelectionPath();
    if (path != null && path.getLastPathComponent() instanceof ElementIcon) {
      ((ElementIcon) path.getLastPathComponent()).collapse();
      collapsePath(path);
    }
  }

  /**
   * Expands the selected element (its stored expansion state too).
   */
  public final void expand() {
    // Mirrors collapse(): the flag is set first and then the row is expanded, and non-element or
    // empty selections are ignored.
    TreePath path = getSelectionPath();
    if (path != null && path.getLastPathComponent() instanceof ElementIcon) {
      ((ElementIcon) path.getLastPathComponent()).expand();
      expandPath(path);
    }
  }

  /**
   * Collapses every element of the tree; categories stay open.
   */
  public final void collapseAll() {
    // Writes the flag into every ElementIcon in the model first and then lets
    // restoreExpansionsFromRoot drive the rows from it, so the tree follows the model rather than
    // being collapsed row by row; categories stay open because restoreExpansions always expands
    // them.
    setAllExpanded((ClientModel) getModel().getRoot(), false);
    restoreExpansionsFromRoot();
  }

  /**
   * Expands every element of the tree.
   */
  public final void expandAll() {
    setAllExpanded((ClientModel) getModel().getRoot(), true);
    restoreExpansionsFromRoot();
  }

  /**
   * Depth-first over the whole model: an ElementIcon gets its flag set, and any
   * ClientContainerModel, elements and categories alike, is recursed into, so elements nested
   * under several categories are all reached.
   */
  private static void setAllExpanded(ClientModel model, boolean expanded) {
    if (model instanceof ElementIcon) {
      if (expanded) {
        ((ElementIcon) model).expand();
      } else {
        ((ElementIcon) model).collapse();
      }
    }
    if (model instanceof ClientContainerModel) {
      for (ClientModel child : ((ClientContainerModel) model).getChildren()) {
        setAllExpanded(child, expanded);
      }
    }
  }
  
  /**
   * Single-node form of update, wrapping the node in a one-element array.
   */
  private void update(final ClientModel newSelection, MapperEdit edit) {
    update(new ClientModel[]{ newSelection }, edit);
  }
  
  /**
   * The tree paths are built from each node's model path at this moment, so redo later reselects
   * these same node objects. The refresh runs once now, and an undoable edit is appended whose
   * redo runs the superclass redo and then the same refresh and selection; its undo keeps
   * AbstractUndoableEdit's default, which changes no tree state.
   */
  private void update(final ClientModel[] newSelection, MapperEdit edit) {
    final TreePath[] paths = new TreePath[newSelection.length];
    for (int i = 0; i < paths.length; i++) {
      paths[i] = new TreePath(newSelection[i].getPath());
    }
    
    update(paths);
    
    edit.addEdit(new AbstractUndoableEdit() {
      @Override
      public void redo() throws CannotUndoException {
        super.redo();
        update(paths);
      }
    });
  }
  
  /**
   * Order matters: the mediator first updates its undo/redo actions and runs, and only then are
   * stored expansions replayed along each path and the paths selected, so expansion and selection
   * are applied after whatever mediator.run changes. A path ending at an attribute or declaration
   * replays nothing, while one ending at an element replays its whole subtree.
   */
  private void update(final TreePath[] paths) {
    mediator.updateUndoRedoAction();
    mediator.run();
    for (int i = 0; i < paths.length; i++) {
      restoreExpansions(paths[i]);
    }
    setSelectionPaths(paths);
  }
  
  /**
   * Used by the element actions: an IllegalStateException is thrown when nothing is selected or
   * the selected node is not an ElementIcon, so those actions stop instead of working on another
   * node type.
   */
  private ElementIcon getSelectedElement() {
    TreePath selectionPath = getSelectionPath();
    if (selectionPath == null) {
      throw new IllegalStateException("can't get selected element because no selection");
    }
    else if (!(selectionPath.getLastPathComponent() instanceof ElementIcon)) {
      throw new IllegalStateException("can't get selected element because selection is not element");
    }
    else {
      return (ElementIcon) selectionPath.getLastPathComponent();
    }
  }
  
  /**
   * 現在のレイヤのリンクを子孫も含めて探索する。
   */
  boolean hasLinkInCurrentLayer(final TreePath path, boolean recursive) {
    // The visited nodes' results are ORed into a one-element array, because the anonymous Visitor
    // can only change a captured final local through an object it refers to. Which nodes accept()
    // visits is decided by ClientContainerModel; a node that is not a container is checked
    // directly.
    ClientModel model = (ClientModel) path.getLastPathComponent();
    if (model instanceof ClientContainerModel) {
      final boolean[] result = new boolean[1];
      ((ClientContainerModel) model).accept(new Visitor() {
        public void visit(ClientModel model) {
          result[0] |= hasLinkInCurrentLayer(model);
        }
        public void visit(ClientContainerModel model) {
          result[0] |= hasLinkInCurrentLayer(model);
        }
      });
      return result[0];
    }
    else {
      return hasLinkInCurrentLayer(model);
    }
  }
  
  /**
   * A node counts as linked in the current layer when canAddLink returns STATUS_OK and one of its
   * output links lies on the mapping's current layer, or otherwise when a non-null input link lies
   * on it. Layers are compared by identity, and input-link arrays can contain null entries, which
   * are skipped. Nodes that are not IMapperIcon, or have no mapping, count as unlinked.
   */
  private boolean hasLinkInCurrentLayer(ClientModel checked) {
    if (checked instanceof IMapperIcon) {
      IMapperIcon checkedMapperIcon = (IMapperIcon) checked;
      if (checkedMapperIcon.getMapping() == null) {
        System.out.println("nurupo");
        return false;
      }
      
      Layer currentLayer = checkedMapperIcon.getMapping().getCurrentLayer();
      
      if (checkedMapperIcon.canAddLink() == Status.STATUS_OK) {
        for (Link link : checkedMapperIcon.getOutputLinks()) {
          if (link.getLayer() == currentLayer) return true;
        }
      }
      else if (0 < checkedMapperIcon.getInputLinks().length) {
        for (Link link : checkedMapperIcon.getInputLinks()) {
          if (link != null && link.getLayer() == currentLayer) return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Dispatches on node type: an IMapperIcon checks its own links, a CategoryIcon searches its
   * children, and any other node throws IllegalArgumentException. The IMapperIcon test runs first,
   * so a node of both types is treated as a mapper icon.
   */
  protected final boolean hasLink(final TreePath nodePath, boolean recursive) {
    Assert.notNull(nodePath, "nodePath");
    
    Object last = nodePath.getLastPathComponent();
    if (last instanceof IMapperIcon) {
      return hasLink((IMapperIcon) last, recursive);
    }
    else if (last instanceof CategoryIcon) {
      return hasLink((CategoryIcon) last, recursive);
    }
    else {
      throw new IllegalArgumentException("Invalid node type: " + last);
    }
  }
  
  /**
   * A category has no links of its own, so without recursion the answer is false. With recursion
   * the first linked descendant ends the search; a child that is neither IMapperIcon nor
   * CategoryIcon throws IllegalStateException, so every category child must be one of the two.
   */
  private boolean hasLink(CategoryIcon icon, boolean recursive) {
    if (!recursive) {
      return false;
    }
    for (ClientModel child : icon.getChildren()) {
      if (child instanceof IMapperIcon) {
        if (hasLink((IMapperIcon) child, recursive)) {
          return true;
        }
      }
      else if (child instanceof CategoryIcon) {
        if (hasLink((CategoryIcon) child, recursive)) {
          return true;
        }
      }
      else {
        throw new IllegalStateException("can't check link");
      }
    }
    return false;
  }
  
  /**
   * A node whose canAddLink returns STATUS_OK is judged by its output links; otherwise a non-empty
   * input-link array sends it to hasInputLink; a node with neither has no link. An input array of
   * length one holding only null still goes to hasInputLink, which then decides.
   */
  private boolean hasLink(IMapperIcon icon, boolean recursive) {
    if (icon.canAddLink() == Status.STATUS_OK) {
      return hasOutputLink(icon, recursive);
    }
    else if (0 < icon.getInputLinks().length) {
      return hasInputLink(icon, recursive);
    }
    else {
      return false;
    }
  }
  
  /**
   * Any output link on the node itself answers true. Recursion happens only for ElementInputIcon:
   * attributes are checked one level deep (called with false) and child elements at full depth
   * (called with true). For example, an unlinked input element whose grandchild element has one
   * output link returns true through the child-element loop.
   */
  private boolean hasOutputLink(IMapperIcon inputIcon, boolean recursive) {
    if (inputIcon.getOutputLinks().length > 0) {
      return true;
    }
    if (recursive && (inputIcon instanceof ElementInputIcon)) {
      ElementInputIcon elementInputIcon = (ElementInputIcon) inputIcon;
      AttributeIcon[] attributes = elementInputIcon.getAttributes();
      for (int i = 0, length = attributes.length; i < length; i++) {
        if (hasOutputLink((IMapperIcon) attributes[i], false)) {
          return true;
        }
      }
      ElementIcon[] children = elementInputIcon.getElements();
      for (int i = 0, length = children.length; i < length; i++) {
        if (hasOutputLink((IMapperIcon) children[i], true)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Any non-null input slot counts as a link, so an array holding only nulls means unlinked.
   * Recursion mirrors hasOutputLink: attributes shallow, child elements deep, and only for
   * ElementOutputIcon.
   */
  private boolean hasInputLink(IMapperIcon outputIcon, boolean recursive) {
    for (Link link : outputIcon.getInputLinks()) {
      if (link != null) {
        return true;
      }
    }
    if (recursive && (outputIcon instanceof ElementOutputIcon)) {
      ElementOutputIcon elementOutputIcon = (ElementOutputIcon) outputIcon;
      AttributeIcon[] attributes = elementOutputIcon.getAttributes();
      for (int i = 0, length = attributes.length; i < length; i++) {
        if (hasInputLink((IMapperIcon) attributes[i], false)) {
          return true;
        }
      }
      ElementIcon[] children = elementOutputIcon.getElements();
      for (int i = 0, length = children.length; i < length; i++) {
        if (hasInputLink((IMapperIcon) children[i], true)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * A node that is not an IMapperIcon answers false. For a node whose canAddLink is STATUS_OK the
   * answer is whether any output link targets a LoopIcon; for an ElementOutputIcon it is whether
   * an input loop link is set. When canAddLink gives the same status on both calls, the third
   * condition holds for every remaining node, so they answer false.
   */
  protected final boolean isLoopLink(TreePath nodePath) {
    Assert.notNull(nodePath, "nodePath");
    
    if (!(nodePath.getLastPathComponent() instanceof IMapperIcon)) {
      return false;
    }
    
    IMapperIcon node = (IMapperIcon) nodePath.getLastPathComponent();
    if (node.canAddLink() == Status.STATUS_OK) {
      Link[] links = node.getOutputLinks();
      for (int i = 0, length = links.length; i < length; i++) {
        if (links[i].getTarget() instanceof LoopIcon) {
          return true;
        }
      }
      return false;
    }
    else if (node instanceof ElementOutputIcon) {
      return ((ElementOutputIcon) node).getInputLoopLink() != null;
    }
    else if (node.getInputLinks().length == 1 || node.canAddLink() != Status.STATUS_OK || node.getInputLinks().length == 0) {
      return false;
    }
    else {
      throw new IllegalArgumentException("Invalid node type: " + node);
    }
  }
  
  private String createNamespaceQName(NamespaceDefinition definition) {
    // Turns a prefix into the attribute name of the declaration: an empty prefix gives the default
    // form xmlns, and a prefix such as xs gives xmlns:xs. EditAttributeAction builds the same name
    // inline.
    return "".equals(definition.getPrefix()) ? "xmlns" : "xmlns:" + definition.getPrefix();
  }
  
  // ==================================================
  //  private インナークラス
  // ==================================================
  private class DataPopupMenu extends JPopupMenu {
    /**
     * The menu holds only the mediator's load-schema action, prepared with the selected node; when
     * the mediator supplies none, the menu is empty. The selection is cast to DataIcon, which
     * holds because the mouse listener selects the clicked DataIcon before building this menu.
     */
    DataPopupMenu() {
      LoadSchemaAction loadSchemaAction = mediator.getLoadSchemaAction();
      if (loadSchemaAction != null) {
        loadSchemaAction.init((DataIcon) getSelectedObject());
        add(loadSchemaAction);
      }
    }
  }

  /**
   * Used for root elements of either side; they get edit, the add submenu and paste, but no
   * duplicate, cut, copy or delete entries.
   */
  private class RootElementPopupMenu extends JPopupMenu {
    RootElementPopupMenu() {
      add(new EditElementAction());
      addSeparator();
      JMenu addNode = new JMenu(Res.getString(LocalKeys.TREE_ADD));
      addNode.add(new AddChildElementAction());
      addNode.add(new AddAttributeAction());
      addNode.add(new AddNamespaceDefinitionAction());
      add(addNode);
      addSeparator();
      add(new PasteNodeAction());
    }
  }

  /**
   * Full element menu with one plain duplicate entry; the mouse listener uses it for input
   * elements whose predicate is neither empty nor an int.
   */
  private class ElementPopupMenu extends JPopupMenu {
    ElementPopupMenu() {
      add(new EditElementAction());
      addSeparator();
      JMenu addNode = new JMenu(Res.getString(LocalKeys.TREE_ADD));
      addNode.add(new AddChildElementAction());
      addNode.add(new AddAttributeAction());
      addNode.add(new AddNamespaceDefinitionAction());
      add(addNode);
      add(new DuplicateElementAction());
      addSeparator();
      add(new CutNodeAction());
      add(new CopyNodeAction());
      add(new PasteNodeAction());
      addSeparator();
      add(new DeleteNodeAction());
    }
  }

  /**
   * Used for input elements with an empty predicate; the duplicate submenu offers an equal copy or
   * a copy given position 1.
   */
  private class InputElementPopupMenu extends JPopupMenu {
    InputElementPopupMenu() {
      add(new EditElementAction());
      addSeparator();
      JMenu addNode = new JMenu(Res.getString(LocalKeys.TREE_ADD));
      addNode.add(new AddChildElementAction());
      addNode.add(new AddAttributeAction());
      addNode.add(new AddNamespaceDefinitionAction());
      add(addNode);
      JMenu duplicateNode = new JMenu(Res.getString(LocalKeys.TREE_DUPLICATE));
      duplicateNode.add(new DuplicateEqualElementAction());
      duplicateNode.add(new DuplicateWithPositionElementAction());
      add(duplicateNode);
      addSeparator();
      add(new CutNodeAction());
      add(new CopyNodeAction());
      add(new PasteNodeAction());
      addSeparator();
      add(new DeleteNodeAction());
    }
  }

  /**
   * Used when the predicate parses as an int; the second duplicate entry copies the element with
   * that number increased by one.
   */
  private class InputElementWithNumberPredicatePopupMenu extends JPopupMenu {
    InputElementWithNumberPredicatePopupMenu() {
      add(new EditElementAction());
      addSeparator();
      JMenu addNode = new JMenu(Res.getString(LocalKeys.TREE_ADD));
      addNode.add(new AddChildElementAction());
      addNode.add(new AddAttributeAction());
      addNode.add(new AddNamespaceDefinitionAction());
      add(addNode);
      JMenu duplicateNode = new JMenu(Res.getString(LocalKeys.TREE_DUPLICATE));
      duplicateNode.add(new DuplicateEqualElementAction());
      duplicateNode.add(new DuplicateWithNextPositionElementAction());
      add(duplicateNode);
      addSeparator();
      add(new CutNodeAction());
      add(new CopyNodeAction());
      add(new PasteNodeAction());
      addSeparator();
      add(new DeleteNodeAction());
    }
  }

  /**
   * Shared by attribute and namespace declaration nodes; it has no add or paste entries because
   * neither node type takes children here.
   */
  private class AttributePopupMenu extends JPopupMenu {
    AttributePopupMenu() {
      add(new EditAttributeAction());
      addSeparator();
      add(new CutNodeAction());
      add(new CopyNodeAction());
      addSeparator();
      add(new DeleteNodeAction());
    }
  }

  /**
   * Output elements get a single duplicate entry that first asks the mediator for a copy count.
   */
  private class OutputElementPopupMenu extends JPopupMenu {
    OutputElementPopupMenu() {
      add(new EditElementAction());
      addSeparator();
      JMenu addNode = new JMenu(Res.getString(LocalKeys.TREE_ADD));
      addNode.add(new AddChildElementAction());
      addNode.add(new AddAttributeAction());
      addNode.add(new AddNamespaceDefinitionAction());
      add(addNode);
      add(new DuplicateWithCountElementAction());
      addSeparator();
      add(new CutNodeAction());
      add(new CopyNodeAction());
      add(new PasteNodeAction());
      addSeparator();
      add(new DeleteNodeAction());
    }
  }
  
  /**
   * Handler categories offer only adding a handler to that category.
   */
  private class HandlerCategoryPopupMenu extends JPopupMenu {
    HandlerCategoryPopupMenu(HandlerCategoryIcon handlerCategory) {
      add(new AddHandlerAction(handlerCategory));
    }    
  }
  
  /**
   * Handlers can be edited or deleted; DeleteNodeAction treats every HandlerIcon as editable.
   */
  private class HandlerPopupMenu extends JPopupMenu {
    HandlerPopupMenu(HandlerIcon handler) {
      add(new EditHandlerAction(handler));
      addSeparator();
      add(new DeleteNodeAction());
    }    
  }
  
  /**
   * Creates a new HandlerInputIcon in the given category. The name field is prefilled by
   * createNewName from all current handler names and a default base, and is submittable only while
   * the category's canAddHandler accepts the text.
   */
  private class AddHandlerDialog extends EditDialog {

    private HandlerCategoryIcon _handlerCategory;

    private Field _nameField;
    
    private Field _commentField;

    AddHandlerDialog(HandlerCategoryIcon handlerCategory) {
      super(CategoryTree.this, Messages.getString("CategoryTree.AddHandlerTitle")); //$NON-NLS-1$

      _handlerCategory = handlerCategory;
      
      initNameField(handlerCategory);
      initCommentField();
      
      // Called after both fields are added, as in every dialog here.
      initializedFinished();
    }
    
    private void initCommentField() {
      _commentField = new Field(Messages.getString("CategoryTree.CommentField")); //$NON-NLS-1$
      addField(_commentField);
    }

    private void initNameField(HandlerCategoryIcon handlerCategory) {
      _nameField = new Field(Messages.getString("CategoryTree.HandlerNameField")) {//$NON-NLS-1$
        public boolean isSubmitable() {
          return _handlerCategory.canAddHandler(super.getText());
        }
      };
      _nameField.setText(createNewName(getHandlerNames(handlerCategory), Messages.getString("CategoryTree.HandlerDefaultName"))); //$NON-NLS-1$
      addField(_nameField);
    }

    /**
     * Collects names in getAllHandlers order, duplicates kept, as the existing-names array for
     * createNewName.
     */
    private String[] getHandlerNames(HandlerCategoryIcon handlerCategory) {
      List<String> names = new ArrayList<String>();
      for (HandlerIcon handler : handlerCategory.getAllHandlers()) {
        names.add(handler.getName());
      }
      return names.toArray(new String[0]);
    }

    @Override
    protected void commit() {
      MapperEdit edit = new MapperEdit(mediator);
      _handlerCategory.addUndoableEditListener(edit);
      
      HandlerIcon handler = new HandlerInputIcon(_nameField.getText());
      _handlerCategory.add(handler);      
      handler.setComment(_commentField.getText());
      
      _handlerCategory.removeUndoableEditListener(edit);
      
      CategoryTree.this.update(handler, edit);
      
      edit.end();
    }
    
  }

  private class AddInputElementDialog extends EditDialog {
    private ElementInputIcon parentElement;
    private Field qNameField;
    private Field indexField;
    private Field commentField;
    /**
     * Adds a child element under the given input element, with name, position or predicate, and
     * comment fields.
     */
    AddInputElementDialog(final ElementInputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.ADD_INPUT_ELEMENT_TITLE));
      parentElement = element;
      
      // The name is checked on the parent through canAddChild, on the text as it currently stands.
      qNameField = new Field(Res.getString(LocalKeys.ADD_INPUT_ELEMENT_NAME)) {
        public boolean isSubmitable() {
          return parentElement.canAddChild(super.getText());
        }
      };

      qNameField.setText(createNewName(getChildElementNames(element)
          , Messages.getString("CategoryTree.Element"))); //$NON-NLS-1$
      super.addField(qNameField);

      // An XSLT mapping labels the second field as a predicate and accepts any text
      // canChangePredicateTo allows; other mappings label it as an index, which must be empty or
      // parse as an int, so 3 passes but 3a or 1.5 does not. The empty check comes before parsing,
      // so leaving the field blank is always accepted once canChangePredicateTo agrees.
      final boolean isPredicate = element.getMapping() instanceof XSLTMapping;
      indexField = new Field(isPredicate ? Messages.getString("CategoryTree.Predicate") : Messages.getString("CategoryTree.Index")) { //$NON-NLS-1$ //$NON-NLS-2$
        public boolean isSubmitable() {
          if (!element.canChangePredicateTo(super.getText())) {
            return false;
          }
          if ("".equals(super.getText())) {
            return true;
          }
          if (!isPredicate) {
            try {
              Integer.parseInt(super.getText());
            } catch (NumberFormatException e) {
              return false;
            }
          }
          return true;
        }
      };
      super.addField(indexField);
      
      commentField = new Field(Res.getString(LocalKeys.ADD_INPUT_ELEMENT_COMMENT));
      super.addField(commentField);
      
      super.initializedFinished();
    }
    
    /**
     * The child is created by addChild with the typed name and then receives the predicate and
     * comment, all while the edit listens on the parent. A ModelException from any step is turned
     * into IllegalStateException, and steps after it are skipped.
     */
    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        parentElement.addUndoableEditListener(edit);
        
        // The cast relies on an ElementInputIcon's addChild returning an ElementInputIcon.
        ElementInputIcon childElement = (ElementInputIcon) parentElement.addChild(qNameField.getText());
        childElement.setPredicate(indexField.getText());
        childElement.setComment(commentField.getText());
        
        parentElement.removeUndoableEditListener(edit);
        
        CategoryTree.this.update(childElement, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't add input element"); //$NON-NLS-1$
      }
    }
  }
  
  /**
   * Output-side version of the add-element dialog: name and comment only, since output elements
   * carry no predicate here.
   */
  private class AddOutputElementDialog extends EditDialog {
    private ElementOutputIcon parentElement;
    private Field qNameField;
    private Field predicateField;
    private Field commentField;
    AddOutputElementDialog(final ElementOutputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.ADD_OUTPUT_ELEMENT_TITLE));
      parentElement = element;
      
      qNameField = new Field(Res.getString(LocalKeys.ADD_OUTPUT_ELEMENT_NAME)) {
        public boolean isSubmitable() {
          return parentElement.canAddChild(super.getText());
        }
      };
      qNameField.setText(
          createNewName(getChildElementNames(element)
          , Messages.getString("CategoryTree.Element"))); //$NON-NLS-1$
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.ADD_OUTPUT_ELEMENT_COMMENT));
      super.addField(commentField);
      
      super.initializedFinished();
    }
    
    /**
     * Same recording sequence as the input dialog; the cast relies on addChild of an output
     * element returning an ElementOutputIcon.
     */
    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        parentElement.addUndoableEditListener(edit);
        
        ElementOutputIcon childElement = (ElementOutputIcon) parentElement.addChild(qNameField.getText());
        childElement.setComment(commentField.getText());
        
        parentElement.removeUndoableEditListener(edit);
        
        CategoryTree.this.update(childElement, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't add output element"); //$NON-NLS-1$
      }
    }
  }
  
  /**
   * Edits the name and comment of an existing handler; both fields are prefilled from it.
   */
  private class EditInputHandlerDialog extends EditDialog {
    
    private HandlerIcon _handler;

    private Field _nameField;
    
    private Field _commentField;

    EditInputHandlerDialog(HandlerIcon handler) {
      super(CategoryTree.this, Messages.getString("CategoryTree.EditHandlerTitle")); //$NON-NLS-1$

      _handler = handler;
      
      initNameField();
      initCommentField();
      
      initializedFinished();
    }
    
    private void initCommentField() {
      _commentField = new Field(Messages.getString("CategoryTree.CommentField")); //$NON-NLS-1$
      _commentField.setText(_handler.getComment());
      addField(_commentField);
    }

    private void initNameField() {
      _nameField = new Field(Messages.getString("CategoryTree.HandlerNameField")) {//$NON-NLS-1$
        @Override
        public boolean isSubmitable() {
          // Validation goes to the handler's canChangeNameTo, so a rename is checked against the
          // handler itself.
          return _handler.canChangeNameTo(getText());
        }
      };
      _nameField.setText(_handler.getName());
      addField(_nameField);
    }

    @Override
    protected void commit() {
      // Name and comment changes are recorded while the MapperEdit listens on the handler itself;
      // update then reselects the handler.
      MapperEdit edit = new MapperEdit(mediator);
      _handler.addUndoableEditListener(edit);
      
      _handler.setName(_nameField.getText());
      _handler.setComment(_commentField.getText());
      
      CategoryTree.this.update(_handler, edit);
      
      edit.end();
    }
    
  }
  
  /**
   * Edits an existing input element's name, predicate or index, and comment, each prefilled from
   * the element.
   */
  private class EditInputElementDialog extends EditDialog {
    private ElementInputIcon element;
    private Field qNameField;
    private Field indexField;
    private Field commentField;
    EditInputElementDialog(final ElementInputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.EDIT_INPUT_ELEMENT_TITLE));
      this.element = element;
      
      qNameField = new Field(Res.getString(LocalKeys.EDIT_INPUT_ELEMENT_NAME)) {
        public boolean isSubmitable() {
          return element.canChangeQNameTo(super.getText());
        }
      };
      qNameField.setText(element.getQName());
      super.addField(qNameField);
      
      // Same field rule as the add dialog: predicate text for an XSLT mapping, otherwise an empty
      // value or an int.
      final boolean isPredicate = element.getMapping() instanceof XSLTMapping;
      indexField = new Field(isPredicate ? Messages.getString("CategoryTree.Predicate") : Messages.getString("CategoryTree.Index")) { //$NON-NLS-1$ //$NON-NLS-2$
        public boolean isSubmitable() {
          if (!element.canChangePredicateTo(super.getText())) {
            return false;
          }
          if ("".equals(super.getText())) {
            return true;
          }
          if (!isPredicate) {
            try {
              Integer.parseInt(super.getText());
            } catch (NumberFormatException e) {
              return false;
            }
          }
          return true;
        }
      };
      indexField.setText(element.getPredicate());
      super.addField(indexField);
      
      commentField = new Field(Res.getString(LocalKeys.EDIT_INPUT_ELEMENT_COMMENT));
      commentField.setText(element.getComment());
      super.addField(commentField);
      
      super.initializedFinished();
    }

    /**
     * QName, predicate and comment are set in that order on the element itself; if setQName throws
     * ModelException the later setters are skipped and IllegalStateException is thrown.
     */
    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        element.addUndoableEditListener(edit);
        
        element.setQName(qNameField.getText());
        element.setPredicate(indexField.getText());
        element.setComment(commentField.getText());
        
        CategoryTree.this.update(element, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't edit input element");
      }
    }
  }
  
  /**
   * Output-side edit dialog with name and comment only.
   */
  private class EditOutputElementDialog extends EditDialog {
    private ElementOutputIcon element;
    private Field qNameField;
    private Field commentField;
    EditOutputElementDialog(final ElementOutputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.EDIT_OUTPUT_ELEMENT_TITLE));
      this.element = element;
      
      qNameField = new Field(Res.getString(LocalKeys.EDIT_OUTPUT_ELEMENT_NAME)) {
        public boolean isSubmitable() {
          return element.canChangeQNameTo(super.getText());
        }
      };
      qNameField.setText(element.getQName());
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.EDIT_OUTPUT_ELEMENT_COMMENT));
      commentField.setText(element.getComment());
      super.addField(commentField);
      
      super.initializedFinished();
    }

    /**
     * Same sequence as the input edit: changes recorded on the element, then update reselects it.
     */
    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        element.addUndoableEditListener(edit);
        
        element.setQName(qNameField.getText());
        element.setComment(commentField.getText());
        
        CategoryTree.this.update(element, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't edit output element");
      }
    }
  }
  
  /**
   * Adds an attribute to an input element; the proposed name is built from the element's existing
   * attribute names.
   */
  private class AddInputAttributeDialog extends EditDialog {
    private ElementInputIcon element;
    private Field qNameField;
    private Field commentField;
    AddInputAttributeDialog(final ElementInputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.ADD_INPUT_ATTRIBUTE_TITLE));
      this.element = element;
      
      qNameField = new Field(Res.getString(LocalKeys.ADD_INPUT_ATTRIBUTE_NAME)) {
        public boolean isSubmitable() {
          return element.canAddAttribute(super.getText());
        }
      };
      qNameField.setText(
          createNewName(getAttributeNames(element)
          , Messages.getString("CategoryTree.Attribute"))); //$NON-NLS-1$
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.ADD_INPUT_ATTRIBUTE_COMMENT));
      super.addField(commentField);
      
      super.initializedFinished();
    }

    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        element.addUndoableEditListener(edit);
        
        // addAttribute receives the typed name and setQName writes the same text again; the cast
        // relies on an input element producing an AttributeInputIcon.
        AttributeInputIcon attribute = (AttributeInputIcon) element.addAttribute(qNameField.getText());
        attribute.setQName(qNameField.getText());
        attribute.setComment(commentField.getText());

        element.removeUndoableEditListener(edit);
        
        CategoryTree.this.update(attribute, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't add input attribute");
      }
    }
  }
  
  /**
   * Output-side add-attribute dialog, same flow as the input version.
   */
  private class AddOutputAttributeDialog extends EditDialog {
    private ElementOutputIcon element;
    private Field qNameField;
    private Field commentField;
    AddOutputAttributeDialog(final ElementOutputIcon element) {
      super(CategoryTree.this, Res.getString(LocalKeys.ADD_OUTPUT_ATTRIBUTE_TITLE));
      this.element = element;
      
      qNameField = new Field(Res.getString(LocalKeys.ADD_OUTPUT_ATTRIBUTE_NAME)) {
        public boolean isSubmitable() {
          return element.canAddAttribute(super.getText());
        }
      };
      qNameField.setText(
          createNewName(getAttributeNames(element)
          , Messages.getString("CategoryTree.Attribute"))); //$NON-NLS-1$
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.ADD_OUTPUT_ATTRIBUTE_COMMENT));
      super.addField(commentField);
      
      super.initializedFinished();
    }

    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        element.addUndoableEditListener(edit);
        
        // The cast relies on an output element producing an AttributeOutputIcon.
        AttributeOutputIcon attribute = (AttributeOutputIcon) element.addAttribute(qNameField.getText());
        attribute.setQName(qNameField.getText());
        attribute.setComment(commentField.getText());
        
        element.removeUndoableEditListener(edit);
        
        CategoryTree.this.update(attribute, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't add output attribute");
      }
    }
  }
  
  /**
   * Edits an input attribute's name and comment; the name is checked with the attribute's
   * canChangeQNameTo.
   */
  private class EditInputAttributeDialog extends EditDialog {
    private AttributeInputIcon attribute;
    private Field qNameField;
    private Field commentField;
    EditInputAttributeDialog(final AttributeInputIcon attribute) {
      super(CategoryTree.this, Res.getString(LocalKeys.EDIT_INPUT_ATTRIBUTE_TITLE));
      this.attribute = attribute;
      
      qNameField = new Field(Res.getString(LocalKeys.EDIT_INPUT_ATTRIBUTE_NAME)) {
        public boolean isSubmitable() {
          return attribute.canChangeQNameTo(super.getText());
        }
      };
      qNameField.setText(attribute.getQName());
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.EDIT_INPUT_ATTRIBUTE_COMMENT));
      commentField.setText(attribute.getComment());
      super.addField(commentField);
      
      super.initializedFinished();
    }

    /**
     * Changes are recorded while the edit listens on the attribute, and update reselects it.
     */
    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        attribute.addUndoableEditListener(edit);
        
        attribute.setQName(qNameField.getText());
        attribute.setComment(commentField.getText());
        
        CategoryTree.this.update(attribute, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't edit input attribute");
      }
    }
  }
  
  /**
   * Output-side attribute edit dialog, same flow as the input version.
   */
  private class EditOutputAttributeDialog extends EditDialog {
    private AttributeOutputIcon attribute;
    private Field qNameField;
    private Field commentField;
    EditOutputAttributeDialog(final AttributeOutputIcon attribute) {
      super(CategoryTree.this, Res.getString(LocalKeys.EDIT_OUTPUT_ATTRIBUTE_TITLE));
      this.attribute = attribute;
      
      qNameField = new Field(Res.getString(LocalKeys.EDIT_OUTPUT_ATTRIBUTE_NAME)) {
        public boolean isSubmitable() {
          return attribute.canChangeQNameTo(super.getText());
        }
      };
      qNameField.setText(attribute.getQName());
      super.addField(qNameField);
      
      commentField = new Field(Res.getString(LocalKeys.EDIT_OUTPUT_ATTRIBUTE_COMMENT));
      commentField.setText(attribute.getComment());
      super.addField(commentField);
      
      super.initializedFinished();
    }

    protected void commit() {
      try {
        MapperEdit edit = new MapperEdit(mediator);
        attribute.addUndoableEditListener(edit);
        
        attribute.setQName(qNameField.getText());
        attribute.setComment(commentField.getText());
        
        CategoryTree.this.update(attribute, edit);
        
        edit.end();
      }
      catch (ModelException e) {
        throw new IllegalStateException("can't edit input attribute");
      }
    }
  }
  
  /**
   * Offers two exclusive forms, a default declaration (xmlns = uri) and a prefixed one
   * (xmlns:prefix = uri). The selected radio button decides which panel is enabled and which
   * fields handleUserInput reads, and the result is a NamespaceDefinition whose prefix is empty
   * for the default form.
   */
  private class NamespaceDefinitionConfigDialog extends XSimpleInputDialog {
    /**
     * Created in its initializer, so the button exists when the constructor body adds its
     * listener.
     */
    private final JRadioButton defaultButton = new JRadioButton(Res.getString(LocalKeys.TREE_EDIT_NAMESPACEDEFINITION_OPTION_DEFAULT_TITLE));
    private final JTextField defaultURIField;
    private final JRadioButton specifiedButton;
    private final JTextField specifiedPrefixField;
    private final JTextField specifiedURIField;
    private final JPanel defaultNamespacePanel;
    private final JPanel specifiedNamespacePanel;
    
    NamespaceDefinitionConfigDialog(String qName, String uri) {
      super(CategoryTree.this, Res.getString(LocalKeys.TREE_EDIT_NAMESPACEDEFINITION_TITLE));
      
      // The listener reads defaultURIField only when clicked; the field is assigned just below,
      // before any click can happen.
      defaultButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          switchToDefaultNamespaceDefinition(defaultURIField.getText());
        }
      });
      defaultURIField = new JTextField();
      // Enterキーでの送信にも対応
      defaultURIField.addActionListener(new XInputDialog.SubmitListener(this));
      defaultNamespacePanel = new JPanel();
      defaultNamespacePanel.setLayout(new BoxLayout(defaultNamespacePanel, BoxLayout.X_AXIS));
      defaultNamespacePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
      defaultNamespacePanel.add(new JLabel("xmlns = ")); //$NON-NLS-1$
      defaultNamespacePanel.add(defaultURIField);
      
      specifiedButton = new JRadioButton(Res.getString(LocalKeys.TREE_EDIT_NAMESPACEDEFINITION_OPTION_PREFIX_TITLE));
      specifiedButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          switchToSpecifiedNamespaceDefinition(specifiedPrefixField.getText(), specifiedURIField.getText());
        }
      });
      specifiedPrefixField = new JTextField(14);
      // Enterキーでの送信にも対応
      specifiedPrefixField.addActionListener(new XInputDialog.SubmitListener(this));
      specifiedURIField = new JTextField(14);
      // Enterキーでの送信にも対応
      specifiedURIField.addActionListener(new XInputDialog.SubmitListener(this));
      specifiedNamespacePanel = new JPanel();
      specifiedNamespacePanel.setLayout(new BoxLayout(specifiedNamespacePanel, BoxLayout.X_AXIS));
      specifiedNamespacePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
      specifiedNamespacePanel.add(new JLabel("xmlns : ")); //$NON-NLS-1$
      specifiedNamespacePanel.add(specifiedPrefixField);
      specifiedNamespacePanel.add(new JLabel(" = ")); //$NON-NLS-1$
      specifiedNamespacePanel.add(specifiedURIField);
      
      getCenterPanel().setLayout(new BoxLayout(getCenterPanel(), BoxLayout.Y_AXIS));
      getCenterPanel().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(createRadioButtonPanel(defaultButton));
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(defaultNamespacePanel);
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(new JSeparator());
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(createRadioButtonPanel(specifiedButton));
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(specifiedNamespacePanel);
      getCenterPanel().add(Box.createVerticalStrut(5));
      getCenterPanel().add(new JSeparator());
      
      // The ButtonGroup keeps the two buttons exclusive, so each switch method only has to select
      // its own button.
      ButtonGroup group = new ButtonGroup();
      group.add(defaultButton);
      group.add(specifiedButton);
      // The starting form comes from the existing name: a name such as xmlns:xs opens the prefixed
      // form with prefix xs, and anything else, including the empty name used when adding, opens
      // the default form.
      if (qName.startsWith("xmlns:")) {
        switchToSpecifiedNamespaceDefinition(qName.substring("xmlns:".length()), uri);
      } else {
        switchToDefaultNamespaceDefinition(uri);
      }
      
      // Packed only after all components are added and the starting form chosen, so the size fits
      // the final layout.
      pack();
      setResizable(false);
    }
    
    /**
     * Horizontal glue after the button pushes it to the leading edge inside the vertical
     * BoxLayout.
     */
    private JPanel createRadioButtonPanel(JRadioButton button) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(button);
      panel.add(Box.createHorizontalGlue());
      return panel;
    }
    
    /**
     * Enables the default panel, disables the prefixed one, and fills the URI; the prefixed fields
     * keep whatever text they had.
     */
    private void switchToDefaultNamespaceDefinition(String uri) {
      ComponentUtil.setEnabled(defaultNamespacePanel, true);
      ComponentUtil.setEnabled(specifiedNamespacePanel, false);
      defaultButton.setSelected(true);
      defaultURIField.setText(uri);
    }
    
    /**
     * The reverse of the default switch: the prefixed panel is enabled, and its prefix and URI
     * fields are overwritten.
     */
    private void switchToSpecifiedNamespaceDefinition(String prefix, String uri) {
      ComponentUtil.setEnabled(defaultNamespacePanel, false);
      ComponentUtil.setEnabled(specifiedNamespacePanel, true);
      specifiedButton.setSelected(true);
      specifiedPrefixField.setText(prefix);
      specifiedURIField.setText(uri);
    }
    
    /**
     * Reads only the form whose button is selected. The constructor always selects one button and
     * the group keeps one selected, so the final branch is not reached.
     */
    protected Object handleUserInput() {
      if (defaultButton.isSelected()) {
        return new NamespaceDefinition("", defaultURIField.getText());
      }
      else if (specifiedButton.isSelected()) {
        return new NamespaceDefinition(specifiedPrefixField.getText(), specifiedURIField.getText());
      }
      else {
        throw new AssertionException("not reached");
      }
    }
    
  }
  
  /**
   * Prefix and URI pair returned by the dialog, not changed after construction; an empty prefix
   * marks the default declaration.
   */
  private static class NamespaceDefinition {
    private String prefix;
    private String uri;
    NamespaceDefinition(String prefix, String uri) {
      this.prefix = prefix;
      this.uri = uri;
    }
    final String getPrefix() {
      return prefix;
    }
    final String getURI() {
      return uri;
    }
  }
  
  /**
   * Only right clicks (BUTTON3) on a row act: the row is selected first because the menu actions
   * read getSelectionPath when built and when run. Schema nodes open a menu only when their
   * DataIcon reports an editable schema; handler nodes always do; other node types get no menu.
   */
  private class SchemaTreeMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent event) {
      TreePath path = getPathForLocation(event.getX(), event.getY());
      if (path == null) return;
      
      if (event.getButton() == MouseEvent.BUTTON3) {
        setSelectionPath(path);
        Object selected = path.getLastPathComponent();
        if (selected instanceof DataIcon) {
          DataIcon dataIcon = (DataIcon) selected;
          if (!dataIcon.isEditableSchema()) {
            return;
          }
          show(new DataPopupMenu(), event);
        }
        else if (selected instanceof ElementInputIcon) {
          ElementInputIcon element = (ElementInputIcon) selected;
          if (!element.getDataIcon().isEditableSchema()) {
            return;
          }
          if (element.isRoot()) {
            show(new RootElementPopupMenu(), event);
          }
          else if ("".equals(element.getPredicate())) { //$NON-NLS-1$
            show(new InputElementPopupMenu(), event);
          }
          else {
            boolean isNumber;
            try {
              Integer.parseInt(element.getPredicate());
              isNumber = true;
            } catch (NumberFormatException e) {
              isNumber = false;
            }
            if (isNumber) {
              show(new InputElementWithNumberPredicatePopupMenu(), event);
            }
            else {
              show(new ElementPopupMenu(), event);
            }
          }
        }
        else if (selected instanceof ElementOutputIcon) {
          ElementOutputIcon element = (ElementOutputIcon) selected;
          if (!element.getDataIcon().isEditableSchema()) {
            return;
          }
          // Output roots share the root menu with input roots; other output elements get the
          // output menu.
          if (element.isRoot()) {
            show(new RootElementPopupMenu(), event);
          }
          else {
            show(new OutputElementPopupMenu(), event);
          }
        }
        else if (selected instanceof AttributeIcon) {
          AttributeIcon attribute = (AttributeIcon) selected;
          if (!attribute.getDataIcon().isEditableSchema()) {
            return;
          }
          show(new AttributePopupMenu(), event);
        }
        else if (selected instanceof NamespaceDeclarationIcon) {
          NamespaceDeclarationIcon namespaceDeclaration = (NamespaceDeclarationIcon) selected;
          if (!namespaceDeclaration.getDataIcon().isEditableSchema()) {
            return;
          }
          show(new AttributePopupMenu(), event);
        }
        
        else if (selected instanceof HandlerCategoryIcon) {
          show(new HandlerCategoryPopupMenu((HandlerCategoryIcon) selected), event);
        }
        else if (selected instanceof HandlerInputIcon) {
          show(new HandlerPopupMenu((HandlerIcon) selected), event);
        }      
      }
    }
    private void show(JPopupMenu menu, MouseEvent event) {
      menu.show(CategoryTree.this, event.getX(), event.getY());
    }
  }
  
  /**
   * Keeps each ElementIcon's stored flag equal to what the user does in the tree, and calls
   * mediator.updateLinks after every expand or collapse of any node, categories included.
   */
  private class SchemaTreeExpansionListener implements TreeExpansionListener {
    public void treeCollapsed(TreeExpansionEvent event) {
      Object node = event.getPath().getLastPathComponent();
      if (node instanceof ElementIcon) {
        ElementIcon expanded = (ElementIcon) node;
        expanded.collapse();
      }
      getMediator().updateLinks();
    }
    public void treeExpanded(TreeExpansionEvent event) {
      Object node = event.getPath().getLastPathComponent();
      if (node instanceof ElementIcon) {
        ElementIcon expanded = (ElementIcon) node;
        expanded.expand();
      }
      // After an expand, restoreExpansions replays the stored states of the subtree, so children
      // reopen as they were when this node was collapsed.
      restoreExpansions(event.getPath());
      getMediator().updateLinks();
    }
  }
  
  /**
   * Only the lead path of the new selection is looked at; a cleared selection (null lead) or a
   * non-IXMLIcon node leaves the mediator untouched. New action objects are built on each change,
   * and PasteNodeAction reads its enabled state from the selection at that moment.
   */
  private class SchemaSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent event) {
      if (event.getNewLeadSelectionPath() == null) return;
      Object selection = event.getNewLeadSelectionPath().getLastPathComponent();
      if (selection instanceof IXMLIcon) {
        mediator.selectAndSetActions(
            new Object[] { selection }
            , new CopyNodeAction()
            , new CutNodeAction()
            , new PasteNodeAction()
            , new DeleteNodeAction()
            , null
            , null
        );
      }
    }
  }
  
  /**
   * Cut is copy followed by removal: a deep copy goes into a new PasteHandlerImpl before the node
   * is disposed, so the clipboard keeps nodes of its own. Unlike delete it asks no confirmation;
   * editability is checked through a new DeleteNodeAction, and any failure during removal becomes
   * IllegalStateException.
   */
  private class CutNodeAction extends AbstractAction {
    public CutNodeAction() {
      super(Res.getString(LocalKeys.TREE_CUT));
    }
    public void actionPerformed(ActionEvent event) {
      if (!new DeleteNodeAction().isEditableSchema(getSelectionPath())) {
        return;
      }
      IXMLIcon xmlIcon = (IXMLIcon) getSelectionPath().getLastPathComponent();
      // The copy is taken before dispose so it still has the node's full content.
      mediator.setPasteHandler(new PasteHandlerImpl(mediator, (IXMLIcon) ((ClientModel) xmlIcon).deepCopy()));
      try {
        ClientModel model = (ClientModel) getSelectionPath().getLastPathComponent();
        ClientContainerModel parent = model.getContainer();
        
        MapperEdit edit = new MapperEdit(mediator);
        parent.addUndoableEditListener(edit);
        
        model.dispose();
        
        parent.removeUndoableEditListener(edit);

        // The container is selected afterwards, since the removed node no longer exists.
        update(parent, edit);
        
        edit.end();
      }
      catch (Exception e) {
        throw new IllegalStateException("can't delete");
      }
    }
  }
  
  /**
   * Holds the deep copy made at cut or copy time and pastes a new deep copy of it each time, so
   * the same content can be pasted repeatedly without two nodes sharing objects. The paste target
   * comes from PasteHandler's getXMLIcon.
   */
  private class PasteHandlerImpl extends PasteHandler {
    private IXMLIcon source;
    PasteHandlerImpl(IMediator mediator, IXMLIcon source) {
      super(mediator);
      this.source = source;
    }
    @Override
    protected boolean canPaste() {
      // All three checks must pass: a target exists, its side matches the source, and the target
      // element accepts the source.
      return hasXMLIcon() && equalsInOutType() && isPastableNode();
    }
    /**
     * Input nodes paste only onto input nodes and output onto output; a namespace declaration
     * pastes onto either side. For example an input attribute offered to an output element is
     * refused.
     */
    private boolean equalsInOutType() {
      IXMLIcon target = getXMLIcon();
      return (target instanceof IInputXMLIcon && source instanceof IInputXMLIcon)
          || (target instanceof IOutputXMLIcon && source instanceof IOutputXMLIcon)
          || source instanceof NamespaceDeclarationIcon
          ;
    }
    /**
     * Elements are always pastable; attributes and declarations are checked against the target
     * element with a separate copy, so the check never touches the stored source. Any other source
     * type throws IllegalStateException.
     */
    private boolean isPastableNode() {
      ElementIcon targetElement = getTargetElementIcon();
      if (source instanceof ElementIcon) {
        return true;
      }
      else if (source instanceof AttributeIcon) {
        AttributeIcon sourceAttribute = (AttributeIcon) ((AttributeIcon) source).deepCopy();
        return targetElement.canAddAttribute(sourceAttribute);
      }
      else if (source instanceof NamespaceDeclarationIcon) {
        NamespaceDeclarationIcon sourceNamespaceDeclaration = (NamespaceDeclarationIcon) ((NamespaceDeclarationIcon) source).deepCopy();
        return targetElement.canAddNamespaceDeclaration(sourceNamespaceDeclaration);
      }
      else {
        throw new IllegalStateException("should not reach here");
      }
    }
    @Override
    protected void paste() {
      // Each branch pastes a new deep copy, records the addition while listening on the target
      // element, and selects the pasted node through update; a ModelException becomes
      // IllegalStateException.
      ElementIcon targetElement = getTargetElementIcon();
      if (source instanceof ElementIcon) {
        ElementIcon sourceElement = (ElementIcon) ((ElementIcon) source).deepCopy();
        try {
          MapperEdit edit = new MapperEdit(mediator);
          targetElement.addUndoableEditListener(edit);
          
          targetElement.addChild(sourceElement);
          
          targetElement.removeUndoableEditListener(edit);
          
          update(sourceElement, edit);
          
          edit.end();
        } catch (ModelException e) {
          throw new IllegalStateException("can't paste element");
        }
      }
      else if (source instanceof AttributeIcon) {
        AttributeIcon sourceAttribute = (AttributeIcon) ((AttributeIcon) source).deepCopy();
        try {
          MapperEdit edit = new MapperEdit(mediator);
          targetElement.addUndoableEditListener(edit);
          
          targetElement.addAttribute(sourceAttribute);
          
          targetElement.removeUndoableEditListener(edit);
          
          update(sourceAttribute, edit);
          
          edit.end();
        } catch (ModelException e) {
          throw new IllegalStateException("can't paste attribute");
        }
      }
      else if (source instanceof NamespaceDeclarationIcon) {
        NamespaceDeclarationIcon sourceNamespaceDeclaration = (NamespaceDeclarationIcon) ((NamespaceDeclarationIcon) source).deepCopy();
        try {
          MapperEdit edit = new MapperEdit(mediator);
          targetElement.addUndoableEditListener(edit);
          
          targetElement.addNamespaceDeclaration(sourceNamespaceDeclaration);
          
          targetElement.removeUndoableEditListener(edit);
          
          update(sourceNamespaceDeclaration, edit);
          
          edit.end();
        } catch (ModelException e) {
          throw new IllegalStateException("can't paste namespace declaration");
        }
      }
      else {
        throw new IllegalStateException("can't paste");
      }
    }
    /**
     * Pasting onto an attribute or declaration goes to its parent element; any other target is
     * cast to ElementIcon and must be one.
     */
    private ElementIcon getTargetElementIcon() {
      IXMLIcon target = getXMLIcon();
      if (target instanceof AttributeIcon) {
        target = ((AttributeIcon) target).getParent();
      }
      else if (target instanceof NamespaceDeclarationIcon) {
        target = ((NamespaceDeclarationIcon) target).getParent();
      }
      return ((ElementIcon) target);
    }
  }

  /**
   * Copy only replaces the mediator's paste handler; the model and undo history are not changed.
   * It needs a selected IXMLIcon.
   */
  private class CopyNodeAction extends AbstractAction {
    public CopyNodeAction() {
      super(Res.getString(LocalKeys.TREE_COPY));
    }
    public void actionPerformed(ActionEvent e) {
      IXMLIcon xmlIcon = (IXMLIcon) getSelectionPath().getLastPathComponent();
      mediator.setPasteHandler(new PasteHandlerImpl(mediator, (IXMLIcon) ((ClientModel) xmlIcon).deepCopy()));
    }
  }
  
  /**
   * The enabled state is computed once in the constructor from the selection at that time, so this
   * action must be built while a node is selected; the paste itself reads the selection again when
   * run.
   */
  private class PasteNodeAction extends TransactionalAction {
    public PasteNodeAction() {
      super(Res.getString(LocalKeys.TREE_PASTE), CategoryTree.this.getMediator());
      IXMLIcon xmlIcon = (IXMLIcon) getSelectionPath().getLastPathComponent();
      setEnabled(mediator.canPaste(xmlIcon));
    }
    @Override
    protected void doActionPerformed(ActionEvent e) {
      IXMLIcon xmlIcon = (IXMLIcon) getSelectionPath().getLastPathComponent();
      mediator.paste(xmlIcon);
    }
  }
  
  /**
   * Opens the add-handler dialog for the category given at construction, not for the current
   * selection.
   */
  private class AddHandlerAction extends TransactionalAction {
    
    private final HandlerCategoryIcon _handlerCategory;

    AddHandlerAction(HandlerCategoryIcon handlerCategory) {
      super(Messages.getString("CategoryTree.CreateHandlerTitle"), CategoryTree.this.getMediator()); //$NON-NLS-1$
      
      _handlerCategory = handlerCategory;
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
      new AddHandlerDialog(_handlerCategory).showDialog();
    }

  }
  
  /**
   * Chooses the input or output add dialog by the selected element's class; getSelectedElement
   * throws if the selection is not an element.
   */
  private class AddChildElementAction extends TransactionalAction {
    AddChildElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_ADDCHILDELEMENT), CategoryTree.this.getMediator());
    }
    @Override
    protected void doActionPerformed(ActionEvent e) {
      ElementIcon element = getSelectedElement();
      if (element instanceof ElementInputIcon) {
        new AddInputElementDialog((ElementInputIcon) element).showDialog();
      }
      else if (element instanceof ElementOutputIcon) {
        new AddOutputElementDialog((ElementOutputIcon) element).showDialog();
      }
      else {
        throw new IllegalStateException("can't add child element");
      }
    }
  }
  
  /**
   * Only the parent is listened to while duplicate() runs, so the MapperEdit records the changes
   * the parent reports; update then selects the copy.
   */
  private class DuplicateElementAction extends TransactionalAction {
    DuplicateElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DUPLICATE), CategoryTree.this.getMediator());
    }
    protected void doActionPerformed(ActionEvent e) {
      MapperEdit edit = new MapperEdit(mediator);
      
      ElementIcon source = getSelectedElement();
      source.getParent().addUndoableEditListener(edit);
      
      ElementIcon duplicated = source.duplicate();
      source.getParent().removeUndoableEditListener(edit);

      update(duplicated, edit);
      
      edit.end();
    }
  }
  
  /**
   * Same steps as DuplicateElementAction; this action sets no predicate on the copy.
   */
  private class DuplicateEqualElementAction extends TransactionalAction {
    DuplicateEqualElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DUPLICATE_EQUIVALENT), CategoryTree.this.getMediator());
    }
    protected void doActionPerformed(ActionEvent e) {
      MapperEdit edit = new MapperEdit(mediator);
      
      ElementIcon source = getSelectedElement();
      source.getParent().addUndoableEditListener(edit);
      
      ElementIcon duplicated = source.duplicate();
      source.getParent().removeUndoableEditListener(edit);

      update(duplicated, edit);
      
      edit.end();
    }
  }
  
  /**
   * Sets the copy's predicate to 1 inside the recorded edit. The cast relies on the selection
   * being an input element, which holds because only InputElementPopupMenu offers this action.
   */
  private class DuplicateWithPositionElementAction extends TransactionalAction {
    DuplicateWithPositionElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DUPLICATE_WITH_POSITION), CategoryTree.this.getMediator());
    }
    protected void doActionPerformed(ActionEvent e) {
      MapperEdit edit = new MapperEdit(mediator);
      
      ElementIcon source = getSelectedElement();
      source.getParent().addUndoableEditListener(edit);
      
      ElementInputIcon duplicated = (ElementInputIcon) source.duplicate();
      duplicated.setPredicate("1");
      source.getParent().removeUndoableEditListener(edit);

      update(duplicated, edit);
      
      edit.end();
    }
  }
  
  private class DuplicateWithNextPositionElementAction extends TransactionalAction {
    DuplicateWithNextPositionElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DUPLICATE_WITH_NEXT_POSITION), CategoryTree.this.getMediator());
    }
    protected void doActionPerformed(ActionEvent e) {
      MapperEdit edit = new MapperEdit(mediator);
      
      ElementIcon source = getSelectedElement();
      source.getParent().addUndoableEditListener(edit);
      
      ElementInputIcon duplicated = (ElementInputIcon) source.duplicate();
      // Reads the copy's predicate, adds one and writes it back as text, e.g. 2 becomes 3; a
      // predicate that is not an int makes parseInt throw NumberFormatException.
      duplicated.setPredicate("" + (Integer.parseInt(duplicated.getPredicate()) + 1));
      source.getParent().removeUndoableEditListener(edit);

      update(duplicated, edit);
      
      edit.end();
    }
  }
  
  private class DuplicateWithCountElementAction extends TransactionalAction {
    DuplicateWithCountElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DUPLICATE), CategoryTree.this.getMediator());
    }
    protected void doActionPerformed(ActionEvent e) {
      // The count comes from the mediator's dialog; zero or a negative value cancels before any
      // edit is created.
      int count = mediator.showOutputSchemaElementDuplicateDialog();
      if (count <= 0) {
        return;
      }
      
      MapperEdit edit = new MapperEdit(mediator);
      
      ElementIcon source = getSelectedElement();
      source.getParent().addUndoableEditListener(edit);
      
      ElementIcon[] duplicated = new ElementIcon[count];
      // Every copy is made from the same source and all are selected together by update, e.g. a
      // count of 3 gives three new elements selected at once.
      for (int i = 0; i < count; i++) {
        duplicated[i] = source.duplicate();
      }
      source.getParent().removeUndoableEditListener(edit);

      update(duplicated, edit);
      
      edit.end();
    }
  }
  
  /**
   * Chooses the input or output add-attribute dialog by the selected element's class.
   */
  private class AddAttributeAction extends TransactionalAction {
    AddAttributeAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_ADDATTRIBUTE), CategoryTree.this.getMediator());
    }
    @Override
    protected void doActionPerformed(ActionEvent e) {
      ElementIcon element = getSelectedElement();
      if (element instanceof ElementInputIcon) {
        new AddInputAttributeDialog((ElementInputIcon) element).showDialog();
      }
      else if (element instanceof ElementOutputIcon) {
        new AddOutputAttributeDialog((ElementOutputIcon) element).showDialog();
      }
      else {
        throw new IllegalStateException("should not reach here.");
      }
    }
  }
  
  private class AddNamespaceDefinitionAction extends TransactionalAction {
    AddNamespaceDefinitionAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_ADDNAMESPACEDEFINITION), CategoryTree.this.getMediator());
    }

    /**
     * The dialog opens in the default form with empty text, and null means it was cancelled. The
     * name check runs before any edit is created, so a rejected name returns without a message,
     * while a ModelException during the add is shown as an error dialog instead of being thrown.
     */
    protected void doActionPerformed(ActionEvent e) {
      NamespaceDefinition definition = (NamespaceDefinition) new NamespaceDefinitionConfigDialog("", "").showDialog();
      if (definition == null) return;
      if (!getSelectedElement().canAddNamespaceDeclaration(createNamespaceQName(definition))) {
        return;
      }
      try {
        MapperEdit edit = new MapperEdit(mediator);
        ElementIcon element = getSelectedElement();
        element.addUndoableEditListener(edit);

        String qName = createNamespaceQName(definition);
        NamespaceDeclarationIcon declaration = element.addNamespaceDeclaration(qName, definition.getURI());

        element.removeUndoableEditListener(edit);
        
        update(declaration, edit);
        
        edit.end();
      }
      catch (ModelException ex) {
        Dialogs.showErrorDialog(
            CategoryTree.this
            , ex.getTitle()
            , ex.getMessage());
      }
    }
  }
  
  /**
   * Opens the handler edit dialog for the handler given at construction.
   */
  private class EditHandlerAction extends TransactionalAction {
    
    private final HandlerIcon _handler;

    EditHandlerAction(HandlerIcon handler) {
      super(Messages.getString("CategoryTree.EditMenu"), CategoryTree.this.getMediator()); //$NON-NLS-1$
      _handler = handler;
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
      new EditInputHandlerDialog(_handler).showDialog();
    }
    
  }
  
  private class EditElementAction extends TransactionalAction {
    EditElementAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_EDIT), CategoryTree.this.getMediator());
    }
    @Override
    protected void doActionPerformed(ActionEvent e) {
      // A null selection returns; the cast relies on an element being selected, which the element
      // menus ensure.
      TreePath selectionPath = getSelectionPath();
      if (selectionPath == null) {
        return;
      }
      ElementIcon elementIcon = (ElementIcon) selectionPath.getLastPathComponent();
      
      if (elementIcon instanceof ElementInputIcon) {
        new EditInputElementDialog((ElementInputIcon) elementIcon).showDialog();
      } else if (elementIcon instanceof ElementOutputIcon) {
        new EditOutputElementDialog((ElementOutputIcon) elementIcon).showDialog();
      } else {
        throw new IllegalStateException("should not reach here.");
      }
      
    }
  }
  
  private class EditAttributeAction extends TransactionalAction {
    EditAttributeAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_EDIT), CategoryTree.this.getMediator());
    }
    
    @Override
    protected void doActionPerformed(ActionEvent e) {
      // Handles both attributes and namespace declarations, since the attribute menu serves both;
      // any other node throws IllegalStateException.
      TreePath selectionPath = getSelectionPath();
      if (selectionPath == null) {
        return;
      }
      if (selectionPath.getLastPathComponent() instanceof AttributeIcon) {
        AttributeIcon attributeIcon = (AttributeIcon) selectionPath.getLastPathComponent();
        if (attributeIcon instanceof AttributeInputIcon) {
          new EditInputAttributeDialog((AttributeInputIcon) attributeIcon).showDialog();
        }
        else if (attributeIcon instanceof AttributeOutputIcon) {
          new EditOutputAttributeDialog((AttributeOutputIcon) attributeIcon).showDialog();
        }
        else {
          throw new IllegalStateException("should not reach here.");
        }
      }
      else if (selectionPath.getLastPathComponent() instanceof NamespaceDeclarationIcon) {
        NamespaceDeclarationIcon declaration = (NamespaceDeclarationIcon) selectionPath.getLastPathComponent();
        // The dialog starts from the declaration's current name and URI; null means cancelled and
        // nothing changes.
        NamespaceDefinition definition = (NamespaceDefinition) new NamespaceDefinitionConfigDialog(declaration.getQName(), declaration.getURI()).showDialog();
        if (definition == null) return;
        try {
          MapperEdit edit = new MapperEdit(mediator);
          declaration.addUndoableEditListener(edit);
          
          // Builds the same name as createNamespaceQName: xmlns for an empty prefix, otherwise
          // xmlns: followed by the prefix.
          String qName = "".equals(definition.getPrefix()) ? "xmlns" : "xmlns:" + definition.getPrefix();
          declaration.setNamespaceDeclaration(qName, definition.getURI());
          
          declaration.removeUndoableEditListener(edit);
          
          update(declaration, edit);
          
          edit.end();
        }
        catch (ModelException ex) {
          Dialogs.showErrorDialog(
              CategoryTree.this
              , ex.getTitle()
              , ex.getMessage());
        }
      }
      else {
        throw new IllegalStateException("Invalid node type");
      }
    }
  }
  
  /**
   * Deletion needs a selection, an editable schema and the user's confirmation; a node with links
   * anywhere beneath it gets the linked-deletion confirmation instead of the plain one. The node
   * is disposed while the MapperEdit listens on its container, and the container is then selected.
   */
  private class DeleteNodeAction extends TransactionalAction {

    DeleteNodeAction() {
      super(Res.getString(LocalKeys.TREE_ACTION_DELETE), CategoryTree.this.getMediator());
    }

    @Override
    protected void doActionPerformed(ActionEvent event) {
      TreePath selectionPath = getSelectionPath();
      if (selectionPath == null) {
        return;
      }
      if (!isEditableSchema(selectionPath)) {
        return;
      }
      // hasLink is asked recursively, so a category or element counts as linked when any
      // descendant has a link.
      if (hasLink(selectionPath, true)) {
        int ret = Dialogs.showLinkedTreeDeleteConfirmDialog(CategoryTree.this);
        if (ret != JOptionPane.YES_OPTION) {
          return;
        }
      }
      else {
        int result = Dialogs.showTreeDeleteConfirmDialog(CategoryTree.this);
        if (result != JOptionPane.YES_OPTION) {
          return;
        }
      }
      try {
        ClientModel model = (ClientModel) selectionPath.getLastPathComponent();
        ClientContainerModel parent = model.getContainer();
        
        MapperEdit edit = new MapperEdit(mediator);
        parent.addUndoableEditListener(edit);
        
        model.dispose();
        
        parent.removeUndoableEditListener(edit);
        
        update(parent, edit);
        
        edit.end();
      }
      catch (Exception e) {
        // Any failure, including one from update, is rethrown with its cause attached.
        throw new IllegalStateException("can't delete", e);
      }
    }

    /**
     * Schema nodes defer to their DataIcon's isEditableSchema, handlers are always editable, and
     * any other node type is not.
     */
    private boolean isEditableSchema(TreePath selectionPath) {
      Object pathComponent = selectionPath.getLastPathComponent();
      if (pathComponent instanceof DataIcon) {
        DataIcon dataIcon = (DataIcon) pathComponent;
        return dataIcon.isEditableSchema();
      }
      if (pathComponent instanceof ElementIcon) {
        ElementIcon element = (ElementIcon) pathComponent;
        return element.getDataIcon().isEditableSchema();
      }
      if (pathComponent instanceof AttributeIcon) {
        AttributeIcon attribute = (AttributeIcon) pathComponent;
        return attribute.getDataIcon().isEditableSchema();
      }
      if (pathComponent instanceof NamespaceDeclarationIcon) {
        NamespaceDeclarationIcon namespaceDeclaration = (NamespaceDeclarationIcon) pathComponent;
        return namespaceDeclaration.getDataIcon().isEditableSchema();
      }
      if (pathComponent instanceof HandlerIcon) {
        return true;
      }
      return false;
    }

  }
}
