/*
 * Holds the legend views drawn over a map screen and fades them in and out together. The
 * constructor picks position values for the radar, satellite and lightning legends from the screen
 * density and the SUBTITLE_POSITION setting, and exposes them through getters. lightning()
 * inflates the lightning legend and adds it below txtInformations in the given layout, and
 * clearSubtitle releases the radar and satellite images. subtitleVisible and subtitleInvisble
 * animate whichever of the info text, radar, satellite and lightning views are non-null.
 */
package campinas.soschuva.inpe.br.soschuva.app.extra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;

public class SubtitleController {

    /**
     * activity supplies resources, preferences and the inflater; layout is the parent that
     * lightning() adds the legend to.
     */
    private Activity activity;
    private View view;
    private RelativeLayout layout;
    private TextView txtInformations;

    /**
     * Position values set by the constructor. Each stays 0 for densities the switch does not
     * handle, and lightingLinearLayoutPosition is set only in the 560 dpi case.
     */
    private float ivRadarPosition;
    private float ivSatellitePosition;
    private float lightingLinearLayoutPosition;
    private ImageView ivRadar;
    private ImageView ivSatellite;
    private LinearLayout layoutLightning8min;
    private LinearLayout layoutLightning15min;
    private LinearLayout layoutLightning30min;
    private ImageView ivLightning8min;
    private ImageView ivLightning15min;
    private ImageView ivLightning30min;
    private TextView txtLightning8min;
    private TextView txtLightning15min;
    private TextView txtLightning30min;
    /**
     * Root of the most recently inflated lightning legend; it is null until lightning() runs, so
     * the fade methods skip it before then.
     */
    View lightningLayout;

    public SubtitleController(Activity activity, View view, RelativeLayout layout, TextView txtInformations) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
        this.txtInformations = txtInformations;

        System.out.println("Densidade: " + activity.getResources().getDisplayMetrics().densityDpi);

