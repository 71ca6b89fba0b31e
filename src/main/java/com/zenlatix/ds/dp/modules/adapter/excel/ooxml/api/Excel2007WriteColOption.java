package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

/**
 * Excel2007の col タグ設定情報
 * 
 */
class Excel2007WriteColOption {
    private final String style;
    private final int min;
    private final int max;
    
    /**
     * コンストラクタ
     * @param style col タグの style 属性値。
     * @param min col タグの min 属性値。
     * @param max col タグの max 属性値。
     */
    Excel2007WriteColOption(String style,String min, String max) {
        this.style = style;
        // Non-numeric min or max throws NumberFormatException.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
        
    }
    
    /**
     * col タグの style 属性 値を返す。
     * @return col タグの style 属性 値。
     */
    String getStyleIndex() {
        return style;
    }
    
    /**
     * 設定されている min 値を返す。
     * @return min 値。
     */
    int getMin() {
        return min;
    }
    
    /**
     * 設定されている max 値を返す。
     * @return max 値。
     */
    int getMax() {
        return max;
    }
    
    /**
     * position の列が、 min/max 値の範囲内かどうかを判定する。
     * @param position 評価する cell position.
     * @return min/max 値の範囲内であれば true 。そうでなければ false 。
     */
    boolean isApplicableTo(String position) {
        // getColumn is zero-based while min and max are one-based, hence the +1; column A gives 1.
        int col = XlUtils.getColumn(position) + 1; //min/max列があてはまる範囲かチェック
        
        return min <= col && col <= max;
    }
}
