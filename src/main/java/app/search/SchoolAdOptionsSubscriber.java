/*
 * Same flow as CommunityAdOptionsSubscriber, bound to the school filter page. The response body is
 * read whole and parsed as a Section, and only for kind 100 are its records appended to
 * adOptionAdapter. options_ad_rv becomes visible after any parsed response. The area spinner is
 * hidden on completion or error, and an error replaces the list with the area error text.
 */
package app.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.ui.search.SchoolFilterActivity;

import app.net.ViewIds;
import app.model.table.Record;
import app.model.table.Section;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

// 加载学校筛选页的区域选项
public final class SchoolAdOptionsSubscriber implements Observer {

    @Override
    public void onError(@NonNull Throwable e) {
        // The error text is shown and the list hidden regardless of what the adapter already
        // holds.
        TextView textView = (TextView)activity.findCachedView(ViewIds.net_error_ad);
        textView.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView)activity.findCachedView(ViewIds.options_ad_rv);
        recyclerView.setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar)this.activity.findCachedView(ViewIds.loading_ad);
        progressBar.setVisibility(View.GONE);

    }

    // 无需处理订阅
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    // 解析返回的区域列表并填充选项
    @Override
    public void onNext(@NonNull Object obj) {
        ResponseBody responseBody = (ResponseBody)obj;
        byte[] bytes;
        try {
            bytes = responseBody.bytes();
        } catch (IOException ex) {
            // The wrap in RuntimeException is needed because Observer.onNext declares no checked
            // exceptions.
            throw new RuntimeException(ex);
        }
        ByteBuffer fromCodes = ByteBuffer.wrap(bytes);
        Section addListRes = Section.getRootAsSection(fromCodes);
        if (addListRes.getKind() == 100) {
            List<Record> list = new ArrayList<>();
            // getSize bounds the loop, so getRecord is called only for indices 0 to size-1. A size
            // of 0 appends nothing but still triggers a refresh.
            int count = addListRes.getSize();

            for(int i = 0; i < count; i++) {
                Record record = addListRes.getRecord(i);
                list.add(record);
            }

            FilterOptionAdapter adOptionAdapter = this.activity.adOptionAdapter;
            adOptionAdapter.addItems(list);
            // As in the community version, kind 100 also reveals options_xq_rv.
            RecyclerView recyclerView = (RecyclerView)this.activity.findCachedView(ViewIds.options_xq_rv);
            recyclerView.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = (RecyclerView)this.activity.findCachedView(ViewIds.options_ad_rv);
        recyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onComplete() {
        ProgressBar progressBar = (ProgressBar) this.activity.findCachedView(ViewIds.loading_ad);
        progressBar.setVisibility(View.GONE);
    }

    // 绑定所属的筛选页面
    public SchoolAdOptionsSubscriber(SchoolFilterActivity subscriberActivity) {
        this.activity = subscriberActivity;
    }

    /**
     * The school page whose cached views and option adapter every callback touches.
     */
    public final SchoolFilterActivity activity;

}
