/*
 * Table-to-table optimizer for mappings whose output columns are fed directly by input columns, so
 * the fast converter needs only a list of column indexes. canOptimize adds checks to the base
 * table test: input columns numbered 1..n in order, and a row linked through a SimpleLoopIcon to
 * an output "row". It also requires type-9 columns linked only to input columns and no collection
 * expression in any layer. createFastConverterInformation depends on these checks having passed.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.mapper.model.CollectionExpressionType;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LoopIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;

final class SimpleInputOptimizer
    extends Table2TableOptimizer
{
    static final String NAME = "simpleInput";


    SimpleInputOptimizer() {
        super(NAME);
    }

    public boolean canOptimize(DocumentMapping mapping) {
        // Short-circuit order matters: the base check confirms that both roots exist before the
        // casts and element lookups below run.
        return super.canOptimize(mapping)
            && hasValidColumnPredicate((ElementInputIcon)mapping.getInputData().getRoot())
            && isValidRowLink(mapping)
            && isValidColumnLinks(mapping)
            && hasNoCollectionLogic(mapping);
    }

    private boolean hasNoCollectionLogic(DocumentMapping mapping) {
    	for (Layer layer : mapping.getAllLayers()) {
    		for (LogicIcon logic : layer.getAllIcons()) {
    			// A collection expression anywhere in any layer disqualifies the whole mapping.
    			if (logic instanceof CollectionExpressionType) {
    				return false;
    			}
    		}
    	}
    	return true;
    }

    // input/row -> SimpleLoopIcon -> output/row
    private boolean isValidRowLink(DocumentMapping mapping) {
        final ElementIcon row = mapping.getInputData().getRoot().getElements()[0];
        return hasValidLoopLink(row);
    }

    // every input column's predicate must equal its 1-based position
    private boolean hasValidColumnPredicate(ElementInputIcon root) {
        final ElementIcon[] columns =
        	root.getElements()[0].getElements();
        int i = 0;
        for (ElementIcon element : columns) {
            final ElementInputIcon column = (ElementInputIcon)element;
            // Pre-increment makes the first column compare against "1"; for example, predicates
            // 1,2,3 pass, but 1,3 fails at the second column.
            if (Integer.toString(++i).equals(column.getPredicate()) == false) {
                return false;
            }
        }
        return true;
    }

	private boolean hasValidLoopLink(ElementIcon row) {
		// The row must have exactly one outgoing link; zero or several links reject the mapping.
		if (row.getOutputLinks().length == 1) {
            final Link elementLink = row.getOutputLinks()[0];
            final IMapperIcon icon = elementLink.getTarget();
            if (icon != null
               && icon instanceof LoopIcon) {
            	// Only a SimpleLoopIcon target is accepted; any other loop type ends the check
            	// with false.
            	if (isValidLoopIcon((LoopIcon)icon) == false) {
            		return false;
            	}
	            final LoopIcon loop = (LoopIcon)elementLink.getTarget();
	            if (loop.getOutputLoopLink() == null) {
	                return false;
	            }
	            final Link loopLink = loop.getOutputLoopLink();
	            if ((loopLink.getTarget() instanceof ElementOutputIcon) == false) {
	                return false;
	            }
	            final ElementOutputIcon outputRow =
	                (ElementOutputIcon)loopLink.getTarget();
	            // The loop must lead to an output element whose qualified name is exactly "row".
	            return "row".equals(outputRow.getQName());
            }
        }
		return false;
	}
	boolean isValidLoopIcon(LoopIcon icon) {
		return icon instanceof SimpleLoopIcon;
	}

    private boolean isValidColumnLinks(DocumentMapping mapping) {
        // Every output column must pass both checks, and one failure rejects the mapping; a row
        // with no columns passes.
        final ElementIcon row = mapping.getOutputData().getRoot().getElements()[0];
        for (ElementIcon element : row.getElements()) {
            final ElementOutputIcon column = (ElementOutputIcon)element;

            if (hasSimpleLink(column) == false) {
                return false;
            }
            // Output columns must be type 9, the same type hasSimpleLink requires of their source
            // input columns.
            if (column.getType() != 9) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSimpleLink(ElementOutputIcon column) {
        for (Link link : column.getInputLinks()) {
            // Null link slots are skipped, so an output column with no input passes.
            if (link == null) {
                continue;
            }
            if ((link.getSource() instanceof ElementInputIcon) == false) {
                return false;
            }
            final ElementInputIcon inputColumn =
                (ElementInputIcon)link.getSource();
            if (inputColumn.getType() != 9) {
                return false;
            }
        }
        return true;
    }

    /**
     * Produces one comma-separated entry per output column: the zero-based index of its source
     * input column, or -1 when its first input link is empty. For example, columns fed by input
     * predicates 2 and 1, plus an unlinked third column, give "1,0,-1".
     */
    public String createFastConverterInformation(DocumentMapping mapping) {
        final StringBuffer links =
        	new StringBuffer();

        final ElementIcon[] columns =
        	mapping.getOutputData().getRoot().getElements()[0].getElements();
        int i = 0;
        for (ElementIcon element : columns) {
            if (i++ != 0) {
                links.append(",");
            }
            if (element.getInputLinks()[0] == null) {
                links.append("-1");
            }
            else {
                final String predicate = ((ElementInputIcon)element.getInputLinks()[0].getSource()).getPredicate();
                // Relies on canOptimize having confirmed numeric predicates; a non-numeric
                // predicate would make parseInt throw NumberFormatException.
                final int index = Integer.parseInt(predicate)-1;
                links.append(""+index);
            }
        }
        return links.toString();
    }
}
