/*
 * Groups operations, kept in push order, under one name; a new transaction starts with an empty
 * name and no operations. Undo replays them from last to first and redo from first to last. The
 * manager owns each transaction and only calls these methods.
 */
package com.zenlatix.ds.mapper.undoredo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UNDO / REDO  トランザクションクラス。
 */
final class UndoRedoTransaction {

	private String name;

	private List operations;

	UndoRedoTransaction() {
		name = "";
		operations = new ArrayList();
	}

	/**
	 * 名前をセットします。
	 * @param name 名前
	 */
	void setName(String name) {
		this.name = name;
	}

	/**
	 * 名前を返します。
	 * @return 名前
	 */
	String getName() {
		return name;
	}

	/**
	 * 空ならtrueを返します。
	 * @return 空ならtrue、空でなければfalse
	 */
	boolean isEmpty() {
		return operations.isEmpty();
	}

	/**
	 * 与えられたオペレーションをプッシュします。
	 * @param operation オペレーション
	 */
	void push(UndoRedoOperation operation) {
		operations.add(operation);
	}

	/**
	 * 最後にプッシュされたオペレーションを返します。
	 * @return オペレーション
	 */
	UndoRedoOperation peek() {
		if (isEmpty()) {
			return null;
		}
		// Returns the most recent push, or null when empty, and leaves the list unchanged.
		return (UndoRedoOperation) operations.get(operations.size() - 1);
	}

	/**
	 * 最後にプッシュされたオペレーションを削除します。
	 */
	void pop() {
		// Popping an empty transaction does nothing instead of throwing.
		if (isEmpty()) {
			return;
		}
		operations.remove(operations.size() - 1);
	}

	/**
	 * 元に戻します。
	 */
	void undo() {
		// Walking backward undoes the last operation first, so each operation is reversed on the
		// state it produced.
		for (int i = operations.size() - 1; 0 <= i; i--) {
			UndoRedoOperation operation = (UndoRedoOperation) operations.get(i);
			operation.undo();
		}
	}

	/**
	 * やり直します。
	 */
	void redo() {
		// Redo keeps push order and repeats the operations as they were first applied.
		for (Iterator i = operations.iterator(); i.hasNext();) {
			UndoRedoOperation operation = (UndoRedoOperation) i.next();
			operation.redo();
		}
	}
}
