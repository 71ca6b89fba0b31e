/*
 * Declares the text-key constants of the console command package, each a ResourceKey built from
 * one dotted string literal. The keys are grouped by a command-like prefix (in alphabetical order
 * from adaptertypes to whoami, with the trigger set last) and within a group by kind: man-page
 * sections, table headers, response messages, and a few scale or message keys. The interface has
 * no package modifier and no methods, so only classes in this package can name it, either as
 * LocalKeys.X or by implementing it and using the bare field names. No field is a constant
 * variable, so the first access to any field initializes the interface and runs every ResourceKey
 * constructor here once, in declaration order.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Static keyset for command implementation class.
 * 
 */
interface LocalKeys {

	/**
	 * Interface fields are implicitly public, static and final, so the written modifiers change
	 * nothing. The string literal is the only data this file gives each constant. The constant
	 * name is that string in upper case with dots turned into underscores:
	 * "adaptertypes.header.available" gives ADAPTERTYPES_HEADER_AVAILABLE. Keeping this mapping
	 * lets a maintainer find a key from either form.
	 */
	public final static ResourceKey ADAPTERTYPES_HEADER_AVAILABLE = new ResourceKey(
			"adaptertypes.header.available");

	/**
	 * The header keys of one prefix share the ".header." segment and differ only in their last
	 * word, so name and version here are distinct strings from the available key above and from
	 * the similarly named versioninfo headers further down.
	 */
	public final static ResourceKey ADAPTERTYPES_HEADER_NAME = new ResourceKey(
			"adaptertypes.header.name");

	public final static ResourceKey ADAPTERTYPES_HEADER_VERSION = new ResourceKey(
			"adaptertypes.header.version");

	/**
	 * The man set starts here and repeats for each command prefix in the same order: shortdesc,
	 * format, description, numbered options, numbered arguments, example, relation, attention.
	 * Keeping that order in a new group makes each set easy to compare with its neighbours.
	 */
	public final static ResourceKey ADAPTERTYPES_MAN_SHORTDESC = new ResourceKey(
			"adaptertypes.man.shortdesc");

	public final static ResourceKey ADAPTERTYPES_MAN_FORMAT = new ResourceKey(
			"adaptertypes.man.format");

	public final static ResourceKey ADAPTERTYPES_MAN_DESCRIPTION = new ResourceKey(
			"adaptertypes.man.description");

	/**
	 * Option keys carry a 1-based number as their last segment. The adaptertypes set has one
	 * option and one argument, which is the smallest option and argument count found among the
	 * groups here.
	 */
	public final static ResourceKey ADAPTERTYPES_MAN_OPTION_1 = new ResourceKey(
			"adaptertypes.man.option.1");

	/**
	 * Argument keys are numbered separately from option keys, so option.1 and argument.1 of the
	 * same command are different strings and different constants.
	 */
	public final static ResourceKey ADAPTERTYPES_MAN_ARGUMENT_1 = new ResourceKey(
			"adaptertypes.man.argument.1");

	public final static ResourceKey ADAPTERTYPES_MAN_EXAMPLE = new ResourceKey(
			"adaptertypes.man.example");

	/**
	 * Relation and attention are the last two keys of a full man set; a new group that follows the
	 * pattern should define both after the example key.
	 */
	public final static ResourceKey ADAPTERTYPES_MAN_RELATION = new ResourceKey(
			"adaptertypes.man.relation");

	public final static ResourceKey ADAPTERTYPES_MAN_ATTENTION = new ResourceKey(
			"adaptertypes.man.attention");

	/**
	 * The cd group has no header or response keys, only the man set, so every string in it
	 * contains ".man.".
	 */
	public final static ResourceKey CD_MAN_SHORTDESC = new ResourceKey(
			"cd.man.shortdesc");

	public final static ResourceKey CD_MAN_FORMAT = new ResourceKey(
			"cd.man.format");

	public final static ResourceKey CD_MAN_DESCRIPTION = new ResourceKey(
			"cd.man.description");

	/**
	 * One option and one argument key, both numbered 1, as in most single-operand groups here.
	 */
	public final static ResourceKey CD_MAN_OPTION_1 = new ResourceKey(
			"cd.man.option.1");

	public final static ResourceKey CD_MAN_ARGUMENT_1 = new ResourceKey(
			"cd.man.argument.1");

	public final static ResourceKey CD_MAN_EXAMPLE = new ResourceKey(
			"cd.man.example");

	public final static ResourceKey CD_MAN_RELATION = new ResourceKey(
			"cd.man.relation");

	public final static ResourceKey CD_MAN_ATTENTION = new ResourceKey(
			"cd.man.attention");

	/**
	 * The chgrp set is the first group with two argument keys; numbering stays contiguous, so
	 * argument.2 follows argument.1 without a gap.
	 */
	public final static ResourceKey CHGRP_MAN_SHORTDESC = new ResourceKey(
			"chgrp.man.shortdesc");

	public final static ResourceKey CHGRP_MAN_FORMAT = new ResourceKey(
			"chgrp.man.format");

	public final static ResourceKey CHGRP_MAN_DESCRIPTION = new ResourceKey(
			"chgrp.man.description");

	public final static ResourceKey CHGRP_MAN_OPTION_1 = new ResourceKey(
			"chgrp.man.option.1");

	public final static ResourceKey CHGRP_MAN_ARGUMENT_1 = new ResourceKey(
			"chgrp.man.argument.1");

	/**
	 * Second argument key of chgrp. Adding a third would take the name CHGRP_MAN_ARGUMENT_3 with
	 * string "chgrp.man.argument.3" to keep the name-to-string mapping.
	 */
	public final static ResourceKey CHGRP_MAN_ARGUMENT_2 = new ResourceKey(
			"chgrp.man.argument.2");

	public final static ResourceKey CHGRP_MAN_EXAMPLE = new ResourceKey(
			"chgrp.man.example");

	public final static ResourceKey CHGRP_MAN_RELATION = new ResourceKey(
			"chgrp.man.relation");

	public final static ResourceKey CHGRP_MAN_ATTENTION = new ResourceKey(
			"chgrp.man.attention");

	/**
	 * The chmod set has the same shape as chgrp: one option, two arguments, then example, relation
	 * and attention.
	 */
	public final static ResourceKey CHMOD_MAN_SHORTDESC = new ResourceKey(
			"chmod.man.shortdesc");

	public final static ResourceKey CHMOD_MAN_FORMAT = new ResourceKey(
			"chmod.man.format");

	public final static ResourceKey CHMOD_MAN_DESCRIPTION = new ResourceKey(
			"chmod.man.description");

	public final static ResourceKey CHMOD_MAN_OPTION_1 = new ResourceKey(
			"chmod.man.option.1");

	public final static ResourceKey CHMOD_MAN_ARGUMENT_1 = new ResourceKey(
			"chmod.man.argument.1");

	public final static ResourceKey CHMOD_MAN_ARGUMENT_2 = new ResourceKey(
			"chmod.man.argument.2");

	public final static ResourceKey CHMOD_MAN_EXAMPLE = new ResourceKey(
			"chmod.man.example");

	public final static ResourceKey CHMOD_MAN_RELATION = new ResourceKey(
			"chmod.man.relation");

	public final static ResourceKey CHMOD_MAN_ATTENTION = new ResourceKey(
			"chmod.man.attention");
	
	/**
	 * The chown group repeats the chgrp and chmod shape; the blank lines between its fields carry
	 * trailing tabs, which have no effect on compilation.
	 */
	public final static ResourceKey CHOWN_MAN_SHORTDESC = new ResourceKey(
			"chown.man.shortdesc");
	
	public final static ResourceKey CHOWN_MAN_FORMAT = new ResourceKey(
			"chown.man.format");
	
	public final static ResourceKey CHOWN_MAN_DESCRIPTION = new ResourceKey(
			"chown.man.description");
	
	public final static ResourceKey CHOWN_MAN_OPTION_1 = new ResourceKey(
			"chown.man.option.1");
	
	public final static ResourceKey CHOWN_MAN_ARGUMENT_1 = new ResourceKey(
			"chown.man.argument.1");
	
	public final static ResourceKey CHOWN_MAN_ARGUMENT_2 = new ResourceKey(
			"chown.man.argument.2");
	
	public final static ResourceKey CHOWN_MAN_EXAMPLE = new ResourceKey(
			"chown.man.example");
	
	public final static ResourceKey CHOWN_MAN_RELATION = new ResourceKey(
			"chown.man.relation");
	
	public final static ResourceKey CHOWN_MAN_ATTENTION = new ResourceKey(
			"chown.man.attention");

	/**
	 * The cp set has two option keys and two argument keys, numbered 1 and 2 in each list.
	 */
	public final static ResourceKey CP_MAN_SHORTDESC = new ResourceKey(
			"cp.man.shortdesc");

	public final static ResourceKey CP_MAN_FORMAT = new ResourceKey(
			"cp.man.format");

	public final static ResourceKey CP_MAN_DESCRIPTION = new ResourceKey(
			"cp.man.description");

	/**
	 * First of the two cp options; the second follows directly with the next number.
	 */
	public final static ResourceKey CP_MAN_OPTION_1 = new ResourceKey(
			"cp.man.option.1");

	public final static ResourceKey CP_MAN_OPTION_2 = new ResourceKey(
			"cp.man.option.2");

	public final static ResourceKey CP_MAN_ARGUMENT_1 = new ResourceKey(
			"cp.man.argument.1");

	public final static ResourceKey CP_MAN_ARGUMENT_2 = new ResourceKey(
			"cp.man.argument.2");

	public final static ResourceKey CP_MAN_EXAMPLE = new ResourceKey(
			"cp.man.example");

