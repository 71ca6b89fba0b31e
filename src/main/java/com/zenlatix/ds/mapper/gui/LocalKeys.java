/*
 * Declares the ResourceKey values that the mapper GUI uses to name its texts and images, with no
 * methods and no logic of its own. Each entry is built once, when the interface is first
 * initialized, by passing a dotted lower-case text to the ResourceKey constructor, and the one
 * static object is then read by every user. The keys fall into runs by their leading segments:
 * main window menus and actions, the create dialog, the schema tree and its node dialogs, logic
 * and link settings, execution, file chooser filters, confirmations and errors, panels, the icon
 * palette and images. Callers only read fields, so no order of calls applies.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Resource keys for the mapper GUI: labels, mnemonics, accelerators, dialog text, icon palette
 * names and images. The interface has no access modifier, so only types in
 * com.zenlatix.ds.mapper.gui can see it. Those types either implement it to use the names
 * unqualified or write LocalKeys.NAME. Interface fields are public, static and final whether or
 * not that is written, so the modifiers on each line change nothing. ResourceKey objects are not
 * compile-time constants, so the first read of any field runs the interface initializer, which
 * builds every key below in declaration order. Each constant's name is its key text upper-cased
 * with dots turned into underscores. New entries should keep that rule so a name can be found from
 * its text and the text from its name.
 */
interface LocalKeys {

  /**
   * If any constructor call in this interface throws, the whole interface fails to initialize. The
   * first field read then gets ExceptionInInitializerError, and every later read in that class
   * loader gets NoClassDefFoundError, so one bad entry makes every key unreadable, not just its
   * own. A class that implements LocalKeys does not by that alone run this initializer, because
   * the interface declares no default methods. The keys are built only when a field is first read.
   */
  public static final ResourceKey MAIN_TITLE = new ResourceKey(
      "main.title");

  /**
   * The seven main.menu entries each come as a pair: the label key and a sibling whose text
   * appends .mnemonic. For example, main.menu.file and main.menu.file.mnemonic become
   * MAIN_MENU_FILE and MAIN_MENU_FILE_MNEMONIC. A new menu that follows this pattern needs both
   * entries added, and their names must differ only by the trailing _MNEMONIC.
   */
  public static final ResourceKey MAIN_MENU_FILE = new ResourceKey(
      "main.menu.file");

  /**
   * The name rule maps one text to one name and back, because every text here is lower-case
   * letters, digits and dots. The compiler's ban on two fields with the same name therefore also
   * blocks two entries with the same text, as long as the rule is kept. A text with an underscore
   * or a capital letter would break that link, and a duplicate text could then pass compilation
   * under a different name.
   */
  public static final ResourceKey MAIN_MENU_FILE_MNEMONIC = new ResourceKey(
      "main.menu.file.mnemonic");

  /**
   * A class that implements LocalKeys and also inherits a same-named field from another interface
   * cannot use that name unqualified; the compiler reports it as ambiguous. Adding a field here
   * can therefore break compilation of an implementing class elsewhere in the package. A field
   * declared in an implementing class with the same name hides the one here inside that class, so
   * LocalKeys.NAME is the form that always reaches this entry.
   */
  public static final ResourceKey MAIN_MENU_EDIT = new ResourceKey(
      "main.menu.edit");

  /**
   * These fields are not constant variables, so each use elsewhere reads the field at run time
   * instead of copying the value into the caller. Changing a key text here takes effect after
   * recompiling only this interface. The same fact means no entry can appear as an annotation
   * element value, which accepts only constant expressions, class literals, enum constants and
   * arrays of those.
   */
  public static final ResourceKey MAIN_MENU_EDIT_MNEMONIC = new ResourceKey(
      "main.menu.edit.mnemonic");

  /**
   * The connect and mapping menus follow the same label-plus-mnemonic pair as the others. The text
   * of each constant is the exact string passed in, so a rename of the Java field alone leaves the
   * text unchanged and breaks the name rule.
   */
  public static final ResourceKey MAIN_MENU_CONNECT = new ResourceKey(
      "main.menu.connect");

  public static final ResourceKey MAIN_MENU_CONNECT_MNEMONIC = new ResourceKey(
      "main.menu.connect.mnemonic");

  public static final ResourceKey MAIN_MENU_MAPPING = new ResourceKey(
      "main.menu.mapping");

  public static final ResourceKey MAIN_MENU_MAPPING_MNEMONIC = new ResourceKey(
      "main.menu.mapping.mnemonic");

  /**
   * The execute and view menus, then help below, finish the main.menu run. The main.action entries
   * that follow share the main prefix but use action as their second segment.
   */
  public static final ResourceKey MAIN_MENU_EXECUTE = new ResourceKey(
      "main.menu.execute");

  public static final ResourceKey MAIN_MENU_EXECUTE_MNEMONIC = new ResourceKey(
      "main.menu.execute.mnemonic");

  public static final ResourceKey MAIN_MENU_VIEW = new ResourceKey(
      "main.menu.view");

  public static final ResourceKey MAIN_MENU_VIEW_MNEMONIC = new ResourceKey(
      "main.menu.view.mnemonic");

  public static final ResourceKey MAIN_MENU_HELP = new ResourceKey(
      "main.menu.help");

  public static final ResourceKey MAIN_MENU_HELP_MNEMONIC = new ResourceKey(
      "main.menu.help.mnemonic");

  /**
   * Actions use the same label plus .mnemonic pattern as menus. The three at the top of this run,
   * createnewmap, openmap and save, are the only entries in the file that also have an
   * .accelerator sibling. saveas, declared after them, has only a label and a mnemonic.
   */
  public static final ResourceKey MAIN_ACTION_CREATENEWMAP = new ResourceKey(
      "main.action.createnewmap");

  public static final ResourceKey MAIN_ACTION_CREATENEWMAP_MNEMONIC = new ResourceKey(
      "main.action.createnewmap.mnemonic");

  /**
   * The text main.action.createnewmap.accelerator has four dotted segments, so its name has three
   * underscores: MAIN_ACTION_CREATENEWMAP_ACCELERATOR. createnewmap holds no dots and stays a
   * single word in the name. Going the other way, lower-casing the name and turning each
   * underscore into a dot gives back the text exactly.
   */
  public static final ResourceKey MAIN_ACTION_CREATENEWMAP_ACCELERATOR = new ResourceKey(
      "main.action.createnewmap.accelerator");

  public static final ResourceKey MAIN_ACTION_OPENMAP = new ResourceKey(
      "main.action.openmap");

  public static final ResourceKey MAIN_ACTION_OPENMAP_MNEMONIC = new ResourceKey(
      "main.action.openmap.mnemonic");

  public static final ResourceKey MAIN_ACTION_OPENMAP_ACCELERATOR = new ResourceKey(
      "main.action.openmap.accelerator");

  public static final ResourceKey MAIN_ACTION_SAVE = new ResourceKey(
      "main.action.save");

  public static final ResourceKey MAIN_ACTION_SAVE_MNEMONIC = new ResourceKey(
      "main.action.save.mnemonic");

  public static final ResourceKey MAIN_ACTION_SAVE_ACCELERATOR = new ResourceKey(
      "main.action.save.accelerator");

  /**
   * saveas is one segment, so its name is MAIN_ACTION_SAVEAS rather than MAIN_ACTION_SAVE_AS. Each
   * key text must be matched letter for letter, and inserting a dot would produce a different text
   * and a different name.
   */
  public static final ResourceKey MAIN_ACTION_SAVEAS = new ResourceKey(
      "main.action.saveas");

  public static final ResourceKey MAIN_ACTION_SAVEAS_MNEMONIC = new ResourceKey(
      "main.action.saveas.mnemonic");

  /**
   * deleteallconnection and executetest are single-segment labels with a mnemonic sibling each,
   * like the actions above. Their names carry no underscore inside the label word.
   */
  public static final ResourceKey MAIN_ACTION_DELETEALLCONNECTION = new ResourceKey(
      "main.action.deleteallconnection");

  public static final ResourceKey MAIN_ACTION_DELETEALLCONNECTION_MNEMONIC = new ResourceKey(
      "main.action.deleteallconnection.mnemonic");

  public static final ResourceKey MAIN_ACTION_EXECUTETEST = new ResourceKey(
      "main.action.executetest");

  public static final ResourceKey MAIN_ACTION_EXECUTETEST_MNEMONIC = new ResourceKey(
      "main.action.executetest.mnemonic");

  /**
   * This label spans several dotted segments, change.to.xslt.logic.icon, so the name has an
   * underscore at each of them. The label text has seven segments in all. Its mnemonic sibling
   * appends one more, for eight, which gives MAIN_ACTION_CHANGE_TO_XSLT_LOGIC_ICON_MNEMONIC.
   */
  public static final ResourceKey MAIN_ACTION_CHANGE_TO_XSLT_LOGIC_ICON = new ResourceKey(
      "main.action.change.to.xslt.logic.icon");

  public static final ResourceKey MAIN_ACTION_CHANGE_TO_XSLT_LOGIC_ICON_MNEMONIC = new ResourceKey(
      "main.action.change.to.xslt.logic.icon.mnemonic");

  /**
   * loadinput and the two reload entries below form a run of input and schema actions. Each has a
   * label and a mnemonic, and the input and output schema pair differ only in their third segment.
   */
  public static final ResourceKey MAIN_ACTION_LOADINPUT = new ResourceKey(
      "main.action.loadinput");

  public static final ResourceKey MAIN_ACTION_LOADINPUT_MNEMONIC = new ResourceKey(
      "main.action.loadinput.mnemonic");

  public static final ResourceKey MAIN_ACTION_RELOADINPUTSCHEMA = new ResourceKey(
      "main.action.reloadinputschema");

  public static final ResourceKey MAIN_ACTION_RELOADINPUTSCHEMA_MNEMONIC = new ResourceKey(
      "main.action.reloadinputschema.mnemonic");

