/*
 * Declares the ResourceKey constants that the file-operation classes in this package use to name
 * their text. Each key is built from a dotted string that mirrors the constant's name in lower
 * case. Most keys come in label, shortcut and description triples, one triple per named
 * constraint. Smaller groups name each operation, its option tab, and the log entries under the
 * "file.operate.log" prefix. Nothing here holds methods or mutable state: each constant is one
 * shared object, created when the interface is first initialized, and callers only read it.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * The interface has no access modifier, so only classes in this package can see these keys. Every
 * field declared in an interface is implicitly public, static and final, whether or not the
 * declaration says so.
 */
interface LocalKeys {

    /**
     * A key is identified by its string, not by its Java name. Renaming a constant keeps the same
     * key, but editing a string changes which text the key refers to.
     */
    public static final ResourceKey FILE_OPERATION_TAB = new ResourceKey("file.operation.tab");

    /**
     * Each string is the constant's name lowered, with underscores turned into dots:
     * FILE_PATH_CONSTRAINT_LABEL gives "file.path.constraint.label". Because constant names are
     * unique, this rule also keeps every string here distinct.
     */
    public static final ResourceKey FILE_PATH_CONSTRAINT_LABEL = new ResourceKey("file.path.constraint.label");

    /**
     * The shortcut key sits between the label and the description of the same constraint. A new
     * constraint that follows this pattern adds all three keys together, in that order.
     */
    public static final ResourceKey FILE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.path.constraint.shortcut");

    public static final ResourceKey FILE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.path.constraint.description");

    /**
     * The case triple, like the path triple above and the regex triple below, differs from its
     * neighbours only in the second segment of each string.
     */
    public static final ResourceKey FILE_CASE_CONSTRAINT_LABEL = new ResourceKey("file.case.constraint.label");

    public static final ResourceKey FILE_CASE_CONSTRAINT_SHORTCUT = new ResourceKey("file.case.constraint.shortcut");

    public static final ResourceKey FILE_CASE_CONSTRAINT_DESCRIPTION = new ResourceKey("file.case.constraint.description");

    public static final ResourceKey FILE_REGEX_CONSTRAINT_LABEL = new ResourceKey("file.regex.constraint.label");

    public static final ResourceKey FILE_REGEX_CONSTRAINT_SHORTCUT = new ResourceKey("file.regex.constraint.shortcut");

    public static final ResourceKey FILE_REGEX_CONSTRAINT_DESCRIPTION = new ResourceKey("file.regex.constraint.description");

    public static final ResourceKey FILE_REMOVE_OPTION_CONSTRAINT_LABEL = new ResourceKey("file.remove.option.constraint.label");

    public static final ResourceKey FILE_REMOVE_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("file.remove.option.constraint.shortcut");

    public static final ResourceKey FILE_REMOVE_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("file.remove.option.constraint.description");

    /**
     * Move constraints use two path triples, one marked SRC_PATH and one plain PATH, followed by
     * an option triple. The copy group below repeats exactly this shape.
     */
    public static final ResourceKey FILE_MOVE_SRC_PATH_CONSTRAINT_LABEL = new ResourceKey("file.move.src.path.constraint.label");

    public static final ResourceKey FILE_MOVE_SRC_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.move.src.path.constraint.shortcut");

    public static final ResourceKey FILE_MOVE_SRC_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.move.src.path.constraint.description");

    public static final ResourceKey FILE_MOVE_PATH_CONSTRAINT_LABEL = new ResourceKey("file.move.path.constraint.label");

    public static final ResourceKey FILE_MOVE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.move.path.constraint.shortcut");

    public static final ResourceKey FILE_MOVE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.move.path.constraint.description");

    public static final ResourceKey FILE_MOVE_OPTION_CONSTRAINT_LABEL = new ResourceKey("file.move.option.constraint.label");

    public static final ResourceKey FILE_MOVE_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("file.move.option.constraint.shortcut");

    public static final ResourceKey FILE_MOVE_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("file.move.option.constraint.description");

    /**
     * Copy keys mirror the move keys one for one and differ only in the copy segment. For example,
     * "file.copy.src.path.constraint.label" stands against "file.move.src.path.constraint.label".
     */
    public static final ResourceKey FILE_COPY_SRC_PATH_CONSTRAINT_LABEL = new ResourceKey("file.copy.src.path.constraint.label");

