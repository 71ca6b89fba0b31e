/*
 * Checks that the desktop pane's first child paints a wallpaper image beneath the components
 * placed on it. A 4×4 solid red PNG is written to a temporary file and given to the pane, a blue
 * panel is laid over part of a 40×40 area, and the painted result is read back pixel by pixel. The
 * manager is a proxy whose every method returns null, so the pane is built without a running
 * studio.
 */
package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The desktop with a wallpaper image: the image is tiled under the desktop icons.
 */
class StudioDesktopPaneTest {

    @Test
    void wallpaperImageStaysUnderTheIcons() throws Exception {
        File file = File.createTempFile("wallpaper", ".png");
        file.deleteOnExit();
        // The tile is solid red, so any pixel outside the icon must be red whatever offset the
        // tiling uses.
        BufferedImage tile = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D tg = tile.createGraphics();
        tg.setColor(Color.RED);
        tg.fillRect(0, 0, 4, 4);
        tg.dispose();
        ImageIO.write(tile, "png", file);
        StudioManager manager = (StudioManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StudioManager.class}, (proxy, method, args) -> null);

        StudioDesktopPane pane = new StudioDesktopPane(manager, file.getPath());
        // The pane's first child is the component painted here as the desktop surface.
        JComponent wallpaper = (JComponent) pane.getComponent(0);
        wallpaper.setSize(40, 40);
        Component icon = new JPanel();
        icon.setBackground(Color.BLUE);
        wallpaper.add(icon);
        icon.setBounds(10, 10, 20, 20);

        BufferedImage shown = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shown.createGraphics();
        wallpaper.paint(g);
        g.dispose();
        // Pixel (2,2) lies outside the icon's bounds of 10 to 29, so it must show the tile;
        // (20,20) lies inside them, so blue there proves the icon is painted over the wallpaper.
        assertEquals(Color.RED.getRGB(), shown.getRGB(2, 2));
        assertEquals(Color.BLUE.getRGB(), shown.getRGB(20, 20));
    }
}