  public static final ResourceKey MAIN_ACTION_RELOADOUTPUTSCHEMA = new ResourceKey(
      "main.action.reloadoutputschema");

  public static final ResourceKey MAIN_ACTION_RELOADOUTPUTSCHEMA_MNEMONIC = new ResourceKey(
      "main.action.reloadoutputschema.mnemonic");

  /**
   * The two connect-all actions differ only in their last word, byname against byorder. Both are
   * single segments, so the names end in CONNECTALLNODESBYNAME and CONNECTALLNODESBYORDER with no
   * inner underscore.
   */
  public static final ResourceKey MAIN_ACTION_CONNECTALLNODESBYNAME = new ResourceKey(
      "main.action.connectallnodesbyname");

  public static final ResourceKey MAIN_ACTION_CONNECTALLNODESBYNAME_MNEMONIC = new ResourceKey(
      "main.action.connectallnodesbyname.mnemonic");

  public static final ResourceKey MAIN_ACTION_CONNECTALLNODESBYORDER = new ResourceKey(
      "main.action.connectallnodesbyorder");

  public static final ResourceKey MAIN_ACTION_CONNECTALLNODESBYORDER_MNEMONIC = new ResourceKey(
      "main.action.connectallnodesbyorder.mnemonic");

  /**
   * Both option labels here keep their words as separate segments, real.time.execution.option and
   * coloring.option. That is why their names split into REAL_TIME_EXECUTION_OPTION and
   * COLORING_OPTION, unlike the joined action words above.
   */
  public static final ResourceKey MAIN_ACTION_REAL_TIME_EXECUTION_OPTION = new ResourceKey(
      "main.action.real.time.execution.option");

  public static final ResourceKey MAIN_ACTION_REAL_TIME_EXECUTION_OPTION_MNEMONIC = new ResourceKey(
      "main.action.real.time.execution.option.mnemonic");

  public static final ResourceKey MAIN_ACTION_COLORING_OPTION = new ResourceKey(
      "main.action.coloring.option");

  public static final ResourceKey MAIN_ACTION_COLORING_OPTION_MNEMONIC = new ResourceKey(
      "main.action.coloring.option.mnemonic");

  /**
   * exit, then reconnect and relogin, each follow the label-plus-mnemonic pair. The reconnect and
   * relogin texts differ by a single segment, so they are separate objects with separate names.
   */
  public static final ResourceKey MAIN_ACTION_EXIT = new ResourceKey(
      "main.action.exit");

  public static final ResourceKey MAIN_ACTION_EXIT_MNEMONIC = new ResourceKey(
      "main.action.exit.mnemonic");

  public static final ResourceKey MAIN_ACTION_RECONNECT = new ResourceKey(
      "main.action.reconnect");

  public static final ResourceKey MAIN_ACTION_RECONNECT_MNEMONIC = new ResourceKey(
      "main.action.reconnect.mnemonic");

  public static final ResourceKey MAIN_ACTION_RELOGIN = new ResourceKey(
      "main.action.relogin");

  public static final ResourceKey MAIN_ACTION_RELOGIN_MNEMONIC = new ResourceKey(
      "main.action.relogin.mnemonic");

  /**
   * The three grid choices are the only main.action entries with no .mnemonic sibling. Their last
   * segments none, 10 and 15 pass through the name rule unchanged, giving
   * MAIN_ACTION_VIEW_GRID_NONE, MAIN_ACTION_VIEW_GRID_10 and MAIN_ACTION_VIEW_GRID_15. A digit
   * segment can appear only after a letter segment, because a Java name cannot start with a digit.
   */
  public static final ResourceKey MAIN_ACTION_VIEW_GRID_NONE = new ResourceKey(
      "main.action.view.grid.none");

  public static final ResourceKey MAIN_ACTION_VIEW_GRID_10 = new ResourceKey(
      "main.action.view.grid.10");

  public static final ResourceKey MAIN_ACTION_VIEW_GRID_15 = new ResourceKey(
      "main.action.view.grid.15");

  /**
   * versioninfo and licenseinfo are single-segment labels, each with a mnemonic, placed with the
   * help-related entries of this run.
   */
  public static final ResourceKey MAIN_ACTION_VERSIONINFO = new ResourceKey(
      "main.action.versioninfo");

  public static final ResourceKey MAIN_ACTION_VERSIONINFO_MNEMONIC = new ResourceKey(
      "main.action.versioninfo.mnemonic");

  public static final ResourceKey MAIN_ACTION_LICENSEINFO = new ResourceKey(
      "main.action.licenseinfo");

  public static final ResourceKey MAIN_ACTION_LICENSEINFO_MNEMONIC = new ResourceKey(
      "main.action.licenseinfo.mnemonic");
  
  /**
   * undo and redo each have a label and a mnemonic but no accelerator, since only the three file
   * actions near the top of this run carry .accelerator keys.
   */
  public static final ResourceKey MAIN_ACTION_UNDO = new ResourceKey(
      "main.action.undo");

  public static final ResourceKey MAIN_ACTION_UNDO_MNEMONIC = new ResourceKey(
      "main.action.undo.mnemonic");

  public static final ResourceKey MAIN_ACTION_REDO = new ResourceKey(
      "main.action.redo");
  
  public static final ResourceKey MAIN_ACTION_REDO_MNEMONIC = new ResourceKey(
      "main.action.redo.mnemonic");

  /**
   * The create run starts with two titles, create.title.startup and create.title.create. The
   * constants differ only in the last word, so each must be picked by name.
   */
  public static final ResourceKey CREATE_TITLE_STARTUP = new ResourceKey(
      "create.title.startup");

  public static final ResourceKey CREATE_TITLE_CREATE = new ResourceKey(
      "create.title.create");

  /**
   * CREATE_OPEN_EXISTINGFILE_FILE extends its sibling's text with a .file segment. The two are
   * distinct keys, not one key reached by two names.
   */
  public static final ResourceKey CREATE_OPEN_EXISTINGFILE = new ResourceKey(
      "create.open.existingfile");
  
  public static final ResourceKey CREATE_OPEN_EXISTINGFILE_FILE = new ResourceKey(
      "create.open.existingfile.file");

  public static final ResourceKey CREATE_NEW = new ResourceKey(
      "create.new");

  public static final ResourceKey CREATE_NEW_MAP_TYPE = new ResourceKey(
      "create.new.map.type");

  public static final ResourceKey CREATE_NEW_MAP_INFORMATION = new ResourceKey(
      "create.new.map.information");

  /**
   * The schema source keys come in input and output mirrors: a type.document entry and a
   * use...sample.document entry for each side. The word order differs between the two forms,
   * new.input.schema against use.input.schema, so the names follow suit.
   */
  public static final ResourceKey CREATE_NEW_INPUT_SCHEMA_TYPE_DOCUMENT = new ResourceKey(
      "create.new.input.schema.type.document");

  public static final ResourceKey CREATE_USE_INPUT_SCHEMA_SAMPLE_DOCUMENT = new ResourceKey(
      "create.use.input.schema.sample.document");

  public static final ResourceKey CREATE_NEW_OUTPUT_SCHEMA_TYPE_DOCUMENT = new ResourceKey(
      "create.new.output.schema.type.document");

  public static final ResourceKey CREATE_USE_OUTPUT_SCHEMA_SAMPLE_DOCUMENT = new ResourceKey(
      "create.use.output.schema.sample.document");

  /**
   * The three map-kind entries spell the direction with a to segment: xml.to.xml, db.to.csv and
   * csv.to.db. Each to therefore appears in the name between underscores. db.to.csv and csv.to.db
   * hold the same words in a different order and stay separate keys.
   */
  public static final ResourceKey CREATE_NEW_MAP_XML_TO_XML = new ResourceKey(
      "create.new.map.xml.to.xml");

  public static final ResourceKey CREATE_NEW_MAP_DB_TO_CSV = new ResourceKey(
      "create.new.map.db.to.csv");

  public static final ResourceKey CREATE_NEW_MAP_CSV_TO_DB = new ResourceKey(
      "create.new.map.csv.to.db");

  /**
   * create.open.recentfile sits with create.open.existingfile under the same create.open prefix,
   * though it is declared after the map-kind entries.
   */
  public static final ResourceKey CREATE_OPEN_RECENTFILE = new ResourceKey(
      "create.open.recentfile");

  /**
   * The tree headings come in two pairs, tree.input.source with tree.input.input and
   * tree.output.destination with tree.output.output. The doubled words in TREE_INPUT_INPUT and
   * TREE_OUTPUT_OUTPUT come straight from the repeated segment in their texts.
   */
  public static final ResourceKey TREE_INPUT_SOURCE = new ResourceKey(
      "tree.input.source");

  public static final ResourceKey TREE_INPUT_INPUT = new ResourceKey(
      "tree.input.input");

  public static final ResourceKey TREE_OUTPUT_DESTINATION = new ResourceKey(
      "tree.output.destination");

  public static final ResourceKey TREE_OUTPUT_OUTPUT = new ResourceKey(
      "tree.output.output");

  /**
   * cut, copy, paste and add sit directly under tree with no action segment. tree.add and
   * tree.action.addchildelement are therefore unrelated texts even though both concern adding.
   */
  public static final ResourceKey TREE_CUT = new ResourceKey(
      "tree.cut");

  public static final ResourceKey TREE_COPY = new ResourceKey(
      "tree.copy");

  public static final ResourceKey TREE_PASTE = new ResourceKey(
      "tree.paste");

  public static final ResourceKey TREE_ADD = new ResourceKey(
      "tree.add");

  /**
   * The three tree.action add entries join their words into one segment, addchildelement,
   * addattribute and addnamespacedefinition, so each name has one underscore after ACTION.
   */
  public static final ResourceKey TREE_ACTION_ADDCHILDELEMENT = new ResourceKey(
      "tree.action.addchildelement");

  public static final ResourceKey TREE_ACTION_ADDATTRIBUTE = new ResourceKey(
      "tree.action.addattribute");

