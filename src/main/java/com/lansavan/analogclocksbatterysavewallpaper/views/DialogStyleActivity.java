/*
 * Displays the activity_dialog layout as this activity's content, with no state or logic of its
 * own.
 */
package com.lansavan.analogclocksbatterysavewallpaper.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lansavan.chicchicclockswallpaperlite.R;

public class DialogStyleActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must be initialized before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
    }
}
