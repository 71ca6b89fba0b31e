/*
 * Implements a console command that reads a file from the local file system and returns its text
 * for paged display. The help getters return strings from Res. getOptions and getArguments declare
 * -x/--xml, -e/--encoding and a required file argument, and execute reads those options back by
 * their short names. execute resolves the path through getLocalFileFor, reads every byte, turns
 * the bytes into text with CliUtil.toString and wraps that text in a More.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.console.cli.CliUtil;
import com.zenlatix.ds.console.cli.More;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class lpage extends AbstractCliConsoleCommand {

    public void init() throws Exception {
    }

    public String getShortDesc() {
        return Res.getString(Res.LPAGE_MAN_SHORTDESC);
    }

    public String getFormat() {
        return Res.getString(Res.LPAGE_MAN_FORMAT);
    }

    public String getDescription() {
        return Res.getString(Res.LPAGE_MAN_DESCRIPTION);
    }

    public String getExample() {
        return Res.getString(Res.LPAGE_MAN_EXAMPLE);
    }

    public String getAttention() {
        return Res.getString(Res.LPAGE_MAN_ATTENTION,
                new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getRelation() {
        return Res.getString(Res.LPAGE_MAN_RELATION);
    }

    /**
     * Appends to the inherited option list. The short names 'x' and 'e' must match the ones
     * execute looks up: 'x' is declared with 0 and read as a boolean, while 'e' is declared with 1
     * and read as a value.
     */
    @Override
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('x', "xml", 0,
                Res.getString(Res.LPAGE_MAN_OPTION_1)));
        list.add(new CommandOption('e', "encoding", 1,
                Res.getString(Res.LPAGE_MAN_OPTION_2)));
        return list;
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("file", CommandArgument.REQUIRED, Res
                .getString(Res.LPAGE_MAN_ARGUMENT_1)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public Object execute(final CommandParam param) throws Exception {
        boolean xmlOption = param.getOptionByShortName('x').getBooleanValue();
        // When -e is not given, encoding stays null and is passed to CliUtil.toString as null.
        Object encodeValue = param.getOptionByShortName('e').getValue();
        String encoding = null;
        if (encodeValue != null) {
            encoding = encodeValue.toString();
        }

        final List argList = param.getArguments();
        String filePath = ((CommandArgument) argList.get(0)).getStringArgument();
        InputStream inStream = null;
        String data = "";
        try {
            // The whole file is read into memory before conversion.
            inStream = new FileInputStream(getLocalFileFor(filePath));
            byte[] byteData = StreamUtil.toByteArray(inStream);
            data = CliUtil.toString(byteData, xmlOption, encoding);
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        return new More(data);
    }

    /**
     * Returns a canonical File, so '.' and '..' parts are removed. A path starting with '/' counts
     * as absolute before isAbsolute is asked, so it is never joined to the local directory on a
     * platform that would see it as relative. Any other relative path is joined to the console's
     * local directory: with /work as that directory, "../a.txt" resolves to /a.txt.
     */
    private File getLocalFileFor(String path) throws IOException {
        if (path.startsWith("/")) {
            return new File(path).getCanonicalFile();
        }
        File inputPath = new File(path);
        return inputPath.isAbsolute() ? inputPath.getCanonicalFile()
                : new File(getConsole().getLocalFile(), path)
                        .getCanonicalFile();
    }
}
