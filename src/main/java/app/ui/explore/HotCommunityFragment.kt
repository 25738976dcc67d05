/*
 * Fetches the favourite communities and shows them in the inherited recycler list, or shows an
 * error text in its place. The request runs on an I/O thread and its callbacks run on the main
 * thread. The body is read as a Config whose items fill the CommunityAdapter already set on the
 * list. The refresh indicator is shown when loading starts and hidden on completion or error.
 */
package app.ui.explore

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ViewIds
import app.model.table.Config
import app.model.table.Item
import app.net2.ApiFactory
import app.net.api.XqApi
import app.listing.CommunityAdapter
import app.listing.CommunityListFragment
import com.jallelin.xqmap.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.nio.ByteBuffer

class HotCommunityFragment : CommunityListFragment() {

    override fun loadData(refresh: Boolean) {
        refreshCallback?.let {
            it.showRefresh()
        }
        // Clears any earlier error message so it is not left visible while the new request runs.
        val content: TextView = requireView().findViewById(ViewIds.hot_community_error)
        content.visibility = View.GONE
        // subscribeOn moves the network call off the main thread, and observeOn brings every
        // callback back to it, which the view updates below require.
        ApiFactory.create(XqApi::class.java).getFavCommunities()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onNext(t: ResponseBody) {
                    // Reads the whole response body into memory and parses it as a Config root.
                    val config = Config.getRootAsConfig(ByteBuffer.wrap(t.bytes()))
                    // Only a timeout field of exactly 100 takes the success path; any other value
                    // is handled as a failure and shows the retry message.
                    if (config.timeout == 100) {
                        if (config.itemCount > 0) {
                            val rv = requireView().findViewById<RecyclerView>(ViewIds.community_recycler_list)
                            val cmAdapter = rv.adapter as CommunityAdapter

                            val comms = ArrayList<Item>()
                            // Copies each entry by index; for example, an itemCount of 3 gives
                            // items 0, 1 and 2, and the list is then handed to the adapter.
                            for (i in 0 until config.itemCount) {
                                val item = config.getItem(i)
                                comms.add(item)
                            }
                            cmAdapter.setItems(comms)
                            rv.visibility = View.VISIBLE
                            val error = requireView().findViewById<TextView>(ViewIds.hot_community_error)
                            error.visibility = View.GONE
                        } else {
                            // A valid response with no items shows the no-favourites message
                            // rather than an empty list.
                            val rv = requireView().findViewById<RecyclerView>(ViewIds.community_recycler_list)
                            rv.visibility = View.GONE
                            val error = requireView().findViewById<TextView>(ViewIds.hot_community_error)
                            error.visibility = View.VISIBLE
                            error.text = getString(R.string.no_fav)
                        }
                    } else {
                        val rv = requireView().findViewById<RecyclerView>(ViewIds.community_recycler_list)
                        rv.visibility = View.GONE
                        val error = requireView().findViewById<TextView>(ViewIds.hot_community_error)
                        error.visibility = View.VISIBLE
                        error.text = getString(R.string.click_retry)
                    }
                }

                // onComplete does not follow onError, so this handler must hide the refresh
                // indicator itself; it then swaps the list for the retry message.
                override fun onError(e: Throwable) {
                    refreshCallback?.let {
                        it.hideRefresh()
                    }
                    val content: TextView = requireView().findViewById(ViewIds.hot_community_error)
                    content.visibility = View.VISIBLE
                    content.text = getString(R.string.click_retry)

                    val rv = requireView().findViewById<RecyclerView>(ViewIds.community_recycler_list)
                    rv.visibility = View.GONE
                }

                override fun onComplete() {
                    refreshCallback?.let {
                        it.hideRefresh()
                    }
                }

                // Keeps the subscription in the inherited request field.
                override fun onSubscribe(d: Disposable) {
                    request = d
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
