package com.zenlatix.ds.gui.comp;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Arrow extends Line. The arrow is always created in the end-point of the line.
 * 
 * 
 */
public class JArrow extends JLine {

    /** Angle of the sides */
    private double angle = 0.1;
    /** Length of the sides */
    private double length = 10;
    private Stroke arrowStroke = new BasicStroke();

    private boolean drawArrow = true;
    /**
     * Creates a Arrow component with the specified starting-point and
     * end-point. the screen coordinate system, where the y-coordinate is
     * located above the x-coordinate.
     * 
     * @param from
     *            starting-point of the line
     * @param to
     *            end-point of the line
     */
    public JArrow(Point from, Point to) {
        super(from, to);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if(!drawArrow){
        	return;
        }
        double x1 = getStartPoint().x;
        double y1 = getStartPoint().y;
        double x2 = getEndPoint().x;
        double y2 = getEndPoint().y;
        // The side angle is a fraction of pi: with angle 0.1 the sides are rotated 0.9pi and 1.1pi
        // from the line direction, 18 degrees either side of the reversed line.
        double a1 = 1 - angle;
        double a2 = 1 + angle;
        double x = 0;
        double y = 0;
        final double pi = 3.14159265359;

        // relative size of the sides
        double l = length
                / Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y1 - y2), 2));

        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(arrowStroke);

        // calculate the size and draw the left side
        x = x2 + (Math.cos(pi * a1) * (x2 - x1) - Math.sin(pi * a1) * (y1 - y2))
                * l;
        // y is negated so the rotation works in upward-y coordinates, and negated back when
        // drawing.
        y = -y2 + (Math.sin(pi * a1) * (x2 - x1) + Math.cos(pi * a1) * (y1 - y2))
                * l;
        g.drawLine(getEndPoint().x, getEndPoint().y, (int) Math.round(x),
                (int) Math.round(-y));

        // calculate the size and draw the right side
        x = x2 + (Math.cos(pi * a2) * (x2 - x1) - Math.sin(pi * a2) * (y1 - y2))
                * l;
        y = -y2 + (Math.sin(pi * a2) * (x2 - x1) + Math.cos(pi * a2) * (y1 - y2))
                * l;
        g.drawLine(getEndPoint().x, getEndPoint().y, (int) Math.round(x),
                (int) Math.round(-y));
    }

    /**
     * Sets the angle of the arrow. The angle is used as percent of the angle
     * PI.
     * 
     * @param <code>angle</code>
     *            Angle of the sides relative to the main line.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    /**
     * Sets the length of the two sides in pixel.
     * 
     * @param <code>length</code>
     *            Length of the sides in pixel.
     */
    public void setLength(double length) {
        this.length = length;
    }
    
    public void setDrawArrow(boolean drawArrow){
    	this.drawArrow = drawArrow;
    }
    
    public void setArrowStroke(Stroke arrowStroke) {
		this.arrowStroke = arrowStroke;
	}
}
