/*
 * Lets a list page start and stop the shared pull-to-refresh spinner.
 */
package app.listing;

public interface RefreshCallback {

    /**
     * 显示刷新动画
     */
    void showRefresh();

    /**
     * 停止刷新
     */
    void hideRefresh();

}
