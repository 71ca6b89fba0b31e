/*
 * A JavaHelp print action that prints the selected table-of-contents entries together with every
 * page beneath them. The constructor connects the action to the `JHelpPrintHandler` only when the
 * control is a `JHelp`. `actionPerformed` collects the master help set and its direct sub help
 * sets, and walks each one's TOC tree to find nodes whose text matches a selected item. The URLs
 * of each match and its subtree go into the shared `urls` list, with duplicates dropped by
 * `addURL`. That list is rebuilt on each action, sent to the handler in one print call, and then
 * cleared.
 */
package com.zenlatix.ds.studio.common.help;

import com.sun.java.help.impl.JHelpPrintHandler;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.NavigatorView;
import javax.help.PrintAction;
import javax.help.TOCView;
import javax.help.TreeItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * TOCViewのアイテムを印刷するアクションクラス.
 *
 */
public class PrintFolderAction extends PrintAction {
    private static final String NAME = "PrintFolderAction";

    private JHelpPrintHandler handler = null;
    
    private List<URL> urls;

    /**
     * コンストラクタ
     *
     * @param control 対象のコントロール
     */
    public PrintFolderAction(Object control){
        super(control);
        putValue("name", NAME);

        // For any other control `handler` stays null, which makes `actionPerformed` do nothing.
        if (control instanceof JHelp){
            JHelp help = (JHelp)control;
            handler = JHelpPrintHandler.getJHelpPrintHandler(help);
            // Registering `this` as a property-change listener compiles only because this action
            // is a `PropertyChangeListener`.
            handler.addPropertyChangeListener(this);
            putValue("tooltip", Messages.getString("help.print.folder.tooltip"));
            putValue("access", Messages.getString("help.print.folder.tooltip"));
        }
    }


    /**
     * アクションを実行します.
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event){

        if (handler == null){
            return;
        }

        JHelp help = (JHelp)getControl();
        TreeItem[] items = help.getSelectedItems();
        if (items == null){
            return;
        }

        List<HelpSet> helpSetList = new ArrayList<HelpSet>();
        // The master comes first, then the sub help sets returned by `getHelpSets`; subs nested
        // inside those subs are not listed.
        helpSetList.add(help.getModel().getHelpSet());
        final Enumeration subHelpSets = help.getModel().getHelpSet().getHelpSets();
        while (subHelpSets.hasMoreElements()) {
            final HelpSet subHelpSet = (HelpSet) subHelpSets.nextElement();
            helpSetList.add(subHelpSet);
        }

        urls = new ArrayList<URL>();

        for (HelpSet helpSet : helpSetList) {
            for (NavigatorView navigatorView : helpSet.getNavigatorViews()) {
                if (navigatorView instanceof TOCView) {
                    TOCView tocView = (TOCView) navigatorView;
                    DefaultMutableTreeNode root = tocView.getDataAsTree();
                    // Every selected item is searched in every TOC, so the same page can be found
                    // several times; `addURL` drops the repeats.
                    for (int i = 0; i < items.length; i++) {
                        detectGroup(root, items[i]);
                    }
                }

            }
        }

        // Printing happens only when at least one URL was collected.
        if (urls != null && urls.size() > 0 ) {
            handler.print(urls.toArray(new URL[0]));
        }
        urls.clear();

    }

    /**
     * 選択されたアイテムからグループを検出して印刷対象のジャバヘルプページを割り出す
     * @param parent ツリーのルート
     * @param searchedUserObject 選択されたアイテム
     */
    private void detectGroup(DefaultMutableTreeNode parent, TreeItem searchedUserObject){
        Enumeration<TreeNode> children = parent.children();

        while(children.hasMoreElements()){
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();

            // Nodes are matched by display text, not by object identity, so a node with the same
            // text in another help set's TOC also matches. After a match the remaining siblings at
            // that level are skipped, while earlier non-matching siblings have already been
            // searched recursively.
            if(child.getUserObject() != null && searchedUserObject.toString().equals(child.getUserObject().toString())){
                // 対象のグループを発見
                if (searchedUserObject.getID() != null){
                    URL url = searchedUserObject.getURL();
                    addURL(url);
                }
                addChildren(child);
                return;
            }else{
                //ツリーをたどる。
                detectGroup(child, searchedUserObject);
            }
        }
    }


    /**
     * パラメータに指定されたノードの子ノードを再帰的に取得.
     * @param parent 親ノード
     */
    private void addChildren(DefaultMutableTreeNode parent){
        Enumeration<TreeNode> children = parent.children();
        while(children.hasMoreElements()){
            DefaultMutableTreeNode target = (DefaultMutableTreeNode)children.nextElement();
            // A child whose user object is not a `TreeItem` is skipped, along with its whole
            // branch.
            if(target.getUserObject() instanceof TreeItem){
                if (((TreeItem)target.getUserObject()).getID() != null){
                    URL url = ((TreeItem)target.getUserObject()).getURL();
                    addURL(url);
                }
                addChildren(target);
            }
        }
    }

    /**
     * URLオブジェクトを重複なく追加する
     *
     * @param add URL
     */
    private void addURL( final URL add ) {
        boolean canAdd = true;
        for ( URL url : urls ) {
            // `sameFile` ignores the `#` fragment, so `page.html#a` and `page.html#b` count as one
            // page and it is printed once.
            if ( url.sameFile( add ) ) {
                canAdd = false;
                break;
            }
        }
        if ( canAdd ) {
            urls.add(add);
        }
    }
}
