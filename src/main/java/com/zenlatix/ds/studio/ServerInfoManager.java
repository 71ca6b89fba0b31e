/*
 * Keeps one ordered, in-memory list of ServerInfo entries behind a shared instance and saves it as
 * UTF-8 XML. Editing methods add, remove, reorder and replace entries in that list, and the
 * lookups scan it in order and return the first match. save walks the list into a <serverInfos>
 * document with one <serverInfo> child per entry. load clears the list and rebuilds it from such a
 * document, so the list order matches the file order. The only methods that change an entry's
 * position are the upServerInfo and downServerInfo swaps.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * The class to manages list of server infos.
 */
class ServerInfoManager {
    /** Singleton instance */
    static final ServerInfoManager instance = new ServerInfoManager();
    
    /** List of server infos */
    private final List<ServerInfo> serverInfos;
    
    /**
     * Returns the eagerly created shared instance. getCopy also builds a manager, but its result
     * is separate from this one.
     */
    static ServerInfoManager getInstance() {
        return instance;
    }

    private ServerInfoManager() {
        serverInfos = new ArrayList<ServerInfo>();
    }
    
    /**
     * Only empties the list; nothing is read here, so load or setServerInfos must follow to fill
     * it.
     */
    void init() throws Exception {
        removeServerInfos();
    }

    // 指定されたサーバ情報を追加します。
    /**
     * 指定されたサーバー情報を追加します。
     * @param newInfo サーバー情報
     */
    void addServerInfo(ServerInfo newInfo) {
        // No null or duplicate check is made, so the same entry can appear twice, and later
        // lookups, moves and removal act on its first position.
        serverInfos.add(newInfo);
    }

    // 指定されたサーバ情報をまとめて追加します。
    /**
     * 指定されたサーバ情報をまとめて追加します。
     * @param infos サーバ情報のリスト
     */
    private void addServerInfos(ServerInfo[] infos) {
        for (ServerInfo info : infos) {
            addServerInfo(info);
        }
    }
    
    // サーバ情報を設定します。既存のサーバ情報は削除されます。
    /**
     * サーバ情報を設定します。既存のサーバ情報は削除されます。
     * 設定後、各サーバ情報の名前を一度空にしてから設定し直します。
     *
     * @param infos サーバー情報のリスト
     * @throws Exception
     */
    void setServerInfos(ServerInfo[] infos) throws Exception {
        // Clearing first makes the array replace the current list rather than extend it, and the
        // array's order becomes the list order.
        removeServerInfos();
        addServerInfos(infos);
        // Runs only after every entry is in the list. It sets each name to the empty string and
        // then back to its own value, so setName is called twice for every entry.
        for (ServerInfo info : infos) {
            String name = info.getName();
            info.setName("");
            // 名前を一度空にしてから元の名前に戻す。
            info.setName(name);
        }
    }
    
    // サーバ情報リストを取得します。
    /**
     * サーバー情報のリストを取得します。
     * @return サーバー情報のリスト
     */
    ServerInfo[] getServerInfos() {
        // Builds a new array in list order on each call, so callers can reorder or shorten it
        // without touching the list. The ServerInfo objects themselves are shared.
        return serverInfos.toArray(new ServerInfo[serverInfos.size()]);
    }
    
    // 指定されたサーバ情報を削除します。
    /**
     * 指定されたサーバ情報を削除します。
     * @param info サーバー情報
     */
    void removeServerInfo(ServerInfo info) {
        // Removes only the first element equal to info. An info that is not in the list leaves the
        // list unchanged.
        serverInfos.remove(info);
    }
    
    // 全てのサーバ情報を削除します。
    /**
     * 全てのサーバ情報を削除します。
     */
    private void removeServerInfos() {
        serverInfos.clear();
    }
    
    // サーバ名リストを取得します。
    /**
     * サーバー名リストを取得します。
     * @return サーバー名のリスト
     */
    String[] getServerNames() {
        List<String> names = new ArrayList<String>();
        for (ServerInfo info : serverInfos) {
            names.add(info.getName());
        }
        return names.toArray(new String[names.size()]);
    }
    
