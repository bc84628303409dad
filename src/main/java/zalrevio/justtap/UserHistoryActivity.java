/*
 * Loads stored history entries (ssid, password, image name, timing, QR flag), shows them in a
 * list, and lets the user open one full screen to print it, save it as a PNG on external storage,
 * share it or delete it. onCreate finds the views and calls getHistoryExam, which parses the JSON
 * history into five parallel string lists and reverses them so the last stored entry comes first.
 * getImage then decodes each entry's image from app-private storage, and setRecycler_view_history
 * binds the adapter. qrOnclicked stores the tapped index and bitmap in the position and bitmap
 * fields, which the print, save and share paths read later.
 */
package zalrevio.justtap;

import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joaquimley.faboptions.FabOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalrevio.justtap.QRGenerator.Adapter.HistoryListAdapter;
import zalrevio.justtap.QRGenerator.QRGeneraterActivity;
import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;

public class UserHistoryActivity extends AppCompatActivity implements View.OnClickListener{
    TextView addmessage;
    TextView his_txtview, his_ssid,his_timelimit;

    Button print_qr_button, backtohomebtn, F_saveImageBtn, F_closePopup;
    File file = null;
    /**
     * These five lists are parallel, so index i in each describes the same entry. After
     * getHistoryExam they are in display order, newest first, and imageBitmapList uses the same
     * indexing. Any insert or removal must touch all of them at one index.
     */
    ArrayList<String> ssidArrayList = new ArrayList<>();
    ArrayList<String> passwrdArrayList = new ArrayList<>();
    ArrayList<String> imgNameArrayList = new ArrayList<>();
    ArrayList<String> timingArrayList = new ArrayList<>();
    ArrayList<String> qrCheckArrayList = new ArrayList<>();
    ArrayList<Bitmap> imageBitmapList = new ArrayList<>();

    /**
     * Scratch list for addMyHisData, used only when no stored list can be read. It is cleared on
     * each call so it holds a single entry.
     */
    private List<ClassUserHistory> newHisList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it before
     * getHistoryExam reads from it.
     */
    private static PreferenceManagerHistory storeHistory;
    Toolbar toolbar;
    RecyclerView recycler_view_history;
    HistoryListAdapter adapter;
    RelativeLayout hisWarningLay, rootview_lay;
    ImageView qrImageFullView, his_timigImgView;
    Animation bottomUp;
    /**
     * Decoded image of the entry last opened in qrOnclicked. It stays null until an entry is
     * opened or when its file could not be decoded, and the print and save paths check for that.
     */
    Bitmap bitmap;
    RelativeLayout addnewQRcode;
    RelativeLayout fullScreenImgView;
    /**
     * Index of the entry last opened in qrOnclicked. callDownloadImage, openImage and callShare
     * use it to look up the image name.
     */
    int position;
    /**
     * Set by removeOneData. The delayed failure toast in callDownloadImage dismisses it only when
     * it is already set.
     */
    ProgressDialog pd;
    AlertDialog alertaddDialog;
    /**
     * Request code sent with each write-storage permission request.
     */
    private static final Integer WRITE_EXST = 1;
    FabOptions fab_options;

    private static final String TAG = "Exception Image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_history);

        // Must run before getHistoryExam, which reads the stored JSON through this instance.
        storeHistory = PreferenceManagerHistory.getInstance(this);

        toolbar = findViewById(R.id.toolbar);

         hisWarningLay = findViewById(R.id.hisWarningLay);
        addnewQRcode = findViewById(R.id.addnewQRcode);
        rootview_lay = findViewById(R.id.rootview_lay);

        fullScreenImgView = findViewById(R.id.fullScreenImgView);
        qrImageFullView = findViewById(R.id.qrImageFullView);
        his_timigImgView = findViewById(R.id.his_timigImgView);

        F_saveImageBtn = findViewById(R.id.F_saveImageBtn);
        F_closePopup = findViewById(R.id.F_closePopup);

        print_qr_button = findViewById(R.id.print_qr_button);
        backtohomebtn = findViewById(R.id.backtohomebtn);

        his_ssid = findViewById(R.id.his_ssid);
        his_timelimit = findViewById(R.id.his_timelimit);
        his_txtview = findViewById(R.id.his_txtview);
        addmessage = findViewById(R.id.addmessage);

        fab_options =  findViewById(R.id.fab_options);
        // Inflates the menu items whose ids onClick switches on.
        fab_options .setButtonsMenu(R.menu.fab_menu);

        recycler_view_history = findViewById(R.id.recycler_view_history);

