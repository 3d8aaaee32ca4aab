/*
 * Main menu screen that wires each button to its action. The three play buttons store a mode
 * number (1, 2 or 3) in the static Game.mode and then start MainActivity; the handbook and
 * settings buttons just open their screens. The rate button opens a star dialog that either thanks
 * the user or sends them to this package's store page. The other-apps button opens a dialog that
 * is filled later from a JSON catalog fetched with Volley. Those fetches share one lazily created
 * request queue and one tag, so onStop can cancel any that are still pending.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends FragmentActivity {

	/**
	 * Every catalog request carries this tag, so cancelAll in onStop removes only those requests
	 * and leaves anything else in the queue alone.
	 */
	public static final String TAG_FOR_CANCEL_REQUEST = "TagForOurAppsRequest";

	// The catalog of our other apps; the system property ourAppsUrl points a run at another server.
	public static String ourAppsUrl = System.getProperty("ourAppsUrl", "https://apps-catalog.example/ourapps/apps.json");

	TextView appNameTextView;

	Button play1Button;
	Button play2Button;
	Button play3Button;
	Button handbookButton;
	Button rateButton;
	ImageButton otherAppsButton;
	ImageButton settingsImageButton;

	/**
	 * Stays null until the other-apps button is first clicked; after that, one queue per activity
	 * instance is reused for every later catalog request.
	 */
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Disable rotation

		/** Set a custom font */
		appNameTextView = (TextView) findViewById(R.id.appNameTextView);
		Typeface clip_condensed = Typeface.createFromAsset(getAssets(), "fonts/clip_condensed.ttf");
		appNameTextView.setTypeface(clip_condensed);

		play1Button = (Button)findViewById(R.id.play1Button);
		play1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				// The mode reaches MainActivity through static state rather than an intent extra,
				// so it must be set before startActivity; the other two play buttons differ only
				// in the value 2 or 3.
				Game.mode = 1;
				Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		play2Button = (Button)findViewById(R.id.play2Button);
		play2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				Game.mode = 2;
				Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		play3Button = (Button)findViewById(R.id.play3Button);
		play3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				Game.mode = 3;
				Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		handbookButton = (Button)findViewById(R.id.handbookButton);
		handbookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				Intent intent = new Intent(MainMenuActivity.this, HandbookListActivity.class);
				startActivity(intent);
			}
		});

		rateButton = (Button)findViewById(R.id.rateButton);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				final Dialog rankDialog = new Dialog(MainMenuActivity.this, R.style.myAlertDialogLight);
				// A transparent window background lets the rank_dialog layout's own shape show
				// instead of a solid window background.
				rankDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				rankDialog.setContentView(R.layout.rank_dialog);
				final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialogRatingBar);
				// The bar starts at five stars, so pressing the button without touching it takes
				// the store path.
				ratingBar.setRating(5);
				Button dialogButton = (Button) rankDialog.findViewById(R.id.rankDialogButton);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
						float rating = ratingBar.getRating();
						// Ratings below four only show a thanks toast: 3.5 gives the toast, while
						// 4.0 or more opens the store page.
						if ( rating < 4.0 ) {
							Toast.makeText(MainMenuActivity.this, R.string.thanks_for_rate, Toast.LENGTH_SHORT).show();
						} else {
							Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
							Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
							// NO_HISTORY keeps the store screen out of the back stack, and
							// NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task rather
							// than on top of this menu.
							myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							try {
								startActivity(myAppLinkToMarket);
							} catch ( ActivityNotFoundException e ) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
							}
						}
						// This runs after either branch, so the dialog closes whatever rating was
						// chosen.
						rankDialog.dismiss();
					}
				});
				rankDialog.show();
			}
		});

		otherAppsButton = (ImageButton)findViewById(R.id.otherAppsButton);
		otherAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound

				final Dialog otherAppsDialog = new Dialog(MainMenuActivity.this);
				otherAppsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				otherAppsDialog.setContentView(R.layout.other_our_apps_dialog);

				ImageButton otherOurAppsDialogCloseImageButton = (ImageButton)otherAppsDialog.findViewById(R.id.otherOurAppsDialogCloseImageButton);
				otherOurAppsDialogCloseImageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
						otherAppsDialog.dismiss();
					}
				});

				final TextView otherOurAppsNeedInternetConnectionTextView = (TextView)otherAppsDialog.findViewById(R.id.otherOurAppsNeedInternetConnectionTextView);

				final ListView otherOurAppsListListView = (ListView)otherAppsDialog.findViewById(R.id.otherOurAppsListListView);

				// The queue is created on the first click and kept, which is why onStop checks it for null.
				if (requestQueue == null)
					requestQueue = Volley.newRequestQueue(getApplicationContext());
				// A new request is built and queued on every click. Volley runs its listeners on
				// the main thread, so they can touch the dialog's views directly.
				StringRequest otherOurAppsStringRequest = new StringRequest(Request.Method.GET, ourAppsUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// Expects an object whose apps array holds entries with name,
									// applicationId and imagePath strings; a missing key or
									// malformed text throws JSONException and falls to the catch
									// below.
									JSONObject jsonObject = new JSONObject(response);
									JSONArray jsonArray = jsonObject.getJSONArray("apps");
									ArrayList<OurApp> ourApps = new ArrayList<OurApp>();

									for ( int i = 0; i < jsonArray.length(); i++ ) {
										// Skips the entry whose applicationId equals this app's
										// package name, so the list shows only the other apps; a
										// catalog holding just this app gives the adapter an empty
										// list.
										if ( ! jsonArray.getJSONObject(i).getString("applicationId").equals(getBaseContext().getPackageName()) ) {
											OurApp ourApp = new OurApp(jsonArray.getJSONObject(i).getString("name"), jsonArray.getJSONObject(i).getString("applicationId"), jsonArray.getJSONObject(i).getString("imagePath"));
											ourApps.add(ourApp);
										}
									}

									CustomAdapterForOurAppsListListView customAdapterForOurAppsListListView = new CustomAdapterForOurAppsListListView(ourApps, MainMenuActivity.this);
									otherOurAppsListListView.setAdapter(customAdapterForOurAppsListListView);
								} catch (JSONException e) {
									// Bad catalog data gets the same treatment as a network
									// failure: the internet-connection message replaces the list.
									otherOurAppsNeedInternetConnectionTextView.setVisibility(View.VISIBLE);
									otherOurAppsListListView.setVisibility(View.GONE);
								}
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {
						otherOurAppsNeedInternetConnectionTextView.setVisibility(View.VISIBLE);
						otherOurAppsListListView.setVisibility(View.GONE);
					}
				});
				otherOurAppsStringRequest.setTag(TAG_FOR_CANCEL_REQUEST);
				requestQueue.add(otherOurAppsStringRequest);

				// The dialog is shown before the response arrives; the list stays empty until
				// onResponse sets its adapter.
				otherAppsDialog.show();
			}
		});

		settingsImageButton = (ImageButton)findViewById(R.id.settingsImageButton);
		settingsImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Game.playButtonSound(SoundType.CLICK, getApplicationContext()); // Play sound
				Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The queue is null when the other-apps dialog was never opened. Cancelling here stops
		// pending callbacks from touching dialog views once the screen is no longer visible.
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG_FOR_CANCEL_REQUEST);
		}
	}

}
