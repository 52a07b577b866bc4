/*
 * Keeps the player's purchase, review, sharing and play-services flags in one preferences file and
 * acts on them. Purchases come either from the billing flow in triggerPurchase or from a restored
 * inventory in processInventory. Both pass each Purchase through itemPurchased, which turns a SKU
 * into coins in the shared Prefs store or into a boolean flag here. Daily sharing relies on a pair
 * of calls: coinsForShareToday rolls the stored Julian day and resets the counter, and shareRebus
 * only increments it. The same flags gate the review prompt and the interstitial ads, and the
 * Julian-day helpers supply the day key.
 */
package com.brabelio.rebus.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;
import com.brabelio.rebus.utils.inapp.IabResult;
import com.brabelio.rebus.utils.inapp.InAppHelper;
import com.brabelio.rebus.utils.inapp.Inventory;
import com.brabelio.rebus.utils.inapp.Purchase;

import java.util.Random;

/**
 *
 * Prefs-based store for monetizing functionality
 *
 */

public class Store extends BasePrefs {
	/**
	 * Name of the preferences file that BasePrefs opens for the keys below; coin totals and the
	 * megapack guard are kept in the separate Prefs store instead.
	 */
	public static final String PREFS_FILE = "com.brabelio.rebus.prefs.Store";
	
	public static final String FIRST_START = "firstStart"; // First start flag (boolean)
	public static final String REMOVE_ADS = "removeAds"; // Remove ads purchased (boolean)
	public static final String OPEN_LEVELS = "openLevels"; // Open levels purchased (boolean)
	public static final String MEGAPACK = "megapack"; // Mega pack purchased (boolean)
	public static final String EXTRAPACK = "extrapack"; // Extra pack purchased (boolean)
	public static final String LIKE = "like"; // Like flag (boolean)
    public static final String REVIEWED = "reviewed"; // User reviewed the app (boolean)
	/**
	 * SHARE_DAY holds a day number from getTodayJulianDay and SHARE_COUNT counts shares on that
	 * day; neither gets a default in setDefaultsOverride.
	 */
	public static final String SHARE_DAY = "shareDay"; // Sharing day
	public static final String SHARE_COUNT = "shareCount"; // Sharing count per day
    public static final String USE_PLAY_SERVICES = "appUsePlayServices";
    public static final String USE_PLAY_SERVICES_ASKED = "appUsePlayServicesAsked";
    public static final String PLAY_SERVICES_CONNECTED = "playServicesConnected";

	public static final String REGISTRATION_PENDING = "registrationPending";

	public static final String REGISTRATION_CONFIRMED = "registrationConfirmed";


	static Store mSingleton = null;

	Handler mHandler = new Handler(Looper.getMainLooper());
	
	private Store(Context ctx) {
		super(ctx, PREFS_FILE);
	}
	
	/**
	 * Creates the single instance lazily; the context from the first call is the one kept, and
	 * later arguments are ignored.
	 */
	public static Store getInstance(Context ctx) {
		if (mSingleton == null) {
			mSingleton = new Store(ctx);
		}
		return mSingleton;
	}
	
	@Override
	public synchronized void setDefaultsOverride() {
		setDefaultBoolean(FIRST_START, true); // First start
		setDefaultBoolean(REMOVE_ADS, false); // Remove ads purchased
		setDefaultBoolean(OPEN_LEVELS, false); // Open levels purchased
		setDefaultBoolean(MEGAPACK, false); // Mega pack purchased
		setDefaultBoolean(EXTRAPACK, false); // Extra pack purchased
		setDefaultBoolean(LIKE, false); // Like flag
        setDefaultBoolean(REVIEWED, false); // App reviewed
        setDefaultBoolean(USE_PLAY_SERVICES, false); // Decided to use play services
        setDefaultBoolean(USE_PLAY_SERVICES_ASKED, false); // Asked to use play services
        setDefaultBoolean(PLAY_SERVICES_CONNECTED, false); // Play services connected

        setDefaultString(REGISTRATION_PENDING, ""); // Pending registration
        setDefaultBoolean(REGISTRATION_CONFIRMED, false); // Registration confirmed

    }
	
	/**
	 * True for the four coin SKUs and nothing else; null or empty gives false. itemPurchased
	 * consumes exactly these after granting their coins.
	 */
	public static boolean isConsumable(String sku) {
		return !TextUtils.isEmpty(sku)
				&& (sku.equals("com.brabelio.rebus.en.3000coins") || sku.equals("com.brabelio.rebus.en.10000coins") || sku.equals("com.brabelio.rebus.en.30000coins") || sku.equals("com.brabelio.rebus.en.100000coins"));
	}
	
