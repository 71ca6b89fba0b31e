package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.launch.LaunchConf;
import com.zenlatix.ds.common.launch.LaunchException;
import com.zenlatix.ds.common.launch.LaunchLogConfiguration;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.IOException;
import java.util.Map;

/**
 * Launch 정의와 실행에 관련한 DPE 기능에 접근하기 위한 launch-manager 인터페이스이다.
 * 
 *
 */
public interface LaunchManager {

    /**
     * launch 정의 값을 연결된 DSE 에 추가한다.
     * 
     * 
     * @param launchConf
     *            launch 정의 값
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             이미 동일한 이름의 launch 정의가 존재하는 경우, 또는 launch 파일 저장에 실패한 경우.
     */
    public void defineLaunch(LaunchConf launchConf)
            throws IOException, LaunchException;

    /**
     * launch 정의 값을 변경한다. 변경이 완료된 launch 정의를 반환한다.
     * 
     * 
     * @param launchConf
     *            launch 정의 값
     * @return 변경이 완료된 launch 정의
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 를 수정하는 도중 오류가 발생한 경우
     */
    public LaunchConf updateLaunch(LaunchConf launchConf)
            throws IOException, LaunchException;

    /**
     * 삭제할 launch 의 이름을 입력으로 받아, 연결된 DSE 에서 해당 launch 를 삭제한다. 삭제가 완료된
     * launch 정의를 반환한다.
     * 
     * 
     * @param launchName
     *            삭제할 launch의 이름
     * @return 삭제가 완료된 launch 정의
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 를 삭제하는 도중 에러가 발생한 경우
     */
    public LaunchConf undefineLaunch(String launchName)
            throws IOException, LaunchException;

    /**
     * 연결된 DSE 에 등록된 launch 들의 이름들을 배열로 반환한다.
     * 
     * 
     * @return launch 이름 배열
     * @throws IOException
     *             I/O 에러가 발생한 경우
     */
    public String[] getLaunchNames()
            throws IOException, LaunchException;

    /**
     * 해당 이름의 launch 정의 값을 반환한다.
     * 
     * 
     * @param launchName
     *            launch 정의 값을 반환 받을 launch의 이름
     * @return launch 정의 값 {@link LaunchConf}
     * @throws IOException
     *             I/O 에러가 발생한 경우
     */
    public LaunchConf getLaunchConf(String launchName)
            throws IOException, LaunchException;

