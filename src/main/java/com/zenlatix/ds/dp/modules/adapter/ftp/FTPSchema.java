package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * FTP用Schemaです.
 * <pre>
 *  <ftpserver name="ftpserver" port="ftpport" user="login user">
 *    <pathnames>
 *      <pathname remote="remote path" local="local path"  status="ステータス(Updated or Uptodated or NG or Deleted or Exists)"  type="localがremote or nullならdownload upload それ以外遠隔削除など(Delete)" 
 *          filetype="Directory or File"  size="サイズ" date="更新日" />
 *    </pathnames>
 *  </ftpserver>
 * </pre>
 */
public class FTPSchema {
    /**
     * Built once when the class loads and shared by every instance, since the template text never
     * changes.
     */
    private static final String SCHEMA_STRING = createSchema();

    /**
     * One document per instance; each addPathname call appends to it, so the result grows until
     * the instance is dropped.
     */
    private final Document schema;
    private final FTPSchemaConfiguration configuration;

    /** pathnames element. pathname要素の親. addPathname用. */
    private Element elemPathnames;

    /**
     * 構築子
     *
     * @param server サーバ
     * @param port ポート
     * @param user ユーザ名
     */
    public FTPSchema(String server, String port, String user) throws Exception {
        // Uses a fresh configuration with every optional attribute enabled.
        this(server, port, user, new FTPSchemaConfiguration());
    }

    /**
     * 構築子
     *
     * @param server サーバ
     * @param port ポート
     * @param user ユーザ名
     */
    public FTPSchema(String server, String port, String user,
            FTPSchemaConfiguration configuration) throws Exception {
        // Server, port and user must be non-null; they become the ftpserver attributes.
        Assert.notNull(server, "server");
        Assert.notNull(port, "port");
        Assert.notNull(user, "user");

        this.schema = XmlDataUtil.createDocument();
        // The configuration is not checked for null, and addPathname reads it on every call.
        this.configuration = configuration;

        Element elemServer = XMLUtil.createElement(schema, SchemaConstants.ELEM_FTPSERVER.toString());
        elemServer.setAttribute(SchemaConstants.ATTR_NAME.toString(), server);
        elemServer.setAttribute(SchemaConstants.ATTR_PORT.toString(), port);
        elemServer.setAttribute(SchemaConstants.ATTR_USER.toString(), user);
        
        // pathnames 要素を事前に追加しておく
        elemPathnames = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAMES.toString());
        // The pathnames element is created up front, so a listing with no entries still yields an
        // empty pathnames element and ResultCount finds it.
        elemServer.appendChild(elemPathnames);
        
