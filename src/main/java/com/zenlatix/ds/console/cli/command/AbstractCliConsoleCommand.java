package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.console.cli.CliConsole;
import com.zenlatix.ds.console.cli.CliConsoleCommand;
import com.zenlatix.ds.console.command.AbstractConsoleCommand;

/**
 * <p>CLI 용 콘솔 명령의 공통 부분을 나타냅니다.</p>
 */
abstract class AbstractCliConsoleCommand extends AbstractConsoleCommand implements CliConsoleCommand {
    /**
     * 콘솔
     */
    private CliConsole console;
    
    //--------------------------------------------------------------------------
    /**
     * 생성자
     */
    public AbstractCliConsoleCommand() {
        super();
    }
    
    //--------------------------------------------------------------------------
    // com.zenlatix.ds.console.cli.CliConsoleCommand 인터페이스
    //--------------------------------------------------------------------------
    /**
     * 콘솔을 지정합니다.
     * @param console 콘솔
     */
    public final void setConsole(CliConsole console) {
        // Final, so no subclass can change how the console is stored; getConsole returns whatever
        // was last set here, including null.
        this.console = console;
    }
    
    /**
     * 콘솔을 돌려줍니다.
     * @return 콘솔
     */
    public CliConsole getConsole() {
        // Returns null until setConsole has been called. Unlike the setter, subclasses may
        // override this method.
        return console;
    }
    
}
