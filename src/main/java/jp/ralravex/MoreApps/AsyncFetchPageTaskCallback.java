package jp.ralravex.MoreApps;

/**
 * AsyncFetchPageTask の結果を受け取るコールバック
 */
public interface AsyncFetchPageTaskCallback {

    /**
     * ページの取得に成功した時に呼び出される（メインスレッド）
     *
     * @param content 取得したコンテンツ文字列
     */
    void onSuccessFetchPage(String content);

    /**
     * ページの取得に失敗した時に呼び出される（メインスレッド）
     */
    void onFailedFetchPage();
}
