package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * versioninfo command.
 *
 */
public class versioninfo extends AbstractConsoleCommand {
	
    /** the directory path of plugin ds server. */	
	private final static String PLUGIN_PATH="plugin";
	private VersionManager vm;
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public void init() throws Exception {
		vm = getContext().getProxy(VersionManager.class);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getShortDesc() {
		return Res.getString(Res.VERSIONINFO_MAN_SHORTDESC, new String[] {LocalSystem.getProductionAbbreviation()});
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getFormat() {
		return Res.getString(Res.VERSIONINFO_MAN_FORMAT);
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public String getDescription() {
		return Res.getString(Res.VERSIONINFO_MAN_DESCRIPTION, new String[] {LocalSystem.getProductionAbbreviation()});
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getExample() {
		return Res.getString(Res.VERSIONINFO_MAN_EXAMPLE, new String[] {LocalSystem.getProductionVendor()});		
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getRelation() {
		return Res.getString(Res.VERSIONINFO_MAN_RELATION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getAttention() {
		return Res.getString(Res.VERSIONINFO_MAN_ATTENTION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public Object execute(CommandParam param) throws Exception {
		ComponentInfoMap infoMap = vm.loadComponentInfo();
		Map<String, ComponentInfo> compoInfoMap = infoMap.map();
		
		// Component names are copied into a TreeSet so the loop visits them in natural String
		// order, whatever order the map holds them in.
		Set<String> keySetString = new TreeSet<String>(compoInfoMap.keySet());		
		
		List<VersionInfo> versionInfoList = new ArrayList<VersionInfo>();
		int count=0;
		// The count variable is advanced on every pass but never read; the header count comes from
		// the size of versionInfoList instead.
		for(Iterator<String> i=keySetString.iterator();i.hasNext();count++) {
			String name = i.next();
			ComponentInfo info = compoInfoMap.get(name);
			// Components without jar info are skipped, so they never appear in the table or in the
			// count shown in the header.
			JarInfo jarInfo = info.getJarInfo();
			
			//check adapterinfo
			if (jarInfo != null && isNotAdapter(jarInfo))
				versionInfoList.add(new VersionInfo(jarInfo));
		}
							
		TableData tableData = convertTableData( versionInfoList.toArray(new VersionInfo[0]) );		
		tableData.getTableDataMetaData().setHeader(new Header(Res.getString(Res.VERSIONINFO_HEADER_AVAILABLE,Integer.valueOf(versionInfoList.size())) , 
							new String[]{Res.getString(Res.VERSIONINFO_HEADER_NAME), 
										Res.getString(Res.VERSIONINFO_HEADER_VENDOR), 
										Res.getString(Res.VERSIONINFO_HEADER_TITLE),
										Res.getString(Res.VERSIONINFO_HEADER_VERSION)}));
		
		return tableData;
	}

	/**
     * Checks whether the component is adapter.
     * @param jarInfo the jar info.
     * @return true, if the component is not adapter; otherwise, false.
     */	
	private boolean isNotAdapter(JarInfo jarInfo){
		// Any jar whose path begins with "plugin" counts as an adapter and is left out; the match
		// is a plain prefix test, so a path such as "plugins/x.jar" is excluded as well.
		return ( !jarInfo.getPath().startsWith(PLUGIN_PATH) ) ? true : false;
	}
	
    /**
     * convert to the table data.
     * @param versionInfoArray the version infos.
     * @return the table data.
     */	
	private TableData convertTableData(VersionInfo[] versionInfoArray){
		// Sorting here puts rows in name, vendor, title and version order, which can differ from
		// the component-key order used while collecting.
		Arrays.sort(versionInfoArray);
		
		// The four columns must stay in the same order as the four header labels set in execute.
		Object [][] data = new Object[versionInfoArray.length][4];
		for(int i=0; i<versionInfoArray.length; i++){
			data[i][0] = versionInfoArray[i].getName(); 
			data[i][1] = versionInfoArray[i].getVendor();
			data[i][2] = versionInfoArray[i].getTitle();
			data[i][3] = versionInfoArray[i].getVersion();
		}
		TableData tableData = new TableData();
		tableData.setData(data);
		return tableData;
	}

	/**
	 * VersionInfo class using jar info.
	 *
	 */	
	private class VersionInfo implements Comparable{
		private final JarInfo jarInfo;
		
		/**
	     * The constructor
	     * @param jarInfo the jar info.
	     */
		VersionInfo(JarInfo jarInfo){
			this.jarInfo = jarInfo;
		}
		
		/**
	     * return component name
	     * @return component name
	     */
		String getName() {
			// Null manifest values become empty strings so compareTo and the table cells never see
			// null.
			String name = jarInfo.getName();
			return name != null ? name : "";
		}
		
		/**
	     * return component vendor
	     * @return component vendor
	     */
		String getVendor() {
			String vendor = jarInfo.getImplVendor();
			return vendor != null ? vendor : ""; 
		}
		
		/**
	     * return component title
	     * @return component title
	     */
		String getTitle() {
			String title = jarInfo.getImplTitle();
			return title != null ? title : ""; 
		}
		
		/**
	     * return component version
	     * @return component version
	     */
		String getVersion() {
			String version = jarInfo.getImplVersion();
			return version != null ? version : ""; 
		}
		
		/**
	     * compares by name, vendor, title and version in that order.
	     * @return the comparison result
	     */
		public int compareTo(Object o){
			VersionInfo info = (VersionInfo)o;
			
			// Each field is compared only when all earlier ones are equal; for example, two
			// entries both named "core" are then ordered by vendor.
			int judge = this.getName().compareTo(info.getName());
			if ( judge == 0) judge = this.getVendor().compareTo(info.getVendor());
			if ( judge == 0) judge = this.getTitle().compareTo(info.getTitle());
			if ( judge == 0) judge = this.getVersion().compareTo(info.getVersion());
			
			return judge;
		}
	}
}
