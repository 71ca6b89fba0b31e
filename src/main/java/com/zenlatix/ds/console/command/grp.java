/*
 * Either restarts data processing pools or lists the busy ones. With -a it restarts all pools.
 * With -c it restarts one named pool of the type given by -t, or "default" when -t is absent. Both
 * restart paths need a root user and cannot be combined. Without either option, it gathers a
 * `PoolInfo` for every type of every `GlobalResource` and wraps each in a `GrInfo`. It keeps those
 * with a current load of at least 1, sorts them with `GrInfoComparator` and renders them as a
 * five-column table.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class grp extends AbstractConsoleCommand {
    private DataProcessingConnectionManager dpcm;
    private UserManager um;


    /**
     * Both proxies must be set before `execute`: `dpcm` for pool work and `um` for the root check.
     */
    public void init() throws Exception {
        this.dpcm = getContext().getProxy(DataProcessingConnectionManager.class);
        this.um = getContext().getProxy(UserManager.class);
    }

    public String getShortDesc() {
        return Res.getString(Res.GRP_MAN_SHORTDESC);
    }
    public String getFormat() {
        return Res.getString(Res.GRP_MAN_FORMAT);
    }
    public String getDescription() {
        return Res.getString(Res.GRP_MAN_DESCRIPTION);
    }
    public String getExample() {
        return Res.getString(Res.GRP_MAN_EXAMPLE);
    }
    public String getRelation() {
        return Res.getString(Res.GRP_MAN_RELATION);
    }
    public String getAttention() {
        return Res.getString(Res.GRP_MAN_ATTENTION);
    }

    /**
     * -a is a plain flag. -c and -t each take one value: a pool name and a type, respectively.
     */
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('a', "all", 0, Res.getString(Res.GRP_MAN_OPTION_1)));
        list.add(new CommandOption('c', "clear", 1, Res.getString(Res.GRP_MAN_OPTION_2)));
        list.add(new CommandOption('t', "type", 1, Messages.getString("grp.man.option3")));
        return list;
    }

    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {
        boolean allFlag = param.getOptionByShortName('a').getBooleanValue();
        Object clearName = param.getOptionByShortName('c').getValue();

        // The conflict check comes before the permission check, so combining -a and -c fails even
        // for a root user.
        if (allFlag && clearName != null) {
            throw new InvalidOptionException("");
        }
        // Only the two restart paths need root; the listing path below is open to any user.
        if (allFlag || clearName != null) {
            DSUser user = this.um.getUser();
    		if (!user.isRoot()) {
                throw new ProhibitedOperationException(user.getName());
            }
        }
        // -a wins outright: any -t value is ignored, and the command returns null with no output.
        if (allFlag) {
            this.dpcm.restartPools();

            return null;
        }
        // For example, "-c pool1" without -t restarts the "default" type of pool1. The name is
        // passed through `String.valueOf`.
        if (clearName != null) {
            Object typeValue = param.getOptionByShortName('t').getValue();
            String type;
            if (typeValue != null) {
                type = typeValue.toString();
            } else {
                type = "default";
            }
            this.dpcm.restartPool(String.valueOf(clearName), type);

            return null;
        }
        // Builds one entry per resource and type pair. Two resources with three types and one type
        // give four entries.
        List<GrInfo> allGrInfoList = new ArrayList<GrInfo>();
        GlobalResource[] grs = this.dpcm.getGlobalResources();
        for (GlobalResource gr : grs) {
            String[] types = gr.getTypes(); 
            for (String type : types) {
                PoolInfo info = this.dpcm.getPoolInfo(gr.getName(), type);
                GrInfo grInfo = new GrInfo(info, type);
                allGrInfoList.add(grInfo);
            }
        }
        GrInfo[] grInfoArray = allGrInfoList.toArray(new GrInfo[0]);        
        // Drops entries whose current load is below 1, so the count in the header covers only
        // pools with load.
        grInfoArray = GrInfoUtil.getForCurrentLoaded(grInfoArray, 1);
        // Sorts after filtering, so idle pools never affect the order.
        Arrays.sort(grInfoArray, new GrInfoComparator());

        TableData tableData = convertTableData(grInfoArray);
        // The count is the filtered length. The five column titles must stay in the same order as
        // the columns filled in `convertTableData`.
        tableData.getTableDataMetaData().setHeader(
                new Header(Res.getString(Res.GRP_RESPONSE_COUNT, Integer.valueOf(grInfoArray.length)),
                        new String[] {
                        Res.getString(Res.GRP_HEADER_NAME),
                        Messages.getString("grp.header.type"),
                        Res.getString(Res.GRP_HEADER_ADAPTER),
                        Res.getString(Res.GRP_HEADER_OWNER),
                        Res.getString(Res.GRP_HEADER_POOL) }));

        return tableData;
    }

    /**
     * Turns each entry into a row of name, type, module name, owner and current load, keeping the
     * sorted order of the input array.
     */
    private TableData convertTableData(GrInfo[] grInfoArray) {
        Object[][] data = new Object[grInfoArray.length][5];
        for (int i = 0; i < grInfoArray.length; i++) {
            data[i][0] = grInfoArray[i].getName();
            data[i][1] = grInfoArray[i].getType();
            data[i][2] = grInfoArray[i].getModuleName();
            data[i][3] = grInfoArray[i].getOwner();
            data[i][4] = grInfoArray[i].getCurrentLoad();
        }
        TableData tableData = new TableData();
        tableData.setData(data);

        return tableData;
    }

    /**
     * Pairs a `PoolInfo` with the type string it was fetched for, because the type is not read
     * back from the pool's configuration. Each getter reads the `PoolInfo` again on every call
     * instead of caching values.
     */
    private class GrInfo {
    	private final PoolInfo poolInfo;
        private final String _type;
        GrInfo(PoolInfo poolInfo, String type) {
        	this.poolInfo = poolInfo;
            this._type = type;
        }

        String getName() {
            return poolInfo.getConf().getName();
        }
        String getType() {
            return this._type;
        }

        String getModuleName() {
            return poolInfo.getConf().getModuleName();
        }

        String getResourceName() {
            return poolInfo.getConf().getResourceName();
        }

        int getCurrentLoad() {
            return poolInfo.getCurrentLoad();
        }

        String getOwner() {
            return poolInfo.getConf().getOwner();
        }
        
        int getPassiveSize() {
    		return this.poolInfo.getPassiveSize();
    	}
    }

    /**
     * Orders entries by current load from highest to lowest, then by module name, owner and name
     * in ascending order. Each later key is used only when all earlier keys tie.
     */
    private class GrInfoComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            GrInfo grInfo1 = (GrInfo) o1;
            GrInfo grInfo2 = (GrInfo) o2;
            int judge = comparePoolSize(grInfo1, grInfo2);
            if (judge == 0) {
                judge = compareAdapterName(grInfo1, grInfo2);
            }
            if (judge == 0) {
                judge = compareOwnerName(grInfo1, grInfo2);
            }
            if (judge == 0) {
                judge = compareName(grInfo1, grInfo2);
            }
            return judge;
        }

        private int comparePoolSize(GrInfo grInfo1, GrInfo grInfo2) {
            int g1 = grInfo1.getCurrentLoad();
            int g2 = grInfo2.getCurrentLoad();
            // Reversed subtraction gives a descending order. For loads g1 = 2 and g2 = 5 the
            // result is 3, so the first entry sorts after the second.
            return g2 -g1;
        }

        private int compareAdapterName(GrInfo grInfo1, GrInfo grInfo2) {
            String g1 = grInfo1.getModuleName();
            String g2 = grInfo2.getModuleName();
            // `String.compareTo` is case-sensitive, so uppercase module names sort before
            // lowercase ones.
            return g1.compareTo(g2);
        }

        private int compareOwnerName(GrInfo grInfo1, GrInfo grInfo2) {
            String g1 = grInfo1.getOwner();
            String g2 = grInfo2.getOwner();
            return g1.compareTo(g2);
        }


        private int compareName(GrInfo grInfo1, GrInfo grInfo2) {
            String g1 = grInfo1.getName();
            String g2 = grInfo2.getName();
            return g1.compareTo(g2);
        }
        
        /**
         * Delegates to `Object` identity equality.
         */
        public boolean equals(Object o) {
            return super.equals(o);
        }

        
    }

    /**
     * Static filters that each build a new array of the entries matching one field. They keep
     * input order, leave the input array untouched and return an empty array when nothing matches.
     */
    private static class GrInfoUtil {
        static GrInfo[] getForName(GrInfo[] grInfoArray, String name) {
            List<GrInfo> list = new ArrayList<GrInfo>();
            for (GrInfo grInfo : grInfoArray) {
                // The match is exact and case-sensitive through `String.equals`.
                if (grInfo.getName().equals(name)) {
                    list.add(grInfo);
                }
            }
            return list.toArray(new GrInfo[0]);
        }
        static GrInfo[] getForModuleName(GrInfo[] grInfoArray, String moduleName) {
            List<GrInfo> list = new ArrayList<GrInfo>();
            for (GrInfo grInfo : grInfoArray) {
                if (grInfo.getModuleName().equals(moduleName)) {
                    list.add(grInfo);
                }
            }
            return list.toArray(new GrInfo[0]);
        }
        static GrInfo[] getResourceName(GrInfo[] grInfoArray, String resourceName) {
            List<GrInfo> list = new ArrayList<GrInfo>();
            for (GrInfo grInfo : grInfoArray) {
                if (grInfo.getResourceName().equals(resourceName)) {
                    list.add(grInfo);
                }
            }
            return list.toArray(new GrInfo[0]);
        }
        static GrInfo[] getForOwner(GrInfo[] grInfoArray, String owner) {
            List<GrInfo> list = new ArrayList<GrInfo>();
            for (GrInfo grInfo : grInfoArray) {
                if (grInfo.getOwner().equals(owner)) {
                    list.add(grInfo);
                }
            }
            return list.toArray(new GrInfo[0]);
        }
        /**
         * `size` is an inclusive lower bound; `execute` passes 1, so only entries with a load of 1
         * or more pass.
         */
        static GrInfo[] getForCurrentLoaded(GrInfo[] grInfoArray, int size) {
            List<GrInfo> list = new ArrayList<GrInfo>();
            for (GrInfo grInfo : grInfoArray) {
                if (grInfo.getCurrentLoad() >= size) {
                    list.add(grInfo);
                }
            }
            return list.toArray(new GrInfo[0]);
        }
    }
}
