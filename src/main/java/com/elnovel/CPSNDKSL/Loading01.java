/*
 * Shows a splash layout for four seconds on a background thread, then opens AppReady unless the
 * activity is already finishing.
 */
package com.elnovel.CPSNDKSL;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Loading01 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading01);

        Thread timer = new Thread() {
            public void run() {
                // An interrupt only cuts the wait short, because the finally block still launches
                // the next screen.
                try {sleep(4000);}
                catch (InterruptedException e) {e.printStackTrace();}
                finally
                {Intent openStartingPoint = new Intent(Loading01.this, AppReady.class);if (!isFinishing()) startActivity(openStartingPoint); }}};timer.start(); } protected void onPause() {
        super.onPause();
        // Finishing here makes isFinishing true, so a pending timer launches nothing.
        finish();}}
