/*
 * Provides an internal frame where the user picks the desktop background colour and the icon-text
 * colour from two colour combo boxes, with a mock desktop icon as a live preview. The constructor
 * builds the panels first, then attaches the shared item listener, then loads the desktop's
 * current colours. Each selection in a combo repaints only the preview. OK pushes both colours to
 * the Desktop, stores them in studio preferences and closes the frame. Cancel only closes it, and
 * the Default button resets the combos and preview without applying anything.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.combobox.ColorComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Allows a user to select Desktop background and text colors.
 */
@SuppressWarnings("serial")
class DesktopColorChooser extends StudioInternalFrame {

    /**
     * Target desktop, read in initialize and defaultColors and written only by ok().
     */
    private final Desktop desktop;

    /**
     * Assigned in createColorChooserPanel; addListeners and initialize dereference it, so it must
     * run first.
     */
    private ColorComboBox backgroundColorCombo;
    private ColorComboBox textColorCombo;
    /**
     * Stands in for the desktop surface; its background shows the candidate background colour.
     */
    private JPanel previewDesktop;
    private DesktopIcon previewIcon;

    /**
     * FormLayout spec with a label column, a 5dlu gap and a combo column, so components sit in
     * columns 1 and 3.
     */
    private static final String columns = "pref, 5dlu, pref";
    /**
     * Two rows separated by a 3dlu gap row, so the labels and combos go in rows 1 and 3.
     */
    private static final String rows = "pref, 3dlu, pref";

    DesktopColorChooser(final StudioManager studioManager, final Desktop desktop) {
        super(studioManager,
              Messages.getString("title.desktop.color.chooser"),
              false,
              true,
              false,
              true);

        // Rejects a null desktop before any GUI work.
        Assert.notNull(desktop, "Desktop");

        this.desktop = desktop;

        // The order matters, because initGUI creates the combos and preview fields that the next
        // two calls use.
        initGUI();
        addListeners();
        // Sets the preview directly as well as the combos, so the preview is right whether or not
        // setSelectedColor fires an item event.
        initialize();
    }

    private void initGUI() {
        setFrameIcon(getStudioResources().getStudioWindowIcon());

        final JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        mainPanel.setLayout(new BorderLayout(10, 10));
        mainPanel.add(createColorChooserPanel(), BorderLayout.NORTH);
        mainPanel.add(createPreviewPanel(), BorderLayout.CENTER);
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);

