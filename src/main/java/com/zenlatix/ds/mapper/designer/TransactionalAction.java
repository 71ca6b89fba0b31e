/*
 * Wraps a Swing action so that each run of its body is bracketed by start and end notices to a
 * ModelModificationManager, both tagged "action". Subclasses supply the body in doActionPerformed.
 * actionPerformed is final, so a subclass cannot bypass the bracketing. The manager is either
 * passed in directly or taken from a mediator.
 */
package com.zenlatix.ds.mapper.designer;

import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.mapper.gui.IMediator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 編集のトランザクションを括るアクションの基底クラス。サブクラスは doActionPerformed を必ず実装すること。
 * 
 */
public abstract class TransactionalAction extends AbstractAction {

	/**
	 * Receives every start/end notice for this action; it is fixed at construction.
	 */
	private final ModelModificationManager modelModificationManager;

	/**
	 * mediator から modelModificationManager を取得して初期化。
	 * 
	 * @param mediator
	 */
	public TransactionalAction(final IMediator mediator) {
		// This constructor sets no action name, unlike the other two.
		modelModificationManager = mediator.getModelModificationManager();
	}

	public TransactionalAction(String name, IMediator mediator) {
		this(name, mediator.getModelModificationManager());
	}

	public TransactionalAction(final String name,
			final ModelModificationManager modelModificationManager) {

		super(name);
		this.modelModificationManager = modelModificationManager;
	}

	/**
	 * 編集のトランザクションを括って、doActionPerformed を呼び出して実行。
	 */
	public final void actionPerformed(ActionEvent e) {

		modelModificationManager.notifyModelModificationStart("action");
		try {
			doActionPerformed(e);
		} finally {
			// Because this is in finally, a start notice is matched by an end notice even when
			// doActionPerformed throws.
			modelModificationManager.notifyModelModificationEnd("action");
		}

	}

	/**
	 * サブクラスで実装するアクション本体。トランザクション内で呼び出される。
	 * 
	 * @param e
	 */
	protected abstract void doActionPerformed(ActionEvent e);

}
