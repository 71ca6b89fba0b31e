package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

/**
 * ScriptPK object.
 */
public final class ScriptPK implements Externalizable {

  /** Type of ScriptRunner */
  public enum Type {
      /**
       * SAME_PROJECT is the fallback whenever neither a service name nor a project name is set.
       */
      SAME_PROJECT,
      OTHER_PROJECT,
      SERVICE
  }

  /** Serial Version UID */
  private static final long serialVersionUID = -3962970716862552247L;

  /** 디버깅 출력을 위한 포맷 */
  private static final String STRING_FORMAT = "ScriptPK[%s][%s][%s][%s][%s]";

  /** 서비스명 */
  private String serviceName;

  /** 다른 프로젝트가 공유됐는지 여부 */
  private boolean sharedProject;

  /** 타 프로젝트 작성자 */
  private String projectOwner;

  /** 프로젝트명 */
  private String projectName;

  /** 스크립트 이름 */
  private String scriptName;

  public static ScriptPK ofSameProject(String scriptName) {
      return new ScriptPK(null, false, null, null, scriptName);
  }

  /**
   * Only this factory rejects a missing project name, because an empty name would make getType
   * report SAME_PROJECT.
   */
  public static ScriptPK ofOtherProject(boolean sharedProject, String projectOwner, String projectName, String scriptName) {
      if (projectName == null || projectName.isEmpty()) {
          throw new IllegalArgumentException("ProjectName");
      }
      return new ScriptPK(null, sharedProject, projectOwner, projectName, scriptName);
  }

  public static ScriptPK ofDeployedProject(String serviceName, String scriptName) {
      return new ScriptPK(serviceName, false, null, null, scriptName);
  }

  /**
   * Public no-argument constructor required by Externalizable; all fields start null and false.
   */
  public ScriptPK() {}

  @Deprecated
  public ScriptPK(String serviceName, String scriptName) {
    this(serviceName, false, null, null, scriptName);
  }

  /**
   * 스크립트 키 생성.
   *
   * @param serviceName  서비스 이름
   * @param sharedProject 공유 프로젝트 여부
   * @param projectOwner 프로젝트 작성자
   * @param projectName  프로젝트 이름
   * @param scriptName    스크립트 이름
   */
  private ScriptPK(String serviceName, boolean sharedProject, String projectOwner, String projectName, String scriptName) {
      this.serviceName = serviceName;
      this.sharedProject = sharedProject;
      this.projectOwner = projectOwner;
      this.projectName = projectName;
      this.scriptName = scriptName;
  }

  /**
   * projectName 얻기. serviceName이 있으면 serviceName을 반환한다.
   */
  public String getProjectName() {
      // A service name takes priority, so a deployed key reports the service as its project.
      if (serviceName != null ) return serviceName;
    return projectName;
  }

  /**
   * projectName 설정.
   *
   * @param newProjectName
   */
  @Deprecated
  public void setProjectName(String newProjectName) {
    // Writes serviceName, not projectName, which turns the key into a SERVICE key when given a
    // non-empty name.
    this.serviceName = newProjectName;
  }

  /**
   * scriptName 얻기.
   */
  public String getScriptName() {
    return scriptName;
  }

  /**
   * scriptName 설정.
   *
   * @param newScriptName
   */
  @Deprecated
  public void setScriptName(String newScriptName) {
    this.scriptName = newScriptName;
  }

  public boolean isSharedProject() {
      return sharedProject;
  }

  public String getProjectOwner() {
      return projectOwner;
  }

  public String getServiceName() {
      return serviceName;
  }

  public ScriptPK.Type getType() {
      return getType(serviceName, projectName);
  }

  /*-
   * 타입 구분
   * [시나리오 1] 현재 프로젝트 내에 있는 스크립트 실행
   * {serviceName = null, projectName = null, scriptName = join.js}
   * [시나리오 2] 다른 프로젝트 내에 있는 스크립트 실행
   * {serviceName = null, projectName = SampleWebProject, sharedProject : true, projectOwner : admin scriptName = join.js}
   * [시나리오 3] 서비스로 등록된 스크립트 실행
   * {serviceName = 서비스이름, projectName = null, scriptName = join.js}
   */
  public static Type getType(String serviceName, String projectName) {
      // Service wins over project; an empty string counts as absent, so a key with serviceName ""
      // and projectName "P" is OTHER_PROJECT.
      if (serviceName != null && !serviceName.isEmpty())  return ScriptPK.Type.SERVICE;
      if (projectName != null && !projectName.isEmpty()) return ScriptPK.Type.OTHER_PROJECT;
      return ScriptPK.Type.SAME_PROJECT;
  }

  /** @see java.io.Externalizable#writeExternal(java.io.ObjectOutput) */
  public void writeExternal(ObjectOutput out) throws IOException {
      // Field order here differs from the constructor; readExternal must read back in this same
      // order.
      out.writeObject(projectName);
      out.writeBoolean(sharedProject);
      out.writeObject(projectOwner);
      out.writeObject(serviceName);
      out.writeObject(scriptName);
  }

  /** @see java.io.Externalizable#readExternal(java.io.ObjectInput) */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      projectName  = (String) in.readObject();
      sharedProject= in.readBoolean();
      projectOwner = (String) in.readObject();
      serviceName  = (String) in.readObject();
      scriptName   = (String) in.readObject();
  }

  /*
   * Object methods..
   */
  /** @see java.lang.Object#toString() */
  public String toString() {
    return String.format(STRING_FORMAT, projectName, sharedProject, projectOwner, serviceName, scriptName);
  }

  @Override
  public int hashCode() {
      // Uses the same five fields as equals, so equal keys hash equally and ScriptPK can key a
      // map.
      return Objects.hash(projectName, sharedProject, projectOwner, scriptName, serviceName);
  }

  @Override
  public boolean equals(Object o) {
      if (this == o)
          return true;
      if (!(o instanceof ScriptPK))
          return false;

      final ScriptPK pk = (ScriptPK) o;
      // Empty and null strings compare unequal here even though getType treats them alike.
      return Objects.equals(projectName, pk.projectName) &&
              Objects.equals(sharedProject, pk.sharedProject) &&
              Objects.equals(projectOwner, pk.projectOwner) &&
              Objects.equals(serviceName, pk.serviceName) &&
              Objects.equals(scriptName, pk.scriptName);
  }
}