	public final static ResourceKey CP_MAN_RELATION = new ResourceKey(
			"cp.man.relation");

	public final static ResourceKey CP_MAN_ATTENTION = new ResourceKey(
			"cp.man.attention");

	/**
	 * The exp group has the longest option list in this interface, eight keys numbered 1 through
	 * 8, followed by a single argument key.
	 */
	public final static ResourceKey EXP_MAN_SHORTDESC = new ResourceKey(
			"exp.man.shortdesc");

	public final static ResourceKey EXP_MAN_FORMAT = new ResourceKey(
			"exp.man.format");

	public final static ResourceKey EXP_MAN_DESCRIPTION = new ResourceKey(
			"exp.man.description");

	/**
	 * The exp option keys run from option.1 here to option.8 below without gaps; a caller that
	 * walks them by number would stop at the first absent one.
	 */
	public final static ResourceKey EXP_MAN_OPTION_1 = new ResourceKey(
			"exp.man.option.1");

	public final static ResourceKey EXP_MAN_OPTION_2 = new ResourceKey(
			"exp.man.option.2");

	public final static ResourceKey EXP_MAN_OPTION_3 = new ResourceKey(
			"exp.man.option.3");

	public final static ResourceKey EXP_MAN_OPTION_4 = new ResourceKey(
			"exp.man.option.4");

	public final static ResourceKey EXP_MAN_OPTION_5 = new ResourceKey(
			"exp.man.option.5");

	public final static ResourceKey EXP_MAN_OPTION_6 = new ResourceKey(
			"exp.man.option.6");
	
	/**
	 * Options 7 and 8 of exp sit after blank lines that carry a tab, which is only whitespace.
	 */
	public final static ResourceKey EXP_MAN_OPTION_7 = new ResourceKey(
			"exp.man.option.7");
	
	public final static ResourceKey EXP_MAN_OPTION_8 = new ResourceKey(
			"exp.man.option.8");

	/**
	 * Single argument key of exp, after all eight options.
	 */
	public final static ResourceKey EXP_MAN_ARGUMENT_1 = new ResourceKey(
			"exp.man.argument.1");

	public final static ResourceKey EXP_MAN_EXAMPLE = new ResourceKey(
			"exp.man.example");

	public final static ResourceKey EXP_MAN_RELATION = new ResourceKey(
			"exp.man.relation");

	/**
	 * Attention key closes the exp man set; the message key that follows belongs to the same
	 * prefix but to a different kind.
	 */
	public final static ResourceKey EXP_MAN_ATTENTION = new ResourceKey(
			"exp.man.attention");

	/**
	 * The only key in this interface with a ".msg." segment. It is written on one line, unlike the
	 * others, which makes no difference to the value.
	 */
	public final static ResourceKey EXP_MSG_ZIP = new ResourceKey("exp.msg.zip");

	/**
	 * The gc group holds just the man set with one option and one argument.
	 */
	public final static ResourceKey GC_MAN_SHORTDESC = new ResourceKey(
			"gc.man.shortdesc");

	public final static ResourceKey GC_MAN_FORMAT = new ResourceKey(
			"gc.man.format");

	public final static ResourceKey GC_MAN_DESCRIPTION = new ResourceKey(
			"gc.man.description");

	public final static ResourceKey GC_MAN_OPTION_1 = new ResourceKey(
			"gc.man.option.1");

	public final static ResourceKey GC_MAN_ARGUMENT_1 = new ResourceKey(
			"gc.man.argument.1");

	public final static ResourceKey GC_MAN_EXAMPLE = new ResourceKey(
			"gc.man.example");

	public final static ResourceKey GC_MAN_RELATION = new ResourceKey(
			"gc.man.relation");

	public final static ResourceKey GC_MAN_ATTENTION = new ResourceKey(
			"gc.man.attention");

	/**
	 * The groupadd responses come as three separate keys ending in none, one and plural. Nothing
	 * in this file maps a count to one of them, so any caller that wants count-dependent wording
	 * must pick the key itself, for example plural for a count of 3.
	 */
	public final static ResourceKey GROUPADD_RESPONSE_NONE = new ResourceKey(
			"groupadd.response.none");

	public final static ResourceKey GROUPADD_RESPONSE_ONE = new ResourceKey(
			"groupadd.response.one");

	/**
	 * Plural form of the groupadd response; distinct from the none and one keys by its last
	 * segment only.
	 */
	public final static ResourceKey GROUPADD_RESPONSE_PLURAL = new ResourceKey(
			"groupadd.response.plural");

	/**
	 * The groupadd man set follows its response keys and uses the standard single option and
	 * single argument.
	 */
	public final static ResourceKey GROUPADD_MAN_SHORTDESC = new ResourceKey(
			"groupadd.man.shortdesc");

	public final static ResourceKey GROUPADD_MAN_FORMAT = new ResourceKey(
			"groupadd.man.format");

	public final static ResourceKey GROUPADD_MAN_DESCRIPTION = new ResourceKey(
			"groupadd.man.description");

	public final static ResourceKey GROUPADD_MAN_OPTION_1 = new ResourceKey(
			"groupadd.man.option.1");

	public final static ResourceKey GROUPADD_MAN_ARGUMENT_1 = new ResourceKey(
			"groupadd.man.argument.1");

	public final static ResourceKey GROUPADD_MAN_EXAMPLE = new ResourceKey(
			"groupadd.man.example");

	public final static ResourceKey GROUPADD_MAN_RELATION = new ResourceKey(
			"groupadd.man.relation");

	public final static ResourceKey GROUPADD_MAN_ATTENTION = new ResourceKey(
			"groupadd.man.attention");

	/**
	 * The groupdel group repeats the none, one, plural triple with its own prefix, so its strings
	 * never coincide with the groupadd ones.
	 */
	public final static ResourceKey GROUPDEL_RESPONSE_NONE = new ResourceKey(
			"groupdel.response.none");

	public final static ResourceKey GROUPDEL_RESPONSE_ONE = new ResourceKey(
			"groupdel.response.one");

	public final static ResourceKey GROUPDEL_RESPONSE_PLURAL = new ResourceKey(
			"groupdel.response.plural");

	/**
	 * The groupdel man set has the standard shape with one option and one argument.
	 */
	public final static ResourceKey GROUPDEL_MAN_SHORTDESC = new ResourceKey(
			"groupdel.man.shortdesc");

	public final static ResourceKey GROUPDEL_MAN_FORMAT = new ResourceKey(
			"groupdel.man.format");

	public final static ResourceKey GROUPDEL_MAN_DESCRIPTION = new ResourceKey(
			"groupdel.man.description");

	public final static ResourceKey GROUPDEL_MAN_OPTION_1 = new ResourceKey(
			"groupdel.man.option.1");

	public final static ResourceKey GROUPDEL_MAN_ARGUMENT_1 = new ResourceKey(
			"groupdel.man.argument.1");

	public final static ResourceKey GROUPDEL_MAN_EXAMPLE = new ResourceKey(
			"groupdel.man.example");

	public final static ResourceKey GROUPDEL_MAN_RELATION = new ResourceKey(
			"groupdel.man.relation");

	public final static ResourceKey GROUPDEL_MAN_ATTENTION = new ResourceKey(
			"groupdel.man.attention");

	/**
	 * The groups prefix also has a none, one, plural response triple; "groups" and "grp" are
	 * different prefixes and their keys are unrelated strings.
	 */
	public final static ResourceKey GROUPS_RESPONSE_NONE = new ResourceKey(
			"groups.response.none");

	public final static ResourceKey GROUPS_RESPONSE_ONE = new ResourceKey(
			"groups.response.one");

	public final static ResourceKey GROUPS_RESPONSE_PLURAL = new ResourceKey(
			"groups.response.plural");

	/**
	 * Man set for the groups prefix, one option and one argument.
	 */
	public final static ResourceKey GROUPS_MAN_SHORTDESC = new ResourceKey(
			"groups.man.shortdesc");

	public final static ResourceKey GROUPS_MAN_FORMAT = new ResourceKey(
			"groups.man.format");

	public final static ResourceKey GROUPS_MAN_DESCRIPTION = new ResourceKey(
			"groups.man.description");

	public final static ResourceKey GROUPS_MAN_OPTION_1 = new ResourceKey(
			"groups.man.option.1");

	public final static ResourceKey GROUPS_MAN_ARGUMENT_1 = new ResourceKey(
			"groups.man.argument.1");

	public final static ResourceKey GROUPS_MAN_EXAMPLE = new ResourceKey(
			"groups.man.example");

	public final static ResourceKey GROUPS_MAN_RELATION = new ResourceKey(
			"groups.man.relation");

	public final static ResourceKey GROUPS_MAN_ATTENTION = new ResourceKey(
			"groups.man.attention");

	/**
	 * The grp group has a single count response key instead of a none, one, plural triple.
	 */
	public final static ResourceKey GRP_RESPONSE_COUNT = new ResourceKey(
			"grp.response.count");

	/**
	 * Four header keys for the grp prefix: name, adapter, owner and pool.
	 */
	public final static ResourceKey GRP_HEADER_NAME = new ResourceKey(
			"grp.header.name");

	public final static ResourceKey GRP_HEADER_ADAPTER = new ResourceKey(
			"grp.header.adapter");

	public final static ResourceKey GRP_HEADER_OWNER = new ResourceKey(
			"grp.header.owner");

	public final static ResourceKey GRP_HEADER_POOL = new ResourceKey(
			"grp.header.pool");

	/**
	 * The grp man set has two option keys and one argument key.
	 */
	public final static ResourceKey GRP_MAN_SHORTDESC = new ResourceKey(
			"grp.man.shortdesc");

