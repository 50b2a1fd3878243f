package com.lansavan.analogclocksbatterysavewallpaper.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the link a notification carries, then closes itself.
 */
public class LinksLauncherActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification's link: an http link as it is, else a path in the store
        String link = getIntent().getStringExtra("link");
        if (link != null) {
            if (!link.startsWith("http"))
                link = "https://play.google.com/store/apps/" + link;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        // Finishes even when no link came, so this activity never stays on screen.
        finish();
    }
}