    /**
     * 해당 이름의 launch 를 실행한다. 이때 변수는 {@link Map} 형태로 전달한다.
     * 
     * 
     * @param launchName
     *            실행할 launch 명
     * @param variables
     *            launch 실행할 때 사용될 변수. 예를 들어 launch 정의 값 중 실행시 명령어가 cmd /c dir ${var} 과 같이
     *            정의된 경우 Map 의 값은 key 는 var, value 는 현재 동일한 디렉토리 내에 있는 파일명을 나타내는
     *            dir 을 줄 수 있다. 만일 아무 값도 주지 않을 경우 launch 는 빈 값으로 시작한다.
     * @param stdoutLogLevel
     *            표준 출력의 로그 기록 모드. debug, trace, warn, info, error, fatal, off 등의 로그
     *            레벨을 적용할 수 있다.
     * 
     * @param stderrLogLevel
     *            오류 출력의 로그 기록 옵션. 오류 출력에만 기록하는 cmd.log 를 별도로 생성하여 사용할 수 있으며,
     *            표준 출력의 로그가 기록되는 stdout.log 에도 기록할 수 있다. both 는 stdout.log,
     *            cmd.log 모두 기록하는 것을 나타내고, stderr 는 cmd.log 에만 기록하는 것을, default 는
     *            stdout.log 에만 기록하는 것을 나타내며, off 는 로그를 기록하지 않는 것을 나타낸다. default, both,
     *            stderr, off 모두 로그는 Java Logging 으로 DSE.log 에 기록된다.
     * @return 실행된 process 의 참조
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public LaunchProcess exec(String launchName,
            Map variables,
            String stdoutLogLevel,
            String stderrLogLevel)
                    throws IOException, LaunchException;

    /**
     * {@link #exec(String, Map, String, String)} 과 동일하지만 {@link LaunchLogConfiguration}
     * 을 통해 로그 관련 설정을 변경한다.
     * 
     * 
     * 
     * @param launchName
     *            실행할 launch 명
     * @param variables
     *            launch 실행할 때 사용될 변수
     * @param logConf
     *            로깅 설정
     * @return 실행된 process 의 참조
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public LaunchProcess exec(String launchName,
            Map variables,
            LaunchLogConfiguration logConf)
                    throws IOException, LaunchException;

    /**
     * 해당 이름의 launch 를 비동기 형태로 실행한다. 이때 변수는 {@link Map} 형태로 전달한다.
     * 
     * 
     * @param launchName
     *            실행할 launch 명
     * @param variables
     *            launch 실행할 때 사용될 변수. 예를 들어 launch 정의 값 중 실행시 명령어가 cmd /c dir ${var} 과 같이
     *            정의된 경우 Map 의 값은 key 는 var, value 는 현재 동일한 디렉토리 내에 있는 파일명을 나타내는
     *            dir 을 줄 수 있다. 만일 아무 값도 주지 않을 경우 launch 는 빈 값으로 시작한다.
     * @param stdoutLogLevel
     *            표준 출력의 로그 기록 모드. debug, trace, warn, info, error, fatal, off 등의 로그
     *            레벨을 적용할 수 있다.
     * 
     * @param stderrLogLevel
     *            오류 출력의 로그 기록 옵션. 오류 출력에만 기록하는 cmd.log 를 별도로 생성하여 사용할 수 있으며,
     *            표준 출력의 로그가 기록되는 stdout.log 에도 기록할 수 있다. both 는 stdout.log,
     *            cmd.log 모두 기록하는 것을 나타내고, stderr 는 cmd.log 에만 기록하는 것을, default 는
     *            stdout.log 에만 기록하는 것을 나타내며, off 는 로그를 기록하지 않는 것을 나타낸다. default, both,
     *            stderr, off 모두 로그는 Java Logging 으로 DSE.log 에 기록된다.
     * @return 실행된 process 의 ID
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public String execAsynchronously(String launchName,
            Map variables,
            String stdoutLogLevel,
            String stderrLogLevel)
                    throws IOException, LaunchException;

    /**
     * {@link #execAsynchronously(String, Map, String, String)} 과 동일하지만
     * {@link LaunchLogConfiguration} 을 통해 로그 관련 설정을 변경한다.
     * 
     * 
     * @param launchName
     *            실행할 launch 명
     * @param variables
     *            launch 실행할 때 사용될 변수
     * @param logConf
     *            로깅 설정
     * @return 실행된 process 의 ID
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public String execAsynchronously(String launchName,
            Map variables,
            LaunchLogConfiguration logConf)
                    throws IOException, LaunchException;

    /**
     * 시스템 명령어와 작업 디렉토리를 직접 지정하여 실행한다.
     * 
     * 
     * @param command
     *            실행할 명령어의 인자들을 String Array 형태로 표현. command[0] 에는 실행할 명령어 절대 경로, 나머지
     *            배열요소에는 인자들을 넣어준다. 예를 들어 dir /a /x 라는 명령어는 command array 에서 command[0] 에는
     *            "c:\\window\\system32\\cmd.exe" 와 같이 치환되고, 나머지 배열 요소에는 각 인자들이 할당되어
     *            command[1] = "/c", command[2] = "dir /a /x" 형식으로 표시된다.
     * @param workingDir
     *            명령을 실행할 작업 디렉토리를 입력한다. 입력하지 않으면 디폴트 디렉토리에서 명령을 실행한다.
     * @param stdoutLogLevel
     *            표준 출력 로그 레벨. 표준 출력의 로그 기록 모드. debug, trace, warn, info, error, fatal,
     *            off 등의 로그 레벨을 적용할 수 있다.
     * @param stderrLogLevel
     *            오류 출력의 로그 기록 옵션
     * @return 실행된 process 의 참조
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public LaunchProcess exec(String[] command,
            String workingDir,
            String stdoutLogLevel,
            String stderrLogLevel)
                    throws IOException, LaunchException;

    /**
     * {@link #exec(String[], String, String, String)} 과 동일하지만 {@link LaunchLogConfiguration}
     * 을 통해 로그 관련 설정을 변경한다.
     * 
     * 
     * @param command
     *            실행할 명령어 및 인자들
     * @param workingDir
     *            명령을 실행할 작업 디렉토리
     * @param logConf
     *            로깅 설정
     * @return 실행된 process 의 참조
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public LaunchProcess exec(String[] command,
            String workingDir,
            LaunchLogConfiguration logConf)
                    throws IOException, LaunchException;

    /**
     * 
     * 
     * @param command
     * @param workingDir
     * @param environment
     *            명령에 필요한 환경 변수들을 설정한다.
     *            {@link Runtime#exec(String[], String[])} 을 참고한다.
     * @param stdoutLogLevel
     * @param stderrLogLevel
     * @return
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     */
    public LaunchProcess exec(String[] command,
            String workingDir,
            String[] environment,
            String stdoutLogLevel,
            String stderrLogLevel)
                    throws IOException, LaunchException;

