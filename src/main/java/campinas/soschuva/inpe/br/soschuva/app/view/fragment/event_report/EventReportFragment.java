/*
 * Builds the wizard each time its view is created: it hooks this fragment in as the activity's
 * back handler, fills the pager from an EventReportPagerAdapter on the child fragment manager, and
 * links the indicator to the pager. It also hands itself to the select step as its NextCallBack.
 * checkGps then starts the GPS icon animation and, with location permission, a provider watch that
 * switches between the pager and the no-signal panel. onDestroyView undoes the back handler and
 * the watch.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.EventReportPagerAdapter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.NextCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.OnPressBackCallBack;

import me.relex.circleindicator.CircleIndicator;

/**
 * Hosts the report wizard: a pager of steps with a dot indicator, swapped for a no-signal panel
 * while the GPS provider is disabled. While its view exists it also takes over back presses so that
 * back moves the pager one page left.
 */
public class EventReportFragment extends Fragment implements OnPressBackCallBack, NextCallBack {
    /**
     * The four view fields are filled by ButterKnife.bind in onCreateView and must not be used
     * before it.
     */
    @BindView(R.id.noSignalLayout)
    RelativeLayout noSignalLayout;

    @BindView(R.id.ivGpsSignal)
    ImageView ivGpsSignal;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.circleIndicator)
    CircleIndicator circleIndicator;

    /**
     * The GPS watch of the current view, set by checkGps. Null without location permission.
     */
    LocationListener locationListener;

    /**
     * Must run while attached to a MainActivity, because the casts below throw otherwise. From
     * here until onDestroyView, back presses go to doBack.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setOnBackPressedListener(this);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Relate um Evento");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_event_report, container, false);
        // Binding has to come before any use of the view fields below, including the ones inside
        // checkGps.
        ButterKnife.bind(this, view);

        ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();

        // The child fragment manager keeps the step fragments nested in this fragment's lifecycle.
        EventReportPagerAdapter eventReportPagerAdapter = new EventReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(eventReportPagerAdapter);
        // The indicator is linked after the adapter is set, so it has pages to show dots for.
        circleIndicator.setViewPager(viewPager);

        // Next is wired only if the adapter exposes its select step; otherwise that step's button
        // does nothing.
        if (eventReportPagerAdapter.getSelectEventFragment() != null) {
            eventReportPagerAdapter.getSelectEventFragment().setNextCallback(this);
        }

        checkGps();

        return view;
    }

    /**
     * The wizard is gone, so the back key goes back to the activity, and the GPS watch of its view
     * ends.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).setOnBackPressedListener(null);
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * Moves one page left, animated; ViewPager clamps a negative index to 0, so from page 2 it
     * goes to 1 and on page 0 it stays put.
     */
    @Override
    public void doBack() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Called from the select step's Next button; ViewPager clamps past the last page, so on the
     * last page this does nothing.
     */
    @Override
    public void onNext() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Starts the icon animation, then (with location permission) the provider watch; visibility of
     * the panels is left as inflated until a provider callback fires.
     */
    private void checkGps() {
        AnimationDrawable frameAnimation = new AnimationDrawable();

        frameAnimation.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.img_gps_1), 200);
        frameAnimation.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.img_gps_2), 200);
        frameAnimation.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.img_gps_3), 200);
        // The cycle runs 200 + 200 + 200 + 600 = 1200 ms, with the last frame held longest.
        frameAnimation.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.img_gps_4), 600);
        // Not one-shot, so the frames loop until the view is dropped.
        frameAnimation.setOneShot(false);

        ivGpsSignal.setImageDrawable(frameAnimation);
        // The animation runs whether or not permission is granted.
        frameAnimation.start();

        // Without permission no listener is made, so locationListener stays null and onDestroyView
        // skips removeUpdates.
        if (Extras.checkLocationPermission(getActivity())) {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            System.out.println("GPS_PROVIDER: " + manager.isProviderEnabled(LocationManager.GPS_PROVIDER));

            // Only the provider callbacks matter; location fixes are ignored.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    System.out.println("GPS_STATUS_CHANGE: " + provider);

                }

                @Override
                public void onProviderEnabled(String provider) {
                    System.out.println("GPS_ENABLE: " + provider);
                    // GPS on: the wizard is shown and the no-signal panel hidden.
                    noSignalLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    circleIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // GPS off: the no-signal panel replaces the pager and its dots.
                    noSignalLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    circleIndicator.setVisibility(View.GONE);
                }
            };

            // Asks for GPS updates at most every 3000 ms or 300 m, until onDestroyView. The listener
            // is what toggles the panels.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 300, locationListener);


        }


    }

    /**
     * Only request code 1 is matched, and it returns without changing state; checkGps runs again
     * only on the next onCreateView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length == 1) {
                    int grantResult = grantResults[0];
                }
                return;
        }

    }
}
