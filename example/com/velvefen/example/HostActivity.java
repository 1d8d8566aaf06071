package com.velvefen.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.passbase_sdk.PassbaseButton;
import com.velvefen.passbase_sdk.PassbaseListener;
import com.velvefen.passbase_sdk.SessionResult;
import com.velvefen.passbase_sdk.VerificationSdk;

/**
 * The host app's part: initialize the SDK with the project's API key, show the SDK's button, start a
 * verification on its tap, and show what the listener hears.
 */
public class HostActivity extends Activity {
    public static final String API_KEY = "example-key";

    public PassbaseButton button;
    public TextView outcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerificationSdk.initialize(this, API_KEY);
        VerificationSdk.setListener(new PassbaseListener() {
            @Override
            public void onStart() {
                outcome.setText("started");
            }

            @Override
            public void onFinish(SessionResult result) {
                outcome.setText(result.isSuccess() ? "closed" : "failed");
            }

            @Override
            public void sendSuccess(String identityAccessKey) {
                outcome.setText("verified: " + identityAccessKey);
            }

            @Override
            public void sendIdentityAccessKey(String identityAccessKey) {
                outcome.setText("submitted: " + identityAccessKey);
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        button = new PassbaseButton(this);
        button.setOnClickListener(v -> VerificationSdk.startVerification(this));
        outcome = new TextView(this);
        layout.addView(button);
        layout.addView(outcome);
        setContentView(layout);
    }
}
