/*
 * Implements the manual command, which loads another console command by name and renders its help
 * as paged text. execute calls loadCommand to find and initialise the target class. The inner
 * ManualBuilder then copies the target's help strings, option list and argument list, and build
 * joins fixed sections in order: header, name, format, description, options, arguments, example,
 * relation and attention. Layout numbers come from Res with fallbacks: page rows 20, indent 4 and
 * width 80. Wrapping is done by format, which measures each line in bytes of the platform default
 * charset.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.console.Console;
import com.zenlatix.ds.console.ConsoleCommand;
import com.zenlatix.ds.console.cli.More;

import java.util.List;

public class man extends AbstractCliConsoleCommand {

    /**
     * Row count given to More. It starts at 20, and init replaces it with MAN_FORMAT_ROW when that
     * string parses as an int.
     */
    private int row;

    public void init() throws Exception {
        this.row = 20;
        try {
            // parseInt throws before the assignment when the text is not a number, so row keeps 20
            // in that case.
            row = Integer.parseInt(Res.getString(Res.MAN_FORMAT_ROW));
            if (row < 0) {
                throw new NumberFormatException("can not negative at ROW.");
            }
        } catch (NumberFormatException e) {
            // only use default.
        }
    }

    public String getShortDesc() {
        return Res.getString(Res.MAN_MAN_SHORTDESC);
    }

    public String getFormat() {
        return Res.getString(Res.MAN_MAN_FORMAT);
    }

    public String getDescription() {
        return Res.getString(Res.MAN_MAN_DESCRIPTION);
    }

    public String getExample() {
        return Res.getString(Res.MAN_MAN_EXAMPLE);
    }

    public String getRelation() {
        return Res.getString(Res.MAN_MAN_RELATION);
    }

    public String getAttention() {
        return Res.getString(Res.MAN_MAN_ATTENTION);
    }

    @Override
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("cmd_name", CommandArgument.REQUIRED, Res
                .getString(Res.MAN_MAN_ARGUMENT_1)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public Object execute(final CommandParam param) throws Exception {
        final List args = param.getArguments();
        String cmdName = ((CommandArgument) args.get(0)).getStringArgument();

        ConsoleCommand command = loadCommand(cmdName);
        ManualBuilder mb = new ManualBuilder(cmdName, command);
        String manual = mb.build();

        return new More(row, manual);
    }

    /**
     * Tries each prefix in Console.PACKAGE_LIST in order and returns the first class that loads,
     * instantiates, receives this command's context and passes init. A failure at any of these
     * steps moves on to the next prefix. If every prefix fails, the exception from the last
     * attempt is thrown.
     */
    private ConsoleCommand loadCommand(String name) throws Exception {
        Exception exception = null;
        for (int i = 0; i < Console.PACKAGE_LIST.length; i++) {
            ConsoleCommand command = null;
            try {
                @SuppressWarnings("unchecked")
                Class cls = Class.forName(Console.PACKAGE_LIST[i] + name, true,
                        this.getClass().getClassLoader());
                command = (ConsoleCommand) cls.newInstance();
                // The context is set before init, because commands such as page and passwd fetch
                // their proxies from the context inside init.
                command.setContext(getContext());
                command.init();
                return command;
            } catch (Exception e) {
                exception = e;
            }
        }
        throw exception;
    }

    /**
     * Reads all help data from one command once, at construction, and turns it into a fixed-layout
     * manual. INDENT, NOTHING and WIDTH are computed in the constructor from Res values, and all
     * section builders share them.
     */
    private class ManualBuilder {

        private final String LF = "\n";

        private final String INDENT;

        private final String BLANK_LINE = LF + LF;

        /**
         * Byte width that the header right-aligns to and that format wraps against.
         */
        private final int WIDTH;

        /**
         * Placeholder used by sections with no content: INDENT, then the MAN_FORMAT_NOTHING text,
         * then a newline.
         */
        private final String NOTHING;

        private String name;

        private String shortDesc;

        private String format;

        private String description;

        private String example;

        private String relation;

        private String attention;

        /**
         * Copied from isAdminCommand. When true, buildHeader uses the admin kind label and appends
         * "(*)" to the name.
         */
        private boolean root;

        private List<CommandOption> optionList;

        private List<CommandArgument> argList;

        ManualBuilder(String name, ConsoleCommand command) {
            this.name = name;
            this.shortDesc = command.getShortDesc();
            this.format = command.getFormat();
            this.description = command.getDescription();
            this.example = command.getExample();
            this.attention = command.getAttention();
            this.relation = command.getRelation();
            this.root = command.isAdminCommand();
            this.optionList = command.getOptions();
            this.argList = command.getArguments();

            // init INDENT
            int indentSize = 4;
            try {
                // As in init, a non-numeric value leaves the default of 4. The resulting count is
                // turned into that many spaces.
                indentSize = Integer
                        .parseInt(Res.getString(Res.MAN_FORMAT_INDENT));
                if (indentSize < 0) {
                    throw new NumberFormatException("can not negative at INDENT.");
                }
            } catch (NumberFormatException e) {
                // only use default
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < indentSize; i++) {
                builder.append(" ");
            }
            // Formatted sections multiply INDENT's length: level 1 uses 4 spaces and level 2 uses
            // 8, with the default indent.
            this.INDENT = builder.toString();

            // init NOTHING
            NOTHING = INDENT + Res.getString(Res.MAN_FORMAT_NOTHING) + LF;

            // init WIDTH
            int widthSize = 80;
            try {
                widthSize = Integer.parseInt(Res.getString(Res.MAN_FORMAT_WIDTH));
                if (widthSize < 0) {
                    throw new NumberFormatException("can not negative at WIDTH.");
                }
            } catch (NumberFormatException e) {
                // only use default
            }
            this.WIDTH = widthSize;
        }

        /**
         * Each builder returns a finished block that ends in its own blank line. The order of
         * these calls is the order of the sections in the output.
         */
        String build() {
            StringBuilder builder = new StringBuilder();
            builder.append(buildHeader());
            builder.append(buildName());
            builder.append(buildFormat());
            builder.append(buildDescription());
            builder.append(buildOption());
            builder.append(buildArgument());
            builder.append(buildExample());
            builder.append(buildRelation());
            builder.append(buildAttention());
            return builder.toString();
        }

        private String buildHeader() {
            StringBuilder builder = new StringBuilder();
            builder.append(LF);
            String kind = "";
            String command = "";
            if (root) {
                kind = Res.getString(Res.MAN_FORMAT_KIND_ADMIN);
                command = name + "(*)";
            } else {
                kind = Res.getString(Res.MAN_FORMAT_KIND_USER);
                command = name;
            }
            // Right-aligns the command name so it ends one column short of WIDTH. With width 80,
            // name "ls" and a 12-byte kind label: 80-1-2 = 77, and 77-12 = 65 spaces, so the line
            // is 12+65+2 = 79 bytes. If the sum is negative, space() adds nothing.
            int kindStartColumn = WIDTH - 1 - command.getBytes().length;
            int addSpaceSize = kindStartColumn - kind.getBytes().length;

            builder.append(kind).append(space(addSpaceSize)).append(command);
            builder.append(BLANK_LINE);
            return builder.toString();

        }

        private String buildName() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_NAME)));
            StringBuilder headerBuilder = new StringBuilder();
            headerBuilder.append(INDENT).append(name).append(" - ");
            // The header "    name - " is the first-line prefix. Wrapped lines of shortDesc are
            // padded to the same length, so they line up after the dash.
            builder.append(format(headerBuilder.toString(), WIDTH, shortDesc));
            builder.append(BLANK_LINE);
            return builder.toString();
        }

        private String buildFormat() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_FORMAT)));
            // The format string is appended as is, with no wrapping.
            builder.append(INDENT).append(format);
            builder.append(BLANK_LINE);
            return builder.toString();
        }

        private String buildDescription() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res
                    .getString(Res.MAN_FORMAT_TITLE_DESCRIPTION)));
            builder.append(formatWithIndent(1, WIDTH, description));
            builder.append(LF);
            return builder.toString();
        }

        private String buildOption() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_OPTION)));

            // Each option prints as "-x, --long". The comma appears only when both names are
            // present, and the description follows at double indent. A null or empty list prints
            // the NOTHING line instead.
            if (optionList != null && optionList.size() != 0) {
                for (CommandOption option : optionList) {
                    builder.append(INDENT);
                    boolean existShortName = false;
                    // A short name of '\0' means the option has no short name.
                    if (option.getShortName() != '\0') {
                        builder.append("-").append(option.getShortName());
                        existShortName = true;
                    }
                    if (option.getLongName() != null
                            && !option.getLongName().equals("")) {
                        if (existShortName) {
                            builder.append(", ");
                        }
                        builder.append("--").append(option.getLongName());
                    }
                    builder.append(LF);
                    builder.append(formatWithIndent(2, WIDTH, option
                            .getDescription()));
                    builder.append(LF);
                }
                return builder.toString();
            }
            builder.append(NOTHING);
            builder.append(LF);
            return builder.toString();
        }

        private String buildArgument() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_ARGUMENT)));
            // Same layout as options: the argument name at single indent, then its description at
            // double indent.
            if (argList != null && argList.size() != 0) {
                for (CommandArgument argument : argList) {
                    builder.append(INDENT);
                    builder.append(argument.getName()).append(LF);
                    builder
                            .append(formatWithIndent(2, WIDTH, argument
                                    .getDescription()));
                    builder.append(LF);
                }
                return builder.toString();
            }
            builder.append(NOTHING);
            builder.append(LF);
            return builder.toString();
        }

        private String buildExample() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_EXAMPLE)));
            // Example, relation and attention treat null and "" alike: both print the NOTHING
            // line.
            if (example != null && !example.equals("")) {
                builder.append(formatWithIndent(1, WIDTH, example));
            } else {
                builder.append(NOTHING);
            }
            builder.append(LF);
            return builder.toString();
        }

        private String buildRelation() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_RELATION)));
            if (relation != null && !relation.equals("")) {
                builder.append(formatWithIndent(1, WIDTH, relation));
            } else {
                builder.append(NOTHING);
            }
            builder.append(LF);
            return builder.toString();
        }

        private String buildAttention() {
            StringBuilder builder = new StringBuilder();
            builder.append(title(Res.getString(Res.MAN_FORMAT_TITLE_ATTENTION)));
            if (attention != null && !attention.equals("")) {
                builder.append(formatWithIndent(1, WIDTH, attention));
            } else {
                builder.append(NOTHING);
            }
            builder.append(LF);
            return builder.toString();
        }

        private String title(String title) {
            return new StringBuilder().append(title).append(LF).append(LF)
                    .toString();
        }

        private String space(int spaceSize) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < spaceSize; i++) {
                builder.append(" ");
            }
            return builder.toString();
        }

        /**
         * The header is made of spaces only, so the first line and the wrapped lines share the
         * same indent of indent × INDENT length.
         */
        private String formatWithIndent(int indent, int width, String source) {
            int indentSpace = INDENT.length() * indent;
            return format(space(indentSpace), width, source);
        }

        /**
         * Breaks source into lines that each begin with header, or with spaces of the same length
         * on later lines. Characters are copied one at a time until a newline in source or the
         * width limit ends the line. A null source is treated as "", which yields a single line
         * holding just the header.
         */
        private String format(String header, int width, String source) {
            if (source == null) {
                source = "";
            }
            int sourcePointer = 0;

            StringBuilder builder = new StringBuilder();
            // The >= lets the loop run one more time when the pointer equals the length. For ""
            // this produces the lone header line, and a source ending in "\n" gets one last padded
            // empty line.
            while (source.length() >= sourcePointer) {
                StringBuilder lineBuilder = new StringBuilder();
                if (sourcePointer == 0) {
                    lineBuilder.append(header);
                } else {
                    // indent space.
                    int size = header.length();
                    lineBuilder.append(space(size));
                }

                // A character is added only while the line is at most width-3 bytes. With width 80
                // and single-byte text, a line stops at 78 bytes, and the character that did not
                // fit starts the next line.
                while (lineBuilder.toString().getBytes().length <= width - 3) {

                    int startPointer = sourcePointer;
                    int endPointer = ++sourcePointer;
                    // The pointer has already moved past the end here, so the outer loop condition
                    // fails next and the loop ends.
                    if (source.length() < endPointer) {
                        break;
                    }

                    String s = source.substring(startPointer, endPointer);
                    // The newline is consumed but not copied; the line break is added below
                    // instead.
                    if (s.equals(LF)) {
                        break;
                    }
                    lineBuilder.append(s);
                }
                lineBuilder.append(LF);
                builder.append(lineBuilder.toString());
            }
            return builder.toString();
        }
    }

}
