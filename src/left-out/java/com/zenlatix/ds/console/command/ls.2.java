/*
 * Implements an `ls`-style console command that lists files as `TableData` for display. `init`
 * must run before `execute`, because it fetches the `FileManager` proxy that every listing call
 * uses. `execute` reads the a/l/i/c flags and decides what to list. With no path arguments it
 * lists the current directory. Otherwise it expands each argument through `listFilesRegex`, groups
 * the matches by directory and builds one table per directory. `getTableData` sorts and filters
 * the files, then lays out columns that depend on the flags.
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

/**
 * 顯示指定的檔案資訊。
 */
public class ls extends AbstractConsoleCommand{
	/**
	 * Assigned only in `init`, so `execute` would fail with a null reference if called before it.
	 */
	private FileManager fm;

	public void init() throws Exception {
		fm = (FileManager) this.getContext().getProxy(FileManager.class);
	}

	public String  getAttention(){
		return   Messages.getString("ls.man.attention"); //$NON-NLS-1$
	}
	
	public String  getDescription(){
		return  Messages.getString("ls.man.description", LocalSystem.getProductionAbbreviation()); //$NON-NLS-1$
	}
	
	public String  getExample(){
		return  Messages.getString("ls.man.example"); //$NON-NLS-1$
	}
	
	public String  getFormat(){
		return Messages.getString("ls.man.format"); //$NON-NLS-1$
	}
	
	public String  getRelation(){
		return   Messages.getString("ls.man.relation"); //$NON-NLS-1$
	}
	
	public String  getShortDesc(){
		return  Messages.getString("ls.man.shortdesc"); //$NON-NLS-1$
	}
	
	public List<CommandOption> getOptions(){
		List<CommandOption>  l = super.getOptions();
		l.add(new CommandOption('l', null, 0, Messages.getString("ls.man.option.1"))); //$NON-NLS-1$
		l.add(new CommandOption('i', "inode", 0, Messages.getString("ls.man.option.2"))); //$NON-NLS-1$
		l.add(new CommandOption('c', null, 0, Messages.getString("ls.man.option.3")));
		l.add(new CommandOption('a', "all", 0, Messages.getString("ls.man.option.4")));
		return l;
	}
	
	public List<CommandArgument> getArguments(){
		List<CommandArgument>  l = super.getArguments();
		CommandArgument cmd = new CommandArgument("Path", 2, Messages.getString("ls.man.argument.1")); //$NON-NLS-1$
		l.add(cmd);
		return l;
	}
	
	public Object execute(CommandParam  input) throws Exception {
		// The letters read here must match those registered in `getOptions`, since each lookup is
		// by short name.
		boolean all = input.getOptionByShortName('a').getBooleanValue();	
		boolean list = input.getOptionByShortName('l').getBooleanValue();
		boolean inode = input.getOptionByShortName('i').getBooleanValue();
		boolean create = input.getOptionByShortName('c').getBooleanValue();
		
		
		String[] paths = null;
	    List l1 = input.getArguments();
	    paths = (String[]) ((CommandArgument)l1.get(0)).getVararguments().toArray(new String[0]);
	    // With no path arguments, a single table for the working directory is returned rather than
	    // an array.
	    if (paths == null || paths.length == 0) {
	        String currentDir = fm.pwd().getAbsolutePath();
	        return getTableData(all, list, inode, create, fm.listFiles(currentDir), currentDir);
	    }
	    
	    List<TableData> tableDataList = new ArrayList<TableData>(20);
	    // Keys are directory paths; the `TreeMap` makes the tables come out in path-string order,
	    // and each `TreeSet` sorts entries by `DSFile`'s natural ordering and merges ones that
	    // compare equal.
	    Map<String, Set<DSFile>> dirTableData = new TreeMap<String, Set<DSFile>>();
	    for (int j = 0; paths != null && j < paths.length; j++) {
		    Map result = fm.listFilesRegex(paths[j]);
		    if (result.size() == 0) {
		    	// A pattern with no matches still gets a key with an empty set, which later
		    	// becomes a NOT FOUND table.
		    	dirTableData.put(paths[j], new TreeSet<DSFile>());
		    } else {
		    	for (Iterator it = result.keySet().iterator(); it.hasNext();) {
		    		String path = (String) it.next();
		    		DSFile[] files = (DSFile[]) result.get(path);
		    		DSFile dsFile = fm.getFileFor(path);
					// A key that names a plain file is replaced by its parent directory, so that
					// `a/x.txt` and `a/y.txt` given separately both land under `a` and share one
					// table.
					if (!dsFile.isDirectory()) {
						path = dsFile.getAbsoluteFilePath().getParentAbsolutePath();
					}
					Set<DSFile> fileSet = dirTableData.get(path);
					if (fileSet == null) {
						fileSet = new TreeSet<DSFile>();
					}
					fileSet.addAll(Arrays.asList(files));
					// The put is needed because a newly created set is not yet in the map.
					dirTableData.put(path, fileSet);
				}
			}
	    }
	    
		for (Iterator it = dirTableData.keySet().iterator(); it.hasNext();) {
			String path = (String) it.next();
			Set<DSFile> fileSet = dirTableData.get(path);
			DSFile[] files = fileSet.toArray(new DSFile[0]);	    	
	    	TableData tableData;
	    	// Only paths recorded with no matches reach this branch with an empty set.
	    	if(files.length == 0)
	    		tableData = createErrorTableData(path);
	    	else	    		
	    		tableData = getTableData(all, list, inode, create, files, path);
	    	tableDataList.add(tableData);
		}
	    return tableDataList.toArray(new TableData[0]);

	}//end of execute
	