    public static final ResourceKey FILE_COPY_SRC_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.copy.src.path.constraint.shortcut");

    public static final ResourceKey FILE_COPY_SRC_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.copy.src.path.constraint.description");

    public static final ResourceKey FILE_COPY_PATH_CONSTRAINT_LABEL = new ResourceKey("file.copy.path.constraint.label");

    public static final ResourceKey FILE_COPY_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.copy.path.constraint.shortcut");

    public static final ResourceKey FILE_COPY_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.copy.path.constraint.description");

    public static final ResourceKey FILE_COPY_OPTION_CONSTRAINT_LABEL = new ResourceKey("file.copy.option.constraint.label");

    public static final ResourceKey FILE_COPY_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("file.copy.option.constraint.shortcut");

    public static final ResourceKey FILE_COPY_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("file.copy.option.constraint.description");

    /**
     * Directory keys begin with "directory." rather than "file.", so they form a prefix group of
     * their own, separate from the file keys.
     */
    public static final ResourceKey DIRECTORY_PATH_CONSTRAINT_LABEL = new ResourceKey("directory.path.constraint.label");

    public static final ResourceKey DIRECTORY_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("directory.path.constraint.shortcut");

    public static final ResourceKey DIRECTORY_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("directory.path.constraint.description");

    public static final ResourceKey DIRECTORY_NAME_CONSTRAINT_LABEL = new ResourceKey("directory.name.constraint.label");

    public static final ResourceKey DIRECTORY_NAME_CONSTRAINT_SHORTCUT = new ResourceKey("directory.name.constraint.shortcut");

    public static final ResourceKey DIRECTORY_NAME_CONSTRAINT_DESCRIPTION = new ResourceKey("directory.name.constraint.description");

    public static final ResourceKey DIRECTORY_DESTINATION_PATH_CONSTRAINT_LABEL = new ResourceKey("directory.destination.path.constraint.label");

    public static final ResourceKey DIRECTORY_DESTINATION_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("directory.destination.path.constraint.shortcut");

    public static final ResourceKey DIRECTORY_DESTINATION_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("directory.destination.path.constraint.description");

    /**
     * The create-parent triple carries an "option" segment before "constraint", as the remove,
     * move and copy option keys do.
     */
    public static final ResourceKey DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_LABEL = new ResourceKey("directory.create.parent.option.constraint.label");

    public static final ResourceKey DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("directory.create.parent.option.constraint.shortcut");

    public static final ResourceKey DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("directory.create.parent.option.constraint.description");

    /**
     * The file name and file destination path triples parallel the directory name and directory
     * destination path triples above. They differ only in their first segment.
     */
    public static final ResourceKey FILE_NAME_CONSTRAINT_LABEL = new ResourceKey("file.name.constraint.label");

    public static final ResourceKey FILE_NAME_CONSTRAINT_SHORTCUT = new ResourceKey("file.name.constraint.shortcut");

    public static final ResourceKey FILE_NAME_CONSTRAINT_DESCRIPTION = new ResourceKey("file.name.constraint.description");

    public static final ResourceKey FILE_DESTINATION_PATH_CONSTRAINT_LABEL = new ResourceKey("file.destination.path.constraint.label");

    public static final ResourceKey FILE_DESTINATION_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("file.destination.path.constraint.shortcut");

    public static final ResourceKey FILE_DESTINATION_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("file.destination.path.constraint.description");

    /**
     * The zip path group has four keys rather than the usual three; the fourth follows the
     * description key.
     */
    public static final ResourceKey ZIP_FILE_PATH_CONSTRAINT_LABEL = new ResourceKey("zip.file.path.constraint.label");

    public static final ResourceKey ZIP_FILE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("zip.file.path.constraint.shortcut");

    public static final ResourceKey ZIP_FILE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("zip.file.path.constraint.description");

    /**
     * This key inserts a "file" segment before "description". Its string therefore differs from
     * that of ZIP_FILE_PATH_CONSTRAINT_DESCRIPTION only at that point.
     */
    public static final ResourceKey ZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION = new ResourceKey("zip.file.path.constraint.file.description");

    public static final ResourceKey ZIP_SOURCE_PATH_CONSTRAINT_LABEL = new ResourceKey("zip.source.path.constraint.label");

    public static final ResourceKey ZIP_SOURCE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("zip.source.path.constraint.shortcut");