        // Read once here, but only the 560 dpi case consults it, with SUBTITLE_POSITION defaulting
        // to 1 when unset.
        SharedPreferences setings = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        // Only exact density matches set anything; low, 280, 360 and any unlisted value leave all
        // positions at 0. Example: a 420 dpi screen gives 1070 for both radar and satellite.
        switch (activity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                System.out.println("Densidade: Low");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                System.out.println("Densidade: Medium");
                ivRadarPosition = 950;
                ivSatellitePosition = 950;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                System.out.println("Densidade: High");
                ivRadarPosition = 450;
                ivSatellitePosition = 450;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                System.out.println("Densidade: XHigh");
                ivRadarPosition = 430;
                ivSatellitePosition = 430;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                System.out.println("Densidade: XXHigh");
                ivRadarPosition = 940;
                ivSatellitePosition = 940;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                System.out.println("Densidade: XXXHigh");
                ivRadarPosition = 1280;
                ivSatellitePosition = 1200;
                break;
            case DisplayMetrics.DENSITY_400:
                System.out.println("Densidade: 400");
                ivRadarPosition = 1150;
                ivSatellitePosition = 1350;
                break;
            case DisplayMetrics.DENSITY_420:
                System.out.println("Densidade: 420");
                ivRadarPosition = 1070;
                ivSatellitePosition = 1070;
                break;
            case DisplayMetrics.DENSITY_560:
                System.out.println("Densidade: 560");
                // Example: at 560 dpi with no saved setting, radar is 1400, satellite 1300 and
                // lightning 1450. Any other setting gives 250 for both images and leaves lightning
                // at 0.
                if (setings.getInt("SUBTITLE_POSITION", 1) == 1) {
                    ivRadarPosition = 1400;
                    ivSatellitePosition = 1300;
                    lightingLinearLayoutPosition = 1450;
                } else {
                    ivRadarPosition = 250;
                    ivSatellitePosition = 250;
                }
                break;
            case DisplayMetrics.DENSITY_280:
                System.out.println("Densidade: 280");
                break;
            case DisplayMetrics.DENSITY_360:
                System.out.println("Densidade: 360");
                break;
        }
    }

    /**
     * The legend is inflated unattached, so it can be added to the layout below even when the
     * activity holds a layoutLightning container. Each call replaces the lightning fields.
     */
    public void lightning() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lightningLayout = inflater.inflate(R.layout.subtitle_lightning, activity.findViewById(R.id.layoutLightning), false);

        layoutLightning8min = lightningLayout.findViewById(R.id.layoutLightning8min);
        layoutLightning15min = lightningLayout.findViewById(R.id.layoutLightning15min);
        layoutLightning30min = lightningLayout.findViewById(R.id.layoutLightning30min);
        txtLightning8min = lightningLayout.findViewById(R.id.txtLightning8min);
        txtLightning15min = lightningLayout.findViewById(R.id.txtLightning15min);
        txtLightning30min = lightningLayout.findViewById(R.id.txtLightning30min);

        // Full width with wrapped height, placed below txtInformations inside the RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF);
        lp.addRule(RelativeLayout.BELOW, R.id.txtInformations);

        lightningLayout.setLayoutParams(lp);

        layout.addView(lightningLayout);
    }

    /**
     * Empties the radar and satellite images before dropping them. lightningLayout and the
     * lightning text and layout fields are kept, so the fade methods still reach the lightning
     * legend afterwards.
     */
    public void clearSubtitle() {
        if (ivRadar != null) {
            ivRadar.setImageBitmap(null);

            ivRadar = null;
        }

        if (ivSatellite != null) {
            ivSatellite.setImageBitmap(null);

            ivSatellite = null;
        }

        if (ivLightning8min != null) {
            ivLightning8min = null;
        }

        if (ivLightning15min != null) {
            ivLightning15min = null;
        }

        if (ivLightning30min != null) {
            ivLightning30min = null;
        }
    }

    /**
     * delay is the fade duration in milliseconds, not a start delay. Each animator starts by
     * itself on the next frame, and null views are skipped.
     */
    public void subtitleVisible(int delay) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(1).setDuration(delay);
        }

        if (getIvRadar() != null) {
            getIvRadar().animate().alpha(1).setDuration(delay);
        }
        if (getIvSatellite() != null) {
            getIvSatellite().animate().alpha(1).setDuration(delay);
        }
        if (getLightningLayout() != null) {
            getLightningLayout().animate().alpha(1).setDuration(delay);
        }

    }

    /**
     * Fades to alpha 0 over delay milliseconds without changing visibility, so the views keep
     * their layout space.
     */
    public void subtitleInvisble(int delay) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(0).setDuration(delay);
        }

        if (getIvRadar() != null) {
            getIvRadar().animate().alpha(0).setDuration(delay);
        }

        if (getIvSatellite() != null) {
            getIvSatellite().animate().alpha(0).setDuration(delay);
        }
        if (getLightningLayout() != null) {
            getLightningLayout().animate().alpha(0).setDuration(delay);
        }

    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public ImageView getIvRadar() {
        return ivRadar;
    }

    public ImageView getIvSatellite() {
        return ivSatellite;
    }

    public TextView getTxtInformations() {
        return txtInformations;
    }

    /**
     * Returns 0 when the constructor's density switch did not set it.
     */
    public float getIvRadarPosition() {
        return ivRadarPosition;
    }

    public float getIvSatellitePosition() {
        return ivSatellitePosition;
    }

    /**
     * Nonzero only at 560 dpi with SUBTITLE_POSITION equal to 1.
     */
    public float getLightingLinearLayoutPosition() {
        return lightingLinearLayoutPosition;
    }

    public LinearLayout getLayoutLightning8min() {
        return layoutLightning8min;
    }

    public LinearLayout getLayoutLightning15min() {
        return layoutLightning15min;
    }

    public LinearLayout getLayoutLightning30min() {
        return layoutLightning30min;
    }

    public ImageView getIvLightning8min() {
        return ivLightning8min;
    }

    public ImageView getIvLightning15min() {
        return ivLightning15min;
    }

    public ImageView getIvLightning30min() {
        return ivLightning30min;
    }

    public TextView getTxtLightning8min() {
        return txtLightning8min;
    }

    public TextView getTxtLightning15min() {
        return txtLightning15min;
    }

    public TextView getTxtLightning30min() {
        return txtLightning30min;
    }

    public View getLightningLayout() {
        return lightningLayout;
    }
}
