package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * Component type codes are plain ints, and the type and original type accessors return strings.
 * Implementations are serializable, so the data a component refers to travels with it.
 */
public interface Component extends Serializable {
    /**
     * Changing this value makes previously serialized forms unreadable, since Java checks it when
     * deserializing.
     */
    public static final long serialVersionUID = -386688311090295606L;
    /**
     * 라이센스 컴포넌트 유형(Type) : 표준
     */
    public static final int TYPE_STANDARD_COMPONENT = 0;

    /**
     * 라이센스 컴포넌트 유형(Type) : 옵션
     */
    public static final int TYPE_OPTION_COMPONENT = 1;

    /**
     * 라이센스 컴포넌트 유형(Type) : 서버
     */
    public static final int TYPE_SERVER_COMPONENT = 2;

    /**
     * 컴포넌트 이름을 반환한다.
     * 
     * @return 컴포넌트 이름
     */
    public String getName();

    /**
     * 컴포넌트 버전을 반환한다.
     * 
     * @return 컴포넌트 버전
     */
    public String getVersion();

    /**
     * 컴포넌트 타입 정보를 반환한다.
     * 
     * @return 컴포넌트 타입 정보
     */
    public String getType();

    /**
     * 컴포넌트 원본 타입 정보를 반환한다.
     * 
     * @return 컴포넌트 원본 타입 정보
     */
    public String getOriginalType();
    
    /**
     * 라이센서 정보를 반환한다.
     * 
     * @return 라이센서 정보
     */
    public Licenser getLicenser();

    /**
     * 라이센시 정보를 반환한다.
     * 
     * @return 라이센시 정보
     */
    public Licensee getLicensee();

    /**
     * 서비스 제한 정보를 반환한다.
     * 
     * @return 서비스 제한 정보
     */
    public Restriction getRestriction();

    /**
     * 컴포넌트 서비스 오퍼레이션 정보를 반환한다.
     * 
     * @return 컴포넌트 서비스 오퍼레이션 정보
     */
    public Operations getOperations();

    /**
     * 컴포넌트 서비스 오퍼레이션 그룹명을 반환한다.
     * 
     * @return 컴포넌트 서비스 오퍼레이션 그룹명
     */
    public String[] getOperationGroups();

    /**
     * 컴포넌트 서비스 오퍼레이션 정보를 가지고 있는지 판별한다.
     * 
     * @return 컴포넌트 서비스 오퍼레이션 정보 존재 유뮤.
     */
    public boolean hasOperations();
}
