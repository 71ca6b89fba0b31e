package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.client.common.version.JarInfoUtil;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.studio.StudioManager;

import java.util.ArrayList;
import java.util.Collection;

class SystemModuleVersionPanel extends VersionPanel {

	/**
	 * 생성자
	 * @param studioManager 스튜디오 관리자 객체
	 * @param compInfoMap 컴포넌트 정보 맵
	 */
	SystemModuleVersionPanel(StudioManager studioManager, ComponentInfoMap compInfoMap) {
		super(studioManager, getModuleJarInfo(compInfoMap),
				Messages.getString("desc.system.version.text",LocalSystem.getProductionAbbreviation()), //$NON-NLS-1$
				Messages.getString("title.system.version.text")); //$NON-NLS-1$
	}

	/**
	 * 컴포넌트 정보 맵으로부터 시스템 모듈에 해당하는 JarInfo 배열을 구한다.
	 * @param componentInfoMap 컴포넌트 정보 맵
	 * @return 시스템 모듈의 jar 정보 배열
	 */
	private static JarInfo[] getModuleJarInfo(ComponentInfoMap componentInfoMap) {
		Collection<ComponentInfo> collection = componentInfoMap.values();
		
		// An empty map yields null rather than an empty array. VersionPanel receives that null
		// directly.
		if (collection == null || collection.size() == 0) {
			return null;
		}
		
		ComponentInfo[] componentInfos = collection.toArray(new ComponentInfo[0]);
		
		ArrayList<JarInfo> jarInfoList = new ArrayList<JarInfo>();
		
		for (ComponentInfo componentInfo : componentInfos) {
			JarInfo jarInfo = componentInfo.getJarInfo();
			// Components with no JarInfo, and jars that JarInfoUtil does not report as system
			// modules, are skipped. If nothing matches, the result is an empty array, not null.
			if (jarInfo != null && JarInfoUtil.isSystemModule(jarInfo)) {
				jarInfoList.add(jarInfo);
			}
		}
		
		return jarInfoList.toArray(new JarInfo[0]);
	}
	
}