	/**
	 * Produces a table with a header and no data rows.
	 */
	private TableData createErrorTableData(String path) {
		TableData td = new TableData();
		TableDataMetaData dataMetaData = td.getTableDataMetaData();								
		Header h = new Header(new String[]{"NOT FOUND"});
		dataMetaData.setHeader(h);
		return td;
	}
   

	/**
	 * 過濾並排序DSFile[]後，產生應該顯示的TableData。
	 */
	private TableData  getTableData(boolean all, boolean list, boolean inode, boolean create, DSFile[] dirList, String path){
		Assert.notNull(dirList, "DSFiles"); //$NON-NLS-1$
		Assert.notNull(path, "Directory"); //$NON-NLS-1$

		// Sorts the caller's array in place before filtering, so any filtering keeps that order.
		Arrays.sort(dirList);
		
		// Without -a, a name starting with "." is kept only when `FilePath.isAbsoluteName` returns
		// false for it, and every other name is kept.
		if (!all) {
			List<DSFile> retvalueList = new ArrayList<DSFile>();
			for(int k=0; k < dirList.length ; k++){			
				if(dirList[k].getName().startsWith(".")){
					if(!FilePath.isAbsoluteName(dirList[k].getName())) {
						retvalueList.add(dirList[k]);
					}
				} else {
					retvalueList.add(dirList[k]);
				} //end of if
			} //end of for
			dirList = retvalueList.toArray(new DSFile[0]);
		}//end of if
		
		TableData tableData = new  TableData();
		TableDataMetaData dataMetaData = tableData.getTableDataMetaData();								

		//for Title
		Header h = new Header(new String[]{path ,"" + dirList.length + (dirList.length > 1 ? " files" : " file")}); //$NON-NLS-1$
		dataMetaData.setHeader(h);
		
        if(list || inode || create)
        {
            DateFormat formatter = new SimpleDateFormat("yy/MM/dd HH:mm");
            // The three fixed columns are mode, size and name; -l adds 4, -i adds 1 and -c adds 4,
            // so -li gives 3 + 4 + 1 = 8 columns and all flags together give 12.
            int len = 3;
            if(list) len += 4;
            if(inode) len++;
            if(create) len += 4;
            Object[][] re = new Object[dirList.length][len];
            for(int ii=0;ii<dirList.length;ii++)
            {
                // Columns are filled in a fixed order: mode, inode, the -l group, the -c group,
                // size, then name. The description row below must use the same order so that its
                // headers line up.
                int j = 0;
                re[ii][j++] = toPermissionString(dirList[ii].getMode());

                if(inode) re[ii][j++] = dirList[ii].getINumber();
                if(list) {
    	            re[ii][j++] = dirList[ii].getOwner();
    	            re[ii][j++] = dirList[ii].getGroup();
    	            re[ii][j++] = dirList[ii].getLockOwner();
                    re[ii][j++] = formatter.format(new Date(dirList[ii].getModified()));
                }
                if(create) {
                	re[ii][j++] = dirList[ii].getModifier();
                    re[ii][j++] = formatter.format(new Date(dirList[ii].getCreated()));
                    re[ii][j++] = dirList[ii].getCreator();
                    // The locked time is shown only for locked files; other files get null in this
                    // cell.
                    re[ii][j++] = dirList[ii].isLocked()?formatter.format(new Date(dirList[ii].getLocked())):null;
                }
                re[ii][j++] = dirList[ii].getSize();
                re[ii][j++] = fileNameWrapper(dirList[ii]);
            }
            tableData.setData(re);

            	//Contents's Description
                {
                    
                    int j = 0;
                    Object[] des = new Object[len];
                    // The mode column has no header text, but the slot keeps the other headers
                    // aligned with the data.
                    des[j++] = null;// for mode
                    if(inode) des[j++] = Messages.getString("ls.header.inode"); //$NON-NLS-1$
                    if(list) {
	                    des[j++] = Messages.getString("ls.header.owner"); //$NON-NLS-1$
	                    des[j++] = Messages.getString("ls.header.group"); //$NON-NLS-1$
	                    des[j++] = Messages.getString("ls.header.lock"); //$NON-NLS-1$
	                    des[j++] = Messages.getString("ls.header.modified"); //$NON-NLS-1$
	                }
        			if(create) {
        				des[j++] = Messages.getString("ls.header.modifier"); //$NON-NLS-1$
        				des[j++] = Messages.getString("ls.header.created"); //$NON-NLS-1$
	                    des[j++] = Messages.getString("ls.header.creator"); //$NON-NLS-1$
	                    des[j++] = Messages.getString("ls.header.locked"); //$NON-NLS-1$
        			}
                    des[j++] =Messages.getString("ls.header.size"); //$NON-NLS-1$
                    des[j++] = Messages.getString("ls.header.file"); //$NON-NLS-1$
                    h.setDescription(des);
                }//end for contents's description
        }
        else
        {
            // Without -l, -i or -c, the data is a one-dimensional array of names instead of rows.
            Object[] retvalue = new Object[dirList.length];
            for(int ii=0;ii<dirList.length;ii++)
            {
                retvalue[ii] = fileNameWrapper(dirList[ii]);
            }
            tableData.setData(retvalue);
        }

        return tableData;
    }

