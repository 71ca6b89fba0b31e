package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * 
 * StructuredText互換定数。
 */
public interface StructuredTextCompatConstants {
    
    /**
     * グループ互換
     */
    String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY"; //$NON-NLS-1$
    
    /**
     * 互換性。
     */
    String KEY_COMPATIBILITY = "COMPATIBILITY"; //$NON-NLS-1$
    
    /**
     * 構造化テキストインポート
     */
    String KEY_STRUCTUREDTEXT_FILE_IMPORT = "STRUCTUREDTEXT_FILE_IMPORT"; //$NON-NLS-1$
    
    /**
     * スキーマ種別。
     */
    String KEY_SCHEMA_TYPE = "SCHEMA_TYPE"; //$NON-NLS-1$
    
    /**
     * デフォルト。
     */
    String VALUE_SCHEMA_TYPE_DEFAULT = "DEFAULT"; //$NON-NLS-1$
    
    /**
     * カラム名。
     */
    String VALUE_SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME"; //$NON-NLS-1$
    
    /**
     * ツリー。
     */
    String KEY_STRUCTURETEXT_TREE = "STRUCTURETEXT_TREE"; //$NON-NLS-1$
    
    /**
     * ル―トノード名。
     */
    String NODE_ROOT = Messages.getString("StructuredTextCompatConstants.5"); //$NON-NLS-1$

    /**
     * トランザクションノード名。
     */
    String NODE_TRANSACTION = Messages.getString("StructuredTextCompatConstants.6"); //$NON-NLS-1$

    /**
     * グループノード名。
     */
    String NODE_GROUP = Messages.getString("StructuredTextCompatConstants.7"); //$NON-NLS-1$

    /**
     * レコードノード名。
     */
    String NODE_RECORD = Messages.getString("StructuredTextCompatConstants.8"); //$NON-NLS-1$

    /**
     * フィールドノード名。
     */
    String NODE_FIELD = Messages.getString("StructuredTextCompatConstants.9"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「名前」。
     */
    String TREE_LABEL_NAME = Messages.getString("StructuredTextCompatConstants.10"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「データ型」。
     */
    String TREE_LABEL_TYPE = Messages.getString("StructuredTextCompatConstants.11"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「日付形式」。
     */
    String TREE_LABEL_DATE_FORMAT = Messages.getString("StructuredTextCompatConstants.12"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「連携先タグ」。
     */
    String TREE_LABEL_TAG = Messages.getString("StructuredTextCompatConstants.13"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「発生回数」。
     */
    String TREE_LABEL_OCCURRENCE = Messages.getString("StructuredTextCompatConstants.14"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「最大ループ数」。
     */
    String TREE_LABEL_MAX_LOOP = Messages.getString("StructuredTextCompatConstants.15"); //$NON-NLS-1$

    /**
     * ツリーの各ノード設定項目ラベル(入力フォーマット)「最小ループ数」。
     */
    String TREE_LABEL_MIN_LOOP = Messages.getString("StructuredTextCompatConstants.16"); //$NON-NLS-1$
    
    /**
     * 一覧から選択(日本語)[解析時互換]
     */
    String PADDING_MODE_LIST_JAPANESE_DISPNAME_FOR_COMPAT = "一覧から選択"; //$NON-NLS-1$
    
    /**
     * 一覧から選択(英語)[解析時互換]
     */
    String PADDING_MODE_LIST_ENGLISH_DISPNAME_FOR_COMPAT = "List"; //$NON-NLS-1$
    
    /**
     * 直接入力(日本語)[解析時互換]
     */
    String PADDING_MODE_DIRECT_JAPANESE_DISPNAME_FOR_COMPAT = "直接入力"; //$NON-NLS-1$
    
    /**
     * 直接入力(英語)[解析時互換]
     */
    String PADDING_MODE_DIRECT_ENGLISH_DISPNAME_FOR_COMPAT = "Direct"; //$NON-NLS-1$
    
    /**
     * 文字コード入力(日本語)[解析時互換]
     */
    String PADDING_MODE_CHARCODE_JAPANESE_DISPNAME_FOR_COMPAT = "文字コード入力"; //$NON-NLS-1$
    
    /**
     * 文字コード入力(英語)[解析時互換]
     */
    String PADDING_MODE_CHARCODE_ENGLISH_DISPNAME_FOR_COMPAT = "Code"; //$NON-NLS-1$

    /**
     * コード入力[解析時互換]
     */
    String PADDING_MODE_CHARCODE_JAPANESE_DISPNAME_FOR_131_COMPAT = "コード入力"; //$NON-NLS-1$
    
    /**
     * 半角スペース(日本語)[解析時互換]
     */
    String PADDING_SINGLE_BYTE_SPACE_JAPANESE_DISPNAME_FOR_COMPAT = "半角スペース"; //$NON-NLS-1$
    
    /**
     * 半角スペース(英語)[解析時互換]
     */
    String PADDING_SINGLE_BYTE_SPACE_ENGLISH_DISPNAME_FOR_COMPAT = "Space"; //$NON-NLS-1$
    
    /**
     * 半角ゼロ(日本語)[解析時互換]
     */
    String PADDING_SINGLE_BYTE_ZERO_JAPANESE_DISPNAME_FOR_COMPAT = "半角ゼロ"; //$NON-NLS-1$
    
    /**
     * 半角ゼロ(英語)[解析時互換]
     */
    String PADDING_SINGLE_BYTE_ZERO_ENGLISH_DISPNAME_FOR_COMPAT = "Zero"; //$NON-NLS-1$
    
    /**
     * 全角スペース(日本語)[解析時互換]
     */
    String PADDING_DOUBLE_BYTE_SPACE_JAPANESE_DISPNAME_FOR_COMPAT = "全角スペース"; //$NON-NLS-1$
    
    /**
     * 全角スペース(英語)[解析時互換]
     */
    String PADDING_DOUBLE_BYTE_SPACE_ENGLISH_DISPNAME_FOR_COMPAT = "Double-byte Space"; //$NON-NLS-1$
    
    /**
     * 全角ゼロ(日本語)[解析時互換]
     */
    String PADDING_DOUBLE_BYTE_ZERO_JAPANESE_DISPNAME_FOR_COMPAT = "全角ゼロ"; //$NON-NLS-1$
    
    /**
     * 全角ゼロ(英語)[解析時互換]
     */
    String PADDING_DOUBLE_BYTE_ZERO_ENGLISH_DISPNAME_FOR_COMPAT = "Double-byte Zero"; //$NON-NLS-1$

}