    public static final ResourceKey ZIP_SOURCE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("zip.source.path.constraint.description");

    public static final ResourceKey ZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL = new ResourceKey("zip.overwrite.option.constraint.label");

    public static final ResourceKey ZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("zip.overwrite.option.constraint.shortcut");

    public static final ResourceKey ZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("zip.overwrite.option.constraint.description");

    /**
     * Unzip keys mirror the zip keys, including the fourth file-description key. Where zip has a
     * source path triple, unzip has a target path triple.
     */
    public static final ResourceKey UNZIP_FILE_PATH_CONSTRAINT_LABEL = new ResourceKey("unzip.file.path.constraint.label");

    public static final ResourceKey UNZIP_FILE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("unzip.file.path.constraint.shortcut");

    public static final ResourceKey UNZIP_FILE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("unzip.file.path.constraint.description");

    public static final ResourceKey UNZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION = new ResourceKey("unzip.file.path.constraint.file.description");

    public static final ResourceKey UNZIP_TARGET_PATH_CONSTRAINT_LABEL = new ResourceKey("unzip.target.path.constraint.label");

    public static final ResourceKey UNZIP_TARGET_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("unzip.target.path.constraint.shortcut");

    public static final ResourceKey UNZIP_TARGET_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("unzip.target.path.constraint.description");

    public static final ResourceKey UNZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL = new ResourceKey("unzip.overwrite.option.constraint.label");

    public static final ResourceKey UNZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT = new ResourceKey("unzip.overwrite.option.constraint.shortcut");

    public static final ResourceKey UNZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION = new ResourceKey("unzip.overwrite.option.constraint.description");

    /**
     * The rename triple sits under "file.", while the comment triple that follows starts with
     * "comment." and carries no file prefix.
     */
    public static final ResourceKey FILE_RENAME_CONSTRAINT_LABEL = new ResourceKey("file.rename.constraint.label");

    public static final ResourceKey FILE_RENAME_CONSTRAINT_SHORTCUT = new ResourceKey("file.rename.constraint.shortcut");

    public static final ResourceKey FILE_RENAME_CONSTRAINT_DESCRIPTION = new ResourceKey("file.rename.constraint.description");

    public static final ResourceKey COMMENT_CONSTRAINT_LABEL = new ResourceKey("comment.constraint.label");

    public static final ResourceKey COMMENT_CONSTRAINT_SHORTCUT = new ResourceKey("comment.constraint.shortcut");

    public static final ResourceKey COMMENT_CONSTRAINT_DESCRIPTION = new ResourceKey("comment.constraint.description");

    /**
     * The sort and sort-order triples share the "file.sort" prefix, and the order keys add an
     * "order" segment after it.
     */
    public static final ResourceKey FILE_SORT_CONSTRAINT_LABEL = new ResourceKey("file.sort.constraint.label");

    public static final ResourceKey FILE_SORT_CONSTRAINT_SHORTCUT = new ResourceKey("file.sort.constraint.shortcut");

    public static final ResourceKey FILE_SORT_CONSTRAINT_DESCRIPTION = new ResourceKey("file.sort.constraint.description");

    public static final ResourceKey FILE_SORT_ORDER_CONSTRAINT_LABEL = new ResourceKey("file.sort.order.constraint.label");

    public static final ResourceKey FILE_SORT_ORDER_CONSTRAINT_SHORTCUT = new ResourceKey("file.sort.order.constraint.shortcut");

    public static final ResourceKey FILE_SORT_ORDER_CONSTRAINT_DESCRIPTION = new ResourceKey("file.sort.order.constraint.description");

    /**
     * Ten operation labels follow, all under "file.operation" and ending in ".label": delete,
     * move, copy, list, make, newfile, zip, unzip, rename and gc.
     */
    public static final ResourceKey FILE_OPERATION_DELETE_LABEL = new ResourceKey("file.operation.delete.label");

    public static final ResourceKey FILE_OPERATION_MOVE_LABEL = new ResourceKey("file.operation.move.label");

    public static final ResourceKey FILE_OPERATION_COPY_LABEL = new ResourceKey("file.operation.copy.label");

    public static final ResourceKey FILE_OPERATION_LIST_LABEL = new ResourceKey("file.operation.list.label");

    public static final ResourceKey FILE_OPERATION_MAKE_LABEL = new ResourceKey("file.operation.make.label");

