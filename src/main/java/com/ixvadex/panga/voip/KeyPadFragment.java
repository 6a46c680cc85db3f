/*
 * Dial pad fragment with twelve image buttons for the digits, star and hash. onCreateView inflates
 * the keypad layout, stores the container's context, then initUI finds each button and registers
 * this fragment as its click listener. A click is translated into a numeric code plus its
 * character and forwarded to the KeyPadListener, which does the actual tone handling. The listener
 * has to be supplied through the constructor or setter before any button is pressed.
 */
package com.ixvadex.panga.voip;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixvadex.panga.R;

public class KeyPadFragment extends Fragment implements View.OnClickListener {
        private String TAG = KeyPadFragment.class.getCanonicalName();
        private View keyPadView;
        private Context context;

        private ImageButton oneBtn;
        private ImageButton twoBtn;
        private ImageButton threeBtn;
        private ImageButton fourBtn;
        private ImageButton fiveBtn;
        private ImageButton sixBtn;
        private ImageButton sevenBtn;
        private ImageButton eightBtn;
        private ImageButton nineBtn;
        private ImageButton zeroBtn;
        private ImageButton starBtn;
        private ImageButton hashBtn;
        /**
         * Receives every key press; nothing here checks it for null, so a press with no listener
         * set throws.
         */
        private KeyPadListener keyPadListener;

        /**
         * Android recreates fragments through the public no-argument constructor, so a listener
         * passed here is lost after recreation unless setKeyPadListener is called again.
         */
        public KeyPadFragment(KeyPadListener pKeyPadListener){
                setKeyPadListener(pKeyPadListener);
        }

        public KeyPadFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                super.onCreateView(inflater, container, savedInstanceState);
                // Inflated with no parent, so layout parameters from the container are not applied
                // to the root view.
                keyPadView = LayoutInflater.from(getActivity()).inflate(R.layout.keypadlayout, null);
                // The context comes from the container, so this expects to be placed inside a
                // parent view group.
                setContext(container.getContext());
                // Runs after keyPadView is assigned because initUI looks up every button inside
                // it.
                initUI();
                return keyPadView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
        }

        /**
         * Every button id here must exist in the keypad layout, or findViewById returns null and
         * the listener call throws.
         */
        private void initUI() {
                oneBtn = (ImageButton) keyPadView.findViewById(R.id.onebtn);
                oneBtn.setOnClickListener(this);

                twoBtn = (ImageButton) keyPadView.findViewById(R.id.twobtn);
                twoBtn.setOnClickListener(this);

                threeBtn = (ImageButton) keyPadView.findViewById(R.id.threebtn);
                threeBtn.setOnClickListener(this);

                fourBtn = (ImageButton) keyPadView.findViewById(R.id.fourbtn);
                fourBtn.setOnClickListener(this);

                fiveBtn = (ImageButton) keyPadView.findViewById(R.id.fivebtn);
                fiveBtn.setOnClickListener(this);

                sixBtn = (ImageButton) keyPadView.findViewById(R.id.sixbtn);
                sixBtn.setOnClickListener(this);

                sevenBtn = (ImageButton) keyPadView.findViewById(R.id.sevenbtn);
                sevenBtn.setOnClickListener(this);

                eightBtn = (ImageButton) keyPadView.findViewById(R.id.eightbtn);
                eightBtn.setOnClickListener(this);

                nineBtn = (ImageButton) keyPadView.findViewById(R.id.ninebtn);
                nineBtn.setOnClickListener(this);

                zeroBtn = (ImageButton) keyPadView.findViewById(R.id.zerobtn);
                zeroBtn.setOnClickListener(this);

                hashBtn = (ImageButton) keyPadView.findViewById(R.id.hashbtn);
                hashBtn.setOnClickListener(this);

                starBtn = (ImageButton) keyPadView.findViewById(R.id.starbtn);
                starBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
                // Digits map to their own value, star to 10 and hash to 11; for example a press on
                // the star button calls DTMFProcess(10, '*'). Clicks from any other view are
                // ignored.
                int viewId = view.getId();
                switch (viewId) {
                case R.id.onebtn:
                        getKeyPadListener().DTMFProcess(1, '1');
                        break;
                case R.id.twobtn:
                        getKeyPadListener().DTMFProcess(2, '2');
                        break;
                case R.id.threebtn:
                        getKeyPadListener().DTMFProcess(3, '3');
                        break;
                case R.id.fourbtn:
                        getKeyPadListener().DTMFProcess(4, '4');
                        break;
                case R.id.fivebtn:
                        getKeyPadListener().DTMFProcess(5, '5');
                        break;
                case R.id.sixbtn:
                        getKeyPadListener().DTMFProcess(6, '6');
                        break;
                case R.id.sevenbtn:
                        getKeyPadListener().DTMFProcess(7, '7');
                        break;
                case R.id.eightbtn:
                        getKeyPadListener().DTMFProcess(8, '8');
                        break;
                case R.id.ninebtn:
                        getKeyPadListener().DTMFProcess(9, '9');
                        break;
                case R.id.starbtn:
                        getKeyPadListener().DTMFProcess(10, '*');
                        break;
                case R.id.zerobtn:
                        getKeyPadListener().DTMFProcess(0, '0');
                        break;
                case R.id.hashbtn:
                        getKeyPadListener().DTMFProcess(11, '#');
                        break;
                default:
                        break;
                }
        }

        @Override
        public void onResume() {
                super.onResume();
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
        }

        @Override
        public void onPause() {
                super.onPause();
        }

        /**
         * Pops the fragment manager's back stack; an exception, such as when the fragment is
         * detached, is printed and not rethrown.
         */
        public void onBackEvent() {
                try {
                        getFragmentManager().popBackStack();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Returns the context saved in onCreateView, which stays null before the view is created.
         */
        public Context getContext() {
                return context;
        }

        public void setContext(Context context) {
                this.context = context;
        }

        public KeyPadListener getKeyPadListener() {
                return keyPadListener;
        }

        public void setKeyPadListener(KeyPadListener keyPadListener) {
                this.keyPadListener = keyPadListener;
        }
}
