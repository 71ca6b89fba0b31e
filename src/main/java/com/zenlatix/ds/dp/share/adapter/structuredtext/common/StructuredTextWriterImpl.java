/*
 * Writes rows of records with a one-row lag: each writeFieldValue call compares the buffered
 * previous row with the new row position by position, decides which buffered records the subclass
 * writes through writePrecedingOutputRecord, then makes the new row the buffer. A record whose
 * first field is a tag is written once and then suppressed while the same tag text stays at its
 * position, and a plain record that repeats in the next row is held back unless marked
 * always-write or flushed. Callers call writeFieldValue and then nextRow for each row, and flush
 * at the end to write the last buffered row.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.text.Newline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * アウトレコード値をコネクションタイプに応じたフォーマットで出力する抽象クラスです。
 * 
 */
public abstract class StructuredTextWriterImpl implements StructuredTextWriter {

    private final String charsetName;

    private final Newline newline;

    /**
     * Holds the row from the previous writeFieldValue call, one FieldValue array per record
     * position; these are the records that get written, judged against the row that follows.
     */
    private final List<FieldValue[]> precedingOutputRecordList;

    /**
     * Maps a record position to the joined text of the tag record last written there; a buffered
     * tag whose text matches this entry is not written again.
     */
    private final Map<Integer, String> writtenTagMap;

    /**
     * Indexed by record position, so it needs an entry for every position a row can hold; a true
     * entry writes a record even when it repeats in the next row.
     */
    private final boolean[] isAlwaysWriteRecord;

    /**
     * True until nextRow first runs; while it is true, writeFieldValue only appends to the buffer
     * and writes nothing.
     */
    private boolean firstRowOccurred;

    /**
     * Only stored here; subclasses read and set it through the accessors.
     */
    private boolean writeBom;

    /**
     * 直前の行と内容の異なるレコードが出現したかを示すフラグです。
     * このフラグがtrueの場合、常時出力の指定がない同一内容のレコードは出力しません。
     */
    private boolean isDifferentRecordOccurred;

    /**
     * データを強制的に出力する場合はtrueとなります。
     */
    private boolean flush;