    public static final ResourceKey FILE_OPERATION_NEWFILE_LABEL = new ResourceKey("file.operation.newfile.label");

    public static final ResourceKey FILE_OPERATION_ZIP_LABEL = new ResourceKey("file.operation.zip.label");

    public static final ResourceKey FILE_OPERATION_UNZIP_LABEL = new ResourceKey("file.operation.unzip.label");

    public static final ResourceKey FILE_OPERATION_RENAME_LABEL = new ResourceKey("file.operation.rename.label");

    public static final ResourceKey FILE_OPERATION_GC_LABEL = new ResourceKey("file.operation.gc.label");

    /**
     * There are six option-tab keys: comment, delete, move, copy, zip and unzip. List, make,
     * newfile, rename and gc therefore have a label but no option-tab key, while comment has an
     * option-tab key but no operation label.
     */
    public static final ResourceKey FILE_OPERATION_COMMENT_OPTIONTAB = new ResourceKey("file.operation.comment.optiontab");

    public static final ResourceKey FILE_OPERATION_DELETE_OPTIONTAB = new ResourceKey("file.operation.delete.optiontab");

    public static final ResourceKey FILE_OPERATION_MOVE_OPTIONTAB = new ResourceKey("file.operation.move.optiontab");

    public static final ResourceKey FILE_OPERATION_COPY_OPTIONTAB = new ResourceKey("file.operation.copy.optiontab");

    public static final ResourceKey FILE_OPERATION_ZIP_OPTIONTAB = new ResourceKey("file.operation.zip.optiontab");

    public static final ResourceKey FILE_OPERATION_UNZIP_OPTIONTAB = new ResourceKey("file.operation.unzip.optiontab");

    /**
     * Log keys use the prefix "file.operate.log", not "file.operation", so a new log key must use
     * this exact spelling to join the group. All but the file-created and gc keys continue with a
     * "dir" segment.
     */
    public static final ResourceKey FILE_OPERATE_LOG_DIR_ALREADY_EXIST = new ResourceKey("file.operate.log.dir.already.exist");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_NOT_FOUND = new ResourceKey("file.operate.log.dir.not.found");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_NOT_DIRECTORY = new ResourceKey("file.operate.log.dir.not.directory");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_DELETED = new ResourceKey("file.operate.log.dir.deleted");

    /**
     * Deleted, moved, copied and listup each have a plain key plus a second key ending in "count".
     * Created, compressed, decompressed and renamed have only the plain key.
     */
    public static final ResourceKey FILE_OPERATE_LOG_DIR_DELETED_COUNT = new ResourceKey("file.operate.log.dir.deleted.count");

    /**
     * Creation is logged under two separate keys, "dir.created" and "file.created". File creation
     * is the one log key here to use a "file" segment in place of "dir".
     */
    public static final ResourceKey FILE_OPERATE_LOG_DIR_CREATED = new ResourceKey("file.operate.log.dir.created");

    public static final ResourceKey FILE_OPERATE_LOG_FILE_CREATED = new ResourceKey("file.operate.log.file.created");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_MOVED = new ResourceKey("file.operate.log.dir.moved");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_MOVED_COUNT = new ResourceKey("file.operate.log.dir.moved.count");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_COPIED = new ResourceKey("file.operate.log.dir.copied");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_COPIED_COUNT = new ResourceKey("file.operate.log.dir.copied.count");

    /**
     * The listup keys keep the same pairing as the deleted, moved and copied keys above: the count
     * key is the plain string with ".count" appended.
     */
    public static final ResourceKey FILE_OPERATE_LOG_DIR_LISTUP = new ResourceKey("file.operate.log.dir.listup");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_LISTUP_COUNT = new ResourceKey("file.operate.log.dir.listup.count");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_COMPRESSED = new ResourceKey("file.operate.log.dir.compressed");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_DECOMPRESSED = new ResourceKey("file.operate.log.dir.decompressed");

    public static final ResourceKey FILE_OPERATE_LOG_DIR_RENAMED = new ResourceKey("file.operate.log.dir.renamed");

    /**
     * The gc memory key, like file.created, has no "dir" segment, and it is the last constant the
     * interface declares.
     */
    public static final ResourceKey FILE_OPERATE_LOG_GC_MEMORY = new ResourceKey("file.operate.log.gc.memory");
}
