/*
 * Runs a search screen where the user picks a search type from a spinner, types a query and sees
 * stored history, a loading indicator, a network error or an empty-result view. The three string
 * arrays from resources are parallel and indexed by searchType: one gives the spinner label, one
 * the input hint and one the preferences key under which that type's history is kept as a
 * comma-separated string in MapStore.sp. Picking a type, clearing the text or emptying the field
 * reloads that history into HistoryAdapter. Submitting adds the trimmed query to the history,
 * saves it and sends an XqApi search whose callback is handed the activity. The companion
 * functions take the activity as an argument and are what ActionClickListener calls.
 */
package com.jallelin.xqmap.ui.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallelin.xqmap.R

import app.net2.ApiFactory
import app.net.api.XqApi
import app.listing.CommunityAdapter
import app.listing.SchoolAdapter
import app.xq.map.settings.Settings
import app.xq.map.storage.MapStore
import app.search.SearchHistoryCallback
import app.search.SearchSchoolCallback
import app.search.SearchTagClickListener
import app.search.SoftInputRunnable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchActivity : AppCompatActivity() {

    lateinit var schoolAdapter: SchoolAdapter
    private lateinit var communityAdapter: CommunityAdapter
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Parallel arrays loaded in onCreate; searchType and every position passed to updateSearchType
     * index all three, so they need equal length and the spinner position must stay inside it.
     */
    private lateinit var searchTypeName: Array<String>
    private lateinit var searchTypeHint: Array<String>
    private lateinit var searchTypeKeys: Array<String>
    /**
     * Current index into the three arrays; starts from the search_type intent extra, defaulting to
     * 0, and the spinner updates it before updateSearchType runs.
     */
    private var searchType = 0

    private lateinit var handler : Handler

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // An extra outside the array range makes the array lookups in updateSearchType throw.
        searchType = intent.getIntExtra("search_type", 0)
        searchTypeName = resources.getStringArray(R.array.search_type_name)
        searchTypeHint = resources.getStringArray(R.array.search_type_hint)
        searchTypeKeys = resources.getStringArray(R.array.search_type_keys)

        findViewById<EditText>(R.id.search_et).addTextChangedListener(
            object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {

                    // Blank or whitespace-only text hides the clear and search buttons and reloads
                    // the stored history, so emptying the field by hand or through setText brings
                    // the history list back.
                    if (s?.toString()?.trim()?.isEmpty() == true) {
                        findViewById<ImageView>(R.id.clear_et)
                                .visibility = View.GONE
                        findViewById<ImageView>(R.id.search_btn)
                                .visibility = View.GONE
                        refreshHistory()
                    } else {
                        findViewById<ImageView>(R.id.clear_et)
                                .visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.search_btn)
                                .visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                }
            })

        findViewById<ImageView>(R.id.clear_et)
                .setOnClickListener(ActionClickListener(0, this))
        findViewById<TextView>(R.id.clear_search_history)
                .setOnClickListener(ActionClickListener(1, this))
        findViewById<ImageView>(R.id.search_btn)
                .setOnClickListener(ActionClickListener(2, this))

        findViewById<Spinner>(R.id.search_spinner).adapter =
                SearchTypeSpinnerAdapter(this,
                        android.R.layout.simple_spinner_item,
                        searchTypeName.asList())
        // Converts -10 dp to pixels; with density 2.0 the expression is -19.5, which toInt
        // truncates toward zero to -19.
        findViewById<Spinner>(R.id.search_spinner).dropDownHorizontalOffset =
                (-10 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<Spinner>(R.id.search_spinner).setSelection(searchType)
        findViewById<Spinner>(R.id.search_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The field must be set before updateSearchType, because the refreshHistory it
                // calls reads searchType rather than the position.
                searchType = position
                updateSearchType(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The adapters are created before updateSearchType below, which reads historyAdapter;
        // calling it earlier would throw on the uninitialised lateinit property.
        schoolAdapter = SchoolAdapter(this)
        communityAdapter = CommunityAdapter(this)
        historyAdapter = HistoryAdapter(this)
        findViewById<RecyclerView>(R.id.history_rv).adapter = historyAdapter
        findViewById<RecyclerView>(R.id.history_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        updateSearchType(searchType)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(ActionClickListener(3, this))

        handler = Handler()
        findViewById<EditText>(R.id.search_et).requestFocus()
        // The runnable runs 100 ms after the focus request rather than at once.
        handler.postDelayed(SoftInputRunnable(this), 100)

        // Enter key released: hide the keyboard and run the search
        findViewById<EditText>(R.id.search_et).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                hideKeyboard(this)
                submitSearch(this)
                return@setOnKeyListener true
            }
            // Enter on key down and every other key return false, so the field still handles them
            // normally.
            return@setOnKeyListener false
        }
    }

    /**
     * Hides the soft keyboard for the search field; any exception from the service lookup or the
     * call is swallowed, so a failure leaves the keyboard as it is instead of crashing.
     */
    fun hideKeyboard(activity: SearchActivity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.search_et).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
        }

    }

    /**
     * Reuses convertView when given; the closed spinner shows the label with a grey drop-down
     * arrow to its right, while drop-down rows show centred labels with no arrow, both in grey at
     * 15sp.
     */
    private class SearchTypeSpinnerAdapter(context: Context, resource: Int, private val items: List<String>)
        : ArrayAdapter<String>(context, resource, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)
            val text1 = view.findViewById<TextView>(android.R.id.text1)
            text1.text = items[position]
            text1.textSize = 15f
            text1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down_grey600_20dp), null)
            text1.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER
            text1.setTextColor(ContextCompat.getColor(context, R.color.grey_600))
            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
            val text1 = view.findViewById<TextView>(android.R.id.text1)
            text1.text = items[position]
            text1.textSize = 15f
            text1.textAlignment = View.TEXT_ALIGNMENT_CENTER
            text1.setTextColor(ContextCompat.getColor(context, R.color.grey_600))
            return view
        }

    }

    /**
     * Holds the single text view of a history row.
     */
    class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val historyTv = view.findViewById<TextView>(R.id.history_tv)
    }

    /**
     * Shows the history entries of the current search type; historys is the list on screen and
     * searchTypeKey the preferences key addHistory writes to, so the key must be set, as
     * updateSearchType does in onCreate, before any entry is added.
     */
    inner class HistoryAdapter(private val context: Context) : RecyclerView.Adapter<HistoryViewHolder>() {

        /**
         * Outer activity exposed as a plain Java field.
         */
        @JvmField
        val activity: SearchActivity = this@SearchActivity

        var historys: MutableList<String>? = null
        lateinit var searchTypeKey : String

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false)
            // Each row gets a SearchTagClickListener built from this adapter, and onBindViewHolder
            // puts the entry text in the row's tag.
            view.setOnClickListener(SearchTagClickListener(this))
            return HistoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {

            // The !! holds because RecyclerView binds only positions below getItemCount, which is
            // 0 while historys is null.
            holder.itemView.tag = historys!![position]
            holder.historyTv.text = historys!![position]
        }

        override fun getItemCount(): Int = historys?.size ?: 0

        /**
         * Empties the list in place and redraws; stored history is untouched, and a null list is
         * left as is.
         */
        fun clearHistory() {
            historys?.apply {
                clear()
                notifyDataSetChanged()
            }
        }

        // Most recent first, at most 10 entries, stored per search type as a comma-separated list
        fun addHistory(tag: String?) {

            // Null or empty tags are ignored, so submitSearch can pass a trimmed blank query
            // straight in.
            if (null == tag || tag.isEmpty()) {
                return
            }

            historys?.apply {
                if (isNotEmpty()) {

                    // Example with historys [a, b, c] and tag b: b is removed and inserted at the
                    // front, giving [b, a, c]. When the insert makes 11 entries, historys becomes
                    // a subList view of the first 10.
                    if (contains(tag)) {
                        remove(tag)
                    }

                    add(0, tag)

                    if (size > 10) {
                        historys = subList(0, 10)
                    }
                } else {
                    // An empty or null list is replaced by a new one holding only the tag.
                    historys = mutableListOf(tag)
                }
            } ?: kotlin.run {
                historys = mutableListOf(tag)
            }

            notifyDataSetChanged()

            // The whole list is rewritten under the current type's key each time; refreshHistory
            // and updateSearchType read it back by splitting on commas.
            MapStore.sp?.edit()
                    ?.putString(searchTypeKey, historys!!
                            .joinToString(separator = ","))
                    ?.apply()
        }
    }

    /**
     * Resets the panel to the no-history view, empties the adapter and then loads the stored
     * string for searchType. A missing key returns the default, isNotEmpty fails and the
     * no-history view stays; a stored a,b becomes the list [a, b] and shows the header and list.
     */
    fun refreshHistory() {
        findViewById<LinearLayout>(R.id.history_header)
                .visibility = View.GONE
        findViewById<RecyclerView>(R.id.history_rv)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_history)
                .visibility = View.VISIBLE
        findViewById<TextView>(R.id.net_error)
                .visibility = View.GONE
        findViewById<ProgressBar>(R.id.loading)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_result)
                .visibility = View.GONE

        historyAdapter.clearHistory()
        historyAdapter.searchTypeKey = searchTypeKeys[searchType]
        findViewById<RecyclerView>(R.id.history_rv).adapter = historyAdapter
        MapStore.sp.getString(searchTypeKeys[searchType], "")?.apply {
            if (isNotEmpty()) {
                split(',').toMutableList().apply {
                    if (isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.history_header)
                                .visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.history_rv)
                                .visibility = View.VISIBLE
                        findViewById<TextView>(R.id.no_history)
                                .visibility = View.GONE

                        historyAdapter.historys = this
                        historyAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        historyAdapter.notifyDataSetChanged()
    }

    /**
     * Forwards to showNetErrorLayout on the given activity, which shows the network-error view and
     * hides the history, loading and empty-result views.
     */
    fun showNetError(activity: SearchActivity) {
        activity.showNetErrorLayout(activity)
    }

    fun showNetErrorLayout(activity: SearchActivity) {
        activity.findViewById<TextView>(R.id.net_error)
                .visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.history_rv)
                .visibility = View.GONE
        activity.findViewById<TextView>(R.id.no_history)
                .visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.history_header)
                .visibility = View.GONE
        activity.findViewById<ProgressBar>(R.id.loading)
                .visibility = View.GONE
        activity.findViewById<TextView>(R.id.no_result)
                .visibility = View.GONE
    }

    /**
     * Reads the stored history before the clearing steps below. setText fires the TextWatcher,
     * which calls refreshHistory, and refreshHistory is then called again directly; the final
     * block shows the history read at the start using a fresh list from split.
     */
    fun updateSearchType(position: Int) {

        findViewById<EditText>(R.id.search_et).hint = searchTypeHint[position]

        val history = MapStore.sp.getString(searchTypeKeys[position], "")

        findViewById<LinearLayout>(R.id.history_header)
                .visibility = View.GONE
        findViewById<RecyclerView>(R.id.history_rv)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_history)
                .visibility = View.VISIBLE
        findViewById<TextView>(R.id.net_error)
                .visibility = View.GONE
        findViewById<ProgressBar>(R.id.loading)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_result)
                .visibility = View.GONE

        historyAdapter.clearHistory()
        historyAdapter.searchTypeKey = searchTypeKeys[position]
        findViewById<EditText>(R.id.search_et).setText("")
        refreshHistory()
        if (!history.isNullOrEmpty()) {
            history.split(',').toMutableList().apply {
                if (isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.history_header)
                            .visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.history_rv)
                            .visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_history)
                            .visibility = View.GONE
                    findViewById<RecyclerView>(R.id.history_rv).adapter = historyAdapter
                    historyAdapter.historys = this
                    historyAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Ignores null or blank queries; otherwise switches to the loading view and sends the trimmed
     * query with the city from Settings. Type 0 sends 0 and reports to SearchSchoolCallback, type
     * 1 sends 1 and reports to SearchHistoryCallback; any other type sends nothing and leaves the
     * loading view showing.
     */
    fun search(q: String?) {
        if (q.isNullOrBlank()) return

        findViewById<LinearLayout>(R.id.history_header)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_history)
                .visibility = View.GONE
        findViewById<RecyclerView>(R.id.history_rv)
                .visibility = View.GONE
        findViewById<ProgressBar>(R.id.loading)
                .visibility = View.VISIBLE
        findViewById<TextView>(R.id.net_error)
                .visibility = View.GONE
        findViewById<TextView>(R.id.no_result)
                .visibility = View.GONE

        q?.let {
            if (searchType == 0) {
                val qq = it.trim()

                if (qq.isNotEmpty()) {
                    // The request runs on the io scheduler and its result arrives on the main
                    // thread, where the callback can touch views.
                    ApiFactory.create(XqApi::class.java)
                            .search(Settings.getCityId(), qq, 0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SearchSchoolCallback(this@SearchActivity))
                }
            } else if (searchType == 1) {
                val qq = it.trim()

                if (qq.isNotEmpty()) {
                    ApiFactory
                            .create(XqApi::class.java)
                            .search(Settings.getCityId(), qq, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SearchHistoryCallback(this@SearchActivity))
                }
            }
        }
    }

    /**
     * Returns the community adapter of the activity passed in, which need not be this one.
     */
    fun getCommunityAdapter(activity: SearchActivity): CommunityAdapter = activity.communityAdapter

    /**
     * Runs findViewById on every call.
     */
    fun findViewCached(id: Int): View = findViewById<View>(id)

    companion object {

        // Searches for data without adding it to the history; @JvmStatic lets Java callers reach
        // it as a static method.
        @JvmStatic
        fun searchFromHistory(activity: SearchActivity, data: String?) {
            activity.search(data)
        }

        // Shows the no-history view, empties the adapter's list and removes the stored key of the
        // current type, so the history stays gone after the next refresh.
        fun clearHistory(activity: SearchActivity) {

            activity.findViewById<LinearLayout>(R.id.history_header)
                    .visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.history_rv)
                    .visibility = View.GONE
            activity.findViewById<TextView>(R.id.no_history)
                    .visibility = View.VISIBLE
            activity.historyAdapter.clearHistory()
            MapStore.sp?.edit()
                    ?.remove(activity.searchTypeKeys[activity.searchType])
                    ?.apply()
        }

        // Clearing the text also fires the TextWatcher, so the history reloads twice.
        fun clearSearchText(activity: SearchActivity) {

            activity.findViewById<EditText>(R.id.search_et).setText("")
            activity.refreshHistory()
        }

        // Uses let rather than ?.let, so a null text still reaches both calls; addHistory drops
        // null and empty values and search drops null and blank ones. A typed query with spaces
        // around park is stored and searched as park.
        fun submitSearch(activity: SearchActivity) {
            activity.findViewById<EditText>(R.id.search_et).text?.toString()?.trim().let {
                activity.historyAdapter.addHistory(it)
                activity.search(it)
            }
        }
    }
}
