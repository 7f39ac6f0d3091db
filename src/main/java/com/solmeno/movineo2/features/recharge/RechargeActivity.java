/*
 * Shows the account balance and the call and SMS rates for a chosen country, and starts the
 * billing session. onCreate wires the views and creates small package-level helpers that read and
 * write this activity's package-private fields. Billing starts only for a registered user. When
 * the session connects, a RatesFetcher is created, and its listener posts the results back through
 * the shared Handler. Failures open a dialog that cannot be cancelled, and its OK button finishes
 * the activity. The billing observer is registered in onCreate and onStart and unregistered in
 * onStop and onDestroy; the balance observer lasts from onCreate to onDestroy.
 */
package com.solmeno.movineo2.features.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.VippieActivity;
import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.features.FeatureProvider;
import com.solmeno.movineo2.features.PaymentFeature;
import com.solmeno.movineo2.features.balance.BalanceManager;
import com.solmeno.movineo2.features.balance.BalanceObserver;
import com.solmeno.movineo2.features.rates.RatesAdapter;
import com.solmeno.movineo2.features.rates.RatesFetcher;
import com.solmeno.movineo2.payment.BillingSession;
import com.solmeno.movineo2.widget.LinearListView;

import java.text.DecimalFormat;

public class RechargeActivity extends VippieActivity {

	private LinearListView rechargeList;
	private LinearListView smsRatesList;
	private Spinner countrySpinner;
    private LinearListView callRatesList;
    TextView balanceText;
	private String appName;
	
	private BalanceManager balanceManager;
    private BalanceObserver balanceListener = new RechargeBalanceListener(this);
    private BillingSession billingSession;
    private RechargeBillingListener billingListener = new RechargeBillingListener(this);
    /**
     * Spinner position of the current country; reset to 0 when nothing is selected.
     */
    int selectedIndex = 0;
    /**
     * Dialing-code digits of the current country, e.g. "48"; empty until a selection is made.
     */
    String selectedCountry = "";
    /**
     * True until the spinner's first selection callback, which is used up without fetching rates.
     */
    boolean ignoreFirstSelection = true;
    
    /**
     * Created while onCreate's thread builds the activity, so anything posted to it runs on that
     * thread.
     */
    Handler handler = new Handler();
    
    private TextView callRatesText;
    private TextView smsRatesText;
    RatesAdapter callRatesAdapter;
    RatesAdapter smsRatesAdapter;
    RechargeCountryAdapter countryAdapter;
    ScrollView scrollView;
    private static final DecimalFormat integerFormat = new DecimalFormat("0");
    private static final DecimalFormat wholeDollarFormat = new DecimalFormat("$0");
    /**
     * Shows balances with a dollar sign and two decimals, e.g. 3.5 shows as $3.50; the decimal
     * separator follows the default locale.
     */
    static final DecimalFormat currencyFormat = new DecimalFormat("$0.00");

    /**
     * Stays null unless the billing session connected in onCreate.
     */
    RatesFetcher ratesLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.recharge_list);
		appName = getString(R.string.app_name);
		
		scrollView = (ScrollView)findViewById(R.id.recharge_scrollview);
		rechargeList = (LinearListView)findViewById(R.id.recharge_list);
		
        TextView description = (TextView)findViewById(R.id.recharge_desc);
		description.setText(getString(R.string.recharge_description, appName));
		
        balanceText = (TextView)findViewById(R.id.recharge_balance);
        // When there is no balance manager, the balance text is never updated by this screen.
        balanceManager = VippieApplication.getServiceManager().getBalanceManager();
        if (balanceManager != null)
            balanceManager.addObserver(balanceListener);

		callRatesText = (TextView) findViewById(R.id.rates_call_rates);
		smsRatesText = (TextView) findViewById(R.id.rates_sms_rates);
		countrySpinner = (Spinner) findViewById(R.id.rates_country_spiner);
		callRatesList = (LinearListView) findViewById(R.id.rates_cr);
		smsRatesList = (LinearListView) findViewById(R.id.rates_sr);
		
		countryAdapter = new RechargeCountryAdapter(this);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

		callRatesAdapter = new RatesAdapter(this);
		callRatesList.setAdapter(callRatesAdapter);

		smsRatesAdapter = new RatesAdapter(this);
		smsRatesList.setAdapter(smsRatesAdapter);
		
		// The adapters are still empty here, so both rate headings start hidden.
		updateRatesVisibility();

        // Try to start billing.
        if (!VippieApplication.getRegistration().isRegistered()) {
            // Dialog 3 is shown for an unregistered account, so no billing session or rates
            // fetcher is created.
            showDialog(3);
        }
        else {
            PaymentFeature paymentsDriver = FeatureProvider.getPaymentFeature();
            
            billingSession = paymentsDriver.getBillingSession();
            // Registered before connect; onStart, which runs after onCreate, registers the same
            // observer again.
            billingSession.register(billingListener);
            boolean sessionStarted = billingSession.connect();
            // Dialog 1 reports that billing cannot connect; without a fetcher the rate lists stay
            // empty.
            if (!sessionStarted)
                showDialog(1);
            else {
            	RechargeRatesListener ratesListener = new RechargeRatesListener(this);

            	ratesLoader = new RatesFetcher(this);
            	// register the listener for receiving the rates data after it loads
	            ratesLoader.setListener(ratesListener);
            }
        }
	}
	
	/**
	 * Hides each rates heading while its adapter has no rows; RatesUpdateTask calls this again
	 * once new rates arrive.
	 */
	final void updateRatesVisibility() {
		if (callRatesAdapter.isEmpty())
			callRatesText.setVisibility(View.GONE);
		else
			callRatesText.setVisibility(View.VISIBLE);
		if (smsRatesAdapter.isEmpty())
			smsRatesText.setVisibility(View.GONE);
		else
			smsRatesText.setVisibility(View.VISIBLE);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		if (billingSession != null)
			billingSession.register(billingListener);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Matches the register in onStart, so the session holds no observer while the screen is
		// stopped.
		if (billingSession != null)
			billingSession.unregister();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removing the observer and dropping the reference stops balance updates from touching
		// this activity's views after it is destroyed.
		if (balanceManager != null) {
			balanceManager.removeObserver(balanceListener);
			balanceManager = null;
		}
		if (billingSession != null) {
			billingSession.unregister();
		}
	}

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null; 
        // Ids 1 to 3 build warning dialogs, but onCreate only requests 1 and 3; any other id
        // returns null.
        switch (id) {
            case 1: {
                dialog = createAlertDialog(getString(R.string.billing_cannot_connect_title, appName), 
                        getString(R.string.billing_cannot_connect_message, appName));
                break;
            }
            case 2: {
                dialog = createAlertDialog(getString(R.string.billing_not_supported_title), getString(R.string.billing_not_supported_message));
                break;
            }
            case 3: {
                dialog = createAlertDialog(getString(R.string.billing_not_supported_title), getString(R.string.regstate_default_error));
                break;
            }
        }
        return dialog;
    }

    private Dialog createAlertDialog(final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null)
            builder.setTitle(title);
        builder.setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new FinishClickListener(this));
        return builder.create();
    }
 
}
