/*
 * Implements a lookup conversion whose key-to-value pairs come from a CSV file read through the
 * context's file manager. The constructor passes argument 0 and arguments 4 to 7 to the base init,
 * and keeps the file path, the encoding and a header flag. initPairs opens the file and lets
 * CSVParser drive KeyAndValueHandler through startOfLine, column and endOfLine for each line. The
 * handler takes the first two columns of each line as key and value and puts them into the
 * supplied map.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * CONVERT_BY_FILE関数です。
 */
public final class ConvertByFileExpression extends ConvertOneKeyBaseExpression {

    private static final String[] SKIP_HEADER_STRINGS = {"skipHeader", "noHeader"};

    private final String filePath;

    private final String fileEncoding;

    private final boolean skipHeader;

    /**
     * インスタンスを生成します。
     * @param context コンテキスト
     * @param arguments 自身の式に属する引数配列
     */
    public ConvertByFileExpression(Context context, String[] arguments) {
        init(context, arguments[0], arguments[4], arguments[5], arguments[6], arguments[7]);
        this.filePath = arguments[1];
        this.fileEncoding = arguments[2];
        // Argument 3 is matched against these two words to decide whether the first line is
        // skipped.
        this.skipHeader = Parser.parseBoolean(arguments[3], SKIP_HEADER_STRINGS);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.vp_compat.mapper.fastconverter.ConvertOneKeyBaseExpression#initPairs(java.util.Map)
     */
    @Override
    void initPairs(Map<String, String> pairs) {
        InputStream in = null;
        FileManager fileManager = getContext().getFileManager();
        if(fileManager == null) {
            throw new IllegalStateException("can't get file manager");
        }
        try {
            in = fileManager.getInputStream(filePath);
            CSVParser parser = new CSVParser(in, fileEncoding);
            parser.parse(new KeyAndValueHandler(pairs));
        } catch(Exception e) {
            throw new IllegalStateException("can't initialize logic", e);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    throw new IllegalStateException("can't close file", e);
                }
            }
        }
    }
    
    /**
     * ファイルを解析するハンドラーです。
     */
    private class KeyAndValueHandler implements FieldParserHandler {
        
        private boolean isFirstLine = true;
        
        private int columnCount;
        
        private String key;
        
        private String value;
        
        private final Map<String, String> pairs;
        
        public KeyAndValueHandler(Map<String, String> pairs) {
            this.pairs = pairs;
        }
        
        /* (non-Javadoc)
         * @see com.zenlatix.ds.text.FieldParserHandler#startOfFile(char, char)
         */
        public void startOfFile(char delimChar, char quoteChar) throws Exception {
            // 本メソッドは不要ですが必ず実装しなくてはならないため空実装します。
        }
        
        /* (non-Javadoc)
         * @see com.zenlatix.ds.text.FieldParserHandler#endOfFile()
         */
        public void endOfFile() throws Exception {
            // 本メソッドは不要ですが必ず実装しなくてはならないため空実装します。
        }
        
        /* (non-Javadoc)
         * @see com.zenlatix.ds.text.FieldParserHandler#startOfLine()
         */
        public void startOfLine() throws Exception {
            // Counting starts at 1 on each line so that case 1 in column picks the first field.
            columnCount = 1;
            key = null;
            value = null;
        }
        
        /* (non-Javadoc)
         * @see com.zenlatix.ds.text.FieldParserHandler#endOfLine()
         */
        public void endOfLine() throws Exception {
            // isFirstLine is cleared only when skipHeader is set; otherwise the first line is read
            // as data.
            if(isFirstLine && skipHeader) {
                isFirstLine = false;
                return;
            }
            // Lines with fewer than two columns add nothing. A repeated key overwrites the earlier
            // one, so "a,1" followed by "a,2" leaves a mapped to 2.
            if(key != null && value != null) {
                pairs.put(key, value);
            }
        }
        
        /* (non-Javadoc)
         * @see com.zenlatix.ds.text.FieldParserHandler#column(java.lang.String, boolean)
         */
        public void column(String content, boolean quoted) throws Exception {
            // Header columns are ignored but still counted, which keeps columnCount consistent for
            // the header line.
            if(isFirstLine && skipHeader) {
                // スキップする
            } else {
                switch(columnCount) {
                case 1:
                    key = content;
                    break;
                case 2:
                    value = content;
                    break;
                default:
                    break;
                }
            }
            columnCount++;
        }
        
    }

}
