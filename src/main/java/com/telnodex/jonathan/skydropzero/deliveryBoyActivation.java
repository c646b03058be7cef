/*
 * Screen where a delivery person answers an availability question. The question text comes from
 * the "message" extra and is also the Firebase key under "Preguntas". Either button writes a
 * status to the user's entries there and then returns to MainOrchestrator.
 */
package com.telnodex.jonathan.skydropzero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;

public class deliveryBoyActivation extends AppCompatActivity {

    private Button siBtn, noBtn;
    private TextView messageText;
    private String userid, message;
    private FirebaseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy_activation);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored auth id may be null. updateStatusFirebase then fails inside its try, and no
        // status is written.
        userid = prefs.getString("auth_id", null);

        database = FirebaseDatabase.getInstance();
        siBtn = (Button) findViewById(R.id.yesActivateBtn);
        noBtn = (Button) findViewById(R.id.noActivateBtn);
        messageText = (TextView) findViewById(R.id.activationTextHeader);
        // Without extras, message stays null and the database path becomes "Preguntas/null".
        if (getIntent().getExtras() != null) {
            message = getIntent().getExtras().getString("message");
            messageText.setText(message);
        }

        siBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write is asynchronous and not awaited, so the activity closes before it
                // completes.
                updateStatusFirebase("Confirmo");
                startActivity(new Intent(getApplicationContext(), MainOrchestrator.class));
                finish();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusFirebase("No disponible");
                startActivity(new Intent(getApplicationContext(), MainOrchestrator.class));
                finish();
            }
        });

    }

    private void updateStatusFirebase(final String status) {

        // The path uses the question text, so changing the message wording changes where statuses
        // are written.
        final DatabaseReference fireRef = database.getReference("Preguntas/" + message);

        try {
            Log.d("username", userid);
            // This is a one-shot read of the children whose appUserId equals the numeric user id.
            // Integer.valueOf throws on null or non-numeric ids, and the catch below handles it.
            fireRef.orderByChild("appUserId").equalTo(Integer.valueOf(userid)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot children : dataSnapshot.getChildren()) {
                        if (children.exists()) {
                            Log.d("children", "" + children);
                            // Every matching child gets the status, so duplicate entries for one
                            // user are all updated.
                            fireRef.child(children.getKey()).child("deliveryBoyStatus").setValue(status);
                        }
                    }
                }

                // Cancellation is ignored, and the status is silently not written.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
