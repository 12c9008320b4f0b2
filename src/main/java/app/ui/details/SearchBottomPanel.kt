/*
 * Drives the search sheet: it turns the spanned text of the search field into a SearchQuery,
 * starts an OnlineSearch through the fragment's searchStateHolder, and fills the list with either
 * those results or, when there are none, a header row, an optional current-location row and recent
 * history. The fragment's searchState keeps two queries: firstPoint, which the category tabs are
 * built from, and secondPoint, which the field shows. Every path ends in search(), which updates
 * them and then redraws the field and the tabs. Listeners on the field are attached in
 * attachBottomDrawer and removed in onPause. updateSearchText detaches the watcher while it
 * rewrites the text, so its own edits do not start another search.
 */
package app.ui.details

import android.support.v4.media.e_2
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import actionsheet.OnPositionChangeListener
import actionsheet.SheetLayout
import app.account.DatabaseHelper
import app.boarding.MapBaseFragment
import app.location.RoutePoint
import app.map.Settings as AppSettings
import app.map.CategoryItem
import app.map.DisplayItem
import app.map.OnlineSearch
import app.map.PartSpan
import app.map.SearchQuery
import app.map.WordPart
import app.map2.SearchKey
import app.ui.CellAdapter
import app.ui.CellViewHolder
import app.ui.ListItem
import app.ui.ViewHolderFactory
import app.ui.TextIconViewHolder
import app.utils.DialogUtils
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelSearchHistoryItem
import com.garvobex.galileo.viewholders.RecyclerViewCell
import com.garvobex.galileo.views.PageTitlesView
import globus.glmap.GLMapVectorObject
import io.realm.Sort
import androidx.core.content.ContextCompat

/**
 * Acts as its own text watcher, click, focus, tab-position listener and view holder factory, so
 * all these callbacks read and write the same fragment searchState.
 */
