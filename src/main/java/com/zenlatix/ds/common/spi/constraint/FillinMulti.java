package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.var.VariableUtil;

public class FillinMulti extends Multi {

    private static final long serialVersionUID = 7184409155985820189L;

    private boolean verifiesTrimmedValue = false;
    
    public FillinMulti(String[] items) {
        super(items);
    }

    public FillinMulti() {}
    
    
    /**
     * This method returns true if the text editors with this fillinMulti verifies a trimmed value
     * instead of the raw value. Raw values are user input keyed into a text edit included even
     * whitespaces such as "KOREA ". Trimmed values are user input without leading/tailing white
     * paces such as "KOREA"
     * @return true if FillinMulti verifies a trimmed value
     */
    public boolean verifyTrimmedValue() {
        return verifiesTrimmedValue;
    }
    
    /**
     * This method sets whether the text editors with this fillinMulti verifies trimmed value or not.
     * Raw values are user input keyed into a text edit included even whitespaces such as "KOREA ".
     * Trimmed values are user input without leadin/tailing white paces such as "KOREA". A fillinMulti
     * is less flexible than a fillin on operations (i.e. zero-length or null values are regarded as 
     * invalid values) so there is little case this value is set to <code>false</code>
     * @param verifyTrimmedValue "true" to verify trimmed value or "false to verify raw value
     */
    public void setVerifyTrimmedValue(boolean verifyTrimmedValue) {
        this.verifiesTrimmedValue = verifyTrimmedValue;
    }
    
    @Override
    public void verify(String value) throws Exception {
        // Checked twice when trimming is on: raw first, then trimmed, e.g. "A " and then "A".
        super.verify(value);
        if(verifiesTrimmedValue) {
            // Values containing a variable reference skip the trimmed check, since they are
            // resolved later.
            if(VariableUtil.isVariableIncluded(value)) {
                return;
            }
            if(value != null) {
                super.verify(value.trim());
            }
        }
    }
}
