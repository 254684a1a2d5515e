/*
 * Hosts the app's navigation drawer and swaps one content fragment at a time into the flContent
 * container. On creation it reads the last chosen screen name from the USER_STATUS preferences,
 * builds the matching fragment and checks the matching drawer item. Later, drawer taps go through
 * the listener set in setupDrawerContent to selectDrawerItem, which replaces the fragment and
 * writes the new screen name back, so the next launch reopens that screen. The FRAGMENT_SELECTED
 * enum names are the only values written, and onCreate compares them as string literals. A back
 * press closes the drawer first, then goes to a callback that a fragment may register, and
 * otherwise gets the default handling.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductAppId;
import campinas.soschuva.inpe.br.soschuva.app.presenter.notification.NotificationService;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.OnPressBackCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.BramsFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.Prev20MinFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.PrevRaiosFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RadarFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RadarFragmentNew;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RaioFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.SateliteFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.EventReportFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.ShowEventsFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.notification.NotificationFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.videos_eventos.VideoPickerFragment;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout mDrawer;
    /**
     * Set by setOnBackPressedListener; while it is non-null it receives every back press that is
     * not used to close the drawer.
     */
    OnPressBackCallBack onPressBackCallBack;

    private SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and shared by all drawer selections; each put is followed by apply,
     * which writes asynchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * The lint warning is silenced because the editor is created here but only applied later, once
     * per drawer selection.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new NotificationService(this).loadNotification();

        System.out.println("FRAGMENT_SELECTED: "+MainActivity.FRAGMENT_SELECTED.RADAR);
        setSupportActionBar(findViewById(R.id.toolbar_top));

        // The preference file and the key inside it are both named USER_STATUS, and the stored
        // value is a FRAGMENT_SELECTED name.
        sharedPreferences = getApplicationContext().getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mDrawer = findViewById(R.id.drawer_layout);

        // The action bar home/up action should open the drawer.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Fragment Inicial
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This is the fallback when the stored name matches no case. For example, BRAMS can be
        // saved by selectDrawerItem but is not listed in this switch, so the plain RadarFragment
        // is shown with the real-time rain item checked.
        Fragment fragment = new RadarFragment();
        Integer opt = R.id.rain_real_time;
        // A missing value defaults to RADAR, so a first launch opens RadarFragmentNew.
        switch (sharedPreferences.getString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.RADAR.name())) {
            case "RADAR":
                fragment = new RadarFragmentNew();
                opt = R.id.rain_real_time;
                break;
            case "PREV20MIN":
                fragment = new Prev20MinFragment();
                opt = R.id.prev_20m;
                break;
            case "RAIOS":
                fragment = new RaioFragment();
                opt = R.id.lightning;
                break;
            case "PREV20_RAIOS":
                fragment = new PrevRaiosFragment();
                opt = R.id.lightningForecast;
                break;
            case "SHOW_EVENTS":
                fragment = new ShowEventsFragment();
                opt = R.id.show_events;
                break;
            case "SATELITE":
                fragment = new SateliteFragment();
                opt = R.id.satellite_image;
                break;
            case "SELECT_EVENT":
                fragment = new EventReportFragment();
                opt = R.id.event_report;
                break;
            case "VIDEO_EVENTO":
                fragment = new VideoPickerFragment();
                opt = R.id.videos_eventos;
                break;
        }

        // Whichever fragment was chosen receives PRODUTO = ProductAppId.RainRealTime. This
        // includes SateliteFragment, which gets SATELLITE instead when it is opened from the
        // drawer.
        Bundle bundle = new Bundle();
        bundle.putInt("PRODUTO", ProductAppId.RainRealTime);
        fragment.setArguments(bundle);

        // The fragment replaces whatever is in the container rather than being added to it, and
        // this runs on every onCreate, including recreation.
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();

        // Find our drawer view
        NavigationView nvDrawer = findViewById(R.id.nvView);
        // Setup drawer view
        if (nvDrawer != null) {
            setupDrawerContent(nvDrawer);
            // Marks the restored screen's item so the drawer matches the content that is shown.
            nvDrawer.setCheckedItem(opt);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button, shown as the menu icon set in onCreate, opens the drawer from the
            // start edge; all other items get the default handling.
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Any exception from building or committing a fragment is printed and
                        // swallowed, and the steps after the throw, such as closing the drawer,
                        // are skipped. Returning true lets the item display as selected in every
                        // case.
                        try {
                            selectDrawerItem(menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
    }

    /**
     * Fragment entries replace the content and save the choice. The policy, video, about and
     * settings entries start an activity and leave fragment null, so the content and saved choice stay
     * unchanged.
     */
    public void selectDrawerItem(MenuItem menuItem) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        // produto only fills the PRODUTO argument for the fragments that receive one: Prev20Min,
        // satellite and the default radar.
        int produto = -1;

        switch (menuItem.getItemId()) {
            case R.id.rain_real_time: {
                fragment = new RadarFragmentNew();

                // Gets an empty argument Bundle, whereas at startup the same fragment receives
                // PRODUTO.
                fragment.setArguments(new Bundle());

                // Storing the enum name makes the next onCreate reopen this screen, so the string
                // must match a case in that switch.
                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.RADAR.name()).apply();
                break;
            }
            case R.id.lightning: {
                fragment = new RaioFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.RAIOS.name()).apply();
                break;
            }
            case R.id.prev_20m: {
                fragment = new Prev20MinFragment();
                produto = ProductAppId.PREV20MIN;
                Bundle bundle = new Bundle();
                bundle.putInt("PRODUTO", produto);
                fragment.setArguments(bundle);

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.PREV20MIN.name()).apply();
                break;
            }
            case R.id.lightningForecast: {
                fragment = new PrevRaiosFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.PREV20_RAIOS.name()).apply();
                break;
            }
            case R.id.show_events: {
                fragment = new ShowEventsFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.SHOW_EVENTS.name()).apply();
                break;
            }
            case R.id.satellite_image: {
                fragment = new SateliteFragment();
                produto = ProductAppId.SATELLITE;
                Bundle bundle = new Bundle();
                bundle.putInt("PRODUTO", produto);
                fragment.setArguments(bundle);

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.SATELITE.name()).apply();
                break;
            }
            case R.id.brams: {
                fragment = new BramsFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.BRAMS.name()).apply();
                break;
            }
            case R.id.event_report: {
                fragment = new EventReportFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.SELECT_EVENT.name()).apply();
                break;
            }
            case R.id.videos_eventos: {
                fragment = new VideoPickerFragment();

                editor.putString("USER_STATUS", MainActivity.FRAGMENT_SELECTED.VIDEO_EVENTO.name()).apply();
                break;
            }
            case R.id.action_policy: {
                // External links open in whatever app handles ACTION_VIEW for the URI, and the
                // current content stays in place.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.example/apps/politica_privacidade_apps.pdf")));
                break;
            }
            case R.id.action_video: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=PLAYLIST_ID")));
                break;
            }
            case R.id.about: {
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case R.id.settings: {
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            }
            // The alert settings replace the content but are not saved, as no FRAGMENT_SELECTED
            // value names them.
            case R.id.notification: {
                fragment = new NotificationFragment();
                break;
            }
            // Any menu id not listed here shows the plain RadarFragment with the real-time rain
            // product, without saving a choice.
            default: {
                fragment = new RadarFragment();
                produto = ProductAppId.RainRealTime;
                Bundle bundle = new Bundle();
                bundle.putInt("PRODUTO", produto);
                fragment.setArguments(bundle);
            }
        }

        if (fragment != null) {

            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();

        }

        // Highlight the selected item has been done by NavigationView
        menuItem.setChecked(true);
        // Close the navigation drawer
        mDrawer.closeDrawers();
    }

    /**
     * Lets a fragment take over back presses. The last callback set wins, and it stays in place
     * until another call replaces it.
     */
    public void setOnBackPressedListener(OnPressBackCallBack backPressed) {
        this.onPressBackCallBack = backPressed;
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer always consumes the press before any registered callback
        // or the default handling sees it.
        if (mDrawer.isDrawerOpen(GravityCompat.START))
            mDrawer.closeDrawer(GravityCompat.START);
        else if (onPressBackCallBack != null) {
            onPressBackCallBack.doBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onLowMemory() {
        super.onLowMemory();

    }


    /**
     * Values are persisted by name(), so renaming a constant orphans stored choices, which then
     * fall to the RadarFragment default in onCreate.
     */
    private enum FRAGMENT_SELECTED {
        RADAR,
        PREV20MIN,
        RAIOS,
        SATELITE,
        BRAMS,
        PREV20_RAIOS,
        SHOW_EVENTS,
        SELECT_EVENT,
        VIDEO_EVENTO
    }
}
