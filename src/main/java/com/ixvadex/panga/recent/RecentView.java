/*
 * Shows the device's call history in a list that can be filtered to all calls or missed calls
 * only, with options to call a number back and to delete records. Each resume, filter tap or
 * delete starts a new RecordView task, which reads records from CallLogController off the UI
 * thread. Its onPostExecute stores them in mCallList, reverses them and binds a RecentAdapter that
 * shares mImageLoader for contact thumbnails. Row taps, long presses and the delete dialog all
 * index into mCallList by list position. isAllCalls remembers the current filter, so every reload
 * keeps the same view.
 */
package com.ixvadex.panga.recent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.contact.util.ImageLoader;
import com.ixvadex.panga.contact.util.Utils;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.StaticMethods;
import com.ixvadex.panga.voip.CallFragmentActivity;
import com.dalvinix.main.LinphoneService;
import com.dalvinix.main.db.CallLogController;
import com.dalvinix.main.db.model.CallLogModel;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class RecentView extends Fragment implements View.OnClickListener{

    private static final String TAG = RecentView.class.getCanonicalName();
    private View                fragmentView;
    private LinearLayout contactViewlayout;
    private Button clearBtn,allCallsBtn,missCallsBtn;
    private ListView recentListView=null;
    private TextView noRecordView= null;
    /**
     * Null until the first RecordView finishes, then replaced on every reload. The adapter is
     * built from this same list object, so a clicked row position indexes the matching record.
     */
    private List<CallLogModel> mCallList=null;
    private RecentAdapter    mRecentAdapter=null;
    private Context localContext;
    /**
     * Created in initializeUI, so a RecordView can only run after onCreateView has built the UI.
     */
    private MyDialogProgressbar dialogProgressbar=null;
    private Handler mHandler;
    private ImageLoader mImageLoader;
    /**
     * Kept in a field so the clear-history dialog's button listeners can dismiss it; each opening
     * replaces it.
     */
    private Dialog mDialog=null;
    /**
     * Current filter passed to every reload: true loads all call logs, false loads missed calls
     * only.
     */
    private boolean isAllCalls=true;

    @Override
    public void onCreate(final  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The loader is sized to one list row's height, and each request's data is taken as a
        // photo String and decoded by loadContactPhotoThumbnail at the loader's image size.
        mImageLoader = new ImageLoader(getActivity(), getListPreferredItemHeight()) {
            @Override
            protected Bitmap processBitmap(Object data) {
                return loadContactPhotoThumbnail((String) data, getImageSize());
            }
        };

        // Shown in a row until its thumbnail finishes loading.
        mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
        mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);

    }

    /**
     * Resolves the theme's preferred list item height and converts it to pixels for this display.
     * The float is truncated by the cast, so a value of 72.9 becomes 72.
     */
    private int getListPreferredItemHeight() {
        final TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(
                android.R.attr.listPreferredItemHeight, typedValue, true);
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) typedValue.getDimension(metrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The context comes from the container passed in here, so the getLocalContext() calls
        // below all depend on this having run.
        setLocalContext(container.getContext());
        fragmentView=LayoutInflater.from(getActivity()).inflate(R.layout.recent_view, null);
        initializeUI();
        return fragmentView;
    }


    /**
     * Wires the filter buttons, clear button and list listeners. The all-calls button starts with
     * the selected background to match isAllCalls starting true. Any exception is only logged,
     * which leaves the later fields unset.
     */
    private void initializeUI() {
        try {
            dialogProgressbar=new MyDialogProgressbar(getLocalContext());
            contactViewlayout=(LinearLayout)fragmentView.findViewById(R.id.contactview);
            contactViewlayout.setVisibility(View.VISIBLE);
            clearBtn = (Button)fragmentView.findViewById(R.id.clearButton);
            clearBtn.setVisibility(View.VISIBLE);
            clearBtn.setOnClickListener(this);
            allCallsBtn = (Button)fragmentView.findViewById(R.id.allContactbutton);
            allCallsBtn.setOnClickListener(this);
            allCallsBtn.setBackgroundResource(R.drawable.all_sel);
            missCallsBtn = (Button)fragmentView.findViewById(R.id.favouritContactbutton);
            missCallsBtn.setOnClickListener(this);
            // The second button is relabelled with the missed-calls string and acts as the
            // missed-calls filter.
            missCallsBtn.setText(getLocalContext().getString(R.string.missed_call_str));
            missCallsBtn.setBackgroundResource(R.drawable.fav);
            noRecordView= (TextView)fragmentView.findViewById(R.id.noRecordtextView);
            noRecordView.setVisibility(View.GONE);
            recentListView=(ListView)fragmentView.findViewById(R.id.recordlistView);
            recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The position matches mCallList directly because the adapter was built from
                    // that reversed list.
                    CallLogModel mCallLogModel=mCallList.get(position);
                    callProcess(mCallLogModel);
                }
            });

            recentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view, int position,long arg3) {
                    // The row's displayed name or number becomes the title of the delete dialog.
                    String name=((TextView)view.findViewById(R.id.nameOrNumbertextView)).getText().toString();
                    alterMessage(position,name);
                    // Returning true consumes the long press, so the normal item click does not
                    // also fire.
                    return true;
                }
            });

        }catch (Exception e){
            Log.e(TAG, "Error while initialize UI components and error message is = "+e.getMessage());
        }
    }


    /**
     * Places a call only when LinphoneService is ready and CallManager reports registration. The
     * number is stored as both the last-dialled and the current call number before
     * CallFragmentActivity starts; otherwise a no-connectivity message is shown.
     */
    public void callProcess(CallLogModel mCallLogModel){
        String number=mCallLogModel.getNumber();
        if(LinphoneService.isReady() && CallManager.getInstance().isRigister()){
            CallManager.getInstance().setLastDialNumber(number);
            CallManager.getInstance().setCallNumber(number);
            Intent intent=new Intent(getLocalContext(), CallFragmentActivity.class);
            startActivity(intent);
        }else{
            StaticMethods.showMessageOk(getLocalContext(),getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD),getString(R.string.NO_INTERNET_CONNECTIVITY), false);
        }
    }


    /**
     * Asks before deleting one record. The record is looked up by position only when Delete is
     * pressed, then the list is reloaded with the current filter. Cancel has a null listener, so
     * it only closes the dialog.
     */
    private void alterMessage(final int position,String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLocalContext());
        builder.setCustomTitle(StaticMethods.getTitleInCenter(getLocalContext(), name))
        .setMessage(getString(R.string.delete_record_str));
        builder.setPositiveButton(getString(R.string.deletestr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallLogModel mCallLogModel=mCallList.get(position);
                CallLogController.getInstance(getLocalContext()).deleteCallRecored(mCallLogModel);
                new RecordView().execute(isAllCalls);
            }
        });
        builder.setNegativeButton(getString(R.string.cancelstr),null);
        AlertDialog alert=builder.show();
        // The message view is looked up after show(), because the dialog's standard message view
        // only exists once the dialog is shown.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloading on every resume makes calls made elsewhere, such as in
            // CallFragmentActivity, appear when the user returns.
            new RecordView().execute(isAllCalls);
        } catch (Exception e) {
            Log.e(TAG, " Error on Resuem and error message  ="+ e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; all three buttons share this fragment as their listener.
        switch (v.getId()) {
        case R.id.allContactbutton:
            allCallLogProcess();
            break;

        case R.id.favouritContactbutton:
            missCallLogProcess();
            break;

        case R.id.clearButton:
            clearCallLogProcess();
            break;
        default:
            break;
        }
    }

    /**
     * Swaps the button backgrounds so all-calls looks selected, then reloads with the all-calls
     * filter.
     */
    private void allCallLogProcess(){
        allCallsBtn.setBackgroundResource(R.drawable.all_sel);
        missCallsBtn.setBackgroundResource(R.drawable.fav);
        isAllCalls=true;
        new RecordView().execute(isAllCalls);
    }

    /**
     * The mirror of allCallLogProcess: marks missed-calls as selected and reloads only missed
     * calls.
     */
    private void missCallLogProcess(){
        allCallsBtn.setBackgroundResource(R.drawable.all);
        missCallsBtn.setBackgroundResource(R.drawable.fav_sel);
        isAllCalls=false;
        new RecordView().execute(isAllCalls);
    }


    private void clearCallLogProcess() {
        clearHistoryProcess();
    }

    /**
     * Opens a full-screen translucent dialog over the fragment. Its clear button deletes every
     * stored record, reloads the list with the current filter and closes the dialog; its cancel
     * button only closes it.
     */
    private void clearHistoryProcess(){
        RelativeLayout.LayoutParams relativeparam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        View view = getActivity().getLayoutInflater().inflate(R.layout.clear_history_layout, null);
        mDialog = new Dialog(getLocalContext(),android.R.style.Theme_Translucent_NoTitleBar);
        Drawable d = new ColorDrawable(Color.rgb(0, 0, 0));
        // An alpha of 210 out of 255 makes the black backdrop about 82 percent opaque, so the
        // screen behind stays faintly visible.
        d.setAlpha(210);
        view.setBackgroundDrawable(d);
        mDialog.addContentView(view, relativeparam);
        mDialog.show();
        // The buttons are found through the dialog because the inflated layout was added as the
        // dialog's content.
        Button cancelBt=(Button) mDialog.findViewById(R.id.cancelbutton) ;
        cancelBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        Button clearBt=(Button) mDialog.findViewById(R.id.clearallbtn) ;
        clearBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallLogController.getInstance(getLocalContext()).deleteAllCallRecored();
                new RecordView().execute(isAllCalls);
                mDialog.dismiss();
            }
        });
    }
    /** GETTER SETTER **/

    public Context getLocalContext() {
        return localContext;
    }

    public void setLocalContext(Context localContext) {
        this.localContext = localContext;
    }

    private Bitmap loadContactPhotoThumbnail(String photoData, int imageSize) {
        // Ensure the fragment is still attached to its activity.
        if (!isAdded() || getActivity() == null) {
            return null;
        }

        // Load thumbnail photo file descriptor
        AssetFileDescriptor afd = null;
        Bitmap image = null;
        try {
            Uri thumbUri;
            if (Utils.hasHoneycomb()) {
                thumbUri = Uri.parse(photoData);
            } else {
                final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                        photoData);
                thumbUri = Uri.withAppendedPath(contactUri,
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            }

            // Fetches file descriptor
            afd  = getActivity().getContentResolver().openAssetFileDescriptor(thumbUri, "r");
            FileDescriptor fileDescriptor = afd.getFileDescriptor();
            if (fileDescriptor == null) {
                //photo is not found
                return null;
            }
            // Decodes the image sampled down toward an imageSize by imageSize square, so full-size
            // photos are not loaded into memory.
            image = ImageLoader.decodeSampledBitmapFromDescriptor(fileDescriptor,
                    imageSize, imageSize);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Contact photo thumbnail not found for contact " + photoData
                    + ": " + e.toString());
        } finally {
            // Closing in finally releases the descriptor on every path, including the early return
            // when the descriptor is null.
            if(afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
        return image;
    }

    /**
     * Adds the given fragment into the recent_fragment_view container and attaches the bundle as
     * its arguments when one is given. The transaction goes on the back stack, so Back removes the
     * fragment again.
     */
    private  void loadFragmentView(Fragment pFragment,Bundle pBundle){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        if(pBundle != null)
            pFragment.setArguments(pBundle);
        transaction.add(R.id.recent_fragment_view, pFragment);
        transaction.commit();
    }
    /**
     * A one-shot loader: each reload needs a new instance. The boolean parameter picks the filter,
     * and the loaded list is kept in the task until the UI thread takes it.
     */
    private class RecordView extends AsyncTask<Boolean,Boolean,String>{
        boolean allCalls=false;
        List<CallLogModel> loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check keeps overlapping reloads from calling show() on a dialog that is already
            // showing.
            if (!dialogProgressbar.isShowing()) {
                dialogProgressbar.show();
            }
        }
        @Override
        protected String doInBackground(Boolean... params) {
            // true loads every call log and false loads only missed calls. The result is kept in
            // this task; onPostExecute, on the UI thread, puts it in mCallList and reverses it.
            allCalls=params[0];
            if(allCalls){
                loaded=CallLogController.getInstance(getLocalContext()).getCallLogs();
            }else{
                loaded=CallLogController.getInstance(getLocalContext()).getMissCallRecords();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // mCallList is replaced even when the result is empty, so later row positions index
            // the new list.
            mCallList=loaded;
            if(mCallList.size()>0){
                noRecordView.setVisibility(View.GONE);
                recentListView.setVisibility(View.VISIBLE);
                // Reverses in place, so the controller's last record becomes the first row; for
                // example, [A, B, C] is shown as C, B, A.
                Collections.reverse(mCallList);
                // A new adapter is built for every non-empty load instead of the old one being
                // updated.
                mRecentAdapter = new RecentAdapter(getLocalContext(), mCallList, mImageLoader);
                recentListView.setAdapter(mRecentAdapter);
                mRecentAdapter.notifyDataSetChanged();
            }else{
                // When the list is empty, the no-record text replaces the list, and the old
                // adapter stays attached but hidden.
                noRecordView.setVisibility(View.VISIBLE);
                recentListView.setVisibility(View.GONE);
            }
            if (dialogProgressbar.isShowing()) {
                dialogProgressbar.dismiss();
            }
        }
    }
}
