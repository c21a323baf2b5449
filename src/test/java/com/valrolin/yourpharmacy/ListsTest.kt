/*
 * Drives MainActivity under Robolectric through the app's four paged lists, and checks what their
 * rows show and what they open. pages() is the shared path. It opens a list from its home button
 * and sets MyApp.pharmacyId to 99 before the first load and before one load more, so both fail. It
 * sets the id back to 1 before each retry, pages to the end, and returns the RecyclerView that the
 * list tests then tap. pages() is the only place that sets activity, so screen() and row taps need
 * a pages() call first. The last two tests build view models and an adapter directly.
 */
package com.valrolin.yourpharmacy

import android.os.Looper.getMainLooper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.branch.BranchViewModel
import app.gallery.GalleryViewModel
import app.info.InfoViewModel
import app.network.api.ApiService
import app.offer.OfferViewModel
import app.ui.scoped.ScopedViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.network.response.Branch
import com.valrolin.yourpharmacy.ui.branch.BranchAdapter
import com.valrolin.yourpharmacy.ui.gallery.SingleGalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The gallery, branches, offers and medical info lists, each opened from its home button. */
class ListsTest : AppTest() {
    /**
     * Set only by pages(), so it always holds the activity from the last pages() call.
     */
    private lateinit var activity: MainActivity
    /**
     * Prefix of every image link that Glide is expected to have been given, as in img + "g1.jpg".
     */
    private val img = "http://localhost:8089/img/"

