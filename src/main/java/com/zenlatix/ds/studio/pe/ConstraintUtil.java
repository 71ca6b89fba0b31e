package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.MarshalledException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.SwingUtilities;

/**
 *
 * 프로퍼티 제약조건을 처리하는 유틸성 클래스.
 *
 */
public class ConstraintUtil {
	/**
	 * "필수 입력됨" 메시지.
	 */
	public final static Status REQUIRED_PROPERTY_NOT_SET =
		new Status(Status.ERROR, Messages.getString("ConfigElementUtil.0")); //$NON-NLS-1$

	/**
	 * 칼럼들로부터 칼럼이름 배열을 생성한다.
	 * @param columns 칼럼들, not null.
	 * @return 아무런 칼럼도 없을 경우 길이가 0인 배열을 리턴한다.
	 */
	public static String[] toColumnNames(Column[] columns) {
		Assert.notNull(columns, "Columns"); //$NON-NLS-1$

		String[] columnNames = new String[columns.length];
		for (int i = 0, length = columns.length; i < length; i++) {
			// The label comes from each column's constraint, so a column with a null constraint
			// fails here with a NullPointerException.
			columnNames[i] = columns[i].getConstraint().getLabel();
		}
		return columnNames;
	}

	/**
	 * 프로퍼티 값이 변경되었는 지 확인.
	 * @param value1 값1, nullable.
	 * @param value2 값2, nullable.
	 * @return true 변경된 경우.
	 */
	public static boolean isPropertyValueChanged(String value1, String value2) {
		// Two nulls count as unchanged, and null versus an empty string counts as changed.
		if (value1 == null) {
			if (value2 != null) {
				return true;
			}
		} else {
			if (!value1.equals(value2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 테이블 값들이 변경되었는 지 확인.
	 * @param values1 값들1, nullable.
	 * @param values2 값들2, nullable.
	 * @return true 변경된 경우.
	 */
	public static boolean isTableValueChanged(String[][] values1, String[][] values2) {
		// Rows are compared one by one, so a row that is null on both sides counts as unchanged
		// and an empty array differs from null.
		if (values1 == null) {
			return values2 != null;
		}
		if (values2 == null) {
			return true;
		}
		if (values1.length != values2.length) {
			return true;
		}
		for (int i = 0, length = values1.length; i < length; i++) {
			String[] v1 = values1[i];
			String[] v2 = values2[i];
			if (v1 == null) {
				if (v2 != null) {
					return true;
				}
			} else {
				if (v2 == null || v1.length != v2.length) {
					return true;
				}
				for (int j = 0, j_length = v1.length; j < j_length; j++) {
					if (v1[j] == null) {
						if (v2[j] != null) {
							return true;
						}
					} else {
						if (!v1[j].equals(v2[j])) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 트리 노드 값이 변경되었는 지 확인.
	 * @param nodeValue1 값1, nullable.
	 * @param nodeValue2 값2, nullable.
	 * @return true 변경된 경우.
	 */
	public static boolean isTreeNodeValueChanged(NodeValue nodeValue1, NodeValue nodeValue2) {
		if (nodeValue1 == null) {
			if (nodeValue2 != null) {
				return true;
			}

		} else {
			if (nodeValue2 == null) {
				return true;
			}

			// Name, then value, then children are compared, and the first difference found ends
			// the walk.
			if (nodeValue1.getName() == null) {
				if (nodeValue2.getName() != null) {
					return true;
				}
			} else {
				if (!nodeValue1.getName().equals(nodeValue2.getName())) {
					return true;
				}
			}

			if (nodeValue1.getValue() == null) {
				if (nodeValue2.getValue() != null) {
					return true;
				}
			} else {
				if (!nodeValue1.getValue().equals(nodeValue2.getValue())) {
					return true;
				}
			}

			NodeValue[] children1 = nodeValue1.getChildren();
			NodeValue[] children2 = nodeValue2.getChildren();
			if (children1 == null) {
				if (children2 != null) {
					return true;
				}
			} else {
				if (children2 == null) {
					return true;
				}
				if (children1.length != children2.length) {
					return true;
				}
				// Children are compared by position, so the same nodes in a different order count
				// as changed.
				for (int i = 0, length = children1.length; i < length; i++) {
					if (isTreeNodeValueChanged(children1[i], children2[i])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 프로퍼티 제약조건으로부터 프로퍼티가 selective할 경우
	 * 설정가능한 값들의 목록을 리스트 필드에 추가한다.
	 * @param listField, not null.
	 * @param constraint 프로퍼티 제약조건, not null.
	 */
	public static void setItems(ListField listField, PropertyConstraint constraint) {
		Assert.notNull(listField, "ListField"); //$NON-NLS-1$
		Assert.notNull(constraint, "PropertyConstraint"); //$NON-NLS-1$
		listField.setItems(getItems(constraint));
	}

	/**
	 * 프로퍼티 제약조건으로부터 프로퍼티가 selective할 경우
	 * 설정가능한 값들의 목록을 추출한다.
	 * @param constraint 프로퍼티 제약조건, not null.
	 * @return 설정 가능한 값의 목록, not null.
	 */
	public static String[] getItems(PropertyConstraint constraint) {
		Assert.notNull(constraint, "PropertyConstraint"); //$NON-NLS-1$

		if (!constraint.isSelective()) {
			return new String[0];
		}

		Item[] items = constraint.getItems();
		if (items == null) {
			items = new Item[0];
		}

		String[] values = new String[items.length];
		for (int i = 0, length = items.length; i < length; i++) {
			String desc = items[i].getDisplayString();
			// An item without a display string is listed by its raw value, so every item still
			// takes one slot and indexes stay in step with getItems().
			if (desc == null || desc.equals("")) { //$NON-NLS-1$
				values[i] = items[i].getValue();
			} else {
				values[i] = items[i].getDisplayString();
			}
		}
		return values;
	}

	/**
	 * 예외의 원인 연쇄에서 가장 마지막 원인 예외를 추출한다.
	 * @param e 예외, not null.
	 * @return 가장 마지막 원인 예외, not null.
	 */
	private static Throwable getTailException(Throwable e) {
		Throwable tail = null;
		// Follows getCause() to the end of the chain; with no cause the exception itself is
		// returned.
		for (Throwable ex = e; ex != null; ex = ex.getCause()) {
			tail = ex;
		}
		return tail;
	}

	/**
	 * 설정 엘레먼트를 입력값을 검증한다.
	 * @param configElement 설정 엘레먼트, not null.
	 * @param value 검증할 값, nullable.
	 * @return 상태, not null.
	 */
	public static Status validateValue(PropertyConfigElement configElement, String value) {
		try {
			// The element's own check runs before the constraint check, and any exception from
			// either becomes an ERROR status rather than being thrown.
			configElement.verify(value);
			FieldConstraint constraint = configElement.getFieldConstraint();
			return validateValue(constraint, value);

		} catch (Exception e) {
			return new Status(Status.ERROR, toMessageString(e));
		}
	}

	/**
	 * 제약조건에 대해 입력값이 타당한 지 검증한다.
	 * @param constraint 제약조건, not null.
	 * @param value 검증할 값, nullable.
	 * @return 상태, not null.
	 */
	public static Status validateValue(FieldConstraint constraint, String value) {
		if (constraint instanceof PropertyConstraint) {
			try {
				PropertyConstraint propertyConstraint = (PropertyConstraint) constraint;
				propertyConstraint.verify(value);
			} catch (Exception e) {
				return new Status(Status.ERROR, toMessageString(e));
			}
		}

		// The required check applies only to string constraints, and it runs only after verify has
		// passed.
		if (isStringConstraint(constraint)) {
			if (constraint.isRequired()) {
				if (value == null || value.equals("")) { //$NON-NLS-1$
					return REQUIRED_PROPERTY_NOT_SET;
				}
			}
		}
		return Status.STATUS_OK;
	}

	private static String toMessageString(Exception e) {
		Throwable tail = getTailException(e);

		String msg = tail.getMessage();
		// A MarshalledException message has everything up to the first ": " cut off; for "x.Y: bad
		// value" the result is "bad value". A delimiter at position 0 is left in place.
		if (tail instanceof MarshalledException) {
			int delimitterPosition = msg.indexOf(": "); //$NON-NLS-1$
			if (delimitterPosition > 0) {
				msg = msg.substring(delimitterPosition + ": ".length()); //$NON-NLS-1$
			}
		}
		// When no usable message is left, the exception's toString() is used, so the result is
		// never empty.
		if (msg == null || msg.equals("")) { //$NON-NLS-1$
			msg = tail.toString();
		}
		return msg;
	}

	/**
	 * 제약조건이 스트링 타입인 지 확인.
	 * @param constraint 제약조건, not null.
	 * @return true 스트링.
	 */
	public static boolean isStringConstraint(FieldConstraint constraint) {
		return constraint instanceof PropertyConstraint ||
			constraint instanceof ResourceConstraint;
	}

	/**
	 * 제약조건이 테이블 타입인 지 확인.
	 * @param constraint 제약조건, not null.
	 * @return true 테이블.
	 */
	public static boolean isTableConstraint(FieldConstraint constraint) {
		return constraint instanceof TableConstraint;
	}

	/**
	 * 표시문자열을 값으로 변환.
	 * @param constraint 제약조건, not null.
	 * @param displayString 표시문자열, nullable.
	 * @return 변환값.
	 * @exception Exception
	 */
	public static String toValue(FieldConstraint constraint, String displayString) throws Exception {
		// A null display string is treated as empty, so this method never returns null.
		if (displayString == null) {
			displayString = ""; //$NON-NLS-1$
		}

		if (constraint instanceof PropertyConstraint) {
			PropertyConstraint propertyConstraint = (PropertyConstraint) constraint;
			if (propertyConstraint.isSelective()) {
				Item[] items = propertyConstraint.getItems();
				if (items == null) {
					return displayString;
				}
				for (Item item : items) {
					// An empty display string never matches an item, so it is returned as it
					// stands.
					if (displayString != null &&
						!displayString.equals("") && //$NON-NLS-1$
						displayString.equals(item.getDisplayString())) {

						return item.getValue();
					}
				}
			}
		}
		return displayString;
	}
	
	/**
	 * 값을 표시문자열로 변환.
	 * @param valueHolder 값 관리자, not null.
	 * @return 표시문자열.
	 * @exception Exception
	 */
	public static String toDisplayString(PropertyValueHolder valueHolder) throws Exception {
		Assert.notNull(valueHolder, "PropertyValueHolder"); //$NON-NLS-1$
		return toDisplayString(valueHolder.getConstraint(), valueHolder.getValue());
	}

	/**
	 * 값을 표시문자열로 변환.
	 * @param constraint 제약조건, not null.
	 * @param value 값, nullable.
	 * @return 표시문자열.
	 * @exception Exception
	 */
	public static String toDisplayString(FieldConstraint constraint, String value) throws Exception {
		if (constraint instanceof PropertyConstraint) {
			PropertyConstraint propertyConstraint = (PropertyConstraint) constraint;
			if (propertyConstraint.isSelective()) {
				Item[] items = propertyConstraint.getItems();
				if (items == null) {
					return value;
				}
				for (Item item : items) {
					String itemDesc = item.getDisplayString();
					String itemValue = item.getValue();
					if (itemValue != null && !itemValue.equals("")) { //$NON-NLS-1$
						// For a CheckBox with an empty value, the initial value is returned as
						// soon as the first item with a non-empty value is reached.
						if (propertyConstraint instanceof CheckBox &&
							(value == null || value.length() == 0)) {

							return propertyConstraint.getInitialValue();
						}
						if (itemValue.equals(value)) {
							// A matching item with no display string does not stop the loop, and
							// the raw value is returned at the end.
							if (itemDesc != null && !itemDesc.equals("")) { //$NON-NLS-1$
								return item.getDisplayString();
							}
						}
					}
				}
			}
		}
		return value;
	}
	
	
	/**
	 * 액션 기반 메소드를 호출한다.
	 * @param valueHolder 값 관리자, not null.
	 * @param methodName 메소드이름, not null.
	 * @param parameterTypes 매개변수 타입, not null.
	 * @param parameter 매개변수 값들, not null.
	 * @return Response 결과, nullable.
	 * @exception Exception
	 */
	public static Object invoke(PropertyValueHolder valueHolder, 
		String methodName, Class[] parameterTypes, Object[] parameter)
		throws Exception {

		return invoke(null, valueHolder, methodName, parameterTypes, parameter);
	}

	/**
	 * 액션 기반 메소드를 호출한다.
	 * @param services 서비스들, nullable.
	 * @param valueHolder 값 관리자, not null.
	 * @param methodName 메소드이름, not null.
	 * @param parameterTypes 매개변수 타입, not null.
	 * @param parameter 매개변수 값들, not null.
	 * @return Response 결과, nullable.
	 * @exception Exception
	 */
	public static Object invoke(Services services, PropertyValueHolder valueHolder,
		String methodName, Class[] parameterTypes, Object[] parameter)
		throws Exception {

		Assert.notNull(valueHolder, "PropertyValueHolder"); //$NON-NLS-1$
		Assert.notNullNorBlank(methodName, "MethodName"); //$NON-NLS-1$

		ResponseListener responseListener = new ResponseListener();
		MethodInvocationParam param =
			new MethodInvocationParam(methodName, parameterTypes, parameter);

		// The listener must be registered before actionPerformed, since the result is read from
		// the events it receives during that call.
		valueHolder.addEventListener(responseListener);
		valueHolder.actionPerformed(param);
		
		// A failure event is rethrown as is when it is an Exception, or wrapped otherwise. In that
		// case the listener is not removed.
		Throwable failure = responseListener.getFailure();
		if (failure != null) {
			if (failure instanceof Exception) {
				throw (Exception) failure;
			}
			throw new Exception(failure);
		}
		
		ActionResponse response = (ActionResponse) responseListener.getCallbackObject();
		// A dialog response is shown to the user and then signalled by throwing, so the caller
		// never receives a value for it. Services must be non-null on this path.
		if (response instanceof DialogResponse) {
			Assert.notNull(services, "Services"); //$NON-NLS-1$
			showResultMessage((DialogResponse) response, services);
			throw new DialogResponseException();
			
		} else {
			valueHolder.removeEventListener(responseListener);
			// Any response that is not a DialogResponse is assumed to be a
			// MethodInvocationResponse, so another type fails here with a ClassCastException.
			return ((MethodInvocationResponse) response).getCallbackObject();
		}
	}
	
	private static class ResponseListener implements PropertyEventListener {
		private Object callbackObject;
		private Throwable failure;
		
		ResponseListener() {}

		public void eventReceived(ConfigEvent event) {
			// Only TYPE_FAILED and TYPE_CALLBACK (success) events are recorded, and all other types are
			// ignored.
			switch (event.getType()) {
				// 실패 이벤트
				case ConfigEvent.TYPE_FAILED:
					failure = event.getFailure();
					break;
					
				// 성공 이벤트
				case ConfigEvent.TYPE_CALLBACK:
					callbackObject = event.getCallback();
					break;				
			}
		}

		Object getCallbackObject() {
			return callbackObject;
		}

		Throwable getFailure() {
			return failure;
		}
	}

	private static void showResultMessage(DialogResponse response, Services services) {
		final String dialogTitle = response.getTitle();
		final String dialogMessage = response.getMessage();
		// Type 0 shows a success dialog, types 1 and 2 show an error dialog, and any other type
		// shows nothing.
		switch (response.getType()) {
			case 0:
				showSucceededMessage(services, dialogTitle, dialogMessage);
				break;

			case 1:
			case 2:
				showErrorMessage(services, dialogTitle, dialogMessage, response.getThrowable());
				break;
		}
	}

	private static void showSucceededMessage(
		final Services services, final String title, final String message) {
		
		// The dialog is queued on the Swing event thread, so this returns before the dialog
		// appears.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StudioService studioService = services.find(StudioService.class);
				studioService.showMessageDialog(title, message);
			}
		});
	}

	private static void showErrorMessage(
		final Services services, final String title, final String message, 
		final Throwable t) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StudioService studioService = services.find(StudioService.class);
				studioService.showErrorMessageDialog(title, message, t);
			}
		});
	}
}
