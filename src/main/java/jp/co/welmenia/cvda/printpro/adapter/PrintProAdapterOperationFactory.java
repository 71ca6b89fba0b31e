/*
 * Builds the settings screen, the input/output ports and the runtime operation for a print-output
 * step. createOperationConfigurator first resolves the local host's address and name and looks up
 * printer rows for them. It then opens a database connection once, runs a license check and
 * registers five parameter groups: hidden run-log fields seeded from a properties file, basic
 * print settings, detail settings, log settings and hidden retry fields. Several enabled flags are
 * computed from values already saved in the configuration held in field conf, and observers keyed
 * by parameter name toggle the same parameters when a mode value changes. createOperationIO
 * derives the XML input schema from the rows of the column table KEYDATATABLE.
 */
package jp.co.welmenia.cvda.printpro.adapter;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.welmenia.cvda.printpro.db.ConnectionAdapter;
import jp.co.welmenia.cvda.printpro.db.PrinterDBSelect;
import jp.co.welmenia.cvda.printpro.util.GetDefData;
import jp.co.welmenia.cvda.printpro.util.GetProperty;
import jp.co.welmenia.cvda.printpro.util.LenseCheck;
import jp.co.welmenia.cvda.printpro.util.LogFileOutput;

 /**
  * Factory that the framework asks for a configurator, an IO definition, an operation and
  * metadata; it keeps the database connection, the printer lookup result and the last
  * configuration between those calls.
  */
 public class PrintProAdapterOperationFactory extends PutDataOperationFactory implements Constants
 {
    //DB接続
    ConnectionAdapter con_ = null;
    //プリンタ情報
    String[][] printerinfo;

    /**
     * Shared reader for the script variables file; every hidden run-log field and every retry
     * field takes its initial value from it by key, such as B_TIME or RE_FORM.
     */
    GetProperty prop = new GetProperty("/Script_var.properties");
    /**
     * Assigned at the start of createOperationConfigurator; cheakPriter, searchprintermode,
     * searchkeybreak and searchFormmode read it directly, and createItem is passed it, so none of
     * them can run before that assignment.
     */
    OperationConfiguration conf;

    /**
     * Order matters here: printerinfo must be filled before getFormTableParam builds its printer
     * choices, and the connection must be open before the license check reads it.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)throws Exception 
    {
        //log出力
        this.conf = conf;
        LogFileOutput log = new LogFileOutput(null);
        
        // The configurator wraps the saved configuration and context; every group, parameter and
        // observer below is registered into it and it is returned as the screen definition.
        OperationConfigurator oprtConfig= new OperationConfigurator(conf, context);
        // IPアドレスの取得
        String p_adress = null;
        //ホスト名の取得
        String p_host = null;
        // If the local host cannot be resolved only a log line is written, so both p_adress and
        // p_host stay null and are passed to the printer lookup as null.
        try{
            //IPアドレスを取得する
            InetAddress addr = InetAddress.getLocalHost();
            // Address and host name come from the same InetAddress and together act as the key for
            // the printer lookup.
            p_adress = addr.getHostAddress();
            p_host = addr.getHostName();
            log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"PrintProServerのIPアドレス:"+p_adress+"プリントサーバーのホスト名:"+p_host);
        }catch(UnknownHostException  e){
            log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"PrintProServerのIPアドレスを取得できませんでした");
        }
        //情報取得
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"PrintProServer情報取得開始");
        PrinterDBSelect printer = new PrinterDBSelect();
        // Kept in a field because getFormTableParam reads it later; createPriterItem indexes rows
        // 1, 2 and 6 of this array, so the lookup must return at least seven rows.
        printerinfo = printer.GetPrinterInfo(p_adress,p_host);
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"PrintProServer情報取得終了");
        int count = 0;
        //接続
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"コネクション取得開始");
        // Opens the connection only on the first call, since con_ survives across calls; the
        // license check on the next lines needs it.
        getConnection();
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"コネクション取得終了");
        //ライセンスチェック
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"ライセンスチェック開始");
        // A false result adds a warning note at the top of the basic tab; a true result adds
        // nothing.
        boolean l_check = new LenseCheck().l_check("PP", con_.getConnection());
        log.info("PrintProAdapterOperationFactory.createOperationConfigurator："+"ライセンスチェック終了");
        //実行ロググループ

        
        //グループ追加
        oprtConfig.addGroup(new ParameterGroup("ST_DT_LOG", "実行ログ"));
        //実行ログ追加
        //実行開始時間
        oprtConfig.addSimpleParameter("ST_DT_LOG",exe_b_time());
        //実行終了時間
        oprtConfig.addSimpleParameter("ST_DT_LOG", exe_e_time());
        //実行ID
        oprtConfig.addSimpleParameter("ST_DT_LOG", exe_id());
        //実行環境ID
    	oprtConfig.addSimpleParameter("ST_DT_LOG", exeini_id());

        //トリガ名
        oprtConfig.addSimpleParameter("ST_DT_LOG", trigger_name());
        //トリガタイプ
        oprtConfig.addSimpleParameter("ST_DT_LOG", trigger_type());
        //スクリプト名
        oprtConfig.addSimpleParameter("ST_DT_LOG", script_name());
        //プロジェクト名
        oprtConfig.addSimpleParameter("ST_DT_LOG", project_name());
        //実行者
        oprtConfig.addSimpleParameter("ST_DT_LOG", user());  
        //処理件数
        oprtConfig.addSimpleParameter("ST_DT_LOG", pro_count());
        //エラー件数
        oprtConfig.addSimpleParameter("ST_DT_LOG", err_count());
        //最新エラーメッセージ
        oprtConfig.addSimpleParameter("ST_DT_LOG", err_msg());
        //サーバータイプ
        oprtConfig.addSimpleParameter("ST_DT_LOG", serverType());
        //基本設定グループ
        oprtConfig.addGroup(new ParameterGroup("BASICTAB", "基本設定"));
        //ライセンスチェック情報
        if(!l_check){
            // Placed first in BASICTAB so the invalid-license warning appears before any print
            // setting.
            oprtConfig.addInformationParameter("BASICTAB", createLiChkInformationConstraintParameter());
        }
        //PrintProサーバー接続先
        oprtConfig.addResourceParameter("BASICTAB", createPPServerSetParameter());
        //データ定義
        oprtConfig.addSimpleParameter("BASICTAB", createPP_defnameParameter(context));
        //PrintPro論理プリンタ名
        oprtConfig.addSimpleParameter("BASICTAB", createPP_logicnameParameter());
        //プリンタ指定モード
        oprtConfig.addSimpleParameter("BASICTAB", createPrinterModeParameter());
        //動的列一覧
        oprtConfig.addTableParameter("BASICTAB", getDataTableParam());
        //フォーム/プリンタ一覧
        oprtConfig.addTableParameter("BASICTAB", getFormTableParam());
        
        // These two notes follow the form/printer table so they read as remarks on that table and
        // on the registered-printer mode.
        oprtConfig.addInformationParameter("BASICTAB", createSetPrinterInformationConstraintParameter());
        oprtConfig.addInformationParameter("BASICTAB", createPrinterInformationConstraintParameter());

        //印刷位置微調整値・横方向
        oprtConfig.addSimpleParameter("BASICTAB", createAdjustxParameter());
        //印刷位置微調整値・縦方向
        oprtConfig.addSimpleParameter("BASICTAB", createAdjustyParameter());
        //印刷倍率
        oprtConfig.addSimpleParameter("BASICTAB", createMagnificationParameter());

        // Observers are keyed by parameter name; a change to PRINTERMODE enables or disables the
        // form table, the adjustment fields and the magnification field.
        oprtConfig.setObserver("PRINTERMODE",new PrinterSetObserver());
        // GetDefData is registered as the observer for the data definition file, so picking a new
        // definition file is handled there.
        oprtConfig.setObserver("PPDEFNAME",new GetDefData());

        //詳細設定グループ
        oprtConfig.addGroup(new ParameterGroup("DEFTAB", "詳細設定"));
        //改ページ
        oprtConfig.addSimpleParameter("DEFTAB", createPP_keybreakParameter());
        //キー項目
        oprtConfig.addSimpleParameter("DEFTAB", createPP_keybreakItemParameter());
        //フォーム指定モード
        oprtConfig.addSimpleParameter("DEFTAB", createPP_selectformModeParameter());
        //フォーム指定
        oprtConfig.addSimpleParameter("DEFTAB", createPP_selectformParameter());
        //項目連動
        oprtConfig.addSimpleParameter("DEFTAB", createPP_formlinkitemParameter());
        //印刷オプション
        oprtConfig.addSimpleParameter("DEFTAB", createdefPrinterParameter());
        
        //1スプールオプションの注意
        oprtConfig.addInformationParameter("DEFTAB", createOneSPLInformationConstraintParameter());
        //スプール分割設定について注意
        oprtConfig.addInformationParameter("DEFTAB", createSPLDiviInformationConstraintParameter());
        
        //印刷部数
        oprtConfig.addSimpleParameter("DEFTAB", createPP_numpageParameter());

        // The form-mode observer switches which of PPSELECTFORM and PPFORMLINKITEM is enabled and
        // required; the key-break observer does the same for PPKEYBREAKITEM.
        oprtConfig.setObserver("PPSELECTFORMMODE",new ItemSetObserver());
        oprtConfig.setObserver("PPKEYBREAK",new KeyBreakSetObserver());

        //ロググループ
        oprtConfig.addGroup(new ParameterGroup("LOGTAB", "ログ設定"));
        //db設定
        oprtConfig.addResourceParameter("LOGTAB", createDBServerSetParameter());
        //再実行有無選択     
        oprtConfig.addSimpleParameter("LOGTAB", retry());
        //削除有無選択
        oprtConfig.addSimpleParameter("LOGTAB", del_pro());

        //再実行設定グループ
        oprtConfig.addGroup(new ParameterGroup("RETRYTAB", "再実行設定"));
        //再実行対象データ
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_DataParameter());
        //再実行印刷モード
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_PrintModeParameter());
        //印刷プリンタ指定
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_LogicParameter());
        //再実行プリンタ
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_PrintParameter());
        //再実行フォーム
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_FormParameter());
        //再実行微調整横値
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_YokoParameter());
        //再実行微調整縦値
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_TateParameter());
        //再実行倍率
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_BairituParameter());
        //再実行改ページ
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_KeyBreakParameter());
        //再実行キー項目
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_KeyBreakItemParameter());
        //再実行フォーム指定モード
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_FormModeParameter());
        //再実行フォーム指定
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_SelectFormParameter());
        //再実行項目連動
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_SelectItemModeParameter());
        //再実行 印刷オプション
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_OptionParameter());
        //再実行 印刷部数
        oprtConfig.addSimpleParameter("RETRYTAB", createPP_Re_NumPagesParameter());

        // Parameters not registered above, such as the retry definition or the checkbox options,
        // are not part of the returned screen.
        return oprtConfig;
    }

    /**
     * Defines one XML input whose schema follows the configured columns and six string outputs,
     * each added in its own addOutput call.
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)throws Exception 
    {
        OperationIO io = new OperationIO();
        
        // The schema is rebuilt from KEYDATATABLE each time, so editing that table changes the
        // accepted input columns.
        XMLInput xmlInput = new XMLInput("INPUTDATA");
        //XMLスキーマを生成
        xmlInput.setSchema( createSchema(conf) );
        //エントリーポイント用の入出力ポートの定義
        StringOutput cvda_pp_startTime = new StringOutput("cvda_pp_startTime");
        // Each output name is also the identifier the operation uses to publish that value, so
        // these strings must stay in step with it.
        StringOutput cvda_pp_endTime = new StringOutput("cvda_pp_endTime");
        StringOutput cvda_pp_param = new StringOutput("cvda_pp_param");
        StringOutput cvda_pp_data = new StringOutput("cvda_pp_data");
        StringOutput cvda_pp_defPath = new StringOutput("cvda_pp_defPath");
        StringOutput cvda_pp_errMessage = new StringOutput("cvda_pp_errMessage");
        //変数をそのまま出力値にする
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_startTime } );
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_endTime } );
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_param } );
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_data } );
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_defPath } );
        io.addOutput( new OutputValueConstraint[]{ cvda_pp_errMessage } );
        // Added after the outputs; the input is the only port whose shape depends on the
        // configuration.
        io.addInput( xmlInput );
        
        return io;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context)throws Exception 
    {
        // A new operation is built on each call from the same configuration and context that the
        // configurator edited.
        return new PrintProAdapterOperation(conf, context);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)throws Exception 
    {
        // The base name, label and description set here are what the tool shows for this step.
        OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setBaseName("PrintPro_output");
        metaData.setLabel("PrintPro出力実行");
        metaData.setDescription("PrintPro出力を実行します");
        
        return metaData;
    }
    
    //リソースパラメータ作成
    public ResourceParameter createPPServerSetParameter() {
        // Hidden resource selector, so a value matching the ServerSet name pattern is kept in the
        // configuration without being shown.
        ResourceConstraint resource_pc = new ResourceConstraint();
        resource_pc.setLabel("PrintProServer接続先");
        resource_pc.setVisible(false);
        resource_pc.setResourceNameRegex("ServerSet");
        return new ResourceParameter("ServerSet_RESOURCE", resource_pc);
    }
    //DB接続先リソースパラメータ作成
    public ResourceParameter createDBServerSetParameter() {
        ResourceConstraint resource_pigeon = new ResourceConstraint();
        resource_pigeon.setLabel("DB接続先");
        resource_pigeon.setVisible(true);
        // Unlike the print server resource, this one is both visible and required, so the log tab
        // cannot be saved without a database resource.
        resource_pigeon.setRequired(true);
        resource_pigeon.setResourceNameRegex("DBServer_REGEX");
        return new ResourceParameter("DBServer", resource_pigeon);
    }

    //実行ログ
    //----------------------------------------------------------------------------------

    //実行ログ開始時間
    private SimpleParameter exe_b_time() throws FileNotFoundException, IOException
    {
        // Every run-log field below follows the same shape: hidden, required, length 10, and
        // seeded from one property key, so its value comes from the properties file rather than
        // from the user.
        Fillin fillin = new Fillin();
        fillin.setLabel("実行ログ開始時間");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("実行ログ開始時間を指定します");
        // Property B_TIME supplies the value; a missing key yields whatever getPropertyData
        // returns for absent entries.
        fillin.setInitialValue(prop.getPropertyData("B_TIME"));
        return new SimpleParameter("EXELOG_BIGIN_TIME", fillin);
    }

    //実行ログ終了時間
    private SimpleParameter exe_e_time() throws FileNotFoundException, IOException
    {
        // Seeded from property E_TIME and stored under EXELOG_END_TIME.
        Fillin fillin = new Fillin();
        fillin.setLabel("実行ログ終了時間");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("実行ログ終了時間を指定します");
        fillin.setInitialValue(prop.getPropertyData("E_TIME"));
        return new SimpleParameter("EXELOG_END_TIME", fillin);
    }

    //実行ＩＤ
    private SimpleParameter exe_id() throws FileNotFoundException, IOException
    {
        // Seeded from property EXE_ID and stored under EXECUTE_ID.
        Fillin fillin = new Fillin();
        fillin.setLabel("実行ID");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("実行IDを指定します");
        fillin.setInitialValue(prop.getPropertyData("EXE_ID"));
        return new SimpleParameter("EXECUTE_ID", fillin);
    }

    //実行環境ＩＤ
    private SimpleParameter exeini_id() throws FileNotFoundException, IOException
    {
        // Seeded from property EXEINI_ID and stored under EXECUTE_INI_ID.
        Fillin fillin = new Fillin();
        fillin.setLabel("実行環境ID");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("実行環境IDを指定します");
        fillin.setInitialValue(prop.getPropertyData("EXEINI_ID"));
        return new SimpleParameter("EXECUTE_INI_ID", fillin);
    }

    //トリガ名
    private SimpleParameter trigger_name() throws FileNotFoundException, IOException
    {
        // Seeded from property TRIG_NAME and stored under TRIGGER_NAME.
        Fillin fillin = new Fillin();
        fillin.setLabel("トリガー名");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("トリガー名を指定します");
        fillin.setInitialValue(prop.getPropertyData("TRIG_NAME"));
        return new SimpleParameter("TRIGGER_NAME", fillin);
    }

    //トリガータイプ
    private SimpleParameter trigger_type() throws FileNotFoundException, IOException
    {
        // Seeded from property TRIG_TYPE and stored under TRIGGER_TYPE.
        Fillin fillin = new Fillin();
        fillin.setLabel("トリガータイプ");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("トリガータイプを指定します");
        fillin.setInitialValue(prop.getPropertyData("TRIG_TYPE"));
        return new SimpleParameter("TRIGGER_TYPE", fillin);
    }

    //スクリプト名
    private SimpleParameter script_name() throws FileNotFoundException, IOException
    {
        // Seeded from property SCRIPT_NAME and stored under the same key.
        Fillin fillin = new Fillin();
        fillin.setLabel("スクリプト名");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("スクリプト名を指定します");
        fillin.setInitialValue(prop.getPropertyData("SCRIPT_NAME"));
        return new SimpleParameter("SCRIPT_NAME", fillin);
    }

    //プロジェクト名
    private SimpleParameter project_name() throws FileNotFoundException, IOException
    {
        // Seeded from property PRO_NAME and stored under PROJECT_NAME.
        Fillin fillin = new Fillin();
        fillin.setLabel("プロジェクト名");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("プロジェクト名を指定します");
        fillin.setInitialValue(prop.getPropertyData("PRO_NAME"));
        return new SimpleParameter("PROJECT_NAME", fillin);
    }
    //実行者
    private SimpleParameter user() throws FileNotFoundException, IOException
    {
        // Seeded from property USER and stored under the same key.
        Fillin fillin = new Fillin();
        fillin.setLabel("実行者");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("実行者を指定します");
        fillin.setInitialValue(prop.getPropertyData("USER"));
        return new SimpleParameter("USER", fillin);
    }

    //再実行
    private SimpleParameter retry() throws FileNotFoundException, IOException
    {
        // Visible combo box with exactly the two string choices TRUE and FALSE; the value is saved
        // under RYTRY_MODE, which readers must use as spelled.
        Multi multi = new Multi();
        multi.setLabel("再実行可能");
        multi.setRequired(true);
        multi.setDescription("再実行可能モード選択");
        multi.setVisible(true);
        Item items[] = { new Item("TRUE"),new Item("FALSE") };
        multi.setItems(items);
        multi.setStyle(Multi.STYLE_COMBOBOX);
        return new SimpleParameter("RYTRY_MODE", multi);
    }

    //削除
    private SimpleParameter del_pro() throws FileNotFoundException, IOException
    {
        // Same two-choice combo box as the retry flag, saved under DELETE_MODE.
        Multi multi = new Multi();
        multi.setLabel("削除可能フラグ");
        multi.setRequired(true);
        multi.setDescription("削除可能の指定");
        multi.setVisible(true);
        Item items[] = { new Item("TRUE"),new Item("FALSE") };
        multi.setItems(items);
        multi.setStyle(Multi.STYLE_COMBOBOX);
        return new SimpleParameter("DELETE_MODE", multi);
    }

    //処理件数
    private SimpleParameter pro_count()throws FileNotFoundException, IOException
    {
        // Seeded from property ALL_COUNT and stored under PROSESS_NUM.
        Fillin fillin = new Fillin();
        fillin.setLabel("処理件数");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("処理件数を指定します");
        fillin.setInitialValue(prop.getPropertyData("ALL_COUNT"));
        return new SimpleParameter("PROSESS_NUM", fillin);
    }

    //エラー件数
    private SimpleParameter err_count()throws FileNotFoundException, IOException
    {
        Fillin fillin = new Fillin();
        fillin.setLabel("エラー件数");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("エラー件数を指定します");
        fillin.setInitialValue(prop.getPropertyData("ERR_COUNT"));
        // The error count is stored under the key DATATYPE, so code reading the error count must
        // look it up by that key.
        return new SimpleParameter("DATATYPE", fillin);
    }

    //エラーメッセージ
    private SimpleParameter err_msg()throws FileNotFoundException, IOException
    {
        // Seeded from property ERR_MSG and stored under NEW_ERRMESSAGE.
        Fillin fillin = new Fillin();
        fillin.setLabel("最新エラーメッセージ");
        fillin.setRequired(true);
        fillin.setLength(10);
        fillin.setVisible(false);
        fillin.setDescription("最新エラーメッセージを指定します");
        fillin.setInitialValue(prop.getPropertyData("ERR_MSG"));
        return new SimpleParameter("NEW_ERRMESSAGE", fillin);
    }
    
    //ステータス
    private SimpleParameter serverType()throws Exception 
    {
        // Unlike the other run-log fields it is not read from the properties file: its initial
        // value is a fixed literal and its length is 20.
        Fillin fillin = new Fillin();
        fillin.setLabel("ステータス");
        fillin.setRequired(true);
        fillin.setLength(20);
        fillin.setVisible(false);
        fillin.setDescription("最新エラーメッセージを指定します");
        fillin.setInitialValue("PrintPro");
        return new SimpleParameter("STATUS", fillin);
    }

    //----------------------------------------------------------------------------------
    //論理プリンタ名

    private SimpleParameter createPP_logicnameParameter() throws IOException
    {
        // Hidden and required; the logical printer name comes only from property LOGIC_NAME.
        Fillin fillin = new Fillin();
        fillin.setVisible(false);
        fillin.setInitialValue(prop.getPropertyData("LOGIC_NAME"));
        fillin.setLabel("論理プリンタ名");
        fillin.setRequired(true);
        fillin.setDescription("論理プリンタ名を指定します。");
        return new SimpleParameter("PPLOGICNAME", fillin);
    }

    //印刷位置微調整値・横方向
    private SimpleParameter createAdjustxParameter()
    {
        // Starts at 0 and is visible, but whether it can be edited depends on the saved printer
        // mode.
        Fillin adjustx = new Fillin();
        adjustx.setVisible(true);
        adjustx.setLabel("印刷位置微調整値・横方向");
        adjustx.setInitialValue("0");
        // Evaluated once while the screen is built; for a saved mode of 論理プリンタ cheakPriter returns
        // false and the field starts disabled, while PrinterSetObserver updates it on later
        // changes.
        adjustx.setEnabled(cheakPriter());
        adjustx.setRequired(true);
        adjustx.setDescription("印刷位置微調整値・横方向を指定します。");
        return new SimpleParameter("ADJUSTX", adjustx);
    }

    //印刷位置微調整値・縦方向
    private SimpleParameter createAdjustyParameter()
    {
        Fillin adjusty = new Fillin();
        adjusty.setVisible(true);
        adjusty.setLabel("印刷位置微調整値・縦方向");
        adjusty.setInitialValue("0");
        // Same rule as the horizontal value: disabled at build time only when the saved printer
        // mode is 論理プリンタ.
        adjusty.setEnabled(cheakPriter());
        adjusty.setRequired(true);
        adjusty.setDescription("印刷位置微調整値・縦方向を指定します。");
        return new SimpleParameter("ADJUSTY", adjusty);
    }

    //-------------------------------

    //印刷倍率
    private SimpleParameter createMagnificationParameter()
    {
        // Numeric field starting at 100; the 10–400 range is stated to the user in the
        // description.
        NumberFillin magnification = new NumberFillin();
        magnification.setVisible(true);
        magnification.setLabel("印刷倍率");
        magnification.setInitialValue("100");
        magnification.setRequired(true);
        // Shares the enable rule of the two adjustment fields, so all three switch together.
        magnification.setEnabled(cheakPriter());
        magnification.setDescription("印刷の倍率を10～400%の範囲で指定します。");
        
        return new SimpleParameter("MAGNIFICATION", magnification);
    }

    //-------------------------------------------------------------------------------------

    //印刷データ定義
    private SimpleParameter createPP_defnameParameter(OperationContext context) {

        // Its value, saved under PPDEFNAME, is what createItem reads to list forms and items for
        // the form, link-item and key-item choices.
        FileInputFillin pp_defname = new FileInputFillin();
        pp_defname.setVisible(true);

        pp_defname.setLabel("データ定義");
        pp_defname.setLocalFile(true);
        pp_defname.setRequired(true);

        pp_defname.setDescription("データ定義を指定します。");
        // Only files with the def extension can be picked, and setLocalFile(true) marks the picker
        // as local.
        pp_defname.setFileExtensions(new String[] { "def" });
        return new SimpleParameter("PPDEFNAME", pp_defname);
    }
    //動的列テーブル
    public TableParameter getDataTableParam() {
        // Hidden table; createSchema reads its rows, so its contents decide the XML input columns.
        TableConstraint dataConst = new TableConstraint();

        dataConst.setLabel("列一覧");
        dataConst.setVisible(false);

        TableParameter dataTabParam = new TableParameter("KEYDATATABLE", dataConst);

        // keyDataTableの内容を変更する子の必要なカラム達
        // 名前カラム
        Fillin keyNameFillin = new Fillin();
        // Column 0 holds the column name; createSchema reads it with getValue(i, 0), so column
        // order must not change.
        TableColumn keyNameColumn = new TableColumn("KEY_NAME_COLUMN", keyNameFillin);
        keyNameColumn.getConstraint().setLabel("名前");
        // タイプカラム
        Multi keyTypeMulti = new Multi();
        keyTypeMulti.setLabel("型");
        // The type column offers typeItems; its chosen text is passed to
        // TableDataTypeUtil.parseType, so each item must be a string that parser accepts.
        keyTypeMulti.setItems(typeItems);
        TableColumn keyTypeColumn = new TableColumn("KEY_TYPE_COLUMN", keyTypeMulti);
        dataTabParam.addColumn(keyNameColumn);
        dataTabParam.addColumn(keyTypeColumn);
        return dataTabParam;
    }
    //---------------------------------------------------------------------------

    //フォームテーブル

    public TableParameter getFormTableParam() {
        // One row per form with the printer to use for it, shown in the basic tab without edit
        // buttons.
        TableConstraint formConst = new TableConstraint();
        formConst.setLabel("フォーム/プリンタ一覧");
        formConst.setDisplayEditButtons(false);
        // Enabled at build time only when searchprintermode returns true, meaning the saved
        // printer mode is neither 論理プリンタ nor フォーム指定プリンタ.
        formConst.setEnabled(searchprintermode());
        TableParameter formTabParam = new TableParameter("KEYFORMTABLE", formConst);
        // formTableの内容を変更するときの子の必要なカラム達
        Fillin keyItemFillin = new Fillin();
        TableColumn keyIKeyFormColumn = new TableColumn("KEYFORM", keyItemFillin);
        // Form names are not editable here; only the printer choice in the second column is.
        keyIKeyFormColumn.getConstraint().setEditable(false);
        keyIKeyFormColumn.getConstraint().setLabel("フォーム名");
        // プリンタカラム
        Multi printerMulti = new Multi();
        TableColumn printerColumn = new TableColumn("PRINTER_INFO", printerMulti);
        // Choices come from printerinfo, so createOperationConfigurator must fill that field
        // before this method runs; the first choice is always 設定なし.
        printerColumn.getConstraint().setItems(createPriterItem(printerinfo));
        printerColumn.getConstraint().setRequired(true);
        printerColumn.getConstraint().setLabel("コード/プリンタ名");
        formTabParam.addColumn(keyIKeyFormColumn);
        formTabParam.addColumn(printerColumn);
        return formTabParam;
    }
    //---------------------------------------------------------------------------

    //プリンタ指定モード
    private SimpleParameter createPrinterModeParameter() {
        // Radio buttons with three choices; the exact strings are compared in cheakPriter,
        // searchprintermode and PrinterSetObserver, so renaming one changes those decisions.
        Multi printermode = new Multi();
        printermode.setLabel("プリンタ指定");

        Item items[] = { new Item("論理プリンタ"), new Item("登録プリンタ"),new Item("フォーム指定プリンタ")  };
        printermode.setItems(items);
        printermode.setStyle(Multi.STYLE_RADIOBUTTON);
        printermode.setRequired(false);

        printermode.setDescription("プリンタモードを指定します。");
        return new SimpleParameter("PRINTERMODE", printermode);
    }

    //デフォルト印刷オプション---------------------------------------------------------------------------

    private SimpleParameter createdefPrinterParameter() {
        // Selection list of four print options starting on the first option, saved under
        // KEYDEFPRINTER.
        Multi pp_printer = new Multi();
        pp_printer.setLabel("印刷オプション");
        // 型の設定
        Item items[] = { new Item("１スプールオプション"), new Item("１スプールオプション解除"), new Item("複写"), new Item("スプール分割") };
        pp_printer.setItems(items);
        pp_printer.setInitialValue("１スプールオプション");
        pp_printer.setRequired(false);

        pp_printer.setDescription("印刷オプションを指定します。");
        return new SimpleParameter("KEYDEFPRINTER", pp_printer);
    }
    //---------------------------------------------------------------------------

     //プリンタ
     private SimpleParameter createPrinterParameter() {
         // Hidden selection list with no items, saved under PRINTER.
         Multi printer = new Multi();
         printer.setLabel("登録プリンタ");
         printer.setRequired(false);
         printer.setDescription("プリンタを指定します。");
         printer.setVisible(false);
         return new SimpleParameter("PRINTER", printer);
     }

    //フォーム指定モード
    private SimpleParameter createPP_selectformModeParameter() {
        // Three radio choices whose exact strings searchFormmode and ItemSetObserver compare; 項目連動
        // switches to the link-item field.
        Multi selectformmode = new Multi();
        selectformmode.setVisible(true);
        selectformmode.setLabel("フォーム指定モード");
        selectformmode.setRequired(false);
        Item items[] = { new Item("フォーム指定"), new Item("鏡明細"), new Item("項目連動")  };
        selectformmode.setItems(items);
        selectformmode.setDescription("フォーム指定モードを指定します。");
        selectformmode.setStyle(Multi.STYLE_RADIOBUTTON);
        return new SimpleParameter("PPSELECTFORMMODE", selectformmode);
    }
    //---------------------------------------------------------------------------

    //フォーム指定
    private SimpleParameter createPP_selectformParameter() throws Exception
    {
        // Form number choice for the フォーム指定 and 鏡明細 modes.
        Multi ppselectform = new Multi();
        ppselectform.setVisible(true);
        ppselectform.setLabel("フォーム指定");
        ppselectform.setRequired(false);
        ppselectform.setDescription("フォーム指定番号を指定します。");
        // searchFormmode(0) is false only when the saved mode is 項目連動; for example a saved フォーム指定
        // gives true, so the field starts enabled.
        ppselectform.setEnabled(searchFormmode(0));
        // Flag 1 makes createItem list forms (row 0 of the definition data) rather than items.
        ppselectform.setItems(createItem(1,this.conf));
        return new SimpleParameter("PPSELECTFORM", ppselectform);
    }
    //---------------------------------------------------------------------------
    //項目連動
    private SimpleParameter createPP_formlinkitemParameter() throws Exception
    {
        // Item choice for the 項目連動 mode.
        Multi formlinkitem = new Multi();
        formlinkitem.setLabel("項目連動");
        formlinkitem.setRequired(false);
        formlinkitem.setDescription("項目連動を指定します。");
        // searchFormmode(1) is false for フォーム指定 and 鏡明細, so the field starts enabled only when the
        // saved mode is 項目連動 or another value.
        formlinkitem.setEnabled(searchFormmode(1));
        // Flag 0 makes createItem list items (row 1 of the definition data), the same source as
        // the key item field.
        formlinkitem.setItems(createItem(0,this.conf));
        return new SimpleParameter("PPFORMLINKITEM", formlinkitem);
    }
    //---------------------------------------------------------------------------

    //改ページ---------------------------------------------------------------------------
    private SimpleParameter createPP_keybreakParameter() {
        // Three radio choices; only キー項目 enables the key item field, both here through
        // searchkeybreak and later through KeyBreakSetObserver.
        Multi selectkeybreak = new Multi();
        selectkeybreak.setVisible(true);
        selectkeybreak.setLabel("改ページ");
        selectkeybreak.setRequired(false);

        Item Sitems[] = { new Item("通常"), new Item("毎レコード"),new Item("キー項目") };
        selectkeybreak.setItems(Sitems);

        selectkeybreak.setDescription("改ページ方法を指定します。");
        selectkeybreak.setStyle(Multi.STYLE_RADIOBUTTON);
        return new SimpleParameter("PPKEYBREAK", selectkeybreak);
    }

    //キー項目
    private SimpleParameter createPP_keybreakItemParameter() throws Exception {
        Multi keybreakitem = new Multi();
        keybreakitem.setLabel("キー項目");
        keybreakitem.setRequired(false);
        keybreakitem.setDescription("改ページセットを指定します。");
        // Starts enabled only when the saved break mode is neither 通常 nor 毎レコード.
        keybreakitem.setEnabled(searchkeybreak());
        
        // Offers the definition's items, the same list as the link-item field.
        keybreakitem.setItems(createItem(0,this.conf));
        return new SimpleParameter("PPKEYBREAKITEM", keybreakitem);
    }
    //---------------------------------------------------------------------------
    //１スプールオプション
    private SimpleParameter createPP_spoolOptionParameter() {
        // Single checkbox for the one-spool option, saved under ONESPL.
        CheckBox optionSpoolCheck = new CheckBox();
        optionSpoolCheck.setLabel("１スプールオプション");
        optionSpoolCheck.setRequired(false);
        optionSpoolCheck.isSelective();
        optionSpoolCheck.setDescription("１スプールオプションで設定する。");

        return new SimpleParameter("ONESPL", optionSpoolCheck);
    }
    //複写オプション
    private SimpleParameter createPP_copyParameter() {
        // Single checkbox for copying, saved under COPY.
        CheckBox optionCOPYCheck = new CheckBox();
        optionCOPYCheck.setLabel("複写");
        optionCOPYCheck.setRequired(false);
        optionCOPYCheck.setDescription("複写する。");
        
        return new SimpleParameter("COPY", optionCOPYCheck);
    }
    //スプール分割オプション
    private SimpleParameter createPP_spoolDivisionParameter() {
        // Single checkbox for spool division, saved under DIVSPL.
        CheckBox optionDIVSPLCheck = new CheckBox();
        optionDIVSPLCheck.setLabel("スプール分割する");
        optionDIVSPLCheck.setRequired(false);
        optionDIVSPLCheck.setDescription("スプールを複写する。");
        
        return new SimpleParameter("DIVSPL", optionDIVSPLCheck);
    }
    //印刷部数
    private SimpleParameter createPP_numpageParameter() {
        // Numeric copy count starting at 1; the description tells the user counts start at 1.
        NumberFillin pp_numpage = new NumberFillin();
        pp_numpage.setLabel("印刷部数");
        pp_numpage.setRequired(false);
        pp_numpage.setInitialValue("1");
        pp_numpage.setDescription("印刷部数を指定します。(1～)");

        return new SimpleParameter("PPNUMPAGE", pp_numpage);
    }
    //再実行設定----------------------------------------------------------------------------------

    //再実行対象データ
    private SimpleParameter createPP_Re_DataParameter() throws FileNotFoundException, IOException
    {
        // Every retry field below is hidden and optional and is seeded from an RE_ property key,
        // so its value can only come from the properties file.
        Fillin re_data = new Fillin();
        re_data.setLabel("再実行データ");
        re_data.setRequired(false);
        re_data.setInitialValue(prop.getPropertyData("RE_DATA"));
        re_data.setVisible(false);
        return new SimpleParameter("REDATA", re_data);
    }

    //再実行印刷モード設定
    private SimpleParameter createPP_Re_PrintModeParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_MODE and stored under REMODE.
        Fillin re_mode = new Fillin();
        re_mode.setLabel("再実行プリンタ設定");
        re_mode.setRequired(false);
        re_mode.setInitialValue(prop.getPropertyData("RE_MODE"));
        re_mode.setVisible(false);
        return new SimpleParameter("REMODE", re_mode);
    }

    //再実行対象定義
    private SimpleParameter createPP_Re_DefParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_DEF and stored under REDEF.
        Fillin re_def = new Fillin();
        re_def.setLabel("再実行データ定義");
        re_def.setRequired(false);
        re_def.setInitialValue(prop.getPropertyData("RE_DEF"));
        re_def.setVisible(false);
        return new SimpleParameter("REDEF", re_def);
    }

    //印刷プリンタ指定
    private SimpleParameter createPP_Re_LogicParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_LOGIC and stored under RELOGIC.
        Fillin re_logic = new Fillin();
        re_logic.setLabel("再実行論理プリンタ名");
        re_logic.setRequired(false);
        re_logic.setInitialValue(prop.getPropertyData("RE_LOGIC"));
        re_logic.setVisible(false);
        return new SimpleParameter("RELOGIC", re_logic);
    }

    //再実行プリンタ
    private SimpleParameter createPP_Re_PrintParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_PRINT and stored under REPRINT.
        Fillin re_print = new Fillin();
        re_print.setLabel("再実行プリンタ");
        re_print.setRequired(false);
        re_print.setInitialValue(prop.getPropertyData("RE_PRINT"));
        re_print.setVisible(false);
        return new SimpleParameter("REPRINT", re_print);
    }

    //再実行フォーム
    private SimpleParameter createPP_Re_FormParameter() throws FileNotFoundException, IOException
    {
        Fillin re_form = new Fillin();
        re_form.setLabel("再実行フォーム");
        re_form.setRequired(false);
        re_form.setInitialValue(prop.getPropertyData("RE_FORM"));
        re_form.setVisible(false);
        return new SimpleParameter("REFORM", re_form);
    }

    //再実行微調整横値
    private SimpleParameter createPP_Re_YokoParameter() throws FileNotFoundException, IOException
    {
        Fillin re_yoko = new Fillin();
        re_yoko.setLabel("再実行微調整横");
        re_yoko.setRequired(false);
        re_yoko.setInitialValue(prop.getPropertyData("RE_YOKO"));
        re_yoko.setVisible(false);
        return new SimpleParameter("REYOKO", re_yoko);
    }

    //再実行微調整縦値
    private SimpleParameter createPP_Re_TateParameter() throws FileNotFoundException, IOException
    {
        Fillin re_tate = new Fillin();
        re_tate.setLabel("再実行微調整縦");
        re_tate.setRequired(false);
        re_tate.setInitialValue(prop.getPropertyData("RE_TATE"));
        re_tate.setVisible(false);
        return new SimpleParameter("RETATE", re_tate);
    }

    //再実行倍率
    private SimpleParameter createPP_Re_BairituParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_BAIRITU and stored under REBAIRITU.
        Fillin re_bairitu = new Fillin();
        re_bairitu.setLabel("再実行倍率");
        re_bairitu.setRequired(false);
        re_bairitu.setInitialValue(prop.getPropertyData("RE_BAIRITU"));
        re_bairitu.setVisible(false);
        return new SimpleParameter("REBAIRITU", re_bairitu);
    }

    //再実行改ページ
    private SimpleParameter createPP_Re_KeyBreakParameter() throws FileNotFoundException, IOException
    {
        Fillin re_key = new Fillin();
        re_key.setLabel("再実行改ページ");
        re_key.setRequired(false);
        re_key.setInitialValue(prop.getPropertyData("RE_KEYBREAK"));
        re_key.setVisible(false);
        return new SimpleParameter("REKEYBREAK", re_key);
    }

    //再実行キー項目
    private SimpleParameter createPP_Re_KeyBreakItemParameter() throws FileNotFoundException, IOException
    {
        Fillin re_keyitem = new Fillin();
        re_keyitem.setLabel("再実行キー項目");
        re_keyitem.setRequired(false);
        re_keyitem.setInitialValue(prop.getPropertyData("RE_KEYBREAKITEM"));
        re_keyitem.setVisible(false);
        return new SimpleParameter("REKEYBREAKITEM", re_keyitem);
    }

    //再実行フォーム指定モード
    private SimpleParameter createPP_Re_FormModeParameter() throws FileNotFoundException, IOException
    {
        Fillin re_formmode = new Fillin();
        re_formmode.setLabel("再実行フォーム指定モード");
        re_formmode.setRequired(false);
        re_formmode.setInitialValue(prop.getPropertyData("RE_FORMMODE"));
        re_formmode.setVisible(false);
        return new SimpleParameter("REFORMMODE", re_formmode);
    }

    //再実行フォーム指定
    private SimpleParameter createPP_Re_SelectFormParameter() throws FileNotFoundException, IOException
    {
        Fillin re_sform = new Fillin();
        re_sform.setLabel("再実行フォーム指定");
        re_sform.setRequired(false);
        re_sform.setInitialValue(prop.getPropertyData("RE_SELECTFORM"));
        re_sform.setVisible(false);
        return new SimpleParameter("RESELECTFORM", re_sform);
    }

    //再実行項目連動
    private SimpleParameter createPP_Re_SelectItemModeParameter() throws FileNotFoundException, IOException
    {
        Fillin re_sitem = new Fillin();
        re_sitem.setLabel("再実行項目連動");
        re_sitem.setRequired(false);
        re_sitem.setInitialValue(prop.getPropertyData("RE_SELECTITEM"));
        re_sitem.setVisible(false);
        return new SimpleParameter("RESELECTITEM", re_sitem);
    }

    //再実行 印刷オプション
    private SimpleParameter createPP_Re_OptionParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_OPTION and stored under REOPTION.
        Fillin re_option = new Fillin();
        re_option.setLabel("再実行印刷オプション");
        re_option.setRequired(false);
        re_option.setInitialValue(prop.getPropertyData("RE_OPTION"));
        re_option.setVisible(false);
        return new SimpleParameter("REOPTION", re_option);
    }

    //再実行 印刷部数
    private SimpleParameter createPP_Re_NumPagesParameter() throws FileNotFoundException, IOException
    {
        // Seeded from property RE_NUMPAGES and stored under RENUMPAGES; the value stays text here,
        // unlike the numeric copy count field.
        Fillin re_numpage = new Fillin();
        re_numpage.setLabel("再実行印刷部数");
        re_numpage.setRequired(false);
        re_numpage.setInitialValue(prop.getPropertyData("RE_NUMPAGES"));
        re_numpage.setVisible(false);
        return new SimpleParameter("RENUMPAGES", re_numpage);
    }

    //infomation parameter----------------------------------------------------------

    //1スプールオプションについて注意
    private InformationParameter createOneSPLInformationConstraintParameter()
    {
        // Read-only note explaining the one-spool option; the first constructor argument is the
        // title and the second the message.
        InformationConstraint oneSPLConst = new InformationConstraint("１スプール設定について", "PrintPro印刷スプールを１つのスプールとして出力します。");
        oneSPLConst.setLabel("InformationConstraint");
        return new InformationParameter("ONESPLEXPLANATION", oneSPLConst);
    }
    //[設定なし]指定時の注意
    private InformationParameter createSetPrinterInformationConstraintParameter()
    {
        // Tells the user that choosing 設定なし in the form/printer table falls back to the printer
        // set in the data definition.
        InformationConstraint setPrinterConst = new InformationConstraint("注意", "コード/プリンタ名に[設定なし]を設定した場合はデータ定義に設定しているプリンタで印刷されます。");
        setPrinterConst.setLabel("InformationConstraint");
        return new InformationParameter("SETPRINTEREXPLANATION", setPrinterConst);
    }
    //登録プリンタ使用時の注意
    private InformationParameter createPrinterInformationConstraintParameter()
    {
        // Warns that registered-printer mode does not use the adjustment and magnification values
        // from the management console.
        InformationConstraint printerConst = new InformationConstraint("注意", "登録プリンタを使用する場合は管理コンソールで登録されたプリンタ情報（印刷位置微調整値・横/縦、印刷倍率）は使用されません。");
        printerConst.setLabel("InformationConstraint");
        return new InformationParameter("PRINTEREXPLANATION", printerConst);
    }
    //スプール分割設定について
    private InformationParameter createSPLDiviInformationConstraintParameter()
    {
        // Explains that spool division splits the spool at set points, for double-sided printing.
        InformationConstraint SPLDiviConst = new InformationConstraint("スプール分割設定について", "印刷時、スプールを特定のタイミングで分割して印刷を行います。両面印刷時に使用します。");
        SPLDiviConst.setLabel("InformationConstraint");
        return new InformationParameter("SPLDIVIEXPLANATION", SPLDiviConst);
    }
    //ライセンスチェックメッセージ
    private InformationParameter createLiChkInformationConstraintParameter()
    {
        // Only this note uses the WarningConstraint label and is made explicitly visible, setting
        // it apart from the plain information notes.
        InformationConstraint LiChkConst = new InformationConstraint("ライセンス情報", "登録されているライセンスは有効ではありません");
        LiChkConst.setLabel("WarningConstraint");
        LiChkConst.setVisible(true);
        return new InformationParameter("KEYLICHK", LiChkConst);
    }

    //--------------------------------------------------------------------------------------------
    private SimpleParameter createPP_defprinterParameter()
    {
        // Selection list of five fixed port names, saved under PPDEFPRINTER.
        Multi defprinter = new Multi();
        defprinter.setLabel("プリンタ指定");
        Item items[] = { new Item("LPT0"), new Item("LPT1"),new Item("LPT2"),new Item("LPT3"),new Item("LPT4") };
        defprinter.setItems(items);
        defprinter.setRequired(false);
        defprinter.setDescription("プリンタを指定します。");
        return new SimpleParameter("PPDEFPRINTER", defprinter);
    }

    private SimpleParameter createPP_pmodeParameter()
    {
        // Visible selection list with no items, saved under PPPIMODE.
        Multi pp_pmode = new Multi();
        pp_pmode.setVisible(true);
        pp_pmode.setLabel("プリンタ情報書き込みモード");
        pp_pmode.setRequired(false);
        pp_pmode.setDescription("プリンタ情報書き込モードを指定します");
        return new SimpleParameter("PPPIMODE", pp_pmode);
    }

    private SimpleParameter createPP_modeParameter()
    {
        // Three print-processing modes (dialog, direct print, preview), saved under PPMODE.
        Multi pp_mode = new Multi();
        pp_mode.setVisible(true);
        pp_mode.setLabel("印刷処理モード");
        Item items[] = { new Item("印刷設定ダイアログ表示"), new Item("ダイレクト印刷"),new Item("プレビュー表示") };
        pp_mode.setItems(items);
        pp_mode.setRequired(false);
        pp_mode.setDescription("印刷処理モードを指定します");
        return new SimpleParameter("PPMODE", pp_mode);
    }

    private SimpleParameter createPP_titleParameter()
    {
        // Visible optional free-text title, saved under PPTITLE.
        Fillin pp_title = new Fillin();
        pp_title.setVisible(true);
        pp_title.setLabel("タイトル");
        pp_title.setRequired(false);
        pp_title.setDescription("タイトルを指定します。");
        return new SimpleParameter("PPTITLE", pp_title);
    }

    private SimpleParameter createPP_adjustxParameter()
    {
        // Hidden numeric adjustment starting at 0, saved under PPADJUSTX; it is separate from the
        // visible ADJUSTX field.
        NumberFillin pp_adjustx = new NumberFillin();
        pp_adjustx.setLabel("印刷位置微調整値・横方向");
        pp_adjustx.setVisible(false);
        pp_adjustx.setRequired(false);
        pp_adjustx.setInitialValue("0");

        pp_adjustx.setDescription("印刷位置微調整値・横方向を指定します。");
        return new SimpleParameter("PPADJUSTX", pp_adjustx);
    }

    private SimpleParameter createPP_adjustyParameter()
    {
        NumberFillin pp_adjusty = new NumberFillin();
        pp_adjusty.setLabel("印刷位置微調整値・縦方向");
        pp_adjusty.setVisible(false);
        pp_adjusty.setRequired(false);
        pp_adjusty.setInitialValue("0");
        pp_adjusty.setDescription("印刷位置微調整値・縦方向を指定します。");
        return new SimpleParameter("PPADJUSTY", pp_adjusty);
    }

    private SimpleParameter createPP_magnificationParameter()
    {
        // Hidden numeric magnification starting at 100, saved under PPMAGNIFICATION.
        NumberFillin pp_magnification = new NumberFillin();
        pp_magnification.setLabel("倍率");
        pp_magnification.setVisible(false);
        pp_magnification.setRequired(false);
        pp_magnification.setInitialValue("100");
        pp_magnification.setDescription("倍率を10～400%の範囲で指定します。");
        return new SimpleParameter("PPMAGNIFICATION", pp_magnification);
    }

    private SimpleParameter createPP_ServerdeffolderParameter()
    {
        FileInputFillin pp_serverdeffolder = new FileInputFillin();
        pp_serverdeffolder.setVisible(true);
        pp_serverdeffolder.setLabel("定義ファイルの保存フォルダ");
        pp_serverdeffolder.setRequired(false);
        // The later setVisible(false) overrides the earlier true, so this folder picker ends up
        // hidden.
        pp_serverdeffolder.setVisible(false);
        pp_serverdeffolder.setDescription("保存フォルダを指定します。");
        return new SimpleParameter("PPSERVERDEFFOLDER", pp_serverdeffolder);
    }

    private SimpleParameter createPP_datatypeParameter()
    {
        // Two radio choices, CSV or TAB, saved under PPDATATYPE.
        Multi pp_datatype = new Multi();
        pp_datatype.setLabel("データタイプ");
        Item items[] = { new Item("CSV"), new Item("TAB") };
        pp_datatype.setItems(items);
        pp_datatype.setRequired(false);
        pp_datatype.setStyle(Multi.STYLE_RADIOBUTTON);
        pp_datatype.setDescription("データタイプを指定します。");
        return new SimpleParameter("PPDATATYPE", pp_datatype);
    }

    private SimpleParameter createPP_formcheckParameter()
    {
        // Hidden list of four confirmation behaviours before printing, saved under PPFORMCHECK.
        Multi pp_formcheck = new Multi();
        Item items[] = { new Item("確認を行わない"), new Item("フォーム毎に変更を行う。"),new Item("フォーム変更時に確認を行う。"), new Item("印刷中にダイアログボックスを表示しない")  };
        pp_formcheck.setItems(items);
        pp_formcheck.setVisible(false);
        pp_formcheck.setLabel("印刷確認");
        pp_formcheck.setRequired(false);
        pp_formcheck.setDescription("印刷前のフォーム確認方法を指定します。");
        return new SimpleParameter("PPFORMCHECK", pp_formcheck);
    }

    private SimpleParameter createPP_startpageParameter()
    {
        // Hidden start-page text field; per its description, 0 prints all pages.
        Fillin pp_startpage = new Fillin();
        pp_startpage.setLabel("開始ページ指定");
        pp_startpage.setVisible(false);
        pp_startpage.setRequired(false);
        pp_startpage.setDescription("開始ページ指定（1～）、０を指定すると全ページが印刷されます。");
        return new SimpleParameter("PPSTARTPAGE", pp_startpage);
    }

    private SimpleParameter createPP_endpageParameter()
    {
        // Hidden end-page text field saved under KEY_PPENDPAGE, the only page key carrying the
        // KEY_ prefix.
        Fillin pp_endpage = new Fillin();
        pp_endpage.setLabel("終了ページ指定");
        pp_endpage.setVisible(false);
        pp_endpage.setRequired(false);
        pp_endpage.setDescription("終了ページ指定します。");
        return new SimpleParameter("KEY_PPENDPAGE", pp_endpage);
    }

    private SimpleParameter createPP_startlabelParameter()
    {
        // Hidden label start position (1 to n), saved under PPSTARTLABEL.
        Fillin pp_startlabel = new Fillin();
        pp_startlabel.setLabel("ラベルスタート");
        pp_startlabel.setVisible(false);
        pp_startlabel.setRequired(false);
        pp_startlabel.setDescription("ラベルスタ－ト位置(1～n枚目)を指定します。");
        return new SimpleParameter("PPSTARTLABEL", pp_startlabel);
    }

    private SimpleParameter createPP_previewmodeParameter()
    {
        // Hidden preview option text, saved under PPPREVIEWMODE.
        Fillin pp_previewmode = new Fillin();
        pp_previewmode.setLabel("プレビュー表示");
        pp_previewmode.setVisible(false);
        pp_previewmode.setRequired(false);
        pp_previewmode.setDescription("プレビュー表示の時に，印刷ボタンを追加します。");
        return new SimpleParameter("PPPREVIEWMODE", pp_previewmode);
    }

    private SimpleParameter createPP_debugParameter()
    {
        // Visible optional debug checkbox, saved under PPDEBUG.
        CheckBox pp_debug = new CheckBox();
        pp_debug.setLabel("PrintProデバッグ");
        pp_debug.setRequired(false);
        pp_debug.setVisible(true);
        pp_debug.isSelective();
        return new SimpleParameter("PPDEBUG", pp_debug);
    }
    //パラメータ終わり-------------------------------------------------------------------------

    //印刷位置微調整値・印刷倍率の有効判定
    public boolean cheakPriter(){
        // Defaults to enabled; only the exact value 論理プリンタ turns it off, so an empty or unknown
        // mode leaves the adjustment fields enabled.
        boolean cheak = true;
        String mode = conf.getValue("PRINTERMODE").toString();
        // String equality is exact, so a value with extra spaces or different characters counts as
        // not logical.
        if(mode.equals("論理プリンタ")){
            cheak= false;
        }
        return cheak;
    }

    //プリンタ項目作成
    public Item[] createPriterItem(String[][] p){
        // Takes the printer lookup array; row 1 decides the count and rows 6 and 2 form each
        // label.
        String[] build = null;
        //プリンタＩＤ数をカウント
        int count = p[1].length+1;
        // One slot more than the number of printers in row 1, to leave room for the 設定なし entry at
        // index 0.
        Item[] p_items = new Item[count];
        if(count != 0){
            // Index 0 is always 設定なし, which the table note explains falls back to the definition's
            // printer.
            p_items[0] = new Item("設定なし");
            for(int i = 1;i < count;i++){
                // Printer i is labelled row6/row2 of column i-1; with two printers the list is
                // 設定なし, p[6][0]/p[2][0], p[6][1]/p[2][1], so rows 2 and 6 need at least as many
                // entries as row 1.
                p_items[i] = new Item(p[6][i-1]+"/"+p[2][i-1]);
            }
        }else{
            p_items = new Item[1];
            p_items[0] = new Item("指定のプリンタがありません。");
        }
        return p_items;
    }

    //データの作成
    String createSchema(OperationConfiguration configuration)throws Exception 
    {
        LogFileOutput log = new LogFileOutput(null);
        // The row count of KEYDATATABLE drives the loop; with zero rows the generator gets no
        // columns and the schema has none.
        int count = configuration.getTable("KEYDATATABLE").getRowCount();
        //XML Schemaを生成する
        TableSchemaGenerator tableSchemaGen = new TableSchemaGenerator();
        for(int i = 0; i < count; i++ )
        {
            // Column 0 of each row is the column name and column 1 its type, matching the order
            // set in getDataTableParam.
            String key_Name = configuration.getTable( "KEYDATATABLE" ).getValue(i, 0).toString();
            log.info("PrintProAdapterOperationFactory.createSchema："+"名前:"+i+" : "+ key_Name );
            String key_Type = configuration.getTable( "KEYDATATABLE" ).getValue(i, 1).toString();
            // Columns are added in row order, so the schema lists them in the same order as the
            // table.
            tableSchemaGen.addColumn( key_Name, TableDataTypeUtil.parseType(key_Type) );
            log.info("PrintProAdapterOperationFactory.createSchema："+"型:"+i+" : "+ key_Type );
        }
        // The returned XML schema string becomes the INPUTDATA schema in createOperationIO.
        return tableSchemaGen.generateXMLSchema();
    }
    //データベース接続
    public void getConnection() throws Exception
    {
        //log出力
        LogFileOutput log = new LogFileOutput(null);
        log.info("PrintProAdapterOperationFactory.getConnection : 開始");
        // The connection is opened only once per factory; later calls only write the start and end
        // log lines.
        if(con_ == null)
        {
            log.info("PrintProAdapterOperationFactory.getConnection : ドライブマネージャーにてコネクション取得開始");
            // This local reader for the database properties hides the field prop, which points at
            // the script variables file.
            GetProperty prop = new GetProperty("/CVDB.properties");
            // URL, user and password all come from that file; a failure in the constructor
            // propagates to the caller and leaves con_ null.
            con_ = new ConnectionAdapter(
                    prop.getPropertyData("url"),
                    prop.getPropertyData("id"),
                    prop.getPropertyData("pass"));
            log.info("PrintProAdapterOperationFactory.getConnection : ドライブマネージャーにてコネクション取得終了");
        }
        log.info("PrintProAdapterOperationFactory.getConnection : 終了");
    }
    
    //プリンタ指定モード選択の選択項目検知
    public boolean searchprintermode(){
        // True means the form/printer table is enabled; for example 登録プリンタ or an empty value gives
        // true.
        boolean search = true;
        String mode = conf.getValue("PRINTERMODE").toString();
        // Both 論理プリンタ and フォーム指定プリンタ disable the table, since neither uses per-form registered
        // printers.
        if(mode.equals("論理プリンタ") || mode.equals("フォーム指定プリンタ")){
            search = false;
        }
        return search;
    }

    //改ページの選択項目検知
    public boolean searchkeybreak(){
        // True means the key item field is enabled; only 通常 and 毎レコード return false, so キー項目 or an
        // empty value gives true.
        boolean search = true;
        String mode = conf.getValue("PPKEYBREAK").toString();
        if(mode.equals("通常") || mode.equals("毎レコード")){
            search = false;
        }
        return search;
    }

    //FormMode検知(1=指定/鏡明細  0= 項目連動)
    public boolean searchFormmode(int mode){
        // The result is used as an enabled flag; any mode number other than 0 or 1 falls through
        // and returns true.
        boolean search = true;
        String modeselect = conf.getValue("PPSELECTFORMMODE").toString();
        switch(mode){
            // Mode 0 is used for the form choice: it is disabled only when the saved mode is 項目連動.
            case 0:
                if(modeselect.equals("項目連動")){
                    search = false;
                }
                break;
            // Mode 1 is used for the link-item choice: it is disabled when a form is chosen
            // directly or in 鏡明細 mode.
            case 1:
                if(modeselect.equals("フォーム指定") || modeselect.equals("鏡明細")){
                    search = false;
                }
                break;
        }
        return search;
    }
    //データ定義から項目(0)またはフォーム(1)の選択肢を作成
    public Item[] createItem(int cheak,OperationConfiguration conf) throws Exception
    {
        // Stays null when the definition name is empty or the flag is neither 0 nor 1, so the
        // caller then sets null items.
        Item[] p_items = null;
        String name = conf.getValue("PPDEFNAME").toString();
        try{
            // An empty definition name skips the file read entirely.
            if(name != null && !name.equals("")){
                // getdef_f_i returns a two-row array for the named definition: row 0 holds forms
                // and row 1 holds items, as the two branches below read them.
                String[][] getfo = new GetDefData().getdef_f_i(name);
                // Flag 0 lists items; with row 1 holding three item names the result has three
                // Items in the same order.
                if(cheak == 0){
                    p_items = new Item[getfo[1].length];
                    for(int i = 0;i < getfo[1].length; i++){
                        p_items[i] = new Item(getfo[1][i]);
                    }
                }else if(cheak == 1){
                    // Flag 1 lists forms from row 0 in file order.
                    p_items = new Item[getfo[0].length];
                    for(int i = 0;i < getfo[0].length; i++){
                        p_items[i] = new Item(getfo[0][i]);
                    }
                }
            }
        }catch(Exception e){
            // Any exception while reading the definition yields a single empty choice instead of
            // propagating.
            p_items = new Item[]{new Item("")};
        }
        return p_items;
    }
    

    //フォームSetObserver
    private class ItemSetObserver implements ParameterObserver,Constants{
        /**
         * Reads the new form mode from the configurator rather than from field conf, so it
         * reflects the value just changed on screen.
         */
        public String[] valueChanged(ParameterObject po, Configurator conf) throws Exception
        {
            OperationConfigurator oprtConfig= (OperationConfigurator)conf;
            SimpleParameter PPSELECTFORMMODE = (SimpleParameter)oprtConfig.getParameter("PPSELECTFORMMODE");
            String printerMode = String.valueOf(PPSELECTFORMMODE.getConfiguration().getValue("PPSELECTFORMMODE"));

            SimpleParameter selectForm = (SimpleParameter)oprtConfig.getParameter("PPSELECTFORM");
            SimpleParameter linkItem= (SimpleParameter)oprtConfig.getParameter("PPFORMLINKITEM");
            
            // フォーム指定 and 鏡明細 have the same effect: the form choice becomes enabled and required
            // and the link item is disabled and optional.
            if(printerMode.equals("フォーム指定")){
                linkItem.getConstraint().setEnabled(false);
                linkItem.getConstraint().setRequired(false);
                selectForm.getConstraint().setEnabled(true);
                selectForm.getConstraint().setRequired(true);
            }else if (printerMode.equals("鏡明細")){
                linkItem.getConstraint().setEnabled(false);
                linkItem.getConstraint().setRequired(false);
                selectForm.getConstraint().setEnabled(true);
                selectForm.getConstraint().setRequired(true);
            }else{
                // Any other value, including 項目連動 or an empty selection, enables and requires the
                // link item and releases the form choice.
                linkItem.getConstraint().setEnabled(true);
                linkItem.getConstraint().setRequired(true);
                selectForm.getConstraint().setEnabled(false);
                selectForm.getConstraint().setRequired(false);
            }
            // Returns the keys of the two parameters whose constraints were changed.
            return new String[] {"PPFORMLINKITEM","PPSELECTFORM"};
        }
    }
    //キー項目SetObserver
    private class KeyBreakSetObserver implements ParameterObserver,Constants{
        /**
         * Reads the new break mode from the configurator so the key item field follows the
         * on-screen choice.
         */
        public String[] valueChanged(ParameterObject po, Configurator conf) throws Exception
        {
            OperationConfigurator oprtConfig= (OperationConfigurator)conf;
            SimpleParameter PPKEYBREAK = (SimpleParameter)oprtConfig.getParameter("PPKEYBREAK");
            String printerMode = String.valueOf(PPKEYBREAK.getConfiguration().getValue("PPKEYBREAK"));
            SimpleParameter keyItem= (SimpleParameter)oprtConfig.getParameter("PPKEYBREAKITEM");

            // Only キー項目 makes the key item field enabled and required.
            if(printerMode.equals("キー項目")){
                keyItem.getConstraint().setEnabled(true);
                keyItem.getConstraint().setRequired(true);
            }else{
                // For 通常, 毎レコード or any other value the field is disabled; its required flag is not
                // touched here.
                keyItem.getConstraint().setEnabled(false);
            }
            // Returns the key of the one parameter it changed.
            return new String[] {"PPKEYBREAKITEM"};
        }
    }
    //プリンタ設定SetObserver
    private class PrinterSetObserver implements ParameterObserver,Constants{
        /**
         * Looks up all five affected parameters by key; each key must match a parameter registered
         * in createOperationConfigurator.
         */
        public String[] valueChanged(ParameterObject po, Configurator conf) throws Exception
        {

            OperationConfigurator opeConf = (OperationConfigurator)conf;
            SimpleParameter printerSetMode = (SimpleParameter)opeConf.getParameter("PRINTERMODE");
            // The new mode is taken from the configurator, so the decision uses the value just
            // selected.
            String modeselect = String.valueOf(printerSetMode.getConfiguration().getValue("PRINTERMODE"));
            SimpleParameter filename = (SimpleParameter)opeConf.getParameter("PPDEFNAME");
            TableParameter ppformTable = (TableParameter)opeConf.getParameter("KEYFORMTABLE");
            SimpleParameter adjustx = (SimpleParameter)opeConf.getParameter("ADJUSTX");
            SimpleParameter adjusty = (SimpleParameter)opeConf.getParameter("ADJUSTY");
            SimpleParameter magn = (SimpleParameter)opeConf.getParameter("MAGNIFICATION");
            // Logical printer mode uses neither the form table nor the adjustment and
            // magnification fields, so all four are disabled.
            if(modeselect.equals("論理プリンタ")){
                filename.getConstraint().setEnabled(true);
                ppformTable.getConstraint().setEnabled(false);
                adjustx.getConstraint().setEnabled(false);
                adjusty.getConstraint().setEnabled(false);
                magn.getConstraint().setEnabled(false);
            }else if(modeselect.equals("登録プリンタ")){
                // Registered printer mode is the only branch that makes the form table required
                // and enabled, and it enables the adjustments too.
                filename.getConstraint().setEnabled(true);
                ppformTable.getConstraint().setRequired(true);
                ppformTable.getConstraint().setEnabled(true);
                adjustx.getConstraint().setEnabled(true);
                adjusty.getConstraint().setEnabled(true);
                magn.getConstraint().setEnabled(true);
            }else{
                // フォーム指定プリンタ or any other value disables the form table but keeps the adjustments
                // and magnification enabled.
                filename.getConstraint().setEnabled(true);
                ppformTable.getConstraint().setEnabled(false);
                adjustx.getConstraint().setEnabled(true);
                adjusty.getConstraint().setEnabled(true);
                magn.getConstraint().setEnabled(true);
            }
            // Returns the keys of all five parameters whose constraints this observer may have
            // changed, including PPDEFNAME, which is enabled in every branch.
            return new String[] { "KEYFORMTABLE","PPDEFNAME","ADJUSTX","ADJUSTY","MAGNIFICATION"};
        }
    }


}