  public static final ResourceKey TREE_ACTION_ADDNAMESPACEDEFINITION = new ResourceKey(
      "tree.action.addnamespacedefinition");

  public static final ResourceKey TREE_ACTION_EDIT = new ResourceKey(
      "tree.action.edit");

  /**
   * tree.duplicate and tree.action.duplicate are two distinct keys, the second with the extra
   * action segment. The three variants below extend tree.action.duplicate with one more run of
   * segments each.
   */
  public static final ResourceKey TREE_DUPLICATE = new ResourceKey(
      "tree.duplicate");

  public static final ResourceKey TREE_ACTION_DUPLICATE = new ResourceKey(
      "tree.action.duplicate");

  public static final ResourceKey TREE_ACTION_DUPLICATE_EQUIVALENT = new ResourceKey(
      "tree.action.duplicate.equivalent");

  /**
   * with.position and with.next.position share a prefix. Dropping the last segment of either text
   * does not give the other, so each must be named in full.
   */
  public static final ResourceKey TREE_ACTION_DUPLICATE_WITH_POSITION = new ResourceKey(
      "tree.action.duplicate.with.position");

  public static final ResourceKey TREE_ACTION_DUPLICATE_WITH_NEXT_POSITION = new ResourceKey(
  "tree.action.duplicate.with.next.position");

  /**
   * tree.action.delete follows the duplicate variants. The edit titles below switch to a tree.edit
   * prefix with no action segment.
   */
  public static final ResourceKey TREE_ACTION_DELETE = new ResourceKey(
      "tree.action.delete");

  public static final ResourceKey TREE_EDIT_TITLE = new ResourceKey(
      "tree.edit.title");

  /**
   * The namespace definition editor has its own title plus two option titles, default and prefix.
   * All three nest under tree.edit.namespacedefinition.
   */
  public static final ResourceKey TREE_EDIT_NAMESPACEDEFINITION_TITLE = new ResourceKey(
      "tree.edit.namespacedefinition.title");

  public static final ResourceKey TREE_EDIT_NAMESPACEDEFINITION_OPTION_DEFAULT_TITLE = new ResourceKey(
      "tree.edit.namespacedefinition.option.default.title");

  public static final ResourceKey TREE_EDIT_NAMESPACEDEFINITION_OPTION_PREFIX_TITLE = new ResourceKey(
      "tree.edit.namespacedefinition.option.prefix.title");

  /**
   * The element and attribute default entries sit under tree.edit next to the namespace ones.
   * Their names end in _DEFAULT, not _TITLE.
   */
  public static final ResourceKey TREE_EDIT_ELEMENT_DEFAULT = new ResourceKey(
      "tree.edit.element.default");

  public static final ResourceKey TREE_EDIT_ATTRIBUTE_DEFAULT = new ResourceKey(
      "tree.edit.attribute.default");

  /**
   * The node dialogs form a grid of add or edit, input or output, and element or attribute, eight
   * sets in all. Each set has a title, a name and a comment. Only the two input element sets, add
   * and edit, also have a predicate entry.
   */
  public static final ResourceKey ADD_INPUT_ELEMENT_TITLE = new ResourceKey(
      "add.input.element.title");

  public static final ResourceKey ADD_INPUT_ELEMENT_NAME = new ResourceKey(
      "add.input.element.name");

  /**
   * The predicate entry exists only for input elements, here and in the edit set below. Output
   * element and all attribute sets go straight from name to comment.
   */
  public static final ResourceKey ADD_INPUT_ELEMENT_PREDICATE = new ResourceKey(
      "add.input.element.predicate");

  public static final ResourceKey ADD_INPUT_ELEMENT_COMMENT = new ResourceKey(
      "add.input.element.comment");

  /**
   * The edit input element set mirrors the add set above field for field: title, name, predicate
   * and comment. Only the first segment changes from add to edit.
   */
  public static final ResourceKey EDIT_INPUT_ELEMENT_TITLE = new ResourceKey(
      "edit.input.element.title");

  public static final ResourceKey EDIT_INPUT_ELEMENT_NAME = new ResourceKey(
      "edit.input.element.name");

  public static final ResourceKey EDIT_INPUT_ELEMENT_PREDICATE = new ResourceKey(
      "edit.input.element.predicate");

  public static final ResourceKey EDIT_INPUT_ELEMENT_COMMENT = new ResourceKey(
      "edit.input.element.comment");

  /**
   * The output element sets hold three entries each, title, name and comment, so code shared with
   * the input element dialogs cannot assume a predicate key for output.
   */
  public static final ResourceKey ADD_OUTPUT_ELEMENT_TITLE = new ResourceKey(
      "add.output.element.title");

  public static final ResourceKey ADD_OUTPUT_ELEMENT_NAME = new ResourceKey(
      "add.output.element.name");

  public static final ResourceKey ADD_OUTPUT_ELEMENT_COMMENT = new ResourceKey(
      "add.output.element.comment");

  public static final ResourceKey EDIT_OUTPUT_ELEMENT_TITLE = new ResourceKey(
      "edit.output.element.title");

  public static final ResourceKey EDIT_OUTPUT_ELEMENT_NAME = new ResourceKey(
      "edit.output.element.name");

  public static final ResourceKey EDIT_OUTPUT_ELEMENT_COMMENT = new ResourceKey(
      "edit.output.element.comment");

  /**
   * The four attribute sets, add and edit for input and output, all hold the same three entries,
   * title, name and comment, in that order.
   */
  public static final ResourceKey ADD_INPUT_ATTRIBUTE_TITLE = new ResourceKey(
      "add.input.attribute.title");

  public static final ResourceKey ADD_INPUT_ATTRIBUTE_NAME = new ResourceKey(
      "add.input.attribute.name");

  public static final ResourceKey ADD_INPUT_ATTRIBUTE_COMMENT = new ResourceKey(
      "add.input.attribute.comment");

  public static final ResourceKey EDIT_INPUT_ATTRIBUTE_TITLE = new ResourceKey(
      "edit.input.attribute.title");

  public static final ResourceKey EDIT_INPUT_ATTRIBUTE_NAME = new ResourceKey(
      "edit.input.attribute.name");

  public static final ResourceKey EDIT_INPUT_ATTRIBUTE_COMMENT = new ResourceKey(
      "edit.input.attribute.comment");

  public static final ResourceKey ADD_OUTPUT_ATTRIBUTE_TITLE = new ResourceKey(
      "add.output.attribute.title");

  public static final ResourceKey ADD_OUTPUT_ATTRIBUTE_NAME = new ResourceKey(
      "add.output.attribute.name");

  public static final ResourceKey ADD_OUTPUT_ATTRIBUTE_COMMENT = new ResourceKey(
      "add.output.attribute.comment");

  public static final ResourceKey EDIT_OUTPUT_ATTRIBUTE_TITLE = new ResourceKey(
      "edit.output.attribute.title");

  public static final ResourceKey EDIT_OUTPUT_ATTRIBUTE_NAME = new ResourceKey(
      "edit.output.attribute.name");

  public static final ResourceKey EDIT_OUTPUT_ATTRIBUTE_COMMENT = new ResourceKey(
      "edit.output.attribute.comment");

  /**
   * link.action.delete and logic.action.property are the only action keys under link and logic.
   * The link.setting and logic.config entries are separate runs.
   */
  public static final ResourceKey LINK_ACTION_DELETE = new ResourceKey(
      "link.action.delete");

  public static final ResourceKey LOGIC_ACTION_PROPERTY = new ResourceKey(
      "logic.action.property");

  /**
   * The logic configuration dialog has a title and five field labels: condition, input, inputpath,
   * key and comment. inputpath is one segment, so its name is LOGIC_CONFIG_INPUTPATH, not
   * INPUT_PATH.
   */
  public static final ResourceKey LOGIC_CONFIG_TITLE = new ResourceKey(
      "logic.config.title");

  public static final ResourceKey LOGIC_CONFIG_CONDITION = new ResourceKey(
      "logic.config.condition");

  public static final ResourceKey LOGIC_CONFIG_INPUT = new ResourceKey(
      "logic.config.input");

  public static final ResourceKey LOGIC_CONFIG_INPUTPATH = new ResourceKey(
      "logic.config.inputpath");

  public static final ResourceKey LOGIC_CONFIG_KEY = new ResourceKey(
      "logic.config.key");

  public static final ResourceKey LOGIC_CONFIG_COMMENT = new ResourceKey(
      "logic.config.comment");

  /**
   * The execute dialog has input and output labels, each with a .file sibling. Only the output
   * side adds encoding and indenting entries below.
   */
  public static final ResourceKey EXECUTE_TITLE = new ResourceKey(
      "execute.title");

  public static final ResourceKey EXECUTE_INPUT = new ResourceKey(
      "execute.input");

  public static final ResourceKey EXECUTE_INPUT_FILE = new ResourceKey(
      "execute.input.file");

  public static final ResourceKey EXECUTE_OUTPUT = new ResourceKey(
      "execute.output");

  public static final ResourceKey EXECUTE_OUTPUT_FILE = new ResourceKey(
      "execute.output.file");

  /**
   * encoding and indenting hang only under execute.output. These two entries, like a few others,
   * have their text argument indented differently from the rest, which has no effect on the value.
   */
  public static final ResourceKey EXECUTE_OUTPUT_ENCODING = new ResourceKey(
  "execute.output.encoding");

  public static final ResourceKey EXECUTE_OUTPUT_INDENTING = new ResourceKey(
  "execute.output.indenting");

  public static final ResourceKey EXECUTE_EXECUTE = new ResourceKey(
      "execute.execute");

  /**
   * The execute.execute group holds commandline, execute and cancel. The text
   * execute.execute.execute repeats the word three times, so the name is EXECUTE_EXECUTE_EXECUTE
   * under the same rule.
   */
  public static final ResourceKey EXECUTE_EXECUTE_COMMANDLINE = new ResourceKey(
      "execute.execute.commandline");

