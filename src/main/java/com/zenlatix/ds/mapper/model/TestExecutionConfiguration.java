/*
 * Holds the settings for a test run: input location, output file path, output encoding, whether
 * output XML is indented, and a command-line executable path. Each setting has a default and a
 * getter/setter pair. The string setters pass their value through Assert.notNull before storing
 * it.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;

import java.io.Serializable;

/**
 * テスト実行の設定をまとめるデータクラスです。
 */
public final class TestExecutionConfiguration implements Serializable {
    /**
     * Input and output default to fixed absolute paths under /data/. Nothing here checks that they
     * exist.
     */
    private String inputFile = "/data/";
    private String outputFile = "/data/MapperTestResult.xml";
    /**
     * The encoding defaults to the charset name CharsetUtil reports when the object is created,
     * not when the file is written.
     */
    private String outputFileEncoding = CharsetUtil.getDefaultCharsetName();
    private boolean outputFileIndenting = true;
    /**
     * The default command path is an absolute Windows path with backslash separators.
     */
    private String commandLinePath = "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE";

    /**
     * 入力ファイルを取得する。
     * 
     * @return 入力ファイル
     */
    public String getInputFile() {
        return this.inputFile;
    }

    /**
     * 入力ファイルをセットする。
     * 
     * @param inputFile
     *            入力ファイル
     */
    public void setInputFile(String inputFile) {
        Assert.notNull(inputFile, "inputFile");
        this.inputFile = inputFile;
    }

    /**
     * 出力ファイルを取得する。
     * 
     * @return 出力ファイル
     */
    public String getOutputFile() {
        return this.outputFile;
    }

    /**
     * 出力ファイルをセットする。
     * 
     * @param outputFile
     *            出力ファイル
     */
    public void setOutputFile(String outputFile) {
        Assert.notNull("outputFile", outputFile);
        this.outputFile = outputFile;
    }

    /**
     * 出力するXMLファイルのエンコーディングを取得する。
     * 
     * @return 出力ファイルのエンコーディング
     */
    public String getOutputFileEncoding() {
        return this.outputFileEncoding;
    }

    /**
     * 出力するXMLファイルのエンコーディングを設定する。
     * 
     * @param outputFileEncoding
     *            出力ファイルのエンコーディング
     */
    public void setOutputFileEncoding(String outputFileEncoding) {
        Assert.notNull("outputFileEncoding", outputFileEncoding);
        this.outputFileEncoding = outputFileEncoding;
    }

    /**
     * 出力するXMLファイルのインデントの有無を取得する。
     * 
     * @return 出力ファイルのインデント有無
     */
    public boolean getOutputFileIndenting() {
        return this.outputFileIndenting;
    }

    /**
     * 出力するXMLファイルのインデントの有無を設定する。
     * 
     * @param outputFileIndenting
     *            出力ファイルのインデント有無
     */
    public void setOutputFileIndenting(boolean outputFileIndenting) {
        // This setter has no null check, since a primitive boolean cannot be null.
        this.outputFileIndenting = outputFileIndenting;
    }

    /**
     * コマンドラインパスを取得する。
     * 
     * @return コマンドラインパス
     */
    public String getCommandLinePath() {
        return this.commandLinePath;
    }

    /**
     * コマンドラインパスをセットする。
     * 
     * @param commandLinePath
     *            コマンドラインパス
     */
    public void setCommandLinePath(String commandLinePath) {
        Assert.notNull("commandLinePath", commandLinePath);
        this.commandLinePath = commandLinePath;
    }
}
