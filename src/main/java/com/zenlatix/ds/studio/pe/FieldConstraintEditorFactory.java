package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 * 필드와 관련된 컴포넌트를 생성하는 편집기 생성자.
 *
 */
public interface FieldConstraintEditorFactory {
	/**
	 * 테이블 프로퍼티를 제외한 프로퍼티 값을 편집하는 컴포넌트를 생성한다.
	 * @param services 서비스들,
	 * 컴포넌트가 IoC지원을 받을 경우 사용, not null.
	 * @param valueHolder 값 관리자, not null.
	 * @return 편집 컴포넌트, not null.
	 * @exception Exception
	 */
	JComponent createEditor(Services services, PropertyValueHolder valueHolder) 
		throws Exception;

	/**
	 * 테이블 프로퍼티의 값을 편집하는 컴포넌트를 생성한다.
	 * @param services 서비스들,
	 * 컴포넌트가 IoC지원을 받을 경우 사용, not null.
	 * @param valueHolder 값 관리자, not null.
	 * @return 편집 컴포넌트, not null.
	 * @exception Exception
	 */
	TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) 
		throws Exception;	
	
	/**
	 * 테이블 프로퍼티의 값을 표시하는 컴포넌트를 생성한다.
	 * @param services 서비스들,
	 * 컴포넌트가 IoC지원을 받을 경우 사용, not null.
	 * @param valueHolder 값 관리자, not null.
	 * @return 표시 컴포넌트, not null.
	 * @exception Exception
	 */
	TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder)
		throws Exception;
}
