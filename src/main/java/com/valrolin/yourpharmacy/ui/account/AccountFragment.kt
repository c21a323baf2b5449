package com.valrolin.yourpharmacy.ui.account

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.valrolin.capsulepharma.R
import app.viewmodel.MainViewModel
import com.valrolin.yourpharmacy.MyApp
import app.network.api.ApiService
import com.valrolin.yourpharmacy.network.response.Msg
import com.valrolin.yourpharmacy.network.response.Points
import app.ui.scoped.ScopedFragment
import app.permission.CameraPermission
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class AccountFragment : ScopedFragment() {

    private val model: MainViewModel by sharedViewModel()

    private val service by lazy {
        getKoin().get<ApiService>()
    }

    private val preferences by lazy {
        getKoin().get<SharedPreferences>()
    }

    private var currentUser: FirebaseUser? = null
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    private var bearerToken: String = ""
    private var viewCache: HashMap<Int, View?>? = null

    private fun initViews() {
        getViewById(R.id.signinBTN)!!.setOnClickListener(AccountClickListener(0, this))
        getViewById(R.id.prod_header_signoutBTN)!!.setOnClickListener(AccountClickListener(1, this))
        getViewById(R.id.scanBTN)!!.setOnClickListener(AccountClickListener(2, this))
        getViewById(R.id.addPointsBTN)!!.setOnClickListener(AccountClickListener(3, this))

        val pointsFromPreferences = preferences.getInt("points",0)
        val uidFromPreferences = preferences.getInt("uid",0)
        (getViewById(R.id.PointsTV) as TextView).text = pointsFromPreferences.toString()
        (getViewById(R.id.uidTV) as TextView).text = uidFromPreferences.toString()
    }

    private fun signIn() {
        Timber.d("start sign in")
        val signInIntent: Intent = googleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun signOut() {
        Timber.d("start sign out")
        // The Firebase session is cleared at once. The UI is refreshed only after the Google
        // client has also signed out, so the sign-in button reappears with both sessions gone.
        auth.signOut()
        bearerToken = ""
        googleSignInClient.signOut().addOnCompleteListener(activity!!,
            OnCompleteListener<Void?> {
                updateUI()
            }
        )
    }

    private fun updateUI() {
        currentUser = auth.getCurrentUser()
        if (currentUser != null) {
            // The token is fetched before the signed-in views are shown, and the points refresh
            // runs only for a signed-in user.
            launch {
                getBearToken()
                (getViewById(R.id.signed_in_group) as Group).visibility = View.VISIBLE
                (getViewById(R.id.signed_in_group) as Group).requestLayout()

                val button = getViewById(R.id.signinBTN)!!
                button.visibility = View.INVISIBLE
                (getViewById(R.id.prod_headerTV) as TextView).text = currentUser?.displayName
                Timber.v(currentUser?.photoUrl.toString())
                Glide.with(context!!)
                    .load(currentUser?.photoUrl.toString())
                    .into(getViewById(R.id.prod_headerIV) as ImageView)
                refreshUserPoints()
            }
        }
        else{
            Timber.d("hide the stuff")
            (getViewById(R.id.signed_in_group) as Group).visibility = View.INVISIBLE
            (getViewById(R.id.signed_in_group) as Group).requestLayout()
            val button = getViewById(R.id.signinBTN)!!
            button.visibility = View.VISIBLE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An ID token has to be requested here, because firebaseAuthWithGoogle builds the Firebase
        // credential from it.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(activity!!, gso)

        auth = FirebaseAuth.getInstance()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Timber.d("req code : $requestCode  rescode : $resultCode data : $data")
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                Timber.e(e)
                // Google Sign In failed, update UI appropriately
                Toast.makeText(context!!, getString(R.string.error_sign_in), Toast.LENGTH_SHORT).show()
                updateUI()
            }
        }

    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Timber.i("firebaseAuthWithGoogle:%s", acct.id!!)
        // Only the Google ID token is used. The access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // Tying the listener to the activity stops it from being called once that activity has
        // stopped.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(activity!!) { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Timber.i("signInWithCredential:success")
                } else {
                    // If sign in fails, display a message to the user.
                    Timber.e( task.exception)
                    Snackbar.make(view!!, "Authentication Failed.", Snackbar.LENGTH_SHORT).show()
                }
                // This runs on both success and failure, so the UI always reflects whatever user
                // Firebase holds now.
                updateUI()
            }
    }

    companion object {
        /**
         * This request code links the sign-in intent to its result in onActivityResult.
         */
        private const val RC_SIGN_IN = 755

        @JvmStatic fun onSignInClick(fragment: AccountFragment) = fragment.signIn()
        @JvmStatic fun onSignOutClick(fragment: AccountFragment) = fragment.signOut()
        @JvmStatic fun onAddPointsClick(fragment: AccountFragment, view: View) = fragment.addPoints(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(
            R.layout.fragment_account,
            container,
            false
        )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Permission results are handed to CameraPermission, which calls back into
        // showCameraDenied or showCameraNeverAskAgain.
        CameraPermission.handlePermissionResult(
            this,
            requestCode,
            grantResults
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.v("onViewCreated $this")
        launch {
            initViews()
        }
        updateUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun showCameraDenied() {
        Toast.makeText(context!!, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show()
    }

    fun showCameraNeverAskAgain() {
        Toast.makeText(context!!, R.string.permission_camera_never_ask_again, Toast.LENGTH_SHORT).show()
    }


    fun navigateToScanner() {
        findNavController().navigate(ActionOnlyNavDirections(R.id.action_accountFragment_to_scannerFragment))
    }

    /**
     * Refreshes the displayed points and user ID.
     *
     * Fetches the latest `Points` information from the service, extracts the point value
     * and user ID (`uid`), updates the corresponding [TextView]s,
     * and persists the values in [SharedPreferences].
     *
     * If the retrieved points value is greater than 0, it triggers a "shake"
     * animation on the points [TextView] to provide visual feedback.
     */
    private fun refreshUserPoints() {
        networkCallAndCatch({

            getBearToken()

            val points: Points = service.getPoints(bearerToken, MyApp.pharmacyId.toString()).await()
            Timber.i(points.toString())
            if(points.points != null){
                val pointsInt = points.points.toInt()
                (getViewById(R.id.PointsTV) as TextView).text = pointsInt.toString()
                // Points and uid are saved so initViews can show the last known values before the
                // network answers. Missing keys show as 0.
                preferences.edit().putInt("points",pointsInt).apply()
            }
            if(points.uid != null){
                val uidInt = points.uid.toInt()
                (getViewById(R.id.uidTV) as TextView).text = points.uid.toInt().toString()
                preferences.edit().putInt("uid",uidInt).apply()
            }
            if(points.points != null){
                // The shake only runs when the balance is positive.
                if(points.points.toInt() > 0){
                    (getViewById(R.id.PointsTV) as TextView).startAnimation(
                        AnimationUtils.loadAnimation(context!!,R.anim.shake)
                    )
                }
            }
        }, {})
    }


    // Requests a fresh Firebase ID token only while no bearer token is stored yet.
    private suspend fun getBearToken() {
        // The token is fetched once and then reused until sign-out clears it. A
        // failure, including a null currentUser, is logged and leaves the token blank, so the next
        // caller tries again. The request that follows still goes out with the blank token.
        if (bearerToken.isBlank()) {
            try{
                // Passing true forces a fresh ID token rather than a cached one that may be about
                // to expire.
                val tokenResult = currentUser!!.getIdToken(true).await()
                bearerToken = "Bearer ${tokenResult.token}"
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        model.getMessages().observe(viewLifecycleOwner, Observer {
            // LiveData hands its last value to each new observer, so the value is reset to null
            // once it is used. The null that reset sends back here is ignored by this check.
            if(!it.isNullOrBlank()){
                (getViewById(R.id.CodeET) as EditText).setText(it)
                model.getMessages().value = null
            }
        })
    }

    fun clearFindViewByIdCache(){
        viewCache?.clear()
    }

    // Looks views up in the fragment's view once and caches them by id.
    fun getViewById(id:Int):View?{
        // The cache is created on first lookup and emptied in onDestroyView, so a recreated view
        // never gets views from an earlier one.
        if(viewCache == null){
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            // Without a root view, nothing is cached and null is returned. A null lookup result is
            // stored but still counts as a miss, so the next call searches again.
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * Adds points to the user's account by sending the code from the CodeET to the service.
     *
     * This function is called when the "Add Points" button is clicked. It retrieves the
     * bearer token (when none is stored yet), sends the code to the service, and
     * updates the UI based on the response. If the points are added successfully,
     * a success toast is shown and the code in the EditText is cleared. Otherwise,
     * a toast indicating a wrong code is displayed. Afterwards the button becomes visible
     * again and the user's points are refreshed. If the request fails, a wrong-code toast
     * is shown and the button becomes visible again.
     *
     * @param button The View that was clicked (the "Add Points" button).
     */
    private fun addPoints(button:View){
        // The button stays hidden while the request is in flight so the same code cannot be sent
        // twice. Both the success and error paths show it again.
        button.visibility = View.INVISIBLE

        networkCallAndCatch({
            getBearToken()


            val reply : Msg = service.addPoints(bearerToken,(getViewById(R.id.CodeET) as EditText).text.toString(),
                MyApp.pharmacyId.toString()).await()
            // Only the exact reply "ok" counts as success. Any other message is treated as a wrong
            // code, and the code is left in the field.
            if(reply.msg == "ok"){
                (getViewById(R.id.CodeET) as EditText).setText("")
                Toast.makeText(context!!,getString(R.string.points_added),Toast.LENGTH_SHORT).show()
            }
            else{
                Toast.makeText(context!!,getString(R.string.points_wrong_code),Toast.LENGTH_SHORT).show()

            }
            button.visibility = View.VISIBLE
            // Points are fetched again after every answer, success or not, so the display matches
            // the server.
            refreshUserPoints()
        }, {
            Toast.makeText(context!!,getString(R.string.points_wrong_code),Toast.LENGTH_SHORT).show()
            button.visibility = View.VISIBLE
        })
    }


}
