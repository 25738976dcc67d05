/*
 * Loads the hot school list for the city from Settings into a RecyclerView, or shows an error text
 * when the request or its data fails. loadData turns on the refresh indicator and hides the error,
 * then fetches on an IO thread and handles the response on the main thread. The body is parsed
 * into an Account whose Detail entries go to the SchoolAdapter. Views are resolved through
 * getCachedView's own id map, which is cleared on onDestroyView.
 */
package app.pager

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ViewIds
import app.model.table.Account
import app.model.table.Detail
import app.net2.ApiFactory
import app.net.api.XqApi
import app.listing.ElementListFragment
import app.listing.SchoolAdapter
import app.xq.map.settings.Settings
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.nio.ByteBuffer

class HotSchoolFragment : ElementListFragment() {

    /**
     * Created on the first getCachedView call and emptied by clearViews.
     */
    private var mCached3: HashMap<Int, View>? = null

    override fun loadData(forceUpdate: Boolean) {
        refreshCallback?.showRefresh()

        var errTxt = getCachedView(ViewIds.hot_sch_error) as TextView
        errTxt.visibility = View.GONE
        val api = ApiFactory.create(XqApi::class.java)
        api.getHotSchools(Settings.getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {
                    // onNext never hides the indicator, so it relies on this call or onError, only
                    // one of which RxJava sends.
                    override fun onComplete() {
                        refreshCallback?.hideRefresh()
                    }

                    // A network or parsing failure hides the list and shows the error text, with
                    // the same result as an unsuccessful response in onNext.
                    override fun onError(e: Throwable) {
                        refreshCallback?.hideRefresh()
                        var errTxt = getCachedView(ViewIds.hot_sch_error) as TextView
                        errTxt.visibility = View.VISIBLE
                        (getCachedView(ViewIds.element_recycler_list) as RecyclerView).visibility = View.GONE
                    }

                    override fun onSubscribe(d: Disposable) {
                        request = d
                    }

                    override fun onNext(t: ResponseBody) {
                        // The whole body is read into a byte array before it is wrapped for
                        // parsing.
                        val items = Account.getRootAsAccount(ByteBuffer.wrap(t.bytes()))
                        // 如果请求成功
                        if (items.accountId == 100 && items.detailCount > 0) {
                            (getCachedView(ViewIds.element_recycler_list) as RecyclerView).adapter.let {
                                val adapter = it as SchoolAdapter
                                val list = arrayListOf<Detail>()
                                // Copies details 0 to detailCount-1, so detailCount 2 gives two
                                // rows. An accountId other than 100, or detailCount 0, goes to the
                                // else branch instead.
                                for (i in 0 until items.detailCount) {
                                    list.add(items.getDetailAt(i))
                                }
                                adapter.setItems(list)

                                (getCachedView(ViewIds.element_recycler_list) as RecyclerView).visibility = View.VISIBLE
                                var errTxt = getCachedView(ViewIds.hot_sch_error) as TextView
                                errTxt.visibility = View.GONE
                            }
                        } else {
                            (getCachedView(ViewIds.element_recycler_list) as RecyclerView).visibility = View.GONE
                            var errTxt = getCachedView(ViewIds.hot_sch_error) as TextView
                            errTxt.visibility = View.VISIBLE
                        }
                    }
                })
    }

    override fun clearViews() {
        mCached3?.clear()
    }

    override fun getCachedView(id: Int): View? {
        if (mCached3 == null) {
            mCached3 = hashMapOf()
        }
        var v = mCached3!![id]
        if (v == null) {
            // Uses the fragment's current root, which is null outside the onCreateView to
            // onDestroyView span, so a null result is not stored.
            v = view?.findViewById(id)
            if (v == null) {
                return null
            }
            mCached3!![id] = v
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, cached children of the destroyed view would be returned for the next view.
        clearViews()
    }

}