  public static final ResourceKey EXECUTE_EXECUTE_EXECUTE = new ResourceKey(
      "execute.execute.execute");

  public static final ResourceKey EXECUTE_EXECUTE_CANCEL = new ResourceKey(
      "execute.execute.cancel");

  /**
   * The file chooser keys come in description and extension pairs, one pair each for mmap, xml and
   * dtd, so six entries in all. A new file type needs both entries of its pair.
   */
  public static final ResourceKey FILECHOOSER_MMAP_DESCRIPTION = new ResourceKey(
      "filechooser.mmap.description");

  public static final ResourceKey FILECHOOSER_MMAP_EXTENSION = new ResourceKey(
      "filechooser.mmap.extension");

  public static final ResourceKey FILECHOOSER_XML_DESCRIPTION = new ResourceKey(
      "filechooser.xml.description");

  public static final ResourceKey FILECHOOSER_XML_EXTENSION = new ResourceKey(
      "filechooser.xml.extension");

  public static final ResourceKey FILECHOOSER_DTD_DESCRIPTION = new ResourceKey(
      "filechooser.dtd.description");

  public static final ResourceKey FILECHOOSER_DTD_EXTENSION = new ResourceKey(
      "filechooser.dtd.extension");

  /**
   * Each confirm case below has a .title key and a body key. The body key has no extra suffix in
   * most cases, as in confirm.savemapping, but CONFIRM_DELETELOGICANDLINK_MESSAGE uses an explicit
   * .message segment.
   */
  public static final ResourceKey CONFIRM_SAVEMAPPING_TITLE = new ResourceKey(
      "confirm.savemapping.title");

  public static final ResourceKey CONFIRM_SAVEMAPPING = new ResourceKey(
      "confirm.savemapping");

  /**
   * The deletelogic and deletelink confirmations each hold just a title and a body. The combined
   * deletelogicandlink case below adds choice labels.
   */
  public static final ResourceKey CONFIRM_DELETELOGIC_TITLE = new ResourceKey(
      "confirm.deletelogic.title");

  public static final ResourceKey CONFIRM_DELETELOGIC = new ResourceKey(
      "confirm.deletelogic");

  public static final ResourceKey CONFIRM_DELETELINK_TITLE = new ResourceKey(
      "confirm.deletelink.title");

  public static final ResourceKey CONFIRM_DELETELINK = new ResourceKey(
      "confirm.deletelink");

  /**
   * Deleting logic and link together has a title, a message and three choice labels, logic, link
   * and both. Each choice has its own .mnemonic sibling, making eight entries in this group.
   */
  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_TITLE = new ResourceKey(
      "confirm.deletelogicandlink.title");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_MESSAGE = new ResourceKey(
      "confirm.deletelogicandlink.message");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_LOGIC = new ResourceKey(
      "confirm.deletelogicandlink.logic");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_LOGIC_MNEMONIC = new ResourceKey(
      "confirm.deletelogicandlink.logic.mnemonic");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_LINK = new ResourceKey(
      "confirm.deletelogicandlink.link");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_LINK_MNEMONIC = new ResourceKey(
      "confirm.deletelogicandlink.link.mnemonic");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_BOTH = new ResourceKey(
      "confirm.deletelogicandlink.both");

  public static final ResourceKey CONFIRM_DELETELOGICANDLINK_BOTH_MNEMONIC = new ResourceKey(
      "confirm.deletelogicandlink.both.mnemonic");

  /**
   * The overwrite confirmation holds a title and a body, like the savemapping pair above.
   */
  public static final ResourceKey CONFIRM_OVERWRITE_TITLE = new ResourceKey(
      "confirm.overwrite.title");

  public static final ResourceKey CONFIRM_OVERWRITE = new ResourceKey(
      "confirm.overwrite");

  /**
   * deletenodewithmapping and deletenode are separate confirmations, each with its own title.
   * Neither text is a prefix of the other at a segment boundary, since deletenodewithmapping is
   * one segment.
   */
  public static final ResourceKey CONFIRM_DELETENODEWITHMAPPING_TITLE = new ResourceKey(
      "confirm.deletenodewithmapping.title");

  public static final ResourceKey CONFIRM_DELETENODEWITHMAPPING = new ResourceKey(
      "confirm.deletenodewithmapping");

  public static final ResourceKey CONFIRM_DELETENODE_TITLE = new ResourceKey(
      "confirm.deletenode.title");

  public static final ResourceKey CONFIRM_DELETENODE = new ResourceKey(
      "confirm.deletenode");

  /**
   * warn.title and error.title stand alone as general titles. The error entries below add specific
   * file and run cases under the same error prefix.
   */
  public static final ResourceKey WARN_TITLE = new ResourceKey(
      "warn.title");

  public static final ResourceKey ERROR_TITLE = new ResourceKey(
      "error.title");

  /**
   * The file errors have a title key for the read case and both a title and a body for the save
   * case, with invalid, desntexists and isdirectory as body keys.
   */
  public static final ResourceKey ERROR_FILE_CANNOT_READ_TITLE = new ResourceKey(
      "error.file.cannot.read.title");

  public static final ResourceKey ERROR_FILE_INVALID = new ResourceKey(
      "error.file.invalid");

  /**
   * The name copies its text letter for letter, desntexists included, so the text and the name
   * must change together or not at all to keep the name rule.
   */
  public static final ResourceKey ERROR_FILE_DESNTEXISTS = new ResourceKey(
      "error.file.desntexists");

  public static final ResourceKey ERROR_FILE_CANNOT_SAVE_TITLE = new ResourceKey(
      "error.file.cannot.save.title");

  public static final ResourceKey ERROR_FILE_CANNOT_SAVE = new ResourceKey(
      "error.file.cannot.save");

  public static final ResourceKey ERROR_FILE_ISDIRECTORY = new ResourceKey(
      "error.file.isdirectory");

  /**
   * inputfile and outputfile are single segments here, so the names read INPUTFILE and OUTPUTFILE,
   * while samefile.specified keeps specified as a separate segment.
   */
  public static final ResourceKey ERROR_INPUTFILE_NOTSPECIFIED = new ResourceKey(
      "error.inputfile.notspecified");

  public static final ResourceKey ERROR_OUTPUTFILE_NOTSPECIFIED = new ResourceKey(
      "error.outputfile.notspecified");

  public static final ResourceKey ERROR_SAMEFILE_SPECIFIED = new ResourceKey(
  "error.samefile.specified");
  
  /**
   * launch, execution, tempfile and disconnected each have one error key and no title of their
   * own. The general error title above is the only error title in this run.
   */
  public static final ResourceKey ERROR_LAUNCH = new ResourceKey(
      "error.launch");

  public static final ResourceKey ERROR_EXECUTION = new ResourceKey(
      "error.execution");

  public static final ResourceKey ERROR_TEMPFILE = new ResourceKey(
  "error.tempfile");

  public static final ResourceKey ERROR_DISCONNECTED = new ResourceKey(
  "error.disconnected");


  /**
   * The input panel keys hold a title, close and execute buttons, and an error block. The close
   * button text repeats in form for the xslt and output panels, though each is its own key.
   */
  public static final ResourceKey INPUT_PANEL_TITLE = new ResourceKey(
      "input.panel.title");

  public static final ResourceKey INPUT_PANEL_CLOSE_BUTTON = new ResourceKey(
      "input.panel.close.button");

  public static final ResourceKey INPUT_PANEL_EXECUTE_BUTTON = new ResourceKey(
      "input.panel.execute.button");

  public static final ResourceKey INPUT_PANEL_ERROR_TITLE = new ResourceKey(
      "input.panel.error.title");

  /**
   * The error block names four labels, location, message, line and column, under
   * input.panel.error, next to its own title above.
   */
  public static final ResourceKey INPUT_PANEL_ERROR_LOCATION = new ResourceKey(
      "input.panel.error.location");

  public static final ResourceKey INPUT_PANEL_ERROR_MESSAGE = new ResourceKey(
      "input.panel.error.message");

  public static final ResourceKey INPUT_PANEL_ERROR_LINE = new ResourceKey(
      "input.panel.error.line");

  public static final ResourceKey INPUT_PANEL_ERROR_COLUMN = new ResourceKey(
      "input.panel.error.column");

  /**
   * The design panel holds a title and three show buttons for input, output and xslt. Each text
   * ends in .button, so each name ends in _BUTTON.
   */
  public static final ResourceKey DESIGN_PANEL_TITLE = new ResourceKey(
      "design.panel.title");

  public static final ResourceKey DESIGN_PANEL_SHOW_INPUT_BUTTON = new ResourceKey(
      "design.panel.show.input.button");

  public static final ResourceKey DESIGN_PANEL_SHOW_OUTPUT_BUTTON = new ResourceKey(
      "design.panel.show.output.button");

  public static final ResourceKey DESIGN_PANEL_SHOW_XSLT_BUTTON = new ResourceKey(
      "design.panel.show.xslt.button");

  /**
   * The xslt panel has a title and a close button, and the output panel below adds a run button
   * before its own close button.
   */
  public static final ResourceKey XSLT_PANEL_TITLE = new ResourceKey(
      "xslt.panel.title");

  public static final ResourceKey XSLT_PANEL_CLOSE_BUTTON = new ResourceKey(
      "xslt.panel.close.button");

  public static final ResourceKey OUTPUT_PANEL_TITLE = new ResourceKey(
      "output.panel.title");

  public static final ResourceKey OUTPUT_PANEL_RUN_BUTTON = new ResourceKey(
      "output.panel.run.button");

  public static final ResourceKey OUTPUT_PANEL_CLOSE_BUTTON = new ResourceKey(
      "output.panel.close.button");

  /**
   * The link setting dialog has a title, a label entry spelled lable, and three link kinds. The
   * name keeps that spelling exactly, as LINK_SETTING_LABLE, under the name rule.
   */
  public static final ResourceKey LINK_SETTING_TITLE = new ResourceKey(
      "link.setting.title");

