/*
 * Modal dialog that lets the user pick the map country in a spinner filled from
 * AppUtils.countries(), starting at the country stored in AppSettings. If the stored code is not
 * in the list, it preselects the default country, hides Cancel and makes the dialog
 * non-cancelable, so the user has to accept a choice. When the dialog is dismissed by any path, it
 * reports the index held in selectedIndex to the listener passed to show(). It also reports
 * whether that entry's code differs from the original.
 */
package com.bridemex.radarbot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.bridemex.radarbot.AppSettings;
import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.database.CountryEntry;
import com.bridemex.radarwarner.R;

public class CountrySelectionDialog extends Dialog implements DialogInterface.OnDismissListener {

    AppCompatSpinner countrySpinner;
    private String originalCountryCode;
    /**
     * Index into AppUtils.countries(). It is set in onCreate, read by onDismiss, and
     * package-visible for the selection listeners.
     */
    int selectedIndex;
    private AppCompatButton acceptButton;
    private AppCompatButton cancelButton;
    private CountrySelectionListener listener;

    private CountrySelectionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_selection_dialog);

        countrySpinner = findViewById(R.id.country_spinner);
        acceptButton = findViewById(R.id.accept_button);
        cancelButton = findViewById(R.id.cancel_button);

        // Country list
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        originalCountryCode = AppSettings.getMapCountry();
        selectedIndex = AppUtils.getCountryIndex(originalCountryCode);

        boolean cancelButtonEnabled = true;
        // If current country is supported, allow to cancel
        if (selectedIndex == -1) {
            // Country not supported. Disable cancel button
            cancelButtonEnabled = false;
            // Set default country
            selectedIndex = AppUtils.getCountryIndex(AppUtils.defaultCountryCode());
        }

        // Adapter entries follow the order of countries(), so spinner positions equal the indices
        // returned by getCountryIndex.
        CountryEntry[] countries = AppUtils.countries();
        for (CountryEntry country : countries)
            countryAdapter.add(country.name);

        countrySpinner.setAdapter(countryAdapter);
        // If even the default code is not found, setSelection is skipped and the spinner stays on
        // its first entry.
        if (selectedIndex != -1)
            countrySpinner.setSelection(selectedIndex);

        if (!cancelButtonEnabled) {
            cancelButton.setVisibility(View.GONE);
            setCancelable(false);
        }

        acceptButton.setOnClickListener(new SelectionConfirmListener(this));
        cancelButton.setOnClickListener(new SelectionCancelListener(this));
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (listener != null) {
            CountryEntry[] countries = AppUtils.countries();
            String newCountryCode = countries[selectedIndex].code;

            // Example: the stored code is not listed, so the default is preselected and accepted;
            // the codes differ, so countryChanged is true.
            boolean countryChanged = !newCountryCode.equals(originalCountryCode);
            listener.onCountrySelected(selectedIndex, countryChanged);
        }
    }

    /**
     * This is the only way to build the dialog, since the constructor is private. The listener is
     * assigned before show so that onDismiss sees it.
     */
    public static void show(Context context, CountrySelectionListener listener) {
        CountrySelectionDialog dialog = new CountrySelectionDialog(context);
        dialog.listener = listener;
        dialog.show();
    }

    /**
     * Receives the final spinner index and whether the chosen country code differs from the stored
     * one.
     */
    public interface CountrySelectionListener {
        void onCountrySelected(int index, boolean countryChanged);
    }

}
