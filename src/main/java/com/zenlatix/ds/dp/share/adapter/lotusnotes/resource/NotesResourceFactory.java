package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * Notes 리소스를 생성하는 팩토리의 기반 클래스 <br>
 * 리소스 설정 키를 정의한다
 * 
 */
public abstract class NotesResourceFactory extends AbstractResourceFactory {
  /** 연결 테스트** */
  public static final String CONNECT_TEST = "CONNECT_TEST";
  /** 호스트** */
  public static final String KEY_HOST = "HOST";
  /** 포트** */
  public static final String KEY_PORT = "PORT";
  /** 데이터베이스 **/
  public static final String KEY_DATABASE = "DATABASE";
  /** 사용자ID **/
  public static final String KEY_USER = "USER";
  /** 비밀번호** */
  public static final String KEY_PASSWORD = "PASSWORD";
  /**
   * Returns the resource name
   * 
   * @return the resource name
   */
  public abstract java.lang.String getResourceName();
  /**
   * Returns the meta data of the resource
   *
   * @param context
   * 
   * 
   * @return The meta data of the resource
   */
  public abstract ResourceMetaData getResourceMetaData(ResourceContext context)
      throws Exception;
  /**
   * Creates a configurator for configuring the resource
   * 
   *
   * @param conf
   * 
   * @param context
   * 
   * 
   * @return A configurator for configuring the resource
   */
  public abstract com.zenlatix.ds.dp.spi.ResourceConfigurator createResourceConfigurator(
      ResourceConfiguration conf, ResourceContext context) throws Exception;
  /**
   * Creates a resource
   * 
   *
   * @param conf
   * 
   * @param context
   * 
   * 
   * @return A resource
   */
  public abstract Resource createResource(ResourceConfiguration conf,
      ResourceContext context) throws Exception;
}
