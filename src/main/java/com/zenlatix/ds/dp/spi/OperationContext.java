package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.File;

/**
 * 
 * Operationが動作するためのDataProcessingFrameworkXDCのランタイム環境を提供するクラスです。
 * 
 */
public interface OperationContext {

    /**
     * モジュールの名前を返します。
     * 
     * @return モジュールの名前
     */
    String getModuleName();

    /**
     * OperationFactoryに対応する module.rar ファイルが存在するディレクトリを取得します。
     * 
     * @return module.rar ファイルが存在するディレクトリ
     */
    File getModuleDir();

    /**
     * このオペレーションをキャンセルする指示がJoWebからされている場合に InterruptedExceptionをスローします。 オペレーション実装者はことをタイミングを見計らって確実に呼び出す義務があります。
     * 
     * @exception InterruptedException
     *                オペレーションをキャンセルする指示がされている場合
     */
    void checkInterrupted() throws InterruptedException;

    /**
     * このオペレーションを実行しているジョブフローのロガーを取得します。
     * 
     * @return JoWeb上でのロガーマネージャー
     */
    LoggingContext log();

    /**
     * ClassLoader を取得します。
     * 
     * @return ClassLoader
     */
    ClassLoader getClassLoader();

    /**
     * オペレーションから呼び出す事が出来るプロキシインスターフェイスを取得します。
     * 
     * @param <T>
     *            プロキシインターフェース型
     * @param proxyInterfaceClazz
     *            プロキシインターフェース型に対応 Class
     * @return プロキシインターフェース
     * @throws Exception
     *             プロキシインターフェースが存在しないか取得に失敗した場合
     */
    <T> T getProxy(Class<T> proxyInterfaceClazz) throws Exception;

    /**
     * 指定した名前のJoWebリソースを取得します。 JoWeb上で指定した名前のリソースが作成されていない場合は例外をスローします。
     * 
     * @param <T>
     *            リソースタイプ
     * @param resourceName
     *            JoWeb上で作成しているリソースに対応する名前
     * @return リソース
     * @throws Exception
     *             JoWeb上で対応するリソースが存在しないか、リソースの生成に失敗した場合
     */
    <T extends Resource> T getResource(String resourceName) throws Exception;

    /**
     * ストリームを並列処理しているかどうかを返します。
     */
    boolean isParallelStreamProcessing() throws Exception;

    /**
     * 指定した名前のオプション値を取得します。指定した名前が存在しない場合はnullを返します。
     * 
     * @param name
     *            オプション名
     * @return オプション名に対応する値
     * @throws Exception
     *             オプションの取得に失敗した場合
     */
    String getOption(String name) throws Exception;

    /**
     * ジョブ中でオペレーション間で共有可能な補助情報を取り出します。
     * 
     * @param key
     *            補助情報の設定時に指定したkey
     * @return 補助情報の設定時に指定したkeyに対応する値
     * @throws Exception
     *             補助情報の取り出し時に例外が発生した場合
     * 
     * @see com.zenlatix.ds.dp.spi.OperationContext#setAttribute(Object,
     *      Object)
     */
    Object getAttribute(Object key) throws Exception;

    /**
     * ジョブ中でオペレーション間でデータを共有する際に利用可能な補助情報を設定する。
     * 設定したデータは後段のオペレーションで取り出す事が可能です。
     * 
     * @param key
     *            補助情報に対応するキー
     * @param value
     *            補助情報に対応する値
     * @return このメソッドを呼び出す前に keyに対応する値がすでに設定されていた場合はそれに対応する値。 keyに対応する値が存在しない場合は null。
     * @throws Exception
     *             補助情報の設定に失敗した場合
     */
    Object setAttribute(Object key, Object value) throws Exception;
}