class SearchBottomPanel(activity: MainActivity, fragment: MapBaseFragment): ListController(activity, fragment, SearchKey.INSTANCE, true, R.layout.bottom_details_search),
    TextWatcher, View.OnClickListener, View.OnFocusChangeListener, OnPositionChangeListener,
    ViewHolderFactory {

    /**
     * Holds the views found in init; later code reads each one back by casting the stored field to
     * its widget type.
     */
    val views: e_2
    /**
     * Pixel size read from R.dimen.recycler_cell_height_min and returned as actionIcon.
     */
    val cellHeightMin: Int
    /**
     * Read from the same dimension resource as cellHeightMin and returned as padding.
     */
    val cellHeight: Int

    @JvmField
    var searchDelegate: ((Any?) -> Unit)? = null
    /**
     * When true and a last location is known, the history list starts with a current-location row.
     */
    var showCurrentLocation = false
    /**
     * Set by removeBottomBar; updateCategoryTitles returns early while it is null.
     */
    var bottomBarView: View? = null

    init {
        val root = container
        val btnClear: ImageButton? = root.findViewById(R.id.btnClear)
        val btnClose: Button? = root.findViewById(R.id.btnClose)
        val btnVoice: ImageButton? = root.findViewById(R.id.btnVoice)
        val listView: RecyclerView? = root.findViewById(R.id.recyclerView)
        val searchBar: View? = root.findViewById(R.id.search_bar)
        val searchEditText: EditText? = root.findViewById(R.id.searchEditText)
        val searchProgress: ProgressBar? = root.findViewById(R.id.searchProgress)
        // The first required view that is missing from the layout
        val missingId = when {
            btnClear == null -> R.id.btnClear
            btnClose == null -> R.id.btnClose
            btnVoice == null -> R.id.btnVoice
            listView == null -> R.id.recyclerView
            searchBar == null -> R.id.search_bar
            searchEditText == null -> R.id.searchEditText
            searchProgress == null -> R.id.searchProgress
            else -> 0
        }
        // Only the first missing view, in the order checked above, is reported, and its id is
        // turned into a resource name for the message.
        if (missingId != 0) {
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Reached only when every lookup succeeded, so the nullable locals are passed on as found.
        views = e_2(root as LinearLayout, btnClear, btnClose, btnVoice, listView, searchBar, searchEditText, searchProgress)
        cellHeightMin = activity.resources.getDimensionPixelSize(R.dimen.recycler_cell_height_min)
        cellHeight = activity.resources.getDimensionPixelSize(R.dimen.recycler_cell_height_min)
        // Swipes on list rows go to RouteSwipeCallback, which is given this panel and the
        // fragment.
        ItemTouchHelper(RouteSwipeCallback(activity, this, fragment)).attachToRecyclerView(recyclerView)

        (views.g as EditText).setEditableFactory(EditableFactory())
    }

    fun showQuery(query: SearchQuery) = showResults(query)

    companion object {
        /** A search category tile was tapped (SearchCategoryHolder). */
        @JvmStatic
        fun runSearch(panel: SearchBottomPanel, query: SearchQuery) = panel.showResults(query)
    }

    /**
     * Runs a query with searchState.enabled set to true, so updateSearchText leaves the field
     * unfocused; firstPoint is replaced as well because shouldSkip is false.
     */
    fun showResults(settings: SearchQuery) {
        skipNextSearch = true
        search(settings, true, false)
    }

    override fun onStart() {
        // Registers the nested-list row layout so createViewHolder is asked to build it.
        listSettings.addViewType(R.layout.cell_recycler_view)
    }

    override val actionIcon: Int? get() {
        return cellHeightMin
    }

    override val padding: Int get() {
        return cellHeight
    }

    /**
     * Returns Invisible whatever pathChanged is.
     */
    override fun getImportance(pathChanged: Boolean): VisibilityState {
        return VisibilityState.Invisible
    }

    override fun attachBottomDrawer(bottomDrawer: SheetLayout) {
        super.attachBottomDrawer(bottomDrawer)

        // Shown again without a pause in between (back from a details sheet), it stays the field's only watcher.
        (views.g as EditText).removeTextChangedListener(this)
        (views.g as EditText).addTextChangedListener(this)
        (views.g as EditText).onFocusChangeListener = this

        (views.c as Button).setOnClickListener(this)
        (views.b as ImageButton).setOnClickListener(this)
        (views.d as ImageButton).setOnClickListener(this)

        // Brings the field text, buttons and tabs in line with the current searchState once the
        // listeners are in place.
        updateSearchText()
        updateCategoryTitles()
    }

    override fun loadContent() {
        // Inflates the search bottom bar first, so bottomBarView is set when the list is built.
        removeBottomBar()

        val activity = fragment.activity as? MainActivity ?: return
        setAdapter(CellAdapter(fragment, this, buildSearchItems(activity)));
        // Marks the list as current once the new adapter is set.
        listSettings.needsRefresh = false
    }

    override fun onBottomDrawerAttached(bottomDrawer: SheetLayout) {
        // The keyboard is shown again only if the field kept focus across the attach.
        if ((views.g as EditText).isFocused) {
            val activity = fragment.activity as? MainActivity ?: return
            activity.showKeyboard(views.g as EditText)
        }
    }

    override fun removeBottomBar() {
        super.removeBottomBar()

        val activity = fragment.activity as? MainActivity ?: return
        val inflater = LayoutInflater.from(activity)
        // attachToRoot is true, so the bar is added to container on each call.
        inflater.inflate(R.layout.bottom_bar_search, container, true)

        bottomBarView = container.findViewById<View>(R.id.bottomBar)
        val pageTitles = bottomBarView?.findViewById<PageTitlesView>(R.id.pageTitles)
        // Tab changes in the bar reach onPositionChange on this panel.
        pageTitles?.onPositionChange = this
    }

    /**
     * With no online results the list is a nested-list header row, then an optional
     * current-location row, then saved history newest first. With results, ListItem entries are
     * reused, GLMapVectorObject entries are converted together with lastLocation, and entries of
     * any other type are dropped. Every row gets its click listener under extras key 19.
     */
    fun buildSearchItems(activity: MainActivity): ArrayList<ListItem> {
        val cellList = ArrayList<ListItem>()
        // A null current state and null results both lead to the history branch.
        val results = (fragment.searchStateHolder.current as OnlineSearch?)?.results
        if (results == null) {
            cellList.add(ListItem(R.layout.cell_recycler_view, null, null))
            if (showCurrentLocation) {
                val currentLocation = activity.mainController.lastLocation
                if (currentLocation != null) {
                    val location = currentLocation.location
                    val routePoint = RoutePoint(location.latitude, location.longitude, activity.getString(R.string.current_location), isCurrentLocation = true)
                    val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_search_my_location)
                    val listItem = ListItem(text = routePoint.name, icon = drawable)
                    listItem.extras[19] = ActionClickListener(this, 5, routePoint)
                    cellList.add(listItem)
                }
            }
            val history = DatabaseHelper.defaultConfig.value.where(ModelSearchHistoryItem::class.java).sort("date", Sort.DESCENDING).findAll()
            for (item in history) {
                // History rows whose stored data does not parse are skipped and do not count
                // toward the cap.
                val o = DialogUtils.parseSearchQuery(item.jsonData, item.displayText) ?: continue
                val listItem = DialogUtils.searchQueryItem(activity, o, null)
                listItem.extras[19] = ActionClickListener(this, 6, o)
                cellList.add(listItem)
                // The cap counts the whole list, so with the header and a location row present at
                // most 18 history rows are added.
                if (cellList.size >= 20) {
                    break
                }
            }
        } else {
            val currentLocation = activity.mainController.lastLocation
            for (it in results) {
                when (it) {
                    is ListItem -> {
                        val listItem = it
                        listItem.extras[19] = ActionClickListener(listItem, 7, this)
                        cellList.add(listItem);
                    }
                    is GLMapVectorObject -> {
                        val listItem = DialogUtils.vectorObjectItem(it, currentLocation)
                        listItem.extras[19] = ActionClickListener(listItem, 7, this)
                        cellList.add(listItem);
                    }
                }
            }
        }
        return cellList
    }

    override fun onPause() {
        // Stops pending work before the watcher is detached; attachBottomDrawer adds both
        // listeners back.
        fragment.cancelAllPending()

        val editText = views.g as EditText
        editText.removeTextChangedListener(this)
        editText.onFocusChangeListener = null

        val activity = fragment.activity as? MainActivity ?: return
        activity.hideKeyboard(activity.currentFocus)
    }

    // Search field management

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * On a deletion (count greater than after) that touches a non-word token span, the span is
     * removed first, so afterTextChanged reads what is left of that range as plain word text.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (s is SpannableStringBuilder && count > after) {
            val span = s.getSpans(start, start + count, PartSpan::class.java)?.firstOrNull()
            if (span != null && span.part !is WordPart) {
                s.removeSpan(span)
            }
        }
    }

    /**
     * Rebuilds a SearchQuery from the spans. Text under WordPart spans or no span is gathered into
     * a word buffer, and each non-word span becomes its own part only when its range starts with
     * the space updateSearchText writes for it. Example: "cafe" under a word span plus " " under a
     * category span gives [WordPart("cafe"), category]. Empty text gives a null query, which stops
     * the search.
     */
    override fun afterTextChanged(s: Editable?) {
        var spanBudiler = s as? SpannableStringBuilder
        if (spanBudiler == null) {
            // Wraps a non-spannable Editable so the loop below can walk span transitions on it.
            s?.let { spanBudiler = SpannableStringBuilder(s) }
        }
        var searchQuery: SearchQuery? = null
        spanBudiler?.let {
            val parts = mutableListOf<DisplayItem>()
            var pos = 0
            var wordStr = ""
            while (pos < it.length) {
                val nextChange = it.nextSpanTransition(pos, it.length, PartSpan::class.java)
                val span = it.getSpans(pos, nextChange, PartSpan::class.java)?.firstOrNull()?.part
                var term = it.subSequence(pos, nextChange).toString()
                if (span is WordPart || span == null) {
                    wordStr += term
                } else {
                    // The pending word is closed before the token so the parts keep their order in
                    // the text.
                    if (wordStr.isNotEmpty()) {
                        parts.add(WordPart(wordStr))
                        wordStr = ""
                    }
                    if (term.getOrNull(0) == ' ') {
                        parts.add(span)
                        // Characters after the leading space stay in the range and are carried
                        // into the next word.
                        if (term.length > 1) {
                            term = term.substring(1, term.length)
                        } else {
                            pos = nextChange
                            continue
                        }
                    } else {
                        // A token range whose first character is not a space is dropped together
                        // with all its text.
                        pos = nextChange
                        continue
                    }
                    wordStr += term
                }
                pos = nextChange
            }
            if (wordStr.isNotEmpty()) {
                parts.add(WordPart(wordStr))
            }
            if (!parts.isEmpty()) {
                searchQuery = SearchQuery(parts)
            }
        }
        // Typing always searches in edit mode (enabled false) and replaces firstPoint too.
        search(searchQuery, false, false)
    }

    var skipNextSearch = false
    /**
     * state is stored as searchState.enabled, and shouldSkip keeps firstPoint unchanged, which the
     * category tabs rely on; secondPoint always takes the new query. A null query stops the search
     * only if a current state exists. Otherwise a new OnlineSearch around the map center goes to
     * the holder, and the spinner is shown only when start returns true. Nothing changes when the
     * activity or renderer is gone.
     */
    fun search(searchQuery: SearchQuery?, state: Boolean, shouldSkip: Boolean) {
        val activity = fragment.activity as? MainActivity ?: return
        val renderer = fragment.mapViewHelper?.renderer ?: return

        if (!shouldSkip) {
            fragment.searchState.firstPoint = searchQuery
        }

        fragment.searchState.secondPoint = searchQuery
        fragment.searchState.enabled = state

        val holder = fragment.searchStateHolder
        if (searchQuery == null) {
            if (holder.current != null) {
                (views.h as ProgressBar).visibility = View.VISIBLE
                holder.start(null)
            }
        } else {
            val mapCenter = renderer.mapCenter
            val searchState = OnlineSearch(activity, searchQuery, mapCenter, state)
            if (holder.start(searchState)) {
                (views.h as ProgressBar).visibility = View.VISIBLE
            }
        }
        // Field and tabs are redrawn even when no search was started.
        updateSearchText()
        updateCategoryTitles()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Only wired while the field is not focusable; running secondPoint again with enabled
            // false makes updateSearchText focus it, while firstPoint stays.
            R.id.searchEditText -> {
                search(fragment.searchState.secondPoint, false, true)
            }
            R.id.btnClear -> {
                // shouldSkip is false, so clearing resets both queries.
                search(null, false, false)
            }
            R.id.btnClose -> {
                if (bottomDrawer != null) {
                    bottomDrawer?.removeDetails(true, null)
                }
                search(null, false, false)
            }
            R.id.btnVoice -> {
                val activity = fragment.activity as? MainActivity ?: return
                activity.startVoiceInput()
            }
        }
    }

    /**
     * Gaining focus runs the shown query again in edit mode only when nothing is pending and there
     * is no current state or it has forceRefresh set. Losing focus runs it again with enabled true
     * unless the current state has forceRefresh set. Both paths keep firstPoint.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            if (fragment.searchStateHolder.pending == null) {
                val searchState = fragment.searchStateHolder.current as OnlineSearch?
                if (searchState == null || searchState.forceRefresh) {
                    search(fragment.searchState.secondPoint, false, true)
                }
            }
            val activity = fragment.activity as? MainActivity
            if (activity != null) {
                activity.showKeyboard(views.g as EditText)
            }
        } else {
            fragment.searchState.secondPoint?.let {
                val searchState = fragment.searchStateHolder.current as OnlineSearch?
                if (searchState == null || !searchState.forceRefresh) {
                    skipNextSearch = true
                    search(it, true, true)
                }
            }
            val activity = fragment.activity as? MainActivity ?: return
            activity.hideKeyboard(views.g as EditText)
        }
    }

    /**
     * Mirrors searchState into the field: the voice button shows when there is no query and the
     * clear button otherwise.
     */
    fun updateSearchText() {
        val activity = fragment.activity as? MainActivity ?: return

        val editText = views.g as EditText

        if (fragment.searchState.secondPoint == null) {
            (views.d as ImageButton).visibility = View.VISIBLE
            (views.b as ImageButton).visibility = View.GONE
        } else {
            (views.d as ImageButton).visibility = View.GONE
            (views.b as ImageButton).visibility = View.VISIBLE
        }
    
        // enabled false means the field is being edited, so the sheet goes full screen and the
        // field becomes focusable; otherwise taps on the field come back through onClick.
        val actualFocused = !fragment.searchState.enabled
        bottomDrawer?.setFullScreen(actualFocused)
        // Focus flags change only when they disagree with isFocused, so repeated calls leave the
        // field as it is.
        if (editText.isFocused != actualFocused) {
            editText.isCursorVisible = actualFocused
            editText.isFocusable = actualFocused
            editText.isFocusableInTouchMode = actualFocused
            if (actualFocused) {
                editText.requestFocus()
                editText.setOnClickListener(null)
            } else {
                editText.setOnClickListener(this)
            }
        }

        // Builds the text the field should show: each WordPart's text under an inclusive span, so
        // typing at its edges stays in that word, and each other part as a single space under an
        // exclusive span, so typed text next to it stays outside the token.
        var spanBuilder: SpannableStringBuilder = SpannableStringBuilder("")
        fragment.searchState.secondPoint?.let { searchQuery ->
            spanBuilder = SpannableStringBuilder()
            for (part in searchQuery.parts) {
                var startPos = spanBuilder.length
                when (part) {
                    is WordPart -> {
                        spanBuilder.append(part.displayText)
                        spanBuilder.setSpan(PartSpan(activity, part), startPos, spanBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    else -> {
                        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        spanBuilder.append(" ")
                        spanBuilder.setSpan(PartSpan(activity, part), startPos, spanBuilder.length, flags)
                    }
                }
            }
        }

        // Text is replaced only if it differs, so an unchanged query keeps the cursor. With equal
        // strings both builders are walked transition by transition: boundaries must match and
        // non-word spans must be equal, while word spans only need matching boundaries.
        val oldSpanBuilder = editText.text as? SpannableStringBuilder
        var wereChanges = oldSpanBuilder?.toString() != spanBuilder.toString()
        if (!wereChanges) {
            oldSpanBuilder?.let {
                var pos = 0
                while (pos < spanBuilder.toString().length) {
                    val newNextChange = spanBuilder.nextSpanTransition(pos, spanBuilder.toString().length, PartSpan::class.java)
                    val oldNextChange = it.nextSpanTransition(pos, spanBuilder.toString().length, PartSpan::class.java)
                    if (newNextChange != oldNextChange) {
                        wereChanges = true
                        break
                    }
                    val span = spanBuilder.getSpans(pos, newNextChange, PartSpan::class.java)?.firstOrNull()
                    val oldSpan = it.getSpans(pos, newNextChange, PartSpan::class.java)?.firstOrNull()
                    if (span?.part !is WordPart && span != oldSpan) {
                        wereChanges = true
                        break
                    }
                    pos = newNextChange
                }
            }
        }

        if (wereChanges) {
            // The watcher is detached during the replace, so afterTextChanged does not rebuild the
            // query and start a second search.
            editText.removeTextChangedListener(this)
            editText.setTextKeepState(spanBuilder, TextView.BufferType.EDITABLE)
            editText.addTextChangedListener(this)
        }
    }

    // Categories titles

    fun updateCategoryTitles() {
        // Tabs come from the category in firstPoint, so they survive sub-tab searches that change
        // only secondPoint. Tab 0 is "All" and child i is tab i + 1; a secondPoint category that
        // is not a child gives indexOf -1, which maps to 0. Example: children [A, B, C] with B in
        // secondPoint selects tab 2.
        val activity = fragment.activity as? MainActivity ?: return
        val searchQuery = fragment.searchState.firstPoint
        val category = searchQuery?.findCategory()
        val childs = category?.childs
        val view = bottomBarView ?: return
        if (childs != null && !childs.isEmpty()) {
            view.visibility = View.VISIBLE

            val titles = ArrayList<String>()
            titles.add(activity.getString(R.string.all))
            val lang = AppSettings.localeSettings
            for (cat in childs) {
                // Children with no localized name show a fixed fallback title.
                titles.add(cat.localizedName(lang)?.string ?: "No Name")
            }

            val pageTitles = view.findViewById<PageTitlesView>(R.id.pageTitles)
            pageTitles.titles = titles

            val category = fragment.searchState.secondPoint?.findCategory()
            val index = if (category == null) 0 else childs.indexOf(category) + 1
            pageTitles.setPosition(index, false)
        } else {
            view.visibility = View.GONE
        }
    }

    /** A category sub-tab picked in the PageTitlesView. */
    fun selectCategory(index: Int) = onPositionChange(index)

    /**
     * Tab 0, or a firstPoint without child categories, runs firstPoint again. Otherwise the first
     * CategoryItem in firstPoint's parts is replaced by the chosen child, or the child is put in
     * front if there is none. Example: parts [WordPart("cafe"), category X] with index 2 give
     * [WordPart("cafe"), childs[1]]. shouldSkip is true, so firstPoint and the tabs stay as they
     * were.
     */
    override fun onPositionChange(index: Int) {
        val searchQuery = fragment.searchState.firstPoint
        val category = searchQuery?.findCategory()
        val childs = category?.childs
        if (index == 0 || searchQuery == null || childs == null || childs.isEmpty()) {
            search(fragment.searchState.firstPoint, fragment.searchState.enabled, true)
            return
        }

        val newCategory = childs.get(index - 1)
        var newParts: MutableList<DisplayItem> = mutableListOf()
        var categoryItem: CategoryItem? = CategoryItem(newCategory)
        for (part in searchQuery.parts) {
            if (categoryItem != null && part is CategoryItem) {
                newParts.add(categoryItem)
                categoryItem = null
            } else {
                newParts.add(part)
            }
        }
        if (categoryItem != null) {
            newParts.add(0, categoryItem)
        }

        search(SearchQuery(newParts), fragment.searchState.enabled, true)
    }

    /**
     * Only the nested-list row type gets a holder; any other type, or a fragment with no
     * MainActivity, gives null.
     */
    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: RecyclerView): CellViewHolder? {
        val activity = fragment.activity as? MainActivity ?: return null
        when(viewType) {
            R.layout.cell_recycler_view -> {
                val listView = inflater.inflate(R.layout.cell_recycler_view, parent, false) as RecyclerView
                return ItemViewHolder(this, activity, listView)
            }
        }
        return null
    }

    /**
     * Left empty, so binding does nothing here.
     */
    override fun bindViewHolder(holder: TextIconViewHolder, item: ListItem) {
    }
    override fun onItemRecycled(item: ListItem) {
    }
    /**
     * Long presses are not consumed.
     */
    override fun onItemLongClick(cell: RecyclerViewCell, item: ListItem): Boolean {
        return false
    }
}
