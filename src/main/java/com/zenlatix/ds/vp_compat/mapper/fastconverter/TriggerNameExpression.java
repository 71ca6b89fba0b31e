/*
 * Returns the name of the trigger that started the current run, resolved on the first
 * getStringValue call and then cached. The task id comes from the script runner option "taskId";
 * when it is present, the trigger manager looks up the task and takes its trigger. Without a
 * trigger, a localized message is returned that tells apart runs with an execution project name
 * from other runs. isNull is always false.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

/**
 * トリガー名を返す.
 */
public final class TriggerNameExpression extends StringResultExpression {

    /**
     * マッパーコンテキスト
     */
    private final MapperContext context;

    /**
     * トリガー
     */
    private Trigger trigger;

    /**
     * 初期化済のフラグ
     */
    private boolean initialized;

    /**
     * Constructor TriggerNameExpression
     *
     * @param context マッパーコンテキスト
     * @param arguments 生成時引数配列 (未使用)
     */
    public TriggerNameExpression(final Context context,
            final String[] arguments) {
        this.context = (MapperContext) context;
    }

    /**
     * ヌル判定関数
     *
     * @return 常にfalse
     */
    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * 文字変換関数
     *
     * @return トリガー名
     */
    @Override
    public String getStringValue() {
        // The lookup runs once; initialized is set even when there is no task id or no task, so
        // later calls go straight to the cached trigger or the fallback message.
        if (!this.initialized) {
            // スクリプトタスク実行時のoption取得
            String triggerId = null;
            triggerId = this.context.getProcessorContext()
                    .getScriptRunnerOption("taskId");
            if (triggerId != null) {
                TriggerManager tasker = this.context.getTriggerManager();
                if (tasker == null) {
                    // Having a task id but no trigger manager is treated as an error, not as a
                    // fallback.
                    throw new IllegalStateException(
                            "can't get file manager");
                }
                // トリガーを取得
                try {
                    Task task = tasker.getTask(triggerId);
                    if (task != null) {
                        this.trigger = task.getTrigger();
                    }
                } catch (Exception e) {
                    // Any lookup failure is rethrown with the task id in the message.
                    throw new IllegalStateException(
                            "The trigger task is not found : " + triggerId, e);
                }
            }
            this.initialized = true;
        }
        if (this.trigger != null) {
            return this.trigger.getTriggerName();
        } else {
            String projectId = this.context.getProcessorContext()
                    .getExecutionProjectName();
            // A non-empty execution project name selects the script-runner message; a null or
            // empty one selects the designer message.
            if (projectId != null && !"".equals(projectId)) {
                return Messages.getString("TriggerNameExpression.ExecutionOnScriptRunner"); //$NON-NLS-1$
            }
            return Messages.getString("TriggerNameExpression.ExecutionOnDesigner"); //$NON-NLS-1$
        }
    }

}