	public final static ResourceKey GRP_MAN_FORMAT = new ResourceKey(
			"grp.man.format");

	public final static ResourceKey GRP_MAN_DESCRIPTION = new ResourceKey(
			"grp.man.description");

	/**
	 * First of two grp options; the second continues the numbering at 2.
	 */
	public final static ResourceKey GRP_MAN_OPTION_1 = new ResourceKey(
			"grp.man.option.1");

	public final static ResourceKey GRP_MAN_OPTION_2 = new ResourceKey(
			"grp.man.option.2");

	public final static ResourceKey GRP_MAN_ARGUMENT_1 = new ResourceKey(
			"grp.man.argument.1");

	public final static ResourceKey GRP_MAN_EXAMPLE = new ResourceKey(
			"grp.man.example");

	public final static ResourceKey GRP_MAN_RELATION = new ResourceKey(
			"grp.man.relation");

	public final static ResourceKey GRP_MAN_ATTENTION = new ResourceKey(
			"grp.man.attention");

	/**
	 * The id group has three header keys (user, maingroup, groups) before its man set.
	 */
	public final static ResourceKey ID_HEADER_USER = new ResourceKey(
			"id.header.user");

	public final static ResourceKey ID_HEADER_MAINGROUP = new ResourceKey(
			"id.header.maingroup");

	public final static ResourceKey ID_HEADER_GROUPS = new ResourceKey(
			"id.header.groups");

	/**
	 * Standard man set for id with one option and one argument.
	 */
	public final static ResourceKey ID_MAN_SHORTDESC = new ResourceKey(
			"id.man.shortdesc");

	public final static ResourceKey ID_MAN_FORMAT = new ResourceKey(
			"id.man.format");

	public final static ResourceKey ID_MAN_DESCRIPTION = new ResourceKey(
			"id.man.description");

	public final static ResourceKey ID_MAN_OPTION_1 = new ResourceKey(
			"id.man.option.1");

	public final static ResourceKey ID_MAN_ARGUMENT_1 = new ResourceKey(
			"id.man.argument.1");

	public final static ResourceKey ID_MAN_EXAMPLE = new ResourceKey(
			"id.man.example");

	public final static ResourceKey ID_MAN_RELATION = new ResourceKey(
			"id.man.relation");

	public final static ResourceKey ID_MAN_ATTENTION = new ResourceKey(
			"id.man.attention");

	/**
	 * The imp group has two option keys, like cp, but only one argument key.
	 */
	public final static ResourceKey IMP_MAN_SHORTDESC = new ResourceKey(
			"imp.man.shortdesc");

	public final static ResourceKey IMP_MAN_FORMAT = new ResourceKey(
			"imp.man.format");

	public final static ResourceKey IMP_MAN_DESCRIPTION = new ResourceKey(
			"imp.man.description");

	public final static ResourceKey IMP_MAN_OPTION_1 = new ResourceKey(
			"imp.man.option.1");

	/**
	 * Second imp option.
	 */
	public final static ResourceKey IMP_MAN_OPTION_2 = new ResourceKey(
			"imp.man.option.2");

	public final static ResourceKey IMP_MAN_ARGUMENT_1 = new ResourceKey(
			"imp.man.argument.1");

	public final static ResourceKey IMP_MAN_EXAMPLE = new ResourceKey(
			"imp.man.example");

	public final static ResourceKey IMP_MAN_RELATION = new ResourceKey(
			"imp.man.relation");

	public final static ResourceKey IMP_MAN_ATTENTION = new ResourceKey(
			"imp.man.attention");

	/**
	 * The kill group holds just the man set with one option and one argument.
	 */
	public final static ResourceKey KILL_MAN_SHORTDESC = new ResourceKey(
			"kill.man.shortdesc");

	public final static ResourceKey KILL_MAN_FORMAT = new ResourceKey(
			"kill.man.format");

	public final static ResourceKey KILL_MAN_DESCRIPTION = new ResourceKey(
			"kill.man.description");

	public final static ResourceKey KILL_MAN_OPTION_1 = new ResourceKey(
			"kill.man.option.1");

	public final static ResourceKey KILL_MAN_ARGUMENT_1 = new ResourceKey(
			"kill.man.argument.1");

	public final static ResourceKey KILL_MAN_EXAMPLE = new ResourceKey(
			"kill.man.example");

	public final static ResourceKey KILL_MAN_RELATION = new ResourceKey(
			"kill.man.relation");

	public final static ResourceKey KILL_MAN_ATTENTION = new ResourceKey(
			"kill.man.attention");

	/**
	 * The license group holds just the standard man set.
	 */
	public final static ResourceKey LICENSE_MAN_SHORTDESC = new ResourceKey(
			"license.man.shortdesc");

	public final static ResourceKey LICENSE_MAN_FORMAT = new ResourceKey(
			"license.man.format");

	public final static ResourceKey LICENSE_MAN_DESCRIPTION = new ResourceKey(
			"license.man.description");

	public final static ResourceKey LICENSE_MAN_OPTION_1 = new ResourceKey(
			"license.man.option.1");

	public final static ResourceKey LICENSE_MAN_ARGUMENT_1 = new ResourceKey(
			"license.man.argument.1");

	public final static ResourceKey LICENSE_MAN_EXAMPLE = new ResourceKey(
			"license.man.example");

	public final static ResourceKey LICENSE_MAN_RELATION = new ResourceKey(
			"license.man.relation");

	public final static ResourceKey LICENSE_MAN_ATTENTION = new ResourceKey(
			"license.man.attention");

	/**
	 * The locale group holds just the standard man set. "locale" and "lock" share their first
	 * three letters but are separate prefixes.
	 */
	public final static ResourceKey LOCALE_MAN_SHORTDESC = new ResourceKey(
			"locale.man.shortdesc");

	public final static ResourceKey LOCALE_MAN_FORMAT = new ResourceKey(
			"locale.man.format");

	public final static ResourceKey LOCALE_MAN_DESCRIPTION = new ResourceKey(
			"locale.man.description");

	public final static ResourceKey LOCALE_MAN_OPTION_1 = new ResourceKey(
			"locale.man.option.1");

	public final static ResourceKey LOCALE_MAN_ARGUMENT_1 = new ResourceKey(
			"locale.man.argument.1");

	public final static ResourceKey LOCALE_MAN_EXAMPLE = new ResourceKey(
			"locale.man.example");

	public final static ResourceKey LOCALE_MAN_RELATION = new ResourceKey(
			"locale.man.relation");

	public final static ResourceKey LOCALE_MAN_ATTENTION = new ResourceKey(
			"locale.man.attention");

	/**
	 * The lock group holds just the standard man set; its keys do not overlap with the ls lock
	 * headers that follow.
	 */
	public final static ResourceKey LOCK_MAN_SHORTDESC = new ResourceKey(
			"lock.man.shortdesc");

	public final static ResourceKey LOCK_MAN_FORMAT = new ResourceKey(
			"lock.man.format");

	public final static ResourceKey LOCK_MAN_DESCRIPTION = new ResourceKey(
			"lock.man.description");

	public final static ResourceKey LOCK_MAN_OPTION_1 = new ResourceKey(
			"lock.man.option.1");

	public final static ResourceKey LOCK_MAN_ARGUMENT_1 = new ResourceKey(
			"lock.man.argument.1");

	public final static ResourceKey LOCK_MAN_EXAMPLE = new ResourceKey(
			"lock.man.example");

	public final static ResourceKey LOCK_MAN_RELATION = new ResourceKey(
			"lock.man.relation");

	public final static ResourceKey LOCK_MAN_ATTENTION = new ResourceKey(
			"lock.man.attention");

	/**
	 * The ls group has eleven header keys, the most header keys of any single-level header list
	 * here.
	 */
	public final static ResourceKey LS_HEADER_INODE = new ResourceKey(
			"ls.header.inode");

	public final static ResourceKey LS_HEADER_OWNER = new ResourceKey(
			"ls.header.owner");

	public final static ResourceKey LS_HEADER_GROUP = new ResourceKey(
			"ls.header.group");

	/**
	 * LS_HEADER_LOCK and LS_HEADER_LOCKED below are two different strings, "ls.header.lock" and
	 * "ls.header.locked", so they are separate keys even though one name is a prefix of the other.
	 */
	public final static ResourceKey LS_HEADER_LOCK = new ResourceKey(
			"ls.header.lock");

	public final static ResourceKey LS_HEADER_MODIFIED = new ResourceKey(
			"ls.header.modified");

	/**
	 * Modified and modifier are likewise separate strings differing only in their last letter, as
	 * are created and creator below.
	 */
	public final static ResourceKey LS_HEADER_MODIFIER = new ResourceKey(
			"ls.header.modifier");

	public final static ResourceKey LS_HEADER_CREATED = new ResourceKey(
			"ls.header.created");

	public final static ResourceKey LS_HEADER_CREATOR = new ResourceKey(
			"ls.header.creator");

	/**
	 * The locked header is declared after the creator header, not next to the lock header; order
	 * here affects only initialization order.
	 */
	public final static ResourceKey LS_HEADER_LOCKED = new ResourceKey(
			"ls.header.locked");

	public final static ResourceKey LS_HEADER_FILE = new ResourceKey(
			"ls.header.file");

	public final static ResourceKey LS_HEADER_SIZE = new ResourceKey(
			"ls.header.size");

	/**
	 * The ls man set starts here and has four option keys.
	 */
	public final static ResourceKey LS_MAN_SHORTDESC = new ResourceKey(
			"ls.man.shortdesc");

	public final static ResourceKey LS_MAN_FORMAT = new ResourceKey(
			"ls.man.format");

	public final static ResourceKey LS_MAN_DESCRIPTION = new ResourceKey(
			"ls.man.description");