  public static final ResourceKey LINK_SETTING_LABLE = new ResourceKey(
      "link.setting.lable");

  /**
   * The three link kinds are normal.link, loop.link and loop.link.with.content. The last two share
   * the loop.link prefix but are separate keys.
   */
  public static final ResourceKey LINK_SETTING_NORMAL_LINK = new ResourceKey(
      "link.setting.normal.link");

  public static final ResourceKey LINK_SETTING_LOOP_LINK = new ResourceKey(
      "link.setting.loop.link");

  public static final ResourceKey LINK_SETTING_LOOP_LINK_WITH_CONTENT = new ResourceKey(
      "link.setting.loop.link.with.content");

  /**
   * The choose setting dialog has only a title and a lable entry, following the same spelling as
   * the link setting one above.
   */
  public static final ResourceKey CHOOSE_SETTING_TITLE = new ResourceKey(
      "choose.setting.title");

  public static final ResourceKey CHOOSE_SETTING_LABLE = new ResourceKey(
      "choose.setting.lable");

  /**
   * The output schema duplicate dialog has a title and a label, spelled label here, unlike the
   * lable entries just above. Each spelling is matched only by its own constant.
   */
  public static final ResourceKey OUTPUT_SCHEMA_ELEMENT_DUPLICATE_TITLE = new ResourceKey(
      "output.schema.element.duplicate.title");

  public static final ResourceKey OUTPUT_SCHEMA_ELEMENT_DUPLICATE_LABEL = new ResourceKey(
      "output.schema.element.duplicate.label");

  /**
   * option.title and option.content form a pair. now.init below stands alone with its own
   * two-segment text.
   */
  public static final ResourceKey OPTION_TITLE = new ResourceKey(
      "option.title");

  public static final ResourceKey OPTION_CONTENT = new ResourceKey(
      "option.content");

  public static final ResourceKey NOW_INIT = new ResourceKey(
      "now.init");

  /**
   * The icon palette has eight top keys with one segment after icon: merge, loop, branch,
   * condition, number, string, date and other. Each has a group key below it, such as
   * icon.merge.basic, and item keys under the group. The depth is not fixed, so a parent cannot
   * always be found by cutting segments.
   */
  public static final ResourceKey ICON_MERGE = new ResourceKey(
      "icon.merge");

  public static final ResourceKey ICON_MERGE_BASIC = new ResourceKey(
      "icon.merge.basic");

  public static final ResourceKey ICON_MERGE_BASIC_OR_APPEND = new ResourceKey(
      "icon.merge.basic.or.append");

  public static final ResourceKey ICON_MERGE_BASIC_OR_INTEGRATE = new ResourceKey(
      "icon.merge.basic.or.integrate");

  public static final ResourceKey ICON_MERGE_BASIC_AND_APPEND = new ResourceKey(
      "icon.merge.basic.and.append");

  public static final ResourceKey ICON_MERGE_BASIC_AND_INTEGRATE = new ResourceKey(
      "icon.merge.basic.and.integrate");

  /**
   * left.join is a two-segment item under merge.basic. Its name splits into LEFT_JOIN, while the
   * other merge items join their words with or and and, such as basic.or.append.
   */
  public static final ResourceKey ICON_MERGE_BASIC_LEFT_JOIN = new ResourceKey(
      "icon.merge.basic.left.join");

  /**
   * The loop category holds a basic group of four items, simple, sort, double.sort and grouping,
   * and a conditional group whose one item is if.
   */
  public static final ResourceKey ICON_LOOP = new ResourceKey(
      "icon.loop");

  public static final ResourceKey ICON_LOOP_BASIC = new ResourceKey(
      "icon.loop.basic");

  public static final ResourceKey ICON_LOOP_BASIC_SIMPLE = new ResourceKey(
      "icon.loop.basic.simple");

  public static final ResourceKey ICON_LOOP_BASIC_SORT = new ResourceKey(
      "icon.loop.basic.sort");

  public static final ResourceKey ICON_LOOP_BASIC_DOUBLE_SORT = new ResourceKey(
      "icon.loop.basic.double.sort");

  public static final ResourceKey ICON_LOOP_BASIC_GROUPING = new ResourceKey(
      "icon.loop.basic.grouping");

  public static final ResourceKey ICON_LOOP_CONDITIONAL = new ResourceKey(
      "icon.loop.conditional");

  public static final ResourceKey ICON_LOOP_CONDITIONAL_IF = new ResourceKey(
      "icon.loop.conditional.if");

  /**
   * The branch category has a single basic group with if and switch. icon.branch.basic.if and
   * icon.loop.conditional.if end in the same word but are separate keys.
   */
  public static final ResourceKey ICON_BRANCH = new ResourceKey(
      "icon.branch");

  public static final ResourceKey ICON_BRANCH_BASIC = new ResourceKey(
      "icon.branch.basic");

  public static final ResourceKey ICON_BRANCH_BASIC_IF = new ResourceKey(
      "icon.branch.basic.if");

  public static final ResourceKey ICON_BRANCH_BASIC_SWITCH = new ResourceKey(
      "icon.branch.basic.switch");

  /**
   * The condition category has five groups: basic, number, string, date and node. Each group key
   * has only two segments after icon, and its items add more below it.
   */
  public static final ResourceKey ICON_CONDITION = new ResourceKey(
      "icon.condition");

  public static final ResourceKey ICON_CONDITION_BASIC = new ResourceKey(
      "icon.condition.basic");

  public static final ResourceKey ICON_CONDITION_BASIC_AND = new ResourceKey(
      "icon.condition.basic.and");

  public static final ResourceKey ICON_CONDITION_BASIC_OR = new ResourceKey(
      "icon.condition.basic.or");

  public static final ResourceKey ICON_CONDITION_BASIC_NOT = new ResourceKey(
      "icon.condition.basic.not");

  public static final ResourceKey ICON_CONDITION_BASIC_CONSTANT = new ResourceKey(
      "icon.condition.basic.constant");

  public static final ResourceKey ICON_CONDITION_BASIC_BOOLEAN = new ResourceKey(
      "icon.condition.basic.boolean");

  /**
   * icon.condition.basic.null is separate from icon.other.basic.null.constant further down. The
   * two texts share only the icon prefix and the null word.
   */
  public static final ResourceKey ICON_CONDITION_BASIC_NULL = new ResourceKey(
      "icon.condition.basic.null");

  /**
   * The number comparisons come in three pairs, equal and not.equal, little and little.equal,
   * greater and greater.equal. Each equal variant appends one segment to its base.
   */
  public static final ResourceKey ICON_CONDITION_NUMBER = new ResourceKey(
      "icon.condition.number");

  public static final ResourceKey ICON_CONDITION_NUMBER_EQUAL = new ResourceKey(
      "icon.condition.number.equal");

  public static final ResourceKey ICON_CONDITION_NUMBER_NOT_EQUAL = new ResourceKey(
      "icon.condition.number.not.equal");

  public static final ResourceKey ICON_CONDITION_NUMBER_LITTLE = new ResourceKey(
      "icon.condition.number.little");

  public static final ResourceKey ICON_CONDITION_NUMBER_LITTLE_EQUAL = new ResourceKey(
      "icon.condition.number.little.equal");

  public static final ResourceKey ICON_CONDITION_NUMBER_GREATER = new ResourceKey(
      "icon.condition.number.greater");

  public static final ResourceKey ICON_CONDITION_NUMBER_GREATER_EQUAL = new ResourceKey(
      "icon.condition.number.greater.equal");

  /**
   * The string conditions hold six items: equal, not.equal, starts.with, ends.with, contains and
   * matches. The multi-word ones keep a dot per word, giving names like
   * ICON_CONDITION_STRING_STARTS_WITH.
   */
  public static final ResourceKey ICON_CONDITION_STRING = new ResourceKey(
      "icon.condition.string");

  public static final ResourceKey ICON_CONDITION_STRING_EQUAL = new ResourceKey(
      "icon.condition.string.equal");

  public static final ResourceKey ICON_CONDITION_STRING_NOT_EQUAL = new ResourceKey(
      "icon.condition.string.not.equal");

  public static final ResourceKey ICON_CONDITION_STRING_STARTS_WITH = new ResourceKey(
      "icon.condition.string.starts.with");

  public static final ResourceKey ICON_CONDITION_STRING_ENDS_WITH = new ResourceKey(
      "icon.condition.string.ends.with");

  public static final ResourceKey ICON_CONDITION_STRING_CONTAINS = new ResourceKey(
      "icon.condition.string.contains");

  public static final ResourceKey ICON_CONDITION_STRING_MATCHES = new ResourceKey(
      "icon.condition.string.matches");

  /**
   * The date conditions use is.equal, is.before and is.after, then exists. The node group below
   * also has an exists item, under a different parent.
   */
  public static final ResourceKey ICON_CONDITION_DATE = new ResourceKey(
      "icon.condition.date");

  public static final ResourceKey ICON_CONDITION_DATE_IS_EQUAL = new ResourceKey(
      "icon.condition.date.is.equal");

  public static final ResourceKey ICON_CONDITION_DATE_IS_BEFORE = new ResourceKey(
      "icon.condition.date.is.before");

  public static final ResourceKey ICON_CONDITION_DATE_IS_AFTER = new ResourceKey(
      "icon.condition.date.is.after");

  public static final ResourceKey ICON_CONDITION_DATE_EXISTS = new ResourceKey(
      "icon.condition.date.exists");

  public static final ResourceKey ICON_CONDITION_NODE = new ResourceKey(
      "icon.condition.node");

  public static final ResourceKey ICON_CONDITION_NODE_EXISTS = new ResourceKey(
      "icon.condition.node.exists");


  /**
   * The number category opens with a basic group of constant, number, numbering and position. Its
   * later groups are calc, function, collection, date.get, date.period, japan and translate.
   */
  public static final ResourceKey ICON_NUMBER = new ResourceKey(
      "icon.number");

