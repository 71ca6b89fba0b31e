package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.Type;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * This class represents a decorated {@link ImageIcon} for each {@link VariableModel} implementation.
 */
public class VariableImageIcon extends ImageIcon {

    /**
     * Represents a {@link VariableModel} instance.
     */
    private final VariableModel model;

    /**
     * Creates a new instance.
     * @param model {@link VariableModel} instance
     */
    private VariableImageIcon(final VariableModel model) {
        // getBaseImage runs before the null assertion, so a null model fails there with a
        // NullPointerException, not the assertion message.
        super(getBaseImage(model));
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // The base icon is painted first so the input and output marks overlay it.
        super.paintIcon(c, g, x, y);
        if (this.model.isInputParam()) {
            drawInputMark(g);
        }
        if (this.model.isOutputParam()) {
            drawOutputMark(g);
        }
    }

    /**
     * Get a new {@link ImageIcon} instance for specified {@link VariableModel} instance.
     * @param model target {@link VariableModel} instance.
     * @return a new ImageIcon instance
     */
    public static ImageIcon getInstance(final VariableModel model) {
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        return new VariableImageIcon(model);
    }

    /**
     * Get a base image from specified {@link VariableModel} instance.
     * @param model target {@link VariableModel} instance
     * @return a base image.
     */
    private static Image getBaseImage(final VariableModel model) {
        ImageIcon baseImageIcon = null;
        final Type type = model.getType();
        if (type == Type.STRING) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_string_small.png"); //$NON-NLS-1$
        } else if (type == Type.INT) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_int_small.png"); //$NON-NLS-1$
        } else if (type == Type.DECIMAL) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_decimal_small.png"); //$NON-NLS-1$
        } else if (type == Type.BOOLEAN) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_boolean_small.png"); //$NON-NLS-1$
        } else if (type == Type.DATE) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_date_small.png"); //$NON-NLS-1$
        } else if (type == Type.BYTES) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_binary_small.png"); //$NON-NLS-1$
        } else if (type == Type.XML) {
            baseImageIcon = ResourceManager.getImageIcon("Variable_xml_small.png"); //$NON-NLS-1$
        } else {
            // Only these seven types have icons; a new Type value must be added here or creating
            // an icon for it throws.
            throw new IllegalArgumentException("Unsupported variable type.: " + type); //$NON-NLS-1$
        }
        if (baseImageIcon != null) {
            return baseImageIcon.getImage();
        }
        throw new IllegalArgumentException("BaseImage for VariableModel not found.: " + model); //$NON-NLS-1$
    }

    /**
     * Draw a input mark to specified graphics.
     * @param g {@link Graphics} instance
     */
    private static void drawInputMark(final Graphics g) {
        final Image modified = ResourceManager.getImageIcon("Input_verySmall.png").getImage(); //$NON-NLS-1$
        // The input mark sits at the icon's top-left corner in graphics coordinates, ignoring the
        // x and y passed to paintIcon.
        g.drawImage(modified, 0, 0, null);
    }

    /**
     * Draw a output mark to specified graphics.
     * @param g {@link Graphics} instance
     */
    private static void drawOutputMark(final Graphics g) {
        final Image modified = ResourceManager.getImageIcon("Output_verySmall.png").getImage(); //$NON-NLS-1$
        // The output mark is drawn 8 pixels right of the input mark, so both can show side by side
        // at once.
        g.drawImage(modified, 8, 0, null);
    }

}
