/*
 * Builds the "drsum" resource. createResourceConfigurator defines five connection fields (host,
 * port, context name, user, password) and a connection-test action. createResource turns the saved
 * values into Properties for a ReportingServerResource. The test handler reads the same keys,
 * builds its own DrsumReportingServer, connects, and reports either success or the exception in a
 * dialog. Seven replaceable action objects start as default implementations and are exposed
 * through getters and setters; nothing else in this class calls them.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.Properties;

public class ReportingServerResourceFactory extends AbstractResourceFactory{

	// リソースタイプ
	public static final String KEY_RESOURCE = "DRSUM";
	/**
	 * getResourceName returns KEY_RESOURCE_NAME. KEY_HOST through KEY_PASSWORD name the stored
	 * parameters, and both TestActionHandler and createResource read them back by these names, so
	 * each must match its SimpleParameter.
	 */
	public static final String KEY_RESOURCE_NAME = "drsum";
	public static final String KEY_HOST = "HOST";
	public static final String KEY_PORT = "PORT";
	public static final String KEY_CONTEXTNM = "CONTEXT_NM";
	public static final String KEY_USER = "USER";
	public static final String KEY_PASSWORD = "PASSWORD";

	/*接続確認*/
	private static final String KEY_TEST = "CONNECT_TEST";

	/*接続先リソース*/
	private ResourceContext context;

	/**
	 *　出力形式を取得するアクション
	 */
	private Actions.GetOutputFileTypeList outputFileTypeListAction = new DefaultGetOutputFileTypeListAction();

	/**
	 *　項目整理条件の有無を取得するアクション
	 */
	private Actions.IsCheckConditionList isCheckConditionList = new DefaultIsCheckConditionListAction();

	/**
	 * ファイルダウンロードURLの作成アクション
	 */
	private Actions.MakeURLWithDownFileType makeUrlWithDownFileType = new DefaultMakeURLWithDownFileTypeAction();

	/**
	 * ドリルスルー設定の有無を判定するアクション
	 */
	private Actions.IsSupportedDrillthrough isSupportedDrillthrough = new DrfaultIsSupportedDrillthroughAction();

	/**
	 * 選択中の個別条件設定のID、RECNOおよびRECORDを元にドリルスルー用のURLを作成するアクション
	 */
	private Actions.MakeDrillthroughURL makeDrillthroughURL = new DefaultMakeDrillthroughURLAction();

	/**
	 * 定義書内のドリルスルーのリスト(ID、タイトル)を取得するアクション
	 */
	private Actions.GetDrillthroughList getDrillthroughList = new DefaultGetDrillthroughListAction();

	/**
	 * 個別条件の値を設定するアクション
	 */
	private Actions.SetConditionItem setConditionItem = new DefaultSetConditionItemAction();


	/**
	 * 帳票出力形式を取得するアクションを取得します。
	 *
	 * @return GetOutputFileTypeList を戻します。
	 */
	public Actions.GetOutputFileTypeList getOutputFileTypeList() {
		return outputFileTypeListAction;
	}

	/**
	 * 帳票出力形式を取得するアクションを設定します。
	 *
	 * @param newGetOutputFileTypeListAction
	 *            新しい帳票出力形式を取得するアクション。
	 */
	public void setOutputFileTypeList(
			Actions.GetOutputFileTypeList newGetOutputFileTypeListAction) {
		// The setters store whatever they are given without a null check, and the matching getter
		// returns it as is.
		this.outputFileTypeListAction = newGetOutputFileTypeListAction;
	}

	/**
	 * 項目整理条件の有無を取得するアクションを取得します。
	 *
	 * @return IsCheckConditionList を戻します。
	 */
	public Actions.IsCheckConditionList getIsCheckConditionList() {
		return isCheckConditionList;
	}

	/**
	 * 項目整理条件の有無を取得するアクションを設定します。
	 *
	 * @param newIsCheckConditionListAction
	 *            新しい項目整理条件の有無を取得するアクション。
	 */
	public void setIsCheckConditionList(
			Actions.IsCheckConditionList newIsCheckConditionListAction) {
		this.isCheckConditionList = newIsCheckConditionListAction;
	}

	/**
	 * ファイルダウンロードURLの作成のアクションを取得します。
	 *
	 * @return MakeURLWithDownFileType を戻します。
	 */
	public Actions.MakeURLWithDownFileType getMakeURLWithDownFileType() {
		return makeUrlWithDownFileType;
	}

	/**
	 * ファイルダウンロードURLの作成のアクションを設定します。
	 *
	 * @param newMakeUrlWithDownFileTypeAction
	 *            新しい ファイルダウンロードURLの作成のアクション。
	 */
	public void setMakeURLWithDownFileType(
			Actions.MakeURLWithDownFileType newMakeUrlWithDownFileTypeAction) {
		this.makeUrlWithDownFileType = newMakeUrlWithDownFileTypeAction;
	}

	/**
	 * ドリルスルー設定の有無を判定するアクションを取得します。
	 *
	 * @return IsSupportedDrillthrough を戻します。
	 */
	public Actions.IsSupportedDrillthrough getIsSupportedDrillthrough() {
		return isSupportedDrillthrough;
	}

	/**
	 * ドリルスルー設定の有無を判定するアクションを設定します。
	 *
	 * @param newIsSupportedDrillthroughAction
	 *            新しい ドリルスルー設定の有無を判定するアクション。
	 */
	public void setIsSupportedDrillthrough(
			Actions.IsSupportedDrillthrough newIsSupportedDrillthroughAction) {
		this.isSupportedDrillthrough = newIsSupportedDrillthroughAction;
	}

	/**
	 * ドリルスルー用のURLを作成するアクションを取得します。
	 *
	 * @return MakeDrillthroughURL を戻します。
	 */
	public Actions.MakeDrillthroughURL getMakeDrillthroughURL() {
		return makeDrillthroughURL;
	}

	/**
	 * ドリルスルー用のURLを作成するアクションを設定します。
	 *
	 * @param newMakeDrillthroughURLAction
	 *            新しい ドリルスルー用のURLを作成するアクション。
	 */
	public void setMakeDrillthroughURL(
			Actions.MakeDrillthroughURL newMakeDrillthroughURLAction) {
		this.makeDrillthroughURL = newMakeDrillthroughURLAction;
	}

	/**
	 * ドリルスルーのリストを取得するアクションを取得します。
	 *
	 * @return GetDrillthroughList を戻します。
	 */
	public Actions.GetDrillthroughList getGetDrillthroughList() {
		return getDrillthroughList;
	}

	/**
	 * ドリルスルーのリストを取得するアクションを設定します。
	 *
	 * @param newGetDrillthroughListAction
	 *            新しい ドリルスルーのリストを取得するアクション。
	 */
	public void setGetDrillthroughList(
			Actions.GetDrillthroughList newGetDrillthroughListAction) {
		this.getDrillthroughList = newGetDrillthroughListAction;
	}

	/**
	 * 個別条件の値を設定するアクションを取得します。
	 *
	 * @return SetConditionItem を戻します。
	 */
	public Actions.SetConditionItem getSetConditionItem() {
		return setConditionItem;
	}

	/**
	 * 個別条件の値を設定するアクションを設定します。
	 *
	 * @param newSetConditionItemAction
	 *            新しい 個別条件の値を設定するアクション。
	 */
	public void setSetConditionItem(Actions.SetConditionItem newSetConditionItemAction) {
		this.setConditionItem = newSetConditionItemAction;
	}


	@Override
	public String getResourceName() {
		return KEY_RESOURCE_NAME;
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
        // Metadata is created with an empty label and the default type "globalresource"; the
        // context is passed through untouched.
        ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel("");
		meta.setDefaultType("globalresource");
        return meta;

	}

	@Override
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf,ResourceContext context)
			throws Exception {
		// Overwritten on every call, so the field holds only the most recent context.
		this.context = context;
		ResourceConfigurator configurator = new ResourceConfigurator(conf,context);

		//リソース選択画面でのアイテムの追加
		configurator.addSimpleParameter(createServerConstraint());						//サーバ
		configurator.addSimpleParameter(createPortConstraint());						//ポート
		configurator.addSimpleParameter(createContextNmConstraint());				//コンテキスト名
		configurator.addSimpleParameter(createUserConstraint());						//ユーザ
		configurator.addSimpleParameter(createPasswordConstraint());				//パスワード

		//サーバのテスト
		configurator.addActionParameter(createTest());
		//テストの実施
		configurator.setActionHandler(KEY_TEST, new TestActionHandler());

		return configurator;
	}

	/**
	 * Required free-text host field with shortcut "s". createResource later copies its value into
	 * the "host" property.
	 */
	private SimpleParameter createServerConstraint() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.DRSUM_REPORTNG_SERVER.toString());
		constraint.setShortcut("s");
		constraint.setRequired(true);
		constraint.setDescription(PropertyKey.DRSUM_REPORTNG_SERVER.getDescription());
		return new SimpleParameter(KEY_HOST,
				constraint);
	}

	/**
	 * Port field accepting natural numbers, starting at HTTP_PORT_DEFAULT ("80"), with 65536.0 as
	 * its upper bound. It is marked required here even though PropertyKey.REPORTNG_PORT is not
	 * flagged required.
	 */
	private SimpleParameter createPortConstraint() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(PropertyKey.REPORTNG_PORT.toString());
		constraint.setShortcut("o");
		constraint.setInitialValue(PropertyKey.HTTP_PORT_DEFAULT);
		constraint.setRequired(true);
		constraint.setMaxValue(65536.0);
		constraint.setDescription(PropertyKey.REPORTNG_PORT.getDescription());
        SimpleParameter parameter =
                new SimpleParameter(KEY_PORT, constraint);
		return parameter;
	}

	/**
	 * Marked required here, although PropertyKey.DRSUM_CONTEXT_NAME.isRequired() returns false;
	 * this constraint sets its own flag.
	 */
	private SimpleParameter createContextNmConstraint() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.DRSUM_CONTEXT_NAME.toString());
		constraint.setShortcut("c");
		constraint.setRequired(true);
		constraint.setDescription(PropertyKey.DRSUM_CONTEXT_NAME.getDescription());
		 return new SimpleParameter(KEY_CONTEXTNM,
					constraint);
	}

	private SimpleParameter createUserConstraint() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.REPORTNG_LOGON_USER.toString());
		constraint.setShortcut("u");
		constraint.setRequired(true);
		constraint.setDescription(PropertyKey.REPORTNG_LOGON_USER.getDescription());
		return new SimpleParameter(KEY_USER,
				constraint);
	}

	/**
	 * A PasswordFillin value may be stored encrypted, which is why both readers check isEncrypted
	 * before using it.
	 */
	private SimpleParameter createPasswordConstraint() {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(PropertyKey.REPORTNG_LOGON_PASSWORD.toString());
		constraint.setShortcut("p");
		constraint.setRequired(true);
		constraint.setDescription(PropertyKey.REPORTNG_LOGON_PASSWORD.getDescription());
		return new SimpleParameter(KEY_PASSWORD,
				constraint);
	}

	private ActionParameter createTest() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(KEY_TEST, constraint);
	}

	/**
	 * This is an inner (non-static) class, so it reads the enclosing factory's key constants
	 * directly.
	 */
	private class TestActionHandler implements ParameterActionHandler {
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			// This cast assumes the framework passes a ResourceConfigurator. It sits outside
			// checkReportingServer's try block, so a ClassCastException would leave
			// actionPerformed instead of becoming a failure dialog.
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			//リソースのコンフィグレーション変数を取得
			ResourceConfiguration conf = rc.getConfiguration();
			response.setActionResponse(checkReportingServer(conf));
			return response;
		}

		/**
		 * Every exception inside the try, including a connect failure or a NullPointerException
		 * from a missing value, is turned into a DialogResponse(1). That response carries the
		 * exception's message and the throwable. A clean connect returns DialogResponse(0) with
		 * the success title and message.
		 */
		private ActionResponse checkReportingServer(ResourceConfiguration conf) throws Exception {
			try {

				//リソースのコンフィグレーション内のパラメータを取得
				String host = conf.getValue(KEY_HOST).toString();
				String port = conf.getValue(KEY_PORT).toString();
				String contextName = conf.getValue(KEY_CONTEXTNM).toString();
				String logonId = conf.getValue(KEY_USER).toString();
				String password = null;
				Configuration.Value passwordValue = conf.getValue(KEY_PASSWORD);
				// This mirrors the password handling in createResource; change both together so
				// that testing and real use see the same password.
				if (passwordValue.isEncrypted()) {
					password = passwordValue.decryptPassword();
				} else {
					password = passwordValue.toString();
				}

                //接続生成
				DrsumReportingServer server = new DrsumReportingServer(host, port, contextName,
				            logonId, password);
				//サーバに接続
				server.connectServer();
				//ダイアログ表示
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.1")); //$NON-NLS-1$
				dialogResponse.setMessage(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.2")); //$NON-NLS-1$


				return dialogResponse;
			} catch (Exception e) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.3")); //$NON-NLS-1$
				dialogResponse.setMessage(e.getMessage());
				dialogResponse.setThrowable(e);
				return dialogResponse;
			}
		}
	}

	/**
	 * Copies the five configured values into Properties under the names host, port, contextName,
	 * user and password. ReportingServerResource passes these Properties to its
	 * DrsumReportingServer. The resource itself is returned unconnected.
	 */
	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		Properties props = new Properties();
		// Properties.setProperty rejects a null value, hence the checks. If getValue returns null,
		// however, the toString call throws before the check is reached.
		String host = conf.getValue(KEY_HOST).toString();
		if (host != null) {
			props.setProperty("host", host);
		}
		String port = conf.getValue(KEY_PORT).toString();
		if (port != null) {
			props.setProperty("port", port);
		}
		String contextNm = conf.getValue(KEY_CONTEXTNM).toString();
		if (contextNm != null) {
			props.setProperty("contextName", contextNm);
		}
		String user = conf.getValue(KEY_USER).toString();
		if (user != null) {
			props.setProperty("user", user);
		}
		String password = null;
		Configuration.Value passwordValue = conf.getValue(KEY_PASSWORD);
		if (passwordValue.isEncrypted()) {
			password = passwordValue.decryptPassword();
		} else {
			password = passwordValue.toString();
		}
		if (password != null) {
			props.setProperty("password", password);
		}
		// Passing this lets the resource hand back its factory through getFactory.
		return new ReportingServerResource(props, context, conf, this);
	}
}
