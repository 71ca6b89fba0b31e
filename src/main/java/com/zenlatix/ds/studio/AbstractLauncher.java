package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ConnectFailedException;
import com.zenlatix.ds.common.kernel.ProxyRemoteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.ConnectException;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * 모든 {@link Launcher}의 구현에 필요한 공통 기능을 포함하는 base class
 */
public abstract class AbstractLauncher implements Launcher {

    private final StudioManager studioManager;

    private final LaunchManager launchManager;

    private final StudioContext context;

    private final String title;

    private JFrame parentFrame;

    private Icon icon;

    private Icon smallIcon;

    private String shortDescription;

    private String longDescription;

    private Integer mnemonicKey;

    private KeyStroke acceleratorKey;

    private String actionCommandKey;

    private boolean singleWindow;

    private boolean dialog;

    private boolean checkServerConnection = true;

    private int windowLocationType;

    private Object userObject;

    @Deprecated
    protected AbstractLauncher(String title, LaunchManager launchManager, StudioContext context) {
        this(title, null, launchManager, context);
    }

    /**
     * 생성자(subclass 에서 사용.)
     *
     * @param title          제목
     * @param studioManager  the {@link StudioManager}
     * @param launchManager  the {@link LaunchManager}
     * @param context  the {@link StudioContext}
     */
    protected AbstractLauncher(String title, StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        Assert.notNull(title, "Title");
        Assert.notNull(launchManager, "LaunchManager");
        Assert.notNull(context, "StudioContext");

        this.title = title;
        this.studioManager = studioManager;
        this.launchManager = launchManager;
        this.context = context;
    }

    @Override
    public void run() {
        // Without a StudioManager the parent frame set by the caller is kept. Otherwise the main
        // window is refreshed on every run, so a launcher reused across runs always shows its
        // frame over the current main window.
        if (studioManager != null) {
            setParentFrame(studioManager.getParentFrame());
        }
        DataSpiderInternalFrame internalFrame = null;

        // Connection check and frame creation share one try block, so a connection failure skips
        // frame creation entirely. Each failure shows a modal error dialog and returns without
        // clearing the user object.
        try {
            // 실제 서버접속을 유도한다.
            checkServerConnection();

            // internal frame을 생성한다.
            internalFrame = createInternalFrame();
        } catch (ConnectException ce) {
            (new ErrorDialog(
                    (Frame) null, Messages.getString("err.title.connect"),
                    Messages.getString("err.msg.connect"), ce, true
            )).setVisible(true);
            // Connection-level failures share the connect title and message. Only these three
            // exception types get them; anything else falls through to the generic init message
            // below.
            return;
        } catch (ConnectFailedException cfe) {
            (new ErrorDialog(
                    (Frame) null, Messages.getString("err.title.connect"),
                    Messages.getString("err.msg.connect"), cfe, true
            )).setVisible(true);
            return;
        } catch (ProxyRemoteException pre) {
            (new ErrorDialog(
                    (Frame) null, Messages.getString("err.title.connect"),
                    Messages.getString("err.msg.connect"), pre, true
            )).setVisible(true);
            return;
        } catch (Exception e) {
            (new ErrorDialog(
                    (Frame) null, Messages.getString("err.title.init"),
                    Messages.getString("err.msg.init", title), e, true
            )).setVisible(true);
            // Any other exception, including one from a subclass's createInternalFrame, is
            // reported as an initialization failure of this launcher's title.
            return;
        }

        // Internal Frame을 출력한다.
        if (internalFrame == null) {
            // A subclass may return null from createInternalFrame to decline showing a window. The
            // user object is still cleared, so data handed over for this run does not leak into
            // the next.
            clearUserObject();
            return;
        }

        // Only a non-null small icon is applied here. A frame built by a subclass keeps its own
        // icon when none was set on the launcher.
        if (smallIcon != null) {
            internalFrame.setFrameIcon(smallIcon);
        }

        // Single-window mode takes precedence over dialog mode when both flags are set. The
        // location type is passed through unchanged in all three cases.
        if (isSingleWindow()) {
            launchManager.showSingleInternalFrame(internalFrame, getWindowLocationType());
        } else if (isDialog()) {
            launchManager.showInternalDialog(internalFrame, getWindowLocationType());
        } else {
            launchManager.showInternalFrame(internalFrame, getWindowLocationType());
        }

        // The user object lives for one successful run only. Callers must set it again before each
        // run that needs it.
        clearUserObject();
    }

    /**
     * 프로그램 이름
     *
     * @return 프로그램 이름
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * 프로그램 Icon
     *
     * @return Icon
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * 작은 크기의 프로그램 Icon
     *
     * @return 작은 크기의 Icon
     */
    @Override
    public Icon getSmallIcon() {
        return smallIcon;
    }

    /**
     * DataSpiderStudio 메인 윈도우 지정
     *
     * @param frame DataSpiderStudio 메인 윈도우
     */
    @Override
    public void setParentFrame(JFrame frame) {
        this.parentFrame = frame;
    }

    /**
     * DataSpiderStudio 메인 윈도우 확인
     *
     * @return DataSpiderStudio 메인 윈도우
     */
    @Override
    public JFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * 프로그램 간략 설명 지정
     *
     * @param shortDescription 간략한 설명
     */
    @Override
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * 프로그램 간략 설명 제공
     *
     * @return 간략한 설명
     */
    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * 프로그램 상세 설명 지정
     *
     * @param longDescription 상세한 설명
     */
    @Override
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * 프로그램 상세 설명 제공
     *
     * @return 상세한 설명
     */
    @Override
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * 프로그램 MnemonicKey 지정
     *
     * @param mnemonicKey MnemonicKey
     */
    @Override
    public void setMnemonicKey(Integer mnemonicKey) {
        this.mnemonicKey = mnemonicKey;
    }