    /**
     * コンストラクタ
     * 
     * @param charsetName String 文字コード
     * @param newline Newline 改行コード
     * @param isAlwaysWriteRecord boolean[] レコードごとの常時出力フラグ
     */
    public StructuredTextWriterImpl(String charsetName, Newline newline, boolean[] isAlwaysWriteRecord) {
        this.charsetName = charsetName;
        this.newline = newline;
        this.isAlwaysWriteRecord = isAlwaysWriteRecord;

        firstRowOccurred = true;
        writeBom = false;
        isDifferentRecordOccurred = false;
        precedingOutputRecordList = new ArrayList<FieldValue[]>();
        writtenTagMap = new HashMap<Integer, String>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriter
     * #getCharsetName()
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * 改行を返します。
     * 
     * @return Newline 改行
     */
    protected Newline getNewLine() {
        return newline;
    }

    /**
     * BOM出力フラグを返します。
     * 
     * @return boolean BOM出力フラグ。
     */
    protected boolean isWriteBom() {
        return writeBom;
    }

    /**
     * BOM出力フラグを設定します。
     * 
     * @param writeBom BOM出力フラグ
     */
    protected void setWriteBom(boolean writeBom) {
        this.writeBom = writeBom;
    }

    /**
     * 次行へ移ることに伴い必要なフラグのリセットなどを行います。
     */
    public void nextRow() {

        // Until this runs after the first row, every writeFieldValue call appends to the buffer
        // instead of replacing it.
        if (isFirstRow()) {
            setFirstRow(false);
        }

        // The different-record flag only describes the row just compared, so each new row starts
        // with it false.
        setDifferentRecordOccurred(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriter
     * #writeFieldValue(java.util.List)
     */
    public void writeFieldValue(List<FieldValue[]> currentOutputRecordList)
            throws Exception {
        // The first row has nothing to be compared with yet, so its records are only buffered.
        if (isFirstRow()) {
            precedingOutputRecordList.addAll(currentOutputRecordList);
            return;
        }

        // writePrecedingRecord tells whether anything was written in this call, and
        // writePrecedingRecordCount counts records held back just before the current position,
        // which are written in order ahead of the next record that is written.
        boolean writePrecedingRecord = false;
        boolean writeSuspendedReccordOcured = false;
        int writePrecedingRecordCount = 0;
        int currentRecordIndex = 0;

        // The current list needs at least as many records as the buffer, because each buffered
        // position is read against the current record at the same index, and every record needs a
        // field 0, since that field decides whether the record is a tag.
        for (FieldValue[] precedingOutputRecord : precedingOutputRecordList) {
            if (StructuredTextFieldType.isTag(precedingOutputRecord[0].getType()
                    .getDisplayName())) {
                String precendingOutputRecordString = getTagRecordString(precedingOutputRecord);
                // A tag that differs from the one last written at this position drops the
                // written-tag entries of all later positions, so tags that follow it are written
                // again.
                if (!isWrittenTag(currentRecordIndex, precendingOutputRecordString)) {
                    clearFollowedWrittenTagMap(currentRecordIndex);
                }

                // A tag at a position above 0 that repeats unchanged in the next row is passed
                // over for now; once anything has been held back in this row, the tag is counted
                // too. Position 0 and flushing skip this branch.
                if (currentRecordIndex != 0 && !isFlush()
                        && isSameRecord(precedingOutputRecord, currentOutputRecordList.get(currentRecordIndex))) {
                    if (!isWrittenTag(currentRecordIndex, precendingOutputRecordString)) {
                        writeSuspendedReccordOcured = true;
                    }
                    currentRecordIndex++;
                    if (writeSuspendedReccordOcured) {
                        writePrecedingRecordCount++;
                    }
                    continue;
                }

                // A tag already written at this position is neither written nor counted here.
                if (!isWrittenTag(currentRecordIndex, precendingOutputRecordString)) {

                    // Example: with records at positions 1 and 2 held back and a write due at
                    // position 3, positions 1 and then 2 are written before position 3.
                    if (writePrecedingRecordCount > 0) {
                        writePrecedingOutputRecords(currentRecordIndex, writePrecedingRecordCount);
                        writePrecedingRecordCount = 0;
                        writeSuspendedReccordOcured = false;
                    }

                    writePrecedingOutputRecord(precedingOutputRecord);

                    addWrittenTag(currentRecordIndex, precendingOutputRecordString);
                    writePrecedingRecord = true;
                }
            } else if (canWriteRecord(precedingOutputRecord, currentOutputRecordList.get(currentRecordIndex), currentRecordIndex)) {

                if (writePrecedingRecordCount > 0) {
                    writePrecedingOutputRecords(currentRecordIndex, writePrecedingRecordCount);
                    writePrecedingRecordCount = 0;
                    writeSuspendedReccordOcured = false;
                }

                writePrecedingOutputRecord(precedingOutputRecord);
                writePrecedingRecord = true;
            } else {
                writePrecedingRecordCount++;
                writeSuspendedReccordOcured = true;
            }
            currentRecordIndex++;
        }

        // When nothing was written, the first buffered tag not yet written at its position is
        // still written, and the scan stops after that single tag.
        if (!writePrecedingRecord) {
            int i = 0;
            for (FieldValue[] precedingOutputRecord : precedingOutputRecordList) {
                if (StructuredTextFieldType.isTag(precedingOutputRecord[0].getType()
                        .getDisplayName())) {
                    String precendingOutputRecordString = getTagRecordString(precedingOutputRecord);
                    if (!isWrittenTag(i, precendingOutputRecordString)) {
                        writePrecedingOutputRecord(precedingOutputRecord);

                        addWrittenTag(i, precendingOutputRecordString);
                        break;
                    }
                }
                i++;

            }
        }

        // Records still held back when the loop ends are not written by this call; the buffer then
        // becomes the current row.
        precedingOutputRecordList.clear();
        precedingOutputRecordList.addAll(currentOutputRecordList);
    }

    private void clearFollowedWrittenTagMap(int currentRecordIndex) {
        // Only positions after the given one are cleared, up to the buffer size; the entry at the
        // given position stays until it is overwritten.
        int clearStartIndex = currentRecordIndex + 1;
        int length = precedingOutputRecordList.size();

        for (int i = clearStartIndex; i < length; i++) {
            writtenTagMap.remove(i);
        }
    }

    private void writePrecedingOutputRecords(int currentColumnIndex, int precedingRecordCount)
            throws Exception {

        // Writes the precedingRecordCount records just before currentColumnIndex, oldest first:
        // with index 5 and count 2 it writes positions 3 and then 4, and records any tag among
        // them as written.
        for (int i = 0; i < precedingRecordCount; i++) {
            int precedings = (precedingRecordCount - i);
            int precedingRecordIndex = (currentColumnIndex - precedings);
            FieldValue[] precedingRecord = precedingOutputRecordList.get(precedingRecordIndex);

            writePrecedingOutputRecord(precedingRecord);

            if (StructuredTextFieldType.isTag(precedingRecord[0].getType()
                    .getDisplayName())) {
                addWrittenTag(precedingRecordIndex, getTagRecordString(precedingRecord));
            }
        }

    }

    protected abstract void writePrecedingOutputRecord(FieldValue[] precedingColumns) throws Exception;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriter
     * #flush()
     */
    public void flush() throws Exception {
        // The flush flag is never reset, so any later writeFieldValue call also runs in flush
        // mode.
        setFlush(true);
        setDifferentRecordOccurred(false);

        // A copy is passed because writeFieldValue clears the buffer before adding the list it was
        // given, so passing the buffer itself would empty it. Comparing the buffer with its copy
        // makes every record repeat, so every plain record and every tag not yet written is
        // written; if nextRow has never run, the copy is only appended to the buffer.
        List<FieldValue[]> currentOutputRecordList = new ArrayList<FieldValue[]>();
        currentOutputRecordList.addAll(precedingOutputRecordList);

        writeFieldValue(currentOutputRecordList);
    }

    private String getTagRecordString(FieldValue[] fieldValues) throws Exception {
        // Field strings are joined with no separator, so fields "A","BC" and "AB","C" both give
        // "ABC".
        StringBuilder builder = new StringBuilder();
        for (FieldValue value : fieldValues) {
            builder.append(value.getFieldString());
        }
        return builder.toString();
    }

    public abstract int getRowCount();

    private boolean isFirstRow() {
        return firstRowOccurred;
    }

    private void setFirstRow(boolean isFirstRow) {
        this.firstRowOccurred = isFirstRow;
    }

    private void setFlush(boolean flush) {
        this.flush = flush;
    }

    private boolean isDifferentRecordOccurred() {
        return isDifferentRecordOccurred;
    }

    private void setDifferentRecordOccurred(boolean isDifferentRecordOccurred) {
        this.isDifferentRecordOccurred = isDifferentRecordOccurred;
    }

    private boolean isAlwaysWriteRecord(int index) {
        return isAlwaysWriteRecord[index];
    }

    private boolean isFlush() {
        return flush;
    }

    private boolean canWriteRecord(FieldValue[] precendingOutputRecord,
            FieldValue[] currentOutputRecord, int index) throws Exception {

        // A record that differs from the next row's record is written and marks the row as
        // differing, which holds back later repeating records in the same row.
        if (isSameRecord(precendingOutputRecord, currentOutputRecord)) {
            return canWriteSameRecord(index);
        } else {
            setDifferentRecordOccurred(true);
            return true;
        }
    }

    private boolean canWriteSameRecord(int index) {
        // The always-write flag is tested first, then an earlier difference in the row holds the
        // record back, and otherwise a repeating record is written only while flushing.
        if (isAlwaysWriteRecord(index)) {
            return true;
        } else if (isDifferentRecordOccurred()) {
            return false;
        } else {
            if (isFlush()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void addWrittenTag(int index, String tagRecord) {
        writtenTagMap.put(index, tagRecord);
    }

    private boolean isWrittenTag(int index, String precendingOutputRecordString)
            throws Exception {

        // A position with no entry gives null, which never equals the tag text, so the tag there
        // counts as not written.
        String writtenTagString = writtenTagMap.get(index);

        return precendingOutputRecordString.equals(writtenTagString);
    }

    private boolean isSameRecord(FieldValue[] precendingRecord, FieldValue[] currentRecord)
            throws Exception {
        // Records of different lengths never match; otherwise each field pair is compared by its
        // field string, in order.
        if (precendingRecord.length != currentRecord.length) {
            return false;
        }

        int length = precendingRecord.length;
        for (int i = 0; i < length; i++) {
            if (!precendingRecord[i].getFieldString().equals(currentRecord[i].getFieldString())) {
                return false;
            }
        }

        return true;
    }

}
