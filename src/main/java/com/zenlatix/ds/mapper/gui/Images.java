/*
 * Holds the mapper GUI's shared icons and colors as static constants, loaded once when the class
 * is first used. Each icon goes through createImageIcon, which loads an image relative to the
 * Resources class. Some image names are literal file names; others are looked up through Res with
 * a LocalKeys key, so those names come from the resource bundle. A load that throws leaves the
 * field null instead of failing class initialization, so every reader must allow for a null icon.
 * The three getters load a fresh icon on each call rather than returning a cached field.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.mapper.gui.resource.Resources;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * All members are static and package-private, so classes in this package read them as Images.X, as
 * the control panel's buttons do; final keeps the class from being subclassed.
 */
final class Images {

    /**
     * 加载Loader中关闭Icon.
     */
    static final ImageIcon LEFT_HANDLER_ICON = createImageIcon("left_handler_close.gif");

    /**
     * 加载作为Loaer目标节点的关闭Icon.
     */
    static final ImageIcon LEFT_HANDLER_ICON_TARGET
        = createImageIcon("left_handler_close_target.gif");

    /**
     * 加载Loader中关闭键的Icon.
     */
    static final ImageIcon LEFT_HANDLER_KEY_ICON
        = createImageIcon("left_handler_key_close.gif");

    /**
     * 加载作为Loaer目标节点的关闭键的Icon.
     */
    static final ImageIcon LEFT_HANDLER_KEY_ICON_TARGET
        = createImageIcon("left_handler_key_close_target.gif");

    /**
     * 加载Loader中关闭条件的Icon.
     */
    static final ImageIcon LEFT_HANDLER_CONDITION_ICON
        = createImageIcon("left_handler_condition_close.gif");

    /**
     * 加载作为Loaer目标节点的关闭条件的Icon.
     */
    static final ImageIcon LEFT_HANDLER_CONDITION_ICON_TARGET
        = createImageIcon("left_handler_condition_close_target.gif");

    /**
     * 加载Loader中循环的Icon.
     */
    static final ImageIcon LEFT_HANDLER_LOOP_ICON
        = createImageIcon("left_handler_loop.gif");

    /**
     * 加载作为Loaer目标节点的循环的Icon.
     */
    static final ImageIcon LEFT_HANDLER_LOOP_ICON_TARGET
        = createImageIcon("left_handler_loop_target.gif");

    /**
     * 加载Loader中循环基础节点的Icon.
     */
    static final ImageIcon LEFT_HANDLER_LOOP_BASE_ICON
        = createImageIcon("left_handler_loop_base.gif");

    /**
     * 加载作为Loaer目标节点的循环基础节点的Icon.
     */
    static final ImageIcon LEFT_HANDLER_LOOP_BASE_ICON_TARGET
        = createImageIcon("left_handler_loop_base_target.gif");

    /* ========================================
     * Toolkit
     * ======================================== */

