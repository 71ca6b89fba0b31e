/*
 * Builds the first wizard page for a web-services trigger. It collects a trigger name, a path
 * under the web-services base URL, an IO type, and then either operation options or a hand-written
 * WSDL, prefilling everything from an existing task when one is given. The constructor resolves
 * the trigger and web container proxies and the base URL. initContentPane then builds the form
 * through createContents and registers the fields for status monitoring; each reported status
 * change re-runs checkNextButton. The package-private getters read the final choices back,
 * converting the path field into a full address and a namespace.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WebServicesTrigger作成時に使用するBasic設定のWizardPage。
 */
public class WebServicesTriggerWizardPage_Basic extends BasicWizardPage {

    /**
     * WebServicesTrigger用のトリガーベースパス
     */
    private static final String WS_TRIGGER_BASE = "/webServices";

    /**
     * 編集対象のタスク（新規作成時はnull）
     */
    private final Task task;

    /**
     * WebServicesTrigger用のトリガーベースURL
     */
    private final URL wsTriggerBaseURL;

    /**
     * トリガー名
     */
    private TextFieldFieldEditor triggerNameEditor;

    /**
     * トリガー名
     */
    private Field triggerNameField;

    /**
     * パス
     */
    private StringField pathField;

    /**
     * IO Type(BODY_PARAMETER)
     */
    private JRadioButton varBodyParam;

    /**
     * IO Type(ENVELOPE)
     */
    private JRadioButton varEnvelope;

    /**
     * IO Type(BODY_PARAMETER)選択時の諸オプション
     */
    private FormPanel bodyParamIoOptions;

    /**
     * IO Type(ENVELOPE)選択時の諸オプション
     */
    private FormPanel envelopeIoOptions;

    /**
     * BODY_PARAMETER用:operation名
     */
    private StringField operationNameField;

    /**
     * BODY_PARAMETER用:WSDL Style(document/literal)
     */
    private JRadioButton wsdlStyleDocumentLiteral;

    /**
     * BODY_PARAMETER用:WSDL Style(rpc/encoded)
     */
    private JRadioButton wsdlStyleRpcEncoded;

    /**
     * BODY_PARAMETER用:Use script variable name
     */
    private BooleanField useScriptVariableName;

    /**
     * ENVELOPE用:WSDL手書きテキストエリア
     */
    private TextAreaFieldEditor wsdlEditor;

    /**
     * ENVELOPE用:WSDL手書き用のフィールド
     */
    private StringField writingWsdlField;

    /**
     * エンドポイントURL表示ペイン
     */
    private MessagePane messagePane;

    /**
     * TriggerManager
     */
    private final TriggerManager triggerManager;

    /**
     * TriggerOperation
     */
    private final WebServicesTriggerOperation operation;

    /**
     * WebContainer
     */
    private final WebContainer container;

    /**
     * ログインユーザ
     */
    private final String loginUser;

    /**
     * WebServicesTriggerWizardPage_Basic コンストラクタ。
     * 
     * @param task 登録済みのタスク。新規作成の場合は NULL を指定する。
     */
    public WebServicesTriggerWizardPage_Basic(Services services, Task task, Icon defaultIcon)
            throws Exception {
        // Passes the page title, description and icon to the base wizard page; the task may be
        // null, which means a new trigger is being created.
        super(Messages.getString("page.title.label"), Messages.getString("page.title.description"),
                defaultIcon);
        // Services is required because the login user, the TriggerManager and the WebContainer are
        // all looked up through the StudioService it holds.
        Assert.notNull(services, "Services");
        this.task = task;
        StudioService studioService = services.find(StudioService.class);
        // The login user ID is kept only so the trigger-name validators in createContents can be
        // built with it.
        loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
        triggerManager = studioService.getShell().getProxy(TriggerManager.class);
        // This proxy for the "webservices_trigger" operations serves both the duplicate-URL check
        // in the path validator and the trigger properties read in createMessage.
        operation = (WebServicesTriggerOperation) TriggerProxyFactory.createProxy(
                triggerManager, "webservices_trigger",
                WebServicesTriggerOperation.class);
        container = studioService.getShell().getProxy(WebContainer.class);
        // The path part of this URL is stripped from an existing trigger's stored path and
        // prepended again in getAddress and in the path validator, so it must match the prefix the
        // server stores.
        wsTriggerBaseURL = TriggerUtil.getTriggerBaseURL(container, WS_TRIGGER_BASE);
    }

