/*
 * Shows a splash layout for five seconds on a background thread, then opens MainActivity unless
 * the activity is finishing.
 */
package com.elnovel.CPSNDKSL;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Loading02 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading02);

        Thread timer = new Thread() {
            public void run() {
                // Interrupted or not, finally launches MainActivity, but the isFinishing check
                // skips it once onPause has finished the activity.
                try {sleep(5000);}catch (InterruptedException e) {e.printStackTrace();} finally {
                Intent openStartingPoint = new Intent(Loading02.this, MainActivity.class);if (!isFinishing()) startActivity(openStartingPoint); }}};timer.start();
    } protected void onPause() {super.onPause();finish();}}