  public static final ResourceKey ICON_NUMBER_BASIC = new ResourceKey(
      "icon.number.basic");

  public static final ResourceKey ICON_NUMBER_BASIC_CONSTANT = new ResourceKey(
      "icon.number.basic.constant");

  public static final ResourceKey ICON_NUMBER_BASIC_NUMBER = new ResourceKey(
      "icon.number.basic.number");

  public static final ResourceKey ICON_NUMBER_BASIC_NUMBERING = new ResourceKey(
      "icon.number.basic.numbering");

  public static final ResourceKey ICON_NUMBER_BASIC_POSITION = new ResourceKey(
      "icon.number.basic.position");

  /**
   * The calc group holds five operations: add, subtract, multiply, divide and modulo.
   * icon.number.calc.add is separate from icon.other.compatibility.add near the end of the
   * palette.
   */
  public static final ResourceKey ICON_NUMBER_CALC = new ResourceKey(
      "icon.number.calc");

  public static final ResourceKey ICON_NUMBER_CALC_ADD = new ResourceKey(
      "icon.number.calc.add");

  public static final ResourceKey ICON_NUMBER_CALC_SUBTRACT = new ResourceKey(
      "icon.number.calc.subtract");

  public static final ResourceKey ICON_NUMBER_CALC_MULTIPLY = new ResourceKey(
      "icon.number.calc.multiply");

  public static final ResourceKey ICON_NUMBER_CALC_DIVIDE = new ResourceKey(
      "icon.number.calc.divide");

  public static final ResourceKey ICON_NUMBER_CALC_MODULO = new ResourceKey(
      "icon.number.calc.modulo");

  /**
   * The function group ends with string.length, a two-segment item under a number group, named
   * ICON_NUMBER_FUNCTION_STRING_LENGTH.
   */
  public static final ResourceKey ICON_NUMBER_FUNCTION = new ResourceKey(
      "icon.number.function");

  public static final ResourceKey ICON_NUMBER_FUNCTION_CEILING = new ResourceKey(
      "icon.number.function.ceiling");

  public static final ResourceKey ICON_NUMBER_FUNCTION_FLOOR = new ResourceKey(
      "icon.number.function.floor");

  public static final ResourceKey ICON_NUMBER_FUNCTION_ROUND = new ResourceKey(
      "icon.number.function.round");

  public static final ResourceKey ICON_NUMBER_FUNCTION_ABS = new ResourceKey(
      "icon.number.function.abs");

  public static final ResourceKey ICON_NUMBER_FUNCTION_MAX = new ResourceKey(
      "icon.number.function.max");

  public static final ResourceKey ICON_NUMBER_FUNCTION_MIN = new ResourceKey(
      "icon.number.function.min");

  public static final ResourceKey ICON_NUMBER_FUNCTION_SIGN = new ResourceKey(
      "icon.number.function.sign");

  public static final ResourceKey ICON_NUMBER_FUNCTION_STRING_LENGTH = new ResourceKey(
      "icon.number.function.string.length");

  /**
   * The collection group uses nodes.max and nodes.min, which differ from function.max and
   * function.min above by both parent and segment count.
   */
  public static final ResourceKey ICON_NUMBER_COLLECTION = new ResourceKey(
      "icon.number.collection");

  public static final ResourceKey ICON_NUMBER_COLLECTION_SUM = new ResourceKey(
      "icon.number.collection.sum");

  public static final ResourceKey ICON_NUMBER_COLLECTION_AVERAGE = new ResourceKey(
      "icon.number.collection.average");

  public static final ResourceKey ICON_NUMBER_COLLECTION_COUNT = new ResourceKey(
      "icon.number.collection.count");

  public static final ResourceKey ICON_NUMBER_COLLECTION_NODES_MAX = new ResourceKey(
      "icon.number.collection.nodes.max");

  public static final ResourceKey ICON_NUMBER_COLLECTION_NODES_MIN = new ResourceKey(
      "icon.number.collection.nodes.min");

  /**
   * This group key itself spans two segments, date.get, so its items have five segments after
   * icon. In icon.number.date.get.get.year, dropping the last segment gives
   * icon.number.date.get.get, which is no key here. The group is icon.number.date.get, two
   * segments up.
   */
  public static final ResourceKey ICON_NUMBER_DATE_GET = new ResourceKey(
      "icon.number.date.get");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_YEAR = new ResourceKey(
      "icon.number.date.get.get.year");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_MONTH = new ResourceKey(
      "icon.number.date.get.get.month");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_DATE = new ResourceKey(
      "icon.number.date.get.get.date");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_HOUR = new ResourceKey(
      "icon.number.date.get.get.hour");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_MINUTE = new ResourceKey(
      "icon.number.date.get.get.minute");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_SECOND = new ResourceKey(
      "icon.number.date.get.get.second");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_DAY_OF_WEEK = new ResourceKey(
      "icon.number.date.get.get.day.of.week");

  public static final ResourceKey ICON_NUMBER_DATE_GET_GET_DAY_OF_YEAR = new ResourceKey(
      "icon.number.date.get.get.day.of.year");

  /**
   * The period group follows the same shape as date.get. Each item repeats the get word and ends
   * in period, as in icon.number.date.period.get.year.period.
   */
  public static final ResourceKey ICON_NUMBER_DATE_PERIOD = new ResourceKey(
      "icon.number.date.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_YEAR_PERIOD = new ResourceKey(
      "icon.number.date.period.get.year.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_MONTH_PERIOD = new ResourceKey(
      "icon.number.date.period.get.month.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_DATE_PERIOD = new ResourceKey(
      "icon.number.date.period.get.date.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_HOUR_PERIOD = new ResourceKey(
      "icon.number.date.period.get.hour.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_MINUTE_PERIOD = new ResourceKey(
      "icon.number.date.period.get.minute.period");

  public static final ResourceKey ICON_NUMBER_DATE_PERIOD_GET_SECOND_PERIOD = new ResourceKey(
      "icon.number.date.period.get.second.period");

  /**
   * The japan group under number holds two items, parse.japan.int and get.age.
   */
  public static final ResourceKey ICON_NUMBER_JAPAN = new ResourceKey(
      "icon.number.japan");

  public static final ResourceKey ICON_NUMBER_JAPAN_PARSE_JAPAN_INT = new ResourceKey(
      "icon.number.japan.parse.japan.int");

  public static final ResourceKey ICON_NUMBER_JAPAN_GET_AGE = new ResourceKey(
      "icon.number.japan.get.age");

  public static final ResourceKey ICON_NUMBER_TRANSLATE = new ResourceKey(
      "icon.number.translate");

  /**
   * icon.number.translate.replace.nullblank is separate from
   * icon.string.translate.replace.nullblank further down. The names differ only in NUMBER against
   * STRING.
   */
  public static final ResourceKey ICON_NUMBER_TRANSLATE_REPLACE_NULLBLANK = new ResourceKey(
      "icon.number.translate.replace.nullblank");

  /**
   * The string category opens with a basic group whose first two items, constant.singleline and
   * constant.multiline, share the constant segment.
   */
  public static final ResourceKey ICON_STRING = new ResourceKey(
      "icon.string");

  public static final ResourceKey ICON_STRING_BASIC = new ResourceKey(
      "icon.string.basic");

  public static final ResourceKey ICON_STRING_BASIC_CONSTANT_SINGLELINE = new ResourceKey(
      "icon.string.basic.constant.singleline");

  public static final ResourceKey ICON_STRING_BASIC_CONSTANT_MULTILINE = new ResourceKey(
  "icon.string.basic.constant.multiline");

  /**
   * gid, cid and eid are single-segment items whose names copy them as GID, CID and EID. Like the
   * other entries in this run, their text argument is indented differently, which has no effect on
   * the value.
   */
  public static final ResourceKey ICON_STRING_BASIC_GID = new ResourceKey(
  "icon.string.basic.gid");

  public static final ResourceKey ICON_STRING_BASIC_CID = new ResourceKey(
  "icon.string.basic.cid");

  public static final ResourceKey ICON_STRING_BASIC_EID = new ResourceKey(
  "icon.string.basic.eid");

  public static final ResourceKey ICON_STRING_BASIC_USER = new ResourceKey(
  "icon.string.basic.user");

  public static final ResourceKey ICON_STRING_BASIC_PROJECT_NAME = new ResourceKey(
  "icon.string.basic.project.name");

  public static final ResourceKey ICON_STRING_BASIC_SCRIPT_NAME = new ResourceKey(
  "icon.string.basic.script.name");

  public static final ResourceKey ICON_STRING_BASIC_TRIGGER_NAME = new ResourceKey(
  "icon.string.basic.trigger.name");

  public static final ResourceKey ICON_STRING_BASIC_TRIGGER_TYPE = new ResourceKey(
  "icon.string.basic.trigger.type");

  /**
   * system, cell, xpath and string close the string.basic group. icon.string.basic.xpath is
   * separate from icon.other.basic.xpath below.
   */
  public static final ResourceKey ICON_STRING_BASIC_SYSTEM = new ResourceKey(
      "icon.string.basic.system");
  
  public static final ResourceKey ICON_STRING_BASIC_CELL = new ResourceKey(
      "icon.string.basic.cell");
  
  public static final ResourceKey ICON_STRING_BASIC_XPATH = new ResourceKey(
      "icon.string.basic.xpath");
  
  public static final ResourceKey ICON_STRING_BASIC_STRING = new ResourceKey(
      "icon.string.basic.string");

  /**
   * The calc group under string holds a single item, concatinate, and the name keeps that spelling
   * exactly under the name rule.
   */
  public static final ResourceKey ICON_STRING_CALC = new ResourceKey(
      "icon.string.calc");

  public static final ResourceKey ICON_STRING_CALC_CONCATINATE = new ResourceKey(
      "icon.string.calc.concatinate");

