package com.zenlatix.ds.gui.comp;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

/**
 * A Line object contains a line from the start-point to the end-point, where
 * these points can be configured using the constructor.
 * 
 * 
 */
public class JLine extends JComponent {
    /**
     * The default width of the line.
     */
    public final static float DEFAULT_WIDTH = 1.0f;
    /**
     * The start-point of the line.
     */
    protected Point startPoint;
    /**
     * The end-point of the line.
     */
    protected Point endPoint;
    /**
     * The size of the line. The height is the distance in y-direction of the
     * start- and end-point, the width is defined in the x-direction.
     */
    private Dimension size;
    /**
     * The line-stroke used to draw the line with width line-width in pixel
     */
    private Stroke stroke = new BasicStroke(DEFAULT_WIDTH);
    /**
     * Gap from line-start to borders of the panel
     */
    private int space=8;

    /**
     * Hit-test square side in pixels, centred on the queried point.
     */
    private static final float gap = 10.0f;

    /**
     * Creates a Line component without any positions specified.
     */
    public JLine() {
        this(new Point(0, 0), new Point(0, 0));
    }

    /**
     * Creates a Line component with the specified starting-point and end-point.
     * The height of the component is the distance in y between these points.
     * The width of the component is the distance in the x direction.
     * 
     * @param from
     *            starting-point of the line
     * @param to
     *            end-point of the line
     */
    public JLine(Point from, Point to) {
        init(from, to);
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getMaximumSize() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getMinimumSize() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize() {
        return size;
    }

    /**
     * Checks if x and y are in the area of the line. The area of the line is
     * defined so that the mouse has to move within a stripe of width 10 pixels,
     * where the line is one of the border-line in this stripe.
     * 
     * @param x
     *            x-position
     * @param y
     *            y-position
     * @return true, if the position is in the stripe of the line, else false.
     */
    public boolean contains(int x, int y) {

        Line2D line = new Line2D.Float(this.startPoint.x, this.startPoint.y,
                this.endPoint.x, this.endPoint.y);

        // A point counts as on the line if the line crosses the 10 by 10 square around it, about 5
        // pixels each way.
        if (line.intersects(x - gap / 2f, y - gap / 2f, gap, gap)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        Line2D line = new Line2D.Float(this.startPoint.x, this.startPoint.y,
                this.endPoint.x, this.endPoint.y);

        g2d.setStroke(getStroke());
        g2d.draw(line);
    }

    /**
     * Do the initialization with the start- and end-point.
     * 
     * @param from
     *            Start-point of the line, where the left bottom corner of the
     *            component will be placed.
     * @param to
     *            End-point of the line.
     */
    public void init(Point from, Point to) {

        Point location;

        // The component spans the bounding box of the two points; the start point sits in
        // whichever corner matches the line's direction.
        int xSize = Math.abs(from.x - to.x);
        int ySize = Math.abs(from.y - to.y);
        this.size = new Dimension(xSize, ySize);

        // ///
        // line into rectangular where startpoint of line
        // will be placed as left-bottom of the rectangular
        // /
        if (from.x < to.x) {
            /* right */
            if (from.y < to.y) {
                // right-bottom

                // position component
                location = from;
                this.setLocation(location);
                // set start- and end-point relative to the component
                this.startPoint = new Point(0, 0);
                this.endPoint = new Point(this.size.width, this.size.height);
            }
            else {
                // right-top

                location = new Point(from.x, to.y);
                this.setLocation(location);
                this.startPoint = new Point(0, this.size.height);
                this.endPoint = new Point(this.size.width, 0);
            }

        }
        else {
            /* left */
            if (from.y < to.y) {
                // left-bottom
                location = new Point(to.x, from.y);
                this.setLocation(location);

                this.startPoint = new Point(this.size.width, 0);
                this.endPoint = new Point(0, this.size.height);
            }
            else {
                // left-top
                location = to;
                this.setLocation(location);

                this.startPoint = new Point(this.size.width, this.size.height);
                this.endPoint = new Point(0, 0);
            }
        }

        // ///
        // have line-component placed with gap space at every border
        // /
        int buffer = space / 2;

        // locate component for gap space
        location = getLocation();
        location.x -= buffer;
        location.y -= buffer;
        this.setLocation(location);

        // locate start-point and end-point
        // for drawing of line
        this.startPoint = new Point(this.startPoint.x + buffer,
                this.startPoint.y + buffer);
        this.endPoint = new Point(this.endPoint.x + buffer, this.endPoint.y
                + buffer);

        // enlarging the size by 2 space
        this.setSize(xSize + space, ySize + space);
    }

    /**
     * Sets Stroke of Line2D. Width of line is depending on this.
     * 
     * @param stroke
     */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Returns current set Stroke or Stroke with
     * <code> DEFAULT_WIDTH</code> if
     * no Stroke set.
     * 
     * @return Stroke
     */
    public Stroke getStroke() {
        // A null stroke falls back to a new default-width stroke on each call.
        if (this.stroke == null) {
            return new BasicStroke(DEFAULT_WIDTH);
        }
        else {
            return this.stroke;
        }
    }

    /**
     * Returns start-point of line.
     */
    public Point getStartPoint() {
        return this.startPoint;
    }

    /**
     * Returns end-point of line.
     */
    public Point getEndPoint() {
        return this.endPoint;
    }

    /**
     * Sets gap from drawing area of this component to line-start and end.
     * Setting of this parameter has to be done once before
     * JLine.init(Point,Point) has
     * been called.
     * <p>
     * The gap is considered to be equally for each side. So if you have set 10
     * as gap, there is a gap of 5 to left/right-border and 5 to top/bottom.
     * 
     * @param space
     *            in pixels, must not be negative
     */
    public void setSpace(int space) {
        // Only takes effect for a later init call; the current layout is not recomputed.
        if (space < 0) {
            throw new IllegalArgumentException("Invalid value: [" + space + "]");
        }
        this.space = space;
    }

}
