package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ApplicationLogService;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 이름이 값이 유니크한지를 검증하는 클래스이다.
 */
public class UniqueNameValidator {

  /**
   * Static methods only; no instances.
   */
  private UniqueNameValidator() {
  }

  /**
   * <PRE>
   * 요청된 이름을 가진 로그 설정이 이미 존재하는지를 검증한다.<br>
   * [Parameter]<br>
   * - oldName 변경전 이름<br>
   * - newName 변경후 이름<br>
   * [Return]<br>
   * newName이 이미 존재하는 이름일 경우는 적절한 에러메시지가 세트되어 있는 ActionMessages.<br>
   * 그렇지 않은 경우는 비어있는 ActionMessages.<br>
   * </PRE>
   */
  public static ActionMessages validate(String oldName, String newName, ApplicationLogService service) throws Exception {
    ActionMessages ms = new ActionMessages();

    // An empty result means the name is usable; a duplicate yields one global message.
    if (!isUnique(oldName, newName, service)) {
      ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("applogs.name.duplicated"));
    }

    return ms;
  }

  /**
   * Null arguments fail the asserts before any lookup. Unique means unchanged, or no config found
   * under newName.
   */
  public static boolean isUnique(String oldName, String newName, ApplicationLogService service) throws Exception {
    Assert.notNull(oldName, "oldName");
    Assert.notNull(newName, "newName");
    Assert.notNull(service, "ApplicationLogService");

    // oldName과 newName이 같은경우는 ok
    if (oldName.equals(newName)) {
      // Keeping the same name must not clash with the log's own existing config.
      return true;
    }

    // oldName과 newName이 다를경우,
    // newName이 이미 존재하는지 확인한다.
    LoggerConf conf = service.getApplicationLogInfoByName(newName);
    return (conf == null) ? true : false; // newName이 이미 존재하는 이름일 경우는 false를 그렇지 않은 경우는 true를 반환한다.
  }
}
