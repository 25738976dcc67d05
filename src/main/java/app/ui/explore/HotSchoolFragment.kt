/*
 * Fetches the favourite schools and shows them in the inherited recycler list, or shows an error
 * text in its place. The network call runs on an I/O thread and every callback runs on the main
 * thread. The body is read as an Account whose details fill the SchoolAdapter already attached to
 * the list. The refresh indicator is shown when loading starts and hidden when the stream
 * completes or fails.
 */
package app.ui.explore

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
import com.jallelin.xqmap.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.nio.ByteBuffer

class HotSchoolFragment : ElementListFragment() {
    override fun loadData(refresh: Boolean) {
        refreshCallback?.let {
            it.showRefresh()
        }
        // Hides any error text left from an earlier load before the new request starts.
        val content: TextView = requireView().findViewById(ViewIds.hot_sch_error)
        content.visibility = View.GONE
        // subscribeOn puts the request on the I/O scheduler, and observeOn delivers the callbacks
        // on the main thread, where views may be changed.
        ApiFactory.create(XqApi::class.java).getFavSchools()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onNext(t: ResponseBody) {
                    // Reads the full response body into memory and parses it as an Account root.
                    val account = Account.getRootAsAccount(ByteBuffer.wrap(t.bytes()))
                    // Only an accountId of exactly 100 counts as success; any other value hides
                    // the list and offers a retry.
                    if (account.accountId == 100) {
                        if (account.detailCount > 0) {
                            val rv = requireView().findViewById<RecyclerView>(ViewIds.element_recycler_list)
                            val mAdapter = rv.adapter as SchoolAdapter
                            val detail = ArrayList<Detail>()
                            // Copies every detail by index; for example, a detailCount of 2 adds
                            // details 0 and 1 before setItems replaces the adapter's contents.
                            for (i in 0 until account.detailCount) {
                                val item = account.getDetailAt(i)
                                detail.add(item)
                            }
                            mAdapter.setItems(detail)
                            rv.visibility = View.VISIBLE
                            val error = requireView().findViewById<TextView>(ViewIds.hot_sch_error)
                            error.visibility = View.GONE

                        } else {
                            // A successful response with zero details shows the no-favourites
                            // message and hides the list.
                            val rv = requireView().findViewById<RecyclerView>(ViewIds.element_recycler_list)
                            rv.visibility = View.GONE
                            val error = requireView().findViewById<TextView>(ViewIds.hot_sch_error)
                            error.visibility = View.VISIBLE
                            error.text = getString(R.string.no_fav)
                        }

                    } else {
                        val rv = requireView().findViewById<RecyclerView>(ViewIds.element_recycler_list)
                        rv.visibility = View.GONE
                        val error = requireView().findViewById<TextView>(ViewIds.hot_sch_error)
                        error.visibility = View.VISIBLE
                        error.text = getString(R.string.click_retry)

                    }
                }

                // A failed request ends the stream without onComplete, so the refresh indicator is
                // hidden here and the list is replaced by the retry message.
                override fun onError(e: Throwable) {
                    refreshCallback?.let {
                        it.hideRefresh()
                    }
                    val content: TextView = requireView().findViewById(ViewIds.hot_sch_error)
                    content.visibility = View.VISIBLE
                    content.text = getString(R.string.click_retry)


                    val rv = requireView().findViewById<RecyclerView>(ViewIds.element_recycler_list)
                    rv.visibility = View.GONE

                }

                override fun onComplete() {
                    refreshCallback?.let {
                        it.hideRefresh()
                    }
                }

                // Stores the subscription in the inherited request field.
                override fun onSubscribe(d: Disposable) {
                    request = d
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