	public final static ResourceKey LS_MAN_OPTION_1 = new ResourceKey(
			"ls.man.option.1");

	/**
	 * Options 2 to 4 of ls follow option 1 with contiguous numbers.
	 */
	public final static ResourceKey LS_MAN_OPTION_2 = new ResourceKey(
			"ls.man.option.2");
	
	public final static ResourceKey LS_MAN_OPTION_3 = new ResourceKey(
			"ls.man.option.3");
	
	public final static ResourceKey LS_MAN_OPTION_4 = new ResourceKey(
			"ls.man.option.4");

	/**
	 * The ls man set has a single argument key after its four options.
	 */
	public final static ResourceKey LS_MAN_ARGUMENT_1 = new ResourceKey(
			"ls.man.argument.1");

	public final static ResourceKey LS_MAN_EXAMPLE = new ResourceKey(
			"ls.man.example");

	public final static ResourceKey LS_MAN_RELATION = new ResourceKey(
			"ls.man.relation");
	
	public final static ResourceKey LS_MAN_ATTENTION = new ResourceKey(
			"ls.man.attention");
	
	/**
	 * The memstat group has three header keys (used, free, total), three scale keys and a man set
	 * with two options.
	 */
	public final static ResourceKey MEMSTAT_HEADER_USED = new ResourceKey(
			"memstat.header.used");

	public final static ResourceKey MEMSTAT_HEADER_FREE = new ResourceKey(
			"memstat.header.free");

	public final static ResourceKey MEMSTAT_HEADER_TOTAL = new ResourceKey(
			"memstat.header.total");

	/**
	 * The scale keys use a ".scale." segment that no other prefix uses. They are plain text keys;
	 * no numeric factor for byte, kilo or mega is defined in this file.
	 */
	public final static ResourceKey MEMSTAT_SCALE_BYTE = new ResourceKey(
			"memstat.scale.byte");

	public final static ResourceKey MEMSTAT_SCALE_KILO = new ResourceKey(
			"memstat.scale.kilo");

	/**
	 * Last of the three scale keys.
	 */
	public final static ResourceKey MEMSTAT_SCALE_MEGA = new ResourceKey(
			"memstat.scale.mega");

	/**
	 * The memstat man set follows its header and scale keys.
	 */
	public final static ResourceKey MEMSTAT_MAN_SHORTDESC = new ResourceKey(
			"memstat.man.shortdesc");

	public final static ResourceKey MEMSTAT_MAN_FORMAT = new ResourceKey(
			"memstat.man.format");

	public final static ResourceKey MEMSTAT_MAN_DESCRIPTION = new ResourceKey(
			"memstat.man.description");

	/**
	 * Two option keys for memstat, numbered 1 and 2.
	 */
	public final static ResourceKey MEMSTAT_MAN_OPTION_1 = new ResourceKey(
			"memstat.man.option.1");

	public final static ResourceKey MEMSTAT_MAN_OPTION_2 = new ResourceKey(
			"memstat.man.option.2");

	public final static ResourceKey MEMSTAT_MAN_ARGUMENT_1 = new ResourceKey(
			"memstat.man.argument.1");

	public final static ResourceKey MEMSTAT_MAN_EXAMPLE = new ResourceKey(
			"memstat.man.example");

	public final static ResourceKey MEMSTAT_MAN_RELATION = new ResourceKey(
			"memstat.man.relation");

	public final static ResourceKey MEMSTAT_MAN_ATTENTION = new ResourceKey(
			"memstat.man.attention");

	/**
	 * The mkdir group holds just the standard man set.
	 */
	public final static ResourceKey MKDIR_MAN_SHORTDESC = new ResourceKey(
			"mkdir.man.shortdesc");

	public final static ResourceKey MKDIR_MAN_FORMAT = new ResourceKey(
			"mkdir.man.format");

	public final static ResourceKey MKDIR_MAN_DESCRIPTION = new ResourceKey(
			"mkdir.man.description");

	public final static ResourceKey MKDIR_MAN_OPTION_1 = new ResourceKey(
			"mkdir.man.option.1");

	public final static ResourceKey MKDIR_MAN_ARGUMENT_1 = new ResourceKey(
			"mkdir.man.argument.1");

	public final static ResourceKey MKDIR_MAN_EXAMPLE = new ResourceKey(
			"mkdir.man.example");

	public final static ResourceKey MKDIR_MAN_RELATION = new ResourceKey(
			"mkdir.man.relation");

	public final static ResourceKey MKDIR_MAN_ATTENTION = new ResourceKey(
			"mkdir.man.attention");

	/**
	 * The mv set has one option and two argument keys, the same counts as chgrp, chmod and chown.
	 */
	public final static ResourceKey MV_MAN_SHORTDESC = new ResourceKey(
			"mv.man.shortdesc");

	public final static ResourceKey MV_MAN_FORMAT = new ResourceKey(
			"mv.man.format");

	public final static ResourceKey MV_MAN_DESCRIPTION = new ResourceKey(
			"mv.man.description");

	public final static ResourceKey MV_MAN_OPTION_1 = new ResourceKey(
			"mv.man.option.1");

	public final static ResourceKey MV_MAN_ARGUMENT_1 = new ResourceKey(
			"mv.man.argument.1");

	/**
	 * Second mv argument.
	 */
	public final static ResourceKey MV_MAN_ARGUMENT_2 = new ResourceKey(
			"mv.man.argument.2");

	public final static ResourceKey MV_MAN_EXAMPLE = new ResourceKey(
			"mv.man.example");

	public final static ResourceKey MV_MAN_RELATION = new ResourceKey(
			"mv.man.relation");

	public final static ResourceKey MV_MAN_ATTENTION = new ResourceKey(
			"mv.man.attention");

	/**
	 * The printenv group has one header key, env, before the standard man set.
	 */
	public final static ResourceKey PRINTENV_HEADER_ENV = new ResourceKey(
			"printenv.header.env");

	public final static ResourceKey PRINTENV_MAN_SHORTDESC = new ResourceKey(
			"printenv.man.shortdesc");

	public final static ResourceKey PRINTENV_MAN_FORMAT = new ResourceKey(
			"printenv.man.format");

	public final static ResourceKey PRINTENV_MAN_DESCRIPTION = new ResourceKey(
			"printenv.man.description");

	public final static ResourceKey PRINTENV_MAN_OPTION_1 = new ResourceKey(
			"printenv.man.option.1");

	public final static ResourceKey PRINTENV_MAN_ARGUMENT_1 = new ResourceKey(
			"printenv.man.argument.1");

	public final static ResourceKey PRINTENV_MAN_EXAMPLE = new ResourceKey(
			"printenv.man.example");

	public final static ResourceKey PRINTENV_MAN_RELATION = new ResourceKey(
			"printenv.man.relation");

	public final static ResourceKey PRINTENV_MAN_ATTENTION = new ResourceKey(
			"printenv.man.attention");

	/**
	 * The processcount group has two header keys, max and current, and one error response key.
	 */
	public final static ResourceKey PROCESSCOUNT_HEADER_MAX = new ResourceKey(
			"processcount.header.max");

	public final static ResourceKey PROCESSCOUNT_HEADER_CURRENT = new ResourceKey(
			"processcount.header.current");

	/**
	 * A single response key ending in error; it is not part of a none, one, plural triple.
	 */
	public final static ResourceKey PROCESSCOUNT_RESPONSE_ERROR = new ResourceKey(
			"processcount.response.error");

	/**
	 * The processcount man set has two option keys and one argument key.
	 */
	public final static ResourceKey PROCESSCOUNT_MAN_SHORTDESC = new ResourceKey(
			"processcount.man.shortdesc");

	public final static ResourceKey PROCESSCOUNT_MAN_FORMAT = new ResourceKey(
			"processcount.man.format");

	public final static ResourceKey PROCESSCOUNT_MAN_DESCRIPTION = new ResourceKey(
			"processcount.man.description");

	public final static ResourceKey PROCESSCOUNT_MAN_OPTION_1 = new ResourceKey(
			"processcount.man.option.1");

	public final static ResourceKey PROCESSCOUNT_MAN_OPTION_2 = new ResourceKey(
			"processcount.man.option.2");

	public final static ResourceKey PROCESSCOUNT_MAN_ARGUMENT_1 = new ResourceKey(
			"processcount.man.argument.1");

	public final static ResourceKey PROCESSCOUNT_MAN_EXAMPLE = new ResourceKey(
			"processcount.man.example");

	public final static ResourceKey PROCESSCOUNT_MAN_RELATION = new ResourceKey(
			"processcount.man.relation");

	public final static ResourceKey PROCESSCOUNT_MAN_ATTENTION = new ResourceKey(
			"processcount.man.attention");

	/**
	 * The projectnames group has one response key ending in number, then the standard man set.
	 */
	public final static ResourceKey PROJECTNAMES_RESPONSE_NUMBER = new ResourceKey(
			"projectnames.response.number");

	public final static ResourceKey PROJECTNAMES_MAN_SHORTDESC = new ResourceKey(
			"projectnames.man.shortdesc");

	public final static ResourceKey PROJECTNAMES_MAN_FORMAT = new ResourceKey(
			"projectnames.man.format");

	public final static ResourceKey PROJECTNAMES_MAN_DESCRIPTION = new ResourceKey(
			"projectnames.man.description");

	public final static ResourceKey PROJECTNAMES_MAN_OPTION_1 = new ResourceKey(
			"projectnames.man.option.1");

	public final static ResourceKey PROJECTNAMES_MAN_ARGUMENT_1 = new ResourceKey(
			"projectnames.man.argument.1");