    /**
     * 프로그램 MnemonicKey 제공
     *
     * @return MnemonicKey
     */
    @Override
    public Integer getMnemonicKey() {
        return mnemonicKey;
    }

    /**
     * 프로그램 AcceleratorKey 지정
     *
     * @param acceleratorKey AcceleratorKey
     */
    @Override
    public void setAcceleratorKey(KeyStroke acceleratorKey) {
        this.acceleratorKey = acceleratorKey;
    }

    /**
     * 프로그램 AcceleratorKey 제공
     *
     * @return AcceleratorKey
     */
    @Override
    public KeyStroke getAcceleratorKey() {
        return acceleratorKey;
    }

    /**
     * 프로그램 명령 Key 설정
     *
     * @param actionCommandKey 명령 Key
     */
    @Override
    public void setActionCommandKey(String actionCommandKey) {
        this.actionCommandKey = actionCommandKey;
    }

    /**
     * 프로그램 명령 Key 제공
     *
     * @return 명령 Key
     */
    @Override
    public String getActionCommandKey() {
        return actionCommandKey;
    }

    /**
     * 단일 윈도우로만 생성할 것인지 설정한다.
     *
     * @param b 단일 윈도우로만 생성할 것인지 여부
     */
    public void setSingleWindow(boolean b) {
        this.singleWindow = b;
    }

    /**
     * 단일 윈도우로만 생성할 것인지 확인한다.
     *
     * @return 단일 윈도우로만 생성할 것인지 여부
     */
    public boolean isSingleWindow() {
        return singleWindow;
    }

    /**
     * 생성할 위도우의 위치 TYPE를 설정한다.
     *
     * @param windowLocationType 생성할 윈도우의 위치 TYPE
     */
    public void setWindowLocationType(int windowLocationType) {
        this.windowLocationType = windowLocationType;
    }

    /**
     * Dialog로 실행할 것인지 설정
     *
     * @param b dialog로 실행할 것인지 여부
     */
    public void setDialog(boolean b) {
        this.dialog = b;
    }

    /**
     * Dialog로 실행할 것인지 확인
     *
     * @return dialog로 실행할 것인지 여부
     */
    public boolean isDialog() {
        return dialog;
    }

    /**
     * 생성할 윈도우의 위치 TYPE을 확인한다.
     *
     * @return 생성할 윈도우의 위치 TYPE
     */
    public int getWindowLocationType() {
        return windowLocationType;
    }

    /**
     * 프로그램 실행시 전달해야 할 정보 설정
     *
     * @param obj 전달해야 할 정보
     */
    @Override
    public void setUserObject(Object obj) {
        this.userObject = obj;
    }

    /**
     * 프로그램 실행시 전달해야 할 정보 확인
     *
     * @return 전달해야 할 정보
     */
    @Override
    public Object getUserObject() {
        return userObject;
    }

    /**
     * 프로그램 실행 시 실제 서버와의 접속을 유도할지 설정한다.
     */
    public void setCheckServerConnection(boolean checkServerConnection) {
        this.checkServerConnection = checkServerConnection;
    }

    /**
     * Online Help 에서 사용할 컨탠츠 ID를 제공한다.
     *
     * @return Online Help 에서 사용할 컨탠츠 ID
     */
    @Override
    public String getHelpContentId() {
        // Returns null by default, meaning no online help content. Subclasses override this to
        // supply an ID.
        return null;
    }

    /**
     * Launcher에서 사용할 Studio Context를 제공
     *
     * @return Studio Context 객체
     */
    protected StudioContext getStudioContext() {
        return context;
    }

    /**
     * 프로그램 Icon 지정
     *
     * @param icon Icon
     */
    protected void setIcon(Icon icon) {
        // Null is rejected here, so once set the icon can never go back to null through this
        // method.
        Assert.notNull(icon, "Icon");

        this.icon = icon;
    }

    /**
     * 작은 크기의 프로그램 Icon 지정
     *
     * @param smallIcon 작은 크기의 Icon
     */
    protected void setSmallIcon(Icon smallIcon) {
        // Null is rejected, although run and createInternalFrame also cope with a small icon that
        // was never set.
        Assert.notNull(smallIcon, "SmallIcon");

        this.smallIcon = smallIcon;
    }

    /**
     * 전달해야 할 정보 삭제
     */
    protected void clearUserObject() {
        userObject = null;
    }

    /**
     * DataSpiderStudio Manager를 제공
     *
     * @return DataSpiderStudio Manager
     */
    protected StudioManager getStudioManager() {
        return studioManager;
    }

    /**
     * LaunchManager를 제공
     *
     * @return LaunchManager
     */
    protected LaunchManager getLaunchManager() {
        return launchManager;
    }

    /**
     * Internal Frame을 생성한다.
     *
     * @return 생성된 Internal Frame
     * @throws Exception Exception 발생 시
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        // Frame 생성
        DataSpiderInternalFrame internalFrame = new DataSpiderInternalFrame(title);
        // This may pass null when no small icon was set. The size is only an initial default that
        // subclasses can change after calling this method.
        internalFrame.setFrameIcon(smallIcon);
        // 기본 Frame Size 지정
        internalFrame.setSize(new Dimension(400, 400));

        return internalFrame;
    }

    /**
     * Asking the FileManager proxy for its working directory forces a real round trip to the
     * server. A lost or refused connection then surfaces here as an exception, before any frame is
     * built. When the flag is false, nothing is contacted.
     */
    private void checkServerConnection() throws Exception {
        if (checkServerConnection) {
            FileManager fileManager = context.getShell().getProxy(FileManager.class);
            fileManager.pwd();
        }
    }

}