        // The server element becomes the document root only after its child is attached; the
        // document has exactly one root.
        schema.appendChild(elemServer);
        
    }

    /**
     * @return 登録済みのスキーマドキュメント
     */
    public Document getDocument() {
        // Returns the live document, not a copy, so later addPathname calls show up in a document
        // already handed out.
        return schema;
    }
    
    /**
     * pathname をスキーマに追加します.
     * 
     * @param remote remote path
     * @param filetype file type
     * @param size  file size
     */
    public void addPathname(String remote, String filetype, long size, String date) {
        // Only remote, filetype, size and date are given; with local path enabled, local is
        // written as an empty string.
        addPathname(remote, null, null, null, filetype, size, date);
    }

    /**
     * pathname をスキーマに追加します.
     * @param remote remote path
     * @param local local path
     * @param status status string
     * @param type type string
     * @param filetype file type string
     * @param size  file size
     */
    public void addPathname(String remote, String local, String status,
            String type,String filetype, long size, String date) {
        // Remote and filetype are always written, so both must be non-null.
        Assert.notNull(remote, "remote");
        Assert.notNull(filetype, "filetype");

        Element elemPathname = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAME.toString());
        elemPathname.setAttribute(SchemaConstants.ATTR_REMOTE.toString(), remote);
        if (configuration.isLocalPathAttributeEnabled()) {
            // When enabled, local is always present; a null value becomes an empty attribute
            // instead of being left out.
            if (local == null) {
                elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), "");
            } else {
                elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), local);
            }
        }
        if (configuration.isStatusAttributeEnabled()) {
            // Status, type and date are left out when null, even if enabled.
            if (status != null) {
                elemPathname.setAttribute(SchemaConstants.ATTR_STATUS.toString(), status);
            }
        }
        if (configuration.isTypeAttributeEnabled()) {
            if (type != null) {
                elemPathname.setAttribute(SchemaConstants.ATTR_TYPE.toString(), type);
            }
        }
        elemPathname.setAttribute(SchemaConstants.ATTR_FILETYPE.toString(), filetype);
        if (configuration.isSizeAttributeEnabled()) {
            // SIZE_UNKNOWN (-1) leaves out the size attribute; any other value, such as 0 or 1024,
            // is written as decimal text.
            if (size != FileInfo.SIZE_UNKNOWN) {
                elemPathname.setAttribute(SchemaConstants.ATTR_SIZE.toString(), "" + size);
            }
        }
        if (configuration.isDateAttributeEnabled()) {
            if (date != null) {
                elemPathname.setAttribute(SchemaConstants.ATTR_DATE.toString(), date);
            }
        }

        // Entries keep the order of the calls.
        elemPathnames.appendChild(elemPathname);
    }
    
    /**
     * pathname をスキーマに追加します.
     * @param remote remote path
     * @param local local path
     * @param type type string
     * @param status status string
     */
    public void addPathname(String remote, String local, String type, String status) {
        // This overload needs all four values and ignores the configuration, always writing local,
        // status and type; filetype is never set, so ResultCount does not count these entries.
        Assert.notNull(remote, "remote");
        Assert.notNull(local, "local");
        Assert.notNull(type, "type");
        Assert.notNull(status, "status");

        Element elemPathname = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAME.toString());
        elemPathname.setAttribute(SchemaConstants.ATTR_REMOTE.toString(), remote);
        elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), local);
        elemPathname.setAttribute(SchemaConstants.ATTR_STATUS.toString(), status);
        elemPathname.setAttribute(SchemaConstants.ATTR_TYPE.toString(), type);

        elemPathnames.appendChild(elemPathname);
    }

    /**
     * {@link ResultCount} を返します.
     * @return ResultCount
     */
    public final ResultCount getResultCount() {
        // Each call counts the current document again; a result taken earlier does not follow
        // later additions.
        return new ResultCount();
    }

    /** Schema用の定数をまとめた定数クラスです. */
    public static final class SchemaConstants {
        /** ftpserver Element Name */
        public static final SchemaConstants ELEM_FTPSERVER = new SchemaConstants("ftpserver");

        /** pathnames Elementl Name */
        public static final SchemaConstants ELEM_PATHNAMES = new SchemaConstants("pathnames");

        /** pathname Element Name */
        public static final SchemaConstants ELEM_PATHNAME = new SchemaConstants("pathname");

        /** name Attribute Name */
        public static final SchemaConstants ATTR_NAME = new SchemaConstants("name");

        /** port Attribute Name */
        public static final SchemaConstants ATTR_PORT = new SchemaConstants("port");

        /** user Attribute Name */
        public static final SchemaConstants ATTR_USER = new SchemaConstants("user");

        /** remote Attribute Name */
        public static final SchemaConstants ATTR_REMOTE = new SchemaConstants("remote");

        /** local Attribute Name */
        public static final SchemaConstants ATTR_LOCAL = new SchemaConstants("local");

        /** status Attribute Name */
        public static final SchemaConstants ATTR_STATUS = new SchemaConstants("status");

        /** type Attribute Name */
        public static final SchemaConstants ATTR_TYPE = new SchemaConstants("type");

        /** filetype Attribute Name */
        public static final SchemaConstants ATTR_FILETYPE = new SchemaConstants("filetype");

        /** size Attribute Name */
        public static final SchemaConstants ATTR_SIZE = new SchemaConstants("size");

        /** date Attribute Name */
        public static final SchemaConstants ATTR_DATE = new SchemaConstants("date");

        /**
         * File updated status. 
         * ファイルの更新結果を表すステータス
         */
        public static final SchemaConstants UPDATED = new SchemaConstants("Updated");

        /**
         * File no change status. 
         * ファイルに変更が無かった場合のステータス
         */
        public static final SchemaConstants UPTODATED = new SchemaConstants("Uptodated");

        /**
         * Convert NG status. 
         * ファイルの更新において,コンバートに失敗した場合に対するステータス
         */
        public static final SchemaConstants NG = new SchemaConstants("NG");
        
        /**
         * File delete status.
         * ファイル削除ステータス
         */
        public static final SchemaConstants DELETED = new SchemaConstants("Deleted");
        
        /**
         * File exist status.
         * ファイル存在チェックステータス
         */
        public static final SchemaConstants EXISTS = new SchemaConstants("Exists");

        /**
         * File type attribute values.
         */
        public static final SchemaConstants DIRECTORY = new SchemaConstants("Directory");
        /**
         * File type attribute values.
         */
        public static final SchemaConstants FILE = new SchemaConstants("File");

        /** enum名 */
        private final String name;

        /**
         * Returns the literal used as the element name, attribute name or attribute value.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * 構築子
         * 
         * @param name enum名
         */
        private SchemaConstants(String name) {
            // Constants are created only inside this class, so the set of names is fixed.
            Assert.notNull(name, "name");
            this.name = name;
        }
    }

    /**
     * File 件数を計算します.
     */
    public final class ResultCount {
        private int fileCount;
        
        private int directoryCount;

        /** init する */
        private ResultCount() {
            init();
        }

        /** Schema からカウントを取得する */
        private void init() {
            // Assumes the pathnames element is the first element under the root, as the
            // constructor builds it.
            Element ftpserver = schema.getDocumentElement();
            Element pathnames = getFirstChildElement(ftpserver);
            // Cannot happen for a document built by the constructor; kept so an empty root counts
            // as zero entries.
            if (pathnames == null) {
                // Not exist pathnames element.
                fileCount = 0;
                directoryCount = 0;
                return ;
            }
            Node child = pathnames.getFirstChild();
            while (child != null) {
                // Skips text and other non-element nodes between entries.
                if (Node.ELEMENT_NODE == child.getNodeType()) {
                    Element pathname = (Element) child;
                    String fileType = pathname.getAttribute(
                            SchemaConstants.ATTR_FILETYPE.toString());
                    // Only the exact values "Directory" and "File" are counted; an entry with a
                    // missing or other filetype counts as neither.
                    if (SchemaConstants.DIRECTORY.toString().equals(fileType)) {
                        directoryCount++;
                    } else if (SchemaConstants.FILE.toString().equals(fileType)) {
                        fileCount++;
                    }
                }
                child = child.getNextSibling();
            }
        }
        
        int getCount() {
            // The total is files plus directories, not the number of pathname elements.
            return fileCount + directoryCount;
        }
        
        int getFileCount() {
            return fileCount;
        }

        int getDirectoryCount() {
            return directoryCount;
        }
        
        private final Element getFirstChildElement(Element element) {
            Node child = element.getFirstChild();
            while (child != null) {
                if (Node.ELEMENT_NODE == child.getNodeType()) {
                    return (Element) child;
                }
                child = child.getNextSibling();
            }
            return null;
        }
    }

    /**
     * FTP で使用するXML Schema を返します.
     * @return Schema
     */
    static final String getSchema() {
        return SCHEMA_STRING;
    }

    /**
     * FTP で使用するXML Schema を作成して返します.
     * @return Schema
     */
    private static String createSchema() {
        StringBuilder buf = new StringBuilder();
        buf.append("<?xml version=\"1.0\"?>\n");
        // Template listing every attribute a pathname can carry, with empty values; it is used as
        // the output schema, not as data.
        buf.append("<ftpserver name=\"\" port=\"\" user=\"\">");
        buf.append("<pathnames>");
        buf.append("<pathname date=\"\" filetype=\"\" local=\"\" remote=\"\" size=\"\" status=\"\" type=\"\" />");
        buf.append("</pathnames>");
        buf.append("</ftpserver>");
        return buf.toString();
    }
}
