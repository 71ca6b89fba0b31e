/*
 * An immutable, serializable search criterion for triggers, combining a target, a relation and a
 * value. The constructor checks them against the target's Type before storing them.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * Trigger検索で使う検索条件。
 *
 */
public class TriggerSearchCondition implements Serializable {

	public TriggerSearchCondition(TriggerSearchTarget target, Relation relation, Serializable value) {

        // Rejects any relation missing from the Type's supported list; for STRING targets, that
        // means the ordering relations.
        if (!target.getType().getSupportRelationList().contains(relation)) {
            throw new IllegalArgumentException("relation is unsupported."
                    + " target=" + target + ", relation=" + relation);
        }
        // The value must be an instance of the Type's value class. Passing null throws
        // NullPointerException rather than IllegalArgumentException.
        if (!target.getType().verifyValueClass(value)) {
            throw new IllegalArgumentException("value class is unsupported."
                    + " target=" + target + ", valueClass=" + value.getClass());
        }

        this.target = target;
        this.relation = relation;
        this.value = value;
    }

    public TriggerSearchTarget getTarget() {
        return target;
    }

    public Relation getRelation() {
        return relation;
    }

    public Object getValue() {
        return value;
    }

    private final TriggerSearchTarget target;
    private final Relation relation;
    private final Serializable value;
}
