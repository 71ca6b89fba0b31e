/*
 * Runs a file trigger's task once for each file that its file-system check reports. The
 * constructor and setTask build a FileSystemAccess from the task's FileTrigger. On each run the
 * check executes through the session manager as root, and each returned file gets its own script
 * connection. The file's name and path are passed to the enqueued script as arguments.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ファイルトリガタスククラスです。
 */
public class FileTriggerTask implements Runnable {

    /**
     * Used for the module context and registered as a task event listener on every connection this
     * class opens.
     */
    private final FileTriggerManager manager;
    /**
     * Replaced together with fileSystemAccess by setTask, so the check always uses the current
     * task's trigger.
     */
    private Task task;

    private DataSpiderSessionManager sessionManager;
    private FileSystemAccess fileSystemAccess;

    /**
     * コンストラクタ
     * 
     * @param manager マネージャ
     * @param task タスク
     * @throws Exception 
     */
    public FileTriggerTask( 	FileTriggerManager manager
                                        ,Task task
                                        )
                    throws Exception
    {
            Assert.notNull(manager,"FileTriggerManager");
            Assert.notNull(task,"Task");

            this.manager=manager;
            this.task=task;

            // The trigger must be a FileTrigger, because FileSystemAccess is built from it;
            // otherwise construction fails with IllegalArgumentException.
            if(!(task.getTrigger() instanceof FileTrigger)){
                throw new IllegalArgumentException("trigger is not FileTrigger");
            }

            sessionManager  = manager.getContext().getModuleProxy(DataSpiderSessionManager.class);
            fileSystemAccess= new FileSystemAccess(manager,(FileTrigger)task.getTrigger());
    }

    /**
     * タスク取得メソッド
     *
     * @return タスク
     */
    public Task getTask() {
            return task;
    }

    /**
     * タスク設定メソッド
     *
     * @param task タスク
     */
    public void setTask( Task task )
    throws Exception
    {
            this.task=task;
            // The access object is rebuilt because it is tied to the trigger of the task it was
            // created with.
            this.fileSystemAccess=new FileSystemAccess(manager,(FileTrigger)task.getTrigger());
    }

    /**
     * このタスクを実行可能状態にするメソッド
     * Runableの実行部分
     *
     */
    public void run() {
        try {
            doRun();
        } catch (RuntimeException e) {
            // Unchecked failures are logged with the task id and then rethrown, so they still
            // reach whoever runs this Runnable.
            Res.log().fatal("FileTrigger task was terminated.|taskId=" + task.getTaskId(), e);
            throw e;
        } catch (Error e) {
            Res.log().fatal("FileTrigger task was terminated.|taskId=" + task.getTaskId(), e);
            throw e;
        }
    }

    /**
     * このタスクを実行処理するメソッド
     * 
     */
    private void doRun() {
            // 対象ファイルを取得
            FileList targetFileList=null;
            // Only the idle, running and starting states do any work; any other status makes a run
            // do nothing.
            switch (task.getTaskStatus()) {
                    case Task.STATUS_IDLE:
                    case Task.STATUS_RUNNING:
                    case Task.STATUS_STARTING:
                    {
                        // target判定
                        try{
                            // The FileSystemAccess runs through doAsRoot, and its result is taken
                            // as the list of target files; a null result or any exception is
                            // logged and ends this run.
                            targetFileList=(FileList)sessionManager.doAsRoot(fileSystemAccess);
                            if (targetFileList==null) {
                                    Res.log().error("targetFileList is null.");
                                    return;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            Res.log().error("Failed to check target file.",e);
                            return;
                        }
                        // An empty list returns here, before the status is changed, so runs with
                        // no files leave the task status untouched.
                        if(targetFileList.size()<1){
                            //対象ファイルがなければ終了
                            return;
                        }

                        // The status is set once for the whole batch, before any file is enqueued.
                        task.setTaskStatus(Task.STATUS_STARTING);
                        // 対象ファイルの数だけループ
                        for (Iterator<String> i=targetFileList.nameIterator();i.hasNext();) {
                            String fileName=i.next();
                            String filePath=targetFileList.getPath(fileName);

                            Assert.notNullNorBlank(fileName,"fileName");
                            Assert.notNullNorBlank(filePath,"filePath");

                            Trigger trigger=task.getTrigger();

                            // タスクを実行
                            ScriptExecutorConnection conn=null;
                            Map<String,String> args=null;
                            try {
                                //変数情報作成
                                args=createArguments(trigger.getArgs(),fileName,filePath);

                                conn=new ScriptExecutorConnection(manager.getContext());
                                conn.addTaskEventListener(manager);
                                // A final copy is needed so the anonymous listener below can refer
                                // to this file's connection.
                                final ScriptExecutorConnection connCopy = conn;

                                conn.addTaskEventListener(new TaskEventListener() {
                                    public void taskStart(TaskEvent e) {
                                    }

                                    // Each connection closes itself when its task ends, so one
                                    // connection is held open per enqueued file.
                                    public void taskEnded(TaskEvent e) {
                                        if (connCopy.isConnected()) {
                                            try {
                                                connCopy.close();
                                            } catch (Exception e1) {
                                                Res.log().error("ScriptRunnerConnection close error.", e1);
                                            }
                                        }
                                    }
                                });

                                // The label is the trigger's display name plus the file name, for
                                // example "Daily - a.csv".
                                conn.connect(trigger.getUser(),trigger.getPassword().toCharArray(), trigger.getDisplayName() + " - " + fileName);
                                String id = conn.enqueue(task,args,trigger.getDisplayName() + " - " + fileName);

                                if (Res.log().isDebugEnabled()) {
                                    Res.log().debug(Messages.getString("FileTriggerTask.10") + id + " "+ filePath + " " + fileName + " " + task);
                                }

                            } catch (Exception e) {
                                // If enqueueing fails after the connection exists, firing
                                // taskEnded by hand lets the listeners react, including the one
                                // that closes the connection.
                                if(conn != null && task.isRunning()) {
                                    TaskEvent event=new TaskEvent(task,null);
                                    conn.fireTaskEnded(event);
                                }

                                Res.log().error("Failed to execute task.: taskId=" + task.getTaskId(), e);
                            }
                        }
                    }
            }
    }

    /**
     * 変数置換
     *
     * @param orgArgs トリガに設定されている変数情報
     * @param fileName 対象ファイル名
     * @param filePath 対象ファイルパス名
     * @return 実行スクリプトに渡す変数情報
     */
    private Map<String,String> createArguments( Map orgArgs,String fileName,String filePath ) {
        // The trigger's arguments are copied, so substitution never alters the trigger's own map.
        Map<String,String> args = new HashMap<String,String>(orgArgs);

        args.put("trigger.filepath",filePath);
        args.put("trigger.filename",fileName);

        //置換対象変数をターゲット変数値に設定
        for(Iterator<String> i=args.keySet().iterator();i.hasNext();){
            String variableName = i.next();
            // A null value in the trigger's arguments makes toString throw a NullPointerException
            // here.
            String variableValue = args.get(variableName).toString();

            // Only an exact match is replaced: with fileName "a.csv" and filePath "/in/a.csv", a
            // value "${trigger.filepath}" becomes "/in/a.csv", while "x_${trigger.filename}" stays
            // as written.
            if(variableValue.equals("${trigger.filename}")){
                args.put(variableName, fileName);
            }else if(variableValue.equals("${trigger.filepath}")){
                args.put(variableName, filePath);
            }
        }

        return args;
    }
}
