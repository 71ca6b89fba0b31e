/*
 * Records a batch of row operations as a singly linked chain with one operation per node. Each
 * insert, update, store or delete call fills the current node if its type is still UNKNOWN.
 * Otherwise it recurses into next, creating that node if needed, so operations are appended at the
 * tail in call order. next walks the chain and returns null after the last node.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

/**
 * DBTable's one row Operation
 */
public class DBOperation {

    public static final int UNKNOWN = -1;
    public static final int INSERT  =  0;
    public static final int UPDATE  =  1;
    public static final int STORE   =  2;
    public static final int DELETE  =  3;

    /**
     * UNKNOWN marks an empty node; once a call sets the type, it never changes.
     */
    private int type = UNKNOWN;
    private DBObject data;
    private DBObject condition;
    private DBOperation next;

    public int getType() {
    	return type;
    }

    public DBObject getData() {
    	return data;
    }

    public DBObject getCondition() {
    	return condition;
    }

    public DBOperation next() {
    	return next;
    }

    public void insert(DBObject data) {
    	if (type == UNKNOWN) {
    		type = INSERT;
    		this.data = data;
    	} else {
    		if (next == null) next = new DBOperation();
    		next.insert(data);
    	}
    }

    public void update(DBObject data) {
    	if (type == UNKNOWN) {
    		type = UPDATE;
    		this.data = data;
    	} else {
    		if (next == null) next = new DBOperation();
    		next.update(data);
    	}
    }

    public void update(DBObject data, DBObject condition) {
    	if (type == UNKNOWN) {
    		type = UPDATE;
    		this.data = data;
    		this.condition = condition;
    	} else {
    		if (next == null) next = new DBOperation();
    		next.update(data, condition);
    	}
    }

    public void store(DBObject data) {
    	if (type == UNKNOWN) {
    		type = STORE;
    		this.data = data;
    	} else {
    		if (next == null) next = new DBOperation();
    		next.store(data);
    	}
    }

    /**
     * Sets only condition, so data stays null on a DELETE node, just as condition stays null after
     * insert, store or the one-argument update.
     */
    public void delete(DBObject condition) {
    	if (type == UNKNOWN) {
    		type = DELETE;
    		this.condition = condition;
    	} else {
    		if (next == null) next = new DBOperation();
    		next.delete(condition);
    	}
    }
}
