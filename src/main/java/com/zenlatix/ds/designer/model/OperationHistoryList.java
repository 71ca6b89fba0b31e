/*
 * Keeps an undo/redo history whose entries are transactions, each a list of events. currentIndex
 * marks the boundary: entries below it can be stepped back over and entries at or above it can be
 * stepped forward over. addOperation puts an event into the innermost open transaction, or makes
 * it a one-event entry when none is open. Ending a nested transaction folds its events into the
 * enclosing one, and ending the outermost appends them as one entry. Appending first drops every
 * entry at or past currentIndex, and listeners hear of each append, removal and clear.
 */
package com.zenlatix.ds.designer.model;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.swing.event.EventListenerList;

public class OperationHistoryList {
	private static final boolean DEBUG = false;
	
	private final LinkedList<List<EventObject>> operationTransactionList = new LinkedList<List<EventObject>>();
	private final Stack<List<EventObject>> transactionStack = new Stack<List<EventObject>>();
	private int currentIndex = 0;

	private final EventListenerList listenerList = new EventListenerList();

	public List<EventObject> getCurrent() {
		// This returns the entry a forward step would replay. It throws IndexOutOfBoundsException
		// when currentIndex equals the size, as it does right after an append.
		return this.operationTransactionList.get(this.currentIndex);
	}

	public EventObject[] getPrevious() {
		// The index is decremented before reading, so call this only when hasPrevious is true.
		// With three entries and index 3, it returns entry 2 and leaves index 2.
		return this.operationTransactionList.get(--this.currentIndex).toArray(new EventObject[0]);
	}

	public EventObject[] getNext() {
		// This reads, then increments. With index 2 it returns entry 2 and leaves index 3; check
		// hasNext first.
		return this.operationTransactionList.get(this.currentIndex++).toArray(new EventObject[0]);
	}

	public void startTransaction(Object source) {
		log("↓↓↓ "+ source +" ↓↓↓");
		// Each start must be matched by endTransaction or cancelTransaction. Both pop the stack
		// and throw EmptyStackException if nothing is open.
		this.transactionStack.push(new ArrayList<EventObject>());
	}

	public void endTransaction(Object source) {
		log("↑↑↑ "+ source +" ↑↑↑");

		List<EventObject> currentTransactionList = this.transactionStack.pop();
		
		// イベントを入れていない場合は追加しない。(命令が呼び出された回数はカウントしない。addOperationにより追加されたもののみ対象)
		if (currentTransactionList.isEmpty()) {
			return;
		}

		if (!this.transactionStack.isEmpty()) {
			// Inner events join the enclosing transaction, so the whole outer transaction is later
			// undone as one entry.
			this.transactionStack.peek().addAll(currentTransactionList);
		} else {
			addToCurrent(currentTransactionList);
		}
	}

	public void cancelTransaction() {
		log("↑↑↑ 操作キャンセル ↑↑↑");
		// This drops the innermost transaction's events, including any already folded in from
		// nested transactions that ended inside it.
		this.transactionStack.pop();
	}

	public void addOperation(EventObject e) {
		log("★"+e.toString()+"/"+e.hashCode());
		if (this.transactionStack.empty()) {
			List<EventObject> list = new ArrayList<EventObject>();
			list.add(e);
			addToCurrent(list);
		} else {
			List<EventObject> currentTransactionList = this.transactionStack.peek();
			currentTransactionList.add(e);
		}
	}

	private void addToCurrent(List<EventObject> operationTransaction) {
		int size = this.operationTransactionList.size();
		// For example, with size 5 and index 3, the last 2 entries are removed and the new one is
		// appended, giving size 4 and index 4.
		if (size > this.currentIndex) {
			for (int i = 0; i < size - this.currentIndex; i++) {
				removeLast();
			}
		}

		this.operationTransactionList.add(operationTransaction);
		this.currentIndex++;
		notifyListeners();
	}

	private void removeLast() {
		this.operationTransactionList.removeLast();
		if (this.currentIndex > this.operationTransactionList.size()) {
			this.currentIndex = this.operationTransactionList.size();
		}
		// Listeners are called once per removed entry and again for the append, so one edit can
		// trigger several notifications.
		notifyListeners();
	}

	private void notifyListeners() {
		for (OperationHistoryChangeListener listener : this.listenerList
				.getListeners(OperationHistoryChangeListener.class)) {
			listener.changed(this);
		}
	}

	public List<List<EventObject>> getList() {
		// The live list is returned, so changes made through it bypass currentIndex and the
		// listeners.
		return this.operationTransactionList;
	}

	public void clear() {
		// The transaction stack is untouched, so a transaction that is still open will append its
		// events after the clear.
		this.operationTransactionList.clear();
		this.currentIndex = 0;
		notifyListeners();
	}
	
	public boolean hasNext() {
		return this.currentIndex < this.operationTransactionList.size();
	}

	public boolean hasPrevious() {
		return this.currentIndex > 0;
	}

	public boolean isEmpty() {
		return this.operationTransactionList.isEmpty();
	}

	public boolean isEditingNow() {
		return !this.transactionStack.isEmpty();
	}

	public void addListener(OperationHistoryChangeListener listener) {
		this.listenerList.add(OperationHistoryChangeListener.class, listener);
	}

	public void removeListener(OperationHistoryChangeListener listener) {
		this.listenerList.remove(OperationHistoryChangeListener.class, listener);
	}

	private void log(String msg) {
		if(DEBUG) {
			System.out.println(msg);
		}
	}

	public static interface OperationHistoryChangeListener extends EventListener {
		void changed(OperationHistoryList operationHistoryList);
	}
	
	/**
	 * Prints every event of every entry regardless of currentIndex.
	 */
	public static void dump(OperationHistoryList list) {
		System.out.println("-- dump start --");
		
		for (List<EventObject> eventList : list.getList()) {
			for (EventObject event : eventList) {
				System.out.println(event);
			}
		}
			
		System.out.println("-- dump end --");
	}
}