    /**
     * 加载输入面板汇总的节点Icon.
     */
    static final ImageIcon OPEN_INPUT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_INPUT));

    /**
     * 加载作为输入面板汇总的选中节点的Icon.
     */
    static final ImageIcon OPEN_INPUT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_INPUT_SELECTED));

    /**
     * 加载中继面板节点Icon.
     */
    static final ImageIcon OPEN_XSLT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_XSLT));

    /**
     * 加载作为中继面板的选中节点的Icon.
     */
    static final ImageIcon OPEN_XSLT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_XSLT_SELECTED));

    /**
     * 加载输出面板节点Icon.
     */
    static final ImageIcon OPEN_OUTPUT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_OUTPUT));

    /**
     * 加载输出面板节点选中Icon.
     */
    static final ImageIcon OPEN_OUTPUT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_OPEN_OUTPUT_SELECTED));

    /**
     * 关闭输入面板节点Icon.
     */
    static final ImageIcon CLOSE_INPUT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_INPUT));

    /**
     * 关闭输入面板的节点选中Icon.
     */
    static final ImageIcon CLOSE_INPUT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_INPUT_SELECTED));

    /**
     * 关闭中继面板节点Icon.
     */
    static final ImageIcon CLOSE_XSLT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_XSLT));

    /**
     * 关闭中继面板节点选中Icon.
     */
    static final ImageIcon CLOSE_XSLT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_XSLT_SELECTED));

    /**
     * 关闭输出面板节点Icon.
     */
    static final ImageIcon CLOSE_OUTPUT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_OUTPUT));

    /**
     * 关闭输出面板节点选中Icon.
     */
    static final ImageIcon CLOSE_OUTPUT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_CLOSE_OUTPUT_SELECTED));

    /**
     * 空位置Icon.
     */
    static final ImageIcon SPACE_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_SPACE));

    /**
     * 执行Icon.
     */
    static final ImageIcon EXECUTE_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_EXECUTE));

    /**
     * 执行选中Icon.
     */
    static final ImageIcon EXECUTE_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_EXECUTE_SELECTED));

    /* ========================================
     * Tree Icon
     * ======================================== */

    static final ImageIcon ELEMENT_OPEN_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ELEMENT_OPEN));

    /**
     * Selected counterpart of ELEMENT_OPEN_ICON; each tree icon here comes in a plain and a
     * selected form, and both file names are read from resource keys rather than written inline.
     */
    static final ImageIcon ELEMENT_OPEN_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ELEMENT_OPEN_SELECTED));

    /**
     * Closed-state counterpart to ELEMENT_OPEN_ICON for the same element nodes.
     */
    static final ImageIcon ELEMENT_CLOSE_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ELEMENT_CLOSE));

    /**
     * Selected form of ELEMENT_CLOSE_ICON; like every icon field, it is null if its image fails to
     * load.
     */
    static final ImageIcon ELEMENT_CLOSE_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ELEMENT_CLOSE_SELECTED));

    /**
     * Attribute nodes have no open or close pair here, only a plain and a selected form.
     */
    static final ImageIcon ATTRIBUTE_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ATTRIBUTE));

    static final ImageIcon ATTRIBUTE_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_ATTRIBUTE_SELECTED));

    /**
     * Paired with NAMESPACE_SELECTED_ICON just below.
     */
    static final ImageIcon NAMESPACE_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_NAMESPACE));

    static final ImageIcon NAMESPACE_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_NAMESPACE_SELECTED));

    /* ========================================
     * Tool Icon
     * ======================================== */

    /**
     * 加载处理面板根节点的展开Icon.
     */
    static final ImageIcon HANDLER_CATEGORY_OPEN_ICON
        = createImageIcon("handler_category_open.gif");

    /**
     * 加载作为处理面板根节点的展开选中节点Icon.
     */
    static final ImageIcon HANDLER_CATEGORY_OPEN_SELECTED_ICON
        = createImageIcon("handler_category_open_selected.gif");

    /**
     * 加载处理面板根节点的关闭Icon.
     */
    static final ImageIcon HANDLER_CATEGORY_CLOSE_ICON
        = createImageIcon("handler_category_close.gif");

    /**
     * 加载作为处理面板根节点的关闭选中节点Icon.
     */
    static final ImageIcon HANDLER_CATEGORY_CLOSE_SELECTED_ICON
        = createImageIcon("handler_category_close_selected.gif");

    /**
     * 加载output节点的Icon.
     */
    static final ImageIcon OUTPUT_HANDLER_ICON
        = createImageIcon("output_handler.gif");

    /**
     * 加载input节点的Icon.
     */
    static final ImageIcon INPUT_HANDLER_ICON
        = createImageIcon("input_handler.gif");

    /**
     * &gt;Icon.
     */
    static final ImageIcon RIGHT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_RIGHT));

    /**
     * &gt;选择图标.
     */
    static final ImageIcon RIGHT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_RIGHT_SELECTED));

    /**
     * &gt;&gt;Icon.
     */
    static final ImageIcon RIGHT_ALL_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_RIGHTALL));

    /**
     * &gt;&gt;选中Icon.
     */
    static final ImageIcon RIGHT_ALL_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_RIGHTALL_SELECTED));

    /**
     * &lt;Icon.
     */
    static final ImageIcon LEFT_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_LEFT));

    /**
     * &lt;选中Icon.
     */
    static final ImageIcon LEFT_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_LEFT_SELECTED));

    /**
     * &lt;&lt;Icon.
     */
    static final ImageIcon LEFT_ALL_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_LEFTALL));

    /**
     * &lt;&lt;选中Icon.
     */
    static final ImageIcon LEFT_ALL_SELECTED_ICON
        = createImageIcon(Res.getString(LocalKeys.IMAGE_TREE_LEFTALL_SELECTED));

    /**
     * Getter.
     * @return window icon
     */
    static ImageIcon getWindowIcon() {
        // Loads window.gif on every call, so each caller receives a new ImageIcon instance, or
        // null on failure, instead of a shared constant.
        return createImageIcon("window.gif");
    }

    /**
     * Not held in a field, so the splash image is loaded only when this is called, not during
     * class initialization with the other icons.
     */
    static ImageIcon getSplashLogo() {
        return createImageIcon("logo.splush.en.jpg");
    }

    /**
     * Same on-demand loading as getSplashLogo, for the base logo image; returns null if the load
     * throws.
     */
    static ImageIcon getBaseLogo() {
        return createImageIcon("logo.base.jpg");
    }

    /**
     * Every icon in this class goes through this loader, and the static fields call it during
     * class initialization, so it must not let an error escape or the whole class would fail to
     * load.
     */
    private static ImageIcon createImageIcon(String path) {
        try {
            // Resources.class anchors the lookup, so path is resolved relative to that class; when
            // the name comes from Res.getString, that lookup runs before this try and is not
            // covered by it.
            return ImageIconUtil.createImageIcon(Resources.class, path);
        } catch (Throwable e) {
            // Catching Throwable rather than Exception also turns Errors into a null icon; callers
            // see only null, with no record of the cause.
            return null;
        }
    }

    /* ========================================
     * Colors
     * ======================================== */

    /**
     * Toolkit背景色.
     */
    static final Color LOGIC_TOOLKIT_BACKGROUND
        = new Color(0xD6, 0xD6, 0xD6);

    /**
     * 数据模式控制面板前景色.
     */
    static final Color SCHEMA_CONTROL_FOREGROUND = Color.WHITE;

    /**
     * 数据模式控制面板背景色.
     */
    static final Color SCHEMA_CONTROL_BACKGROUND
        = new Color(0x1C, 0x5D, 0x7D);

    /**
     * 数据模式面板背景色.
     */
    static final Color SCHEMA_BACKGROUND = Color.WHITE;

    /**
     * 链接的前景色.
     */
    static final Color LINKLINE_FOREGROUND = Color.BLACK;

    /**
     * 链接选中的前景色.
     */
    static final Color LINKLINE_SELECTED_FOREGROUND = Color.BLUE;

}

// end of Images.java
