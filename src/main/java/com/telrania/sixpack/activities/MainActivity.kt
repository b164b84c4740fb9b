/*
 * Drives the home screen: on creation it asks for storage or media-image permissions, starts a
 * promo button that cycles through a JSON-fed list, asks loaders for lists of other apps, and
 * wires a start card that opens a single-image picker. A picked image is resized to the screen
 * width and saved by a background task while a load bar shows, then BodyStylesActivity is started.
 * The promo list, its size and the current and next indices are shared between the JSON callback,
 * a self-reposting runnable on the main handler and the promo click listener. Back press shows
 * either a grid of the stored more-apps list or a plain confirm dialog.
 */
package com.telrania.sixpack.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.telrania.sixpack.CustomImagePickerComponents
import com.telrania.sixpack.R
import com.telrania.sixpack.adapters.RvMoreAppsAdapter
import com.telrania.sixpack.model.JsonFetching
import com.telrania.sixpack.model.LoadMoreApps
import com.telrania.sixpack.model.LoadMoreAppss
import com.telrania.sixpack.model.MoreAppsListener
import com.telrania.sixpack.model.ResizeImage
import com.telrania.sixpack.pojos.MoreAppPOJO
import com.telrania.sixpack.pojos.MoreAppsPOJO
import com.telrania.sixpack.pojos.PlayStorePOJO
import com.telrania.sixpack.presenter.ExitAppsLoadingFinishedListener
import com.telrania.sixpack.presenter.RvMoreAppsResponseListener
import com.telrania.sixpack.utils.MyUtils
import com.telrania.sixpack.utils.SaveUtils
import com.esafirm.imagepicker.features.ImagePickerComponentsHolder
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ImagePickerSavePath
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.features.toFiles
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.ads.MobileAds
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the three listener interfaces so loaders and the adapter can call back:
 * onLoadingFinished fills the on-screen grid, onLoadingMoreAppsFinish stores the list the exit
 * dialog reads, and onRvMoreAppsItemClick opens a tapped entry.
 */
