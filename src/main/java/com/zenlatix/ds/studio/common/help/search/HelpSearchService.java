/*
 * Searches the help text with Lucene, using the index directory that the constructor's map holds
 * for a language. A lone word is wrapped in quotes, and the query is parsed against the "contents"
 * field with `JapaneseAnalyzer`. The index is opened on each call and the top 100 hits are read.
 * For each hit, the highlighter is run only for its side effect: the custom formatter records the
 * offsets of every scoring token in a list shared with this method. Each recorded highlight
 * becomes one `SearchItem`, and the result holds one vector per hit.
 */
package com.zenlatix.ds.studio.common.help.search;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.help.search.SearchItem;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.TokenGroup;
import org.apache.lucene.store.FSDirectory;

/**
 * Lucene を使用してヘルプを全文検索するクラス. <br>
 *
 */
public class HelpSearchService {

    /**
     * Maps a language key such as "ja" to its index directory; `search` needs the requested
     * language to be a key of this map.
     */
    private final Map<String, File> helpIndexDirMap;

    public HelpSearchService(Map<String, File> helpIndexDirMap) {

        this.helpIndexDirMap = helpIndexDirMap;
    }

    /**
     * 検索を行うメソッドです.<br>
     *
     * @param searchWord 検索対象
     * @param language 現在使用している言語環境(ja or en)
     * @param helpSetFile デザイナー用のヘルプセット
     * @return SearchItemを所持するリスト
     * @throws Exception
     */
    public List<Vector<SearchItem>> search(String searchWord, String language, File helpSetFile) throws Exception {

        // Example: `設定` becomes `"設定"`, a phrase query, so the analyzer's tokens must appear next
        // to each other instead of being OR-ed. Input such as `a b`, or input that already
        // contains a quote, is left as it is.
        if (!searchWord.contains("\"") && !searchWord.contains(" ")) {
            // 1単語の場合のみツリー表示を可能にするため、searchWordをダブルクォーテーションで囲む
            searchWord = "\"" + searchWord + "\"";
        }

        // 解析エンジンの初期化
        Analyzer analyzer = new JapaneseAnalyzer();
        // 解析を行う対象のフィールドを設定
        QueryParser queryParser = new QueryParser("contents", analyzer);
        // 検索対象をパースする
        Query query = queryParser.parse(searchWord);

        // The scorer is bound to "contents", so only terms in that field raise token scores.
        QueryScorer queryScorer = new QueryScorer(query, "contents");

        // ハイライトした文字列の位置情報を保持するリスト
        final List<HighlightInfo> highlightInfoList = new ArrayList<HighlightInfo>();

        // The formatter returns the text unchanged and only records offsets, so the fragment text
        // the highlighter builds is not used.
        SimpleHTMLFormatter formatter = new SimpleHTMLFormatter() {
            public String highlightTerm(String originalText, TokenGroup tokenGroup) {

                // Token groups that match no query term are not recorded.
                if (tokenGroup.getTotalScore() <= 0) {
                    return originalText;
                }

                HighlightInfo highlightInfo = new HighlightInfo();
                highlightInfo.start = tokenGroup.getStartOffset();
                highlightInfo.end = tokenGroup.getEndOffset();
                highlightInfo.originalText = originalText;
                highlightInfoList.add(highlightInfo);

                return originalText;
            }
        };

        // ハイライト処理クラスの初期化
        Highlighter highlighter = new Highlighter(formatter, queryScorer);

        // インデックスのディレクトリパスを取得
        File indexDirectory = helpIndexDirMap.get(language);

        // ロケールに応じたヘルプセットのインデックスを取得
        try (FSDirectory dir = FSDirectory.open(indexDirectory.toPath()); IndexReader ir = DirectoryReader.open(dir)) {
        // The reader is opened on each call and closed when this block exits.
        IndexSearcher searcher = new IndexSearcher(ir);

        // 最大100件まで検索
        TopDocs topDocs = searcher.search(query, 100);
        // 結果をSearchItemにセットする
        List<Vector<SearchItem>> searchResultItems = new ArrayList<Vector<SearchItem>>();

        for (final ScoreDoc scoreDoc : topDocs.scoreDocs) {
            // インデックスのdocIdから対象のドキュメントを取得
            final Document doc = searcher.doc(scoreDoc.doc);

            // スコア情報は取得しない
            // ハイライト表示された検索ワードを取得
            String contents = doc.get("contents");
            TokenStream tokenStream = analyzer.tokenStream("contents", contents);

            // The list is cleared before each document, so each vector holds only that document's
            // highlights.
            highlightInfoList.clear();

            // Up to 100 fragments are joined with an empty separator. The return value is ignored;
            // the call exists only to fill `highlightInfoList`.
            highlighter.getBestFragments(tokenStream, contents, 100, "");

            final Vector<SearchItem> searchItemVector = new Vector<SearchItem>();
            for (final HighlightInfo highlightInfo : highlightInfoList) {

                // ジャバヘルプのContentViewは、ハイライトの最初の1件しか参照しないため、ハイライト情報はvectorにする必要がない
                final Vector<String> concepts = new Vector<String>();
                concepts.add(highlightInfo.originalText);

                // Traced on Windows: the stored path `C:/help/ja/a.html` becomes
                // `C:\help\ja\a.html`, the help-set directory `C:\help` is removed to give
                // `\ja\a.html`, and the leading separator is stripped to give `ja\a.html`.
                // Confidence is passed as 0, and the begin and end values are the recorded
                // highlight offsets.
                final SearchItem searchItem = new SearchItem(helpSetFile.toURI().toURL(), doc.get("title"),
                        language, convertPathForLinuxServer(doc.get("path")).replace(
                        helpSetFile.getParent(), "").replaceFirst("^\\" + File.separator, ""), 0, highlightInfo.start,
                        highlightInfo.end, concepts);

                searchItemVector.add(searchItem);
            }

            // A hit with no recorded highlights still adds an empty vector, so the list has one
            // entry for each hit.
            searchResultItems.add(searchItemVector);
        }

        return searchResultItems;
        }
    }

    /**
     * パス中の / を \ に変換します.
     *
     * @param path 解析対象のパス
     * @return 変換結果のパス
     */
    private String convertPathForLinuxServer(String path) {
        // In the replacement string `"\\\\"` stands for one literal backslash, so `ja/a.html`
        // becomes `ja\a.html`.
        return path.replaceAll("/", "\\\\");
    }

    /**
     * ハイライト表示したいテキストを保持するためのクラス
     *
     */
    private static class HighlightInfo {
        /**
         * These are character offsets into the document's "contents" text, taken from the
         * highlighter's token group.
         */
        int start;
        int end;
        String originalText;
    }
}
