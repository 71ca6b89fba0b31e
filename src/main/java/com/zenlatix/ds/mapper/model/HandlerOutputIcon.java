/*
 * Handler output with one input slot and no outgoing links that forwards every expression request
 * to the source of that slot. The can-checks return false when the slot is empty. The getters
 * assume it is linked and throw NullPointerException otherwise, so callers check first.
 */
package com.zenlatix.ds.mapper.model;

public final class HandlerOutputIcon extends HandlerIcon {

    public HandlerOutputIcon() {
        super(1, false, Messages.getString("HandlerOutputIcon.Name"));
    }

    @Override
    public boolean canGetExpression() {
      Link inputLink = getInputLinks()[0];
      return inputLink != null && inputLink.getSource().canGetExpression();
  }
    
	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		Link inputLink = getInputLinks()[0];
    	// Passes the same current node and output element so the source decides for that context.
    	return inputLink != null && inputLink.getSource().canGetExpressionForXML2XMLOptimizer(current, outputElement);
	}
	
    @Override
    public String getExpressionForTable2TableOptimizer() {
      return getInputLinks()[0].getSource().getExpressionForTable2TableOptimizer();
    }
    
    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
      return getInputLinks()[0].getSource().getExpressionForXML2XMLOptimizer(current, outputElement);
  } 

    @Override
    public String getExpressionForVariablesOptimizer() {
        return getInputLinks()[0].getSource().getExpressionForVariablesOptimizer();
    }


}
