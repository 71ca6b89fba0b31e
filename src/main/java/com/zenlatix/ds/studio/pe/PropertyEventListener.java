package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.common.spi.config.ConfigEvent;

import java.util.EventListener;

/**
 * 프로퍼티 설정을 제어하거나 상태를 변경시키는 이벤트 핸들러.
 *
 */
public interface PropertyEventListener extends EventListener {
	/**
	 * 프로퍼티 설정 이벤트를 수신했을 때 받는 메소드.
	 * @param event
	 */
	void eventReceived(ConfigEvent event);
}
