/*
 * Keeps a linear history of named transactions in one process-wide instance. Operations are first
 * pushed into a temporary transaction. saveTemporaryTransaction names it, drops any redo history
 * after the current position and appends it. currentTransaction marks the last applied
 * transaction, with null meaning everything has been undone. Recording happens only while the
 * switch is on, and it starts off.
 */
package com.zenlatix.ds.mapper.undoredo;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * UNDO/REDO 機能を提供するマネジャクラスです。
 */
public final class UndoRedoManager {

	/** シングルトンインスタンス */
	private static UndoRedoManager instance;

	static {
		instance = new UndoRedoManager();
	}

	/**
	 * @return インスタンス
	 */
	public static UndoRedoManager getInstance() {
		return instance;
	}

	/** ON / OFF スイッチ */
	private boolean on;

	/** トランザクションリスト */
	private List transactions = new ArrayList();

	/** 現在のトランザクション位置を示すポインター */
	private UndoRedoTransaction currentTransaction;

	/** 一時的なトランザクション */
	private UndoRedoTransaction temporaryTransaction;

	private UndoRedoManager() {
		clear();
	}

	/**
	 * クリアします。
	 */
	public void clear() {
		transactions.clear();
		currentTransaction = null;
		temporaryTransaction = new UndoRedoTransaction();
	}

	/**
	 * 一時的トランザクションの内容を保存します。
	 */
	public void saveTemporaryTransaction(String name) {

		// The name is checked before the switch, so a null name fails even while recording is off.
		Assert.notNull(name, "name");

		if (!on) {
			return;
		}

		// An empty temporary transaction is neither stored nor replaced, so it leaves the redo
		// history intact.
		if (temporaryTransaction.isEmpty()) {
			return;
		}

		temporaryTransaction.setName(name);

		// 次インデックス
		int next = getNextIndex();
		// 次インデックス以降のトランザクションを削除
		for (int i = transactions.size() - 1; next <= i; i--) {
			transactions.remove(i);
		}

		// The redo tail has already been cut, so the new transaction lands right after the current
		// one. Example: with T0 to T3 and current T1, T3 and T2 are removed and the new
		// transaction takes index 2.
		transactions.add(temporaryTransaction);

		currentTransaction = temporaryTransaction;

		// A fresh temporary transaction is started so that later pushes cannot alter the stored
		// one.
		temporaryTransaction = new UndoRedoTransaction();
	}

	/**
	 * 一時的なトランザクションへプッシュします。
	 */
	public void pushToTemporaryTransaction(UndoRedoOperation operation) {
		// While off, operations are dropped, not queued for later.
		if (!on) {
			return;
		}

		temporaryTransaction.push(operation);
	}

	/**
	 * 一時的なトランザクションに最後にプッシュされたオペレーションを返します。空なら null を返します。
	 */
	public UndoRedoOperation peekTemporaryTransaction() {
		return temporaryTransaction.peek();
	}

	/**
	 * 一時的なトランザクションからポップします。
	 */
	public void popFromTemporaryTransaction() {
		// Unlike push, peek and pop work whatever the switch is set to.
		temporaryTransaction.pop();
	}

	/**
	 * 元に戻します。
	 */
	public void undo() {
		if (canUndo()) {
			// The transaction reverses its operations. The pointer then moves to the previous
			// transaction, or to null when the first one was undone, which disables further undo.
			currentTransaction.undo();

			// 0 ならインデックスを持たない。
			if (transactions.indexOf(currentTransaction) == 0) {
				currentTransaction = null;
			} else {
				// 前トランザクション
				currentTransaction = (UndoRedoTransaction) transactions
						.get(transactions.indexOf(currentTransaction) - 1);
			}
		}
	}

	/**
	 * Undo 可能ならtrue を返します。
	 */
	public boolean canUndo() {
		return currentTransaction != null;
	}

	/**
	 * Undo 名を返します。
	 */
	public String getUndoName() {
		if (!canUndo()) {
			// Callers are expected to check canUndo first.
			throw new IllegalStateException("can't undo.");
		}
		return currentTransaction.getName();
	}

	/**
	 * やり直します。
	 */
	public void redo() {
		if (canRedo()) {
			int index = getNextIndex();
			// getNextIndex gives the transaction after the current one, or index 0 when everything
			// has been undone. The pointer moves before redo runs.
			currentTransaction = (UndoRedoTransaction) transactions.get(index);

			currentTransaction.redo();
		}
	}

	private int getNextIndex() {
		int index;
		if (currentTransaction == null) {
			index = 0;
		} else {
			index = transactions.indexOf(currentTransaction) + 1;
		}
		return index;
	}

	/**
	 * Redo 可能ならtrue を返します。
	 */
	public boolean canRedo() {
		// Example: with three transactions and current at index 1, 1 < 2 gives true. With nothing
		// undone, current is 2 and redo is off. With everything undone, current is -1, so redo is
		// possible whenever the list is not empty.
		int current = currentTransaction == null ? -1 : transactions.indexOf(currentTransaction);

		// 残存の判定
		return current < transactions.size() - 1;
	}

	/**
	 * Redo 名を返します。
	 */
	public String getRedoName() {
		if (!canRedo()) {
			throw new IllegalStateException("can't redo.");
		}
		int index = getNextIndex();

		return ((UndoRedoTransaction) transactions.get(index)).getName();
	}

	/**
	 * 状態を ON にします。
	 */
	public void on() {
		on = true;
	}

	/**
	 * 状態を OFF にします。
	 */
	public void off() {
		on = false;
	}
}
