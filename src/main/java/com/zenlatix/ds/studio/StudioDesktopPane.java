/*
 * Shows a desktop of launcher icons on a wallpaper panel, keeping the icon list and selection in a
 * DesktopModel that this pane also listens to. Adding, removing or reordering icons goes through
 * the model, and the model's events put the icon components on the wallpaper in model order.
 * Dragging with the mouse draws a translucent rectangle and selects every icon whose icon or text
 * rectangle has a corner inside it, while releasing the right button opens a menu that launches a
 * color chooser. Dropping a string ID on the wallpaper moves that icon to the slot nearest the
 * drop point. Default colors are read from system properties before anything else is built, and
 * saved colors from the studio preferences are applied only when initializeColors is called.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.VerticalFlowLayout;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class StudioDesktopPane extends JDesktopPane implements Desktop, DesktopModelListener {

    /** ドラッグによる部分選択時の色 */
    private static final Color SELECTION_AREA = new Color(0, 0, 125, 15);
    /**
     * The outline is drawn with this more opaque blue and the inside is filled with
     * SELECTION_AREA, whose alpha of 15 out of 255 lets the icons show through.
     */
    private static final Color SELECTION_LINE = new Color(0, 0, 200, 75);

    /** デスクトップの初期背景色。システムプロパティで指定されていない場合に使う */
    private static final Color DEFAULT_BACKGROUND = new Color(0x99, 0xcc, 0xff);
    /** デスクトップの初期色。アイコン文字の初期色 */
    private static final Color DEFAULT_TEXT = Color.WHITE;

    /** デフォルトに戻す時用の背景色、文字色 */
    private Color defaultBgColor;
    /**
     * Both defaults are fixed once in the constructor. defaultColors restores them, and
     * getTextColor falls back to defaultTxColor when the desktop has no icons.
     */
    private Color defaultTxColor;

    /** スタジオマネージャ */
    private final StudioManager studioManager;

    /** ドラッグ点 */
    private Point dragStartPoint;
    /**
     * Both points are null when no drag is in progress, and drawSelectionArea draws only when both
     * are set. A plain click sets only the start point, so nothing is drawn until the first drag
     * event.
     */
    private Point dragEndPoint;

    /** 壁紙 */
    private final WallpaperPane wallpaper;

    /** デスクトップモデル */
    private final DesktopModel model;

    /** 背景カラーダイアログ表示 */
    private final ShowDesktopColorChooserAction showDesktopColorChooserAction
            = new ShowDesktopColorChooserAction();

    /**
     * With a null file name the wallpaper shows only its background color, with no tiled image.
     */
    StudioDesktopPane(StudioManager studioManager) {
        this(studioManager, null);
    }

    /**
     * The order of steps matters: WallpaperPane's constructor reads getDefaultBackgroundColor, so
     * the defaults must exist first. The model must exist before the listeners that read it are
     * added.
     */
    StudioDesktopPane(StudioManager studioManager, String filename) {
        Assert.notNull(studioManager, "StudioManager");

        this.studioManager = studioManager;

        // GUIが変更される前にあらかじめ作成しておく。
        initializeDefaultColors();

        this.wallpaper = new WallpaperPane(filename);

        this.model = createModel();

        initGUI(filename);

        addListeners();
    }

    /**
     * @see javax.swing.JComponent#paint(Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // Painting the rectangle after super.paint puts it on top of the children, the wallpaper
        // and icons included, rather than under them.
        super.paint(g);
        drawSelectionArea(g);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DesktopModel getModel() {
        return this.model;
    }

    @Override
    public DesktopIcon createDesktopIcon(Launcher launcher) {
        // The icon is only created here and is not shown yet; addDesktopIcon must be called to put
        // it on the desktop.
        return new DesktopIcon(launcher, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDesktopIcon(DesktopIcon icon) {
        // Only the model is changed here; the component reaches the wallpaper through the model's
        // desktopIconAdded callback.
        this.model.addDesktopIconModel(icon.getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSelected(DesktopIcon icon) {
        this.model.addSelected(icon.getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSelected(DesktopIcon icon) {
        this.model.removeSelected(icon.getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectAll() {
        this.model.selectAll();
        // A repaint follows so the icons redraw in their new selected state.
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearSelection() {
        this.model.clearSelection();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DesktopIcon[] getSelected() {
        // Each selected model is mapped back to its icon component, keeping the order in which the
        // model returns them.
        DesktopIconModel[] selectedModels = this.model.getSelected();
        DesktopIcon[] selected = new DesktopIcon[selectedModels.length];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = selectedModels[i].getDesktopIcon();
        }

        return selected;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showEditor(DesktopIcon icon) {
        // 念のため、表示中のエディタを捨てる。
        disposeEditor();
        // clearSelection first, so after this call the edited icon is the only selected one when
        // the model is told its editor is showing.
        clearSelection();
        this.model.addSelected(icon.getModel());
        this.model.setEditorShowing(icon.getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disposeEditor() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getBackgroundColor() {
        // The color lives on the wallpaper panel, not on this pane, because the wallpaper is sized
        // to cover the whole desktop.
        return wallpaper.getBackground();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackgroundColor(Color color) {
        this.wallpaper.setBackground(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getTextColor() {
        // The first icon is taken to stand for all of them, which holds after setTextColor. With
        // no icons the default text color is returned.
        DesktopIcon[] icons = this.model.getDesktopIcons();
        if (icons.length > 0) {
            return icons[0].getTextColor();
        }

        return getDefaultTextColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTextColor(Color color) {
        // デスクトップアイコン全てに対してテキストカラーを設定する。
        DesktopIcon[] icons = this.model.getDesktopIcons();
        // Only icons already in the model are changed; icons added later keep their own color.
        for (DesktopIcon icon : icons) {
            icon.setTextColor(color);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getDefaultBackgroundColor() {
        return this.defaultBgColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getDefaultTextColor() {
        return this.defaultTxColor;
    }

    /**
     * @see com.zenlatix.ds.studio.DesktopModelListener#desktopIconAdded(DesktopModelEvent)
     */
    @Override
    public void desktopIconAdded(DesktopModelEvent e) {
        // アイコンを追加する。
        DesktopIcon desktopIcon = e.getIconModel().getDesktopIcon();
        // The wallpaper's VerticalFlowLayout places the new component; this pane does not set its
        // position.
        this.wallpaper.add(desktopIcon);
    }

    /**
     * @see com.zenlatix.ds.studio.DesktopModelListener#desktopIconRemoved(DesktopModelEvent)
     */
    @Override
    public void desktopIconRemoved(DesktopModelEvent e) {
        // アイコンを削除する。
        DesktopIcon desktopIcon = e.getIconModel().getDesktopIcon();
        this.wallpaper.remove(desktopIcon);
    }

    /**
     * @see com.zenlatix.ds.studio.DesktopModelListener#desktopIconMoved(DesktopModelEvent)
     */
    @Override
    public void desktopIconMoved(DesktopModelEvent e) {
        // Adding a component that a container already holds first removes it and then appends it
        // again. So adding every icon in model order rebuilds the child order, and with it the
        // layout order, to match the model.
        disposeEditor();

        // アイコンをモデルの順序で追加し直す。
        List iconModelList = this.model.getIconModelList();
        for (Iterator it = iconModelList.iterator(); it.hasNext();) {
            DesktopIconModel iconModel = (DesktopIconModel) it.next();
            this.wallpaper.add(iconModel.getDesktopIcon());
        }
    }

    /**
     * @see com.zenlatix.ds.studio.DesktopModelListener#desktopIconSelectionChanged(DesktopModelEvent)
     */
    @Override
    public void desktopIconSelectionChanged(DesktopModelEvent e) {
    }

    @Override
    public void editorShowing(DesktopModelEvent e) {
    }

    /**
     * 全てのアイコンを削除する。
     */
    boolean removeAllDesktopIcons() {
        // Returns the model's own result unchanged.
        return this.model.removeAllDesktopIconModels();
    }

    /**
     * 初期設定のGUIの設定を行う。
     */
    void initializeColors() {
        // Not called by the constructor; a caller must invoke it to apply the colors saved in the
        // preferences.
        setBackgroundColor(getInitialBackgroundColor());
        setTextColor(getInitialTextColor());
    }

    /**
     * 設定のデフォルトに戻す。
     */
    void defaultColors() {
        setBackgroundColor(getDefaultBackgroundColor());
        setTextColor(getDefaultTextColor());
    }

    /**
     * GUIの背景色の初期色を取得する。
     * 
     * @return 背景色の初期色
     */
    private Color getInitialBackgroundColor() {
        // A missing or empty preference value, or one that Color.decode rejects, gives the default
        // background. For example, "#FF0000" decodes to pure red.
        Properties props = getStudioPreferences().getProperties();
        String value = props.getProperty("desktop.background.color");
        if (value == null || value.equals("")) {
            // 設定内容が存在しない場合は、デフォルトに戻す。
            return getDefaultBackgroundColor();
        }

        try {
            return Color.decode(value);
        } catch (Exception e) {
            // 何らかの問題が発生した場合は、デフォルトに戻す。
            return getDefaultBackgroundColor();
        }
    }

    /**
     * GUIのアイコンテキストの初期の色を取得する。
     * 
     * @return アイコンテキスト色の初期色
     */
    private Color getInitialTextColor() {
        // Same rules as the background lookup, but for the icon text key and the default text
        // color.
        Properties props = getStudioPreferences().getProperties();
        String value = props.getProperty("desktop.icon.text.color");
        if (value == null || value.equals("")) {
            // デフォルトに戻す。
            return getDefaultTextColor();
        }

        try {
            return Color.decode(value);
        } catch (Exception e) {
            // デフォルトに戻す。
            return getDefaultTextColor();
        }
    }

    /**
     * スタジオの環境設定を取得する。
     * 
     * @return 環境設定
     */
    private StudioPreferences getStudioPreferences() {
        return this.studioManager.getStudioContext().getStudioPreferences();
    }

    /**
     * デスクトップモデルを作成する。
     * 
     * @return 作成されたモデル
     */
    private DesktopModel createModel() {
        DesktopModel model = new DesktopModel();
        // The pane registers itself before any icon is added, so every add, remove and move event
        // reaches it.
        model.addDesktopModelListener(this);

        return model;
    }

    /**
     * デフォルトの色をシステムプロパティから取得する。
     */
    private void initializeDefaultColors() {
        // Unlike the preference lookups, a value that is set here but cannot be decoded is logged
        // before the constant is used.
        Properties props = System.getProperties();

        String defaultBgColorString = props.getProperty("default.desktop.background.color");
        String defaultTxColorString = props.getProperty("default.desktop.icon.text.color");

        if (defaultBgColorString != null) {
            try {
                this.defaultBgColor = Color.decode(defaultBgColorString);
            } catch (Exception e) {
                // 例外が発生した場合は、定数の値を設定する。
                Res.studio().finfo("Cannot decode the color string [" + defaultBgColorString + "]", e);
                this.defaultBgColor = DEFAULT_BACKGROUND;
            }
        } else {
            // プロパティが設定されていない場合は、定数の値を設定する。
            this.defaultBgColor = DEFAULT_BACKGROUND;
        }
        if (defaultTxColorString != null) {
            try {
                this.defaultTxColor = Color.decode(defaultTxColorString);
            } catch (Exception e) {
                // 例外が発生した場合は、定数の値を設定する。
                Res.studio().finfo("Cannot decode the color string [" + defaultTxColorString + "]", e);
                this.defaultTxColor = DEFAULT_TEXT;
            }
        } else {
            // プロパティが設定されていない場合は、定数の値を設定する。
            this.defaultTxColor = DEFAULT_TEXT;
        }
    }

    /**
     * GUIの初期化を行う。
     * 
     * @param filename
     *            壁紙画像のファイル名
     */
    private void initGUI(String filename) {
        // 壁紙はデフォルトレイヤより下のレイヤに置く。
        add(this.wallpaper, Integer.valueOf(-2));

    }

    /**
     * 各種のリスナを追加する。
     * 
     */
    private void addListeners() {
        // マウスリスナ
        addMouseListener(new StudioDesktopPaneMouseListener());
        // マウスドラッグリスナ
        addMouseMotionListener(new StudioDesktopPaneMouseMotionListener());
        // ComponentListener
        addComponentListener(new StudioDesktopPaneComponentListener());
        // DropTargetListener
        new DropTarget(this.wallpaper, new StudioDesktopPaneDropTargetListener());

    }

    /**
     * The corners are normalized so the drag can go in any direction. For example, start (50,40)
     * and end (20,70) give x=20, y=40, width 30 and height 30.
     */
    private void drawSelectionArea(Graphics g) {
        if (this.dragStartPoint == null || this.dragEndPoint == null) {
            return;
        }

        int x = (this.dragStartPoint.x < this.dragEndPoint.x)
                ? this.dragStartPoint.x
                : this.dragEndPoint.x;
        int y = (this.dragStartPoint.y < this.dragEndPoint.y)
                ? this.dragStartPoint.y
                : this.dragEndPoint.y;
        int width = Math.abs(this.dragStartPoint.x - this.dragEndPoint.x);
        int height = Math.abs(this.dragStartPoint.y - this.dragEndPoint.y);

        // The stroke and color are set on the Graphics passed to paint, after super.paint has
        // already drawn the children.
        Graphics2D g2d = (Graphics2D) g;
        BasicStroke stroke = new BasicStroke(1.25f);
        g2d.setStroke(stroke);
        g2d.setColor(SELECTION_LINE);
        g2d.drawRect(x, y, width, height);
        g2d.setColor(SELECTION_AREA);
        g2d.fillRect(x, y, width, height);
    }

    /**
     * A panel that covers the desktop, holds the icon components laid out vertically with a gap of
     * 10, and is also the drop target.
     */
    private class WallpaperPane extends JPanel {

        /** 壁紙(アイコンを生成可能なイメージ表現) */
        private ImageIcon wallpaper;

        /**
         * Without a usable file name no image is loaded, and paintComponent draws only the
         * background.
         */
        WallpaperPane(String filename) {
            if (filename != null && !filename.equals("")) {
                this.wallpaper = new ImageIcon(filename);
            }

            // デフォルトの背景色を設定する。
            setBackground(getDefaultBackgroundColor());

            // レイアウトマネージャ
            setLayout(new VerticalFlowLayout(10));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            // An image that fails to load reports a non-positive size. The check below also keeps
            // the loops from never ending on a step of zero.
            if (this.wallpaper != null) {
                int wallpaperWidth = this.wallpaper.getIconWidth();
                int wallpaperHeight = this.wallpaper.getIconHeight();

                if (wallpaperWidth > 0 && wallpaperHeight > 0) {
                    // 壁紙を貼る。
                    int width = getWidth();
                    int height = getHeight();

                    // The image is tiled from the top-left corner. A 500x300 panel with a 200x128
                    // image gets tiles at x 0, 200, 400 and y 0, 128, 256, which is 9 paints, with
                    // the right and bottom tiles clipped.
                    for (int x = 0; x < width; x += wallpaperWidth) {
                        for (int y = 0; y < height; y += wallpaperHeight) {
                            this.wallpaper.paintIcon(this, g, x, y);
                        }
                    }
                }
            }
        }

    }

    /**
     * 本体のマウスリスナ
     */
    private class StudioDesktopPaneMouseListener extends MouseAdapter {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // Any button press, the right button included, clears the selection and starts a new
            // drag rectangle.
            disposeEditor();
            clearSelection();

            dragStartPoint = new Point(e.getX(), e.getY());
            repaint();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            // ポップアップ
            if (SwingUtilities.isRightMouseButton(e)) {
                // The menu appears where the button was pressed, not where it was released,
                // because it uses dragStartPoint.
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(showDesktopColorChooserAction);
                popupMenu.show(StudioDesktopPane.this, dragStartPoint.x, dragStartPoint.y);
            }

            // Clearing both points and repainting erases the rectangle, while the selection made
            // during the drag stays in the model.
            dragStartPoint = null;
            dragEndPoint = null;
            repaint();
        }

    }

    /**
     * 本体のマウスモーションリスナ
     */
    private class StudioDesktopPaneMouseMotionListener extends MouseMotionAdapter {

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            // Every drag event works out the selection again for all icons. An icon that leaves a
            // shrinking rectangle is deselected again.
            dragEndPoint = new Point(e.getX(), e.getY());

            // 選択されたアイコンと選択されないアイコンを設定する。
            List iconModelList = model.getIconModelList();
            for (Iterator it = iconModelList.iterator(); it.hasNext();) {
                DesktopIconModel iconModel = (DesktopIconModel) it.next();
                if (isWithinSelection(dragStartPoint, dragEndPoint, iconModel)) {
                    addSelected(iconModel.getDesktopIcon());
                    continue;
                }

                removeSelected(iconModel.getDesktopIcon());
            }

            repaint();
        }

        /**
         * An icon counts as inside if either its image rectangle or its text rectangle qualifies.
         */
        private boolean isWithinSelection(Point selectionStart, Point selectionEnd, DesktopIconModel iconModel) {
            if (isWithinSelection(selectionStart, selectionEnd, iconModel.getIconLocation(), iconModel.getIconSize())) {
                return true;
            }

            if (isWithinSelection(selectionStart, selectionEnd, iconModel.getTextLocation(), iconModel.getTextSize())) {
                return true;
            }

            return false;
        }

        /**
         * Only the four corners are tested. Icon (100,100) size 32x32 is selected by a drag from
         * (120,120) to (200,200), since its corner (132,132) is inside. A thin drag from (110,90)
         * to (120,150) that crosses its middle contains no corner, so the icon is not selected.
         */
        private boolean isWithinSelection(Point selectionStart, Point selectionEnd, Point location, Dimension size) {
            // 矩形の頂点のどれか1点が選択範囲内にあれば選択対象とする。
            // 左上
            if (isPointIncluded(selectionStart, selectionEnd, location)) {
                return true;
            }
            // 右上
            if (isPointIncluded(selectionStart, selectionEnd, new Point(location.x + size.width, location.y))) {
                return true;
            }
            // 右下
            if (isPointIncluded(selectionStart, selectionEnd,
                    new Point(location.x + size.width, location.y + size.height))) {
                return true;
            }
            // 左下
            if (isPointIncluded(selectionStart, selectionEnd, new Point(location.x, location.y + size.height))) {
                return true;
            }

            return false;
        }

        /**
         * The bounds are inclusive, and a null point means the point is not included.
         */
        private boolean isPointIncluded(Point point1, Point point2, Point p) {
            if (point1 == null || point2 == null || p == null) {
                return false;
            }

            // 対角線の頂点を1点ずつ取りやすいようにする。
            Point startPoint = new Point(Math.min(point1.x, point2.x), Math.min(point1.y, point2.y));
            Point endPoint = new Point(Math.max(point1.x, point2.x), Math.max(point1.y, point2.y));

            // 選択範囲内かどうか判定する。
            if (startPoint.x <= p.x && p.x <= endPoint.x && startPoint.y <= p.y && p.y <= endPoint.y) {
                return true;
            }

            return false;
        }
    }

    /**
     * StudioDesktopPaneのComponentListener
     */
    private class StudioDesktopPaneComponentListener extends ComponentAdapter {
        /**
         * {@inheritDoc}
         */
        @Override
        public void componentResized(ComponentEvent e) {
            // 壁紙のサイズをデスクトップのサイズに合わせる。
            Component comp = e.getComponent();
            // The wallpaper sits in a layer of this pane and is sized only here and in
            // componentShown. Without this it would not follow the desktop's size, and revalidate
            // then runs the layout again.
            Dimension size = comp.getSize();
            wallpaper.setSize(size);

            revalidate();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void componentShown(ComponentEvent e) {
            // 表示された場合は壁紙のサイズをデスクトップのサイズに合わせる。
            Component comp = e.getComponent();
            // Same sizing as on resize, for when the desktop first becomes visible.
            Dimension size = comp.getSize();
            wallpaper.setSize(size);
            revalidate();
        }
    }

    /**
     * StudioDesktopPaneのDropTargetListner
     */
    private class StudioDesktopPaneDropTargetListener extends DropTargetAdapter {

        /**
         * {@inheritDoc}
         */
        @Override
        public void dragEnter(DropTargetDragEvent e) {
            // Move or copy is accepted while dragging, whatever the data; the data flavor is
            // checked only in drop.
            e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dragOver(DropTargetDragEvent e) {
            e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void drop(DropTargetDropEvent e) {

            // DataFlavor.stringFlavor以外は受け付けない。
            if (!e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return;
            }
            // The data is read with the first flavor on offer, and it is used only if it comes
            // back as a String, which is taken as an icon ID.
            e.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);

            Point dropPoint = e.getLocation();

            DataFlavor[] dataFlavors = e.getCurrentDataFlavors();
            try {
                Transferable tr = e.getTransferable();
                Object o = tr.getTransferData(dataFlavors[0]);

                if (o instanceof String) {
                    // アイコンを並べ替える。
                    rearrangeIconList((String) o, dropPoint);

                }

                e.dropComplete(true);
            } catch (Exception ex) {
                // Any failure while reading the data or reordering shows an error dialog, and
                // dropComplete is not called on that path.
                ErrorDialogUtil.showDialog(StudioDesktopPane.this, Messages.getString("err.title.rearrange.icon"),
                        Messages.getString("err.msg.rearrange.icon"), ex);
            }
        }

        /**
         * If no icon matches the ID, dropFrom stays 0 and the first icon is moved.
         */
        private void rearrangeIconList(String id, Point dropPoint) {
            List iconModelList = model.getIconModelList();
            // アイコンの移動先の取得
            int dropFrom = 0;
            int from = 0;
            int to = iconModelList.size();
            int closest = 0;
            for (int i = 0; i < iconModelList.size(); i++) {
                DesktopIconModel iconModel = (DesktopIconModel) iconModelList.get(i);
                DesktopIcon icon = iconModel.getDesktopIcon();
                if (icon.getID().equals(id)) {
                    dropFrom = i;
                }
                Point point = icon.getLocation();

                // First pass, on horizontal distance from the drop x to each icon's center x.
                // `from` becomes the first index with the smallest distance. `to` becomes the last
                // later index whose distance exceeded the running minimum, or stays at the list
                // size.
                int diff = Math.abs(dropPoint.x - (point.x + icon.getSize().width / 2));
                if (i == 0) {
                    closest = diff;
                }
                if (closest < diff) {
                    to = i;
                } else if (closest > diff) {
                    from = i;
                    closest = diff;
                }
            }

            // Second pass, from `from` towards `to` on vertical distance to each center y. It
            // stops as soon as the distance grows and keeps the last index where it did not.
            // Example: centers x=40 for indices 0–2 and x=120 for 3–5, y=30, 100, 170 in each
            // column, and a drop at (125,100). The first pass gives from=3 and to=6; the second
            // gives 70, then 0 with dropTo=4, then 70 and a break.
            int dropTo = from;
            for (int i = from; i < to; i++) {
                DesktopIconModel iconModel = (DesktopIconModel) iconModelList.get(i);
                DesktopIcon icon = iconModel.getDesktopIcon();

                Point point = icon.getLocation();

                int diff = Math.abs(dropPoint.y - (point.y + icon.getSize().height / 2));
                if (i == from) {
                    closest = diff;
                }
                if (closest < diff) {
                    break;
                }
                dropTo = i;
                closest = diff;
            }
            // The model moves the entry, and its moved event re-adds every icon in the new order.
            model.moveDesktopIconModel(dropFrom, dropTo);
        }
    }

    /**
     * 背景色ダイアログ表示ActionListener
     */
    private class ShowDesktopColorChooserAction extends AbstractAction {

        private ShowDesktopColorChooserAction() {
            // The menu label comes from the message resources.
            super(Messages.getString("title.desktop.color.chooser"));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Asks the studio manager to launch the color chooser, passing this desktop as its
            // argument.
            studioManager.launch("DesktopColorChooser", StudioDesktopPane.this);
        }
    }
}
