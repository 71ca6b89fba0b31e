package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * A collection of frequently used log instances for the purpose of convenience.
 */
class Res {

    /**
     * Created once when the class loads, under the "ds.studio" log name.
     */
    private static final LogAPI studio;

    static {
        studio = ResourceManager.getInstance().createLogAPI("ds.studio");
    }

    private Res() {
    }

    /**
     * 로그 출력을 위한 {@link LogAPI} 객체를 반환한다.
     * @return {@link ResourceManager} 에서 생성한 {@link LogAPI} 객체
     */
    public static LogAPI studio() {
        return studio;
    }

}
