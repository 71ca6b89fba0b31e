package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

/**
 * <p>
 * The Class cd.
 * </p>
 *
 */
public class cd extends AbstractConsoleCommand {

    private FileManager fm;

    /**
     * <p>
     * 初期化します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#init()
     *
     * @throws Exception the exception
     */
    public void init() throws Exception {
        fm = getContext().getProxy(
                FileManager.class);
    }

    /**
     * <p>
     * 概要を取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getShortDesc()
     *
     * @return
     */
    public String getShortDesc() {
        return Messages.getString("cd.man.shortdesc"); //$NON-NLS-1$
    }

    /**
     * <p>
     * フォーマットを取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getFormat()
     *
     * @return
     */
    public String getFormat() {
        return Messages.getString("cd.man.format"); //$NON-NLS-1$
    }

    /**
     * <p>
     * 説明を取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getDescription()
     *
     * @return
     */
    public String getDescription() {
        return Messages.getString("cd.man.description"); //$NON-NLS-1$
    }

    /**
     * <p>
     * 例を取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getExample()
     *
     * @return
     */
    public String getExample() {
        return Messages.getString("cd.man.example"); //$NON-NLS-1$
    }

    /**
     * <p>
     * 関連情報を取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getRelation()
     *
     * @return
     */
    public String getRelation() {
        return Messages.getString("cd.man.relation"); //$NON-NLS-1$
    }

    /**
     * <p>
     * 注意事項を取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getAttention()
     *
     * @return
     */
    public String getAttention() {
        return Messages.getString("cd.man.attention"); //$NON-NLS-1$
    }

    /**
     * <p>
     * 引数のリストを取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getArguments()
     *
     * @return
     */
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // The path is optional, so argument index 0 may hold null.
        list.add(new CommandArgument("Path", 0, Messages //$NON-NLS-1$
                .getString("cd.man.argument.1"))); //$NON-NLS-1$

        return list;
    }

    /**
     * <p>
     * コマンドを実行します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandExecute#execute(CommandParam)
     *
     * @param param the param
     * @return the object
     * @throws Exception the exception
     */
    public Object execute(final CommandParam param) throws Exception {
        String path = ((CommandArgument) param.getArguments().get(0))
                .getStringArgument();

        // A missing or empty path calls fm.cd() with no argument, the directory change for no path
        // given; the reply is the new absolute path.
        if (path == null || path.equals("")) { //$NON-NLS-1$
            return fm.cd().getAbsolutePath();
        }

        // An invalid path makes fm.cd throw, and that exception reaches the caller.
        return fm.cd(path).getAbsolutePath();
    }

}