class MainActivity : AppCompatActivity(), MoreAppsListener, ExitAppsLoadingFinishedListener,
    RvMoreAppsResponseListener {
    /**
     * Pixel width of the default display, read in onCreate and used as the target width when a
     * picked image is resized.
     */
    private var screenwidth = 0
    /**
     * Null until jsonRequestPromoButtons runs; the runnable and the promo click listener
     * dereference it with !! inside try blocks.
     */
    private var mALPromoBtnList: ArrayList<PlayStorePOJO>? = null
    private var mHandler: Handler? = null
    /**
     * Index of the next promo entry to show; the runnable wraps it back to 0 when it reaches
     * mAlSize.
     */
    private var mCount = 0
    /**
     * Copy of the promo list size, written only after parsing finishes and compared against mCount
     * for wrap-around.
     */
    private var mAlSize = 0
    /**
     * Index of the entry currently on screen, which the promo click opens.
     */
    private var mALPos = 0
    /**
     * One dialog instance reused on every back press; its content view is set again each time.
     */
    private var mExitDialog: Dialog? = null
    /**
     * Starts as an empty list in onCreate so the back-press size check works before any callback,
     * then is replaced by onLoadingMoreAppsFinish and read live by RVExit.
     */
    private var mAlMoreApps: ArrayList<MoreAppPOJO>? = null
    private var mRvMoreApps: RecyclerView? = null
    /**
     * Progress bar shown while SaveTask writes the image and hidden when it completes.
     */
    private var mLlloadBarItem: LinearLayout? = null
    private var myUtils: MyUtils? = null
    // Set by MainActivity_ViewBinding.
    @JvmField var mRootView: NestedScrollView? = null
    @JvmField var mTxtMoreApps: TextView? = null
    @JvmField var mPromoBtn: ImageView? = null
    @JvmField var btn_promo_text: TextView? = null
    @JvmField var mAnimSlideRight: Animation? = null
    /**
     * Requested below API 33; permissions() picks between this and the media-images array.
     */
    private var storage_permissions = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Requested on API 33 and above instead of the storage pair.
     */
    private var storage_permissions_33 =
        arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)

    /**
     * Holds the last picker result; createConfig passes it back as selectedImages so the picker
     * opens with the previous choice marked.
     */
    val images = ArrayList<Image>()
    /************************** ImagePicker *******************************/
    private val imagePickerLauncher =
        registerImagePicker { images ->
            this.images.clear()
            this.images.addAll(images)
            // Each returned image goes through resize and save; with SINGLE mode from createConfig
            // the picker returns one image, so one SaveTask starts.
            for (selectedImage in this.images) {
                openMachoActivity(selectedImage.path)
            }
        }
    /**
     * True for large or xlarge screen layouts; callers use it to pick grid column counts, 7 or 4
     * on the main grid and 5 or 3 in the exit dialog.
     */
    fun isTablet(context: Context): Boolean {
        // The infix `and` binds tighter than `==`, so the mask is applied before the comparison.
        val xlarge =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val large =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

    /**
     * setContentView must precede ButterKnife.bind and every findViewById here. The promo handler
     * is started before the promo JSON is requested, so its first tick three seconds later depends
     * on that response having arrived.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        MobileAds.initialize(this)
        ButterKnife.bind(this)
        // Startup request uses code 1, which onRequestPermissionsResult does not match, so
        // granting here triggers nothing beyond the grant itself.
        if (!hasPermissions(this, *permissions())) {
            ActivityCompat.requestPermissions(this, permissions(), 1)
        }
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenwidth = displayMetrics.widthPixels

        /**********************
         * Utils object
         */
        myUtils = MyUtils(this@MainActivity)
        // Created once here and reused by onBackPressed.
        mExitDialog = Dialog(this@MainActivity)
        mAlMoreApps = ArrayList()
        /*********************************
         * Save task bar
         */
        mLlloadBarItem = findViewById(R.id.loadbaritem)
        /********************
         * Marquee text promo button
         * handler
         */
        useHandler()

        /***********************************************************************
         * Make Json Request
         */
        LoadMoreAppss(this@MainActivity, REFMOREAPPMAIN, this)

        /*************************************************************************
         * Make Json Request Promo buttons
         */loadPromoButtons()
        /*******************************************************************
         * Check Internet Whether Available or Not and Show Toast
         */if (!myUtils!!.isNetworkAvailable) {
            // The toast only informs; the JSON requests above are still issued.
            Toast.makeText(this@MainActivity, R.string.enable_internet, Toast.LENGTH_SHORT).show()
        }
        /**********************************************************************
         * Promo Button On Click
         */
        val btnPromo = findViewById<ImageView>(R.id.btn_promo)
        // Opens the entry at mALPos, whose appId already carries the appUrl prefix from parsing,
        // so it parses straight into a URI for ACTION_VIEW. Any exception, including a null list
        // or no handling activity, is only printed.
        btnPromo.setOnClickListener {
            try {
                if (myUtils!!.isNetworkAvailable && mALPromoBtnList!!.size > 0) {
                    val id = mALPromoBtnList!![mALPos].appId
                    val uri = Uri.parse(id)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } else {
                    Toast.makeText(this@MainActivity, "Please Enable Internet", Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**********************************************************************
         * Start Button OnClick
         */
        val btnStart = findViewById<CardView>(R.id.cv_start)
        // Opens the picker when every permission is held, otherwise requests them with
        // REQUEST_CODE_READ_PERMISSION so a grant reopens the gallery from
        // onRequestPermissionsResult. Any exception shows a toast and finishes the activity.
        btnStart.setOnClickListener {
            try {
                if (isPermissionsGranted(permissions())) {
                    openGallery()
                } else {
                    requestForPermissions(permissions(), REQUEST_CODE_READ_PERMISSION)
                }
            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT)
                    .show()
                finish()
            }
        }

        LoadMoreApps(this@MainActivity, REFMOREAPPSEXIT)

        // Columns depend on isTablet; the adapter is attached later in onLoadingFinished.
        mRvMoreApps = findViewById(R.id.rvMoreApps)
        if (isTablet(this)) {
            val layoutManager = GridLayoutManager(this@MainActivity, 7)
            mRvMoreApps!!.layoutManager = layoutManager

        } else {
            val layoutManager = GridLayoutManager(this@MainActivity, 4)
            mRvMoreApps!!.layoutManager = layoutManager

        }
    }
    /**
     * Getter and setter pair for the API 33 array; replacing it changes what permissions() returns
     * on those devices.
     */
    fun getStorage_permissions_33(): Array<String> {
        return storage_permissions_33
    }

    fun setStorage_permissions_33(storage_permissions_33: Array<String>) {
        this.storage_permissions_33 = storage_permissions_33
    }
    /**
     * Chooses by SDK_INT: API 33 (TIRAMISU) and up gets READ_MEDIA_IMAGES, lower versions get the
     * read and write storage pair.
     */
    fun permissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storage_permissions_33
        } else {
            storage_permissions
        }
    }
    /**
     * Returns false at the first permission not granted; a null context or an empty list yields
     * true.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
    private fun start() {
        // Builds a fresh config on each launch so the current images list is passed in.
        imagePickerLauncher.launch(createConfig())
    }

    private fun createConfig(): ImagePickerConfig {
        // Installs the custom components into the picker's global holder before the config is
        // built, on every launch.
        ImagePickerComponentsHolder.setInternalComponent(CustomImagePickerComponents(this, true))

        // Fixed flags: with these values the mode is SINGLE, return mode ALL, video excluded, and
        // the branch below sets selectedImages rather than excludedImages.
        val isSingleMode = true
        val returnAfterCapture = true
        val folderMode = true
        val includeVideo = false
        val onlyVideo = false
        val isExclude = false
        return ImagePickerConfig {
            mode = if (isSingleMode) ImagePickerMode.SINGLE else ImagePickerMode.MULTIPLE
            language = "in"
            theme = R.style.AppTheme
            returnMode = if (returnAfterCapture) ReturnMode.ALL else ReturnMode.NONE
            isFolderMode = folderMode
            isIncludeVideo = includeVideo
            isOnlyVideo = onlyVideo
            arrowColor = Color.WHITE
            folderTitle = "Folder"
            imageTitle = "Tap to select"
            doneButtonText = "DONE"
            isShowDoneButtonAlways = true
            limit = 10
            isShowCamera = false
            savePath = ImagePickerSavePath("Camera")
            val path = Environment.getExternalStorageDirectory().path
            // Overwrites the save path set just above, so the external storage root is the value
            // the config keeps.
            savePath = ImagePickerSavePath(path, false)
            if (isExclude) {
                excludedImages = images.toFiles()
            } else {
                selectedImages = images
            }
        }
    }

    /*******************************************
     * Image Pick
     */
    private fun isPermissionsGranted(permissions: Array<String>): Boolean {
        // Same check as hasPermissions but always against this activity via ContextCompat; an
        // empty array returns true.
        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun requestForPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only passes up; picker results arrive through the registered launcher instead.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, so for the two-permission storage request a granted
        // read opens the gallery even if write was denied. Codes without a branch, such as the
        // startup request's 1, are ignored.
        when (requestCode) {
            REQUEST_CODE_READ_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                }
            }
            REQUEST_CODE_READ_PERMISSION2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this@MainActivity, "Done Please Select Image", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun openGallery() {
        // Launch failures are printed and the user stays on this screen.
        try {
            start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*******************************************
     * Open Macho Activity
     */
    private fun openMachoActivity(path: String) {
        // Resizing runs on the calling thread before SaveTask starts; only the save happens in the
        // background.
        val bitmap = ResizeImage(this@MainActivity).getBitmap(path, screenwidth)
        SaveTask().execute(bitmap)
    }

    /*
    * Handler Class Instances
    * 1. Used To run Thread
    * 2. Marquee Text
     */
    private val mRunnable: Runnable = object : Runnable {
        // Shows entry mCount, records it in mALPos, advances mCount with wrap-around and reposts
        // itself after 3000 ms. Repost happens only while the list is non-empty and no exception
        // was thrown, so either case stops the cycle.
        override fun run() {
            try {
                if (mALPromoBtnList!!.size > 0) {
                    /**
                     * Load Icon
                     */
                    Picasso.get().load(mALPromoBtnList!![mCount].icon)
                        .placeholder(R.drawable.progspin)
                        .into(findViewById<ImageView>(R.id.btn_promo))
                    /**
                     * Set Text
                     */
                    findViewById<TextView>(R.id.btn_promo_text).setText(
                        mALPromoBtnList!![mCount].name
                    )
                    /**
                     * Set Position
                     */
                    mALPos = mCount
                    /**
                     * Increment
                     */
                    mCount++
                    /**
                     * Make Equal To Zero When Reach To Max
                     */
                    if (mCount == mAlSize) {
                        // With three entries: index 2 is shown, mCount becomes 3, equals mAlSize
                        // and resets here, so the next tick shows index 0.
                        mCount = 0
                    }
                    /**
                     * Post Run
                     */
                    mHandler!!.postDelayed(this, 3 * 1000L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*************************
     * use handler
     */
    private fun useHandler() {
        // Initialize Handler and Set to Delayed For Runnable
        mHandler = Handler()
        // First tick three seconds after onCreate; onDestroy removes pending callbacks.
        mHandler!!.postDelayed(
            mRunnable, 3 * 1000L
        )
    }

    private fun loadPromoButtons() {
        // The response is unwrapped with !!, so a null JSON object throws inside this callback
        // instead of reaching the parser.
        JsonFetching(this@MainActivity, REFPROMOBUTTONS) { jsonObject ->
            jsonRequestPromoButtons(
                jsonObject!!
            )
        }
    }

    /**
     * Builds a fresh promo list from the promoAds2 array, skipping any entry whose appId equals
     * this app's package so it never promotes itself. Icon becomes the rewritten iconUrl plus
     * icon, and appId becomes appUrl plus appId. getString throws on a missing key, which ends
     * parsing in the catch with the list as filled so far.
     */
    private fun jsonRequestPromoButtons(response: JSONObject) {
        try {
            mALPromoBtnList = ArrayList()
            val iconUrl = response.getString("iconUrl")
            val appUrl = response.getString("appUrl")
            // Replaces the old host substring in the icon base before each icon name is appended.
            val newUrl = iconUrl.replace("promo-old.example", "promo-new.example")

            val array = response.getJSONArray("promoAds2")
            val size = array.length()
            for (i in 0 until size) {
                val promo = PlayStorePOJO()
                val obj = array.getJSONObject(i)
                val name = obj.getString("name")
                val icon = obj.getString("icon")
                val appId = obj.getString("appId")
                if (appId == "com.telrania.sixpack") {
                    continue
                } else {
                    if (obj.has("name")) {
                        promo.name = name
                    }
                    if (obj.has("icon")) {
                        promo.icon = newUrl + icon
                    }
                    if (obj.has("appId")) {
                        promo.appId = appUrl + appId
                    }
                    Log.i("loadmoreapps", "malmoreapp size" + i)
                    mALPromoBtnList!!.add(promo)
                }
            }
            // Set only after the whole loop completes, so the runnable's wrap point matches the
            // number of kept entries, not the array length.
            mAlSize = mALPromoBtnList!!.size
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onLoadingFinished(alMoreApps: ArrayList<MoreAppsPOJO>) {
        // Reveals the banner container once the list exists, then binds a new adapter with both
        // listener roles pointing at this activity.
        findViewById<View>(R.id.ll_banner_main).visibility = View.VISIBLE
        val adapter: RvMoreAppsAdapter =
            RvMoreAppsAdapter(layoutInflater, R.layout.item_exit, alMoreApps, this@MainActivity, this@MainActivity)
        mRvMoreApps!!.adapter = adapter
        // Getter builds a new rotate controller on each access.
        mRvMoreApps!!.layoutAnimation = layoutAnimationController
        adapter.notifyDataSetChanged()
    }

    override fun onRvMoreAppsItemClick(appId: String) {
        try {
            // Any failure to start the view intent, including no matching activity, shows the same
            // toast.
            startActivity(Intent(Intent.ACTION_VIEW, appId.toUri()))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@MainActivity, "Item Not Avail!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this@MainActivity, "Item Not Avail!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onLoadingMoreAppsFinish(mMoreAppsAl: ArrayList<MoreAppPOJO>) {
        // Only stores the reference; the exit adapter reads the field whenever the dialog is
        // shown.
        mAlMoreApps = mMoreAppsAl
    }


    /**********************************************************
     * On Resume
     */
    override fun onResume() {
        super.onResume()
    }

    /****************************
     * On Pause
     */
    override fun onPause() {
        super.onPause()
    }

    /**************************
     * On Back Press
     */
    override fun onBackPressed() {
        // Exit grid only when online and the stored list is non-empty; otherwise a plain confirm
        // dialog. setCancelable(false) means only the buttons close it, and OK finishes the
        // activity.
        if (myUtils!!.isNetworkAvailable && mAlMoreApps!!.size > 0) {
            mExitDialog!!.setContentView(R.layout.custom_exit)
            mExitDialog!!.setCancelable(false)
            val rv_exit = mExitDialog!!.findViewById<RecyclerView>(R.id.rv_exit)
            val bt_cancel = mExitDialog!!.findViewById<Button>(R.id.bt_cancel)
            val bt_ok = mExitDialog!!.findViewById<Button>(R.id.bt_ok)
            bt_ok.setOnClickListener {
                finish()
            }
            bt_cancel.setOnClickListener { mExitDialog!!.dismiss() }
            // A new adapter per back press, reading the shared mAlMoreApps field directly.
            val rvExit = RVExit()
            rv_exit.adapter = rvExit

            if (isTablet(this)) {
               rv_exit.layoutManager = GridLayoutManager(this, 5)
            } else {
                rv_exit.layoutManager = GridLayoutManager(this, 3)
            }

            rvExit.notifyDataSetChanged()
            mExitDialog!!.show()
        } else {
            // Fallback confirm: Yes finishes, No cancels; not cancelable by back or outside touch.
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle("Exit")
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes"
                ) { _, _ -> finish() }
                .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
                .create()
            builder.show()

        }
    }

    override fun onDestroy() {
        // Clearing the adapter detaches it from the view; removing callbacks stops the promo
        // runnable from reposting after destruction.
        super.onDestroy()
        try {
            detachRecyclerView()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        if (mHandler != null) mHandler!!.removeCallbacks(mRunnable)
    }

    override fun onStart() {
        super.onStart()
    }

    /********
     * Save Task
     */
    inner class SaveTask : AsyncTask<Bitmap, Void, Boolean>() {
        /**
         * Writes the first bitmap under the name MyImage off the main thread and always returns
         * true, so onPostExecute always continues.
         */
        override fun doInBackground(vararg params: Bitmap): Boolean {
            SaveUtils(this@MainActivity).saveImageToInternalStorage(params[0], "MyImage")
            return true
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before the background work, so the bar appears before saving
            // starts.
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            if (aBoolean) {
                // Hides the bar and moves on to BodyStylesActivity once saving has returned.
                mLlloadBarItem!!.visibility = View.GONE
                startActivity(Intent(this@MainActivity, BodyStylesActivity::class.java))
            }
        }
    }

    private val layoutAnimationController: LayoutAnimationController
        get() {
            val set = AnimationSet(true)
            // Each grid child rotates from -180 to 0 degrees over 500 ms.
            val animation: Animation = RotateAnimation(-180f, 0f)
            animation.duration = 500
            set.addAnimation(animation)
            val controller = LayoutAnimationController(set, 0f)
            controller.order = LayoutAnimationController.ORDER_NORMAL
            // Delay is a fraction of the animation duration: 0.1 × 500 ms gives 50 ms between
            // successive children, in normal order.
            controller.delay = 0.1f
            controller.willOverlap()
            return controller
        }

    /******************************
     * RV Exit
     */
    inner class RVExit :
        RecyclerView.Adapter<RVExit.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Reuses the item_exit layout that the main grid adapter is also given.
            val view = layoutInflater.inflate(R.layout.item_exit, parent, false)
            return ViewHolder(view)
        }

        /**
         * Binds name and icon from mAlMoreApps; the click reads adapterPosition at click time so a
         * recycled holder opens the entry it currently shows. Launch errors are only printed.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (mAlMoreApps!!.size > 0) {
                holder.mItemTxt.setText(mAlMoreApps!![position].appName)
                Picasso.get().load(mAlMoreApps!![position].appiconImage)
                    .placeholder(R.drawable.progspin).into(holder.mItemImg)
                holder.mItemLL.setOnClickListener {
                    try {
                        val uri = Uri.parse(mAlMoreApps!![holder.adapterPosition].appId)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Size of the shared list; it is set in onCreate before any back press creates this
            // adapter.
            return mAlMoreApps!!.size
        }

        /**
         * Looks up the image, text and clickable container once per inflated view.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mItemImg: ImageView
            val mItemTxt: TextView
            val mItemLL: RelativeLayout

            init {
                mItemImg = itemView.findViewById(R.id.iv_exit)
                mItemTxt = itemView.findViewById(R.id.tv_exit)
                mItemLL = itemView.findViewById(R.id.ll_exit)
            }
        }
    }

    private fun detachRecyclerView() {
        // Null check guards the onDestroy call when the grid was never found.
        if (mRvMoreApps != null) mRvMoreApps!!.adapter = null
    }

    /**
     * Reference values passed to the JSON and more-apps loaders, plus permission request codes
     * matched in onRequestPermissionsResult.
     */
    companion object {
        private const val REFPROMOBUTTONS = 1591
        private const val REFMOREAPPMAIN = 1592
        private const val REFMOREAPPSEXIT = 1592
        private const val REQUEST_CODE_READ_PERMISSION = 3
        private const val REQUEST_CODE_READ_PERMISSION2 = 5
    }
}
