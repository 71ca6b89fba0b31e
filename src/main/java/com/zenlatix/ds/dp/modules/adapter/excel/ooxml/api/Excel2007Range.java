/*
 * Parses a defined-range value such as 'Sheet1'!$A$1:$C$3 once, at construction, into a sheet name
 * and begin and end cell positions held by a nested decomposer. Callers then ask which cells it
 * covers, whether a position falls inside, on or beyond its rows, and which cell comes next in a
 * walk across the range. Name and comment are carried along untouched; only the value is
 * validated, so a bad value fails in the constructor rather than on first use.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.QuoteUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Excel2007Range {
    private final String name;
    private final String comment;
    private final String value;
    
    private final RangeDecomposer rangeDecomposer;
    
    /**
     * Excel 2007 Range ctor. 
     * name は null指定可能です。
     * comment は null指定可能です。 
     * @param name Range name.
     * @param comment Range comment.
     * @param value Range value.
     */
    public Excel2007Range(String name, String comment, String value) {
        // A blank value (null, empty or whitespace) is rejected before anything is parsed, so the
        // decomposer below always receives a non-null string.
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(Messages.getString("Excel2007Range.NO_HAVE_CELL_POSITION_AS_RANGE")); //$NON-NLS-1$
        }
        
        this.name = name;
        this.comment = comment;
        this.value = value;
        
        // Building the decomposer here means a value lacking "!" or holding more than one ":"
        // throws IllegalArgumentException from this constructor.
        this.rangeDecomposer = new RangeDecomposer(value);
    }
    
    /**
     * Range name を返す。
     * @return Range name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Range comment を返す。
     * @return Range comment.
     */
    public String getComment() {
        return comment;
    }
    
    /**
     * Range value を返す。
     * @return Range value.
     */
    public String getValue() {
        return value;
    }
    
    /**
     * Range value に含まれる sheet name を返す。
     * @return Range value に含まれる sheet name.
     */
    public String getSheetName() {
        return rangeDecomposer.getSheetName();
    }
    
    /**
     * Range value に含まれる start cell position を返す。
     * @return Range value に含まれる start cell position.
     */
    public String getStartCellPosition() {
        return rangeDecomposer.getBegin();
    }
    
    /**
     * Range value に含まれる end cell position を返す。
     * @return Range value に含まれる end cell position.
     */
    public String getEndCellPosition() {
        return rangeDecomposer.getEnd();
    }
    
    /**
     * Range value に含まれる cell position のリストを返す。
     * @return Range value に含まれる cell position のリスト。
     */
    public List<String> getIndexes() {
        return rangeDecomposer.getIndexes();
    }
    
    /**
     * 複数行に渡る範囲の場合、一行目に含まれる cell position のリストを返す。
     * @return 複数行に渡る範囲の場合に一行目の cell position のリスト。
     */
    public List<String> getHeaderIndexes() {
        return rangeDecomposer.getHeaderIndexes();
    }
    
    /**
     * Holds the first comma-separated area of the value and the index of its "!"; begin and end
     * are parsed once, while the sheet name and cell lists are derived from token again on each
     * call.
     */
    private static class RangeDecomposer {
        private final String token;
        private final int exclamationIndex;
        private final String begin;
        private final String end;
        
        private RangeDecomposer(String value) {
            // Only the first area is kept: for "Sheet1!A1:B2,Sheet1!D4" the token is
            // "Sheet1!A1:B2" and the D4 part is ignored everywhere in this class.
            this.token = value.split(",")[0]; //$NON-NLS-1$
            
            int exclamationIndex = StringUtils.indexOf(token, "!"); //$NON-NLS-1$
            
            // Every token must name a sheet; "A1:B2" without "!" is rejected, with the whole
            // original value appended to the message.
            if (exclamationIndex == -1) {
                throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_PREFIX_IN_RANGE_SCOPE_STRING") + value); //$NON-NLS-1$
            }
            
            this.exclamationIndex = exclamationIndex;
            
            String[] durationTokens = getDurationTokens();
            
            this.begin = durationTokens[0];
            // A single-cell reference such as "Sheet1!B2" yields one token, so begin and end are
            // both B2 and the range covers one cell.
            this.end = durationTokens.length > 1 ? durationTokens[1] : begin;
        }
        
        private String getSheetName() {
            // Everything before the first "!" is the sheet name, e.g. "'My Sheet'" from "'My
            // Sheet'!A1", which is handed to QuoteUtil.stripSingleQuote to drop its quoting.
            String rawSheetName = token.substring(0, exclamationIndex);
            return QuoteUtil.stripSingleQuote(rawSheetName);
        }
        
        private String getDuration() {
            // Dollar signs are removed, so "$A$1:$C$3" and "A1:C3" decompose to the same
            // positions.
            return token.substring(exclamationIndex + 1)
                .replaceAll("\\$", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        private List<String> getIndexes() {
            List<String> result = new LinkedList<String>();
            
            String[] durationTokens = getDurationTokens();
            
            String begin = durationTokens[0];
            String end = durationTokens.length > 1 ? durationTokens[1] : begin;
            
            // Columns form the outer loop and rows the inner, so A1:B2 produces A1, A2, B1, B2,
            // column by column rather than row by row.
            for (int x = XlUtils.getColumn(begin); x <= XlUtils.getColumn(end); x++) {
                for (int y = XlUtils.getRow(begin); y <= XlUtils.getRow(end); y++) {
                    result.add(XlUtils.getCellReference(x, y));
                }
            }
            
            return result;
        }
        
        private List<String> getHeaderIndexes() {
            List<String> result = new ArrayList<String>();
            
            int y = XlUtils.getRow(begin);
            
            for (int x = XlUtils.getColumn(begin); x <= XlUtils.getColumn(end); x++) {
                result.add(XlUtils.getCellReference(x, y));
            }
            
            return result;
        }
        
        private String[] getDurationTokens() {
            String[] durationTokens = getDuration().split(":"); //$NON-NLS-1$
            
            // Exactly one or two parts are accepted, "A1" or "A1:C3"; "A1:B2:C3" throws, with the
            // dollar-stripped text in the message.
            if (durationTokens.length != 1 && durationTokens.length != 2) {
                throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_SEPARETOR_IN_RANGE_SCOPE_STRING") + getDuration()); //$NON-NLS-1$
            }
            
            return durationTokens;
        }
        
        private String getBegin() {
            return begin;
        }
        
        private String getEnd() {
            return end;
        }
    }
    
    /**
     * 対象となる cell position が自分自身の持つ範囲に含まれているかどうかを判定する。
     * @param cellPosition 判定対象となる cell position.
     * @return 範囲に含まれている場合は true 。そうでない場合は false 。
     */
    public boolean isInclude(String cellPosition) {
        // Only the first comma-separated area is tested, so a cell lying only in a later area
        // gives false.
        return XlUtils.isInclude(rangeDecomposer.getBegin(), rangeDecomposer.getEnd(), cellPosition);
    }
    
    public boolean isOver(String cellPosition) {
        // True only when the comparison with the end corner yields exactly 1; every other result,
        // including positions inside the range, gives false.
        return XlUtils.compareCellPosition(cellPosition, rangeDecomposer.getEnd()) == 1;
    }
    
    /**
     * Checks rows alone with inclusive bounds: for A2:C4, "Z3" is true because its column is never
     * looked at.
     */
    public boolean isRowInclude(String cellPosition) {
        int startRow = XlUtils.getRow(rangeDecomposer.getBegin());
        int endRow = XlUtils.getRow(rangeDecomposer.getEnd());
        int targetRow = XlUtils.getRow(cellPosition);
        return startRow <= targetRow && targetRow <= endRow;
    }
    
    public boolean isRowOver(String cellPosition) {
        return XlUtils.compareCellRow(cellPosition, rangeDecomposer.getEnd()) == 1;
    }
    
    /**
     * Walks the range one cell at a time; the caller starts at the begin corner and feeds each
     * result back until null. For A1:C2, C1 wraps to A2 because the shifted column passes C, and
     * C2 wraps to A3, whose row passes 2, so null ends the walk.
     */
    public String createNextCellPosition(String cellPosition) {
        // The input must lie inside the range, otherwise IllegalArgumentException is thrown.
        if (!isInclude(cellPosition)) {
            throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_CELL_POSITION") + cellPosition); //$NON-NLS-1$
        }
        String next = XlUtils.getCellPosition(cellPosition, 0, 1);
        if (XlUtils.compareCellColumn(next, rangeDecomposer.getEnd()) > 0) {
            // The wrapped position takes the begin column, not column A, so a range such as C3:E5
            // restarts each row at C.
            int column = XlUtils.getColumn(rangeDecomposer.getBegin());
            int row = XlUtils.getRow(cellPosition) + 1;
            next = XlUtils.getCellReference(column, row);
        }
        if (XlUtils.compareCellRow(next, rangeDecomposer.getEnd()) > 0) {
            return null;
        }
        return next;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Excel2007Range other = (Excel2007Range) obj;
        // The decomposer is left out because it is derived wholly from value; ranges with equal
        // name, comment and value are equal.
        return new EqualsBuilder().append(name, other.name).append(comment, other.comment)
            .append(value, other.value).isEquals();
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(comment).append(value).toHashCode();
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
