package com.zenlatix.ds.gui.comp.icon;

/**
 * @breif 선택이 가능한 Component 에 적용하는 Interface 
 * 
 * <pre>
 * 단순 Marker Interface 이다.
 * Selectable Component 라는 정의만 있으면 된다.
 * </pre>
 */
public interface Selectable {

}