	/**
	 * @param ctx activity context
	 * @param purchase purchase
	 * @return number of coins added
	 */
	private int itemPurchased(final BaseActivity ctx, final Purchase purchase) {
		// Returns the coin amount for coin SKUs only; flag SKUs and unknown SKUs return 0, which
		// triggerPurchase uses to choose the generic success toast.
		int retVal = 0;
		if ("com.brabelio.rebus.en.3000coins".equals(purchase.getSku())) {
			addCoins(ctx, 3000);
			retVal = 3000;
		} else if ("com.brabelio.rebus.en.10000coins".equals(purchase.getSku())) {
			addCoins(ctx, 10000);
			retVal = 10000;
		} else if ("com.brabelio.rebus.en.30000coins".equals(purchase.getSku())) {
			addCoins(ctx, 30000);
			retVal = 30000;
		} else if ("com.brabelio.rebus.en.100000coins".equals(purchase.getSku())) {
			addCoins(ctx, 100000);
			retVal = 100000;
		} else if ("com.brabelio.rebus.en.removeads".equals(purchase.getSku())) {
			this.setBoolean(REMOVE_ADS, true);
		} else if ("com.brabelio.rebus.en.openlevels".equals(purchase.getSku())) {
			this.setBoolean(OPEN_LEVELS,  true);
		} else if ("com.brabelio.rebus.en.extrapack".equals(purchase.getSku())) {
			this.setBoolean(EXTRAPACK, true);
		} else if ("com.brabelio.rebus.en.megapack".equals(purchase.getSku())) {
			// Add coins here - be sure to add only once
			Prefs prefs = Prefs.getInstance(ctx);
			// The megapackCoins flag in Prefs limits the grant to once, even though
			// processInventory replays every purchase it is given; without it the 100000 coins
			// would be added again on each restore.
			if (!prefs.getBoolean("megapackCoins")) {
				prefs.setBoolean("megapackCoins", true);
				setBoolean(MEGAPACK, true);
				setBoolean(REMOVE_ADS, true);
				setBoolean(OPEN_LEVELS, true);
				addCoins(ctx, 100000);
			}
		}
		// Coin SKUs are consumed with no completion listener, so a failed consume is not reported
		// here.
		if (isConsumable(purchase.getSku())) {
			ctx.getInAppHelper().consumeAsync(purchase, null);
		}
		return retVal;
	}
	
	public void addCoins(BaseActivity ctx, int coins) {
		Prefs prefs = Prefs.getInstance(mCtx);
		// The spendable balance and the lifetime total grow by the same amount, e.g. 3000 coins on
		// a balance of 1200 gives appCoins 4200.
		prefs.setInt("appCoins", prefs.getInt("appCoins") + coins);
		prefs.setInt("statsTotalCoins", prefs.getInt("statsTotalCoins") + coins);

        // Don't forget to update toolbar
        View toolbar = ctx.findViewById(R.id.toolbar);
        // The coin sound and toolbar refresh happen only when the activity has a Toolbar under
        // R.id.toolbar; otherwise the coins are stored without feedback.
        if (toolbar != null && toolbar instanceof Toolbar) {
			SoundUtils.getInstance(mCtx).play(SoundUtils.COIN);
            ((Toolbar)toolbar).updateCoins(true);
        }
    }

	public void processInventory(final BaseActivity activity, Inventory inventory) {
		// A null inventory or purchase list does nothing; otherwise each purchase is re-applied,
		// which re-sets the boolean flags and is guarded for the megapack.
		if (inventory == null || inventory.getAllPurchases() == null) return;
		for (Purchase purchase : inventory.getAllPurchases()) {
			itemPurchased(activity, purchase);
		}
	}

