/*
 * Returns the display name of the trigger that started the current run, looked up lazily on the
 * first getStringValue call and cached. The "taskId" script runner option names the task, which
 * the trigger manager resolves to its trigger. When no trigger is found, a localized message
 * chosen by whether an execution project name is set is returned. isNull is always false.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

/**
 * トリガータイプを返す.
 */
public final class TriggerTypeExpression extends StringResultExpression {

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
     * Constructor TriggerTypeExpression
     *
     * @param context マッパーコンテキスト
     * @param arguments 生成時引数配列 (未使用)
     */
    public TriggerTypeExpression(final Context context,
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
     * @return トリガータイプ
     */
    @Override
    public String getStringValue() {
        // initialized is set after the first attempt whether or not a trigger was found, so the
        // manager is not asked again.
        if (!this.initialized) {
            // スクリプトタスク実行時のoption取得
            String triggerId = null;
            triggerId = this.context.getProcessorContext()
                    .getScriptRunnerOption("taskId");
            if (triggerId != null) {
                TriggerManager tasker = this.context.getTriggerManager();
                if (tasker == null) {
                    // Having a task id with no trigger manager fails immediately.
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
                    // Exceptions from getTask or getTrigger are wrapped, and the message carries
                    // the task id.
                    throw new IllegalStateException(
                            "The trigger task is not found : " + triggerId, e);
                }
            }
            this.initialized = true;
        }
        if (this.trigger != null) {
            // This takes the trigger's display name.
            return this.trigger.getDisplayName();
        } else {
            String projectId = this.context.getProcessorContext()
                    .getExecutionProjectName();
            // A null or empty project name falls through to the designer message.
            if (projectId != null && !"".equals(projectId)) {
                return Messages.getString("TriggerTypeExpression.ExecutionOnScriptRunner"); //$NON-NLS-1$
            }
            return Messages.getString("TriggerTypeExpression.ExecutionOnDesigner"); //$NON-NLS-1$
        }
    }

}
