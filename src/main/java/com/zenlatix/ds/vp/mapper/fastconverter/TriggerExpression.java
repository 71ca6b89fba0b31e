/*
 * Base for expressions that describe the trigger of the current run. It finds the task whose id
 * equals the "taskId" script runner option, keeps that task's trigger, and has the subclass pick
 * which detail to return. The lookup runs lazily on the first getStringValue, and its result is
 * cached in trigger and initialized. Without a matching trigger, a message is returned that
 * depends on whether an execution project name is set.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

abstract class TriggerExpression extends StringResultExpression
{
	private final MapperContext context;

    private Trigger              trigger;
	private boolean                      initialized;

	public TriggerExpression( Context context, String[] arguments )
	{
		super( context );

		this.context = (MapperContext) context;
	}

	@Override
	public boolean isNull()
	{
		// Always false, because every path of doGetStringValue returns text or throws.
		return false;
	}

	@Override
	public String getStringValue()
	{
		final String value = this.doGetStringValue();
		this.log( value );
		return value;
	}

	private String doGetStringValue()
	{
        // initialized is set even when no task id or no matching task is found, so later calls go
        // straight to the fallback. When an exception is thrown it stays false, and the next call
        // repeats the search.
        if (!this.initialized)
		{
			final String taskId = this.context.getProcessorContext().getScriptRunnerOption( "taskId" ); //$NON-NLS-1$
            if (null != taskId)
			{
                TriggerManager tm = this.context.getTriggerManager();
                // A task id with no trigger manager available is treated as an error, not as the
                // fallback case.
                if (null == tm)
					throw new IllegalStateException( "can't get file manager" ); //$NON-NLS-1$

                try
				{
                    // The first task whose id equals taskId wins, and break stops the scan there.
                    for (Task t : tm.getAllTasksAsRoot())
					{
                        if (taskId.equals(t.getTaskId()))
						{
                            this.trigger = t.getTrigger();
                            break;
                        }
                    }
                }
                catch (Exception ignore)
                {
                    // Any failure while listing tasks is wrapped with the task id in the message.
                    throw new IllegalStateException( "The trigger task is not found : " + taskId, ignore ); //$NON-NLS-1$
                }
			}
            this.initialized = true;
        }
		
        if (null != this.trigger)
            return this.getTriggerInformation(this.trigger);

		final String projectName = this.context.getProcessorContext().getExecutionProjectName();
		// A null or empty project name selects the designer message; any other value selects the
		// script runner message.
		return projectName == null || "".equals( projectName ) ? Messages.getString( "TriggerNameExpression.ExecutionOnDesigner" ) : Messages.getString( "TriggerNameExpression.ExecutionOnScriptRunner" ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected abstract String getTriggerInformation( Trigger trigger );
}
