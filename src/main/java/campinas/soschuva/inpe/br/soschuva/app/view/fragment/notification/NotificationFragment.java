/*
 * Shows the alert settings screen, where two switches turn lightning and rain alerts on or off and
 * three segmented groups pick a lightning distance, a rain distance and a time. Every change is
 * written at once into the private "NOTIFICATION" preferences. onCreateView binds the views and
 * attaches all listeners before it restores the saved values, so restoring also runs the
 * listeners. onStart watches the location through MapsTools and locks the controls while GPS is
 * off or the position is out of coverage. onStop ends that watch and starts a NotificationService
 * load.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.LocationCallBack;
import campinas.soschuva.inpe.br.soschuva.app.extra.MapsTools;
import campinas.soschuva.inpe.br.soschuva.app.presenter.notification.CoverageCallback;
import campinas.soschuva.inpe.br.soschuva.app.presenter.notification.NotificationPresenter;
import campinas.soschuva.inpe.br.soschuva.app.presenter.notification.NotificationService;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.model.LatLng;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Distances are stored as the plain numbers 15, 30 or 50, matching the 15km/30km/50km buttons, and
 * the time as 15, 30 or 60, matching the 15min/30min/60min buttons.
 */
public class NotificationFragment extends Fragment {
    @BindView(R.id.swLightningNotifications)
    Switch swLightningNotifications;
    @BindView(R.id.swRainNotifications)
    Switch swRainNotifications;
    /**
     * Bound to R.id.txtCoverage and shown only when the coverage check answers false.
     */
    @BindView(R.id.txtCoverage)
    TextView txtInvalidCoverage;
    /**
     * Shown while the location callback reports that location is disabled.
     */
    @BindView(R.id.txtGps)
    TextView txtGpsDisabled;
    @BindView(R.id.layoutConf)
    LinearLayout layoutConf;

    @BindView(R.id.segmentedLightning)
    SegmentedGroup segmentedLightning;
    @BindView(R.id.segmentedRain)
    SegmentedGroup segmentedRain;
    @BindView(R.id.segmentedNotification)
    SegmentedGroup segmentedNotification;