    // サーバ名からサーバ情報を取得します。
    /**
     * サーバ名からサーバ情報を取得します。
     * @param name サーバ名
     * @return サーバ情報
     */
    ServerInfo getServerInfoByName(String name) {
        for (ServerInfo info : serverInfos) {
            // The first entry whose name equals the argument wins, and null is returned when none
            // matches.
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
    
    // サーバのホスト名とポート番号からサーバ情報を取得します。
    /**
     * サーバーのホスト名とポート番号からサーバー情報を取得します。
     * @param host サーバのホスト名
     * @param port サーバのポート番号
     * @return サーバー情報
     */
    ServerInfo getServerInfoByHostPort(String host, int port) {
        for (ServerInfo info : serverInfos) {
            // Both the address text and the port must match, so an entry with the same host but
            // another port is skipped.
            if (info.getIPAddress().equals(host) && info.getPort() == port) {
                return info;
            }
        }
        return null;
    }
    
    /**
     * 指定されたサーバ情報を一番上に移動させます。
     * @param info サーバ情報
     */
    void upServerInfoToTop(ServerInfo info) {
        // Each upServerInfo call moves the entry up one place, so calling it index times brings
        // the entry to the top. For index 3 the entry goes 3, 2, 1, 0. A missing entry gives -1
        // and the loop does not run.
        int index = serverInfos.indexOf(info);
        for (int i = 0; i < index; i++) {
            upServerInfo(info);
        }
    }
    
    /**
     * 指定されたサーバ情報を一つ上に移動させます。
     * @param info サーバ情報
     */
    void upServerInfo(ServerInfo info) {
        // 指定されたインデックスのサーバー情報を直前に移動させる（Collections#swap()を使用）
        int index = serverInfos.indexOf(info);
        // An index of -1 means the entry is absent and 0 means it is already on top; in both cases
        // the list is unchanged.
        if (index != -1 && index != 0) {
            Collections.swap(serverInfos, index, index - 1);
        }
    }
    
    /**
     * 指定されたサーバー情報を一つ下に移動させます。
     * @param info サーバー情報
     */
    void downServerInfo(ServerInfo info) {
        // 指定されたインデックスのサーバー情報をひとつあとに移動させる（Collections#swap()を使用）
        int index = serverInfos.indexOf(info);
        // 配置の末尾の場合は非対応
        if (index != -1 && index != serverInfos.size() - 1) {
            // Swapping with the next element moves the entry one place down. The last element, or
            // one not in the list, stays where it is.
            Collections.swap(serverInfos, index, index + 1);
        }
    }
    
    // サーバ情報をファイルに保存します。
    /**
     * サーバー情報をファイルに保存します。
     * @param outStream サーバー情報の出力ストリーム
     * @throws Exception
     */
    void save(OutputStream outStream) throws Exception {
        serialize(outStream);
    }
    
    /**
     * サーバー情報をファイルに保存します。
     * @param outStream サーバー情報の出力stream
     * @throws Exception
     */
    private void serialize(OutputStream outStream) throws Exception {
        // The stream is closed in finally even when building or printing fails, so callers must
        // not write to it afterwards.
        Document serverInfoFileDocument = null;
        try {
            // サーバー情報を出力するためのDocumentインスタンスを生成する。
            serverInfoFileDocument = XMLUtil.createDocument();
            // サーバー情報を表す<serverInfos>要素を設定する。
            Element element = serverInfoFileDocument.createElement("serverInfos");
            serverInfoFileDocument.appendChild(element);
            ServerInfo[] infos = getServerInfos();
            int length = infos.length;
            for (int i = 0; i < length; i++) {
                ServerInfo info = infos[i];
                // Entries are written in list order, and load reads them back in document order,
                // so the saved order survives a round trip.
                addServerInfoFileDocument(serverInfoFileDocument, infos[i]);
            }
            XMLUtil.print(outStream, serverInfoFileDocument, "UTF-8");
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }
    
    /**
     * Expects the <serverInfos> root to already be the document's first child, which serialize
     * appends before calling this. Each call adds one <serverInfo> with name, ipAddress, port and
     * comment children.
     */
    private void addServerInfoFileDocument(Document serverInfoFileDocument, ServerInfo info) {
        // <serverInfos>要素を表すノードを取得する。
        Node root = serverInfoFileDocument.getFirstChild();
        // ServerInfo情報を表す<serverInfo>要素を設定する。
        Node nodeInfo = root.appendChild(serverInfoFileDocument.createElement("serverInfo"));
        
        // name
        Node nodeName = nodeInfo.appendChild(serverInfoFileDocument.createElement("name"));
        Text textName = serverInfoFileDocument.createTextNode(info.getName());
        nodeName.appendChild(textName);
        
        // ipAddress
        Node nodeIPAddress = nodeInfo.appendChild(serverInfoFileDocument.createElement("ipAddress"));
        Text textIpAddress = serverInfoFileDocument.createTextNode(info.getIPAddress());
        nodeIPAddress.appendChild(textIpAddress);

        // Port
        Node nodePort = nodeInfo.appendChild(serverInfoFileDocument.createElement("port"));
        // The port is written as decimal text, so 8080 becomes "8080", which createServerInfo
        // turns back into a number with Integer.parseInt.
        Text textPort = serverInfoFileDocument.createTextNode(Integer.toString(info.getPort()));
        nodePort.appendChild(textPort);

        // comment
        Node nodeComment = nodeInfo.appendChild(serverInfoFileDocument.createElement("comment"));
        Text textComment = serverInfoFileDocument.createTextNode(info.getComment());
        nodeComment.appendChild(textComment);
    }
    
    
    // ファイルから読み込みます。
    /**
     * ファイルからサーバー情報を読み込みます。
     * @param inputStream サーバー情報の入力ストリーム
     * @throws Exception
     */
    void load(InputStream inputStream) throws Exception {
        // deserialize clears the list before parsing, so a stream that fails to parse leaves the
        // manager empty rather than unchanged.
        deserialize(inputStream);
    }
    
    /**
     * ファイルからサーバー情報を読み込みます。
     * @param inputStream サーバー情報の入力stream
     * @throws Exception
     */
    private void deserialize(InputStream inputStream) throws Exception {
        // 既存のサーバーをすべて削除する。
        removeServerInfos();
        // サーバー情報が格納されているXMLを読み込みDocumentインスタンスを取得する。
        Document doc = XMLUtil.parse(new InputSource(inputStream));
        // ここで<serverInfos>要素を取得する。
        Element root = doc.getDocumentElement();
        // getElementsByTagName matches <serverInfo> elements at any depth below the root, in
        // document order.
        NodeList list = root.getElementsByTagName("serverInfo");
        for (int i = 0; i < list.getLength(); i++) {
            // 一つのServerInfo情報を表したノード要素を<serverInfo>要素として取得する。
            Node node = list.item(i);
            ServerInfo info = createServerInfo(node);
            addServerInfo(info);
        }
    }
    
    private ServerInfo createServerInfo(Node node) throws Exception {
        String name = getNodeValue(searchNode(node, "name"));
        String ipAddress = getNodeValue(searchNode(node, "ipAddress"));
        // Port text that is empty or not a decimal integer makes parseInt throw
        // NumberFormatException. The load then stops, and the entries already read stay in the
        // list.
        int port = Integer.parseInt(getNodeValue(searchNode(node, "port")));
        String comment = getNodeValue(searchNode(node, "comment"));
        ServerInfo info = new ServerInfo();
        info.setName(name);
        info.setIPAddress(ipAddress);
        info.setPort(port);
        info.setComment(comment);
        return info;
    }
    
    private Node searchNode(Node parent, String name) {
        // 以降の処理に使用する<child>要素を表すノード(初期値にnullを設定)。
        Node child = null;
        // Only direct children are checked, and the first child whose node name equals the tag is
        // returned. If none matches, the loop ends with child set to null, so null is returned.
        for (child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getNodeName())) {
                return child;
            }
        }
        return child;
    }
    
    /**
     * 指定されたノードからノード値を取り出します。
     * @param target ノード
     * @return ノード値
     */
    private String getNodeValue(Node target) {
        // Starts as the empty string, so an element with no text child, such as <comment/>, yields
        // "".
        String value = "";
        // 対象ノードの子ノードを先頭から順に調べる。
        Node ch = target.getFirstChild();
        while (ch != null) {
            // 取り出したノードのタイプがTEXT_NODEかどうかチェックする。
            if (ch.getNodeType() == Node.TEXT_NODE) {
                // TEXT_NODEの場合は以下の処理を行う。
                value = ch.getNodeValue();
                // Only the first text child counts; text that follows another kind of child node
                // is ignored.
                break;
            }
            ch = ch.getNextSibling();
        }
        return value;
    }
    
    /**
     * ServerInfoManagerのコピーを返します。
     * @return コピー結果
     * @throws Exception
     */
    ServerInfoManager getCopy() throws Exception {
        // A fresh manager, not the shared instance, receives a ServerInfo.getCopy() of each entry
        // in the same order. Edits to the copy's list therefore leave this list unchanged.
        ServerInfoManager result = new ServerInfoManager();
        for (ServerInfo info : serverInfos) {
            result.addServerInfo(info.getCopy());
        }
        return result;
    }
    
}