	public final static ResourceKey PROJECTNAMES_MAN_EXAMPLE = new ResourceKey(
			"projectnames.man.example");

	public final static ResourceKey PROJECTNAMES_MAN_RELATION = new ResourceKey(
			"projectnames.man.relation");

	public final static ResourceKey PROJECTNAMES_MAN_ATTENTION = new ResourceKey(
			"projectnames.man.attention");

	/**
	 * The ps group has three error response keys ending in both, a and u, plus a process response
	 * key; they are four distinct strings under "ps.response.".
	 */
	public final static ResourceKey PS_RESPONSE_ERROR_BOTH = new ResourceKey(
			"ps.response.error.both");

	/**
	 * The suffixes a and u are used as they stand in both the constant name and the string.
	 */
	public final static ResourceKey PS_RESPONSE_ERROR_A = new ResourceKey(
			"ps.response.error.a");

	public final static ResourceKey PS_RESPONSE_ERROR_U = new ResourceKey(
			"ps.response.error.u");

	/**
	 * The process response key is the only ps response without an error segment.
	 */
	public final static ResourceKey PS_RESPONSE_PROCESS = new ResourceKey(
			"ps.response.process");

	/**
	 * Five header keys for ps: owner, executionid, starttime, project and script.
	 */
	public final static ResourceKey PS_HEADER_OWNER = new ResourceKey(
			"ps.header.owner");

	public final static ResourceKey PS_HEADER_EXECUTIONID = new ResourceKey(
			"ps.header.executionid");

	public final static ResourceKey PS_HEADER_STARTTIME = new ResourceKey(
			"ps.header.starttime");

	public final static ResourceKey PS_HEADER_PROJECT = new ResourceKey(
			"ps.header.project");

	public final static ResourceKey PS_HEADER_SCRIPT = new ResourceKey(
			"ps.header.script");

	/**
	 * The ps man set has three option keys and one argument key.
	 */
	public final static ResourceKey PS_MAN_SHORTDESC = new ResourceKey(
			"ps.man.shortdesc");

	public final static ResourceKey PS_MAN_FORMAT = new ResourceKey(
			"ps.man.format");

	public final static ResourceKey PS_MAN_DESCRIPTION = new ResourceKey(
			"ps.man.description");

	public final static ResourceKey PS_MAN_OPTION_1 = new ResourceKey(
			"ps.man.option.1");

	public final static ResourceKey PS_MAN_OPTION_2 = new ResourceKey(
			"ps.man.option.2");

	/**
	 * Third ps option, ending the numbered option list for this prefix.
	 */
	public final static ResourceKey PS_MAN_OPTION_3 = new ResourceKey(
			"ps.man.option.3");

	public final static ResourceKey PS_MAN_ARGUMENT_1 = new ResourceKey(
			"ps.man.argument.1");

	public final static ResourceKey PS_MAN_EXAMPLE = new ResourceKey(
			"ps.man.example");

	public final static ResourceKey PS_MAN_RELATION = new ResourceKey(
			"ps.man.relation");

	public final static ResourceKey PS_MAN_ATTENTION = new ResourceKey(
			"ps.man.attention");

	/**
	 * The pwd group holds just the standard man set.
	 */
	public final static ResourceKey PWD_MAN_SHORTDESC = new ResourceKey(
			"pwd.man.shortdesc");

	public final static ResourceKey PWD_MAN_FORMAT = new ResourceKey(
			"pwd.man.format");

	public final static ResourceKey PWD_MAN_DESCRIPTION = new ResourceKey(
			"pwd.man.description");

	public final static ResourceKey PWD_MAN_OPTION_1 = new ResourceKey(
			"pwd.man.option.1");

	public final static ResourceKey PWD_MAN_ARGUMENT_1 = new ResourceKey(
			"pwd.man.argument.1");

	public final static ResourceKey PWD_MAN_EXAMPLE = new ResourceKey(
			"pwd.man.example");

	public final static ResourceKey PWD_MAN_RELATION = new ResourceKey(
			"pwd.man.relation");

	public final static ResourceKey PWD_MAN_ATTENTION = new ResourceKey(
			"pwd.man.attention");

	/**
	 * The reconnect group holds just the standard man set.
	 */
	public final static ResourceKey RECONNECT_MAN_SHORTDESC = new ResourceKey(
			"reconnect.man.shortdesc");

	public final static ResourceKey RECONNECT_MAN_FORMAT = new ResourceKey(
			"reconnect.man.format");

	public final static ResourceKey RECONNECT_MAN_DESCRIPTION = new ResourceKey(
			"reconnect.man.description");

	public final static ResourceKey RECONNECT_MAN_OPTION_1 = new ResourceKey(
			"reconnect.man.option.1");

	public final static ResourceKey RECONNECT_MAN_ARGUMENT_1 = new ResourceKey(
			"reconnect.man.argument.1");

	public final static ResourceKey RECONNECT_MAN_EXAMPLE = new ResourceKey(
			"reconnect.man.example");

	public final static ResourceKey RECONNECT_MAN_RELATION = new ResourceKey(
			"reconnect.man.relation");

	public final static ResourceKey RECONNECT_MAN_ATTENTION = new ResourceKey(
			"reconnect.man.attention");

	/**
	 * The repository headers use a fourth key level: info, conn and reco subgroups, so the strings
	 * have four segments, such as "repository.header.info.dbms" for REPOSITORY_HEADER_INFO_DBMS.
	 */
	public final static ResourceKey REPOSITORY_HEADER_INFO_DBMS = new ResourceKey(
			"repository.header.info.dbms");

	public final static ResourceKey REPOSITORY_HEADER_INFO_JDBC = new ResourceKey(
			"repository.header.info.jdbc");

	public final static ResourceKey REPOSITORY_HEADER_INFO_URL = new ResourceKey(
			"repository.header.info.url");

	public final static ResourceKey REPOSITORY_HEADER_INFO_USER = new ResourceKey(
			"repository.header.info.user");

	/**
	 * Five conn headers follow the four info headers: current, initial, max, lifetime and
	 * interval.
	 */
	public final static ResourceKey REPOSITORY_HEADER_CONN_CURRENT = new ResourceKey(
			"repository.header.conn.current");

	public final static ResourceKey REPOSITORY_HEADER_CONN_INITIAL = new ResourceKey(
			"repository.header.conn.initial");

	public final static ResourceKey REPOSITORY_HEADER_CONN_MAX = new ResourceKey(
			"repository.header.conn.max");

	public final static ResourceKey REPOSITORY_HEADER_CONN_LIFETIME = new ResourceKey(
			"repository.header.conn.lifetime");

	public final static ResourceKey REPOSITORY_HEADER_CONN_INTERVAL = new ResourceKey(
			"repository.header.conn.interval");

	/**
	 * Four reco headers close the repository header list: testcount, testinterval, recount and
	 * reinterval.
	 */
	public final static ResourceKey REPOSITORY_HEADER_RECO_TESTCOUNT = new ResourceKey(
			"repository.header.reco.testcount");

	public final static ResourceKey REPOSITORY_HEADER_RECO_TESTINTERVAL = new ResourceKey(
			"repository.header.reco.testinterval");

	public final static ResourceKey REPOSITORY_HEADER_RECO_RECOUNT = new ResourceKey(
			"repository.header.reco.recount");

	public final static ResourceKey REPOSITORY_HEADER_RECO_REINTERVAL = new ResourceKey(
			"repository.header.reco.reinterval");

	/**
	 * The repository responses come in message and error pairs for three subgroups, info, conn and
	 * cleanup, giving six keys.
	 */
	public final static ResourceKey REPOSITORY_RESPONSE_INFO_MESSAGE = new ResourceKey(
			"repository.response.info.message");

	public final static ResourceKey REPOSITORY_RESPONSE_INFO_ERROR = new ResourceKey(
			"repository.response.info.error");

	/**
	 * Conn message and error pair, the second of the three pairs.
	 */
	public final static ResourceKey REPOSITORY_RESPONSE_CONN_MESSAGE = new ResourceKey(
			"repository.response.conn.message");

	public final static ResourceKey REPOSITORY_RESPONSE_CONN_ERROR = new ResourceKey(
			"repository.response.conn.error");

	/**
	 * Cleanup pair, the last of the repository responses.
	 */
	public final static ResourceKey REPOSITORY_RESPONSE_CLEANUP_MESSAGE = new ResourceKey(
			"repository.response.cleanup.message");

	public final static ResourceKey REPOSITORY_RESPONSE_CLEANUP_ERROR = new ResourceKey(
			"repository.response.cleanup.error");

	/**
	 * The repository man set has four option keys and one argument key.
	 */
	public final static ResourceKey REPOSITORY_MAN_SHORTDESC = new ResourceKey(
			"repository.man.shortdesc");

	public final static ResourceKey REPOSITORY_MAN_FORMAT = new ResourceKey(
			"repository.man.format");

	public final static ResourceKey REPOSITORY_MAN_DESCRIPTION = new ResourceKey(
			"repository.man.description");

	/**
	 * Options 1 to 4 of repository run without gaps.
	 */
	public final static ResourceKey REPOSITORY_MAN_OPTION_1 = new ResourceKey(
			"repository.man.option.1");

	public final static ResourceKey REPOSITORY_MAN_OPTION_2 = new ResourceKey(
			"repository.man.option.2");

	public final static ResourceKey REPOSITORY_MAN_OPTION_3 = new ResourceKey(
			"repository.man.option.3");

	public final static ResourceKey REPOSITORY_MAN_OPTION_4 = new ResourceKey(
			"repository.man.option.4");

	public final static ResourceKey REPOSITORY_MAN_ARGUMENT_1 = new ResourceKey(
			"repository.man.argument.1");

