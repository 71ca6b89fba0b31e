/*
 * Holds an ordered array of LinkModel instances and supports add and remove by replacing the whole
 * array: each edit reads the current array, builds a new one and stores it through setValue, which
 * first passes it through the sortLinks hook. getValue never returns null and gives an empty array
 * instead. While ignore-request mode is on, add and remove do nothing, so startIgnoreRequestMode
 * and endIgnoreRequestMode bracket periods in which link edits must leave the array alone.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * LinkModelを格納した配列を保持するフィールド。<br>
 * フィールドを変更した場合、ソートされた後のLinkModelの配列が通知される。
 */
public class LinkArrayField extends Field {

    /**
     * フィールドを構築する。
     * 
     * @param id フィールド識別子
     */
    public LinkArrayField(String id) {
        super(id, null, false);
    }
    
    /**
     * LinkModelの配列を設定する。
     * 
     * @param model LinkModelの配列
     */
    public void setValue(LinkModel[] model) {
        // sortLinks runs on every store, including the stores made by add and remove, so a
        // subclass sees each new array.
        super.setValueObject(sortLinks(model));
    }

    /**
     * LinkModelの配列を取得する。
     * 
     * @return LinkModelの配列
     */
    public LinkModel[] getValue() {
        LinkModel[] links = (LinkModel[])super.getValueObject();
        if (links != null) {
            return links;
        }
        return new LinkModel[0];
    }
    
    /**
     * リンク配列をソートする。<br>
     * サブクラスにおいてオーバーライドし、リンクをソートする。<br>
     * ここではソートしない。
     * 
     * @param model リンク配列
     * @return ソートされた配列
     */
    protected LinkModel[] sortLinks(LinkModel[] model) {
        return model;
    }

    /**
     * 要求を無視するモードを開始する。
     */
    public void startIgnoreRequestMode() {
        ignoreRequestMode = true;
    }
    
    /**
     * 要求を無視するモードを終了する。
     */
    public void endIgnoreRequestMode() {
        ignoreRequestMode = false;
    }

    private boolean ignoreRequestMode;
    
    /**
     * 配列に要素を追加する。<br>
     * 格納された要素の順序が維持される。<br>
     * 格納された配列に要素が存在しない場合、末尾に追加される。
     * 
     * @param link 追加する要素
     */
    public void add(LinkModel link) {
        if (ignoreRequestMode) {
            return;
        }
        // LinkedHashSet keeps the existing order and drops an equal link, so adding a link that is
        // already present leaves the array as it was.
        Set<LinkModel> linkSet = new LinkedHashSet<LinkModel>(Arrays.asList(getValue()));
        linkSet.add(link);
        setValue(linkSet.toArray(new LinkModel[0]));
    }

    /**
     * 配列から要素を削除する。
     * 
     * @param link 削除する要素
     */
    public void remove(LinkModel link) {
        if (ignoreRequestMode) {
            return;
        }
        List<LinkModel> list = new ArrayList<LinkModel>();
        LinkModel[] oldModel = getValue();
        int length = oldModel.length;
        for (int i = 0; i < length; ++ i) {
            // Identity comparison: only that exact instance is dropped, and every occurrence of it
            // is dropped.
            if (oldModel[i] != link) {
                list.add(oldModel[i]);
            }
        }
        setValue(list.toArray(new LinkModel[0]));
    }
}