	public void triggerPurchase(final BaseActivity activity, String sku) {

		// Without an in-app helper the call does nothing and shows no message. Request code 9999
		// and an empty developer payload are passed to the flow.
		if (activity.getInAppHelper() != null) {
			activity.getInAppHelper().launchPurchaseFlow(activity, sku, 9999, new InAppHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					if (result.isFailure()) {
						Toast.makeText(activity, R.string.toast_purchase_failed, Toast.LENGTH_SHORT).show();
					} else {
						// A coin purchase shows the coin count through the template, e.g. 10000;
						// any other success shows the generic toast. The broadcast goes out after
						// every successful purchase so other screens can refresh.
						int coins = itemPurchased(activity, info);
						if (coins == 0) {
							Toast.makeText(activity, R.string.toast_purchase_successful, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, String.format(activity.getString(R.string.message_got_coins_template), coins), Toast.LENGTH_SHORT).show();
						}
						activity.sendBroadcast(new Intent(ACTION_SOMETHING_PURCHASED));
					}
				}
			}, "");
		}
	}

	public static final String ACTION_SOMETHING_PURCHASED = "com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED";

    public static final int SHARE_PER_DAY = 5;

    /**
	 * Check if user might share rebus today
	 * @return true if one more share is possible today, false if user exceeded daily limit 
	 */
	public boolean coinsForShareToday(final int shareCountOffset) {
		// The stored day is compared with less-than, so a new day resets the counter to 0, while a
		// stored day equal to or later than today keeps the current count.
		int today = getTodayJulianDay();
		if (getInt(SHARE_DAY) < today) { // Today's sharing not started
			setInt(SHARE_DAY, today);
			setInt(SHARE_COUNT, 0);
		}

        // shareCountOffset adds pending shares to the stored count: with 4 shares today, offset 0
        // gives 4 < 5, true, and offset 1 gives 5 < 5, false.
        return getInt(SHARE_COUNT) + shareCountOffset < SHARE_PER_DAY;
	}
	
	/**
	 * Share current rebus via the system chooser
	 * @param ctx Activity context
	 */
	public void shareRebus(BaseActivity ctx, int level, int rebus) {
			final int[] TEXTS = {R.string.text_share_1, R.string.text_share_2, R.string.text_share_3, R.string.text_share_4};
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        sendIntent.setType("image/png");
            // One of the four share texts is chosen at random, and a hashtag and the store link
            // are appended to it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, mCtx.getString(TEXTS[new Random(System.currentTimeMillis()).nextInt(TEXTS.length)]) + " #REBUS by @ExampleStudio https://play.google.com/store/apps/details?id=com.brabelio.rebus.en");
            // The image is referenced as an android.resource URI built from the package name and
            // Constants.LEVEL_IMAGES[level][rebus], so level and rebus must be valid indexes into
            // that table.
            Uri path = Uri.parse(String.format("android.resource://" + mCtx.getApplicationContext().getPackageName() + "/" + Constants.LEVEL_IMAGES[level][rebus]));
            sendIntent.putExtra(Intent.EXTRA_STREAM, path);
	        Intent mailer = Intent.createChooser(sendIntent, null);
	        // The count goes up as soon as the chooser is launched, whether or not the user
	        // finishes sharing. The day roll-over happens only in coinsForShareToday, so that
	        // method has to run first on a new day.
	        ctx.startActivityForResult(mailer, Rebus.ACTIVITY_SHARE);
	        // Update sharing count
	        setInt(SHARE_COUNT, getInt(SHARE_COUNT) + 1);
	}
	
	/**
	 * @return julian day number of today
	 */
	public static int getTodayJulianDay() {
		return getJulianDay(System.currentTimeMillis());
	}
	
	/**
	 * @param date date in ms
	 * @return julian day number
	 */
	public static int getJulianDay(final long date) {
		// android.text.format.Time keeps a zero-based month, which getJDFromYearMonthDay corrects
		// with month++.
		Time t = new Time();
		t.set(date);
		return getJDFromYearMonthDay(t.year, t.month, t.monthDay);
	}
	
	public static int getJDFromYearMonthDay(int year, int month, int day) {
		// Example for 1 Jan 2000 (month 0): month becomes 1, so jy = 1999 and jm = 14;
		// floor(365.25·1999) = 730134 and floor(30.6001·14) = 428, giving 730134 + 428 + 1 +
		// 1720995 = 2451558 before the Gregorian step.
		month++; 
        int jy = year;
        if (year < 0) {
        	jy++;
        }
        int jm = month;
        // January and February are counted as months 13 and 14 of the previous year, which puts
        // the leap day at the end of the counted year.
        if (month > 2) {
        	jm++;
        } else {
        	jy--;
        	jm += 13;
        }
        int julianDate = (int)(Math.floor(365.25 * jy) + Math.floor(30.6001 * jm) + day + 1720995.0); 
        //Do something to do with Gregorian calendars. 4th Oct 1582 was followed by 15th Oct 1582
        final int GREG_DATE = 588829; //=(15 + 31*(10+12*1582))
        // The Gregorian correction applies from 15 Oct 1582 on. For the 2000 example, ja = 19 and
        // the correction is 2 − 19 + 4 = −13, giving 2451545.
        if ((year * 12 + month) * 31 + day >= GREG_DATE) {
        	//It was after 15 Oct 1582
            int ja = (int)(0.01 * jy);
            julianDate += 2 - ja + (int)(0.25 * ja);
        }
        return julianDate;
	}

    /**
     * Trigger review dialog if needed
     */
    public boolean triggerReview(final BaseActivity ctx) {
        // Nothing is shown once REVIEWED is set. Choosing "not now" leaves it false, so the prompt
        // comes back at the next milestone.
        boolean shown = false;
        if (!getBoolean(REVIEWED)) { // App is still not reviewed
            Prefs prefs = Prefs.getInstance(mCtx);
            int solved = prefs.getSolvedRebuses();
            int optimalStep = 5;
            // Ask at 5, 15, 30, 50... solved rebuses
            for (int i = optimalStep; i <= solved; i += optimalStep) {
                if (solved == i) { // We are good
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    alert.setTitle(R.string.title_review);
                    alert.setMessage(ctx.isAmazon() ? R.string.message_review_amazon : R.string.message_review);
                    alert.setNegativeButton(R.string.button_not_now, null);
                    alert.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Review here
                            doReview(ctx);
                        }
                    });
                    alert.show();
                    shown = true;
                    break;
                }
                optimalStep += 5;
            }
        }
        return shown;
    }

    public void doReview(Context ctx) {
        // REVIEWED is set before the store page opens, so triggerReview stops prompting even if
        // the user leaves without reviewing; a REVIEW_APP event is logged through Flurry.
        setBoolean(REVIEWED, true); // Work for review
        FlurryAgent.logEvent("REVIEW_APP");
        String url = "https://play.google.com/store/apps/details?id=com.brabelio.rebus.en";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        ctx.startActivity(i);
    }

    public boolean triggerAds(final Context ctx) {
        boolean shown = false;
        // Nothing is shown once REMOVE_ADS is set, and the megapack sets it too.
        if (!getBoolean(REMOVE_ADS)) {
            String[] notMotivated = Ads.getInstance(ctx).getNotMotivated();
            if (notMotivated != null && notMotivated.length > 0) {
                // Verify that some ad is ready
                Random random = new Random(System.currentTimeMillis());
                // Each attempt picks a random network from the list. A network with no ad ready,
                // or an unknown name, just uses up an attempt, so if nothing is loaded all 20
                // tries fail and false is returned.
                for (int i = 0; i < 20; i++) { // 20 attempts to show an ad
                    if (shown) {
                        break;
                    }
                    String ad = notMotivated[random.nextInt(notMotivated.length)];
                    if ("admob".equals(ad)) {
                        Ads ads = Ads.getInstance(ctx);
                        if (ads.getAdMobNotMotivated().isLoaded()) {
                            ads.getAdMobNotMotivated().setAdListener(null);
                            ads.getAdMobNotMotivated().show();
                            shown = true;
                        }
                    } else if ("chartboost".equals(ad)) {
                        // This branch casts ctx to Activity, so callers must pass an Activity
                        // whenever this network is listed.
                        Chartboost.onStart((Activity) ctx);
                        if (Chartboost.hasInterstitial("Rebus Complete")) {
                            Chartboost.setDelegate(null);
                            Chartboost.showInterstitial("Rebus Complete");
                            shown = true;
                        }
                    }
                }
            }
        }
        return shown;
    }

    public boolean triggerPlayServicesConnect(BaseActivity activity, boolean ask) {
        boolean result = true;
        // If the user was already asked and ask is false, the activity is not consulted and false
        // is returned; ask set to true always runs the prompt again.
        if (getBoolean(USE_PLAY_SERVICES_ASKED) && !ask) { // This is already decided - connect or disconnect
            result = false;
        } else { // We haven't decided yet, decide
            result = activity.triggerPlayServicesConnect(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setBoolean(USE_PLAY_SERVICES, true);
                }
            });
            // The asked flag is set as soon as the activity is called, before the user answers;
            // USE_PLAY_SERVICES becomes true only through the listener's click.
            setBoolean(USE_PLAY_SERVICES_ASKED, true);
        }
        return result;
    }

}