	public final static ResourceKey REPOSITORY_MAN_EXAMPLE = new ResourceKey(
			"repository.man.example");

	public final static ResourceKey REPOSITORY_MAN_RELATION = new ResourceKey(
			"repository.man.relation");

	public final static ResourceKey REPOSITORY_MAN_ATTENTION = new ResourceKey(
			"repository.man.attention");

	/**
	 * The rm group has two option keys and one argument key.
	 */
	public final static ResourceKey RM_MAN_SHORTDESC = new ResourceKey(
			"rm.man.shortdesc");

	public final static ResourceKey RM_MAN_FORMAT = new ResourceKey(
			"rm.man.format");

	public final static ResourceKey RM_MAN_DESCRIPTION = new ResourceKey(
			"rm.man.description");

	public final static ResourceKey RM_MAN_OPTION_1 = new ResourceKey(
			"rm.man.option.1");

	public final static ResourceKey RM_MAN_OPTION_2 = new ResourceKey(
			"rm.man.option.2");

	public final static ResourceKey RM_MAN_ARGUMENT_1 = new ResourceKey(
			"rm.man.argument.1");

	public final static ResourceKey RM_MAN_EXAMPLE = new ResourceKey(
			"rm.man.example");

	public final static ResourceKey RM_MAN_RELATION = new ResourceKey(
			"rm.man.relation");

	public final static ResourceKey RM_MAN_ATTENTION = new ResourceKey(
			"rm.man.attention");

	/**
	 * The run group has one response key, output, and two header keys, key and value.
	 */
	public final static ResourceKey RUN_RESPONSE_OUTPUT = new ResourceKey(
			"run.response.output");

	/**
	 * Key and value headers for run; the header words are the last segments of the strings.
	 */
	public final static ResourceKey RUN_HEADER_KEY = new ResourceKey(
			"run.header.key");

	public final static ResourceKey RUN_HEADER_VALUE = new ResourceKey(
			"run.header.value");

	/**
	 * The run man set has one option and three argument keys.
	 */
	public final static ResourceKey RUN_MAN_SHORTDESC = new ResourceKey(
			"run.man.shortdesc");

	public final static ResourceKey RUN_MAN_FORMAT = new ResourceKey(
			"run.man.format");

	public final static ResourceKey RUN_MAN_DESCRIPTION = new ResourceKey(
			"run.man.description");

	public final static ResourceKey RUN_MAN_OPTION_1 = new ResourceKey(
			"run.man.option.1");

	/**
	 * Arguments 1 to 3 of run follow each other with contiguous numbers.
	 */
	public final static ResourceKey RUN_MAN_ARGUMENT_1 = new ResourceKey(
			"run.man.argument.1");

	public final static ResourceKey RUN_MAN_ARGUMENT_2 = new ResourceKey(
			"run.man.argument.2");

	public final static ResourceKey RUN_MAN_ARGUMENT_3 = new ResourceKey(
			"run.man.argument.3");

	public final static ResourceKey RUN_MAN_EXAMPLE = new ResourceKey(
			"run.man.example");

	public final static ResourceKey RUN_MAN_RELATION = new ResourceKey(
			"run.man.relation");

	public final static ResourceKey RUN_MAN_ATTENTION = new ResourceKey(
			"run.man.attention");

	/**
	 * The scriptnames group has one response key ending in script, then the standard man set.
	 */
	public final static ResourceKey SCRIPTNAMES_RESPONSE_SCRIPT = new ResourceKey(
			"scriptnames.response.script");

	public final static ResourceKey SCRIPTNAMES_MAN_SHORTDESC = new ResourceKey(
			"scriptnames.man.shortdesc");

	public final static ResourceKey SCRIPTNAMES_MAN_FORMAT = new ResourceKey(
			"scriptnames.man.format");

	public final static ResourceKey SCRIPTNAMES_MAN_DESCRIPTION = new ResourceKey(
			"scriptnames.man.description");

	public final static ResourceKey SCRIPTNAMES_MAN_OPTION_1 = new ResourceKey(
			"scriptnames.man.option.1");

	public final static ResourceKey SCRIPTNAMES_MAN_ARGUMENT_1 = new ResourceKey(
			"scriptnames.man.argument.1");

	public final static ResourceKey SCRIPTNAMES_MAN_EXAMPLE = new ResourceKey(
			"scriptnames.man.example");

	public final static ResourceKey SCRIPTNAMES_MAN_RELATION = new ResourceKey(
			"scriptnames.man.relation");

	public final static ResourceKey SCRIPTNAMES_MAN_ATTENTION = new ResourceKey(
			"scriptnames.man.attention");

	/**
	 * The session responses add a further level: delete with normal and error, and session with
	 * none, one and plural.
	 */
	public final static ResourceKey SESSION_RESPONSE_DELETE_NORMAL = new ResourceKey(
			"session.response.delete.normal");

	public final static ResourceKey SESSION_RESPONSE_DELETE_ERROR = new ResourceKey(
			"session.response.delete.error");

	/**
	 * The session count triple sits under "session.response.session.", so its strings differ from
	 * the groupadd and groupdel triples by both prefix and depth.
	 */
	public final static ResourceKey SESSION_RESPONSE_SESSION_NONE = new ResourceKey(
			"session.response.session.none");

	public final static ResourceKey SESSION_RESPONSE_SESSION_ONE = new ResourceKey(
			"session.response.session.one");

	public final static ResourceKey SESSION_RESPONSE_SESSION_PLURAL = new ResourceKey(
			"session.response.session.plural");

	/**
	 * Nine header keys for session, from sessionid down to clientvmid.
	 */
	public final static ResourceKey SESSION_HEADER_SESSIONID = new ResourceKey(
			"session.header.sessionid");

	public final static ResourceKey SESSION_HEADER_USER = new ResourceKey(
			"session.header.user");

	public final static ResourceKey SESSION_HEADER_ROOT = new ResourceKey(
			"session.header.root");

	public final static ResourceKey SESSION_HEADER_CREATED = new ResourceKey(
			"session.header.created");

	public final static ResourceKey SESSION_HEADER_LASTUSED = new ResourceKey(
			"session.header.lastused");

	public final static ResourceKey SESSION_HEADER_IDLETIME = new ResourceKey(
			"session.header.idletime");

	public final static ResourceKey SESSION_HEADER_DESCRIPTION = new ResourceKey(
			"session.header.description");

	/**
	 * Clientip and clientvmid are the last two session headers and are separate strings.
	 */
	public final static ResourceKey SESSION_HEADER_CLIENTIP = new ResourceKey(
			"session.header.clientip");

	public final static ResourceKey SESSION_HEADER_CLIENTVMID = new ResourceKey(
			"session.header.clientvmid");

	/**
	 * The session man set has two option keys and one argument key.
	 */
	public final static ResourceKey SESSION_MAN_SHORTDESC = new ResourceKey(
			"session.man.shortdesc");

	public final static ResourceKey SESSION_MAN_FORMAT = new ResourceKey(
			"session.man.format");

	public final static ResourceKey SESSION_MAN_DESCRIPTION = new ResourceKey(
			"session.man.description");

	public final static ResourceKey SESSION_MAN_OPTION_1 = new ResourceKey(
			"session.man.option.1");

	public final static ResourceKey SESSION_MAN_OPTION_2 = new ResourceKey(
			"session.man.option.2");

	public final static ResourceKey SESSION_MAN_ARGUMENT_1 = new ResourceKey(
			"session.man.argument.1");

	public final static ResourceKey SESSION_MAN_EXAMPLE = new ResourceKey(
			"session.man.example");

	public final static ResourceKey SESSION_MAN_RELATION = new ResourceKey(
			"session.man.relation");

	public final static ResourceKey SESSION_MAN_ATTENTION = new ResourceKey(
			"session.man.attention");

	/**
	 * The shutdown set has one option and two argument keys.
	 */
	public final static ResourceKey SHUTDOWN_MAN_SHORTDESC = new ResourceKey(
			"shutdown.man.shortdesc");

	public final static ResourceKey SHUTDOWN_MAN_FORMAT = new ResourceKey(
			"shutdown.man.format");

	public final static ResourceKey SHUTDOWN_MAN_DESCRIPTION = new ResourceKey(
			"shutdown.man.description");

	public final static ResourceKey SHUTDOWN_MAN_OPTION_1 = new ResourceKey(
			"shutdown.man.option.1");

	public final static ResourceKey SHUTDOWN_MAN_ARGUMENT_1 = new ResourceKey(
			"shutdown.man.argument.1");

	public final static ResourceKey SHUTDOWN_MAN_ARGUMENT_2 = new ResourceKey(
			"shutdown.man.argument.2");

	public final static ResourceKey SHUTDOWN_MAN_EXAMPLE = new ResourceKey(
			"shutdown.man.example");

	public final static ResourceKey SHUTDOWN_MAN_RELATION = new ResourceKey(
			"shutdown.man.relation");

	public final static ResourceKey SHUTDOWN_MAN_ATTENTION = new ResourceKey(
			"shutdown.man.attention");

	/**
	 * The threadstat group has one count response key, then the standard man set.
	 */
	public final static ResourceKey THREADSTAT_RESPONSE_COUNT = new ResourceKey(
			"threadstat.response.count");

	public final static ResourceKey THREADSTAT_MAN_SHORTDESC = new ResourceKey(
			"threadstat.man.shortdesc");

	public final static ResourceKey THREADSTAT_MAN_FORMAT = new ResourceKey(
			"threadstat.man.format");

	public final static ResourceKey THREADSTAT_MAN_DESCRIPTION = new ResourceKey(
			"threadstat.man.description");

	public final static ResourceKey THREADSTAT_MAN_OPTION_1 = new ResourceKey(
			"threadstat.man.option.1");

