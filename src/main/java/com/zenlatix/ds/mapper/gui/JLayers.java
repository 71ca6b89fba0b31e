/*
 * Shows each Layer of a Mapping as a tab holding a JLayer view, with the tabs placed at the bottom
 * and scrolling, and keeps the tabs and the mapping's current layer in step. The constructor
 * registers with the Mediator, builds one tab per existing layer, and then listens on the mapping
 * so that layers added later are inserted at the event's index. Selecting a tab makes that layer
 * the mapping's current layer and repaints through the mediator. Each tab follows its layer's
 * "name" field and disposes its JLayer when the layer is disposed. A popup menu offers adding,
 * renaming or removing layers, each as a TransactionalAction that opens a StudioService dialog,
 * and dispose releases the views and the mapping listener.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JLayers extends JTabbedPane {

	private final Mediator mediator;
	private final Mapping mapping;

	// ----------------------------------------------------------------------

	private ClientContainerListener layerAddedListener = new ClientContainerListener() {

		// Only Layer additions are handled; other children added to the mapping are ignored.
		// Inserting at getToIndex keeps the tab order equal to the model order.
		public void added(ClientContainerEvent event) throws Exception {
			if (event.getAdded() instanceof Layer) {
				Layer layer = (Layer) (event.getAdded());
				addLayerComponent(layer, event.getToIndex());
			}
		}
	};

	// ----------------------------------------------------------------------

	JLayers(Mediator mediator, Mapping mapping) {

		Assert.notNull(mediator, "mediator");
		Assert.notNull(mapping, "mapping");

		this.mediator = mediator;
		this.mapping = mapping;

		mediator.registerLogicPanel(this);
		initComponent();
		// Existing layers are added before the container listener is registered, so each layer
		// already in the mapping gets exactly one tab and the listener only sees later additions.
		initLayerComponents();
		initListener();
	}

	private void initComponent() {

		super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		super.setTabPlacement(JTabbedPane.BOTTOM);

		this.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			// Called on both press and release because Swing reports isPopupTrigger on press on
			// some platforms and on release on others.
			private void showPopup(MouseEvent e) {

				if (e.isPopupTrigger()) {

					JPopupMenu menu = new JPopupMenu();

					// tabForCoordinate returns -1 when the point is not over a tab header, for
					// example on the empty part of the tab strip, which leads to the add menu.
					int selectedIndex =
						JLayers.this.getUI().tabForCoordinate(JLayers.this, e.getX(), e.getY());

					if (selectedIndex == -1) {

						// a tab is not selected
						menu.add(new AddLayerAction());
					} else {

						// a tab is selected
						JLayer layer = (JLayer) JLayers.this.getComponentAt(selectedIndex);

						// The whole layer array is passed so that the rename check can compare
						// against every other layer while skipping this one.
						menu.add(new ChangeLayerNameAction(
							JLayers.this.mapping.getAllLayers(),
							layer.getModel()));

						// Removal is offered only when at least two layers exist, so this menu
						// never removes the last layer, and RemoveLayerAction relies on that.
						if (1 < JLayers.this.mapping.getAllLayers().length) {
							menu.addSeparator();
							menu.add(new RemoveLayerAction(layer.getModel()));
						}
					}

					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		super.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// With no tabs the selected component is null, the instanceof test fails and the
				// current layer is left unchanged.
				Component selectedComponent = JLayers.this.getSelectedComponent();

				if (selectedComponent instanceof JLayer) {
					JLayer layerComponent = (JLayer) selectedComponent;
					JLayers.this.mapping.setCurrentLayer(layerComponent.getModel());
					JLayers.this.mediator.repaint();
				}
			}
		});
	}

	private void initLayerComponents() {

		for (Layer layer : mapping.getAllLayers()) {
			addLayerComponent(layer);
		}
	}

	private void addLayerComponent(Layer layer) {

		this.addLayerComponent(layer, -1);
	}

	/**
	 * A negative index appends the tab at the end; otherwise the tab is inserted at that position.
	 */
	private void addLayerComponent(final Layer layer, int index) {

		final JLayer component = new JLayer(mediator, layer);

		if (index < 0) {
			add(layer.getName(), component);
		} else {
			insertTab(layer.getName(), null, component, null, index);
		}

		// The listener captures the component rather than an index, because the tab's position can
		// shift when other tabs are inserted or removed.
		final FieldValueChangeListener layerFieldValueChangeListener =
			new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {

					if ("name".equals(event.getId())) {

						// Searches for the tab by identity each time, because the index is not
						// stored.
						for (int i = 0; i < JLayers.this.getTabCount(); i++) {

							if (JLayers.this.getComponentAt(i) == component) {

								// Concatenating with "" turns a null new value into the text
								// "null" rather than throwing.
								setTitleAt(i, "" + event.getNewValue());
								break;
							}
						}
					}
				}
			};

		layer.addFieldValueChangeListener(layerFieldValueChangeListener);

		// When the layer is disposed, both listeners are detached, including this one from inside
		// its own callback, and the view is disposed.
		layer.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				layer.removeFieldValueChangeListener(layerFieldValueChangeListener);
				layer.removeDisposeListener(this);
				component.dispose();
			}
		});
	}

	private void initListener() {
		mapping.addContainerListener(layerAddedListener);
	}

	int getViewportX() {
		return getCurrentLayer().getHorizontalScrollBar().getValue();
	}

	/**
	 * Vertical scroll offset corrected by the view's y position inside this pane; for example, a
	 * scroll value of 120 with the view at y=5 gives 115. Both viewport getters need the current
	 * layer to have a tab, because getCurrentLayer returns null otherwise.
	 */
	int getViewportY() {
		return getCurrentLayer().getVerticalScrollBar().getValue() - getCurrentLayer().getY();
	}

	/**
	 * Matches by model identity and returns null when no tab shows the layer.
	 */
	public JLayer getLayerComponent(Layer layer) {
		for (Component component : getComponents()) {
			if (component instanceof JLayer) {
				JLayer layerComponent = (JLayer) component;
				if (layerComponent.getModel() == layer) {
					return layerComponent;
				}
			}
		}
		return null;
	}

	JLayer getCurrentLayer() {
		return getLayerComponent(mapping.getCurrentLayer());
	}

	/**
	 * Disposes every tab's view and then stops listening for added layers.
	 */
	public void dispose() {
		for (Component component : getComponents()) {
			if (component instanceof JLayer) {
				JLayer layer = (JLayer) component;
				layer.dispose();
			}
		}
		mapping.removeContainerListener(layerAddedListener);
	}

	// ---------------------------------------------------------------------

	private class AddLayerAction extends TransactionalAction {

		AddLayerAction() {
			super(Messages.getString("JLayers.AddLayerAction.Name"), JLayers.this.mediator);
		}

		protected void doActionPerformed(ActionEvent e) {
			StudioService service =
				JLayers.this.mediator.getServices().find(StudioService.class);
			service.showInternalDialog(new AddLayerDialog(service, mapping), 1);
		}
	}

	private class AddLayerDialog extends DataSpiderInternalFrame {

		private final StudioService service;

		AddLayerDialog(StudioService service, Mapping mapping) {

			// The dialog is owned by the studio's current internal frame.
			super(service.getCurrentInternalFrame());

			this.service = service;

			this.setTitle(Messages.getString("JLayers.AddLayerDialog.Title"));
			this.setClosable(true);

			LayerEditDialogPane dialogPane = new LayerEditDialogPane();
			this.getContentPane().add(dialogPane);
			// Components are built after the pane is in the frame, and pack then sizes the frame
			// to them.
			dialogPane.initComponents();

			this.pack();
		}

		private class LayerEditDialogPane extends OKCancelDialogPane {

			private JTextField textField;

			protected Action createOKAction() {

				return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {

					public void actionPerformed(ActionEvent e) {

						// The dialog stays open on either validation error so the name can be
						// corrected. Only the exact empty string counts as empty, and the
						// duplicate check is an exact, case-sensitive equals against every layer.
						String name = textField.getText();

						if ("".equals(name)) {
							AddLayerDialog.this.service.showMessageDialog(
								Messages.getString("JLayers.AddLayerDialog.Error1.Title"),
								Messages.getString("JLayers.AddLayerDialog.Error1.Message"));
							return;
						}

						for (Layer layer : mapping.getAllLayers()) {
							if (layer.getName().equals(name)) {
								AddLayerDialog.this.service.showMessageDialog(
									Messages.getString("JLayers.AddLayerDialog.Error2.Title"),
									Messages.getString("JLayers.AddLayerDialog.Error2.Message"));
								return;
							}
						}

						mapping.addLayer(name);
						close();
					}
				};
			}

			protected Action createCancelAction() {

				return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {

					public void actionPerformed(ActionEvent e) {
						close();
					}
				};
			}

			/**
			 * Hides the pane, then disposes the enclosing internal frame.
			 */
			private void close() {
				this.setVisible(false);
				AddLayerDialog.this.dispose();
			}

			public JComponent createContentPanel() {

				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

				// Three columns (label, related gap, a field column that takes extra width) and a
				// single row.
				panel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						new ColumnSpec("default:grow(1.0)")
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC
					}));

				JLabel label = new JLabel(Messages.getString("JLayers.AddLayerDialog.NameLabel"));
				// The mnemonic together with setLabelFor moves focus to the text field.
				label.setDisplayedMnemonic(KeyEvent.VK_N);
				panel.add(label, new CellConstraints());

				// The suggested default comes from NamingManager, given the existing layer names
				// and the localized base name.
				String[] names = new String[JLayers.this.mapping.getAllLayers().length];
				for (int i = 0; i < JLayers.this.mapping.getAllLayers().length; i++) {
					names[i] = JLayers.this.mapping.getAllLayers()[i].getName();
				}
				textField = new JTextField(
						new NamingManager(names).newName(
								Messages.getString("JLayers.AddLayerDialog.NewName")));
				// The suggestion is preselected so that typing replaces it.
				textField.selectAll();
				label.setLabelFor(textField);
				panel.add(textField, new CellConstraints(3, 1, CellConstraints.FILL, CellConstraints.FILL));

				return panel;
			}
		}
	}

	private class ChangeLayerNameAction extends TransactionalAction {

		private final Layer[] layers;
		private Layer layer;

		/**
		 * The layer array is a snapshot taken when the popup menu was built.
		 */
		ChangeLayerNameAction(Layer[] layers, Layer layer) {
			super(Messages.getString("JLayers.ChangeLayerNameAction.Name"), JLayers.this.mediator);
			this.layers = layers;
			this.layer = layer;
		}

		protected void doActionPerformed(ActionEvent e) {
			StudioService service =
				JLayers.this.mediator.getServices().find(StudioService.class);
			service.showInternalDialog(new ChangeLayerNameDialog(service, layers, layer), 1);
		}
	}

	private class ChangeLayerNameDialog extends DataSpiderInternalFrame {

		private final StudioService service;
		private final Layer[] layers;
		private Layer layer;

		ChangeLayerNameDialog(StudioService service, Layer[] layers, Layer layer) {

			super(service.getCurrentInternalFrame());

			this.service = service;
			this.layers = layers;
			this.layer = layer;

			this.setTitle(Messages.getString("JLayers.ChangeLayerNameDialog.Title"));
			this.setClosable(true);

			LayerEditDialogPane dialogPane = new LayerEditDialogPane();
			this.getContentPane().add(dialogPane);
			dialogPane.initComponents();

			this.pack();
		}

		private class LayerEditDialogPane extends OKCancelDialogPane {

			private JTextField textField;

			protected Action createOKAction() {

				return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {

					public void actionPerformed(ActionEvent e) {

						String name = textField.getText();

						if ("".equals(name)) {
							ChangeLayerNameDialog.this.service.showMessageDialog(
								Messages.getString("JLayers.ChangeLayerNameDialog.Error1.Title"),
								Messages.getString("JLayers.ChangeLayerNameDialog.Error1.Message"));
							return;
						}

						// The layer being renamed is skipped by identity, so keeping its current
						// name passes; for example, renaming "A" to "A" succeeds, while renaming
						// it to an existing "B" shows Error2.
						for (Layer l : layers) {
							if (l == layer) {
								continue;
							}

							if (l.getName().equals(name)) {
								ChangeLayerNameDialog.this.service.showMessageDialog(
									Messages.getString("JLayers.ChangeLayerNameDialog.Error2.Title"),
									Messages.getString("JLayers.ChangeLayerNameDialog.Error2.Message"));
								return;
							}
						}

						// The tab title follows through the "name" field listener set up in
						// addLayerComponent whenever the model reports the change.
						layer.setName(name);
						close();
					}
				};
			}

			protected Action createCancelAction() {

				return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {

					public void actionPerformed(ActionEvent e) {
						close();
					}
				};
			}

			private void close() {
				this.setVisible(false);
				ChangeLayerNameDialog.this.dispose();
			}

			public JComponent createContentPanel() {

				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

				panel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						new ColumnSpec("default:grow(1.0)")
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC
					}));

				JLabel label = new JLabel(Messages.getString("JLayers.ChangeLayerNameDialog.NameLabel"));
				label.setDisplayedMnemonic(KeyEvent.VK_N);
				panel.add(label, new CellConstraints());

				textField = new JTextField();
				textField.setText(layer.getName());
				textField.selectAll();
				label.setLabelFor(textField);
				panel.add(textField, new CellConstraints(3, 1, CellConstraints.FILL, CellConstraints.FILL));

				return panel;
			}
		}
	}

	private class RemoveLayerAction extends TransactionalAction {

		private Layer layer;

		RemoveLayerAction(Layer layer) {
			super(Messages.getString("JLayers.RemoveLayerAction.Name"), JLayers.this.mediator);
			this.layer = layer;
		}

		/**
		 * Runs only after confirmation; the message is the layer name followed by the localized
		 * text.
		 */
		protected void doActionPerformed(ActionEvent event) {

			try {

				StudioService studioService =
					JLayers.this.mediator.getServices().find(StudioService.class);

				int option = studioService.showConfirmationDialog(
					Messages.getString("JLayers.RemoveLayerAction.Confirmation.Title"),
					layer.getName() + Messages.getString("JLayers.RemoveLayerAction.Confirmation.Message"));

				// Any answer other than Yes, including closing the dialog, cancels the removal.
				if (option != JOptionPane.YES_OPTION) {
					return;
				}

				Layer[] layers = JLayers.this.mapping.getAllLayers();
				int selectedIndex = 0;

				// after removal the layer that follows takes the removed one's index;
				// if the last layer is removed, the previous one is selected
				for (int i = 0; i < layers.length; i++) {

					// Worked example with layers [A, B, C]: removing B gives index 1, which is C
					// in the later array [A, C]; removing C gives 2 - 1 = 1, which is B. The index
					// would be -1 with a single layer, which the popup never offers.
					if (layers[i] == layer) {

						selectedIndex = i;

						if (i == (layers.length - 1)) {
							--selectedIndex;
						}

						break;
					}
				}

				// The index is applied to the array fetched after dispose, not to the one read
				// above.
				layer.dispose();

				JLayers.this.mapping.setCurrentLayer(JLayers.this.mapping.getAllLayers()[selectedIndex]);

			} catch (Exception e) {
				// Any exception from the dialog, dispose or the selection change is rethrown
				// unchecked with the cause kept.
				throw new IllegalStateException("can't dispose layer", e);
			}
		}
	}
}
