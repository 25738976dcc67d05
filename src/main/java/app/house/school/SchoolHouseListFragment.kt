/*
 * Shows the paged list of houses for the school held in schoolDetail, requesting XqApi.getHouses
 * with 0 as the first argument and the school's code as the second. A load needs both a profile
 * with a non-negative code and an inflated root view. bindSchoolDetail stores the profile and
 * loads if the adapter is empty, and tapping the error text calls it again. Paging, reply
 * decoding, error display and the one-time count snackbar follow HouseListFragment, but use the
 * school error view and an adapter built with 10.
 */
package app.house.school

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ViewIds
import app.mapdata.db.User
import app.callback.Callback
import app.house.list.HouseAdapter
import app.model.table.Note
import app.model.table.Option
import app.model.table.Profile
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

class SchoolHouseListFragment : BaseSchoolFragment(), Observer<User> {
    /**
     * Set by loadNextPage and cleared when the request completes or fails; it blocks a second page
     * load from scrolling.
     */
    private var isLoading = false
    /**
     * Advanced only by the scroll listener; the adapter's load-more callback reloads the current
     * page.
     */
    private var pageNumber = 0
    /**
     * Kept when the view is recreated, so a reply that arrives after onDestroyView still has views
     * to fill.
     */
    private lateinit var rootView: View
    /**
     * Never cleared here, so the count snackbar appears at most once per instance.
     */
    private var snackbarShown = false
    /**
     * The last decoded reply, which onResume uses to show a snackbar that was held back.
     */
    private var houseListRes: Option? = null
    private lateinit var houseListAdapter: HouseAdapter

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            // Pages only while the trial is active and the adapter still offers more items.
            if (User.companion.isTrialActive() && houseListAdapter.showLoadMore) {
                val rv = requireView().findViewById<RecyclerView>(ViewIds.house_rv)
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val last = layoutManager.findLastVisibleItemPosition()
                // After a failure loadState is 1, so scrolling does nothing until the load-more
                // callback retries.
                if (houseListAdapter.loadState != 1) {
                    // Request the next page once the list has been scrolled to its end
                    if (!isLoading && itemCount == last + 1) {
                        // For example, with 10 items and the last visible position 9, the end is
                        // reached and page 1 is requested next.
                        pageNumber++
                        loadNextPage()
                    }
                }
            }
        }
    }

    private val loadMoreListener = object : Callback {
        override fun onDone() {
            loadNextPage()
        }
    }

    /**
     * May be called before the view exists; the profile is kept and the load waits. Once rootView
     * exists, it loads only if nothing is listed yet.
     */
    override fun bindSchoolDetail(profile: Profile?) {
        schoolDetail = profile
        if (!this::rootView.isInitialized) return
        if (houseListAdapter.isEmpty()) loadHouses()
    }

    private fun loadHouses() {
        // A missing profile maps to -1, so both a null schoolDetail and a negative code skip the
        // request, while a code of 0 is still sent.
        val code = schoolDetail?.code ?: -1
        if (code < 0) return
        ApiFactory.create(XqApi::class.java).getHouses(0, code, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onComplete() {
                        isLoading = false
                    }

                    override fun onError(e: Throwable) {
                        // The error view replaces the list only when nothing was loaded before;
                        // otherwise the loaded houses stay visible.
                        if (houseListAdapter.isEmpty()) {
                            val rv = rootView.findViewById<RecyclerView>(ViewIds.house_rv)
                            rv.visibility = View.GONE
                            val errorTextView = rootView.findViewById<TextView>(ViewIds.school_house_error)
                            errorTextView.visibility = View.VISIBLE
                        }
                        houseListAdapter.setShowLoadMore(true)
                        houseListAdapter.setLoadState(1)
                        isLoading = false
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        val response = t as ResponseBody
                        // The whole body is read into memory and decoded as an Option.
                        val option = Option.getRootAsOption(ByteBuffer.wrap(response.bytes()))
                        houseListRes = option
                        // Any priority other than 100 is handled like an error: nothing is
                        // appended, and loadState becomes 1.
                        if (option.priority == 100) {
                            val list = ArrayList<Note>()
                            for (i in 0 until option.noteLength) list.add(option.getNote(i))
                            // Pages are appended, not replaced, and then the whole list is
                            // redrawn.
                            houseListAdapter.houses.addAll(list)
                            houseListAdapter.notifyDataSetChanged()
                            houseListAdapter.setShowLoadMore(option.isEnabled)
                            houseListAdapter.totalCount = option.limit
                            // If not resumed, onResume shows the snackbar later from houseListRes.
                            if (isResumed) showResultSnackbar(option)
                        } else {
                            houseListAdapter.setShowLoadMore(true)
                            houseListAdapter.setLoadState(1)
                        }

                        // Runs for every reply, so even an unusable one brings the list back and
                        // hides the error text.
                        val rv = rootView.findViewById<RecyclerView>(ViewIds.house_rv)
                        rv.visibility = View.VISIBLE
                        val errorTextView = rootView.findViewById<TextView>(ViewIds.school_house_error)
                        errorTextView.visibility = View.GONE
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK redraws the list; the returned data is not read.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            houseListAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::rootView.isInitialized) {
            // Inflated once and reused, so a reply that arrives later still finds its views.
            rootView = inflater.inflate(R.layout.fragment_school_house_list, container, false)
        }
        // Observed with the fragment as owner; onChanged redraws the list when the user changes.
        User.currentUser.observe(this, this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup runs once, since the adapter and root view both survive view recreation.
        if (!this::houseListAdapter.isInitialized) {
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).layoutManager = LinearLayoutManager(requireContext())
            houseListAdapter = HouseAdapter(requireContext(), 10)
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).adapter = houseListAdapter
            requireView().findViewById<TextView>(ViewIds.school_house_error).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A retry goes through bindSchoolDetail with the profile already held, so it
                    // loads only if the adapter is still empty.
                    bindSchoolDetail(schoolDetail)
                }
            })
            houseListAdapter.loadMoreListener = loadMoreListener
            requireView().findViewById<RecyclerView>(ViewIds.house_rv).addOnScrollListener(scrollListener)
        }
        // Called after the setup, so the adapter already exists when the base class's
        // onViewCreated runs.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun loadNextPage() {
        isLoading = true
        // Setting loadState to 0 clears the 1 left by a failure before the request starts.
        houseListAdapter.setLoadState(0)
        loadHouses()
    }

    override fun onChanged(t: User?) {
        // Redraws only after the adapter exists and only while the trial is active.
        if (this::houseListAdapter.isInitialized && User.companion.isTrialActive()) {
            houseListAdapter.notifyDataSetChanged()
        }
    }

    private fun showResultSnackbar(option: Option?) {
        option?.also {
            if (!snackbarShown && it.priority == 100) {
                snackbarShown = true
                val str = it.limit.toString()
                // The 1.5 times span starts just after the five-character prefix and covers only
                // the digits; a limit of 45 spans indexes 5 to 7.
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

    override fun onResume() {
        super.onResume()
        // Shows a held-back snackbar for a reply that came in while paused; the flag stops it from
        // repeating.
        showResultSnackbar(houseListRes)
    }
}
