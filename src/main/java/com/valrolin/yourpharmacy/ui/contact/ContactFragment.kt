/*
 * Shows one pharmacy's contact screen: a background image read from shared preferences, then a
 * block of buttons that each open another app for one contact field. onCreate starts
 * ContactObserver. onViewCreated paints the background and hides the contact block.
 * setPharmacyInfo reveals the block and wires each button to the Pharmacy it is given. When
 * currentPharmacy is set, a rebuilt view can be filled from it at once.
 */
package com.valrolin.yourpharmacy.ui.contact

import android.content.ActivityNotFoundException
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.valrolin.capsulepharma.R
import app.viewmodel.MainViewModel
import com.valrolin.yourpharmacy.network.response.Pharmacy
import app.ui.scoped.ScopedFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.ui.contact.ContactObserver
import timber.log.Timber

class ContactFragment : ScopedFragment() {
    /**
     * Only onViewCreated reads this here, and nothing in this class assigns it; when it is
     * non-null, a new view is filled straight away.
     */
    var currentPharmacy: Pharmacy? = null

    /**
     * The owner is the hosting activity, so MainViewModel is shared at activity level rather than
     * tied to this fragment; it is resolved on first access, which needs an attached fragment.
     */
    val model: MainViewModel by lazy {
        MainViewModelProvider(this, null, ViewModelOwnerProvider(this), null)()
    }

    /**
     * Fetched from Koin on first use; the fragment itself is the ComponentCallbacks that Koin is
     * reached through.
     */
    private val preferences: SharedPreferences by lazy {
        SharedPreferencesProvider(this, null, null)()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched in onCreate rather than onViewCreated, so it starts once per fragment creation
        // and not again each time the view is rebuilt.
        launch { ContactObserver(this@ContactFragment)() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("onViewCreated $this")
        // UNDISPATCHED runs the block at once on the calling thread; with no suspension point
        // inside, all of it finishes before onViewCreated returns.
        launch(start = CoroutineStart.UNDISPATCHED) {
            // Null when nothing is stored under "bg", which leaves Glide with no model to load.
            val background = preferences.getString("bg", null)
            // context!! throws if the fragment is detached; R.drawable.bg is shown while the
            // stored image loads.
            Glide.with(context!!)
                .load(background)
                .placeholder(R.drawable.bg)
                .into(this@ContactFragment.requireView().findViewById<ImageView>(R.id.contactIV))

            // INVISIBLE keeps the block's layout space but hides it until setPharmacyInfo sets it
            // back to VISIBLE.
            this@ContactFragment.requireView().findViewById<LinearLayout>(R.id.contact_container).visibility =
                View.INVISIBLE
            // A new view of this screen gets the pharmacy that the observer delivered to the old one.
            currentPharmacy?.let { setPharmacyInfo(it) }
        }
    }

    /**
     * Needs a created view, since every lookup goes through requireView, which throws otherwise.
     * Each listener captures this pharmacy argument, so a later change to currentPharmacy does not
     * reach the buttons until this runs again. Calling it again replaces each listener rather than
     * adding a second one.
     */
    fun setPharmacyInfo(pharmacy: Pharmacy?) {
        Timber.i(pharmacy.toString())
        this@ContactFragment.requireView().findViewById<LinearLayout>(R.id.contact_container).visibility =
            View.VISIBLE
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_fb).setOnClickListener {
            // ActivityNotFoundException means no installed app handles the link; it is only
            // logged, so the click does nothing visible.
            try { context!!.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(pharmacy?.fb)
                )
            ) } catch (ex: ActivityNotFoundException) { Timber.d(ex) }
        }
        hideButtonIfNull(
            pharmacy?.fb,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_fb),
            false
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_msn)
            .setOnClickListener {
                try { context!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(pharmacy?.fb_msn_link)
                    )
                ) } catch (ex: ActivityNotFoundException) { Timber.d(ex) }
            }
        hideButtonIfNull(
            pharmacy?.fb_msn_link,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_msn),
            false
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_email)
            .setOnClickListener {
                try {
                    // ACTION_SENDTO with a mailto URI offers only apps that can send email; here
                    // any exception is caught and logged, not just ActivityNotFoundException.
                    context!!.startActivity(
                        Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse(
                                "mailto:${pharmacy?.email}"
                            )
                        )
                    )
                } catch (ignore: Exception) { Timber.d(ignore) }
            }
        hideButtonIfNull(
            pharmacy?.email,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_email),
            false
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_site)
            .setOnClickListener {
                try { context!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(pharmacy?.site)
                    )
                ) } catch (ex: ActivityNotFoundException) { Timber.d(ex) }
            }
        hideButtonIfNull(
            pharmacy?.site,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_site)
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_youtube)
            .setOnClickListener {
                try { context!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(pharmacy?.youtube)
                    )
                ) } catch (ex: ActivityNotFoundException) { Timber.d(ex) }
            }
        hideButtonIfNull(
            pharmacy?.youtube,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_youtube),
            false
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_address)
            .setOnClickListener {
                // A null or blank loc makes the click do nothing.
                if (!pharmacy?.loc.isNullOrBlank()) {
                    context!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            // plain locations are turned into a maps search
                            Uri.parse(pharmacy?.loc?.let {
                                if (it.startsWith("http", ignoreCase = true))
                                    it
                                else
                                    "https://www.google.com/maps/search/?api=1&query=${Uri.encode(it)}"
                            } ?: "")
                        )
                    )
                }
            }
        hideButtonIfNull(
            pharmacy?.address,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_address)
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_tel1)
            .setOnClickListener {
                val context = context!!
                val phone = pharmacy?.phone1
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is involved.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phone")
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Timber.d(ex)
                    // Besides logging, a failure here also shows the user a short toast.
                    Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT).show()
                }
            }
        hideButtonIfNull(
            pharmacy?.phone1,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_tel1)
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_tel2)
            .setOnClickListener {
                val context = context!!
                val phone = pharmacy?.phone2
                try {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phone")
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Timber.d(ex)
                    Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT).show()
                }
            }
        hideButtonIfNull(
            pharmacy?.phone2,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_tel2)
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_whats1)
            .setOnClickListener {
                // The number is appended directly after the "+2" in the send link, so a whats1 of
                // "100" gives ...send?phone=+2100.
                context!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=+2${pharmacy?.whats1}")
                    )
                )
            }
        hideButtonIfNull(
            pharmacy?.whats1,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_whats1)
        )
        this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_whats2)
            .setOnClickListener {
                context!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=+2${pharmacy?.whats2}")
                    )
                )
            }
        hideButtonIfNull(
            pharmacy?.whats2,
            this@ContactFragment.requireView().findViewById<MaterialButton>(R.id.contact_btn_whats2)
        )
    }
}
