/*
 * Builds the choice constraint for how a folder target is handled, offering any subset of the
 * ignore, specified-only and recursive options. The caller's flags decide which items
 * DirectoryOption.createOptionStrings includes. The default option is checked against those flags
 * before it becomes the initial value, and a default that is not enabled fails at once with
 * IllegalStateException.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * 処理対象にフォルダが指定された際の指定.<br>
 * 
 */
public class DirectoryOptionConstraint extends Multi {

    private static final long serialVersionUID = -7340775290813581829L;

    /**
     * Constructor.<br>
     * The initial value is set only when defaultOption is one of the
     * enabled options.
     */
    public DirectoryOptionConstraint(
            boolean needIgnoreOption, 
            boolean needSpecifiedOnlyOption, 
            boolean needRecursiveOption,
            int defaultOption, 
            String description ) {
        super();
        setLabel(Res.getString(LocalKeys.LABEL_DIRECTORY_OPTION));
        setRequired(false);
        // Items appear in the order ignore, specified-only, recursive, and disabled ones are
        // skipped; if all three flags are false, the list is empty.
        setItems(DirectoryOption.createOptionStrings(
                needIgnoreOption, 
                needSpecifiedOnlyOption,
                needRecursiveOption));
        setStyle(1);
        setDescription(description);
        setShortcut("R");

        switch( defaultOption ) {
        // UNKNOWN leaves nothing preselected. An int that matches no case also falls through with
        // no initial value and no error.
        case DirectoryOption.UNKNOWN:
            break;
        case DirectoryOption.IGNORE :                
            // For example, a defaultOption of IGNORE with needIgnoreOption false throws here,
            // before any initial value is set.
            if (!needIgnoreOption ) {
                throw new IllegalStateException(
                "ignore option must be true, when ignore option is set as default");
            }
            // getOptionString turns the constant back into the same string that
            // createOptionStrings used for the item, so the default matches an entry.
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;

        case DirectoryOption.SPECIFIED_ONLY :
            if ( !needSpecifiedOnlyOption ) {
                throw new IllegalStateException(
                "specified only option must be true, when specified only option is set as default");
            }
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;

        case DirectoryOption.RECURSIVE : 
            if ( !needRecursiveOption ) {
                throw new IllegalStateException(
                "recursive option must be true, when recursive option is set as default");
            }
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;
        }
    }
}
