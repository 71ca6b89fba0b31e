package com.zenlatix.ds.dp.share.adapter.lotusnotes;

/**
 * 도큐먼트를 파싱하는 클래스에 대한 인터페이스.
 * 
 * <p>
 * 파싱 작업을 수행하고 Handler를 통해서 파싱 결과를 전달한다.<br>
 * 파싱해서 전달되는 가장 작은 단위는 필드값이다.<br>
 * </p>
 * 
 * @see NotesParserHandler
 */
public interface NotesParser {
    /**
     * 파싱 작업을 수행한다.
     * 
     * @param handler
     *            : 파싱 결과가 전달될 슈퍼바이저
     * @throws Exception
     */
    public void parse(NotesParserHandler handler) throws Exception;
}
