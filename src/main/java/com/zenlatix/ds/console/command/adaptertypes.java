/*
 * Lists installed adapters as a two-column table of name and version. execute loads component info
 * from the version manager and walks the component names in sorted order. It keeps only components
 * whose jar vendor equals the vendor constant and whose jar path starts with the plugin prefix.
 * Their titles and versions go into two parallel lists, which convertTableData turns into rows.
 * The header carries the number of rows kept.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class adaptertypes extends AbstractConsoleCommand {

    private static final String VENDOR_ZENLATIX = "ZENLATIX K.K.";
    private static final String PLUGIN_PATH = "plugin";

    /**
     * Set in init, which must run before execute.
     */
    private VersionManager vm;

    public void init() throws Exception {
        this.vm = getContext().getProxy(
                VersionManager.class);
    }

    public String getShortDesc() {
        return Res.getString(Res.ADAPTERTYPES_MAN_SHORTDESC);
    }

    public String getFormat() {
        return Res.getString(Res.ADAPTERTYPES_MAN_FORMAT);
    }

    public String getDescription() {
        return Res.getString(Res.ADAPTERTYPES_MAN_DESCRIPTION);
    }

    public String getExample() {
        return Res.getString(Res.ADAPTERTYPES_MAN_EXAMPLE);
    }

    public String getRelation() {
        return Res.getString(Res.ADAPTERTYPES_MAN_RELATION);
    }

    public String getAttention() {
        return Res.getString(Res.ADAPTERTYPES_MAN_ATTENTION);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {

        ComponentInfoMap infoMap = vm.loadComponentInfo();
        Map<String, ComponentInfo> compoInfoMap = infoMap.map();
        // The TreeSet sorts by component name, so rows come out in name order rather than in title
        // order.
        Set<String> keySetString = new TreeSet<String>(compoInfoMap.keySet());
        List<String> titleList = new ArrayList<String>();
        List<String> versionList = new ArrayList<String>();
        String name = null;
        ComponentInfo info = null;
        int count = 0;

        Iterator<String> i = keySetString.iterator();
        while (i.hasNext()) {
            name = i.next();
            info = compoInfoMap.get(name);
            JarInfo jarInfo = info.getJarInfo();
            // Components with no jar info are skipped.
            if ((jarInfo != null) && isZenlatixJarInfo(jarInfo)) {
                if (isAdapter(jarInfo)) {
                    titleList.add(jarInfo.getImplTitle());
                    versionList.add(jarInfo.getImplVersion());
                }
            }
            count++;
        }
        TableData tableData = convertTableData(titleList.toArray(),
                versionList.toArray());
        // The header title is formatted with the number of adapters found, and the two column
        // labels are name and version.
        tableData.getTableDataMetaData().setHeader(
                new Header(Res.getString(Res.ADAPTERTYPES_HEADER_AVAILABLE,
                        Integer.valueOf(titleList.size())),
                        new String[] { Res.getString(Res.ADAPTERTYPES_HEADER_NAME),
                                Res.getString(Res.ADAPTERTYPES_HEADER_VERSION) }));

        return tableData;
    }

    private boolean isZenlatixJarInfo(JarInfo jarInfo) {
        // The constant is on the left, so a null vendor gives false instead of throwing.
        if (VENDOR_ZENLATIX.equals(jarInfo.getImplVendor())) {
            return true;
        }
        return false;
    }

    private boolean isAdapter(JarInfo jarInfo) {
        // This is a plain prefix test on the jar path, e.g. "plugin/x.jar" matches.
        if (jarInfo.getPath().startsWith(PLUGIN_PATH)) {
            return true;
        }
        return false;
    }

    /**
     * Row i is {title[i], version[i]}, so both arrays must be the same length, which holds because
     * the lists are filled together. Empty arrays give a table with zero rows.
     */
    private TableData convertTableData(Object[] title, Object[] version) {
        Object[][] data = new Object[title.length][2];
        for (int i = 0; i < title.length; i++) {
            data[i][0] = title[i];
            data[i][1] = version[i];
        }
        TableData tableData = new TableData();
        tableData.setData(data);

        return tableData;
    }
}
