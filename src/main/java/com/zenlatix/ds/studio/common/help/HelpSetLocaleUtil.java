/*
 * Finds the directory that holds a help set's locale-specific files. It parses the help-set XML,
 * reads the first `helpset/maps/mapref/@location`, and resolves that value against the help-set
 * file's own directory. It returns the parent of the map file, so a help set at
 * `/h/DesignerHelp.hs` with location `ja/Map.jhm` yields `/h/ja`. XML and URI failures are logged
 * and give null.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ヘルプセットのロケール情報を取り扱うクラス.
 *
 */
public class HelpSetLocaleUtil {

    /** helpset/maps/mapref/@location の XPath */
    private static final String MAP_FILE_LOCATION_PATH = "helpset/maps/mapref/@location";

    /**
     * ヘルプセットのロケールに応じたディレクトリを取得します.
     *
     * @param helpSetURL ヘルプセットファイルのURL
     *
     * @return ヘルプセットのロケールに対応したディレクトリ
     */
    public static File getHelpLocaleDirectory(URL helpSetURL) {

        try {

            // ヘルプセットファイルを解析
            File designerHelpSetFile = new File(helpSetURL.toURI());
            Document document = XMLUtil.parseFile(designerHelpSetFile);

            // mapref/@location から地域情報を取得
            Node node = XPathUtil.selectFirstNode(document, MAP_FILE_LOCATION_PATH);
            // Only the first `mapref` location is used; any others are ignored.
            String path = node.getNodeValue();

            File mapFile = new File(designerHelpSetFile.getParent(), path);
            return mapFile.getParentFile();

        } catch (XMLException e) {
            Res.studio().info(Messages.getString("log.help.locale.directory.file.failed"), e);
        } catch (URISyntaxException e) {
            Res.studio().info(Messages.getString("log.help.locale.directory.file.failed"), e);
        }

        // Reached only after one of the two caught failures has been logged.
        return null;
    }
}