	public final static ResourceKey THREADSTAT_MAN_ARGUMENT_1 = new ResourceKey(
			"threadstat.man.argument.1");

	public final static ResourceKey THREADSTAT_MAN_EXAMPLE = new ResourceKey(
			"threadstat.man.example");

	public final static ResourceKey THREADSTAT_MAN_RELATION = new ResourceKey(
			"threadstat.man.relation");

	public final static ResourceKey THREADSTAT_MAN_ATTENTION = new ResourceKey(
			"threadstat.man.attention");

	/**
	 * The touch group holds just the standard man set; the tab-indented blank lines inside it are
	 * only whitespace.
	 */
	public final static ResourceKey TOUCH_MAN_SHORTDESC = new ResourceKey(
			"touch.man.shortdesc");

	public final static ResourceKey TOUCH_MAN_FORMAT = new ResourceKey(
			"touch.man.format");
	
	public final static ResourceKey TOUCH_MAN_DESCRIPTION = new ResourceKey(
			"touch.man.description");
	
	public final static ResourceKey TOUCH_MAN_OPTION_1 = new ResourceKey(
			"touch.man.option.1");
	
	public final static ResourceKey TOUCH_MAN_ARGUMENT_1 = new ResourceKey(
			"touch.man.argument.1");
	
	public final static ResourceKey TOUCH_MAN_EXAMPLE = new ResourceKey(
			"touch.man.example");
	
	public final static ResourceKey TOUCH_MAN_RELATION = new ResourceKey(
			"touch.man.relation");
	
	public final static ResourceKey TOUCH_MAN_ATTENTION = new ResourceKey(
			"touch.man.attention");

	/**
	 * The umount group holds just the standard man set.
	 */
	public final static ResourceKey UMOUNT_MAN_SHORTDESC = new ResourceKey(
			"umount.man.shortdesc");

	public final static ResourceKey UMOUNT_MAN_FORMAT = new ResourceKey(
			"umount.man.format");

	public final static ResourceKey UMOUNT_MAN_DESCRIPTION = new ResourceKey(
			"umount.man.description");

	public final static ResourceKey UMOUNT_MAN_OPTION_1 = new ResourceKey(
			"umount.man.option.1");

	public final static ResourceKey UMOUNT_MAN_ARGUMENT_1 = new ResourceKey(
			"umount.man.argument.1");

	public final static ResourceKey UMOUNT_MAN_EXAMPLE = new ResourceKey(
			"umount.man.example");

	public final static ResourceKey UMOUNT_MAN_RELATION = new ResourceKey(
			"umount.man.relation");

	public final static ResourceKey UMOUNT_MAN_ATTENTION = new ResourceKey(
			"umount.man.attention");

	/**
	 * The uname group holds just the standard man set.
	 */
	public final static ResourceKey UNAME_MAN_SHORTDESC = new ResourceKey(
			"uname.man.shortdesc");

	public final static ResourceKey UNAME_MAN_FORMAT = new ResourceKey(
			"uname.man.format");

	public final static ResourceKey UNAME_MAN_DESCRIPTION = new ResourceKey(
			"uname.man.description");

	public final static ResourceKey UNAME_MAN_OPTION_1 = new ResourceKey(
			"uname.man.option.1");

	public final static ResourceKey UNAME_MAN_ARGUMENT_1 = new ResourceKey(
			"uname.man.argument.1");

	public final static ResourceKey UNAME_MAN_EXAMPLE = new ResourceKey(
			"uname.man.example");

	public final static ResourceKey UNAME_MAN_RELATION = new ResourceKey(
			"uname.man.relation");

	public final static ResourceKey UNAME_MAN_ATTENTION = new ResourceKey(
			"uname.man.attention");

	/**
	 * The unlock group holds just the standard man set; its prefix is distinct from lock, so the
	 * strings do not collide.
	 */
	public final static ResourceKey UNLOCK_MAN_SHORTDESC = new ResourceKey(
			"unlock.man.shortdesc");

	public final static ResourceKey UNLOCK_MAN_FORMAT = new ResourceKey(
			"unlock.man.format");

	public final static ResourceKey UNLOCK_MAN_DESCRIPTION = new ResourceKey(
			"unlock.man.description");

	public final static ResourceKey UNLOCK_MAN_OPTION_1 = new ResourceKey(
			"unlock.man.option.1");

	public final static ResourceKey UNLOCK_MAN_ARGUMENT_1 = new ResourceKey(
			"unlock.man.argument.1");

	public final static ResourceKey UNLOCK_MAN_EXAMPLE = new ResourceKey(
			"unlock.man.example");

	public final static ResourceKey UNLOCK_MAN_RELATION = new ResourceKey(
			"unlock.man.relation");

	public final static ResourceKey UNLOCK_MAN_ATTENTION = new ResourceKey(
			"unlock.man.attention");

	/**
	 * The useradd set has four argument keys, the most argument keys of any group here, and one
	 * option key.
	 */
	public final static ResourceKey USERADD_MAN_SHORTDESC = new ResourceKey(
			"useradd.man.shortdesc");

	public final static ResourceKey USERADD_MAN_FORMAT = new ResourceKey(
			"useradd.man.format");

	public final static ResourceKey USERADD_MAN_DESCRIPTION = new ResourceKey(
			"useradd.man.description");

	public final static ResourceKey USERADD_MAN_OPTION_1 = new ResourceKey(
			"useradd.man.option.1");

	public final static ResourceKey USERADD_MAN_ARGUMENT_1 = new ResourceKey(
			"useradd.man.argument.1");

	public final static ResourceKey USERADD_MAN_ARGUMENT_2 = new ResourceKey(
			"useradd.man.argument.2");
	
	/**
	 * Arguments 3 and 4 of useradd continue the numbering started above.
	 */
	public final static ResourceKey USERADD_MAN_ARGUMENT_3 = new ResourceKey(
			"useradd.man.argument.3");
	
	public final static ResourceKey USERADD_MAN_ARGUMENT_4 = new ResourceKey(
			"useradd.man.argument.4");

	public final static ResourceKey USERADD_MAN_EXAMPLE = new ResourceKey(
			"useradd.man.example");

	public final static ResourceKey USERADD_MAN_RELATION = new ResourceKey(
			"useradd.man.relation");

	public final static ResourceKey USERADD_MAN_ATTENTION = new ResourceKey(
			"useradd.man.attention");

	/**
	 * The userdel group holds just the standard man set.
	 */
	public final static ResourceKey USERDEL_MAN_SHORTDESC = new ResourceKey(
			"userdel.man.shortdesc");

	public final static ResourceKey USERDEL_MAN_FORMAT = new ResourceKey(
			"userdel.man.format");

	public final static ResourceKey USERDEL_MAN_DESCRIPTION = new ResourceKey(
			"userdel.man.description");

	public final static ResourceKey USERDEL_MAN_OPTION_1 = new ResourceKey(
			"userdel.man.option.1");

	public final static ResourceKey USERDEL_MAN_ARGUMENT_1 = new ResourceKey(
			"userdel.man.argument.1");

	public final static ResourceKey USERDEL_MAN_EXAMPLE = new ResourceKey(
			"userdel.man.example");

	public final static ResourceKey USERDEL_MAN_RELATION = new ResourceKey(
			"userdel.man.relation");

	public final static ResourceKey USERDEL_MAN_ATTENTION = new ResourceKey(
			"userdel.man.attention");

	/**
	 * The usergroup group has one error response and two none, one, plural triples, one under add
	 * and one under del, giving seven response keys.
	 */
	public final static ResourceKey USERGROUP_RESPONSE_ERROR = new ResourceKey(
			"usergroup.response.error");

	public final static ResourceKey USERGROUP_RESPONSE_ADD_NONE = new ResourceKey(
			"usergroup.response.add.none");

	public final static ResourceKey USERGROUP_RESPONSE_ADD_ONE = new ResourceKey(
			"usergroup.response.add.one");

	public final static ResourceKey USERGROUP_RESPONSE_ADD_PLURAL = new ResourceKey(
			"usergroup.response.add.plural");

	/**
	 * The del triple mirrors the add triple; the two differ only in the add or del segment.
	 */
	public final static ResourceKey USERGROUP_RESPONSE_DEL_NONE = new ResourceKey(
			"usergroup.response.del.none");

	public final static ResourceKey USERGROUP_RESPONSE_DEL_ONE = new ResourceKey(
			"usergroup.response.del.one");

	public final static ResourceKey USERGROUP_RESPONSE_DEL_PLURAL = new ResourceKey(
			"usergroup.response.del.plural");

	/**
	 * The usergroup man set has two option keys and two argument keys.
	 */
	public final static ResourceKey USERGROUP_MAN_SHORTDESC = new ResourceKey(
			"usergroup.man.shortdesc");

	public final static ResourceKey USERGROUP_MAN_FORMAT = new ResourceKey(
			"usergroup.man.format");

	public final static ResourceKey USERGROUP_MAN_DESCRIPTION = new ResourceKey(
			"usergroup.man.description");

	public final static ResourceKey USERGROUP_MAN_OPTION_1 = new ResourceKey(
			"usergroup.man.option.1");

	public final static ResourceKey USERGROUP_MAN_OPTION_2 = new ResourceKey(
			"usergroup.man.option.2");

	public final static ResourceKey USERGROUP_MAN_ARGUMENT_1 = new ResourceKey(
			"usergroup.man.argument.1");

	public final static ResourceKey USERGROUP_MAN_ARGUMENT_2 = new ResourceKey(
			"usergroup.man.argument.2");

	public final static ResourceKey USERGROUP_MAN_EXAMPLE = new ResourceKey(
			"usergroup.man.example");