  /**
   * The function group names its items by position and form: left.string, left.string.after,
   * left.byte, right.string and middle.string, then the substring forms and normalize.space.
   */
  public static final ResourceKey ICON_STRING_FUNCTION = new ResourceKey(
      "icon.string.function");

  public static final ResourceKey ICON_STRING_FUNCTION_LEFT_STRING = new ResourceKey(
      "icon.string.function.left.string");

  /**
   * left.string.after appends one segment to left.string, the entry just above, yet is a separate
   * item and not a child of it.
   */
  public static final ResourceKey ICON_STRING_FUNCTION_LEFT_STRING_AFTER = new ResourceKey(
      "icon.string.function.left.string.after");

  public static final ResourceKey ICON_STRING_FUNCTION_LEFT_BYTE = new ResourceKey(
      "icon.string.function.left.byte");

  public static final ResourceKey ICON_STRING_FUNCTION_RIGHT_STRING = new ResourceKey(
      "icon.string.function.right.string");

  public static final ResourceKey ICON_STRING_FUNCTION_MIDDLE_STRING = new ResourceKey(
      "icon.string.function.middle.string");

  public static final ResourceKey ICON_STRING_FUNCTION_SUBSTRING_AFTER = new ResourceKey(
      "icon.string.function.substring.after");

  public static final ResourceKey ICON_STRING_FUNCTION_SUBSTRING_BEFORE = new ResourceKey(
      "icon.string.function.substring.before");

  public static final ResourceKey ICON_STRING_FUNCTION_SUBSTRING = new ResourceKey(
      "icon.string.function.substring");

  public static final ResourceKey ICON_STRING_FUNCTION_NORMALIZE_SPACE = new ResourceKey(
      "icon.string.function.normalize.space");

  /**
   * The translate group's items are not contiguous in the file: convert through replace come
   * first, the trim group is declared in between, and translate, replace.null, notation and
   * replace.nullblank follow it. Membership comes from the text prefix, not from declaration
   * order.
   */
  public static final ResourceKey ICON_STRING_TRANSLATE = new ResourceKey(
      "icon.string.translate");

  public static final ResourceKey ICON_STRING_TRANSLATE_CONVERT = new ResourceKey(
      "icon.string.translate.convert");

  /**
   * convert.by.file and convert.by.db each add two segments to the convert item just above. All
   * three are siblings under icon.string.translate.
   */
  public static final ResourceKey ICON_STRING_TRANSLATE_CONVERT_BY_FILE = new ResourceKey(
      "icon.string.translate.convert.by.file");

  public static final ResourceKey ICON_STRING_TRANSLATE_CONVERT_BY_DB = new ResourceKey(
      "icon.string.translate.convert.by.db");

  public static final ResourceKey ICON_STRING_TRANSLATE_LOWER_CASE = new ResourceKey(
      "icon.string.translate.lower.case");

  public static final ResourceKey ICON_STRING_TRANSLATE_UPPER_CASE = new ResourceKey(
      "icon.string.translate.upper.case");

  public static final ResourceKey ICON_STRING_TRANSLATE_REPLACE = new ResourceKey(
      "icon.string.translate.replace");

  /**
   * The trim group key is icon.string.trim, and its items repeat the word: trim.trim,
   * trim.trim.left and trim.trim.right. Dropping the last segment of icon.string.trim.trim.left
   * gives icon.string.trim.trim, a sibling item and not the group.
   */
  public static final ResourceKey ICON_STRING_TRIM = new ResourceKey(
      "icon.string.trim");

  public static final ResourceKey ICON_STRING_TRIM_TRIM = new ResourceKey(
      "icon.string.trim.trim");

  public static final ResourceKey ICON_STRING_TRIM_TRIM_LEFT = new ResourceKey(
      "icon.string.trim.trim.left");

  public static final ResourceKey ICON_STRING_TRIM_TRIM_RIGHT = new ResourceKey(
      "icon.string.trim.trim.right");

  /**
   * The translate items resume here after the trim group. icon.string.translate.translate repeats
   * the group word, like trim.trim above.
   */
  public static final ResourceKey ICON_STRING_TRANSLATE_TRANSLATE = new ResourceKey(
      "icon.string.translate.translate");

  /**
   * replace, replace.null and replace.nullblank are three separate items. replace.nullblank is one
   * segment longer than replace, not one word longer than replace.null.
   */
  public static final ResourceKey ICON_STRING_TRANSLATE_REPLACE_NULL = new ResourceKey(
      "icon.string.translate.replace.null");

  public static final ResourceKey ICON_STRING_TRANSLATE_NOTATION = new ResourceKey(
      "icon.string.translate.notation");
  
  public static final ResourceKey ICON_STRING_TRANSLATE_REPLACE_NULLBLANK = new ResourceKey(
      "icon.string.translate.replace.nullblank");
  
  /**
   * The number group under string holds insert.comma, format.number and decimal.format, each two
   * segments long.
   */
  public static final ResourceKey ICON_STRING_NUMBER = new ResourceKey(
      "icon.string.number");

  public static final ResourceKey ICON_STRING_NUMBER_INSERT_COMMA = new ResourceKey(
      "icon.string.number.insert.comma");

  public static final ResourceKey ICON_STRING_NUMBER_FORMAT_NUMBER = new ResourceKey(
      "icon.string.number.format.number");

  public static final ResourceKey ICON_STRING_NUMBER_DECIMAL_FORMAT = new ResourceKey(
      "icon.string.number.decimal.format");

  /**
   * The string.date group has one item, iso8601.to.custom. The date category's basic group has
   * custom.to.iso8601, which uses the same words in the other order.
   */
  public static final ResourceKey ICON_STRING_DATE = new ResourceKey(
      "icon.string.date");

  public static final ResourceKey ICON_STRING_DATE_ISO8601_TO_CUSTOM = new ResourceKey(
      "icon.string.date.iso8601.to.custom");

  /**
   * The string.japan group holds seven items. The last, iso8601.to.japan, pairs with the
   * date.japan item japan.to.iso8601 by the same reversed word order.
   */
  public static final ResourceKey ICON_STRING_JAPAN = new ResourceKey(
      "icon.string.japan");

  public static final ResourceKey ICON_STRING_JAPAN_HIRAGANA_TO_KATAKANA = new ResourceKey(
      "icon.string.japan.hiragana.to.katakana");

  public static final ResourceKey ICON_STRING_JAPAN_KATAKANA_TO_HIRAGANA = new ResourceKey(
      "icon.string.japan.katakana.to.hiragana");

  public static final ResourceKey ICON_STRING_JAPAN_HIRAGANA_TO_ROMAJI = new ResourceKey(
      "icon.string.japan.hiragana.to.romaji");

  public static final ResourceKey ICON_STRING_JAPAN_ZENKAKU_TO_HANKAKU = new ResourceKey(
      "icon.string.japan.zenkaku.to.hankaku");

  public static final ResourceKey ICON_STRING_JAPAN_HANKAKU_TO_ZENKAKU = new ResourceKey(
      "icon.string.japan.hankaku.to.zenkaku");

  public static final ResourceKey ICON_STRING_JAPAN_FORMAT_JAPAN_INT = new ResourceKey(
      "icon.string.japan.format.japan.int");

  public static final ResourceKey ICON_STRING_JAPAN_ISO8601_TO_JAPAN = new ResourceKey(
      "icon.string.japan.iso8601.to.japan");

  /**
   * The date category opens with a basic group of now, iso8601.date.constant and
   * custom.to.iso8601. Its later groups are get, set, calc and japan.
   */
  public static final ResourceKey ICON_DATE = new ResourceKey(
      "icon.date");

  public static final ResourceKey ICON_DATE_BASIC = new ResourceKey(
      "icon.date.basic");

  public static final ResourceKey ICON_DATE_BASIC_NOW = new ResourceKey(
      "icon.date.basic.now");

  public static final ResourceKey ICON_DATE_BASIC_ISO8601_DATE_CONSTANT = new ResourceKey(
      "icon.date.basic.iso8601.date.constant");

  public static final ResourceKey ICON_DATE_BASIC_CUSTOM_TO_ISO8601 = new ResourceKey(
      "icon.date.basic.custom.to.iso8601");

  /**
   * icon.date.get items have four segments after icon, such as icon.date.get.get.year. Under
   * number, the same words sit one segment deeper, as icon.number.date.get.get.year.
   */
  public static final ResourceKey ICON_DATE_GET = new ResourceKey(
      "icon.date.get");

  public static final ResourceKey ICON_DATE_GET_GET_YEAR = new ResourceKey(
      "icon.date.get.get.year");

  public static final ResourceKey ICON_DATE_GET_GET_MONTH = new ResourceKey(
      "icon.date.get.get.month");

  public static final ResourceKey ICON_DATE_GET_GET_DATE = new ResourceKey(
      "icon.date.get.get.date");

  public static final ResourceKey ICON_DATE_GET_GET_HOUR = new ResourceKey(
      "icon.date.get.get.hour");

  public static final ResourceKey ICON_DATE_GET_GET_MINUTE = new ResourceKey(
      "icon.date.get.get.minute");

  public static final ResourceKey ICON_DATE_GET_GET_SECOND = new ResourceKey(
      "icon.date.get.get.second");

  /**
   * The set and calc groups repeat their group word in each item, set.year and calc.year, just as
   * get does. Each group lists year, month, date, hour, minute and second in that order.
   */
  public static final ResourceKey ICON_DATE_SET = new ResourceKey(
      "icon.date.set");

  public static final ResourceKey ICON_DATE_SET_SET_YEAR = new ResourceKey(
      "icon.date.set.set.year");

  public static final ResourceKey ICON_DATE_SET_SET_MONTH = new ResourceKey(
      "icon.date.set.set.month");

  public static final ResourceKey ICON_DATE_SET_SET_DATE = new ResourceKey(
      "icon.date.set.set.date");

  public static final ResourceKey ICON_DATE_SET_SET_HOUR = new ResourceKey(
      "icon.date.set.set.hour");

