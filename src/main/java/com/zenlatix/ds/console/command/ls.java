/*
 * Implements the ls console command on top of the FileManager proxy fetched in init, so init must
 * run before execute. execute resolves each path argument, or the working directory when none is
 * given, through the FileManager and groups the matched files by directory. Each group becomes one
 * TableData built by getTableData. getTableData sorts and filters the entries and lays out a
 * column set chosen by the -l, -i and -c flags, formatting modes with toPermissionString and names
 * with fileNameWrapper. A path with no match becomes a header-only NOT FOUND table.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ls extends AbstractConsoleCommand {
    /**
     * Stays null until init runs; every listing call in execute and getTableData goes through it.
     */
    private FileManager fm = null;

    public void init() throws Exception {
    	fm = getContext().getProxy(FileManager.class);
    }

    public String getAttention() {
        return Res.getString(Res.LS_MAN_ATTENTION);
    }

    public String getDescription() {
        return Res.getString(Res.LS_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getExample() {
        return Res.getString(Res.LS_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.LS_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.LS_MAN_RELATION);
    }

    public String getShortDesc() {
    	return Res.getString(Res.LS_MAN_SHORTDESC);
    }
    
    /**
     * Adds four flags to the inherited options; execute reads each one back by its short letter,
     * so a letter changed here must change there too.
     */
    public List<CommandOption> getOptions(){
    	List<CommandOption> list = super.getOptions();
    	list.add(new CommandOption('l', null, 0, Res.getString(Res.LS_MAN_OPTION_1)));
    	list.add(new CommandOption('i', "inode", 0, Res.getString(Res.LS_MAN_OPTION_2)));
    	list.add(new CommandOption('c', null, 0, Res.getString(Res.LS_MAN_OPTION_3)));
    	list.add(new CommandOption('a', "all", 0, Res.getString(Res.LS_MAN_OPTION_4)));
    	return list;
    }
    
    public List<CommandArgument> getArguments(){
    	List<CommandArgument> list = super.getArguments();
    	// A single VARARGS argument; execute reads it as index 0 of getArguments, and an empty
    	// list means the working directory is listed.
    	list.add(new CommandArgument("Path", CommandArgument.VARARGS, Res.getString(Res.LS_MAN_ARGUMENT_1)));
    	return list;
    }
    
    public Object execute(CommandParam request) throws Exception {
    	boolean allfile = request.getOptionByShortName('a').getBooleanValue();
    	boolean detail = request.getOptionByShortName('l').getBooleanValue();
    	boolean inode = request.getOptionByShortName('i').getBooleanValue();
    	boolean cdetail = request.getOptionByShortName('c').getBooleanValue();

    	CommandArgument ca = request.getArguments().get(0);
    	String[] pathes = ca.getVararguments().toArray(new String[0]);
    	
    	// With no paths a single TableData is returned, while the path branch below returns a
    	// TableData array, so callers receive two result shapes.
    	if (pathes == null || pathes.length == 0){
			String dir = fm.pwd().getAbsolutePath();
			DSFile[] files = fm.listFiles(dir);
    		return getTableData(allfile, detail, inode, cdetail, files, dir);
    	}

    	// Keys are directory paths and values are TreeSets of DSFile. The TreeMap orders the
    	// output tables by key, and each TreeSet merges a file matched by several patterns into
    	// one entry in DSFile's natural order.
    	List tableDataList = new ArrayList(20);
		Map map = new TreeMap();

    	
    	//pass the DSFile set
		for (int i = 0; i < pathes.length; i++) {
			// Each key of the returned map is a matched path, and its value is the DSFile array
			// for it; an empty map means the pattern matched nothing.
			Map resultMap = fm.listFilesRegex(pathes[i]);//return the DSFiles.

			// An unmatched pattern is stored under its raw text with an empty set, which the
			// output loop later turns into a NOT FOUND table.
			if (resultMap.size() == 0) {
				// Add "Not found" file.
				map.put(pathes[i], new TreeSet());

			} else {

				Iterator it = resultMap.keySet().iterator();
				while (it.hasNext()) {
					String dir = (String)it.next();
					
					DSFile[] files = (DSFile[])resultMap.get(dir);

					// When the key is not a directory, its files are grouped under the value of
					// getParentAbsolutePath for that key instead of under the key itself.
					DSFile regexpFile = fm.getFileFor(dir);
					if (regexpFile.isDirectory() == false) {
						//Re set parent file to dir.
						dir = regexpFile.getAbsoluteFilePath().getParentAbsolutePath();
					}
					// Reusing an existing set lets several keys that resolve to the same directory
					// add to one group instead of replacing each other.
					Set directorySet = (Set)map.get(dir);

					if(directorySet == null){
						directorySet = new TreeSet();
					}
					directorySet.addAll(Arrays.asList(files));

					map.put(dir,directorySet);
				}

			}



		}

		// Walks directories in TreeMap key order, so the returned array is sorted by directory
		// path, not by argument order.
		Iterator it = map.keySet().iterator();

		while(it.hasNext()){

			String dir = (String)it.next();

			Set directorySet = (Set)map.get(dir);
        	DSFile[] files = (DSFile[])directorySet.toArray(new DSFile[0]);

        	
        	TableData tableData;
        	// An empty set, such as the placeholder for an unmatched pattern, yields the NOT FOUND
        	// table instead of a listing.
        	if (files.length == 0) {
				tableData = createErrorTableData(dir);
			} else {
				tableData = getTableData(allfile, detail, inode, cdetail, files, dir);
			}

			tableDataList.add(tableData);
		}

    	return tableDataList.toArray(new TableData[0]);
    }
    
    /**
     * error message to TableData
     * @param path Not found path.
     */
    private TableData createErrorTableData(String path) {
		// Only the single NOT FOUND header is set; no data rows are added.
		TableData tableData = new TableData();

		TableDataMetaData tableDataMetaData = tableData
				.getTableDataMetaData();

		tableDataMetaData.setHeader(new Header(new String[] { "NOT FOUND" }));
		return tableData;
	}
    
    /**
     * Arrays.sort reorders the caller's array in place by DSFile's natural ordering, so DSFile
     * must be Comparable or the sort throws ClassCastException. Both asserts run before the sort.
     */
    private TableData getTableData(boolean allfile, boolean detail, boolean inode, boolean cdetail, DSFile[] f, String d) {
    	Assert.notNull(f, "DSFiles");
    	Assert.notNull(d, "Directory");
    	Arrays.sort(f);
    	
    	
    	DSFile[] files = f;
    	
    	// Without -a, an entry is dropped only when its name starts with "." and
    	// FilePath.isAbsoluteName also accepts that name; every other entry is kept.
    	if(!allfile){
    		List<DSFile> list = new ArrayList<DSFile>();
    		for (int i = 0; i< files.length; i++) {
    			if (!files[i].getName().startsWith(".") || !FilePath.isAbsoluteName(files[i].getName())) { 
    				list.add(files[i]);
    			}
    		}
			files = list.toArray(new DSFile[0]);
    	}

    	
    	TableData tableData = new TableData();
    	TableDataMetaData tableDataMetaData = tableData.getTableDataMetaData();
    	
		// The count is taken after filtering: 1 gives "1 file", 2 gives "2 files", and 0 gives "0
		// file" because only counts above 1 take the plural.
		Header tableHeader = new Header(new String[] { d, ""+files.length+(files.length > 1 ? " files" : " file") });
		tableDataMetaData.setHeader(tableHeader);
		
    	// With no column flags, the data is a flat one-dimensional array of decorated names.
    	if (!detail && !inode && !cdetail) {
    		Object[] data = new Object[files.length];
        	for (int i = 0; i < files.length; i++) {
        		StringBuilder stringBuilder = new StringBuilder();
        		stringBuilder.append(fileNameWrapper(files[i])); 
        		data[i] = stringBuilder.toString(); 
    		}
        	tableData.setData(data);
    	} else {
    		// Timestamps are shown as two-digit year, month, day, hour and minute; a new formatter
    		// is created for each table.
    		DateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
        	
    		// Permissions, size and name are always present (3 columns), -l adds 4, -i adds 1 and
    		// -c adds 4, so -l -i -c gives 12. The row fill below and the header must write
    		// exactly this many cells in the same order.
    		int pos = 3;
    		if (detail)
    			pos += 4;
    		if (inode)
    			pos += 1;
    		if (cdetail)
    			pos += 4;
        	Object[][] data = new Object[files.length][pos];
        	
        	
        	for (int i = 0; i < files.length; i++) {
        		int n = 0;
        		// n is the next free cell; the order is permissions, inode, the four -l fields,
        		// the four -c fields, then size and name.
        		data[i][n++] = toPermissionString(files[i].getMode());
        		
        		if (inode) {
        			data[i][n++] = new Long(files[i].getINumber());
        		}
        		
        		if (detail) {
        			data[i][n++] = files[i].getOwner();
        			data[i][n++] = files[i].getGroup();
        			data[i][n++] = files[i].getLockOwner();
            		data[i][n++] = sdf.format(new Date(files[i].getModified()));
            	}
        		
        		if (cdetail) {
        			data[i][n++] = files[i].getModifier();
            		data[i][n++] = sdf.format(new Date(files[i].getCreated()));
        			data[i][n++] = files[i].getCreator();
            		// An unlocked file gets null in the lock-time cell instead of a formatted
            		// date.
            		data[i][n++] = files[i].isLocked() ? sdf.format(new Date(files[i].getLocked())) : null;
            	}
        		
        		data[i][n++] = new Long(files[i].getSize());
        		
        		StringBuilder stringBuilder = new StringBuilder();
        		stringBuilder.append(fileNameWrapper(files[i])); 
            	data[i][n++] = stringBuilder.toString(); 
    		}
        	
        	tableData.setData(data);
    		
    		int n = 0;
    		
    		Object[] header = new Object[pos];
    		// The permission column has no title, so the header starts with null; the remaining
    		// titles follow the row cell order.
    		header[n++] = null;
    		
    		if (inode) {
    			header[n++] = Res.getString(Res.LS_HEADER_INODE);
    		}
    		
        	if (detail) {
        		header[n++] = Res.getString(Res.LS_HEADER_OWNER);
        		header[n++] = Res.getString(Res.LS_HEADER_GROUP);
        		header[n++] = Res.getString(Res.LS_HEADER_LOCK);
        		header[n++] = Res.getString(Res.LS_HEADER_MODIFIED);
        	}
        	if (cdetail) {
        		header[n++] = Res.getString(Res.LS_HEADER_MODIFIER);
        		header[n++] = Res.getString(Res.LS_HEADER_CREATED);
        		header[n++] = Res.getString(Res.LS_HEADER_CREATOR);
        		header[n++] = Res.getString(Res.LS_HEADER_LOCKED);
        	}
        	
       		header[n++] = Res.getString(Res.LS_HEADER_SIZE);
       		header[n++] = Res.getString(Res.LS_HEADER_FILE);

       		// tableHeader is the same object already set on the metadata, so adding column titles
       		// here also updates the table header.
       		tableHeader.setDescription(header);
    	}
    	
    	return tableData;
    }
    
    /**
     * Reads the nine low mode bits from 0x100 down to 0x1, in three groups of read, write and
     * execute. For example, 0x1ED (octal 755) gives rwxr-xr-x. Higher bits are ignored.
     */
    public String toPermissionString(int mode){
    	StringBuffer buf = new StringBuffer();

        buf.append(((mode & 0x100) != 0)? "r" : "-");
        buf.append(((mode & 0x80 ) != 0)? "w" : "-");
        buf.append(((mode & 0x40 ) != 0)? "x" : "-");

        buf.append(((mode & 0x20 ) != 0)? "r" : "-");
        buf.append(((mode & 0x10 ) != 0)? "w" : "-");
        buf.append(((mode & 0x8  ) != 0)? "x" : "-");

        buf.append(((mode & 0x4  ) != 0)? "r" : "-");
        buf.append(((mode & 0x2  ) != 0)? "w" : "-");
        buf.append(((mode & 0x1  ) != 0)? "x" : "-");
        
        return buf.toString();
    }
    
    public boolean isExecutable(int mode){
    	
    	// True when any of the three execute bits is set; for example, 0x1A4 (octal 644) gives
    	// false.
    	return ((mode & 0x40 ) != 0 || (mode & 0x8  ) != 0 || (mode & 0x1  ) != 0);
    }
    
    /**
     * Directories get a trailing "/"; other names are returned unchanged.
     */
    private String fileNameWrapper(DSFile df){
    	StringBuilder stringBuilder = new StringBuilder(df.getName());
		if(df.isDirectory()){
			stringBuilder.append("/"); 
		}else if(isExecutable(df.getMode())){
		}
		return stringBuilder.toString();
    }

	
}
