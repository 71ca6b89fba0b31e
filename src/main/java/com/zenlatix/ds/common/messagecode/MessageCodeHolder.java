/*
 * Lets an object report the message code it carries.
 */
package com.zenlatix.ds.common.messagecode;

/**
 * メッセージコード保持インタフェース.<br>
 *
 */

public interface MessageCodeHolder {

    public MessageCode getMessageCode();

}
