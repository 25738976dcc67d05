/*
 * Shows a paged list of houses for one community, fetched through XqApi.getHouses with communityId
 * and the current pageNumber. loadHouses reads each reply as an Option and appends its notes to a
 * HouseAdapter. Both the scroll listener and the adapter's load-more callback go through
 * loadNextPage, which marks a load as running before it calls loadHouses. The root view and the
 * adapter are built once and reused when the view is recreated. A count snackbar is shown once,
 * either when the first good reply arrives while resumed or on the next onResume.
 */
package app.house.list

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ViewIds
import app.mapdata.db.User
import app.callback.Callback
import app.model.table.Note
import app.model.table.Option
import app.net2.ApiFactory
import app.net.api.XqApi
import com.google.android.material.snackbar.Snackbar
import com.jallelin.xqmap.R
import androidx.lifecycle.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import okhttp3.ResponseBody

class HouseListFragment : Fragment(), Observer<User> {
    /**
     * Kept when the view is recreated, so a reply that arrives after onDestroyView still has views
     * to fill.
     */
    private lateinit var rootView: View
    private lateinit var houseListAdapter: HouseAdapter
    /**
     * Must be set above zero before loading; with zero or below, loadHouses returns without a
     * request.
     */
    @JvmField
    var communityId: Int = 0
    /**
     * True from loadNextPage until the request completes or fails, so the scroll listener cannot
     * start a second page load while one is running.
     */
    private var isLoading = false
    /**
     * Starts at 0 and is advanced only by the scroll listener, so a load through loadMoreListener
     * asks for the same page again.
     */
    private var pageNumber = 0
    /**
     * The last decoded reply, kept so that onResume can show the snackbar for a reply that arrived
     * while the fragment was not resumed.
     */
    private var houseListRes: Option? = null
    /**
     * Nothing here clears this flag, so the count snackbar shows at most once per fragment
     * instance.
     */
    private var snackbarShown = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            // Paging happens only while User.companion.isTrialActive() is true and the adapter
            // still offers more items.
            if (User.companion.isTrialActive() && houseListAdapter.showLoadMore) {
                val rv = requireView().findViewById<RecyclerView>(ViewIds.house_rv)
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val last = layoutManager.findLastVisibleItemPosition()
                // Both failure paths set loadState to 1, so after a failure scrolling requests
                // nothing and the next load has to come through loadMoreListener.
                if (houseListAdapter.loadState != 1) {
                    // Request the next page once the list has been scrolled to its end
                    if (!isLoading && itemCount == last + 1) {
                        // For example, with 20 items and the last visible position 19, itemCount
                        // equals last + 1, so pageNumber goes from 0 to 1 before the request.
                        pageNumber++
                        loadNextPage()
                    }
                }
            }
        }
    }

    /**
     * Given to the adapter as its load-more callback; it reloads without changing pageNumber.
     */
    private val loadMoreListener = object : Callback {
        override fun onDone() {
            loadNextPage()
        }
    }

    private fun loadHouses() {
        if (communityId <= 0) return;
        // The second argument is 0 here; SchoolHouseListFragment passes 0 as the first argument
        // and a school code as the second.
        ApiFactory.create(XqApi::class.java).getHouses(communityId, 0, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onComplete() {
                        isLoading = false
                    }

                    override fun onError(e: Throwable) {
                        // The error text replaces the list only when nothing has been loaded yet;
                        // if items are already shown, the list stays and only the adapter's state
                        // changes.
                        if (houseListAdapter.isEmpty()) {
                            val rv = rootView.findViewById<RecyclerView>(ViewIds.house_rv)
                            rv.visibility = View.GONE
                            val errorTextView = rootView.findViewById<TextView>(ViewIds.community_house_error)
                            errorTextView.visibility = View.VISIBLE
                        }
                        // This leaves the adapter in the same state that a reply with a priority
                        // other than 100 produces.
                        houseListAdapter.setShowLoadMore(true)
                        houseListAdapter.setLoadState(1)
                        isLoading = false
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        val response = t as ResponseBody
                        // The whole body is read into memory and decoded with
                        // Option.getRootAsOption over the raw bytes.
                        val option = Option.getRootAsOption(ByteBuffer.wrap(response.bytes()))
                        houseListRes = option
                        // Only priority 100 counts as a result; any other value leaves the list
                        // untouched and sets the same adapter state as an error.
                        if (option.priority == 100) {
                            val list = ArrayList<Note>()
                            for (i in 0 until option.noteLength) list.add(option.getNote(i))
                            // New notes are appended, so the pages build up in order, and
                            // notifyDataSetChanged redraws the whole list.
                            houseListAdapter.houses.addAll(list)
                            houseListAdapter.notifyDataSetChanged()
                            // isEnabled decides whether the adapter keeps offering more items, and
                            // limit is stored as the total count.
                            houseListAdapter.setShowLoadMore(option.isEnabled)
                            houseListAdapter.totalCount = option.limit
                            // When the fragment is not resumed, the snackbar waits for onResume,
                            // which reads houseListRes.
                            if (isResumed) showResultSnackbar(option)
                        } else {
                            houseListAdapter.setShowLoadMore(true)
                            houseListAdapter.setLoadState(1)
                        }

                        // This runs for every reply, including one with another priority, so any
                        // reply hides the error text and shows the list again.
                        val rv = rootView.findViewById<RecyclerView>(ViewIds.house_rv)
                        rv.visibility = View.VISIBLE
                        val errorTextView = rootView.findViewById<TextView>(ViewIds.community_house_error)
                        errorTextView.visibility = View.GONE
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::rootView.isInitialized) {
            // Inflated only the first time; later calls return the same view, so the setup done on
            // it in onViewCreated carries over.
            rootView = inflater.inflate(R.layout.fragment_house_list, container, false)
        }
        // Bound to the fragment's own lifecycle rather than the view's; onChanged then redraws the
        // list when the user changes.
        User.currentUser.observe(this, this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter, layout manager, listeners and error-text click handler are set up once,
        // matching the single rootView.
        if (!this::houseListAdapter.isInitialized) {
            houseListAdapter = HouseAdapter(requireActivity(), 5)
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).adapter = houseListAdapter
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).addOnScrollListener(scrollListener)
            houseListAdapter.loadMoreListener = loadMoreListener
            requireView().findViewById<TextView>(ViewIds.community_house_error).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    refreshIfEmpty()
                }
            })
        }
        // Runs on every view creation, but it fetches only while the adapter holds no houses.
        refreshIfEmpty()
    }

    override fun onChanged(t: User?) {
        // Redraws only while the trial is active; before the adapter exists there is nothing to
        // redraw.
        if (this::houseListAdapter.isInitialized && User.companion.isTrialActive()) {
            houseListAdapter.notifyDataSetChanged()
        }
    }

    private fun loadNextPage() {
        isLoading = true
        // Replaces the 1 left by a failure, so the scroll listener can page again once isLoading
        // clears.
        houseListAdapter.setLoadState(0)
        loadHouses()
    }

    private fun showResultSnackbar(option: Option?) {
        option?.also {
            // Checking the priority again means that a stored reply with another priority, passed
            // in from onResume, shows nothing.
            if (!snackbarShown && it.priority == 100) {
                snackbarShown = true
                val str = it.limit.toString()
                // Only the count is enlarged 1.5 times: the span starts at index 5, just past the
                // fixed prefix, and covers str.length characters, so a limit of 123 gives the
                // range 5 to 8.
                SpannableString("为您找到 ${str} 套房源").also { span ->
                    span.setSpan(RelativeSizeSpan(1.5f), 5, 5 + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also { span ->
                    Snackbar.make(requireView().findViewById<RecyclerView>(ViewIds.house_rv),
                            span, Snackbar.LENGTH_LONG)
                            .show()
                }
            }
        }
    }

    private fun refreshIfEmpty() {
        // Returns if no view has been inflated yet; once rootView exists, onViewCreated has
        // already built the adapter.
        if (!this::rootView.isInitialized) return
        if (houseListAdapter.isEmpty()) loadHouses()
    }

    override fun onResume() {
        super.onResume()
        // Shows the snackbar for a reply that arrived while paused, and snackbarShown keeps it
        // from showing twice.
        showResultSnackbar(houseListRes)
    }
}
