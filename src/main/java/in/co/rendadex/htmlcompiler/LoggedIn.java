/*
 * Shows the signed-in user's name, email and photo, all read from intent extras, and offers two
 * buttons that open the tutorial or the online console with the same user extras and flag "2".
 * When the incoming flag is 1, it first posts the email and name to the server in a RegisterUser
 * task. That task blocks the screen with a progress dialog until the reply arrives, then shows a
 * snackbar chosen by the reply's status code. The dialog lives in a field shared by the task and
 * onDestroy, so whichever runs first closes it.
 */
package in.co.rendadex.htmlcompiler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggedIn extends AppCompatActivity {

    private static final String TAG = LoggedIn.class.getSimpleName();
    private ImageView imgProfilePic;
    private TextView txtName;
    private TextView txtEmail;
    /**
     * Copied from the intent in onCreate and read later by the background task and by both button
     * handlers, so onCreate must fill them before the task or either button can run.
     */
    String personName;
    String personPhotoUrl;
    String email;
    Button onlineCompiler ;
    Button onlineTutorial ;
    /**
     * Null until the first RegisterUser starts; onPostExecute and onDestroy both check it before
     * dismissing.
     */
    ProgressDialog pd;
    String URL = "https://oneide-server.example/AndroidMobileApplication/OneIDE/code/CreateCheck.php";

    /**
     * Only the value 1 starts the server request in onCreate.
     */
    int flag ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_in);

        personName = getIntent().getStringExtra("personName");
        personPhotoUrl= getIntent().getStringExtra("personPhotoUrl");
        email= getIntent().getStringExtra("email");
        // The caller sends the flag as a String extra such as "1", so it is parsed here rather
        // than read with getIntExtra.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));

        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        txtName = (TextView) findViewById(R.id.txtName);
        txtEmail = (TextView) findViewById(R.id.txtEmail);

        txtName.setText(personName);
        txtEmail.setText(email);

        // loading profile image from url using glide library
        Glide.with(getApplicationContext()).load(personPhotoUrl)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgProfilePic);

        onlineTutorial = (Button) findViewById(R.id.onlineTutorial) ;
        onlineCompiler = (Button) findViewById(R.id.onlineCompiler) ;

        // Both buttons here, and the console's way back to this screen, pass "2", so the request
        // runs only on an entry that carries "1".
        if(flag ==1 ) {

            new RegisterUser().execute(URL);
        }
        onlineTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoggedIn.this,OnlineTutorial.class);
                intent.putExtra("personName",personName);
                intent.putExtra("personPhotoUrl",personPhotoUrl);
                intent.putExtra("email",email);
                intent.putExtra("flag","2");
                startActivity(intent);
            }
        });


        onlineCompiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoggedIn.this,OnlineConsole.class);
                intent.putExtra("personName",personName);
                intent.putExtra("personPhotoUrl",personPhotoUrl);
                intent.putExtra("email",email);
                intent.putExtra("flag","2");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // a check that ends later finds its dialog gone and leaves the closed window alone
        if(pd!=null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends emailId and userName as a POST to the URL given to execute, off the UI thread, and
     * turns the numeric reply into a snackbar on the UI thread.
     */
    class RegisterUser extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {

            pd = new ProgressDialog(LoggedIn.this);
            pd.setMessage("Making Connections...");
            pd.setIndeterminate(true);
            // The user cannot dismiss this dialog; it closes only in onPostExecute or onDestroy.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("emailId", email));
                params.add(new BasicNameValuePair("userName", personName));

                JsonParser jsonParser = new JsonParser();

                // args[0] is the URL passed to execute; any exception from the request is logged
                // and becomes a null result, which onPostExecute reports as an unreachable server.
                return jsonParser.makeHttpRequest(args[0],
                        "POST", params);

            } catch (Exception e) {
                Log.d(TAG,"doInBackground: Error");
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject json) {

            if(pd!=null && pd.isShowing()) {
                pd.dismiss();
            }

            // the request failed in the background
            if (json == null) {
                Snackbar.make(findViewById(android.R.id.content), "Hey "+ txtName.getText().toString() +" we are not able to reach the server can you please try again", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }

            try {

                // The status arrives as a string under "success": "4" parses to 4 and shows the
                // welcome-back message. Only one branch can match a given value, and values
                // outside 1 to 5 show no message at all.
                int value = Integer.parseInt(json.getString("success"));
                View contextView = findViewById(android.R.id.content);

                if(value == 1){

                    Snackbar.make(contextView, "Welcome "+ txtName.getText().toString(), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                else if(value ==2 ){
                    Snackbar.make(contextView, "Hey "+ txtName.getText().toString() +" not able to allocate a space for you.Can you please try again", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                if(value ==3 ){
                    Snackbar.make(contextView, "Hey "+ txtName.getText().toString() +" we are not able to fetch you files can you please try again", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                if(value ==4 ){
                    Snackbar.make(contextView, "Hey "+ txtName.getText().toString() +", Welcome back!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                if(value ==5 ){
                    Snackbar.make(contextView, "Hey "+ txtName.getText().toString() +", Welcome back! , not able to log your details can you please try again by closing the app", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            } catch (JSONException e) {

                // A reply without a "success" field ends here, and the user sees no message.
                e.printStackTrace();
            }
        }

    }
}