    public LaunchProcess exec(String[] command,
            String workingDir,
            String stdoutLogLevel,
            String stderrLogLevel,
            String propertyPath)
                    throws IOException, LaunchException;

    /**
     * Same as {@link #exec(String[], String, String, String)}, but the process is ended when it
     * runs longer than the timeout.
     *
     * @param timeoutMillis the time limit in milliseconds; 0 for none
     */
    public LaunchProcess exec(String[] command,
            String workingDir,
            String stdoutLogLevel,
            String stderrLogLevel,
            long timeoutMillis)
                    throws IOException, LaunchException;

    /**
     * 명령어 및 인자들을 비동기 형태로 실행한다.
     * 
     * 
     * @param command
     *            실행할 명령어 및 인자들
     * @param workingDir
     *            명령을 실행할 작업 디렉토리
     * @param stdoutLogLevel
     *            표준 출력의 로그 기록 모드. debug, trace, warn, info, error, fatal, off 등의 로그
     *            레벨을 적용할 수 있다.
     * @param stderrLogLevel
     *            오류 출력의 로그 기록 옵션. 오류 출력에만 기록하는 cmd.log 를 별도로 생성하여 사용할 수 있으며,
     *            표준 출력의 로그가 기록되는 stdout.log 에도 기록할 수 있다. both 는 stdout.log,
     *            cmd.log 모두 기록하는 것을 나타내고, stderr 는 cmd.log 에만 기록하는 것을, default 는
     *            stdout.log 에만 기록하는 것을 나타내며, off 는 로그를 기록하지 않는 것을 나타낸다. default, both,
     *            stderr, off 모두 로그는 Java Logging 으로 DSE.log 에 기록된다.
     * @return 실행된 process 의 ID
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     * 
     */
    public String execAsynchronously(String[] command,
            String workingDir,
            String stdoutLogLevel,
            String stderrLogLevel)
                    throws IOException, LaunchException;

    /**
     * {@link #execAsynchronously(String[], String, String, String)} 과 동일하지만
     * {@link LaunchLogConfiguration} 을 통해 로그 관련 설정을 변경한다.
     * 
     * 
     * @param command
     *            실행할 명령어 및 인자들
     * @param workingDir
     *            명령을 실행할 작업 디렉토리
     * @param logConf
     * @return 실행된 process 의 ID
     * @throws IOException
     *             I/O 에러가 발생한 경우
     * @throws LaunchException
     *             launch 실행 도중 오류가 발생하거나, set 해야 하지만 하지 않은 변수가 존재할 경우
     * 
     */
    public String execAsynchronously(String[] command,
            String workingDir,
            LaunchLogConfiguration logConf)
                    throws IOException, LaunchException;

    public String execAsynchronously(String[] command,
            String workingDir,
            String stdoutLogLevel,
            String stderrLogLevel,
            String propertyPath)
                    throws IOException, LaunchException;

}
