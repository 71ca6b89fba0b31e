package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

/**
 * <p>
 * Logs in to the Admin Console again as the given user (root if no user is
 * given) and returns the new session ID.
 * </p>
 */
public class su extends AbstractCliConsoleCommand {

    /**
     * Used to record the working directory before the login and to return to it afterwards.
     */
    private FileManager fm;

    /**
     * <p>
     * 初期化します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#init()
     *
     * @throws Exception
     *             the exception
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
        return Messages.getString("su.man.shortdesc"); //$NON-NLS-1$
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
        return Messages.getString("su.man.format"); //$NON-NLS-1$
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
        return Messages.getString("su.man.description"); //$NON-NLS-1$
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
        return Messages.getString("su.man.example"); //$NON-NLS-1$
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
        return Messages.getString("su.man.relation"); //$NON-NLS-1$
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
        return Messages.getString("su.man.attention"); //$NON-NLS-1$
    }

    /**
     * <p>
     * オプションのリストを取得します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandDescription#getOptions()
     *
     * @return
     */
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        // An option with a blank short name and no long name; execute reads it with ' ' as the
        // key, and when it is set the old directory is not restored.
        list.add(new CommandOption(' ', null, 0, Messages
                .getString("su.man.option.1"))); //$NON-NLS-1$

        return list;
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
        list.add(new CommandArgument("user_id", 0, Messages //$NON-NLS-1$
                .getString("su.man.argument.1"))); //$NON-NLS-1$

        return list;
    }

    /**
     * <p>
     * コマンドを実行します。
     * </p>
     *
     * @see com.zenlatix.ds.common.console.CommandExecute#execute(CommandParam)
     *
     * @param param
     *            the param
     * @return the object
     * @throws Exception
     *             the exception
     */
    public Object execute(final CommandParam param) throws Exception {
        boolean cdToHome = param.getOptionByShortName(' ').getBooleanValue();
        String id = ((CommandArgument) param.getArguments().get(0))
                .getStringArgument();
        if (id == null) {
            // Without a user id the login goes to root.
            id = "root";
        }

        String prompt = Messages.getString("su.prompt.passwd"); //$NON-NLS-1$
        // The password is read through the console prompt; the two true flags are passed as they
        // stand.
        String passwd = getConsole().prompt(prompt, true, true);

        // The old directory is read before the login because the new session has its own current
        // directory.
        String workingDir = fm.pwd().getAbsolutePath();

        // A failed login throws here, before the prompt or the directory change, so the previous
        // session stays in place.
        getContext().login(id, passwd.toCharArray(),
                getContext().getClientApplicationDescription());

        String sessionID = getContext().getSessionID();

        // The prompt is rebuilt so it shows the new user.
        getConsole().setPrompt();

        if (!cdToHome) {
            try {
                fm.cd(workingDir);
            } catch (Exception e) {
                // the new user may not reach the old directory; stay where login put us
            }
        }

        // The new session ID is returned to the caller as the command result.
        return sessionID;
    }

}