	/**
	 * translate a number of mode to rwx string.
	 */
	public String toPermissionString(int mode) {
		// Reads the nine low bits as owner, group and other rwx triples, from bit 0x100 down to
		// bit 0x001. For example, mode 0x1ED (octal 755) gives "rwxr-xr-x".
		StringBuilder sb = new StringBuilder();
		sb.append((mode & 0x100) != 0 ? "r" : "-");
		sb.append((mode & 0x080) != 0 ? "w" : "-");
		sb.append((mode & 0x040) != 0 ? "x" : "-");

		sb.append((mode & 0x020) != 0 ? "r" : "-");
		sb.append((mode & 0x010) != 0 ? "w" : "-");
		sb.append((mode & 0x008) != 0 ? "x" : "-");

		sb.append((mode & 0x004) != 0 ? "r" : "-");
		sb.append((mode & 0x002) != 0 ? "w" : "-");
		sb.append((mode & 0x001) != 0 ? "x" : "-");
		return sb.toString();
	}
	
	public boolean isExecutable(int mode) {
		// True if any of the owner, group or other execute bits is set. For example, 0x1A4 (octal
		// 644) has none of them and returns false.
		return (mode & 0x040) != 0 || (mode & 0x008) != 0  ||(mode & 0x001) != 0;
	}
	
	private String fileNameWrapper(DSFile file) {
		// Directories get a trailing "/"; all other names are returned unchanged.
		StringBuilder sb = new StringBuilder(file.getName());
		if (file.isDirectory()) {
			sb.append("/");
		} else if (isExecutable(file.getMode())) {
		}
		return sb.toString();
	}
}