    @Override
    protected void initButtons() {
        // checkNextButton reads the status of four fields, so it only works once createContents
        // has created them; if they are still null it throws NullPointerException.
        checkNextButton();
    }

    @Override
    public JComponent getDefaultFocusComponent() {
        // Selecting all of the generated or existing name lets the first keystroke replace it.
        triggerNameEditor.selectAll();
        return triggerNameEditor;
    }

    @Override
    protected void initContentPane() {
        // The contents are created first because the monitor calls below need the field objects to
        // be non-null.
        addComponent(createContents());
        monitorStatusChangeEvent(triggerNameField);
        monitorStatusChangeEvent(pathField);
        monitorStatusChangeEvent(operationNameField);
        monitorStatusChangeEvent(useScriptVariableName);
        monitorStatusChangeEvent(writingWsdlField);
    }

    /**
     * コンテンツを作成する。initContentPaneからコールされる。
     * 
     * @return コンテンツパネル
     */
    private JPanel createContents() {
        TriggerCommonComponents triggerCommon = new TriggerCommonComponents();
        FormPanel panel = new FormPanel();

        // デフォルトのトリガー名を決定する
        String triggerName = "";
        // When editing, the existing trigger name is kept; otherwise NamingManager derives a new
        // default name that does not collide with any existing task name.
        if (task != null) {
            triggerName = task.getTrigger().getTriggerName();
        } else {
            // If listing tasks or naming fails, the name stays empty and the name validators
            // decide its status.
            try {
                String[] existingNames = TriggerComponentsUtil.getTaskNames(
                        triggerManager.getAllTasks());
                triggerName = new NamingManager(existingNames).newName(
                        Messages.getString("page.trigger.name"));
            } catch (Exception e1) {
                // 無視
            }
        }

        // 各コンポーネントの作成
        panel.append(triggerCommon.createTriggerNamePanel(triggerName));
        panel.append(new JSeparator());
        // Order matters: createPath must run before createMessagePane, which reads pathField, and
        // createIoType must run before the two option panels, whose initial visibility depends on
        // the radio selection.
        panel.appendWithLeftLabel(Messages.getString("page.path.label"), createPath());
        panel.appendWithTopLabel(Messages.getString(
                "WebServicesTriggerWizardPage_Basic.PAGE_IO_TYPE_LABEL"), createIoType());
        panel.append(createBodyParamIoOptions());
        panel.append(createEnvelopeIoOptions());
        panel.append(new JSeparator());
        JComponent message = createMessagePane();
        panel.append(message);

        // ペインサイズ変更リスナーを追加
        messagePane.addResizableComponentListener(new ResizableComponentListener() {
            @Override
            public void componentResized(ResizableComponentEvent event) {
                updatePageSize();
            }
        });
        // トリガー名のフィールドとエディタを保持する。
        triggerNameField = triggerCommon.getTriggerNameField();
        triggerNameEditor = triggerCommon.getTriggerNameEditor();

        // トリガー名のvalidatorを登録する
        for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(
                triggerManager, loginUser)) {
            triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
        }

