/*
 * Shows a remote tutorial page in a WebView and keeps the user's name, photo URL and email so they
 * can be passed back when the screen is left. A back press normally steps back through the WebView
 * history. Each press also schedules a switch, two seconds later, that makes the next back press
 * open a confirmation dialog instead. Confirming starts LoggedIn with the same user extras and
 * flag "2".
 */
package in.co.rendadex.htmlcompiler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OnlineTutorial extends AppCompatActivity {
    WebView wv;
    String personName, email, personPhotoUrl;
    /**
     * doubleTap starts false, so the first back press navigates the page history instead of asking
     * to close.
     */
    int flag; Boolean doubleTap=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tutorial);
        personName = getIntent().getStringExtra("personName");
        personPhotoUrl = getIntent().getStringExtra("personPhotoUrl");
        email = getIntent().getStringExtra("email");
        // The launching intent must carry "flag" as a numeric string, or parseInt throws during
        // creation.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));
        //Online Tutorial web View
        wv = (WebView)findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks loading inside this WebView rather than in an
        // external browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("http://tutor.sample-host.example");
    }
    @Override
    public void onBackPressed() {
        if(doubleTap){
            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTutorial.this);
            builder.setTitle("Close Online Tutorial");
            builder.setIcon(R.drawable.icon);
            builder.setMessage("Are you sure do you want to close the online tutorial ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(OnlineTutorial.this, LoggedIn.class);
                    i.putExtra("personName", personName);
                    i.putExtra("personPhotoUrl", personPhotoUrl);
                    i.putExtra("email", email);
                    i.putExtra("flag", "2");
                    startActivity(i);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the switch sends back presses to page navigation again until a
                    // pending delayed runnable re-arms it.
                    doubleTap=false;
                }
            });
            builder.setNeutralButton("close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doubleTap=false;
                }
            });
            AlertDialog alertDialog = builder.create();
            // Showing Alert Message
            alertDialog.show();
        }
        else {
            wv.goBack();
        }
        // Enable the close dialog for later back presses after a short delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This runs on the main thread 2000 ms after each back press, so a press made
                // while the dialog is open can still re-arm the switch.
                doubleTap=true;
            }
        }, 2000);
    }

}
