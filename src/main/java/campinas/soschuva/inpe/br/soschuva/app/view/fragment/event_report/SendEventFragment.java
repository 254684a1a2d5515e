/*
 * Collects the reporter's name and sends the events chosen on this screen as one report, together
 * with the device's latest location. The chosen events come as a JSON list stored under
 * "LIST_SEND_EVENT" in the "SEND_EVENT" preferences, and are read each time the fragment becomes
 * visible to the user. Location fixes requested in onStart fill lat and lon. The send button needs
 * both before it builds a SendEvent and passes it to EventPresenter. The presenter's callback then
 * switches the layout to a success or an error state.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.LocationCallBack;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.extra.MapsTools;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.model.event.SendEvent;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.SendEventCallback;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.GridSelectedEventsAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendEventFragment extends Fragment {
    @BindView(R.id.edtNomeUsuario)
    EditText edtNomeUsuario;
    @BindView(R.id.btnEnviar)
    Button btnEnviar;
    @BindView(R.id.recycleSelectedEvents)
    RecyclerView recycleSelectedEvents;

    @BindView(R.id.relativeLayoutProgress)
    LinearLayout relativeLayoutProgress;
    @BindView(R.id.txtProgress)
    TextView txtProgress;

    @BindView(R.id.relativeLayoutStatus)
    LinearLayout relativeLayoutStatus;
    @BindView(R.id.txtStatus)
    TextView txtStatus;
    @BindView(R.id.ivDone)
    ImageView ivDone;

    @BindView(R.id.layoutButtons)
    LinearLayout layoutButtons;

    @BindView(R.id.btnNovoEvento)
    Button btnNovoEvento;

    @BindView(R.id.btnEventosRelatados)
    Button btnEventosRelatados;

    @BindView(R.id.txtEventos)
    TextView txtEventos;

    /**
     * Both point at the "SEND_EVENT" preferences and are set in onCreateView, so
     * setUserVisibleHint and onStop read them after that point.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    MapsTools mapsTools;

    /**
     * Stay null until the first non-null location arrives; the send button refuses to send while
     * either is null.
     */
    Double lat, lon;

    /**
     * Starts empty and is replaced by the parsed stored list; an empty list makes the send button
     * show the "select an event" dialog instead of sending.
     */
    List<Event> eventList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_informations, container, false);
        ButterKnife.bind(this, view);
        mapsTools = new MapsTools();
        // Three grid columns on phones, four when Extras reports a tablet.
        int spanCount = 3; // 3 columns

        if (Extras.isTablet(getContext())) {
            spanCount = 4; // 4 columns
        }

        ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();
        recycleSelectedEvents.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        sharedPreferences = getActivity().getSharedPreferences("SEND_EVENT", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Pre-fills the name saved after the last successful send, or an empty field if none was
        // saved.
        edtNomeUsuario.setText(sharedPreferences.getString("USER_NAME", ""));

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no events first, then missing location; a report is built
                // only when both pass.
                if (eventList == null || eventList.isEmpty()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle("Selecione um evento.");
                    dialogBuilder.setPositiveButton("OK", null);
                    dialogBuilder.create().show();
                } else if (lat == null || lon == null) {
                    Toast.makeText(getContext(), "Aguarde, carrregando sua localização.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Disables the button and shows progress before the request, so a second
                        // tap cannot start another send while this one is pending.
                        layoutSendingEvent();

                        SendEvent sendEvent = new SendEvent();
                        // The user id is the device's Settings.Secure ANDROID_ID string.
                        sendEvent.setId_usuario(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                        sendEvent.setNome_usuario(edtNomeUsuario.getText().toString());
                        sendEvent.setLatitude(String.valueOf(lat));
                        sendEvent.setLongitude(String.valueOf(lon));
                        sendEvent.setDatahora(DateTools.getGmtDateFormatted(new Date()));

                        String id = "";

                        // Joins the event ids with ";" and no trailing separator; ids 3, 7 and 12
                        // give "3;7;12", and a single id 3 gives "3".
                        for (int i = 0; i < eventList.size(); i++) {
                            if (i < eventList.size() - 1) {
                                id = id.concat(eventList.get(i).getId() + ";");
                            } else {
                                id = id.concat(String.valueOf(eventList.get(i).getId()));
                            }
                            // Only events with a positive size set the report size, and each one
                            // overwrites the last; sizes null, 5, 2 end with a report size of 2.
                            if (eventList.get(i).getSize() != null && eventList.get(i).getSize() > 0) {
                                sendEvent.setTamanho(eventList.get(i).getSize());
                                System.out.println("EVENT_SIZE: " + eventList.get(i).getSize());
                            }
                        }

                        sendEvent.setId_relatorio(id);

                        Gson gson = new Gson();
                        String json = gson.toJson(sendEvent);
                        System.out.println("JSON: " + json);

                        EventPresenter.sendEvent(new SendEventCallback() {
                            @Override
                            public void onSuccess() {
                                layoutEventSent();
                                // Wipes the whole "SEND_EVENT" file, including the stored list,
                                // and then writes the current name back so it pre-fills the next
                                // report.
                                editor.clear().apply();

                                try {
                                    sharedPreferences.edit().putString("USER_NAME", edtNomeUsuario.getText().toString()).apply();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                layoutErrorSent();
                            }
                        }, sendEvent);
                    } catch (Exception e) {
                        // Any exception while building or handing off the report also shows the
                        // error layout, which re-enables the button.
                        e.printStackTrace();
                        layoutErrorSent();
                    }
                }
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each non-null fix overwrites lat and lon, and a null fix keeps the last values; the
        // enable/disable callback does nothing.
        mapsTools.getLocation(new LocationCallBack() {
            @Override
            public void locationChange(Location location) {
                if (location != null) {
                    System.out.println("LOCATION: " + location.getLatitude());
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                } else {
                    System.out.println("LOCATION: NULL");
                }
            }

            @Override
            public void isEnable(Boolean isEnable) {

            }
        }, getContext());
    }

    /**
     * Swaps the event list and any earlier status for the progress row while the report is sent.
     */
    void layoutSendingEvent() {
        btnEnviar.setEnabled(false);
        // View.setBackground needs API 16; on older devices the button keeps its enabled shape and
        // is only disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnEnviar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_shape_disable));
        }
        ivDone.setVisibility(View.GONE);
        txtEventos.setVisibility(View.GONE);
        recycleSelectedEvents.setVisibility(View.GONE);
        relativeLayoutProgress.setVisibility(View.VISIBLE);
        relativeLayoutStatus.setVisibility(View.GONE);
        txtProgress.setText("Enviando...");
    }

    /**
     * Replaces the form with the success message and two navigation buttons, whose listeners are
     * attached only here, after a successful send.
     */
    void layoutEventSent() {
        ivDone.setVisibility(View.VISIBLE);
        ivDone.setImageResource(R.drawable.img_done);
        txtStatus.setText("Relatório enviado com sucesso. Obrigado pela sua colaboração.");
        // Clears every stored preference, including the saved name; the success callback writes
        // the name back afterwards.
        sharedPreferences.edit().clear().apply();
        txtEventos.setVisibility(View.GONE);
        recycleSelectedEvents.setVisibility(View.GONE);
        relativeLayoutProgress.setVisibility(View.GONE);
        relativeLayoutStatus.setVisibility(View.VISIBLE);
        edtNomeUsuario.setVisibility(View.GONE);
        btnEnviar.setVisibility(View.GONE);
        layoutButtons.setVisibility(View.VISIBLE);

        btnEventosRelatados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the ids of the events just sent to ShowEventsFragment as the
                // "SELECTED_EVENT" integer list, replacing the content frame.
                ArrayList<Integer> selectedEvents = new ArrayList<>();
                for (Event event : eventList) {
                    selectedEvents.add(event.getId());
                }
                ShowEventsFragment showEventsFragment = new ShowEventsFragment();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("SELECTED_EVENT", selectedEvents);
                showEventsFragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flContent, showEventsFragment);
                ft.commit();
            }
        });

        btnNovoEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new report by replacing the content frame with a fresh
                // EventReportFragment.
                EventReportFragment eventReportFragment = new EventReportFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flContent, eventReportFragment);
                ft.commit();
            }
        });
    }

    /**
     * The selected events stay hidden, but the button is enabled again so the same list can be
     * sent once more. A failure can arrive after the fragment has left, so the button's own
     * context is used.
     */
    void layoutErrorSent() {
        btnEnviar.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnEnviar.setBackground(ContextCompat.getDrawable(btnEnviar.getContext(), R.drawable.button_shape));
        }
        // The same image view that shows the success image shows the error image here, next to the
        // status text.
        ivDone.setVisibility(View.VISIBLE);
        ivDone.setImageResource(R.drawable.img_error);
        txtStatus.setText("Erro ao enviar, tente novamente mais tarde.");
        recycleSelectedEvents.setVisibility(View.GONE);
        txtEventos.setVisibility(View.GONE);
        relativeLayoutProgress.setVisibility(View.GONE);
        relativeLayoutStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println(isVisibleToUser);
        // On becoming visible, a non-empty stored list replaces eventList; an empty string keeps
        // the current list. The adapter is rebound either way, so an empty list shows an empty
        // grid.
        if (isVisibleToUser) {
            String json = sharedPreferences.getString("LIST_SEND_EVENT", "");
            if (!json.equals("")) {
                Type listType = new TypeToken<List<Event>>() {
                }.getType();
                eventList = new Gson().fromJson(json, listType);
            }
            recycleSelectedEvents.setAdapter(new GridSelectedEventsAdapter(eventList));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blanks the stored list and stops location updates; lat and lon keep their last values
        // until a new fix arrives after the next onStart.
        editor.putString("LIST_SEND_EVENT", "").apply();
        mapsTools.stopLocation();
    }
}
