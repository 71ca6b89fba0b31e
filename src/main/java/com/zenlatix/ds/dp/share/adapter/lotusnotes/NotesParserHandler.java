package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.ize.notes.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 파싱 결과를 슈퍼바이징할 클래스에 대한 인터페이스.
 * 
 * <p>
 * 도큐먼트 파싱을 구성하는 컴포넌트들에 대한 시작과 끝 이벤트를 알리고 필드 파싱 결과를 전달한다.<br>
 * 필드 파싱 결과는 그 타입에 따라 일반값, 리치텍스트값으로 구분될 수 있다.<br>
 * 리치텍스트 값은 그 값일부가 임베디드된 것인지 아닌지에 따라서 구별되고 필드별로 첨부파일 목록을 알린다.
 * </p>
 * 
 * @see NotesParser
 */
public interface NotesParserHandler {
    /** 데이터베이스 경로에 대한 파싱 시작. */
    public void startOfDatabase(String hostName, String path) throws Exception;

    /** 데이터베이스 경로에 대한 파싱 종료. */
    public void endOfDatabase() throws Exception;

    /** 도큐먼트 목록에 대한 파싱 시작. */
    public void startOfDocuments() throws Exception;

    /** 도큐먼트 목록에 대한 파싱 종료. */
    public void endOfDocuments() throws Exception;

    /** 문서에 대한 파싱 시작. */
    public void startOfDocument(String universalID, String noteID,
	    String documentTitle) throws Exception;

    /** 문서에 대한 파싱 종료. */
    public void endOfDocument() throws Exception;

    /** 필드 목록에 대한 파싱 시작. */
    public void startOfFields() throws Exception;

    /** 필드 목록에 대한 파싱 종료. */
    public void endOfFields() throws Exception;

    /** 필드 입력에 대한 파싱 시작. */
    public void startOfField(String fieldName, String fieldType, Document doc)
	    throws Exception;
    
    /** 문자형 필드값 파싱 탐지. */
    public void fieldValue(String fieldValue) throws Exception;
    
    /**
     * Numeric field value, reported between startOfField and endOfField.
     */
    public void fieldValue(double fieldValue) throws Exception;
    
    /**
     * Date field value, reported between startOfField and endOfField.
     */
    public void fieldValue(Date fieldValue) throws Exception;
    
    /** 리치텍스트형 필드값 파싱 탐지. */
    public void richTextFieldValue(InputStream rtcontext, OutputStream file, String encoding,
	    boolean written) throws Exception;

    /** 필드 입력에 대한 파싱 종료. */
    public void endOfField() throws Exception;

    /** 첨부 파일들에 대한 파싱 시작. */
    public void startOfAttachments() throws Exception;

    /** 첨부 파일에 대한 파싱 탐지. */
    public void attachment(String fileName, InputStream in, OutputStream os, String mimeType, String key)
	    throws Exception;

    /** 첨부 파일들에 대한 파싱 종료. */
    public void endOfAttachments() throws Exception;
}