        return panel;
    }

    /**
     * パス関連のUIを生成する。
     * 
     * @return 生成したUI
     */
    private JComponent createPath() {

        // New triggers start with "/path"; existing ones show their stored path relative to the
        // base path.
        String executePath = "/path";
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            executePath = webServicesTrigger.getPath();
            String base = wsTriggerBaseURL.getPath();
            // The stored path includes the base path, so the base length is cut off; for example,
            // base path "/ds/webServices" and stored "/ds/webServices/orders" yields "/orders".
            executePath = executePath.substring(base.length());
        }

        // パス入力フィールドなどの生成
        pathField = createPathField(executePath);
        // On each path edit the endpoint message is rebuilt; null values are skipped and leave the
        // old message in place.
        pathField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                Object newValue = e.getNewValue();
                if (newValue == null) {
                    return;
                }

                String url = newValue.toString();
                if (!url.startsWith("/")) {
                    // A missing leading slash is added so "orders" becomes ".../orders" rather
                    // than being glued to the base.
                    url = "/" + url;
                }
                // This listener uses the external form of the base URL, whereas the initial
                // message in createMessagePane uses the ASCII URI form.
                String path = wsTriggerBaseURL.toExternalForm() + url;

                messagePane.setMessage(createMessage(path));
            }
        });

        // The initial value is validated right away so the Next button reflects it before any
        // edit; this runs the server-side duplicate-URL check once at construction.
        pathField.setStatus(pathField.calculateStatus(pathField.getValueAsString()));
        TextFieldFieldEditor pathEditor = new TextFieldFieldEditor(pathField);

        return pathEditor;
    }

    /**
     * IO TypeのUIを生成する。
     * 
     * @return 生成したUI
     */
    private JComponent createIoType() {

        varBodyParam = new JRadioButton();
        // The action's flag is false for BODY_PARAMETER and true for ENVELOPE; IoTypeAction uses
        // it to toggle the two option panels.
        varBodyParam.setAction(new IoTypeAction(
                Messages.getString("WebServicesTriggerWizardPage_Basic.BUTTON_IOTYPE_BODY_PARAMETER_LABEL"),
                false));
        varBodyParam.setMnemonic('S');

        varEnvelope = new JRadioButton();
        varEnvelope.setAction(new IoTypeAction(
                Messages.getString("WebServicesTriggerWizardPage_Basic.BUTTON_IOTYPE_ENVELOPE_LABEL"),
                true));
        varEnvelope.setMnemonic('E');

        ButtonGroup group = new ButtonGroup();
        group.add(varBodyParam);
        group.add(varEnvelope);

        // For an existing trigger, ENVELOPE selects the envelope button and any other value,
        // including null, selects body parameters; new triggers default to body parameters.
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            WebServicesTrigger.IoType type = webServicesTrigger.getIoType();
            if (WebServicesTrigger.IoType.ENVELOPE == type) {
                varEnvelope.setSelected(true);
            } else {
                varBodyParam.setSelected(true);
            }
        } else {
            varBodyParam.setSelected(true);
        }

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(varBodyParam);
        panel.add(varEnvelope);

        return panel;
    }

    /**
     * BODY_PARAMETER IO Type選択時のUIを生成する。
     * 
     * @return 生成したUI
     */
    private JComponent createBodyParamIoOptions() {
        bodyParamIoOptions = new FormPanel();

        // FormLayoutの設定
        bodyParamIoOptions.appendWithLeftLabel(
                Messages.getString("page.operation.label"),
                createOperationName());
        bodyParamIoOptions.appendWithLeftLabel(Messages.getString(
                "WebServicesTriggerWizardPage_Basic.PAGE_WSDL_STYLE_LABEL"),
                createWsdlStyle());
        bodyParamIoOptions.appendWithLeftLabel(Messages.getString(
                "WebServicesTriggerWizardPage_Basic.PAGE_USE_SCRIPT_VARIABLE_NAME_LABEL"),
                createUseScriptVariableName());

        // Initial visibility follows the radio chosen in createIoType; later switches are handled
        // by IoTypeAction.
        bodyParamIoOptions.setVisible(varBodyParam.isSelected());

        return bodyParamIoOptions;
    }

    /**
     * ENVELOPE IO Type選択時のUIを生成する。
     * 
     * @return 生成したUI
     */
    private JComponent createEnvelopeIoOptions() {
        envelopeIoOptions = new FormPanel();

        // FormLayoutの設定
        envelopeIoOptions.appendWithTopLabel(Messages.getString(
                "WebServicesTriggerWizardPage_Basic.PAGE_WRITEN_WSDL_LABEL"),
                createWritingWsdlArea());

        envelopeIoOptions.setVisible(varEnvelope.isSelected());

        return envelopeIoOptions;
    }

    /**
     * Operation名入力フィールドなどの生成。
     * 
     * @return 生成した入力フィールド
     */
    private JComponent createOperationName() {

        // "OperationName" is the default for new triggers; existing triggers show their stored
        // operation name.
        String operationName = "OperationName";
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            operationName = webServicesTrigger.getOperationName();
        }
        operationNameField = createOperationNameField(operationName);
        return new TextFieldFieldEditor(operationNameField);
    }

    /**
     * WSDL Styleのラジオボタンを生成する。
     * 
     * @return 生成されたラジオボタン
     */
    private JComponent createWsdlStyle() {

        wsdlStyleDocumentLiteral = new JRadioButton("document/literal");
        wsdlStyleDocumentLiteral.setMnemonic('D');
        wsdlStyleRpcEncoded = new JRadioButton("rpc/encoded");
        wsdlStyleRpcEncoded.setMnemonic('R');

        ButtonGroup group = new ButtonGroup();
        group.add(wsdlStyleDocumentLiteral);
        group.add(wsdlStyleRpcEncoded);

        // For an existing trigger whose style is neither value, no style button is selected, and
        // getWsdlStyle will then throw IllegalStateException.
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            if (WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL == webServicesTrigger.getWsdlStyle()) {
                wsdlStyleDocumentLiteral.setSelected(true);
            } else if (WebServicesTrigger.WsdlStyle.RPC_ENCODED == webServicesTrigger.getWsdlStyle()) {
                wsdlStyleRpcEncoded.setSelected(true);
            }
        } else {
            wsdlStyleDocumentLiteral.setSelected(true);
        }

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(wsdlStyleDocumentLiteral);
        panel.add(wsdlStyleRpcEncoded);

        return panel;

    }

    /**
     * Use script variable nameのチェックボックスを生成する。
     * 
     * @return 生成されたチェックボックス
     */
    private JComponent createUseScriptVariableName() {

        boolean useScriptVariableName;
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            useScriptVariableName = webServicesTrigger.isUseScriptVariableName();
        } else {
            // New triggers default to using script variable names.
            useScriptVariableName = true;
        }

        this.useScriptVariableName = createUseScriptVariableNameField(useScriptVariableName);
        CheckBoxFieldEditor useScriptVariableNameEditor = new CheckBoxFieldEditor(
                this.useScriptVariableName);
        useScriptVariableNameEditor.setMnemonic('V');

        return useScriptVariableNameEditor;
    }

    /**
     * WSDL手書き用テキストエリアを生成する。
     * 
     * @return テキストエリア
     */
    private JComponent createWritingWsdlArea() {

        // The field starts without an initial value; text is loaded only for existing ENVELOPE
        // triggers.
        writingWsdlField = new StringField("WRITEN_WSDL");
        wsdlEditor = new TextAreaFieldEditor(writingWsdlField);
        if (task != null) {
            WebServicesTrigger webServicesTrigger = (WebServicesTrigger) task.getTrigger();
            boolean defineWsdlByHand = webServicesTrigger.getIoType() == WebServicesTrigger.IoType.ENVELOPE;
            String wsdl = webServicesTrigger.getWsdlByHand();
            // A stored hand-written WSDL is shown only when the trigger's IO type is ENVELOPE;
            // otherwise the area stays empty.
            if (defineWsdlByHand) {
                wsdlEditor.setText(wsdl);
            }
        }

        writingWsdlField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                // In body-parameter mode the WSDL area is not used, so any content, including
                // none, counts as OK and does not block Next.
                if(varBodyParam.isSelected()) {
                    return Status.STATUS_OK;
                }

                // In envelope mode an empty WSDL returns the not-empty validator's own error
                // status.
                Status notEmpty = FieldValueValidator.STRING_IS_NOT_EMPTY.validate(newValue);
                if (notEmpty != Status.STATUS_OK) {
                    return notEmpty;
                }

                // WSDLを文字列から変換する。
                // 変換できない場合はそのまま不正値とする。
                Document wsdl;
                try {
                    // Any parse failure is reported as a single invalid-WSDL error instead of the
                    // exception text.
                    wsdl = XmlFrameworkUtil.toDocument(newValue);
                } catch (Exception e) {
                    return new Status(Status.ERROR,
                            Messages.getString("WebServicesTriggerWizardPage_Basic.MESSAGE_ERROR_INVALID_WSDL"));
                }
                
                // operation名重複チェック,wsdlからoperation名を取得する。
                try {
                    // Besides checking the structure, validateWSDL copies the WSDL's operation
                    // name into operationNameField; its structural errors come back as error
                    // statuses carrying the exception message.
                    validateWSDL(wsdl);
                } catch (IllegalStateException e) {
                    return new Status(Status.ERROR, e.getMessage());
                }
                
                return Status.STATUS_OK;
            }
        });
        return wsdlEditor;
    }

    /**
     * エンドポイントURLを表示するためのペインを生成する。
     * 
     * @return エンドポイントURL表示用ペイン
     */
    private JComponent createMessagePane() {
        String path;
        try {
            // The endpoint shown initially is the base URL in ASCII URI form plus the raw path
            // value; if the URL cannot be turned into a URI, its external form is used instead.
            path = wsTriggerBaseURL.toURI().toASCIIString() + pathField.getValue();
        } catch (URISyntaxException e) {
            path = wsTriggerBaseURL.toExternalForm() + pathField.getValue();
        }
        messagePane = new MessagePane(MessagePane.TYPE_SETTING_RESULT_MESSAGE,
                Messages.getString("page.message.title"), createMessage(path));
        return messagePane;
    }

    /**
     * エンドポイントURLを表示するためのメッセージを生成する。
     * 
     * @param path パス
     * @return エンドポイントURL表示用のメッセージ
     */
    private String createMessage(String path) {
        StringBuilder builder = new StringBuilder();

        // The trigger properties are fetched through the proxy on every call, and this method runs
        // on every path edit.
        String proxyBaseURL = operation.getTriggerProperties().getProperty(
                "proxy.base.url");
        if (proxyBaseURL != null) {
            if (proxyBaseURL.endsWith("/")) {
                proxyBaseURL = proxyBaseURL.substring(0, proxyBaseURL.length() - 1);
            }
            String url = proxyBaseURL + addingSlash(pathField.getValue());
            String message = MessageFormat.format(
                    Messages.getString("page.message.message"), url);
            builder.append(message);
        } else {
            String message = MessageFormat.format(
                    Messages.getString("page.message.message"), path);
            builder.append(message);
            // Without a proxy URL and with SSL in use, the container's redirect message is
            // appended on a new line below the endpoint.
            if (container.useSSL()) {
                builder.append(LocalSystem.getLineSeparator());
                builder.append(TriggerUtil.getHTTPRedirectMessage(container));
            }
        }

        return builder.toString();
    }

    /**
     * WSDLをvalidateする。
     * 
     * @param wsdl WSDL
     * @throws IllegalStateException
     */
    private void validateWSDL(Document wsdl) throws IllegalStateException {
        Element root = wsdl.getDocumentElement();
        // The root's namespace is reused for the portType and operation lookups, so those elements
        // must be in the same namespace as the root.
        String namespace = root.getNamespaceURI();

        // Only the local name of the root is checked; any namespace is accepted as long as the
        // root is named "definitions".
        if (!"definitions".equals(root.getLocalName())) {
            throw new IllegalStateException(
                    Messages.getString("WebServicesTriggerWizardPage_Basic.MESSAGE_ERROR_INVALID_WSDL"));
        }

        // Exactly one portType must occur anywhere below the root, and exactly one operation
        // within it; otherwise getSingleElementByTagNameNS throws.
        Element portType = getSingleElementByTagNameNS(root, namespace, "portType");
        Element operation = getSingleElementByTagNameNS(portType, namespace, "operation");
        Node operationName = operation.getAttributes().getNamedItem("name");
        // A missing, null or empty name attribute on the operation is treated as an invalid WSDL.
        if (operationName == null || operationName.getTextContent() == null
                || operationName.getTextContent().equals("")) {
            throw new IllegalStateException(
                    Messages.getString("WebServicesTriggerWizardPage_Basic.MESSAGE_ERROR_INVALID_WSDL"));
        }

        // Writing the name here means getOperationName returns the WSDL's operation name in
        // envelope mode, and this also updates that field's status.
        operationNameField.setValue(operationName.getTextContent());
    }

    /**
     * 一つタグ要素を取得する。取得できない場合や二つ以上の要素が取得できた場合にはIllegalStateExceptionをスローする。
     * 
     * @param parent 親
     * @param namespace namespace
     * @param tagName タグ要素名
     * @return タグ要素
     * @throws IllegalStateException
     */
    private Element getSingleElementByTagNameNS(Element parent, String namespace, String tagName)
            throws IllegalStateException {

        // getElementsByTagNameNS searches all descendants, not just direct children, so nested
        // matches count toward the limit of one.
        NodeList nodeList = parent.getElementsByTagNameNS(namespace, tagName);
        if (nodeList.getLength() > 1) {
            // Two or more matches give an error message that names the repeated tag.
            throw new IllegalStateException(Messages.getString(
                    "WebServicesTriggerWizardPage_Basic.MESSAGE_ERROR_MULTI_TAG", tagName));
        }
        if (nodeList.getLength() < 1) {
            // No match gives the generic invalid-WSDL message.
            throw new IllegalStateException(
                    Messages.getString("WebServicesTriggerWizardPage_Basic.MESSAGE_ERROR_INVALID_WSDL"));
        }

        return (Element) nodeList.item(0);
    }

    @Override
    protected void statusChanged() {
        // Each status change that the base page reports for a monitored field re-evaluates the
        // Next button.
        checkNextButton();
    }

    /**
     * バインドされたフィールドの状態によって、次のボタンの状態を切り替える。
     */
    private void checkNextButton() {
        boolean judge = true;

        // Next is enabled only when all four fields are OK; the operation name field counts even
        // in envelope mode, where validateWSDL fills it.
        judge &= triggerNameField.getStatus() == Status.STATUS_OK;
        judge &= pathField.getStatus() == Status.STATUS_OK;
        judge &= operationNameField.getStatus() == Status.STATUS_OK;
        judge &= writingWsdlField.getStatus() == Status.STATUS_OK;
        // Only the second flag depends on the fields; the first and third are always false on this
        // page.
        setButtonsEnabled(false, judge, false);
    }

    /**
     * ユーザによって入力されたトリガー名を返す。
     * 
     * @return トリガー名
     */
    String getTriggerName() {
        return triggerNameField.getValueAsString();
    }

    /**
     * ユーザーによって入力されパスを返す。
     * 
     * @return パス
     */
    String getAddress() {
        // Example: with base path "/ds/webServices" and field "orders" this returns
        // "/ds/webServices/orders"; an empty field returns the base path alone.
        String url = addingSlash(pathField.getValue());
        return wsTriggerBaseURL.getPath() + url;
    }

    /**
     * トリガー作成に使用するIO Typeを返す
     * 
     * @return IO Type
     */
    WebServicesTrigger.IoType getIoType() {
        // The constructor path selects one of the two IO types in every branch, so the exception
        // marks a state the page itself does not produce.
        if (varBodyParam.isSelected()) {
            return WebServicesTrigger.IoType.BODY_PARAMETER;
        } else if (varEnvelope.isSelected()) {
            return WebServicesTrigger.IoType.ENVELOPE;
        }
        throw new IllegalStateException("ioType not selected.");
    }

    /**
     * トリガー作成に使用するOperation名を返す
     * 
     * @return Operation名
     */
    String getOperationName() {
        // In envelope mode this holds the name taken from the hand-written WSDL rather than what
        // was typed.
        return operationNameField.getValue();
    }

    /**
     * トリガー作成に使用するnamespaceを返す
     * 
     * @return namespace
     */
    String getNameSpace() throws Exception {
        String path = addingSlash(pathField.getValue());
        // The namespace is the full base URL in ASCII URI form plus the slash-prefixed path; a
        // URISyntaxException propagates to the caller.
        return wsTriggerBaseURL.toURI().toASCIIString() + path;
    }

    /**
     * トリガー作成に使用するWSDL Styleを返す
     * 
     * @return WSDL Style
     */
    WebServicesTrigger.WsdlStyle getWsdlStyle() {
        // This can throw for an edited trigger whose stored style matched neither button, since
        // createWsdlStyle then selects nothing.
        if (wsdlStyleDocumentLiteral.isSelected()) {
            return WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL;
        } else if (wsdlStyleRpcEncoded.isSelected()) {
            return WebServicesTrigger.WsdlStyle.RPC_ENCODED;
        }
        throw new IllegalStateException("wsdlStyle not selected.");
    }

    /**
     * トリガー作成に使用するUse script variable nameを返す
     * 
     * @return Use script variable name
     */
    boolean isUseScriptVariableName() {
        return useScriptVariableName.getValue();
    }

    /**
     * ユーザが入力したWSDLを取得する。
     * 
     * @return ユーザが入力したWSDL
     */
    String getWsdlByHand() throws UnsupportedEncodingException {
        // The raw text is returned even in body-parameter mode, where the validator ignores it.
        return writingWsdlField.getValue();
    }

    /**
     * path用のField。
     * 
     * @param value 初期表示時のユーザ入力
     * @return path用のField
     */
    private StringField createPathField(String value) {
        // The field gets two validators: the generic not-empty check and a custom one that repeats
        // the empty check with its own message and then asks the server whether the URL is taken.
        StringField pathField = new StringField("PATH", value);
        pathField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
        pathField.addFieldValueValidator(new FieldValueValidator() {

            @Override
            public Status validate(Object newValue) {
                if (newValue == null || newValue.equals("")) {
                    return new Status(Status.ERROR,
                            Messages.getString("status.error.empty.url"));
                }
                // The candidate is built the same way as getAddress, so the server checks the
                // exact path that would be registered.
                String newValueStr = wsTriggerBaseURL.getPath() + addingSlash(newValue.toString());
                try {
                    // The current task id is passed when editing and null when creating; a true
                    // result means the URL is already registered and blocks Next.
                    boolean judge = operation.isRegisteredUrl(task == null ? null
                            : task.getTaskId(), newValueStr);
                    if (judge) {
                        return new Status(Status.ERROR,
                                Messages.getString("status.error.url.exists"));
                    }
                } catch (Exception e) {
                    // Any failure of the remote check also yields an error status, with the
                    // exception message embedded, so Next stays disabled until a check succeeds.
                    return new Status(Status.ERROR,
                            Messages.getString("status.error.url.check", e.getMessage()));
                }
                return Status.STATUS_OK;
            }
        });
        return pathField;
    }

    /**
     * Operation名用のField。
     * 
     * @param value　Operation名
     * @return Operation名用のField
     */
    private StringField createOperationNameField(String value) {
        StringField operationNameField = new StringField("OPERATION", value);
        // The operation name is only required to be non-empty; no other format is checked.
        operationNameField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
        return operationNameField;
    }

    /**
     * Use script variable name用のField。
     * 
     * @param value Use script variable name
     * @return Use script variable name用のField
     */
    private BooleanField createUseScriptVariableNameField(boolean value) {
        return new BooleanField(
                "USESCRIPTVARIABLENAME", value);
    }

    /**
     * パスの先頭にスラッシュがついていなければ付加する。
     * 
     * @param url URL
     * @return スラッシュが先頭についている状態のURL。nullまたは空の場合は空文字列
     */
    private String addingSlash(String url) {

        // Examples: null or "" gives "", "orders" gives "/orders", and "/orders" is returned
        // unchanged.
        if (url == null || url.equals("")) {
            return "";
        }
        if (!url.startsWith("/")) {
            url = "/" + url;
        }

        return url;
    }

    /**
     * IoType用のActionを作成するクラス。
     */
    private class IoTypeAction extends AbstractAction {

        /**
         * ENVELOPEかどうか
         */
        private final boolean defineWsdlByHand;

        /**
         * IoType用のActionを作成する。
         * 
         * @param name ActionのTitle
         * @param defineWsdlByHand ENVELOPEの場合はTrue
         */
        private IoTypeAction(String name, boolean defineWsdlByHand) {
            // The name becomes the radio button's label once the action is set on it.
            super(name);
            this.defineWsdlByHand = defineWsdlByHand;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Exactly one option panel is shown: body-parameter options when the flag is false,
            // the WSDL area when it is true.
            bodyParamIoOptions.setVisible(!defineWsdlByHand);
            envelopeIoOptions.setVisible(defineWsdlByHand);

            // The WSDL validator depends on which radio is selected, so its status is recalculated
            // here; without this a stale envelope-mode error would keep Next disabled after
            // switching to body parameters.
            writingWsdlField.setStatus(writingWsdlField.calculateStatus(writingWsdlField.getValue()));
            updateUI();
        }
    }
}