        final Container contentPane = getContentPane();
        // A 1x1 GridLayout makes mainPanel fill the whole content pane.
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);

        // Sizes the frame to the preferred sizes of the three panels.
        pack();
    }

    private JPanel createColorChooserPanel() {
        backgroundColorCombo = new ColorComboBox();
        backgroundColorCombo.setAllowDefaultColor(false);

        textColorCombo = new ColorComboBox();
        textColorCombo.setAllowDefaultColor(false);

        final JLabel backgroundColorLabel = new JLabel(Messages.getString("label.desktop.background"));
        // The mnemonic is the first character of the localized string, so an empty message would
        // throw StringIndexOutOfBoundsException.
        backgroundColorLabel.setDisplayedMnemonic(Messages.getString("label.desktop.background.mnemonic").charAt(0));
        // Links the label so its mnemonic moves focus to the background combo.
        backgroundColorLabel.setLabelFor(backgroundColorCombo);

        final JLabel textColorLabel = new JLabel(Messages.getString("label.desktop.text"));
        textColorLabel.setDisplayedMnemonic(Messages.getString("label.desktop.text.mnemonic").charAt(0));
        textColorLabel.setLabelFor(textColorCombo);

        final CellConstraints cc = new CellConstraints();
        final FormLayout layout = new FormLayout(columns, rows);
        final PanelBuilder builder = new PanelBuilder(layout);
        // Even columns and rows are the gap cells from the layout specs, so the components are
        // placed only at odd indices.
        builder.add(backgroundColorLabel, cc.xy(1, 1));
        builder.add(backgroundColorCombo, cc.xy(3, 1));
        builder.add(textColorLabel,       cc.xy(1, 3));
        builder.add(textColorCombo,       cc.xy(3, 3));
        return builder.getPanel();
    }

    private JPanel createPreviewPanel() {
        // A mock icon with the designer image and label, used only to show the chosen text colour.
        previewIcon = DesktopIcon.getMockupInstance(
            getStudioResources().getDesignerIcon(),
            Messages.getString("menu.designer"));
        previewDesktop = new JPanel();
        previewDesktop.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        previewDesktop.setLayout(new FlowLayout(FlowLayout.CENTER));
        previewDesktop.add(previewIcon);

        // The Default button changes only the preview and combos; the desktop itself changes only
        // through OK.
        final JButton defaultButton = new JButton(new DefaultColorSettingsAction());
        SwingUtil.addEnterKeyListener(defaultButton);

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        buttonPanel.add(defaultButton);

        final JPanel previewPanel = new JPanel();
        previewPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(previewDesktop, BorderLayout.CENTER);
        previewPanel.add(buttonPanel,    BorderLayout.SOUTH);

        final JPanel panel = new JPanel();
        // A 1x1 grid inside the titled border lets previewPanel fill the bordered area.
        panel.setBorder(new TitledBorder(Messages.getString("border.title.preview")));
        panel.setLayout(new GridLayout(1, 1));
        panel.add(previewPanel);
        return panel;
    }

    private JPanel createBottomPanel() {

        final JButton okButton = new JButton(new OKAction());
        final JButton cancelButton = new JButton(new CancelAction());
        SwingUtil.addEnterKeyListener(okButton);
        SwingUtil.addEnterKeyListener(cancelButton);

        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
        return panel;
    }

    private void addListeners() {
        // One listener serves both combos and tells them apart by the event source.
        final DesktopColorChooser.ColorComboItemListener listener =
            new DesktopColorChooser.ColorComboItemListener();
        backgroundColorCombo.addItemListener(listener);
        textColorCombo.addItemListener(listener);
    }

    private void initialize() {
        // Current desktop colours seed both the combos and the preview.
        final Color background = desktop.getBackgroundColor();
        final Color text = desktop.getTextColor();

        backgroundColorCombo.setSelectedColor(background);
        textColorCombo.setSelectedColor(text);
        previewDesktop.setBackground(background);
        previewIcon.setTextColor(text);
    }

    /**
     * Loads the desktop's default colours into the combos and preview only; nothing is applied or
     * saved until ok().
     */
    private void defaultColors() {
        final Color defaultBG = desktop.getDefaultBackgroundColor();
        final Color defaultTX = desktop.getDefaultTextColor();

        backgroundColorCombo.setSelectedColor(defaultBG);
        textColorCombo.setSelectedColor(defaultTX);
        previewDesktop.setBackground(defaultBG);
        previewIcon.setTextColor(defaultTX);
    }

    /**
     * Applies the selected colours to the desktop, then persists them, then disposes the frame.
     */
    private void ok() {
        final Color backgroundColor = backgroundColorCombo.getSelectedColor();
        final Color textColor = textColorCombo.getSelectedColor();

        desktop.setBackgroundColor(backgroundColor);
        desktop.setTextColor(textColor);

        saveColors(backgroundColor, textColor);

        dispose();
    }

    /**
     * Closes the frame without touching the desktop, which discards any preview changes.
     */
    private void cancel() {
        dispose();
    }

    /**
     * Reaches resources through the studioManager held by the superclass.
     */
    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }

    private StudioPreferences getStudioPreferences() {
        return studioManager.getStudioContext().getStudioPreferences();
    }

    /**
     * getRGB packs alpha, red, green and blue into one int that is stored in decimal; for example,
     * opaque red 0xFFFF0000 is stored as "-65536".
     */
    private void saveColors(final Color bgColor, final Color textColor) {
        // get the studio properties
        final Properties props = getStudioPreferences().getProperties();

        // store the chosen colors as RGB values
        props.setProperty("desktop.background.color", String.valueOf(bgColor.getRGB()));
        props.setProperty("desktop.icon.text.color",  String.valueOf(textColor.getRGB()));

        // save the properties
        getStudioPreferences().saveProperties(props);
    }

    private class ColorComboItemListener implements ItemListener {
        @Override
        public void itemStateChanged(final ItemEvent event) {
            final int state = event.getStateChange();
            // Only SELECTED events count; the DESELECTED event for the old colour is ignored, so
            // the preview updates once per change.
            if (state == ItemEvent.SELECTED) {
                final ColorComboBox combo = (ColorComboBox) event.getSource();
                // Identity comparison against the two fields routes each event to the preview part
                // it affects.
                if (combo == backgroundColorCombo) {
                    previewDesktop.setBackground(backgroundColorCombo.getSelectedColor());
                }
                else if (combo == textColorCombo) {
                    previewIcon.setTextColor(textColorCombo.getSelectedColor());
                }
            }
        }
    }

    /**
     * Button action that resets the choices to the desktop defaults.
     */
    private class DefaultColorSettingsAction extends AbstractAction {
        private DefaultColorSettingsAction() {
            super(Messages.getString("action.default.settings"));
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            defaultColors();
        }
    }

    /**
     * Button action that applies and saves the choices.
     */
    private class OKAction extends AbstractAction {
        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            ok();
        }
    }

    /**
     * Button action that closes the frame without applying the choices.
     */
    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            cancel();
        }
    }
}
