/*
 * Shows the login layout and, when its button is tapped, starts an anonymous Firebase sign-in. On
 * success it opens MapsActivity and finishes itself, and on failure it shows the error text in a
 * Snackbar anchored to the tapped button.
 */
package de.zenratra.pogomap;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the user in and then opens the map again, so that its new FirebaseDataHandler sees the
 * user.
 */
public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passing the activity as the first argument scopes the listener to it, so the
                // Tasks API removes the listener if the activity stops before sign-in completes.
                FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            startActivity(new Intent(LoginActivity.this, MapsActivity.class));
                            // Finishing here means back from the map does not return to this
                            // screen.
                            finish();
                        } else {
                            Snackbar.make(v, task.getException().getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