  public static final ResourceKey ICON_DATE_SET_SET_MINUTE = new ResourceKey(
      "icon.date.set.set.minute");

  public static final ResourceKey ICON_DATE_SET_SET_SECOND = new ResourceKey(
      "icon.date.set.set.second");

  public static final ResourceKey ICON_DATE_CALC = new ResourceKey(
      "icon.date.calc");

  public static final ResourceKey ICON_DATE_CALC_CALC_YEAR = new ResourceKey(
      "icon.date.calc.calc.year");

  public static final ResourceKey ICON_DATE_CALC_CALC_MONTH = new ResourceKey(
      "icon.date.calc.calc.month");

  public static final ResourceKey ICON_DATE_CALC_CALC_DATE = new ResourceKey(
      "icon.date.calc.calc.date");

  public static final ResourceKey ICON_DATE_CALC_CALC_HOUR = new ResourceKey(
      "icon.date.calc.calc.hour");

  public static final ResourceKey ICON_DATE_CALC_CALC_MINUTE = new ResourceKey(
      "icon.date.calc.calc.minute");

  public static final ResourceKey ICON_DATE_CALC_CALC_SECOND = new ResourceKey(
      "icon.date.calc.calc.second");

  /**
   * The japan group under date holds japan.date.constant and japan.to.iso8601, both beginning with
   * a repeat of the group word.
   */
  public static final ResourceKey ICON_DATE_JAPAN = new ResourceKey(
      "icon.date.japan");

  public static final ResourceKey ICON_DATE_JAPAN_JAPAN_DATE_CONSTANT = new ResourceKey(
      "icon.date.japan.japan.date.constant");

  public static final ResourceKey ICON_DATE_JAPAN_JAPAN_TO_ISO8601 = new ResourceKey(
      "icon.date.japan.japan.to.iso8601");

  /**
   * The other category has a basic group of six items, null.constant through to.cdata, and a
   * compatibility group. copy.of and to.cdata each span two segments.
   */
  public static final ResourceKey ICON_OTHER = new ResourceKey(
      "icon.other");

  public static final ResourceKey ICON_OTHER_BASIC = new ResourceKey(
      "icon.other.basic");

  public static final ResourceKey ICON_OTHER_BASIC_NULL_CONSTANT = new ResourceKey(
      "icon.other.basic.null.constant");

  public static final ResourceKey ICON_OTHER_BASIC_REPLACE_BLANK_WITH_NULL = new ResourceKey(
      "icon.other.basic.replace.blank.with.null");

  public static final ResourceKey ICON_OTHER_BASIC_PARAMETER = new ResourceKey(
      "icon.other.basic.parameter");

  public static final ResourceKey ICON_OTHER_BASIC_XPATH = new ResourceKey(
      "icon.other.basic.xpath");

  public static final ResourceKey ICON_OTHER_BASIC_XSLT = new ResourceKey(
      "icon.other.basic.xslt");

  public static final ResourceKey ICON_OTHER_BASIC_COPY_OF = new ResourceKey(
      "icon.other.basic.copy.of");

  public static final ResourceKey ICON_OTHER_BASIC_TO_CDATA = new ResourceKey(
      "icon.other.basic.to.cdata");

  /**
   * The compatibility group holds add and substring. They are separate from icon.number.calc.add
   * and icon.string.function.substring, though the last word of each is the same.
   */
  public static final ResourceKey ICON_OTHER_COMPATIBILITY = new ResourceKey(
      "icon.other.compatibility");

  public static final ResourceKey ICON_OTHER_COMPATIBILITY_ADD = new ResourceKey(
      "icon.other.compatibility.add");

  public static final ResourceKey ICON_OTHER_COMPATIBILITY_SUBSTRING = new ResourceKey(
      "icon.other.compatibility.substring");

  /**
   * icon.dialog shares the icon prefix, but dialog is not one of the eight palette categories and
   * has no bare group key. Its three entries are comment, submit and cancel.
   */
  public static final ResourceKey ICON_DIALOG_COMMENT = new ResourceKey(
      "icon.dialog.comment"); 

  public static final ResourceKey ICON_DIALOG_SUBMIT = new ResourceKey(
      "icon.dialog.submit");

  public static final ResourceKey ICON_DIALOG_CANCEL = new ResourceKey(
      "icon.dialog.cancel");

  // --------------------------------------------------
  //
  // for resources

  public static final ResourceKey IMAGE_LOGIC_OPENED_LEFT_HANDLER = new ResourceKey(
      "image.logic.opened.left.handler");

  /**
   * The logic handler images come as opened and closed variants, both ending in left.handler, with
   * the opened one declared just above.
   */
  public static final ResourceKey IMAGE_LOGIC_CLOSED_LEFT_HANDLER = new ResourceKey(
      "image.logic.closed.left.handler");

  /**
   * The open and close images each cover input, xslt and output, and each has a .selected sibling.
   * That makes twelve entries from here to the close output selected key.
   */
  public static final ResourceKey IMAGE_OPEN_INPUT = new ResourceKey(
      "image.open.input");

  public static final ResourceKey IMAGE_OPEN_INPUT_SELECTED = new ResourceKey(
      "image.open.input.selected");

  public static final ResourceKey IMAGE_OPEN_XSLT = new ResourceKey(
      "image.open.xslt");

  public static final ResourceKey IMAGE_OPEN_XSLT_SELECTED = new ResourceKey(
      "image.open.xslt.selected");

  public static final ResourceKey IMAGE_OPEN_OUTPUT = new ResourceKey(
      "image.open.output");

  public static final ResourceKey IMAGE_OPEN_OUTPUT_SELECTED = new ResourceKey(
      "image.open.output.selected");

  public static final ResourceKey IMAGE_CLOSE_INPUT = new ResourceKey(
      "image.close.input");

  public static final ResourceKey IMAGE_CLOSE_INPUT_SELECTED = new ResourceKey(
      "image.close.input.selected");

  public static final ResourceKey IMAGE_CLOSE_XSLT = new ResourceKey(
      "image.close.xslt");

  public static final ResourceKey IMAGE_CLOSE_XSLT_SELECTED = new ResourceKey(
      "image.close.xslt.selected");

  public static final ResourceKey IMAGE_CLOSE_OUTPUT = new ResourceKey(
      "image.close.output");

  public static final ResourceKey IMAGE_CLOSE_OUTPUT_SELECTED = new ResourceKey(
      "image.close.output.selected");

  /**
   * image.space stands alone with no selected variant. The execute image below comes as a plain
   * and selected pair.
   */
  public static final ResourceKey IMAGE_SPACE = new ResourceKey(
      "image.space");

  public static final ResourceKey IMAGE_EXECUTE = new ResourceKey(
      "image.execute");

  public static final ResourceKey IMAGE_EXECUTE_SELECTED = new ResourceKey(
      "image.execute.selected");

  /**
   * The tree element images have open and close forms, each with a selected variant. The attribute
   * and namespace images below each have a plain and selected pair.
   */
  public static final ResourceKey IMAGE_TREE_ELEMENT_OPEN = new ResourceKey(
      "image.tree.element.open");

  public static final ResourceKey IMAGE_TREE_ELEMENT_OPEN_SELECTED = new ResourceKey(
      "image.tree.element.open.selected");

  public static final ResourceKey IMAGE_TREE_ELEMENT_CLOSE = new ResourceKey(
      "image.tree.element.close");

  public static final ResourceKey IMAGE_TREE_ELEMENT_CLOSE_SELECTED = new ResourceKey(
      "image.tree.element.close.selected");

  public static final ResourceKey IMAGE_TREE_ATTRIBUTE = new ResourceKey(
      "image.tree.attribute");

  public static final ResourceKey IMAGE_TREE_ATTRIBUTE_SELECTED = new ResourceKey(
      "image.tree.attribute.selected");

  public static final ResourceKey IMAGE_TREE_NAMESPACE = new ResourceKey(
      "image.tree.namespace");

  public static final ResourceKey IMAGE_TREE_NAMESPACE_SELECTED = new ResourceKey(
      "image.tree.namespace.selected");

  /**
   * left, leftall, right and rightall each pair with a .selected key. leftall and rightall are
   * single segments, so their names read LEFTALL and RIGHTALL.
   */
  public static final ResourceKey IMAGE_TREE_LEFT = new ResourceKey(
      "image.tree.left");

  public static final ResourceKey IMAGE_TREE_LEFT_SELECTED = new ResourceKey(
      "image.tree.left.selected");

  public static final ResourceKey IMAGE_TREE_LEFTALL = new ResourceKey(
      "image.tree.leftall");

  public static final ResourceKey IMAGE_TREE_LEFTALL_SELECTED = new ResourceKey(
      "image.tree.leftall.selected");

  public static final ResourceKey IMAGE_TREE_RIGHT = new ResourceKey(
      "image.tree.right");

  public static final ResourceKey IMAGE_TREE_RIGHT_SELECTED = new ResourceKey(
      "image.tree.right.selected");

  public static final ResourceKey IMAGE_TREE_RIGHTALL = new ResourceKey(
      "image.tree.rightall");

  public static final ResourceKey IMAGE_TREE_RIGHTALL_SELECTED = new ResourceKey(
      "image.tree.rightall.selected");

  /**
   * The window icon, logo and baselogo images have no selected variants. baselogo is one segment,
   * named IMAGE_BASELOGO.
   */
  public static final ResourceKey IMAGE_WINDOW_ICON = new ResourceKey(
      "image.window.icon");

  public static final ResourceKey IMAGE_LOGO = new ResourceKey(
      "image.logo");

  public static final ResourceKey IMAGE_BASELOGO = new ResourceKey(
      "image.baselogo");

  /**
   * This entry follows the image run but its first segment is illegal, not image. It is a dialog
   * title key like the title entries earlier in the file.
   */
  public static final ResourceKey ILLEGAL_MAPPING_DIALOG_TITLE = new ResourceKey(
      "illegal.mapping.dialog.title");

}
