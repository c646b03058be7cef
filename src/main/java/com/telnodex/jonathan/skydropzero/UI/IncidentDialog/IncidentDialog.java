/*
 * Fills the radio group of a given dialog with the loaded incidents that match an entity number
 * and a type, and wires its cancel button to close the dialog.
 */
package com.telnodex.jonathan.skydropzero.UI.IncidentDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Incidents;
import com.telnodex.jonathan.skydropzero.R;

public class IncidentDialog {
    private IncidentSingleton incidentSingleton;
    public RadioGroup radGroup;

    public Dialog createDialog(final Dialog dialog, Context context, int entity, String type)
    {
        radGroup = (RadioGroup) dialog.findViewById(R.id.customRadioGroup);
        radGroup.setOrientation(RadioGroup.VERTICAL);
        // Clearing first keeps buttons from piling up when the same dialog is filled again.
        radGroup.removeAllViews();
        incidentSingleton = IncidentSingleton.getInstance();
        for(int i = 0; i < incidentSingleton.getIncidents().size(); i++)
        {
            Incidents  incident = incidentSingleton.getIncidents().get(i);
            if (incident.getEntity() == entity && incident.getType().equalsIgnoreCase(type)) {
                RadioButton rdbtn = new RadioButton(context);
                // The id is the incident's index in the list and is only used to find the checked
                // button again; the tag carries the incident id that okIncidentBtn sends. Example:
                // matches at indices 0 and 2 give ids 0 and 2.
                rdbtn.setId(i);
                rdbtn.setTag(incident.getId());
                rdbtn.setText(incident.getMessage());
                radGroup.addView(rdbtn);
            }
        }

        Button dialogCancelBtn = (Button) dialog.findViewById(R.id.dialogButtonCancel);// cancel button in dialog
        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