        // Both panels start hidden. getHistoryExam shows the warning only when no history list can
        // be parsed.
        hisWarningLay.setVisibility(View.GONE);
        fullScreenImgView.setVisibility(View.GONE);

        Typeface font = Typeface.createFromAsset(getAssets(), "roboto.ttf");

        his_ssid.setTypeface(font);
        his_timelimit.setTypeface(font);
        his_txtview.setTypeface(font);
        addmessage.setTypeface(font);

        bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        // Called only after every view is found, because it may show hisWarningLay and bind
        // recycler_view_history.
        getHistoryExam();

        fab_options.setOnClickListener(this);

        backtohomebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callHome();
                    }
                });


        addnewQRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so the history is reloaded from storage the next
                // time it opens.
                startActivity(new Intent(UserHistoryActivity.this, QRGeneraterActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });


        print_qr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bitmap stays null until qrOnclicked runs, so printing from the list view only
                // shows the toast.
                if (bitmap==null){
                    Toast.makeText(getApplicationContext(), "Sorry, something went wrong", Toast.LENGTH_LONG).show();
                }else{
                    PrintHelper photoPrinter = new PrintHelper(UserHistoryActivity.this);
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    // The print job is named "QR Print", and SCALE_MODE_FIT keeps the whole bitmap
                    // on the page.
                    photoPrinter.printBitmap("QR Print", bitmap);
                }

            }
        });

    }//======= end oncreate method =========//


    //================== start home screen =======================================
    private void callHome(){
        // Home and back work in two steps. If the full-screen preview is open, they close it and
        // show the list again. Otherwise they leave for NewBottomUpActivity.
        if(fullScreenImgView.isShown()){
            Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
            fullScreenImgView.setVisibility(View.GONE);
            fullScreenImgView.startAnimation(bottomDown);
            print_qr_button.setVisibility(View.GONE);
            recycler_view_history.setVisibility(View.VISIBLE);
        }
        else {
            startActivity(new Intent(this, NewBottomUpActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

    }

    //================== get all ssid from stored data ======================================
    public void getHistoryExam() {
        // Gson needs a TypeToken to keep the generic element type. fromJson returns null for null
        // input, and the else branch below treats that as having no history.
        Gson gsonHisList = new Gson();
        Type type = new TypeToken<List<ClassUserHistory>>() {}.getType();
        List<ClassUserHistory> historylist = gsonHisList.fromJson(storeHistory.getHistoryList(), type);

        // Clears old entries so a repeated call does not duplicate them. Checking only
        // ssidArrayList is enough because all five lists grow together.
        if (ssidArrayList.size() > 0) {
            ssidArrayList.clear(); 
            passwrdArrayList.clear();
            imgNameArrayList.clear();
            timingArrayList.clear();
            qrCheckArrayList.clear();
        }

        if (historylist != null) {
            for (int i = 0; i < historylist.size(); i++) {

                String ssid = historylist.get(i).getSsid();
                String password = historylist.get(i).getPassword();
                String imagename = historylist.get(i).getImagename();
                String timing = historylist.get(i).getTiming();
                String checkQr  = historylist.get(i).getCheckQr();

                ssidArrayList.add(ssid);
                passwrdArrayList.add(password);
                imgNameArrayList.add(imagename);
                timingArrayList.add(timing);
                qrCheckArrayList.add(checkQr);
            }
        }else{
            // The lists stay empty in this case, so getImage is skipped and the recycler never
            // gets an adapter.
            hisWarningLay.setVisibility(View.VISIBLE);
        }

        // addMyHisData appends to the end, so the stored order is oldest first. All five lists are
        // reversed the same way to keep them aligned. For example, stored [A, B, C] is shown as C,
        // B, A.
        Collections.reverse(ssidArrayList);
        Collections.reverse(passwrdArrayList);
        Collections.reverse(imgNameArrayList);
        Collections.reverse(timingArrayList);
        Collections.reverse(qrCheckArrayList);

        if (imgNameArrayList.size() > 0) {
            getImage();
        }
    }


    //================================================ get Bitmap from store memory ========================================================

    public void getImage() {
        // A file that doesn't open adds null, as decodeStream does for an unreadable file, so
        // qrOnclicked reads this list with the same position it uses for the text lists.
        for (int itr = 0; itr < imgNameArrayList.size(); itr++) {
            String imgName = imgNameArrayList.get(itr);

            try {
                // Opens the name stored for the entry from the app's private files directory, the
                // same place removeOneData deletes from.
                FileInputStream fis = getApplicationContext().openFileInput(imgName);

                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is stored at this index.
                Bitmap b = BitmapFactory.decodeStream(fis);

                imageBitmapList.add(b);
                fis.close();
            } catch (FileNotFoundException e) {
                imageBitmapList.add(null);
                Log.d(TAG, "file not found");
                e.printStackTrace();

            } catch (IOException e) {
                Log.d(TAG, "io exception");
                e.printStackTrace();
            }
        }

        // The list is bound only when at least one entry was read.
        if (imageBitmapList.size() > 0) {
            setRecycler_view_history();
        }
    }

    public void setRecycler_view_history(){

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_from_right);
        // The adapter holds these same list instances. Removals in removeOneData therefore show up
        // once notifyDataSetChanged runs.
        adapter = new HistoryListAdapter(UserHistoryActivity.this, ssidArrayList, timingArrayList, qrCheckArrayList);

        // With a span count of 1 the grid has a single column, so it behaves like a vertical list.
        GridLayoutManager manager = new GridLayoutManager(UserHistoryActivity.this, 1);
        recycler_view_history.setLayoutManager(manager);
        recycler_view_history.setItemAnimator(new DefaultItemAnimator());
        recycler_view_history.setAdapter(adapter);
        recycler_view_history.setLayoutAnimation(controller);

    }

    //========================================= ReveaAnimation Method ================================================

        private void callRevealAnimation() {
            // The centre is taken in parent coordinates. The radius is the longer side, which
            // always exceeds the distance from the centre to a corner. For example, 1080x1920
            // gives a radius of 1920 against a half-diagonal of about 1101, so the reveal covers
            // the whole view.
            final int cx = (rootview_lay.getLeft() + rootview_lay.getRight()) / 2;
            final int cy = (rootview_lay.getTop() + rootview_lay.getBottom()) / 2;
            final int finalRadius = Math.max(rootview_lay.getWidth(), rootview_lay.getHeight());

            // Circular reveal exists only from API 21, so on older devices nothing animates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator anim = ViewAnimationUtils.createCircularReveal(rootview_lay, cx, cy, 0, finalRadius);

                anim.start();
            }
        }

    //=================================== click of back button ============================================///

    @Override
    public void onBackPressed() {
        // The system back button follows the same two-step rule as the home button.
        callHome();
    }


    //=========================================== qr images on click listeners =======================================================

    public void qrOnclicked(View view) {
        // The clicked view's tag must hold this entry's list index as an Integer. A missing tag
        // makes the unboxing cast throw.
        position = (Integer) view.getTag();
        bitmap = imageBitmapList.get(position);

        qrImageFullView.setImageBitmap(bitmap);
        qrImageFullView.setAdjustViewBounds(true);

        String ssidtxt = ssidArrayList.get(position);
        String timetxt = timingArrayList.get(position);

        his_ssid.setText(""+ssidtxt);

        // Only the exact string "Unlimited" gets the sharing label. Any other value is shown as
        // minutes, so "30" displays "30 Mins".
        if (timetxt.equals("Unlimited")){
            his_timelimit.setText(""+timetxt+" sharing");
            his_timigImgView.setBackgroundResource(R.drawable.unlimited);
        }else{
            his_timelimit.setText(""+timetxt+" Mins");
            his_timigImgView.setBackgroundResource(R.drawable.timelimit);
        }

        // Permission is requested when the preview opens, so it can already be granted when the
        // user taps save.
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

        print_qr_button.setVisibility(View.VISIBLE);

        // Visibility is set before the animations start, because an animation on a GONE view is
        // not drawn.
        fullScreenImgView.setVisibility(View.VISIBLE);
        fullScreenImgView.startAnimation(bottomUp);
        print_qr_button.startAnimation(bottomUp);
        recycler_view_history.setVisibility(View.GONE);

        // Both popup listeners are replaced on every open. They read the fields when clicked, so
        // they always act on the latest position and bitmap.
        F_closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenImgView.setVisibility(View.GONE);
                print_qr_button.setVisibility(View.GONE);
                recycler_view_history.setVisibility(View.VISIBLE);
            }
        });

        F_saveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDownloadImage("save");
            }
        });

    }


    private void callDownloadImage(String callMode) {
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        // If mkdirs fails the failure is only logged. Opening the output stream then throws and
        // reaches the catch with the delayed toast.
        File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/QRCode");
        if (!mediaStorage.exists()) {
            if (!mediaStorage.mkdirs()) {
                Log.d("App", "failed to create directory");

            }
        }

        if (bitmap!=null){

            String fullNameImage= imgNameArrayList.get(position);
            // The saved file is named after the text before the first "-". For example, "abc-42"
            // saves as abc.png, and a name without a "-" is used whole. Entries that share a
            // prefix write to the same file.
            String shortnImgName = fullNameImage.split("-")[0];

            file = new File(String.valueOf(mediaStorage), shortnImgName + ".png");
            FileOutputStream outStream = null;

            try {
                try {
                    outStream = new FileOutputStream(file);
                    // PNG is lossless, and Android ignores the quality value of 100 for this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                } catch (Exception e) {
                    e.printStackTrace();

                    // The failure toast is posted 1.5 s later on the main thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Sorry, Can't Download image..!", Toast.LENGTH_LONG).show();
                        }
                    }, 1500);

                }finally {
                    // the image is saved or shared once the stream is closed
                    if(outStream!=null){
                        try{
                            outStream.close();
                            // "save" shows the success dialog, and any other mode shares the file
                            // just written. If the stream never opened, outStream is null and
                            // neither runs.
                            if (callMode.equals("save")){
                                callDownloadSuccess();
                            }
                            else{
                                callShare();
                            }

                        }catch(IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else{
            // Reached when no entry is open or its image could not be decoded.
            Toast.makeText(getApplicationContext(), "Sorry, Can't Download image..!", Toast.LENGTH_LONG).show();
        }

    }//======== end calldownload method =======

    //================================ show Alert dialog  ===================================================

    public void callDownloadSuccess(){

        View view = LayoutInflater.from(this).inflate(R.layout.show_success_popup, null);
        view.setBackgroundColor(Color.TRANSPARENT);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(view);
        // The dialog cannot be cancelled, so continueBtn is its only way to close.
        builder.setCancelable(false);

        TextView congsTxtView = (TextView) view.findViewById(R.id.congrats);
        RelativeLayout continueBtn = (RelativeLayout)view.findViewById(R.id.continueBtn);

        // Shows the path held in the file field, which callDownloadImage set just before. The
        // underline makes it look like a link, and tapping it opens the folder.
        congsTxtView.setText(""+ file.toString());
        congsTxtView.setPaintFlags(congsTxtView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        congsTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder();
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // alertaddDialog is assigned below before show. The button can only be tapped
                // after the dialog is shown, so the field is set by then.
                alertaddDialog.dismiss();

            }
        });

        alertaddDialog = builder.create();
        alertaddDialog.show();
    }


    //============================== open images ===============================================

    private void openImage() {

        //Create a File reference to the directory and ensure the folder is present
        File dir = new File(Environment.getExternalStorageDirectory() + "/QRCode");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }


        // Builds the same path that callDownloadImage writes to, so this opens that saved copy.
        String fullNameImage= imgNameArrayList.get(position);
        String shortnImgName = fullNameImage.split("-")[0];

        file = new File(String.valueOf(dir), shortnImgName + ".png");

        //Create a Uri from an intent string. Use the result to create an Intent.
        Uri fileUri;
        //API 24 and above need a FileProvider uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");

            //Start the Intent
            startActivity(intent);
        }

        else{
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException when the file is not under a path
            // configured for this authority.
            fileUri = FileProvider.getUriForFile(this,"zalrevio.justtap.provider" , file);
            intent.setData(fileUri);
            startActivity(intent);
        }

    }





    //======================================= ask for a runtime permission =============================================================//


    private void askForPermission(String permission, Integer requestCode) {

        // Requests the permission only when it is not yet granted. Both branches make the same
        // request, and the result arrives asynchronously.
        if (ContextCompat.checkSelfPermission(UserHistoryActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(UserHistoryActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }




    public void removeOneData(int index){

        // Non-cancellable, so the user cannot act during the 1.5 s delay. The delayed runnable
        // dismisses it.
        pd = new ProgressDialog(UserHistoryActivity.this);
        pd.setMessage("Deleting data..please wait");
        pd.setCancelable(false);
        pd.show();

        String imgToRmov = imgNameArrayList.get(index);
        // getFileStreamPath resolves the same private file that openFileInput read. The result of
        // delete is ignored.
        File rmfile = getFileStreamPath(imgToRmov);
        rmfile.delete();

        // index is a display-order position. All six lists drop the same index so they stay
        // aligned with each other and with the adapter.
        if (ssidArrayList != null) {
            ssidArrayList.remove(index);
            passwrdArrayList.remove(index);
            imgNameArrayList.remove(index);
            timingArrayList.remove(index);
            qrCheckArrayList.remove(index);
            imageBitmapList.remove(index);

            // The loop below rebuilds the stored history one append at a time through
            // addMyHisData. That expects clearHistoryList to leave no stored list, and the entries
            // are written oldest first, the reverse of display order, as they were stored.
            storeHistory.clearHistoryList();

            // For example, if [D, C, B, A] is shown and D is removed, this loop appends A, then B,
            // then C. That leaves the stored list as [A, B, C], which getHistoryExam reverses back
            // to C, B, A.
            for (int itr=ssidArrayList.size()-1; itr>=0; itr--){
                addMyHisData(ssidArrayList.get(itr),passwrdArrayList.get(itr),imgNameArrayList.get(itr),timingArrayList.get(itr),qrCheckArrayList.get(itr));
            }



            // After the delay the adapter refreshes from the shrunken lists. If nothing is left,
            // the screen leaves for NewBottomUpActivity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if(ssidArrayList.size()==0){
                        startActivity(new Intent(UserHistoryActivity.this, NewBottomUpActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    pd.dismiss();
                }
            },1500);
        }

        else{
            pd.dismiss();
        }

    }


    //=================save Data in preferences =======================================

    private void addMyHisData(String ssid, String password, String imgname, String timig, String checkQR) {
        // Stays null when parsing throws or nothing is stored. Either case falls to the branch
        // that starts a new one-entry list.
        List<ClassUserHistory> myHisList = null;

        // This code is intended for loading objects
        try {
            Gson gsonList = new Gson();
            Type type = new TypeToken<List<ClassUserHistory>>() {}.getType();
            myHisList = gsonList.fromJson(storeHistory.getHistoryList(), type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson(); // Gson is used for storing objects
        newHisList.clear();

        // check SharedPreference
        if (myHisList!=null) {

            // Appends to the parsed list and writes the whole list back, so each call reads and
            // rewrites the full JSON.
            ClassUserHistory classUserHistory = new ClassUserHistory();
            classUserHistory.setSsid(ssid);
            classUserHistory.setPassword(password);
            classUserHistory.setImagename(imgname);
            classUserHistory.setTiming(timig);
            classUserHistory.setCheckQr(checkQR);

            myHisList.add(classUserHistory);
            String json = gson.toJson(myHisList);
            storeHistory.putHistoryList(json);
        }
        else{
            // No readable list exists, so the new entry is written as a list of its own.
            ClassUserHistory classUserHistory = new ClassUserHistory();
            classUserHistory.setSsid(ssid);
            classUserHistory.setPassword(password);
            classUserHistory.setImagename(imgname);
            classUserHistory.setTiming(timig);
            classUserHistory.setCheckQr(checkQR); 

            newHisList.add(classUserHistory);
            String json = gson.toJson(newHisList);
            storeHistory.putHistoryList(json);

        }
    }

    //=============================== open the QR code folder ================================

    public void openFolder() {
        // The path is parsed without a scheme and paired with the "resource/folder" type. Both
        // branches below start the same chooser.
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/QRCode/");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");


        if (intent.resolveActivityInfo(getPackageManager(), 0) != null)
        {
            startActivity(Intent.createChooser(intent, "Open folder"));
        }
        else {
            // if you reach this place, it means there is no any file
            // explorer app installed on your device
            startActivity(Intent.createChooser(intent, "Open folder"));
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches the FabOptions menu items by id. The code shows that the download item
        // prints, favorite saves, share goes home and textsms shares.
        switch (view.getId()) {

            case R.id.faboptions_download:
                if (bitmap==null){
                    Toast.makeText(getApplicationContext(), "Sorry, Unable to print..!", Toast.LENGTH_LONG).show();
                }else{
                    PrintHelper photoPrinter = new PrintHelper(UserHistoryActivity.this);
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    photoPrinter.printBitmap("QR Print", bitmap);
                }
                break;

            case R.id.faboptions_favorite:
                callDownloadImage("save");
                break;

            case R.id.faboptions_share:
                callHome();
                break;

            // Shares by first saving the PNG. callDownloadImage then calls callShare after the
            // stream closes.
            case R.id.faboptions_textsms:
                callDownloadImage("share");
                break;
        }

    }

    private void callShare() {
        // Called only from callDownloadImage after the file was written, so it rebuilds the same
        // path from position.
        File dir = new File(Environment.getExternalStorageDirectory() + "/QRCode");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }

        String fullNameImage = imgNameArrayList.get(position);
        // This local file hides the field of the same name and points to the same PNG path.
        File file = new File(dir + "/" + fullNameImage.split("-")[0] + ".png");
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            // The authority must match a provider declared for the app, or getUriForFile throws.
            imageUri = FileProvider.getUriForFile(UserHistoryActivity.this, "zalrevio.justtap", file);
        }
        if (imageUri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The wildcard MIME type lets any app that accepts ACTION_SEND streams appear in the
            // chooser.
            share.setType("*/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Share"));
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong..!", Toast.LENGTH_SHORT).show();
        }
    }



} //====================== end Main class =================================//
