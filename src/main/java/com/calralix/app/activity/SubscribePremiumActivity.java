/*
 * Hosts the premium subscription fragment and finishes a payment when the activity is reopened
 * through its own URI scheme. On creation the fragment gets the user, a customer reference and the
 * fragment manager. If the launch URI starts with the scheme, the text after "://success/" is
 * treated as a payment id. successPayment posts that id in the background, reloads the user,
 * stores the user and its paid flag, and then moves on to RegistrationPostProcessActivity.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tv2.sprottracker.R;
import com.calralix.app.data.UserInfo;
import com.calralix.app.fragment.SubscribePremiumFragment;
import com.calralix.app.model.PaymentInfo;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;

public class SubscribePremiumActivity extends BaseFragmentActivity {
    private SubscribePremiumFragment mSubscribeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        setTitle(R.string.premium_medlem);

        mSubscribeFragment = new SubscribePremiumFragment();
        mSubscribeFragment.setUser(getUser());
        // The reference is the scheme followed by "/" and the current time in milliseconds, so
        // each opening gives a different reference.
        mSubscribeFragment.setCustomerReference(getString(R.string.app_scheme_subscribe_premium_activity) + "/" + System.currentTimeMillis());
        mSubscribeFragment.setSupportManager(getSupportFragmentManager());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flSubscribe, mSubscribeFragment);
        transaction.commit();

        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith(getString(R.string.app_scheme_subscribe_premium_activity))) {
            String url = getString(R.string.app_scheme_subscribe_premium_activity) + "://success/";
            // The length must be strictly greater, so a bare "://success/" with nothing after it
            // never calls successPayment.
            if (getIntent().getDataString().length() > url.length()) {
                String id = getIntent().getDataString().substring(url.length());
                successPayment(id);
            }
        }
    }

    protected void successPayment(final String id) {
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(this) {
            @Override
            public Boolean runInBackground() throws Exception {
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setPaymentType("Chargify");
                paymentInfo.setPaymentId(id);
                // The payment is posted before the user is fetched, so the fetched user already
                // reflects it when isPayingUser is read below.
                ApiQuery.User.setPaymentInfo(paymentInfo);

                User user = ApiQuery.User.getUser();

                // The user is saved locally only when UserInfo already held a user; otherwise it
                // is kept in memory only.
                if (UserInfo.hasUser()) {
                    UserInfo.setAndSaveLocally(user, SubscribePremiumActivity.this);
                } else {
                    UserInfo.set(user);
                }
                setUser(user);

                getResourceStorage().savePaid(user.isPayingUser());
                // onPostExecute below does nothing with this value, so false carries no meaning.
                return false;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // This runs on the UI thread after the background work succeeds, so the fragment
                // rereads the updated user before the screen is replaced.
                mSubscribeFragment.checkIsPayingUser();

                Intent welcomeIntent = new Intent(SubscribePremiumActivity.this, RegistrationPostProcessActivity.class);
                startActivity(welcomeIntent);
                // finish removes this screen, so back from the next screen does not return to the
                // payment form.
                finish();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // The screen stays open, and the user sees a generic payment-failed alert.
                DialogUtil.alert(SubscribePremiumActivity.this, R.string.alert, R.string.payment_goes_wrong, null);
            }
        });
    }

}
