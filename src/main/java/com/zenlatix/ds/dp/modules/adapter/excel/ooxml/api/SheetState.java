/*
 * Reads the SHEET_TABLE configuration table into an array of sheet name and visibility pairs.
 * createSheetStates checks each sheet name, converts the SHEET_STATE text with toState, optionally
 * logs the pair, and keeps the table order. Duplicate sheet names are kept as separate entries.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SheetState {

    /**
     * Both fields are final, so a SheetState never changes after construction.
     */
    private final String sheetName;
    private final State state;

    public SheetState(String sheetName, State state) {
        this.sheetName = sheetName;
        this.state = state;
    }

    public String getSheetName() {
        return this.sheetName;
    }

    public State getSheetState() {
        return this.state;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                                                  ToStringStyle.SIMPLE_STYLE);
    }

    /**
     * A row with an unknown state stops the whole read with IllegalArgumentException from toState,
     * before that row is logged.
     */
    public static SheetState[] createSheetStates(OperationConfiguration conf,
                                                 OperationContext context) throws InvalidPropertyConfigurationException {
        Configuration.Table sheetTable = conf.getTable("SHEET_TABLE");

        List<SheetState> sheetStateList = new ArrayList<SheetState>();
        for (int i = 0, length = sheetTable.getRowCount(); i < length; i++) {
            String sheetName = sheetTable.getValue(i,
                                                   "SHEET_NAME")
                                         .toString();
            ExcelAdapterUtil.checkSheetName(sheetName);

            String sheetStateValue = sheetTable.getValue(i,
                                                         "SHEET_STATE")
                                               .toString();
            State sheetState = toState(sheetStateValue);

            if (context.log()
                       .isDebugEnabled()) {
                context.log()
                       .debug(Messages.getString("SheetState.sheet.debug",
                                                 sheetName,
                                                 sheetState.getDisplayName()));
            }

            sheetStateList.add(new SheetState(sheetName, sheetState));
        }

        // The array order matches the SHEET_TABLE row order.
        return sheetStateList.toArray(new SheetState[sheetStateList.size()]);
    }

    /**
     * Matches case-sensitively against the three enum strings: "hidden" gives HIDDEN, while
     * "Hidden" or null throws IllegalArgumentException, since equals is called on the constant.
     */
    public static State toState(String sheetStateValue) {
        if (State.VISIBLE.getValue()
                         .equals(sheetStateValue)) {
            return State.VISIBLE;
        } else if (State.HIDDEN.getValue()
                               .equals(sheetStateValue)) {
            return State.HIDDEN;
        } else if (State.VERY_HIDDEN.getValue()
                                    .equals(sheetStateValue)) {
            return State.VERY_HIDDEN;
        } else {
            throw new IllegalArgumentException(sheetStateValue);
        }
    }

    /**
     * Each state pairs the string accepted by toState with a Messages key used for its display
     * name.
     */
    public static enum State {

        VISIBLE("visible", "SheetState.visible"),
        HIDDEN("hidden", "SheetState.hidden"),
        /**
         * The value strings are compared exactly, so veryHidden must keep its capital H.
         */
        VERY_HIDDEN("veryHidden", "SheetState.veryhidden");

        private final String value;
        private final String displayNameKey;

        private State(String value, String displayNameKey) {
            this.value = value;
            this.displayNameKey = displayNameKey;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Looks the name up on every call rather than caching it.
         */
        public String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }
    }
}
