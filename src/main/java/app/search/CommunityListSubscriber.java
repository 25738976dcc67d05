/*
 * RxJava observer that appends one response's community items to the filter page's
 * CommunityAdapter and keeps the load-more state and loading flag current. onNext parses the body
 * as a Config. When getTimeout returns 100 it adds every item and sets load-more from hasMore.
 * Otherwise, and in onError, it turns load-more on with state 1. Both onError and onComplete hide
 * the spinner and clear activity.isLoading, so the flag is reset however the stream ends.
 */
package app.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.ui.search.CommunityFilterActivity;

import app.net.ViewIds;
import app.model.table.Config;
import app.model.table.Item;
import app.listing.CommunityAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

// 加载小区列表
public final class CommunityListSubscriber implements Observer {

    @Override
    public void onError(@NonNull Throwable e) {
        ProgressBar progressBar = (ProgressBar)activity.findCachedView(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
        // The list is replaced by the error text only when nothing has been loaded yet. If earlier
        // results exist, those rows stay visible and only the load-more state changes to 1.
        if (activity.getCommunityAdapter().isEmpty()) {
            RecyclerView recyclerView = (RecyclerView)activity.findCachedView(ViewIds.community_rv);
            recyclerView.setVisibility(View.GONE);
            TextView textView = (TextView)activity.findCachedView(ViewIds.net_error);
            textView.setVisibility(View.VISIBLE);
        }
        activity.getCommunityAdapter().setShowLoadMore(true);
        activity.getCommunityAdapter().setLoadMoreState(1);
        activity.isLoading = false;
    }

    // 无需处理订阅
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    // 解析返回的小区列表并追加到适配器
    @Override
    public void onNext(@NonNull  Object obj) {
        ResponseBody responseBody = (ResponseBody)obj;
        byte[] bytes;
        try {
            bytes = responseBody.bytes();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        ByteBuffer communityListbytebuffer = ByteBuffer.wrap(bytes);
        Config communityListRes = Config.getRootAsConfig(communityListbytebuffer);
        if (communityListRes.getTimeout() == 100) {
            List<Item> communityList = new ArrayList<>();
            int count = communityListRes.getItemCount();

            for(int i = 0; i < count; i++) {
                Item item = communityListRes.getItem(i);
                communityList.add(item);
            }

            CommunityAdapter adapter = activity.getCommunityAdapter();
            // Items are appended and never replaced, so successive responses accumulate in the
            // adapter.
            adapter.items.addAll(communityList);
            adapter.notifyDataSetChanged();
            CommunityAdapter communityAdapter = activity.getCommunityAdapter();
            // hasMore decides load-more. A batch whose hasMore is false turns it off.
            communityAdapter.setShowLoadMore(communityListRes.hasMore());
            } else {
            // A result other than 100 gets the same load-more state as onError, but the list is
            // still made visible below.
            activity.getCommunityAdapter().setShowLoadMore(true);
            activity.getCommunityAdapter().setLoadMoreState(1);
        }

        RecyclerView recyclerView = (RecyclerView)activity.findCachedView(ViewIds.community_rv);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        ProgressBar progressBar = (ProgressBar)activity.findCachedView(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
        // Completion also hides the error text that an earlier onError may have shown.
        TextView textView = (TextView)activity.findCachedView(ViewIds.net_error);
        textView.setVisibility(View.GONE);
        activity.isLoading = false;
    }

    // 绑定所属的筛选页面
    public CommunityListSubscriber(CommunityFilterActivity activity) {
        this.activity = activity;
    }

    public final CommunityFilterActivity activity;

}
