/*
 * Shows the home screen of a pharmacy app: a background image, six navigation buttons, and contact
 * buttons for one pharmacy. On the first run, detected by an unset preference flag, a Pharmacy is
 * built from string resources and handed to the activity-shared MainViewModel, and then the flag
 * is set. onActivityCreated starts HomeObserver with this fragment, and onViewCreated binds the
 * background and navigation buttons. showPharmacy fills the title and contact actions from a
 * Pharmacy and saves its background and logo URLs to SharedPreferences, so a later bindViews loads
 * the last saved background.
 */
package com.valrolin.yourpharmacy.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import app.ui.scoped.ScopedFragment
import app.viewmodel.MainViewModel
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.network.response.Pharmacy
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import app.ui.home.HomeObserver

class HomeFragment : ScopedFragment(){

    var pharmacy: Pharmacy? = null

    /**
     * Koin's sharedViewModel scopes this MainViewModel to the host activity, so fragments of the
     * same activity share one instance.
     */
    val model: MainViewModel by sharedViewModel()
    /**
     * Holds the previously-started flag and the "bg" and "logo" URLs written by showPharmacy.
     */
    private val preferences: SharedPreferences by inject()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //Check if it's first launch or not
        val isFirstLaunch =
            preferences.getBoolean(getString(R.string.pref_previously_started), false)

        // The value read is the previously-started flag, which defaults to false, so this branch
        // runs only while that flag has never been written.
        if (!isFirstLaunch) {
            //It's first launch
            //Build pharmacy info from resources
            val firstLaunchPharmacy = with(context!!){
                // The id is fixed at 1, and every other field comes from a string resource.
                Pharmacy(
                    id = 1,
                    address = getString(R.string.address),
                    email = getString(R.string.email),
                    fb = getString(R.string.fb),
                    fb_msn_link = getString(R.string.fb_msn_link),
                    loc = getString(R.string.loc),
                    name = getString(R.string.phar_name),
                    phone1 = getString(R.string.phone1),
                    phone2 = getString(R.string.phone2),
                    site = getString(R.string.site),
                    whats1 = getString(R.string.whats1),
                    whats2 = getString(R.string.whats2),
                    youtube = getString(R.string.youtube)
                )
            }

            Timber.v("First Launch Pharmacy >> $firstLaunchPharmacy")
            // The model receives the record before the flag is set, so the flag only marks runs
            // where this hand-off was reached.
            model.setFirstLaunchPharmacyInfo(firstLaunchPharmacy)
            // Once this is written, later launches skip the branch until the app's preferences are
            // cleared; apply saves asynchronously.
            preferences.edit().putBoolean(getString(R.string.pref_previously_started), true).apply()

        }
        // HomeObserver is built with this fragment and then invoked as a function inside a
        // coroutine launched from this fragment.
        launch { HomeObserver(this@HomeFragment)() }



    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's view is added to the container by the
        // fragment system, not here.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated $this")
        // bindViews uses requireView, which is valid here because onCreateView has already
        // returned the view.
        launch { bindViews() }

    }

    //Load the cached background and wire the navigation buttons
    private fun bindViews() {
        // The key is null until showPharmacy has saved a background, and Glide then shows the
        // bundled bg drawable instead.
        val bg = preferences.getString("bg", null)
        with(requireView()) {
            Glide.with(this@HomeFragment.context!!)
                .load(bg)
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into(findViewById<ImageView>(R.id.homeIV))

            // Each navigation button gets its own index, from 0 for gallery to 5 for scan; only
            // the index differs between the listeners.
            findViewById<AppCompatButton>(R.id.gallery_btn).setOnClickListener(HomeClickListener(0, this@HomeFragment))
            findViewById<AppCompatButton>(R.id.branches_btn).setOnClickListener(HomeClickListener(1, this@HomeFragment))
            findViewById<AppCompatButton>(R.id.offers_btn).setOnClickListener(HomeClickListener(2, this@HomeFragment))
            findViewById<AppCompatButton>(R.id.info_btn).setOnClickListener(HomeClickListener(3, this@HomeFragment))
            findViewById<AppCompatButton>(R.id.contact_btn).setOnClickListener(HomeClickListener(4, this@HomeFragment))
            findViewById<AppCompatButton>(R.id.scan_btn).setOnClickListener(HomeClickListener(5, this@HomeFragment))
        }
    }

    /**
     * Accepts a null pharmacy: every field is read through a safe call, so each one is null. It
     * needs the fragment's view, because requireView throws when there is none.
     */
    fun showPharmacy(pharmacy: Pharmacy?) {




        Timber.i(pharmacy?.toString())

        with(requireView()){

            findViewById<MaterialButton>(R.id.home_btn_msn).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // If no app handles the link, the error is only logged, and the user sees
                    // nothing.
                    try { this@HomeFragment.context!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(pharmacy?.fb_msn_link)
                        )
                    ) } catch (ex: ActivityNotFoundException) { Timber.d(ex) }
                }
            })

            findViewById<MaterialButton>(R.id.home_btn_tel).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    val context = this@HomeFragment.context!!
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    // For example, a phone1 of "0123" gives "tel:0123"; ACTION_DIAL opens the
                    // dialer with the number filled in and does not place the call.
                    val uri = "tel:" + pharmacy?.phone1
                    callIntent.data = Uri.parse(uri)
                    try {
                        context.startActivity(callIntent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.d(e)
                        Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })

            findViewById<MaterialButton>(R.id.home_btn_whats).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    this@HomeFragment.context!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?phone=+2" + pharmacy?.whats1)
                        )
                    )
                }
            })




            findViewById<TextView>(R.id.home_title).text = pharmacy?.name


            // Each contact field is paired with its button; only the messenger call passes the
            // extra false argument.
            hideButtonIfNull(pharmacy?.fb_msn_link, findViewById<MaterialButton>(R.id.home_btn_msn), false)
            hideButtonIfNull(pharmacy?.phone1, findViewById<MaterialButton>(R.id.home_btn_tel))
            hideButtonIfNull(pharmacy?.whats1, findViewById<MaterialButton>(R.id.home_btn_whats))

            //Load and remember the pharmacy background if it has one
            with(pharmacy?.bg) {
                // Here the receiver is the bg string itself, so a null or blank bg leaves both the
                // current image and the saved URL unchanged.
                if (!isNullOrBlank()){
                    Glide.with(this@HomeFragment.context!!)
                        .load(pharmacy?.bg)
                        .error(com.valrolin.capsulepharma.R.drawable.bg)
                        .into(findViewById<ImageView>(com.valrolin.capsulepharma.R.id.homeIV))
                    // Saved so that bindViews loads this image the next time the view is created.
                    preferences.edit().putString("bg", pharmacy?.bg).apply()
                }
            }
            with(pharmacy?.logo) {
                if (!isNullOrBlank()) {
                    // The logo URL is only stored here; nothing in this fragment reads it back.
                    preferences.edit().putString("logo", pharmacy?.logo).apply()
                }
            }

                //Check out prefs
                Timber.d(preferences.all.toString())

        }

    }


}