    /**
     * Root of the inflated layout, which onCreateView returns to the fragment manager.
     */
    View view;
    SharedPreferences sharedPreferences;
    /**
     * Created in onCreateView, which runs before onStart and onStop, so both lifecycle methods
     * find it set.
     */
    private MapsTools mapsTools;
    /**
     * Last position received in onStart, passed to the coverage request.
     */
    private LatLng latLng;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_notification, container, false);

        // The title is set only when the host activity and its action bar both exist.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() !=null){
            activity.getSupportActionBar().setTitle("Configurações");
        }
        // Must run before any @BindView field is used; it fills them through
        // NotificationFragment_ViewBinding.
        ButterKnife.bind(this,view);
        sharedPreferences = getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

        segmentedRain.setTintColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        segmentedLightning.setTintColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        segmentedNotification.setTintColor(ContextCompat.getColor(getContext(), R.color.colorAccent));



        mapsTools = new MapsTools();


        // Turning a switch off also disables its distance group, so no range can be picked for an
        // alert that is off. apply() updates the stored value in memory at once and writes it to
        // disk in the background.
        swLightningNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                segmentedLightning.setEnabled(isChecked);
                sharedPreferences.edit().putBoolean("NOTIFICATION_LIGHTNING_ENABLE", isChecked).apply();
            }
        });

        swRainNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                segmentedRain.setEnabled(isChecked);
                sharedPreferences.edit().putBoolean("NOTIFICATION_RAIN_ENABLE", isChecked).apply();
            }
        });


        // Each button id maps to one number. Any other id writes nothing, so the previous value
        // stays.
        segmentedLightning.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rbLightning15km:
                        sharedPreferences.edit().putInt("NOTIFICATION_LIGHTNING_RANGE", 15).apply();
                        break;
                    case R.id.rbLightning30km:
                        sharedPreferences.edit().putInt("NOTIFICATION_LIGHTNING_RANGE", 30).apply();
                        break;
                    case R.id.rbLightning50km:
                        sharedPreferences.edit().putInt("NOTIFICATION_LIGHTNING_RANGE", 50).apply();
                        break;

                }
            }
        });

        segmentedRain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rbRain15km:
                        sharedPreferences.edit().putInt("NOTIFICATION_RAIN_RANGE", 15).apply();
                        break;
                    case R.id.rbRain30km:
                        sharedPreferences.edit().putInt("NOTIFICATION_RAIN_RANGE", 30).apply();
                        break;
                    case R.id.rbRain50km:
                        sharedPreferences.edit().putInt("NOTIFICATION_RAIN_RANGE", 50).apply();
                        break;
                }
            }
        });

        // Same mapping for the time choice, with 60 in place of 50 for the last button.
        segmentedNotification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbNotification15min:
                        sharedPreferences.edit().putInt("NOTIFICATION_TIME", 15).apply();
                        break;
                    case R.id.rbNotification30min:
                        sharedPreferences.edit().putInt("NOTIFICATION_TIME", 30).apply();
                        break;
                    case R.id.rbNotification60min:
                        sharedPreferences.edit().putInt("NOTIFICATION_TIME", 60).apply();
                        break;
                }
            }
        });


        // The listeners are already attached, so setChecked below runs them whenever the state
        // actually changes. For example, on a first visit there is no key, the default is true,
        // and if the switch was unchecked it flips: the listener enables the group and saves true.
        boolean notification_lightning_enable = sharedPreferences.getBoolean("NOTIFICATION_LIGHTNING_ENABLE", true);
        boolean notification_rain_enable = sharedPreferences.getBoolean("NOTIFICATION_RAIN_ENABLE", true);

        swLightningNotifications.setChecked(notification_lightning_enable);
        swRainNotifications.setChecked(notification_rain_enable);



        // With no saved value the 50 button is checked, and its listener then saves 50. A stored
        // value outside 15, 30 and 50 matches no case, so no button is checked and nothing is
        // written.
        int notification_lightning_range = sharedPreferences.getInt("NOTIFICATION_LIGHTNING_RANGE", 50);
        switch (notification_lightning_range) {
            case 15:
                segmentedLightning.check(R.id.rbLightning15km);
                break;
            case 30:
                segmentedLightning.check(R.id.rbLightning30km);
                break;
            case 50:
                segmentedLightning.check(R.id.rbLightning50km);
                break;
        }

        int notification_rain_range = sharedPreferences.getInt("NOTIFICATION_RAIN_RANGE", 50);
        switch (notification_rain_range) {
            case 15:
                segmentedRain.check(R.id.rbRain15km);
                break;
            case 30:
                segmentedRain.check(R.id.rbRain30km);
                break;
            case 50:
                segmentedRain.check(R.id.rbRain50km);
                break;
        }

        // Defaults to the 30 button when nothing has been saved yet.
        int notification_time = sharedPreferences.getInt("NOTIFICATION_TIME", 30);
        switch (notification_time){
            case 15:
                segmentedNotification.check(R.id.rbNotification15min);
                break;
            case 30:
                segmentedNotification.check(R.id.rbNotification30min);
                break;
            case 60:
                segmentedNotification.check(R.id.rbNotification60min);
                break;
        }

        return view;
    }

    /**
     * Locks the controls with the GPS warning while location is off, and with the coverage
     * warning when the location lies outside the radars' coverage.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A new watch starts on each onStart and is paired with stopLocation in onStop.
        mapsTools.getLocation(new LocationCallBack() {
            @Override
            public void locationChange(Location location) {
                // Each location update sends a fresh coverage request for that position.
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                NotificationPresenter.getRadarCoverage(new CoverageCallback() {
                    @Override
                    public void onSuccess(Boolean message) {
                        componentsEnable(message, InvalidLocationType.COVERAGE);
                    }

                    // A failed coverage lookup leaves the controls and warnings as they were.
                    @Override
                    public void onFail() {
                    }
                }, latLng);
            }

            @Override
            public void isEnable(Boolean isEnable) {
                // A false value locks the controls and shows the GPS warning; a true value unlocks
                // them and hides it.
                componentsEnable(isEnable, InvalidLocationType.GPS);
            }
        }, getContext());
    }

    /**
     * Sets all five controls to the same state, whatever the switch positions, and then changes
     * only the warning that belongs to type. The other warning keeps its visibility, so the most
     * recent callback of either kind decides whether the controls can be used.
     */
    private void componentsEnable(Boolean enable, InvalidLocationType type) {
        swLightningNotifications.setEnabled(enable);
        swRainNotifications.setEnabled(enable);
        segmentedLightning.setEnabled(enable);
        segmentedRain.setEnabled(enable);
        segmentedNotification.setEnabled(enable);

        if (enable) {
            if (type.equals(InvalidLocationType.GPS)) {
                txtGpsDisabled.setVisibility(View.GONE);
            } else if (type.equals(InvalidLocationType.COVERAGE)) {
                txtInvalidCoverage.setVisibility(View.GONE);
            }
        } else {
            if (type.equals(InvalidLocationType.GPS)) {
                txtGpsDisabled.setVisibility(View.VISIBLE);
            } else if (type.equals(InvalidLocationType.COVERAGE)) {
                txtInvalidCoverage.setVisibility(View.VISIBLE);
                // Only the coverage warning fades in; the GPS warning appears at once.
                animation(txtInvalidCoverage);
            }
        }
    }

    /**
     * Fades the view from fully transparent to opaque over 2000 ms, fast at first and then slowing
     * down.
     */
    private void animation(final View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(2000);
        view.startAnimation(anim);

        // Sets the view visible as the fade begins.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * The same three distances that the lightning and rain groups offer.
     */
    private String[] getArrayDistance() {
        return new String[]{"15", "30", "50"};
    }

    /**
     * The same three times that the time group offers.
     */
    private String[] getArrayTime() {
        return new String[]{"15", "30", "60"};
    }

    /**
     * This runs each time the screen leaves view: it ends the location watch that onStart began
     * and schedules one more alert check with the choices just made, as MainActivity does at start.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with getLocation in onStart, so each visit to the screen has its own watch.
        mapsTools.stopLocation();
        new NotificationService(getActivity()).loadNotification();
    }

    /**
     * Tells componentsEnable which warning text a call belongs to.
     */
    private enum InvalidLocationType {
        GPS, COVERAGE
    }
}
