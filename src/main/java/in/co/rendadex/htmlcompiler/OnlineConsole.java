/*
 * Lets the user browse a remote folder tree, create files and folders in it, delete items, and
 * open files in an editor. The email field doubles as the current remote path: opening a folder
 * appends "/name" and raises backDepth, and Back trims the last segment and lowers it. Every
 * server call is an AsyncTask that posts that path to either the listing endpoint or the save
 * endpoint. Create and delete tasks start a new ListFiles on success, so the list redraws. All
 * tasks share the pd field: each one overwrites it at start and dismisses whatever it holds at the
 * end.
 */
package in.co.rendadex.htmlcompiler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConsole extends AppCompatActivity {

    /**
     * The activity itself, kept so that dialog builders and inflaters inside anonymous listeners
     * get a Context; there, "this" would mean the listener.
     */
    final Context context = this;
    ListView lv;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton floatingActionButton1,floatingActionButton2;
    /**
     * Listing endpoint. saveFileURL below receives create-file, create-folder and delete requests,
     * which differ only in the parameters they send.
     */
    String listFilesURL = "https://oneide-server.example/AndroidMobileApplication/OneIDE/code/ListTheFile.php";
    String saveFileURL = "https://oneide-server.example/AndroidMobileApplication/OneIDE/code/saveFile.php";

    ProgressDialog pd;
    /**
     * The create dialogs set these fields, and CreateFile and CreateFolder read them in
     * doInBackground, so each task uses the values typed when OK was pressed.
     */
    String fileName;
    String fileType;
    /**
     * Both are unwrapped from the tapped or long-pressed list row before the item is opened or the
     * delete is confirmed.
     */
    String getFileName,deleteFileName;
    String personName;
    String personPhotoUrl;
    /**
     * Starts as the user's email and then serves as the current remote path sent as urlValue.
     * Opening a folder appends "/folder", and Back removes everything from the last "/".
     */
    String email;
    int flag;
    /**
     * Folder depth, 1 at the root. It must move in step with the segments appended to email,
     * because onBackPressed uses it to choose between the close prompt and moving up a level.
     */
    int backDepth = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_console);

        personName = getIntent().getStringExtra("personName");
        personPhotoUrl= getIntent().getStringExtra("personPhotoUrl");
        email= getIntent().getStringExtra("email");
        // Extras arrive as strings. Only flag 3 also carries a backDepth extra; any other flag
        // keeps the depth at 1.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));

        if(flag == 3)
            backDepth = Integer.parseInt(getIntent().getStringExtra("backDepth"));
        // Started before lv is looked up. This still works because onPostExecute runs later on the
        // UI thread, after onCreate has returned and lv is assigned.
        new ListFiles().execute(listFilesURL);
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
         floatingActionButton1 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
         floatingActionButton2 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);

        lv = (ListView) findViewById(R.id.lv);

        materialDesignFAM.setClosedOnTouchOutside(true);

        // First menu item: asks for a file name and a type, then starts CreateFile.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View promptView = layoutInflaterAndroid.inflate(R.layout.prompts_create_file, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(promptView);

                final EditText userInput =  (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
                final Spinner spinner = (Spinner) promptView.findViewById(R.id.type);
                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                final AlertDialog  alertDialogAndroid = alertDialogBuilder.create();

                // show it
                alertDialogAndroid.show();
                // replaces the positive button's handler so the dialog stays open on empty input
                Button theButton = alertDialogAndroid.getButton(DialogInterface.BUTTON_POSITIVE);
                theButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean wantToCloseDialog = true;
                        // Any name of one or more characters is accepted, spaces included.
                        if(userInput.getText().toString().length()>0)
                        {
                            fileName = userInput.getText().toString();
                            // Stored in fields rather than passed to the task. For example, a name
                            // of index with a selected type of html makes CreateFile send
                            // index.html.
                            fileType = spinner.getSelectedItem().toString();
                        }
                        else
                        {
                            Toast.makeText(OnlineConsole.this, "File Name can't be empty", Toast.LENGTH_LONG).show();
                            wantToCloseDialog = false;
                        }
                        if(wantToCloseDialog){
                            new CreateFile().execute(saveFileURL);
                            alertDialogAndroid.dismiss();
                        }
                    }
                });
            }
        });


        // Second menu item: the same dialog pattern with only a name, which starts CreateFolder.
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View promptView = layoutInflaterAndroid.inflate(R.layout.prompts_create_folder, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(promptView);

                final EditText userInput =  (EditText) promptView.findViewById(R.id.editTextDialogUserInput);

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                final AlertDialog  alertDialogAndroid = alertDialogBuilder.create();

                // show it
                alertDialogAndroid.show();
                // replaces the positive button's handler so the dialog stays open on empty input
                Button theButton = alertDialogAndroid.getButton(DialogInterface.BUTTON_POSITIVE);
                theButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean wantToCloseDialog = true;
                        if(userInput.getText().toString().length()>0)
                        {
                            fileName = userInput.getText().toString();
                        }
                        else
                        {
                            Toast.makeText(OnlineConsole.this, "Folder Name can't be empty", Toast.LENGTH_LONG).show();
                            wantToCloseDialog = false;
                        }
                        if(wantToCloseDialog){
                            // Posts to the same endpoint as file creation; the request differs in
                            // the text value that CreateFolder sends.
                            new CreateFolder().execute(saveFileURL);
                            alertDialogAndroid.dismiss();
                        }
                    }
                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        // a task that ends later finds its dialog gone and leaves the closed window alone
        if(pd!=null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // At the root, Back asks before leaving the console; deeper in the tree, it moves up one
        // folder.
        if(backDepth == 1) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Close Online Console");

            alertDialogBuilder.setIcon(R.drawable.icon);
            // set dialog message
            alertDialogBuilder
                    .setMessage("Are you sure do you want to close the online Console ?");


            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Returns to LoggedIn with flag "2", so that screen shows the profile without
                    // repeating the server check.
                    Intent intent = new Intent(OnlineConsole.this, LoggedIn.class);
                    intent.putExtra("personName", personName);
                    intent.putExtra("personPhotoUrl", personPhotoUrl);
                    intent.putExtra("email", email);
                    intent.putExtra("flag", "2");
                    startActivity(intent);

                }
            });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            // This handler and the negative one are both empty, so either button just closes the
            // prompt.
            alertDialogBuilder.setNeutralButton("close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }

            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show alert
            alertDialog.show();
        }
        else {

            try {
            // For example, path user/site/css becomes user/site, and the depth drops from 3 to 2.
            // If email has no "/", lastIndexOf gives -1 and substring throws, so the catch opens
            // LoggedIn with email and backDepth unchanged.
            email = email.substring(0,email.lastIndexOf("/"));
            backDepth--;

            // A new listing for the parent path replaces the current rows when it returns.
            new ListFiles().execute(listFilesURL);
            }
            catch (Exception e) {
                Intent intent = new Intent(OnlineConsole.this, LoggedIn.class);
                intent.putExtra("personName", personName);
                intent.putExtra("personPhotoUrl", personPhotoUrl);
                intent.putExtra("email", email);
                intent.putExtra("flag", "2");
                startActivity(intent);
            }

        }
    }

    /**
     * Posts the current path, deleteFileName and text "2" to the save endpoint. On success it
     * reloads the current folder.
     */
    class Deleting extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {

            pd = new ProgressDialog(OnlineConsole.this);
            pd.setMessage("Deleting ...");
            pd.setIndeterminate(true);
            // Cancelable, unlike the dialog in LoggedIn, so Back can close it. The request keeps
            // running, and onPostExecute still handles its reply.
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {



            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("urlValue", email));
            params.add(new BasicNameValuePair("fileName",deleteFileName));
            params.add(new BasicNameValuePair("text", "2"));

            JsonParser jsonParser = new JsonParser();

            // Whatever makeHttpRequest returns, null included, goes straight to onPostExecute.
            return jsonParser.makeHttpRequest(args[0],
                    "POST", params);

        }

        @Override
        public void onPostExecute(JSONObject json) {

            if(pd!=null && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                // A null reply counts as 0, so a failed request shows the failure toast instead of
                // reaching getString.
                int value = json == null ? 0 : Integer.parseInt(json.getString("success"));

                if(value == 1){
                    Toast.makeText(OnlineConsole.this, " Deleted successfully", Toast.LENGTH_LONG).show();
                  // A fresh ListFiles is needed because an AsyncTask instance can run only once.
                  // It redraws the same folder without the deleted item.
                  new ListFiles().execute(listFilesURL);


                }
                else {
                    Toast.makeText(OnlineConsole.this, " Failed to Delete please try again", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                // A reply without a "success" field lands here and gets the same failure toast as
                // a non-1 status.
                e.printStackTrace();
                Toast.makeText(OnlineConsole.this, " Failed to Delete please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Posts the current path, the typed folder name and text "1" to the save endpoint, then
     * relists the folder on success.
     */
    class CreateFolder extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {

            pd = new ProgressDialog(OnlineConsole.this);
            pd.setMessage("Creating the Folder ...");
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {



            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("urlValue", email));
            params.add(new BasicNameValuePair("fileName",fileName));
            // The text value is the only parameter that sets this request apart from a delete,
            // which sends "2", and from CreateFile, which sends page content.
            params.add(new BasicNameValuePair("text", "1"));

            JsonParser jsonParser = new JsonParser();

            return jsonParser.makeHttpRequest(args[0],
                    "POST", params);

        }

        @Override
        public void onPostExecute(JSONObject json) {

            if(pd!=null && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                int value = json == null ? 0 : Integer.parseInt(json.getString("success"));

                if(value == 1){
                    Toast.makeText(OnlineConsole.this, " Folder have created successfully", Toast.LENGTH_LONG).show();
                    new ListFiles().execute(listFilesURL);


                }
                else {
                    Toast.makeText(OnlineConsole.this, " Failed to create file please try again", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(OnlineConsole.this, " Failed to create file please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Posts the current path, the name joined to the selected type with a dot, and a starter HTML
     * page as text. On success it relists the folder.
     */
    class CreateFile extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {

            pd = new ProgressDialog(OnlineConsole.this);
            pd.setMessage("Creating the Files ...");
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("urlValue", email));
            params.add(new BasicNameValuePair("fileName",fileName+"."+fileType));
            // Every new file starts with this fixed page as its content.
            params.add(new BasicNameValuePair("text", "<html><head>Welcome to One IDE</head><body><h1>Welcome to OneIDE by Sample Studio</h1></body></html>"));

            JsonParser jsonParser = new JsonParser();

            return jsonParser.makeHttpRequest(args[0],
                    "POST", params);

        }

        @Override
        public void onPostExecute(JSONObject json) {

            if(pd!=null && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                int value = json == null ? 0 : Integer.parseInt(json.getString("success"));

                if(value == 1){
                    Toast.makeText(OnlineConsole.this, " Files have created successfully", Toast.LENGTH_LONG).show();
                new ListFiles().execute(listFilesURL);


                }
                else {
                    Toast.makeText(OnlineConsole.this, " Failed to create file please try again", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(OnlineConsole.this, " Failed to create file please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Posts the current path and turns the comma-separated "success" string into list rows. It
     * sets the tap and long-press listeners again each time it runs, and they read the path as it
     * stands when an item is pressed.
     */
    class ListFiles extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {

            pd = new ProgressDialog(OnlineConsole.this);
            pd.setMessage("Fetching the Files ...");
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {



            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("urlValue", email));

            JsonParser jsonParser = new JsonParser();

            return jsonParser.makeHttpRequest(args[0],
                    "POST", params);

        }

        @Override
        public void onPostExecute(JSONObject json) {

            if(pd!=null && pd.isShowing()) {
                pd.dismiss();
            }

            // Unlike the other tasks, this one checks for null before touching the JSON and
            // returns early, which leaves the previous rows on screen.
            if (json == null) {
                Toast.makeText(OnlineConsole.this, " Failed to fetch the files please try again", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                // A reply of "index.html,css,app.js" splits into three rows. An empty string gives
                // one empty row, because split returns the whole input when it finds no comma.
                String allFiles = json.getString("success");

                // SimpleAdapter takes a list of maps. Each map here holds one "name" key, which is
                // shown in textView1 of the list_folder layout.
                ArrayList data = new ArrayList<>();
                String [] tok = allFiles.split(",");
                for(String s: tok) {

                        Map<String, String> datum = new HashMap<>();
                        datum.put("name", s);
                        data.add(datum);
                }

                String[] from = { "name" };
                // Ids of views in the list_folder layout
                int[] to = { R.id.textView1 };

                SimpleAdapter adapter = new SimpleAdapter(OnlineConsole.this, data,
                        R.layout.list_folder, from, to);

                // Setting a new adapter replaces any rows from an earlier listing.
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        // item text is "{name=...}": strip the map wrapping
                        getFileName = lv.getItemAtPosition(position).toString();
                        // The row object is a one-entry HashMap whose toString gives "{name=css}".
                        // substring(6) drops "{name=" to leave "css}", and the next line drops the
                        // closing brace to leave "css".
                        getFileName = getFileName.substring(6);
                        getFileName = getFileName.substring(0,getFileName.length()-1);
                        // A dot at index 1 or later marks a file, which opens the editor. Names
                        // with no dot, or with a dot only at index 0 such as ".x", are treated as
                        // folders and opened in place.
                        if(getFileName.indexOf(".")>=1) {
                            Intent intent = new Intent(OnlineConsole.this, OnlineEditor.class);
                            intent.putExtra("personName", personName);
                            intent.putExtra("personPhotoUrl", personPhotoUrl);
                            intent.putExtra("email", email);
                            intent.putExtra("getFileName", getFileName);
                            intent.putExtra("flag", "2");
                            // The depth travels as a string, like every other extra in these
                            // screens.
                            intent.putExtra("backDepth",String.valueOf(backDepth));
                            startActivity(intent);
                            Toast.makeText(OnlineConsole.this,"File Name "+getFileName,Toast.LENGTH_SHORT).show();

                        }
                        else{

                            // Depth and path grow together: at depth 1 with path user, tapping css
                            // gives depth 2 and path user/css. onBackPressed undoes both.
                            backDepth++;
                            email += "/"+getFileName;
                            new ListFiles().execute(listFilesURL);



                        }

                    }
                });

                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The same "{name=...}" unwrapping as in the tap handler, kept in its own
                        // field so a tap does not overwrite the item awaiting confirmation.
                        deleteFileName = lv.getItemAtPosition(position).toString();
                        deleteFileName = deleteFileName.substring(6);
                        deleteFileName = deleteFileName.substring(0,deleteFileName.length()-1);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        alertDialogBuilder.setTitle("Delete");

                        alertDialogBuilder.setIcon(R.drawable.icon);
                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Are you sure do you want to delete "+ deleteFileName+" ? It can't be recovered");


                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                               // The delete uses deleteFileName as it was set by this long press,
                               // together with the path in effect when Yes is pressed.
                               new Deleting().execute(saveFileURL);

                            }
                        });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


                        alertDialogBuilder.setNeutralButton("close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }

                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show alert
                        alertDialog.show();

                        // Returning true consumes the long press, so the tap listener does not
                        // also open the item.
                        return true;
                    }
                });

            } catch (JSONException e) {

                // A reply without a "success" field lands here; the toast appears and the previous
                // rows stay.
                e.printStackTrace();
                Toast.makeText(OnlineConsole.this, " Failed to fetch the files please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
}