    /** waitFor, with the clock moving on (load more waits 1 s, the header slides in over 1 s). */
    private fun settle(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250)); condition() }

    /**
     * The nav host's primary navigation fragment is the screen now shown. Both !! throw while the
     * nav host or its current screen is not there yet, so callers wait for the view first.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Scrolling first lets an off-screen row be laid out. Until a layout pass places it,
     * findViewHolderForAdapterPosition gives null. Scrolling to the footer also binds it, and
     * binding the footer is what asks the adapter for more.
     */
    private fun holder(rv: RecyclerView, at: Int) = rv.run { scrollToPosition(at); findViewHolderForAdapterPosition(at)?.itemView }

    private fun row(rv: RecyclerView, at: Int): View {
        // Polls until the row exists, so the lookup below is not null.
        settle("row $at") { holder(rv, at) != null }
        return holder(rv, at)!!
    }

    /** The link Glide was asked to load into the view. */
    private fun shown(root: View, id: Int) = root.findViewById<View>(id).getTag(R.id.glide_custom_view_target_tag)
        .let { it.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(it) }

    /**
     * Opens a list from its home button while the pharmacy id is unknown (404), retries from the
     * failed empty view, sees the first page under its header as it slides in, then pages to the end
     * through a failed load more that a tap retries.
     */
    private fun pages(button: Int, list: Int, header: Int, title: Int, first: String, total: Int): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home loads with the id the app started with. The id is broken only after home's title
        // has arrived.
        settle("home") { activity.findViewById<TextView>(R.id.home_title).text.toString() == "Greenleaf Pharmacy" }
        // With id 99 the list's first request fails, so the list opens on its failed empty view.
        MyApp.pharmacyId = 99
        activity.findViewById<View>(button).performClick()
        settle("list") { screen().view?.findViewById<RecyclerView>(list)?.adapter != null }
        val rv = screen().requireView().findViewById<RecyclerView>(list)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        val empty = adapter.emptyView as TextView
        // The empty view is the TextView the screen passed to setEmptyView. Its text turns to
        // empty_failed once the first load fails.
        settle("failed first load") { empty.text.toString() == activity.getString(R.string.empty_failed) }
        // Set back to 1 before the tap, so the retry succeeds.
        MyApp.pharmacyId = 1
        empty.performClick()
        empty.performClick() // ignored while the retry runs
        // A first page holds five items. The header and footer rows are not in data.
        settle("first page") { adapter.data.size == 5 }
        // Position 0 is the adapter's header LinearLayout, whose first child is the screen's
        // header TextView.
        val head = (row(rv, 0) as ViewGroup).getChildAt(0)
        assertEquals(activity.getString(header), (head as TextView).text.toString())
        // The header enters by sliding and growing. It is done when translationY is back at 0 and
        // scaleY at 1.
        settle("header in") { head.translationY == 0f && head.scaleY == 1f }
        // Row 1 is the first item, because the header takes position 0.
        assertEquals(first, row(rv, 1).findViewById<TextView>(title).text.toString())
        // Breaks the id again, so the next load more (asked for when the footer is bound) fails.
        MyApp.pharmacyId = 99
        // The footer is the adapter's last row. as? gives null while it is not laid out, so the
        // waits below keep polling.
        val footer = { holder(rv, adapter.itemCount - 1) as? TextView }
        settle("load-more failure") { footer()?.text == BaseQuickAdapter.FAIL_TEXT }
        MyApp.pharmacyId = 1
        footer()!!.performClick()
        // Each later page is asked for when the footer is bound again after loadMoreComplete. This
        // repeats until the list calls loadMoreEnd.
        settle("the end") { footer()?.text == BaseQuickAdapter.END_TEXT }
        // total counts data items only. For the gallery, 12 items make 14 rows once the header and
        // footer are added.
        assertEquals(total, adapter.data.size)
        return rv
    }

    @Test
    fun galleryPagesAndOpensTheTappedImage() {
        val rv = pages(R.id.gallery_btn, R.id.galRV, R.string.gallery, R.id.itemTitleTV, "Front desk", 12)
        // Row 12 is the last item (data position 11), and its image request is the logo link. Row
        // 1's request is its own picture.
        assertEquals(img + "logo1.png", shown(row(rv, 12), R.id.itemIV))
        assertEquals(img + "g1.jpg", shown(row(rv, 1), R.id.itemIV))
        // Kept so the gallery fragment can still be checked after another screen replaces it.
        val gallery = screen()
        // The tap reaches the item click listener with data position 0, because dataPosition
        // subtracts the header.
        row(rv, 1).performClick()
        settle("single image") { (screen() as? SingleGalleryFragment)?.view != null }
        // The tap navigated to the single-image destination, which loads the same link the gallery
        // row did.
        assertEquals(R.id.singleGalleryFragment, activity.navController.currentDestination?.id)
        assertEquals(img + "g1.jpg", shown(screen().requireView(), R.id.photo_view))
        // The gallery's observers go with its view, and its new view brings its header in again.
        assertFalse(ViewModelProvider(gallery).get(GalleryViewModel::class.java).postsLiveData.hasObservers())
        activity.onBackPressed()
        settle("header in again") { gallery.view?.findViewById<View>(R.id.rv_headerTV)?.run { scaleY == 1f } == true }
    }

    @Test
    fun branchesPageAndOpenMapsDialerAndWhatsApp() {
        // Seven branches. tap(at, …) adds 1 to skip the header row.
        val rv = pages(R.id.branches_btn, R.id.BranchRV, R.string.branches, R.id.branch_name, "Main branch", 7)
        fun tap(at: Int, id: Int): String? {
            row(rv, at + 1).findViewById<View>(id).performClick()
            // nextStartedActivity is consumed on read. Each tap therefore sees only the activity
            // it started, or null when it started none.
            return shadowOf(activity).nextStartedActivity?.dataString
        }
        // Branch 0's address opens a maps search on its coordinates, with the comma encoded as
        // %2C.
        assertEquals("https://www.google.com/maps/search/?api=1&query=30.0131%2C31.2089", tap(0, R.id.branch_address))
        // Branch 2's address opens its own map link instead.
        assertEquals("https://maps.example/?q=mohandessin", tap(2, R.id.branch_address))
        // Branch 4's address starts nothing.
        assertNull(tap(4, R.id.branch_address))
        assertEquals("tel:0233330002", tap(0, R.id.branch_phone2))
        assertEquals("tel:0233330003", tap(0, R.id.branch_phone3))
        // The WhatsApp buttons open the send link, with the number after phone=.
        assertEquals("https://api.whatsapp.com/send?phone=+201000002001", tap(2, R.id.branch_whats1))
        assertEquals("https://api.whatsapp.com/send?phone=+201000002002", tap(2, R.id.branch_whats2))
        // From here on, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so the dial below fails.
        shadowOf(activity.application).checkActivities(true)
        assertNull(tap(0, R.id.branch_phone1))
        // The failed dial starts no activity and leaves this toast.
        assertEquals("Error opening phone", ShadowToast.getTextOfLatestToast())
    }

    /** A list whose first item has an image and second the cached logo; taps show descriptions. */
    private fun descriptions(button: Int, list: Int, header: Int, total: Int, image: String, first: String, vararg desc: String) {
        // These lists use the row ids itemTitleTV and itemIV as the gallery does.
        val rv = pages(button, list, header, R.id.itemTitleTV, first, total)
        assertEquals(img + image, shown(row(rv, 1), R.id.itemIV))
        assertEquals(img + "logo1.png", shown(row(rv, 2), R.id.itemIV))
        // Reads the message of the newest dialog. Each tap below opens a new one.
        val dialog = { (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<TextView>(R.id.md_text_message).text.toString() }
        // A tap on the row itself goes through the item click listener.
        row(rv, 1).performClick()
        assertEquals(desc[0], dialog())
        // The row's button goes through the item child click listener instead, using the same
        // header-skipping position.
        row(rv, 2).findViewById<View>(R.id.itemBTN).performClick()
        assertEquals(desc[1], dialog())
    }

    @Test
    fun offersPageAndShowTheirDescriptions() = descriptions(R.id.offers_btn, R.id.OfferRV, R.string.offers, 11,
        "o1.jpg", "Sunscreen 20% off", "All SPF 50 brands.", "Effervescent tablets.")

    @Test
    fun medicalInfoPagesAndShowsTheDescriptions() = descriptions(R.id.info_btn, R.id.infoRV, R.string.medical_information, 7,
        "i1.jpg", "About us", "Family pharmacy since 1998.", "Open 24 hours, every day.")

    @Test
    fun refreshingAListStartsAgainFromItsFirstPage() {
        // The activity is set up but not kept. The view models below are made directly with Koin's
        // ApiService.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        MyApp.pharmacyId = 1
        val service = GlobalContext.get().koin.get<ApiService>()
        // page is the next page to ask for: 2 after the first page, 3 after one load more. A
        // refresh must set it back to 2 and the list back to 5 items, not 10.
        fun refreshes(model: ScopedViewModel, list: () -> List<*>?, more: () -> Unit, refresh: () -> Unit) {
            settle("first page") { list()?.size == 5 }
            more()
            settle("second page") { model.page == 3 }
            refresh()
            settle("refresh") { model.page == 2 }
            assertEquals(5, list()?.size)
        }
        // Each model names its first-page and next-page loaders differently, so they are passed
        // in.
        GalleryViewModel(service).run { refreshes(this, { postsLiveData.value }, ::loadMore, ::loadDefaultPosts) }
        BranchViewModel(service).run { refreshes(this, { branchlist.value }, ::loadMore, ::loadInitialPosts) }
        OfferViewModel(service).run { refreshes(this, { getOffers().value }, ::loadMore, ::defaultPostsListing) }
        InfoViewModel(service).run { refreshes(this, { postsLiveData.value }, ::loadMore, ::loadDefaultPosts) }
    }

    @Test
    fun branchRowsHideBlankButtonsAndBadgeOnlyTheMainBranch() {
        // Rows are inflated in the app theme, so themed attributes in the row layout resolve.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Branch 0 mixes a number, a space, null and an empty string. isMain is 1, null and 2
        // across the three branches.
        val adapter = BranchAdapter(listOf(Branch(isMain = 1, phone1 = "0101", phone2 = " ", phone3 = null, whats1 = "", whats2 = "0102"),
            Branch(isMain = null), Branch(isMain = 2)))
        // Each row is first bound to the blank branch, as a recycled row may be.
        val rows = (0..2).map { adapter.createViewHolder(parent, 0).apply { adapter.bindViewHolder(this, 1); adapter.bindViewHolder(this, it) }.itemView }
        // Gives the text of a visible view, else null, so hidden views read as null.
        fun seen(row: Int, id: Int) = rows[row].findViewById<TextView>(id).run { if (visibility == View.VISIBLE) text.toString() else null }
        // Only phone1 and whats2 show. A space, null or empty value hides its view.
        assertEquals(listOf("0101", null, null, null, "0102"),
            listOf(R.id.branch_phone1, R.id.branch_phone2, R.id.branch_phone3, R.id.branch_whats1, R.id.branch_whats2).map { seen(0, it) })
        // Only isMain 1 shows the main_branch badge. Null and 2 do not, even on a row first bound
        // to the null branch.
        assertEquals(listOf(parent.context.getString(R.string.main_branch), null, null), (0..2).map { seen(it, R.id.ismainTV) })
    }
}
