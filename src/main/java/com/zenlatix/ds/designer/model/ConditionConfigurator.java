/*
 * Wraps one ConditionCompiler built on a script model and forwards display text, args, compiled
 * string, serialization and the recompile check to it. When a saved Conditional is given, the
 * compiler is first filled from its model. Every field change on the compiler, or on a
 * sub-compiler added through addSubCompiler, calls refreshServerModelCondition. That method finds
 * the nearest ConditionConfiguratorHolder ancestor and asks it to rewrite the server-side
 * condition. Rename events from the designer rewrite the variable or component names inside each
 * sub-compiler's target and, for variable comparisons, its compareTo value.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.script.model.Conditional;

import java.util.Properties;

public class ConditionConfigurator extends ClientContainerModel
{
	private final ScriptModel script;
	private final ConditionCompiler compiler;
	/**
	 * Starts as a console handler and can be replaced only from within this package through
	 * setExceptionHandler, which rejects null.
	 */
	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();
	private final UndoRedoListenerContainer undoRedoListenerContainer;

	public ConditionConfigurator(ScriptModel script) throws Exception
	{
		// With no Conditional the compiler starts empty, so only the root compiler gets a refresh
		// listener here.
		this(script,  null);
	}

	public ConditionConfigurator(ScriptModel script, Conditional conditional) throws Exception
	{
		super(false);
		Assert.notNull(script, "Script");
		this.script = script;
		this.compiler = new ConditionCompiler(this.script);
		add(this.compiler);

		// Deserializing rebuilds the sub-compilers from the saved model, so the loop below must
		// run after it to reach them; sub-compilers restored this way get the refresh listener but
		// not the undo/redo listeners.
		if(conditional != null)
		{
			this.compiler.deserialize(conditional.getModel());
			for(SubConditionCompiler subConditionCompiler : this.compiler.getSubConditionCompilers())
			{
				subConditionCompiler.addFieldValueChangeListener(new FieldValueChangeListener(){
					public void fieldValueChanged(FieldValueChangeEvent e)
					{
						refreshServerModelCondition();
					}
				});
			}
		}
		this.compiler.addFieldValueChangeListener(new FieldValueChangeListener(){
			public void fieldValueChanged(FieldValueChangeEvent e)
			{
				refreshServerModelCondition();
			}
		});
		// The undo/redo container comes from the script and is attached here to the root compiler
		// only; sub-compilers pick it up in the no-argument addSubCompiler.
		this.undoRedoListenerContainer = script.getUndoRedoListenerContainer();
		this.undoRedoListenerContainer.addListenerToModel(this.compiler);
	}

	public ConditionCompiler getCompiler()
	{
		return this.compiler;
	}

	/**
	 * Creates a blank sub-compiler, wires it to the script's undo/redo field-change and dispose
	 * listeners, then appends it after the existing ones.
	 */
	public SubConditionCompiler addSubCompiler() throws Exception
	{
		SubConditionCompiler subCompiler = new SubConditionCompiler(this.script);
		subCompiler.addFieldValueChangeListener(this.undoRedoListenerContainer.getFieldValueChangeListener());
		subCompiler.addDisposeListener(this.undoRedoListenerContainer.getDisposeListener());
		return addSubCompiler(subCompiler);
	}

	public SubConditionCompiler addSubCompiler(SubConditionCompiler subCompiler) throws Exception
	{
		// Appends at the current count, e.g. with three sub-compilers the new one is inserted at
		// index 3.
		return addSubCompiler(getSubConditionCompilerCount(), subCompiler);
	}

	/**
	 * The refresh listener is attached after insertion, so the insert itself does not trigger a
	 * refresh through it; sub-compilers passed in from outside get no undo/redo listeners here.
	 */
	public SubConditionCompiler addSubCompiler(int index, SubConditionCompiler subCompiler) throws Exception
	{
		Assert.notNull(subCompiler, "subCompiler");
		this.compiler.addSubCompiler(index, subCompiler);
		subCompiler.addFieldValueChangeListener(new FieldValueChangeListener()
		{
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e)
			{
				refreshServerModelCondition();
			}
		});
		return subCompiler;
	}

	/**
	 * Walks up the model tree from this configurator; while it is not yet a child of a
	 * ConditionModel or ConditionalLoopStartModel, no holder is found and the change is not pushed
	 * anywhere.
	 */
	private void refreshServerModelCondition()
	{
		ConditionConfiguratorHolder holder = ClientModelUtil.getAncestorOfClass(this, ConditionConfiguratorHolder.class);
		if(holder != null)
		{
			holder.refreshServerModelCondition(this.script);
		}
	}

	public SubConditionCompiler getSubConditionCompiler(int index)
	{
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		// Returns null past the end, e.g. with two sub-compilers index 2 gives 1 < 2 and null; a
		// negative index is not checked and fails on the array access.
		if(subCompilers.length - 1 < index)
			return null;
		return subCompilers[index];
	}

	public SubConditionCompiler[] getSubConditionCompilers()
	{
		return this.compiler.getSubConditionCompilers();
	}

	public int getSubConditionCompilerCount()
	{
		return getSubConditionCompilers().length;
	}

	/**
	 * Builds detached copies on the same script, copying ten properties each; the copies have no
	 * listeners and belong to no compiler until passed to addSubCompiler.
	 */
	public SubConditionCompiler[] cloneSubConditionCompilers()
	{
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		SubConditionCompiler[] clonedSubCompilers = new SubConditionCompiler[subCompilers.length];
		for(int i = 0, length = subCompilers.length; i < length; i++)
		{
			clonedSubCompilers[i] = new SubConditionCompiler(this.script);
			clonedSubCompilers[i].setMethod(subCompilers[i].getMethod());
			clonedSubCompilers[i].setTarget(subCompilers[i].getTarget());
			clonedSubCompilers[i].setXPath(subCompilers[i].getXPath());
			clonedSubCompilers[i].setStartIndex(subCompilers[i].getStartIndex());
			clonedSubCompilers[i].setEndIndex(subCompilers[i].getEndIndex());
			clonedSubCompilers[i].setRelationExpr(subCompilers[i].getRelationExpr());
			clonedSubCompilers[i].setCompareTo(subCompilers[i].getCompareTo());
			clonedSubCompilers[i].setLeftParenthesis(subCompilers[i].getLeftParenthesis());
			clonedSubCompilers[i].setRightParenthesis(subCompilers[i].getRightParenthesis());
			clonedSubCompilers[i].setAnd(subCompilers[i].isAnd());
		}
		return clonedSubCompilers;
	}

	public void handleDesignerEvent(DesignerEvent event)
	{
		// Only rename events are handled; every other event type is ignored.
		if(event instanceof IdentifiableNameChangedEvent)
		{
			IdentifiableNameChangedEvent nameChangeEvent = (IdentifiableNameChangedEvent)event;
			for(SubConditionCompiler compiler : getSubConditionCompilers())
				handleIdentifiableNameChangeEvent(compiler, nameChangeEvent);
		}
	}

	private void handleIdentifiableNameChangeEvent(SubConditionCompiler subCompiler, IdentifiableNameChangedEvent event)
	{
		// Skips renames from other scripts and renames whose source is neither a process component
		// nor a variable.
		if(event.getParentScript() != this.script)
			return;
		if(!(event.getSource() instanceof ProcessComponentModel) && !(event.getSource() instanceof VariableModel))
			return;
		String oldName = event.getOldName();
		String newName = event.getNewName();
		String target = subCompiler.getTarget();
		if(ComponentModelUtil.isIdentifiableName(target, oldName))
		{
			String newTargetVariable = ComponentModelUtil.replaceIdentifiableName(target, oldName, newName);
			subCompiler.setTarget(newTargetVariable);
		}
		// compareTo names a variable only for the compareWithVariable method; for other methods it
		// is left untouched.
		if("compareWithVariable".equals(subCompiler.getMethod()))
		{
			String compareTo = subCompiler.getCompareTo();
			if(ComponentModelUtil.isIdentifiableName(compareTo, oldName))
			{
				String newCompareTo = ComponentModelUtil.replaceIdentifiableName(compareTo, oldName, newName);
				subCompiler.setCompareTo(newCompareTo);
			}
		}
	}

	void setExceptionHandler(ExceptionHandler exceptionHandler)
	{
		Assert.notNull(exceptionHandler, "ExceptionHandler");
		this.exceptionHandler = exceptionHandler;
	}

	ExceptionHandler getExceptionHandler()
	{
		return this.exceptionHandler;
	}

	public String getDisplayString()
	{
		return this.compiler.getDisplayString();
	}

	public Properties getArgs() throws Exception
	{
		return this.compiler.getArgs();
	}

	public String getCompiledString()
	{
		return this.compiler.getCompiledString();
	}

	public String serialize() throws Exception
	{
		return this.compiler.serialize();
	}

	/**
	 * Lets the holders check on construction whether the implementation stored in their flow is
	 * out of date against this compiler.
	 */
	public boolean needToRecompile(String compiledCode) throws Exception
	{
		return this.compiler.needToRecompile(compiledCode);
	}
}
