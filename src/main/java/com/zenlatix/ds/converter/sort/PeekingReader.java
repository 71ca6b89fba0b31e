package com.zenlatix.ds.converter.sort;

/**
 * 1つ先読みを行う行データのリーダの機能を定義します。
 */
interface PeekingReader {

    /**
     * このリーダの名前を返します。
     *
     * @return リーダの名前
     */
    String getReaderName();

    /**
     * 次の行データを取得します。
     * {@link #readNextLine()} を呼び出すたびに更新されます。
     *
     * @return 行データ
     */
    Object[] getNextLine();

    /**
     * 先読みの行データをクリアして次に進めます。
     *
     * @return さらに行データが存在していた場合は {@code true}、このリーダの行データがなくなった場合は {@code false}
     */
    boolean readNextLine();

    /**
     * このリーダに残っている行の数を返します。
     * 前回の {@link #readNextLine()} の呼び出しで最後の行が読み込み済みであれば 0 を返します。
     *
     * <p>
     * この実装では以下の式が常に true になることが期待されます。
     * <pre>
     * {@code
     * PeekingReader peekingReader = ...;
     *
     * long firstCount = peekingReader.getLineCount();
     * peekingReader.readNextLine();
     * long secondCount = peekingReader.getLineCount();
     * long thirdCount = peekingReader.getLineCount();
     * peekingReader.readNextLine();
     * long fourthCount = peekingReader.getLineCount();
     *
     * return firstCount > secondCount
     *        && secondCount == thirdCount
     *        && thirdCount > fourthCount;
     * }
     * </pre>
     * @return 残っている行の数
     */
    int getLineCount();

    /**
     * このリーダを無効化します。
     * 呼び出した後にこのリーダのメソッドを呼び出した場合に {@link IllegalStateException} が
     * スローされるようにすることが期待されます。
     */
    void destroy();
}
