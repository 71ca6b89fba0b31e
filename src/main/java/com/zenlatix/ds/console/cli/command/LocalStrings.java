/*
 * Supplies the English text for the command-line console's manual pages, password and user-switch
 * prompts, and man-page layout settings as a Java resource bundle. Each row of the static table
 * pairs a key, taken from the key field of a constant in LocalKeys, with its text. The standard
 * ResourceBundle lookup reaches the table through getContents, so callers ask for text by key and
 * never index the array themselves. Multi-line entries are assembled once, when the class is
 * initialised, using the platform line separator.
 */
package com.zenlatix.ds.console.cli.command;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means the only method needed is getContents; ResourceBundle lookup,
 * key enumeration and parent fallback come from the superclass. Implementing LocalKeys is what
 * lets the table name constants such as MAN_MAN_SHORTDESC without qualifying them. Serializable is
 * added by this class; ResourceBundle itself does not declare it.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable{
	/**
	 * Each inner array must have exactly two elements, the key at index 0 and the text at index 1,
	 * because ListResourceBundle reads rows that way. A null key or value makes the superclass
	 * throw NullPointerException when it builds its lookup. Empty-string values such as the one
	 * for MAN_MAN_OPTION_1 are allowed and come back as empty text. Rows are copied into a hash
	 * map, so their order has no effect on lookup, and a later row with a repeated key would
	 * replace the earlier one. The {0} tokens in entries such as GET_MAN_DESCRIPTION are stored as
	 * literal text; nothing in this class substitutes them. Settings such as MAN_FORMAT_WIDTH
	 * ("80") and MAN_FORMAT_ROW ("20") are strings, so any reader has to parse them. Every line
	 * break comes from System.getProperty("line.separator", "\n") and is read when the class
	 * loads. With "\r\n" as the separator, the EDIT_MAN_EXAMPLE value becomes "> edit
	 * sample.txt\r\n(Launch application.)\r\n>". If the property is absent, "\n" is used instead.
	 */
	public static final String[][] values =
		{
			{	MAN_MAN_SHORTDESC.key,
				"view manual"},
			{	MAN_MAN_FORMAT.key,
				"man command"},
			{	MAN_MAN_DESCRIPTION.key,
				"view manual "},
			{	MAN_MAN_OPTION_1.key,
				""},
			{	MAN_MAN_ARGUMENT_1.key,
				""},
			{	MAN_MAN_EXAMPLE.key,
				"> man whoami"
				+ System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"User command:                                                   whoami"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Name]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    whoami - Display log-in name"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Synopsis]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    whoami"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Description]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    The whoami command displays the current user name."
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Options]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    None."
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Operands]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    None."
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Usage]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    > whoami"
				+System.getProperty("line.separator", "\n")
				+"    foo"
				+System.getProperty("line.separator", "\n")
				+"    >"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[See Also]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    chown(*)"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[Notes]"
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"    None."
				+System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+">"},
			{	MAN_MAN_RELATION.key,
				""},
			{	MAN_MAN_ATTENTION.key,
				""},
			{	MAN_FORMAT_TITLE_NAME.key,
				"[Name]"},
			{	MAN_FORMAT_TITLE_FORMAT.key,
				"[Synopsis]"},
			{	MAN_FORMAT_TITLE_DESCRIPTION.key,
				"[Description]"},
			{	MAN_FORMAT_TITLE_OPTION.key,
				"[Options]"},
			{	MAN_FORMAT_TITLE_ARGUMENT.key,
				"[Operands]"},
			{	MAN_FORMAT_TITLE_EXAMPLE.key,
				"[Usage]"},
			{	MAN_FORMAT_TITLE_RELATION.key,
				"[See Also]"},
			{	MAN_FORMAT_TITLE_ATTENTION.key,
				"[Notes]"},
			{	MAN_FORMAT_NOTHING.key,
				"None."},
			{	MAN_FORMAT_INDENT.key,
				"4    "},
			{	MAN_FORMAT_WIDTH.key,
				"80"},
			{	MAN_FORMAT_ROW.key,
				"20"},
			{	MAN_FORMAT_KIND_ADMIN.key,
				"Administrator command:"},
			{	MAN_FORMAT_KIND_USER.key,
				"User command:"},
			{	EDIT_MAN_SHORTDESC.key,
				"edit file"},
			{	EDIT_MAN_FORMAT.key,
				"edit [ --editor editor-name ] filename"},
			{	EDIT_MAN_DESCRIPTION.key,
				"Edit specified file."},
			{	EDIT_MAN_OPTION_1.key,
				"Editor application name that you want to use."},
			{	EDIT_MAN_ARGUMENT_1.key,
				"File name you want to edit."},
			{	EDIT_MAN_EXAMPLE.key,
				"> edit sample.txt"
				+ System.getProperty("line.separator", "\n")
				+ "(Launch application.)"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	EDIT_MAN_RELATION.key,
				""},
			{	EDIT_MAN_ATTENTION.key,
				"The default editor is specified on the Windows platform. " +
				 "When you use another platform, please specify the editor application, " +
				 "because the default editor is not specified."
				+ System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"[How to specify the editor]"
				+System.getProperty("line.separator", "\n")
				+"- Use --editor option."
				+System.getProperty("line.separator", "\n")
				+"- Specify the editor as 'dataspider.console.cli.editor' property"
				+System.getProperty("line.separator", "\n")
				+"valuein in cli.properties."
				+System.getProperty("line.separator", "\n")
				+"Can not use editors using standard input such as vi."},
			{	EXIT_MAN_SHORTDESC.key,
				"exit CLI console"},
			{	EXIT_MAN_FORMAT.key,
				"exit"},
			{	EXIT_MAN_DESCRIPTION.key,
				"exit CLI console."},
			{	EXIT_MAN_OPTION_1.key,
				""},
			{	EXIT_MAN_ARGUMENT_1.key,
				""},
			{	EXIT_MAN_EXAMPLE.key,
				"> exit"},
			{	EXIT_MAN_RELATION.key,
				""},
			{	EXIT_MAN_ATTENTION.key,
				""},
			{	GET_MAN_SHORTDESC.key,
				"Get file"},
			{	GET_MAN_FORMAT.key,
				"get [ -f ] [ -r ] server_path [ local_path ]"},
			{	GET_MAN_DESCRIPTION.key,
				"The get command copies the file or directory existing on " +
				 "the {0} server to the local file system."},
			{	GET_MAN_OPTION_1.key,
				"Forcibly copy a file to the local file system if a file of the same name exists there."},
			{	GET_MAN_OPTION_2.key,
				"Download all files and directories following server_path."},
			{	GET_MAN_ARGUMENT_1.key,
				"Specify a path on the {0} server."},
			{	GET_MAN_ARGUMENT_2.key,
				"Specify a new file name when copying a file to the local file system."},
			{	GET_MAN_EXAMPLE.key,
				"> ls"
				+ System.getProperty("line.separator", "\n")
				+ "[ /home/foo ][ 3 files]"
				+ System.getProperty("line.separator", "\n")
				+ "./                 ../                  foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "> lls"
				+ System.getProperty("line.separator", "\n")
				+ "> get foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "--- [INFO] /home/foo/foo.xml ????? C:home\foo ???????????????????..."
				+ System.getProperty("line.separator", "\n")
				+ "--- [INFO] ???????"
				+ System.getProperty("line.separator", "\n")
				+ "> lls"
				+ System.getProperty("line.separator", "\n")
				+ "foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	GET_MAN_RELATION.key,
				"put"},
			{	GET_MAN_ATTENTION.key,
				""},
			{	HELP_MAN_SHORTDESC.key,
				"Display help topics"},
			{	HELP_MAN_FORMAT.key,
				"help [ cmd_name ]"},
			{	HELP_MAN_DESCRIPTION.key,
				"exit CLI console."},
			{	HELP_MAN_OPTION_1.key,
				""},
			{	HELP_MAN_ARGUMENT_1.key,
				"Specify the name of the command for which you want to display help topics."},
			{	HELP_MAN_EXAMPLE.key,
				"> help"
				+ System.getProperty("line.separator", "\n")
				+ "[ 60 commands ]"
				+ System.getProperty("line.separator", "\n")
				+ "adaptertypes        cd                  chgrp               chmod"
				+ System.getProperty("line.separator", "\n")
				+ "chown               componentpool       convertertypes      cp"
				+ System.getProperty("line.separator", "\n")
				+ "exit                gc                  get                 groupadd"
				+ System.getProperty("line.separator", "\n")
				+ "groupdel            groups              help                id"},
			{	HELP_MAN_RELATION.key,
				"man"},
			{	HELP_MAN_ATTENTION.key,
				""},
			{	LCD_MAN_SHORTDESC.key,
				"Change working directory on local file system "},
			{	LCD_MAN_FORMAT.key,
				"lcd [ local_path ]"},
			{	LCD_MAN_DESCRIPTION.key,
				"The lcd command changes the working directory on the local file system."},
			{	LCD_MAN_OPTION_1.key,
				""},
			{	LCD_MAN_ARGUMENT_1.key,
				"local_path Specify the working directory on the local file system. " +
				 "When omitted, the current work directory is changed to the default directory " +
				 "(in which {0} Client is installed)."},
			{	LCD_MAN_EXAMPLE.key,
				"> lcd"
				+ System.getProperty("line.separator", "\n")
				+ "> lpwd"
				+ System.getProperty("line.separator", "\n")
				+ "/export/home/demo/{0}"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	LCD_MAN_RELATION.key,
				"lpwd, lls"},
			{	LCD_MAN_ATTENTION.key,
				""},
			{	LLS_MAN_SHORTDESC.key,
				"Display list of local file system files"},
			{	LLS_MAN_FORMAT.key,
				"lls [ local_path ]"},
			{	LLS_MAN_DESCRIPTION.key,
				"The lls command displays a list of files of the local file " +
				 "system specified by path. When path is omitted, " +
				 "a list of working directories is displayed."},
			{	LLS_MAN_OPTION_1.key,
				""},
			{	LLS_MAN_ARGUMENT_1.key,
				"Specify a path on the local file system. " +
				 "When you want to specify a drive on a Windows platform, please describe like /d:/."},
			{	LLS_MAN_EXAMPLE.key,
				"> lcd"
				+ System.getProperty("line.separator", "\n")
				+ "> lpwd"
				+ System.getProperty("line.separator", "\n")
				+ "C:\\Program Files\\{0}"
				+ System.getProperty("line.separator", "\n")
				+ "> lls"
				+ System.getProperty("line.separator", "\n")
				+ "bin                 conf                data                logs"
				+ System.getProperty("line.separator", "\n")
				+ "system" },
			{	LLS_MAN_RELATION.key,
				"lpwd, lcd, ls" },
			{	LLS_MAN_ATTENTION.key,
				"Unlike ls, the number of files in the specified directory is not displayed."},
			{	LMKDIR_MAN_SHORTDESC.key,
				"Make directory in local file system"},
			{	LMKDIR_MAN_FORMAT.key,
				"lmkdir [ -p ] local_path"},
			{	LMKDIR_MAN_DESCRIPTION.key,
				"The lmkdir command makes the directory specified by path on the local file system."},
			{	LMKDIR_MAN_OPTION_1.key,
				"All parent directories are created in advance before the dir is created.\t\t"},
			{	LMKDIR_MAN_ARGUMENT_1.key,
				"Specify a path on the local file system. " +
				 "When you want to specify a drive on a Windows platform, " +
				 "please describe like /d:/."},
			{	LMKDIR_MAN_EXAMPLE.key,
				"> lls"
				+ System.getProperty("line.separator", "\n")
				+ "> lmkdir foo"
				+ System.getProperty("line.separator", "\n")
				+ "> lls"
				+ System.getProperty("line.separator", "\n")
				+ "foo"
				+ System.getProperty("line.separator", "\n")
				+ ">" },
			{	LMKDIR_MAN_RELATION.key,
				"lpwd, lcd, lls" },
			{	LMKDIR_MAN_ATTENTION.key,
				"" },
			{	LPAGE_MAN_SHORTDESC.key,
				"Display contents of file existing on local file system" },
			{	LPAGE_MAN_FORMAT.key,
				"lpage [ --xml ] [ --encoding enc ] file" },
			{	LPAGE_MAN_DESCRIPTION.key,
				"The lpage command outputs the contents of the file existing " +
				 "on the local file system to the console."
				+ System.getProperty("line.separator", "\n")
				+""
				+ System.getProperty("line.separator", "\n")
				+"A prompt is displayed at intervals of 20 lines, allowing you to determine whether " +
				"to stop displaying contents of the file."+
				" Pressing the Return key displays the file contents continuously and pressing " +
				"the q key and then Return key terminates this command."},
			{	LPAGE_MAN_OPTION_1.key,
				"Analyze the file contents as an XML document and display them with them formatted."},
			{	LPAGE_MAN_OPTION_2.key,
				"Specify a character code used in the file. " +
				 "Specify a Java-supported character code name in enc." },
			{	LPAGE_MAN_ARGUMENT_1.key,
				"Specify the path name of a file existing on the local file system." },
			{	LPAGE_MAN_EXAMPLE.key,
				"> lls"
				+ System.getProperty("line.separator", "\n")
				+ "foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "> lpage --xml foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>"
				+ System.getProperty("line.separator", "\n")
				+ "<csvfile>"
				+ System.getProperty("line.separator", "\n")
				+ "<row>"
				+ System.getProperty("line.separator", "\n")
				+ "<column quotation=\"false\">EXAMPLE Inc</column>"
				+ System.getProperty("line.separator", "\n")
				+ "</row>"
				+ System.getProperty("line.separator", "\n")
				+ "</csvfile>"
				+ System.getProperty("line.separator", "\n")
				+ "> "},
			{	LPAGE_MAN_RELATION.key,
				""},
			{	LPAGE_MAN_ATTENTION.key,
				"When --xml and --encoding are specified at the same time, " +
				 "--encoding becomes invalid."
				+ System.getProperty("line.separator", "\n")
				+""
				+ System.getProperty("line.separator", "\n")
				+" When --xml is specified, " +
				 "the base directory of schema is schema directory " +
				 "on {0} server if XML document refers to DTD."},
			{	LPWD_MAN_SHORTDESC.key,
				"Display work directory" },
			{	LPWD_MAN_FORMAT.key,
				"lpwd" },
			{	LPWD_MAN_DESCRIPTION.key,
				"The lpwd command displays the working directory of the local file system." },
			{	LPWD_MAN_OPTION_1.key,
				""},
			{	LPWD_MAN_ARGUMENT_1.key,
				"" },
			{	LPWD_MAN_EXAMPLE.key,
				"> lpwd"
				+ System.getProperty("line.separator", "\n")
				+ "C:\\Program Files\\{0}"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	LPWD_MAN_RELATION.key,
				"lls, lcd" },
			{	LPWD_MAN_ATTENTION.key,
				"" },
			{	PAGE_MAN_SHORTDESC.key,
				"Display file existing on {0} server" },
			{	PAGE_MAN_FORMAT.key,
				"page [ --xml ] [ --encoding enc ] file" },
			{	PAGE_MAN_DESCRIPTION.key,
				"The page command output the contents f the file existing on the {0} server to the console.  " +
				 "A prompt is displayed at intervals of 20 lines, allowing you to determine " +
				 "whether to stop displaying contents of the file. Pressing the Return key " +
				 "displays the file contents continuously and pressing the q key and then " +
				 "Return key terminates this command."},
			{	PAGE_MAN_OPTION_1.key,
				"Analyze the file contents as an XML document and display them with them formatted."},
			{	PAGE_MAN_OPTION_2.key,
				"Specify a character code used in the file. " +
				 "Specify a Java-supported character code name in enc."},
			{	PAGE_MAN_ARGUMENT_1.key,
				"Path name of file existing on {0} server" },
			{	PAGE_MAN_EXAMPLE.key,
				"> ls"
				+ System.getProperty("line.separator", "\n")
				+ "[ /home/foo ][ 3 files ]"
				+ System.getProperty("line.separator", "\n")
				+ "./                 ../                  foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ " > page --xml foo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>"
				+ System.getProperty("line.separator", "\n")
				+ "<csvfile>"
				+ System.getProperty("line.separator", "\n")
				+ "<row>"
				+ System.getProperty("line.separator", "\n")
				+ "<column quotation=\"false\">EXAMPLE Inc</column>"
				+ System.getProperty("line.separator", "\n")
				+ "</row>"
				+ System.getProperty("line.separator", "\n")
				+ "</csvfile>"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	PAGE_MAN_RELATION.key,
				""},
			{	PAGE_MAN_ATTENTION.key,
				"When -xml and -encoding are specified at the same time, -encoding becomes invalid."
				+ System.getProperty("line.separator", "\n")
				+ ""
				+ System.getProperty("line.separator", "\n")
				+"When -xml is specified, " +
				 "the base directory of schema is schema directory on {0} server " +
				 "if XML document refers to DTD."},
			{	PASSWD_PROMPT_OLD.key,
				"Old Password:" },
			{	PASSWD_PROMPT_NEW.key,
				"New Password:" },
			{	PASSWD_PROMPT_CONFIRM.key,
				"Retype New Password:" },
			{	PASSWD_ERR_OLD_INVALID.key,
				"Password incorrect." },
			{	PASSWD_ERR_NEW_INVALID.key,
				"Passwords don't match." },
			{	PASSWD_MAN_SHORTDESC.key,
				"Change password" },
			{	PASSWD_MAN_FORMAT.key,
				"passwd [ user_id ]" },
			{	PASSWD_MAN_DESCRIPTION.key,
				"The passwd command changes the password used at log-in." },
			{	PASSWD_MAN_OPTION_1.key,
				""},
			{	PASSWD_MAN_ARGUMENT_1.key,
				"Specify the log-in name of the user who uses the password." +
				 "Only the administrator can use this option."},
			{	PASSWD_MAN_EXAMPLE.key,
				"> passwd"
				+ System.getProperty("line.separator", "\n")
				+ "Old Password: "
				+ System.getProperty("line.separator", "\n")
				+ "New Password:"
				+ System.getProperty("line.separator", "\n")
				+ "Confirm New Password:"
				+ System.getProperty("line.separator", "\n")
				+ ">"
				+ System.getProperty("line.separator", "\n")
				+ "# passwd foo"
				+ System.getProperty("line.separator", "\n")
				+ "New Password:"
				+ System.getProperty("line.separator", "\n")
				+ "Confirm New Password:"
				+ System.getProperty("line.separator", "\n")
				+ "#"},
			{	PASSWD_MAN_RELATION.key,
				"who, id" },
			{	PASSWD_MAN_ATTENTION.key,
				"" },
			{	PUT_MAN_SHORTDESC.key,
				"Put file on {0} server" },
			{	PUT_MAN_FORMAT.key,
				"put [ -f ] [ -r ] local_path [ server_path ]" },
			{	PUT_MAN_DESCRIPTION.key,
				"The put command transfers a file existing in the local file system to the {0} server." },
			{	PUT_MAN_OPTION_1.key,
				"Forcibly copy a file to the file system of the {0} server if a file of the same name exists there"},
			{	PUT_MAN_OPTION_2.key,
				"Upload all files and directories following local_path."},
			{	PUT_MAN_ARGUMENT_1.key,
				"Specify the path of the local file system." },
			{	PUT_MAN_ARGUMENT_2.key,
				"Specify a new file name when copying a file to the {0} server."},
			{	PUT_MAN_EXAMPLE.key,
				"> ls"
				+ System.getProperty("line.separator", "\n")
				+ "[ /home/foo ][ 3 files ]"
				+ System.getProperty("line.separator", "\n")
				+ "./                 ../                  foo/"
				+ System.getProperty("line.separator", "\n")
				+ "> lls"
				+ System.getProperty("line.separator", "\n")
				+ "hoo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "> put hoo.xml"
				+ System.getProperty("line.separator", "\n")
				+ "--- [INFO] uploading C:home\foohoo.xml file to /home/foo directory ..."
				+ System.getProperty("line.separator", "\n")
				+ "--- [INFO] done."
				+ System.getProperty("line.separator", "\n")
				+ "> ls"
				+ System.getProperty("line.separator", "\n")
				+ "[ /home/foo ][ 4 files ]"
				+ System.getProperty("line.separator", "\n")
				+ "./                 ../                  foo/                hoo.xml"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	PUT_MAN_RELATION.key,
				"get" },
			{	PUT_MAN_ATTENTION.key,
				"" },
			{	SLEEP_MAN_SHORTDESC.key,
				"Sleep for a specified period of time" },
			{	SLEEP_MAN_FORMAT.key,
				"sleep sleep_time" },
			{	SLEEP_MAN_DESCRIPTION.key,
				"Sleep specified time." },
			{	SLEEP_MAN_OPTION_1.key,
				""},
			{	SLEEP_MAN_ARGUMENT_1.key,
				"Specify the time in mili seconds you want to make the console sleep. "+
				 "This command is used for CLI batch."
				+ System.getProperty("line.separator", "\n")
				+""
				+System.getProperty("line.separator", "\n")
				+"If you want not to execute some time, for example, after executing shutdown or run, " +
				" you can use this command."},
			{	SLEEP_MAN_EXAMPLE.key,
				"> sleep 500"
				+ System.getProperty("line.separator", "\n")
				+ "sleeping 500 msec..."
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	SLEEP_MAN_RELATION.key,
				"shutdown, run" },
			{	SLEEP_MAN_ATTENTION.key,
				"" },
			{	SU_PROMPT_PASSWD.key,
				"Password:" },
			{	SU_MAN_SHORTDESC.key,
				"Change to another user" },
			{	SU_MAN_FORMAT.key,
				"su [ - ] user_id" },
			{	SU_MAN_DESCRIPTION.key,
				"sThe su command allows the user to log in as another user. " +
				 "Executing the exit command returns to the user selected " +
				 "before execution of the su command."},
			{	SU_MAN_OPTION_1.key,
				"Move to new user's home directory." },
			{	SU_MAN_ARGUMENT_1.key,
				"Specify the user name you wan to change." },
			{	SU_MAN_EXAMPLE.key,
				"> whoami"
				+ System.getProperty("line.separator", "\n")
				+ "bar"
				+ System.getProperty("line.separator", "\n")
				+ "> su foo"
				+ System.getProperty("line.separator", "\n")
				+ "Password: "
				+ System.getProperty("line.separator", "\n")
				+ "> whoami"
				+ System.getProperty("line.separator", "\n")
				+ "foo"
				+ System.getProperty("line.separator", "\n")
				+ ">"},
			{	SU_MAN_RELATION.key,
				"whoami" },
			{	SU_MAN_ATTENTION.key,
				"" }
		};


	/**
	 * ListResourceBundle calls this lazily, the first time a key is looked up or enumerated on an
	 * instance. It then turns the rows into its own map, so later lookups do not call this method
	 * again for that instance.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the shared static table itself rather than a new array, so every instance of
		// this bundle reads from the same rows. For example, getString(MAN_FORMAT_KIND_USER.key)
		// on this bundle yields "User command:".
		return values;
	}

}
