/*
 * Supplies the mapper editor's palette. It offers built-in logic icons grouped into main
 * categories and sub-categories from the mapping's LogicIconTypes, plus an optional tab for the
 * mapping's custom logic palette. getPaletteItemCategories walks categories, then sub-categories,
 * then icon types. It keeps only icons the mapping accepts and whose migration-kit requirement is
 * met, and wraps each in a MapperPaletteItem that createPaletteElement turns into a draggable
 * MapperPaletteElement. The custom logic tab shows a tree of groups and definitions whose popup
 * menus and dialogs add, edit and delete them, gathering each change's undoable edits into one
 * compound edit, and definitions can be dragged out like built-in icons.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteElement;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategories;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategory;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemSubCategory;
import com.zenlatix.ds.designer.gui.view.palette.PalettePanel;
import com.zenlatix.ds.designer.gui.view.palette.PalettePanelProvider;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.mapper.gui.DnDReferencePool;
import com.zenlatix.ds.mapper.gui.EditDialog;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.CustomLogicContainer;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicGroup;
import com.zenlatix.ds.mapper.model.CustomLogicIcon;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.CompoundEdit;

public final class MapperPaletteContentProvider implements PalettePanelProvider {
  private final Mapping mapping;
  private final LogicIconTypes types;
  private final Services services;
  /**
   * Read once in the constructor; when it is false, icons that require the migration kit are left
   * out of the palette.
   */
  private boolean isMigrationKitInstalled;
  /**
   * When false, getPalettePanels returns no panels, so the custom logic tab is not offered; the
   * constructor always overwrites this initial value.
   */
  private boolean canHaveCustomLogics = true;

  /**
   * The studio service must be registered in services, because its migration-kit flag is read here
   * without a null check; the cast assumes the mapping's adapter for LogicIconTypes is of that
   * type.
   */
  public MapperPaletteContentProvider(Mapping mapping, Services services, boolean canHaveUserDefinedLogic) throws Exception {
    this.mapping = mapping;
    this.services = services;
    this.types = (LogicIconTypes) mapping.getAdapter(LogicIconTypes.class);

    StudioService studioService = services.find(StudioService.class);
    isMigrationKitInstalled = studioService.isMigrationKitInstalled();
    this.canHaveCustomLogics = canHaveUserDefinedLogic;
  }

  /**
   * Builds a new category tree on every call, one category per main category name in the order
   * LogicIconTypes returns them; a category can end up with no sub-categories when none of its
   * icons qualify.
   */
  public PaletteItemCategories getPaletteItemCategories() {
    PaletteItemCategories result = new PaletteItemCategories();

    String[] mainCategories = types.getAllMainCategories();
    for (int i = 0, length = mainCategories.length; i < length; i++) result.addCategory(createCategory(mainCategories[i]));

    return result;
  }

  private PaletteItemCategory createCategory(String category) {
    PaletteItemCategory result = new PaletteItemCategory(category);

    String[] subCategories = types.getAllSubCategories(category);
    for (int i = 0, length = subCategories.length; i < length; i++) {
      PaletteItemSubCategory subCategory = createSubCategory(category, subCategories[i]);
      // Sub-categories whose icons were all filtered out are dropped, so the palette shows no
      // empty headings.
      if (subCategory.getItems().length > 0) result.addModule(subCategory);
    }

    return result;
  }

  private PaletteItemSubCategory createSubCategory(String category, String subCategory) {
    // The sub-category name is passed as both constructor arguments.
    PaletteItemSubCategory result = new PaletteItemSubCategory(subCategory, subCategory);

    // This local array shadows the types field, which is why the right-hand side reads this.types.
    LogicIconType[] types = this.types.getAllIconTypes(category, subCategory);
    for (int i = 0, length = types.length; i < length; i++) {
      LogicIconType type = types[i];
      // The migration-kit test reduces to: the icon does not need the kit, or the kit is
      // installed. For example, an icon whose requireMigrationKit is true is skipped when
      // isMigrationKitInstalled is false, even if canBeAdded accepts it for this mapping.
      if (type.canBeAdded(mapping)
          && (!type.requireMigrationKit() || (type.requireMigrationKit() && isMigrationKitInstalled)))
        result.addItem(createPaletteItem(type));
    }

    return result;
  }

  private PaletteItem createPaletteItem(LogicIconType type) {
    // Each item keeps the shared LogicIconTypes as well as its own type, for building its help
    // identifier.
    return new MapperPaletteItem(types, type);
  }

  /**
   * The item must be one made by createPaletteItem, since MapperPaletteElement casts it to
   * MapperPaletteItem.
   */
  public PaletteElement createPaletteElement(PaletteItem item) {
    return new MapperPaletteElement(item);
  }

  public PalettePanel[] getPalettePanels() {
    // Returns an empty array rather than null, so callers simply see no extra tabs.
    if (!canHaveCustomLogics) return new PalettePanel[] {};

    return new PalettePanel[] { new CustomLogicPalettePanel() };
  }

  /**
   * Custom logic tab. Its tree field is set when getContent builds the tree panel and is then
   * passed as the owner of every dialog, so getContent must run before any dialog opens.
   */
  private class CustomLogicPalettePanel implements PalettePanel {
    private ClientModelTree tree;

    public String getName() {
      return Messages.getString("PaletteTabName");
    }

    /**
     * A card layout switches between a hint label, shown while the palette has no children, and
     * the tree. The listener on the palette only reacts to additions, re-checking which card to
     * show each time a child is added.
     */
    public JComponent getContent() {
      final JPanel panel = new JPanel();
      final CardLayout layout = new CardLayout();
      panel.setLayout(layout);
      panel.add(createMessagePanel(), "message");
      panel.add(createTreePanel(), "tree");
      // Picks the starting card before the listener is registered.
      changePanel(panel, layout);
      mapping.getCustomLogicPalette().addContainerListener(new ClientContainerListener() {
        public void added(ClientContainerEvent event) throws Exception {
          changePanel(panel, layout);
        }
      });
      return panel;
    }

    private void changePanel(JPanel panel, CardLayout layout) {
      // Only top-level children are counted: a single empty group at the top level is enough to
      // show the tree.
      layout.show(panel, mapping.getCustomLogicPalette().getChildren().length == 0 ? "message" : "tree");
    }

    private JPanel createTreePanel() {
      final JPanel treePanel = new JPanel();
      treePanel.setBackground(Color.WHITE);
      treePanel.setLayout(new GridLayout(1, 1));
      // The tree model is built on the custom logic palette itself, so the palette is the tree's
      // root node.
      tree = new ClientModelTree(new ClientModelTreeModel(mapping.getCustomLogicPalette()));
      tree.setCellRenderer(new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
          // Reuses the default label and replaces only its text and icon; other node types keep
          // the default rendering.
          JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
          if (value instanceof CustomLogicGroup) {
            CustomLogicGroup group = (CustomLogicGroup) value;
            label.setText(group.getName());

            // Group icons come from the studio resources and switch between open and closed folder
            // images with the node's expansion state; the studio service is looked up again on
            // every paint.
            StudioResources resources = services.find(StudioService.class).getStudioContext().getStudioResources();
            if (expanded) label.setIcon(resources.getDirectoryOpenSmallIcon());
            else label.setIcon(resources.getDirectorySmallIcon());
          } else if (value instanceof CustomLogicDefinition) {
            CustomLogicDefinition logic = (CustomLogicDefinition) value;
            label.setText(logic.getName());
            // Every definition shows the same custom logic image, scaled to small size.
            label.setIcon(ScaledIcon.createSmallIcon(LogicIconType.getCustomLogicImageIcon()));
          }

          return label;
        }
      });

      tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          // The path is resolved from the click point rather than the selection, so a click on
          // empty space gives null.
          TreePath path = tree.getPathForLocation(event.getX(), event.getY());
          // A left double-click on a definition opens it in a new LogicEditor through the designer
          // service; double-clicks on groups or empty space do nothing.
          if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
            if (path == null || !(path.getLastPathComponent() instanceof CustomLogicDefinition)) return;

            CustomLogicDefinition logic = (CustomLogicDefinition) path.getLastPathComponent();
            DesignerService designerService = services.find(DesignerService.class);
            designerService.openEditor(new LogicEditor(logic));
          } else if (SwingUtilities.isRightMouseButton(event)) {
            // A right click on empty space clears the selection and offers adding at the palette's
            // top level; a right click on a node offers that node's own menu.
            if (path == null) {
              tree.setSelectionPath(null);
              show(new PalettePopupMenu(mapping.getCustomLogicPalette()), event);
            } else {
              Object selected = path.getLastPathComponent();
              if (selected instanceof CustomLogicGroup) show(new GroupPopupMenu((CustomLogicGroup) selected), event);
              else if (selected instanceof CustomLogicDefinition)
                show(new DefinitionPopupMenu((CustomLogicDefinition) selected), event);
            }
          }
        }

        private void show(JPopupMenu menu, MouseEvent e) {
          menu.show(tree, e.getX(), e.getY());
        }
      });
      // Hiding the root makes the palette's groups and definitions the visible top level.
      tree.setRootVisible(false);

      // Dragging reads the current selection, not the pointer position. Only definitions start a
      // drag: each is wrapped in a CustomLogicIcon and registered with DnDReferencePool, and the
      // string it returns is the data transferred.
      DragSource source = new DragSource();
      source.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
        public void dragGestureRecognized(DragGestureEvent event) {
          TreePath selectionPath = tree.getSelectionPath();
          if (selectionPath == null) return;

          Object selected = selectionPath.getLastPathComponent();
          if (selected instanceof CustomLogicDefinition) {
            event.getDragSource().startDrag(event, DragSource.DefaultMoveDrop, new StringSelection(DnDReferencePool.putIconsFromToolkit(new IMapperIcon[] {new CustomLogicIcon((CustomLogicDefinition) selected)})), new DragSourceAdapter() {});
          }
        }
      });
      treePanel.add(new JScrollPane(tree));

      return treePanel;
    }

    /**
     * The hint label and its scroll pane both get the right-click menu, so a right click anywhere
     * on the empty palette offers adding the first group or definition.
     */
    private Component createMessagePanel() {
      final JPanel messagePanel = new JPanel();
      messagePanel.setLayout(new GridLayout(1, 1));

      JLabel label = new JLabel(Messages.getString("MapperPaletteContentProvider.PaletteEmptyMessage")); //$NON-NLS-1$
      initMenu(label);
      JScrollPane scrollPane = new JScrollPane(label);
      initMenu(scrollPane);
      messagePanel.add(scrollPane);

      return messagePanel;
    }

    private void initMenu(final JComponent component) {
      component.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          if (SwingUtilities.isRightMouseButton(event))
            new PalettePopupMenu(mapping.getCustomLogicPalette()).show(component, event.getX(), event.getY());
        }
      });
    }

    /**
     * Popup for the palette's top level, holding only the add submenu.
     */
    private class PalettePopupMenu extends JPopupMenu {
      PalettePopupMenu(CustomLogicPalette palette) {
        JMenu addNode = new JMenu(Messages.getString("AddMenu")); //$NON-NLS-1$
        addNode.add(new AddDefinitionAction(palette));
        addNode.add(new AddGroupAction(palette));
        add(addNode);
      }
    }

    /**
     * Group popup: edit the group, add a definition or sub-group inside it, or delete it.
     */
    private class GroupPopupMenu extends JPopupMenu {
      GroupPopupMenu(CustomLogicGroup group) {
        add(new EditGroupAction(group));
        addSeparator();
        JMenu addNode = new JMenu(Messages.getString("AddMenu")); //$NON-NLS-1$
        addNode.add(new AddDefinitionAction(group));
        addNode.add(new AddGroupAction(group));
        add(addNode);
        addSeparator();
        add(new DeleteGroupAction(group));
      }
    }

    private class DefinitionPopupMenu extends JPopupMenu {
      DefinitionPopupMenu(CustomLogicDefinition group) {
        add(new EditDefinitionAction(group));
        addSeparator();
        add(new DeleteDefinitionAction(group));
      }
    }

    /**
     * Each action keeps its target node and opens a dialog when chosen; the add actions take any
     * CustomLogicContainer, so they serve both the palette and a group.
     */
    private class AddDefinitionAction extends AbstractAction {
      private final CustomLogicContainer _container;

      public AddDefinitionAction(CustomLogicContainer container) {
        super(Messages.getString("AddDefinitionMenu")); //$NON-NLS-1$
        _container = container;
      }

      public void actionPerformed(ActionEvent e) {
        new AddDefinitionDialog(_container).showDialog();
      }
    }

    private class AddGroupAction extends AbstractAction {
      private final CustomLogicContainer _container;

      public AddGroupAction(CustomLogicContainer container) {
        super(Messages.getString("AddGroupMenu")); //$NON-NLS-1$
        _container = container;
      }

      public void actionPerformed(ActionEvent e) {
        new AddGroupDialog(_container).showDialog();
      }
    }

    private class EditGroupAction extends AbstractAction {
      private final CustomLogicGroup _group;

      public EditGroupAction(CustomLogicGroup group) {
        super(Messages.getString("EditGroupMenu")); //$NON-NLS-1$
        _group = group;
      }

      public void actionPerformed(ActionEvent e) {
        new EditGroupDialog(_group).showDialog();
      }
    }

    private class DeleteGroupAction extends AbstractAction {
      private final CustomLogicGroup _group;

      public DeleteGroupAction(CustomLogicGroup group) {
        super(Messages.getString("DeleteGroupMenu")); //$NON-NLS-1$
        _group = group;
      }

      /**
       * Deletes only after confirmation. The listener is registered on the parent before dispose
       * and removed after it, so the undoable edits the parent reports during removal are gathered
       * into one compound edit, which end then closes. A failure is logged as a warning and not
       * rethrown.
       */
      public void actionPerformed(ActionEvent event) {
        if (!showConfirmationDialog(Messages.getString("DeleteGroupTitle"), Messages.getString("DeleteGroupMessage")))
          return;
        try {
          ClientContainerModel parent = _group.getContainer();
          PaletteEdit edit = new PaletteEdit();
          parent.addUndoableEditListener(edit);
          _group.dispose();
          parent.removeUndoableEditListener(edit);
          edit.end();
        } catch (Exception e) {
          Res.studio().warn("Failed to delete group", e);
        }
      }
    }

    /**
     * Returns true without asking when no studio service is found, so the delete actions then go
     * ahead unconfirmed. Otherwise it shows a yes/no dialog over the current internal frame and
     * returns true only for yes.
     */
    public boolean showConfirmationDialog(String title, String message) {
      StudioService service = services.find(StudioService.class);
      if (service == null) {
        Res.studio().warn("There is no studio service.");
        return true;
      }

      DataSpiderInternalFrame parent = service.getCurrentInternalFrame();
      ConfirmationDialog dialog = new ConfirmationDialog(parent, title, message, ConfirmationDialog.YES_NO_OPTION);
      dialog.pack();
      service.showInternalDialog(dialog, 1);

      return ConfirmationDialog.RESULT_YES == dialog.getResult();
    }

    private class EditDefinitionAction extends AbstractAction {
      private final CustomLogicDefinition _definition;

      public EditDefinitionAction(CustomLogicDefinition definition) {
        super(Messages.getString("EditDefinitionMenu")); //$NON-NLS-1$
        _definition = definition;
      }

      public void actionPerformed(ActionEvent e) {
        new EditDefinitionDialog(_definition).showDialog();
      }
    }

    private class DeleteDefinitionAction extends AbstractAction {
      private final CustomLogicDefinition _definition;

      public DeleteDefinitionAction(CustomLogicDefinition definition) {
        super(Messages.getString("DeleteDefinitionMenu")); //$NON-NLS-1$
        _definition = definition;
      }

      /**
       * Same sequence as group deletion, applied to a definition and its container.
       */
      public void actionPerformed(ActionEvent event) {
        if (!showConfirmationDialog(Messages.getString("DeleteDefinitionTitle"),
                Messages.getString("DeleteDefinitionMessage")))
          return;
        try {
          ClientContainerModel parent = _definition.getContainer();
          PaletteEdit edit = new PaletteEdit();
          parent.addUndoableEditListener(edit);
          _definition.dispose();
          parent.removeUndoableEditListener(edit);
          edit.end();
        } catch (Exception e) {
          Res.studio().warn("Failed to delete definition", e);
        }
      }
    }

    /**
     * The name field starts with a default name that createNewName builds from the container's
     * existing member names and the default definition name.
     */
    private class AddDefinitionDialog extends EditDialog {
      private CustomLogicContainer _container;
      private Field _nameField;
      private Field _commentField;

      AddDefinitionDialog(CustomLogicContainer container) {
        super(tree, Messages.getString("AddDefinitionTitle")); //$NON-NLS-1$
        _container = container;
        initNameField(container);
        initCommentField();
        initializedFinished();
      }

      private void initNameField(CustomLogicContainer container) {
        _nameField = new Field(Messages.getString("DefinitionNameField")) {
          public boolean isSubmitable() {
            // The container's canAddMember decides on the current text whether the dialog may be
            // submitted.
            return _container.canAddMember(super.getText());
          }
        };
        _nameField.setText(createNewName(container.getMemberNames(), Messages.getString("DefaultDefinitionName")));
        addField(_nameField);
      }

      private void initCommentField() {
        _commentField = new Field(Messages.getString("CommentField"));
        addField(_commentField);
      }

      /**
       * The definition is added and its comment set while the listener is registered, so the
       * addition and the comment change land in one compound edit.
       */
      protected void commit() {
        PaletteEdit edit = new PaletteEdit();
        _container.addUndoableEditListener(edit);
        CustomLogicDefinition definition = new CustomLogicDefinition(_nameField.getText());
        _container.add(definition);
        definition.setComment(_commentField.getText());
        _container.removeUndoableEditListener(edit);
        edit.end();
      }
    }

    /**
     * Mirrors AddDefinitionDialog but creates a CustomLogicGroup, with the group name label and
     * default.
     */
    private class AddGroupDialog extends EditDialog {
      private CustomLogicContainer _container;
      private Field _nameField;
      private Field _commentField;

      AddGroupDialog(CustomLogicContainer container) {
        super(tree, Messages.getString("AddGroupTitle")); //$NON-NLS-1$
        _container = container;
        initNameField(container);
        initCommentField();
        initializedFinished();
      }

      private void initNameField(CustomLogicContainer container) {
        _nameField = new Field(Messages.getString("GroupNameField")) {
          public boolean isSubmitable() {
            return _container.canAddMember(super.getText());
          }
        };
        _nameField.setText(createNewName(container.getMemberNames(), Messages.getString("DefaultGroupName")));
        addField(_nameField);
      }

      private void initCommentField() {
        _commentField = new Field(Messages.getString("CommentField"));
        addField(_commentField);
      }

      protected void commit() {
        PaletteEdit edit = new PaletteEdit();
        _container.addUndoableEditListener(edit);
        CustomLogicGroup group = new CustomLogicGroup(_nameField.getText());
        _container.add(group);
        group.setComment(_commentField.getText());
        _container.removeUndoableEditListener(edit);
        edit.end();
      }
    }

    /**
     * Starts from the group's current name and comment; the group's canChangeNameTo decides
     * whether the typed name may be submitted.
     */
    private class EditGroupDialog extends EditDialog {
      private CustomLogicGroup _group;
      private Field _nameField;
      private Field _commentField;

      EditGroupDialog(CustomLogicGroup group) {
        super(tree, Messages.getString("EditGroupTitle")); //$NON-NLS-1$
        _group = group;
        initNameField();
        initCommentField();
        initializedFinished();
      }

      private void initNameField() {
        _nameField = new Field(Messages.getString("GroupNameField")) {
          public boolean isSubmitable() {
            return _group.canChangeNameTo(getText());
          }
        };
        _nameField.setText(_group.getName());
        addField(_nameField);
      }

      private void initCommentField() {
        _commentField = new Field(Messages.getString("CommentField"));
        _commentField.setText(_group.getComment());
        addField(_commentField);
      }

      /**
       * The rename and the comment change are recorded into one compound edit through the listener
       * on the group.
       */
      protected void commit() {
        PaletteEdit edit = new PaletteEdit();
        _group.addUndoableEditListener(edit);
        _group.setName(_nameField.getText());
        _group.setComment(_commentField.getText());
        edit.end();
      }
    }

    /**
     * Same as EditGroupDialog, applied to a definition.
     */
    private class EditDefinitionDialog extends EditDialog {
      private CustomLogicDefinition _definition;
      private Field _nameField;
      private Field _commentField;

      EditDefinitionDialog(CustomLogicDefinition definition) {
        super(tree, Messages.getString("EditDefinitionTitle")); //$NON-NLS-1$
        _definition = definition;
        initNameField();
        initCommentField();
        initializedFinished();
      }

      private void initNameField() {
        _nameField = new Field(Messages.getString("DefinitionNameField")) {
          public boolean isSubmitable() {
            return _definition.canChangeNameTo(getText());
          }
        };
        _nameField.setText(_definition.getName());
        addField(_nameField);
      }

      private void initCommentField() {
        _commentField = new Field(Messages.getString("CommentField"));
        _commentField.setText(_definition.getComment());
        addField(_commentField);
      }

      protected void commit() {
        PaletteEdit edit = new PaletteEdit();
        _definition.addUndoableEditListener(edit);
        _definition.setName(_nameField.getText());
        _definition.setComment(_commentField.getText());
        edit.end();
      }
    }

    /**
     * Collects every undoable edit reported while it is registered as a listener into one
     * CompoundEdit; callers end it once the change is done, after which it accepts no further
     * edits.
     */
    private final class PaletteEdit extends CompoundEdit implements UndoableEditListener {
      public void undoableEditHappened(UndoableEditEvent e) {
        addEdit(e.getEdit());
      }
    }
  }
}
