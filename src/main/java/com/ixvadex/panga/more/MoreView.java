/*
 * Builds the settings screen as a fragment: initList fills moreBeanList with six rows, MoreAdapter
 * shows them, and a click dispatches on the row's id to open a child fragment, open a web page, or
 * log out. The list is first built with "Calculating" as the balance. On each onResume,
 * BackGroundProcess is asked for the balance, and the list and a new adapter are rebuilt with the
 * result on the main thread through mHandler. onActivityCreated relies on onCreateView having set
 * morelistView and moreBeanList. Child screens replace the more_fragment_view container and go on
 * the back stack.
 */
package com.ixvadex.panga.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.Sign_up_process;
import com.ixvadex.panga.iface.BalanceUpdateListener;
import com.ixvadex.panga.iface.OnBackEventListener;
import com.ixvadex.panga.singelton.BackGroundProcess;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.dalvinix.main.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneProxyConfig;

/**
 * This fragment shows the settings list.
 */

public class MoreView extends Fragment implements OnBackEventListener {

    /**
     * Taken from the container in onCreateView; used for strings, preferences and the adapter,
     * which casts it to Activity.
     */
    private Context localContext;
    private ListView morelistView;
    private OnBackEventListener onBackEventListener = null;
    private List<MoreBean> moreBeanList;
    private View fragmentView;
    private LinearLayout messageLinearLayout = null;
    private MoreAdapter morAdapter;
    private TextView headerTextView;
    private static final String TAG = MoreView.class.getCanonicalName();
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs a non-null container; with none this throws before any view is built.
        setLocalContext(container.getContext());
        // The fragment registers itself; aboutProcess hands this listener on to AboutView.
        setOnBackEventListener(this);
        fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.more_view, null);
        initializeUI();
        return fragmentView;
    }

    /**
     * This method for initialize UI components
     */
    private void initializeUI() {
        try {
            // Fills moreBeanList before the ListView is looked up, so onActivityCreated has rows
            // to adapt.
            initList("Calculating");
            messageLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.messageview);
            messageLinearLayout.setVisibility(View.VISIBLE);
            headerTextView = (TextView) fragmentView.findViewById(R.id.headertextView);
            headerTextView.setText(getLocalContext().getString(R.string.settings_Str));
            morelistView = (ListView) fragmentView.findViewById(R.id.morelistView);
        } catch (Exception e) {
            Log.e(TAG, "Error while initialize UI components and error message is = " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a child screen, so the balance row is
        // refreshed each time.
        checkBalance();
    }

    /**
     * This method for balance calculation.
     */
    private void checkBalance() {
        BackGroundProcess.getInstance().calCulateBalance(new BalanceUpdateListener() {

            @Override
            public void balanceCalculation(final String balance) {

                // Posted so that the list and the adapter are replaced on the main thread,
                // whatever thread delivers the balance.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // initList builds a new list object, so the old adapter would still point
                        // at the old list; that is why a new adapter is built and set.
                        initList(balance);
                        morAdapter = new MoreAdapter(moreBeanList, getLocalContext());
                        morelistView.setAdapter(morAdapter);
                        morAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            morAdapter = new MoreAdapter(moreBeanList, getLocalContext());
            morelistView.setAdapter(morAdapter);
            morAdapter.notifyDataSetChanged();
            // The click listener is set only here, once per created view; later adapter swaps keep
            // it.
            listClickListener();
        } catch (Exception e) {
            Log.e(TAG, " Error in onActivityCreated and error message is =" + e.getMessage());
        }
    }

    /**
     * This is list click listener method.
     */
    private void listClickListener() {
        morelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Reads the current moreBeanList, which checkBalance may have replaced since
                    // the click listener was set.
                    MoreBean moreBean = moreBeanList.get(position);
                    // Dispatch is by bean id, not position; with the order in initList, position 0
                    // is id 8 (voucher) and position 2 is id 4, the balance row, which opens a web
                    // page.
                    switch (moreBean.getId()) {

                    case 1:
                        logoutProcess();
                        break;
                    case 3:
                        aboutProcess();
                        break;
                    case 7:
                        ratesProccess();
                        break;
                    case 8:
                        topUpVoucher();
                        break;
                    case 4: {
                        Intent browserIntents = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                        startActivity(browserIntents);
                        break;
                    }
                    case 5: {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://voip-service.example/contactus.php"));
                        startActivity(browserIntent);

                        break;
                    }
                    // Every id that initList creates has a case above; other ids do nothing.
                    default:
                        break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * This method for topUpVoucher view.
     */
    private void topUpVoucher() {

        TopUpVoucherView mTopUpVoucherView = new TopUpVoucherView();
        loadFragmentView(mTopUpVoucherView, null);
    }

    /**
     * This method for rates view.
     */
    private void ratesProccess() {
        RateView rateView = new RateView();
        loadFragmentView(rateView, null);
    }

    /**
     * This method for about view
     */
    private void aboutProcess() {
        AboutView aboutView = new AboutView(getOnBackEventListener());
        loadFragmentView(aboutView, null);
    }

    /**
     * This method for logout process
     */

    private void logoutProcess() {
        // Registration is switched off first, then the stored user is logged out, then the sign-up
        // screen is started.
        unRegisterSip();
        UserSettingPrefrence.getInstance(getLocalContext()).logoutUser();
        Intent intent = new Intent(getLocalContext(), Sign_up_process.class);
        // CLEAR_TOP removes activities above an existing Sign_up_process in the task, if there is
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The home activity is finished through its static reference, because CLEAR_TOP removes
        // only activities above an existing instance.
        HomeActivity.homeActivity.finish();
    }

    @Override
    public void onBackClickEvent(int id) {
    }

    /**
     * This method for un registers Sip
     */
    private void unRegisterSip() {
        LinphoneProxyConfig proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
        // edit() comes before the change and done() after it, outside the try, so done() runs even
        // when enableRegister throws.
        proxyCfg.edit();
        try {
            proxyCfg.enableRegister(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        proxyCfg.done();

    }

    /**
     * This method for initialize List.
     */
    private void initList(String balance) {
        // Read each time the list is built, so the logout row names the current user.
        String accountStr = UserSettingPrefrence.getInstance(getLocalContext()).getUserName();
        String loginAs = "Logout from " + accountStr;
        moreBeanList = new ArrayList<MoreBean>();
        moreBeanList.add(new MoreBean(R.drawable.tell_a_friend, "TOP UP Voucher", 8, ""));
        moreBeanList.add(new MoreBean(R.drawable.profile, loginAs, 1, ""));

        // Only this row carries a balance text; every other row passes an empty string.
        moreBeanList.add(new MoreBean(R.drawable.m_balance, "Panga Balance", 4, balance));
        moreBeanList.add(new MoreBean(R.drawable.m_balance, "Rates", 7, ""));
        moreBeanList.add(new MoreBean(R.drawable.m_support, "Support", 5, ""));
        moreBeanList.add(new MoreBean(R.drawable.info_setting, "About", 3, ""));
    }

    /**
     * This method for opening view.
     */

    private void loadFragmentView(Fragment pFragment, Bundle pBundle) {
        // replace swaps the content of more_fragment_view, and addToBackStack(null) lets a child
        // screen's popBackStack bring this list back.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        // Arguments are set only when a bundle is given; every caller in this class passes null.
        if (pBundle != null) {
            pFragment.setArguments(pBundle);
        }
        fragmentTransaction.replace(R.id.more_fragment_view, pFragment);
        fragmentTransaction.commit();

    }

    public Context getLocalContext() {
        return localContext;
    }

    public void setLocalContext(Context localContext) {
        this.localContext = localContext;
    }

    public OnBackEventListener getOnBackEventListener() {
        return onBackEventListener;
    }

    public void setOnBackEventListener(OnBackEventListener onBackEventListener) {
        this.onBackEventListener = onBackEventListener;
    }

}
