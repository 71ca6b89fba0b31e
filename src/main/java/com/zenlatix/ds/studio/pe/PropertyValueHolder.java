package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;

/**
 *
 * 프로퍼티의 값과 제약조건을 관리하는 관리자.
 *
 */
public interface PropertyValueHolder {
	/**
	 * 프로퍼티 아이디를 리턴함.
	 * @return 프로퍼티 아이디.
	 */
	String getId();
	
	/**
	 * 프로퍼티의 값을 설정한다.
	 * @param value 값, nullable.
	 * @exception IllegalArgumentException 테이블값에 설정할때 발생.
	 */
	void setValue(String value);

	/**
	 * 프로퍼티의 값을 리턴함.
	 * @return 값, nullable,<br>
	 * 테이블 값인 경우 addValueListener등에 설정한<br>
	 * ValueListener의 valueChanged 메소드를 통해<br>
	 * 호출된 ValueEvent의 getValue()을 통해 해당 값을 구한다.
	 */
	String getValue();
	
	/**
	 * 상태를 갱신한다.
	 * @exception Exception
	 */
	void updateStatus() throws Exception;

	/**
	 * 액션 기반 메소드를 호출한다.
	 * @param parameter 매개변수, nullable.
	 * @exception Exception
	 */
	void actionPerformed(Object parameter) throws Exception;
	
	/**
	 * 테이블값을 리턴한다.
	 * @return 테이블값, nullable.
	 */
	String[][] getTableValues();

	/**
	 * 테이블값을 설정한다.
	 * @param tableValues 테이블값, nullable.
	 * @exception IllegalArgumentException 테이블값 타입이 아닌 곳에서 발생.
	 */
	void setTableValues(String[][] tableValues);
	
	/**
	 * 테이블값 타입인 경우 칼럼 정보를 리턴한다.
	 * @return 칼럼들, nullable.
	 * @exception Exception
	 */
	Column[] getColumns() throws Exception;
	
	/**
	 * 트리값을 리턴한다.
	 * @return 트리값에 루트로부터 연결된 트리노드값,nullable.
	 */
	NodeValue getTreeValues();

	/**
	 * 트리값을 설정한다.
	 * @param rootValue 트리값에 루트로부터 연결된 트리노드값, nullable.
	 * @exception IllegalArgumentException 트리값 타입이 아닌 곳에서 발생.
	 */
	void setTreeValues(NodeValue rootValue);
	
	/**
	 * 가용한 리소스들을 리턴한다.
	 * @return 가용한 리소스들, nullable.
	 * @exception Exception
	 */
	ResourceIdentifier[] getAvailableResources() throws Exception;
	
	/**
	 * 디폴트 모듈이름을 리턴한다. 이 이름은 모듈 선택 화면상의 
	 * 버튼/메뉴 등의 선택이벤트에 의해 설정된다.
	 * @return 모듈이름, nullable.
	 * @exception Exception
	 */
	String getDefaultModuleName() throws Exception;

	/**
	 * 디폴트 리소스이름을 리턴한다. 이 이름은 모듈 선택 화면상의 
	 * 버튼/메뉴 등의 선택이벤트에 의해 설정된다.
	 * @return 리소스이름, nullable.
	 * @exception Exception
	 */
	String getDefaultResourceName() throws Exception;

	/**
	 * 프로퍼티의 제약조건을 리턴한다.
	 * @return 프로퍼티의 제약조건, not null.
	 * @exception Exception
	 */
	FieldConstraint getConstraint() throws Exception;

	/**
	 * 프로퍼티의 가시여부를 리턴한다.
	 * @return true 가시설정.
	 */
	boolean isVisible();

	/**
	 * 프로퍼티의 편집가능여부를 리턴한다.
	 * @return true 편집가능.
	 */
	boolean isEditable();

	/**
	 * 프로퍼티가 사용가능한 지 리턴
	 * @return true 사용가능.
	 */
	boolean isEnabled();	
	
	/**
	 * 값이 변경되었을 때 받을 핸들러를 추가
	 * @param listener 값이 변경되었을 때 받을 핸들러, not null.
	 */
	void addValueListener(PropertyValueListener listener);

	/**
	 * 값이 변경되었을 때 받을 핸들러를 삭제
	 * @param listener 값이 변경되었을 때 받을 핸들러, not null.
	 */
	void removeValueListener(PropertyValueListener listener);
	
	/**
	 * 프로퍼티 설정 이벤트를 받을 핸들러 추가.
	 * @param listener 프로퍼티 설정 이벤트를 받을 핸들러, not null.
	 */
	void addEventListener(PropertyEventListener listener);

	/**
	 * 프로퍼티 설정 이벤트를 받을 핸들러 삭제.
	 * @param listener 프로퍼티 설정 이벤트를 받을 핸들러, not null.
	 */
	void removeEventListener(PropertyEventListener listener);
	
	/**
	 * 이벤트 처리 중 예외 발생시 호출되는 핸들러를 설정함.<br>
	 * @param handler 이벤트 처리 중 예외 발생시 호출되는 핸들러, not null.
	 */
	void setExceptionHandler(ExceptionHandler handler);
	
	/**
	 * 이벤트 처리 중 예외 발생시 호출되는 핸들러를 리턴함.
	 * @return 이벤트 처리 중 예외 발생시 호출되는 핸들러, nullable.
	 */
	ExceptionHandler getExceptionHandler();

	/**
	 * 해당 프로퍼티를 리스트 필드로 변환한다.
	 * 클론은 resolution, unit등 리스트 필드와 구분되는 필드를 모두 무시함.
	 * @return 리스트 필드.
	 */
	ListField asField();

	/**
	 * 프로퍼티로부터 리스트 필드를 복사한다. 
	 * 클론은 resolution, unit등 리스트 필드와 구분되는 필드를 모두 무시함.
	 * @return 리스트 필드.
	 * @exception Exception
	 */
	ListField cloneField() throws Exception;	
}
