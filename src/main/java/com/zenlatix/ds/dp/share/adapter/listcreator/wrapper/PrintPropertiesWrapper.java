package com.zenlatix.ds.dp.share.adapter.listcreator.wrapper;

/**
 * Forms AS 印刷設定機能(PrintProperties) オブジェクトのラッパーインターフェース
 *
 */
public interface PrintPropertiesWrapper<P> {

    /**
     * Host を設定する。
     *
     * @param host
     *            変換サーバの IP アドレスまたはホスト名 => DsAdapterDefine.HOST
     * @throws Exception
     */
    void setHost(String host) throws Exception;

    /**
     * UserId を設定する。
     */
    void setUserId(String userId) throws Exception;

    /**
     * setNoSendResource を実行する。
     * 
     * @throws Exception
     */
    void setNoSendResource() throws Exception;

    /**
     * setRemoteDirectory を実行する。
     * 
     * @param remoteDirectory
     *            ListCreator のホームディレクトリ => DsAdapterDefine.REMOTE_DIRECTORY
     * @throws Exception
     */
    void setRemoteDirectory(String remoteDirectory) throws Exception;

    /**
     * setOutputDefault を実行する。
     * 
     * @throws Exception
     */
    void setOutputDefault() throws Exception;

    /**
     * setOutputPDF を実行する。
     * 
     * @throws Exception
     */
    public void setOutputPdf() throws Exception;

    /**
     * setOutputExcel を実行する。
     * 
     * @throws Exception
     */
    public void setOutputExcel() throws Exception;

    /**
     * setOutputOWF を実行する。
     * 
     * @throws Exception
     */
    public void setOutputOwf() throws Exception;

    /**
     * PrintProperties::setOutputPrint() を実行する。
     * 
     * @throws Exception
     */
    void setOutputPrint() throws Exception;

    /**
     * setReturnPdfPath を実行する。
     * 
     * @param pdfPath
     * 
     * @throws Exception
     */
    public void setReturnPdfPath(String pdfPath) throws Exception;

    /**
     * setKeepPdf を実行する。
     * 
     * @param keepPdf
     *            "YES" or "NO"
     * @throws Exception
     */
    public void setKeepPdf(String keepPdf) throws Exception;

    /**
     * setReturnXlsxPath を実行する。
     * 
     * @param xlsxPath
     * @throws Exception
     */
    void setReturnXlsxPath(String xlsxPath) throws Exception;

    /**
     * setKeepXlsx を実行する。
     * 
     * @throws Exception
     */
    void setKeepXlsx(String keepXlsx) throws Exception;

    /**
     * setXlsxSheetNameForm を実行する。
     * 
     * @throws Exception
     */
    public void setXlsxSheetNameForm() throws Exception;

    /**
     * setXlsxSheetName を実行する。
     * 
     * @throws Exception
     */
    public void setXlsxSheetName(String sheetName) throws Exception;

    /**
     * setXlsxOutputFormPage を実行する。
     * 
     * @throws Exception
     */
    public void setXlsxOutputFormPage() throws Exception;

    /**
     * setXlsxOutputFormContinue を実行する。
     * 
     * @throws Exception
     */
    public void setXlsxOutputFormContinue() throws Exception;

    /**
     * setReturnOwfPath を実行する。
     * 
     * @param owfPath
     * @throws Exception
     */
    public void setReturnOwfPath(String owfPath) throws Exception;

    /**
     * setKeepOwf を実行する。
     * 
     * @param keepOwf
     *            "YES" or "NO"を設定する。
     * @throws Exception
     */
    public void setKeepOwf(String keepOwf) throws Exception;

    /**
     * setPrinter を実行する。
     * 
     * @param printer
     * @throws Exception
     */
    public void setPrinter(String printer) throws Exception;

    /**
     * setPrintbin を実行する。
     * 
     * @param printbin
     * @throws Exception
     */
    public void setPrintbin(String printbin) throws Exception;

    /**
     * setPrintbinname を実行する。
     * 
     * @param printbinname
     * @throws Exception
     */
    public void setPrintbinname(String printbinname) throws Exception;

    /**
     * setCopynumber を実行する。
     * 
     * @param copynumber
     * @throws Exception
     */
    public void setCopynumber(String copynumber) throws Exception;

    /**
     * setPrintside を実行する。
     * 
     * @param printside
     * @throws Exception
     */
    public void setPrintside(String printside) throws Exception;

    /**
     * setPapercode を実行する。
     * 
     * @param papercode
     * @throws Exception
     */
    public void setPapercode(String papercode) throws Exception;

    /**
     * PrintProperties をインスタンスを取得する
     * 
     * @return PrintProperties インスタンスを返却する
     */
    P getPrintProperties();

}
