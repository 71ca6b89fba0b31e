package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.var.VariableUtil;

public class Fillin extends PropertyConstraint {

	private static final long serialVersionUID = 5863286885711175670L;

	/**
	 * Zero unless set; the setter does no range check.
	 */
	private int length = 0; 
	
	private boolean verifiesTrimmedValue = false;

	public Fillin() {

	}

	public int getLength() {

		return length;
	}

	public void setLength(int length) {

		this.length = length;
	}
	
	/**
	 * This method returns true if the text editors with this fillin verifies a trimmed value
	 * instead of the raw value. Raw values are user input keyed into a text edit included even
	 * whitespaces such as "KOREA ". Trimmed values are user input without leadin/tailing white
	 * paces such as "KOREA"
	 * @return true if Fillin verifies a trimmed value
	 */
	public boolean verifyTrimmedValue() {
	    return verifiesTrimmedValue;
	}
	
	/**
	 * This method sets whether the text editors with this fillin verifies a trimmed value or not.
	 * Raw values are user input keyed into a text edit included even whitespaces such as "KOREA ".
	 * Trimmed values are user input without leadin/tailing white paces such as "KOREA". When not
	 * explicitly defined, <code> verifyTrimmedValue</code> is set to <code>false</code>
	 * @param verifyTrimmedValue "true" to verify trimmed value or "false to verify raw value
	 */
    public void setVerifyTrimmedValue(boolean verifyTrimmedValue) {
        this.verifiesTrimmedValue = verifyTrimmedValue;
    }
	
	@Override
	public void verify(String value) throws Exception {
	    // The raw value is always checked first, so trimming can only add a rejection.
	    super.verify(value);
	    if(verifiesTrimmedValue) {
	        // Values containing a variable reference skip the trimmed check.
	        if(VariableUtil.isVariableIncluded(value)) {
	            return;
	        }
	        // A null value is checked only in raw form.
	        if(value != null) {
	            super.verify(value.trim());
	        }
	    }
	}

}
