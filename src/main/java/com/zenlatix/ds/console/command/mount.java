/*
 * Implements the mount console command with three modes chosen in execute. With no positional
 * arguments it lists non-system mounts, with -m it moves a mount point, and otherwise it mounts a
 * local path using an octal umask. It relies on FileManager and UserManager proxies fetched in
 * init. The listing builds a TableData whose header counts mounts and whose column titles come
 * from getHeaderString. Mounting fills a MountParam with the current user's name and primary group
 * before calling FileManager.mount.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.List;

public class mount extends AbstractConsoleCommand {

	private FileManager fm = null;
	private UserManager um = null;

	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
		um = getContext().getProxy(UserManager.class);
	}

	public String getDescription() {
		return Messages.getString("mount.man.description", new String[]{
			LocalSystem.getProductionAbbreviation()
		});
	}

	public String getAttention() {
		return Messages.getString("mount.man.attention", new String[]{
			LocalSystem.getProductionAbbreviation(), LocalSystem.getProductionContext()
		});
	}

	public String getExample() {
		return Messages.getString("mount.man.example");
	}

	public String getFormat() {
		return Messages.getString("mount.man.format");
	}

	public String getRelation() {
    	return Messages.getString("mount.man.relation");
	}

	public String getShortDesc() {
		return Messages.getString("mount.man.shortdesc", new String[]{
				LocalSystem.getProductionAbbreviation() 
		});
	}

	public List<CommandOption> getOptions(){
		List<CommandOption> list = super.getOptions();
    	list.add(new CommandOption('l', null,
    			0, Messages.getString("mount.man.option1")));
    	list.add(new CommandOption('m', "move",
    			0, Messages.getString("mount.man.option2")));
    	return list;
	}

	public List<CommandArgument> getArguments(){
		List<CommandArgument> list = super.getArguments();
		// execute reads arguments by position: slots 0 to 2 carry local path, mount point and mode
		// when mounting, but slots 0 and 1 carry the old and new mount point under -m.
		list.add(new CommandArgument("local_path", CommandArgument.OPTIONAL,
    			Messages.getString("mount.man.argument1", new String[]{
				LocalSystem.getProductionAbbreviation()})));
		list.add(new CommandArgument("mount_point", CommandArgument.OPTIONAL,
    			Messages.getString("mount.man.argument2", new String[]{
				LocalSystem.getProductionAbbreviation()})));
		list.add(new CommandArgument("mode", CommandArgument.OPTIONAL,
    			Messages.getString("mount.man.argument3")));
		list.add(new CommandArgument("old_mount_point", CommandArgument.OPTIONAL,
				Messages.getString("mount.man.argument4")));
		list.add(new CommandArgument("new_mount_point", CommandArgument.OPTIONAL,
				Messages.getString("mount.man.argument5")));
    	return list;
	}

	public Object execute(CommandParam request) throws Exception{
		boolean optL = request.getOptionByShortName('l').getBooleanValue();
		boolean optM = request.getOptionByShortName('m').getBooleanValue();

		List<CommandArgument> argList = request.getArguments();
		String arg0 = argList.get(0).getStringArgument();
		String arg1 = argList.get(1).getStringArgument();
		String arg2 = argList.get(2).getStringArgument();

		// The listing runs only when the first three arguments are all null; -l affects only the
		// listing, and -m is not consulted in that case.
		if (arg0 == null && arg1 == null && arg2 == null) {
			return mountView(optL);
		} else {
			if (optM) {
				// moveMountPoint
				String oldPoint = arg0;
				String newPoint = arg1;
				// A missing point under -m fails with InvalidArgumentsException before any
				// FileManager call.
				if (oldPoint == null || newPoint == null) {
					throw new InvalidArgumentsException(Messages.getString("mount.response.error"));
				}
				moveMountPoint(oldPoint, newPoint);
			} else {
				// mount
				String localPath = arg0;
				String point     = arg1;
				String mode      = arg2;
				// Mounting requires all three values; any null one fails with
				// InvalidArgumentsException before the user lookup or the mount.
				if (localPath == null || point == null || mode == null) {
					throw new InvalidArgumentsException(Messages.getString("mount.response.error"));
				}
				execMount(localPath, point, mode);
			}
			return null;
		}
	}

	private TableData mountView(boolean optL) throws Exception {
		List<MountInfo> tmpList = new ArrayList<MountInfo>();
		// System mounts are skipped, so both the header count and the rows cover only the entries
		// kept here.
		for (MountInfo info : fm.getMountInfo()) {
			if (!info.isSystemMount()) {
				tmpList.add(info);
			}
		}
		MountInfo[] mountInfoArray = tmpList.toArray(new MountInfo[0]);
		TableData tableData = new TableData();
		// The header text is the count followed by the mount.response.point message. There are 4
		// column titles with -l and 2 without, matching the row widths built below.
		tableData.getTableDataMetaData().setHeader(
				new Header(mountInfoArray.length + Messages.getString("mount.response.point"),
						getHeaderString(optL)));
		if (optL) {
			Object[][] data = new Object[mountInfoArray.length][4];
			for (int i = 0, len = mountInfoArray.length; i < len; i++) {
				data[i][0] = mountInfoArray[i].getMountPoint().getAbsolutePath();
				data[i][1] = mountInfoArray[i].getDevice();
				data[i][2] = mountInfoArray[i].getType();
				data[i][3] = mountInfoArray[i].isSystemMount() ? Boolean.TRUE : null;
			}
			tableData.setData(data);
		} else {
			Object[][] data = new Object[mountInfoArray.length][2];
			for (int i = 0, len = mountInfoArray.length; i < len; i++) {
				data[i][0] = mountInfoArray[i].getMountPoint().getAbsolutePath();
				data[i][1] = mountInfoArray[i].getDevice();
			}
			tableData.setData(data);
		}
		return tableData;
	}

	private String[] getHeaderString(boolean optL) {
		String[] retStr = null;
		if (optL) {
			retStr = new String[4];
			retStr[0] = Messages.getString("mount.header.point");
			retStr[1] = Messages.getString("mount.header.device");
			retStr[2] = Messages.getString("mount.header.type");
			retStr[3] = Messages.getString("mount.header.system");
		} else {
			retStr = new String[2];
			retStr[0] = Messages.getString("mount.header.point");
			retStr[1] = Messages.getString("mount.header.device");
		}
		return retStr;
	}

	private void execMount(String localPath, String mountPoint, String mode) throws Exception {
		// The user is looked up twice, once for the name and once for the primary group.
		String currentUserName  = um.getUser().getName();
		String currentGroupName = getMainGroup(um.getUser()); 
		// Every mount made by this command uses TYPE_SIMPLE_LFS with the given local path.
		MountParam param = new MountParam(MountParam.TYPE_SIMPLE_LFS, localPath);
		param.setGroup(currentGroupName);
		param.setOwner(currentUserName);
		// The mode is parsed in base 8, so "022" becomes 18, and a digit such as 8 or 9 throws
		// NumberFormatException before fm.mount is reached.
		param.setUmask(Integer.parseInt(mode, 8));
		fm.mount(mountPoint, param);
	}

	/**
	 * Returns the first group, in getGroups order, that isPrimaryGroup accepts. A user with no
	 * such group causes IllegalStateException, which aborts execMount before the MountParam is
	 * built.
	 */
	private String getMainGroup(DSUser user) {
		String[] groups = user.getGroups();
		for (String string : groups) {
			if (user.isPrimaryGroup(string)) {
				return string;
			}
		}
		throw new IllegalStateException("No primary group:" + user.getName());
	}

	private void moveMountPoint(String oldMountPoint, String newMountPoint) throws Exception {
		fm.changeMountPoint(oldMountPoint, newMountPoint);
	}
}