	public final static ResourceKey USERGROUP_MAN_RELATION = new ResourceKey(
			"usergroup.man.relation");

	public final static ResourceKey USERGROUP_MAN_ATTENTION = new ResourceKey(
			"usergroup.man.attention");

	/**
	 * The usermod set has one option and two argument keys.
	 */
	public final static ResourceKey USERMOD_MAN_SHORTDESC = new ResourceKey(
			"usermod.man.shortdesc");

	public final static ResourceKey USERMOD_MAN_FORMAT = new ResourceKey(
			"usermod.man.format");

	public final static ResourceKey USERMOD_MAN_DESCRIPTION = new ResourceKey(
			"usermod.man.description");

	public final static ResourceKey USERMOD_MAN_OPTION_1 = new ResourceKey(
			"usermod.man.option.1");

	public final static ResourceKey USERMOD_MAN_ARGUMENT_1 = new ResourceKey(
			"usermod.man.argument.1");

	public final static ResourceKey USERMOD_MAN_ARGUMENT_2 = new ResourceKey(
			"usermod.man.argument.2");

	public final static ResourceKey USERMOD_MAN_EXAMPLE = new ResourceKey(
			"usermod.man.example");

	public final static ResourceKey USERMOD_MAN_RELATION = new ResourceKey(
			"usermod.man.relation");

	public final static ResourceKey USERMOD_MAN_ATTENTION = new ResourceKey(
			"usermod.man.attention");

	/**
	 * The users group holds just the standard man set; "users" and "user" prefixes such as useradd
	 * are separate.
	 */
	public final static ResourceKey USERS_MAN_SHORTDESC = new ResourceKey(
			"users.man.shortdesc");

	public final static ResourceKey USERS_MAN_FORMAT = new ResourceKey(
			"users.man.format");

	public final static ResourceKey USERS_MAN_DESCRIPTION = new ResourceKey(
			"users.man.description");

	public final static ResourceKey USERS_MAN_OPTION_1 = new ResourceKey(
			"users.man.option.1");

	public final static ResourceKey USERS_MAN_ARGUMENT_1 = new ResourceKey(
			"users.man.argument.1");

	public final static ResourceKey USERS_MAN_EXAMPLE = new ResourceKey(
			"users.man.example");

	public final static ResourceKey USERS_MAN_RELATION = new ResourceKey(
			"users.man.relation");

	public final static ResourceKey USERS_MAN_ATTENTION = new ResourceKey(
			"users.man.attention");

	/**
	 * The versioninfo group has five header keys. Available, name and version share last segments
	 * with the adaptertypes headers, but the prefixes keep the strings distinct.
	 */
	public final static ResourceKey VERSIONINFO_HEADER_AVAILABLE = new ResourceKey(
			"versioninfo.header.available");

	public final static ResourceKey VERSIONINFO_HEADER_NAME = new ResourceKey(
			"versioninfo.header.name");

	public final static ResourceKey VERSIONINFO_HEADER_VENDOR = new ResourceKey(
			"versioninfo.header.vendor");

	public final static ResourceKey VERSIONINFO_HEADER_TITLE = new ResourceKey(
			"versioninfo.header.title");

	public final static ResourceKey VERSIONINFO_HEADER_VERSION = new ResourceKey(
			"versioninfo.header.version");

	/**
	 * The versioninfo man set has the standard one option and one argument.
	 */
	public final static ResourceKey VERSIONINFO_MAN_SHORTDESC = new ResourceKey(
			"versioninfo.man.shortdesc");

	public final static ResourceKey VERSIONINFO_MAN_FORMAT = new ResourceKey(
			"versioninfo.man.format");

	public final static ResourceKey VERSIONINFO_MAN_DESCRIPTION = new ResourceKey(
			"versioninfo.man.description");

	public final static ResourceKey VERSIONINFO_MAN_OPTION_1 = new ResourceKey(
			"versioninfo.man.option.1");

	public final static ResourceKey VERSIONINFO_MAN_ARGUMENT_1 = new ResourceKey(
			"versioninfo.man.argument.1");

	public final static ResourceKey VERSIONINFO_MAN_EXAMPLE = new ResourceKey(
			"versioninfo.man.example");

	public final static ResourceKey VERSIONINFO_MAN_RELATION = new ResourceKey(
			"versioninfo.man.relation");

	public final static ResourceKey VERSIONINFO_MAN_ATTENTION = new ResourceKey(
			"versioninfo.man.attention");

	/**
	 * The who group has one count response key and five header keys: client, user, session, last
	 * and login.
	 */
	public final static ResourceKey WHO_RESPONSE_COUNT = new ResourceKey(
			"who.response.count");

	public final static ResourceKey WHO_HEADER_CLIENT = new ResourceKey(
			"who.header.client");

	public final static ResourceKey WHO_HEADER_USER = new ResourceKey(
			"who.header.user");

	public final static ResourceKey WHO_HEADER_SESSION = new ResourceKey(
			"who.header.session");

	public final static ResourceKey WHO_HEADER_LAST = new ResourceKey(
			"who.header.last");

	public final static ResourceKey WHO_HEADER_LOGIN = new ResourceKey(
			"who.header.login");

	/**
	 * The who man set has the standard shape.
	 */
	public final static ResourceKey WHO_MAN_SHORTDESC = new ResourceKey(
			"who.man.shortdesc");

	public final static ResourceKey WHO_MAN_FORMAT = new ResourceKey(
			"who.man.format");

	public final static ResourceKey WHO_MAN_DESCRIPTION = new ResourceKey(
			"who.man.description");

	public final static ResourceKey WHO_MAN_OPTION_1 = new ResourceKey(
			"who.man.option.1");

	public final static ResourceKey WHO_MAN_ARGUMENT_1 = new ResourceKey(
			"who.man.argument.1");

	public final static ResourceKey WHO_MAN_EXAMPLE = new ResourceKey(
			"who.man.example");

	public final static ResourceKey WHO_MAN_RELATION = new ResourceKey(
			"who.man.relation");

	public final static ResourceKey WHO_MAN_ATTENTION = new ResourceKey(
			"who.man.attention");

	/**
	 * The whoami group holds just the standard man set; its prefix differs from who, so no string
	 * is shared.
	 */
	public final static ResourceKey WHOAMI_MAN_SHORTDESC = new ResourceKey(
			"whoami.man.shortdesc");

	public final static ResourceKey WHOAMI_MAN_FORMAT = new ResourceKey(
			"whoami.man.format");

	public final static ResourceKey WHOAMI_MAN_DESCRIPTION = new ResourceKey(
			"whoami.man.description");

	public final static ResourceKey WHOAMI_MAN_OPTION_1 = new ResourceKey(
			"whoami.man.option.1");

	public final static ResourceKey WHOAMI_MAN_ARGUMENT_1 = new ResourceKey(
			"whoami.man.argument.1");

	public final static ResourceKey WHOAMI_MAN_EXAMPLE = new ResourceKey(
			"whoami.man.example");

	public final static ResourceKey WHOAMI_MAN_RELATION = new ResourceKey(
			"whoami.man.relation");

	public final static ResourceKey WHOAMI_MAN_ATTENTION = new ResourceKey(
			"whoami.man.attention");
	
	/**
	 * The trigger group is declared after whoami and so breaks the alphabetical order of the
	 * groups; this affects only the order in which the constants are initialized.
	 */
	public final static ResourceKey TRIGGER_HEADER_DESC = new ResourceKey(
			"trigger.header.desc");

	public final static ResourceKey TRIGGER_HEADER_NAME = new ResourceKey(
			"trigger.header.name");

	public final static ResourceKey TRIGGER_HEADER_CATEGORY = new ResourceKey(
			"trigger.header.category");

	public final static ResourceKey TRIGGER_HEADER_DETAIL = new ResourceKey(
			"trigger.header.detail");

	/**
	 * The name-to-string mapping does not hold for this constant: the string keeps an underscore
	 * in "project_script", so deriving the string from the constant name by replacing underscores
	 * with dots would give a different key.
	 */
	public final static ResourceKey TRIGGER_HEADER_PROJECT_SCRIPT = new ResourceKey(
			"trigger.header.project_script");

	public final static ResourceKey TRIGGER_HEADER_STATUS = new ResourceKey(
			"trigger.header.status");

	/**
	 * The trigger man set has four option keys and one argument key.
	 */
	public final static ResourceKey TRIGGER_MAN_SHORTDESC = new ResourceKey(
			"trigger.man.shortdesc");

	public final static ResourceKey TRIGGER_MAN_FORMAT = new ResourceKey(
			"trigger.man.format");

	public final static ResourceKey TRIGGER_MAN_DESCRIPTION = new ResourceKey(
			"trigger.man.description");

	public final static ResourceKey TRIGGER_MAN_OPTION_1 = new ResourceKey(
			"trigger.man.option.1");

	public final static ResourceKey TRIGGER_MAN_OPTION_2 = new ResourceKey(
			"trigger.man.option.2");

	/**
	 * Options 3 and 4 complete the contiguous trigger option list.
	 */
	public final static ResourceKey TRIGGER_MAN_OPTION_3 = new ResourceKey(
			"trigger.man.option.3");

	public final static ResourceKey TRIGGER_MAN_OPTION_4 = new ResourceKey(
			"trigger.man.option.4");

	public final static ResourceKey TRIGGER_MAN_ARGUMENT_1 = new ResourceKey(
			"trigger.man.argument.1");

	/**
	 * Last field of the interface; new groups added after it are initialized after every key
	 * above.
	 */
	public final static ResourceKey TRIGGER_MAN_EXAMPLE = new ResourceKey(
			"trigger.man.example");

}
