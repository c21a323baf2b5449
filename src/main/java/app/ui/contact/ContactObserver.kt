package app.ui.contact

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.ui.contact.ContactFragment

class ContactObserver(private val fragment: ContactFragment)
{
    suspend operator fun invoke()
    {
        // Waits for the pharmacy LiveData, then keeps the fragment updated with it
        fragment.model.phar.await().observe(fragment, Observer {
            // Stored before display so the fragment's field matches what setPharmacyInfo is given.
            fragment.currentPharmacy = it
            fragment.setPharmacyInfo(it)
        })
    }
}
