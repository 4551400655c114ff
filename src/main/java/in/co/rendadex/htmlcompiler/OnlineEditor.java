/*
 * Shows an HTML file that is stored on a remote server in an editable text field, loads it at
 * start and saves it back over HTTP POST. onCreate copies the user and file identifiers from the
 * launching Intent into fields and starts RetrieveFile, which posts the email and file name and
 * fills the editor from the reply's "data" value. Toolbar buttons insert tag and attribute
 * snippets at the cursor, and a settings dialog recolours the editor. SaveFile posts the editor
 * text and then either reloads the file or returns to OnlineConsole, depending on saveMode. The
 * progress dialog field pd is shared by both tasks and by onDestroy.
 */
package in.co.rendadex.htmlcompiler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching Intent to carry the string extras personName, personPhotoUrl, email, flag,
 * getFileName and backDepth, and passes them on unchanged when it starts Output or OnlineConsole.
 */
public class OnlineEditor extends AppCompatActivity {

    /**
     * saveMode is written just before each SaveFile run and read in that task's onPostExecute: 1
     * comes from the Save button and reloads the file, and 2 comes from "Save & Exit" and returns
     * to OnlineConsole.
     */
    int flag,saveMode;
    String personName;
    String personPhotoUrl;
    /**
     * email is sent as the "urlValue" parameter and getFileName as "fileName" in both requests, so
     * together they pick the server file that is loaded and overwritten.
     */
    String email,backDepth;
    String getFileName;
    /**
     * Dialogs and inflaters built inside anonymous listeners use this field, because inside those
     * classes "this" is the listener and not the activity.
     */
    final Context context = this;


    /**
     * Each URL is passed as args[0] to its AsyncTask's execute call, and both requests are POSTs
     * with form parameters.
     */
    String retrieveFileURL = "https://code-host.example/AndroidMobileApplication/OneIDE/code/retriveFile.php";
    String saveFileURL = "https://code-host.example/AndroidMobileApplication/OneIDE/code/saveFile.php" ;

    Button run,save,settings,
            html,body,italic,bold,newLine,
            hone,htwo,hthree,hfour,hfive,hsix,hseven,
            head,title,
            style,p,div,
            u,anchorButton,img,table,th,tr,meta,td,ul,ol,li,
            script,link,
            center,marquee,font,
            left,right,slash,
            src,ahref,linkAttribute,styleAttribute,width,height,idAttribute,classAttribute,alt,direction;
    /**
     * The editor is the only source and target of file text: RetrieveFile replaces its whole
     * content and SaveFile reads it whole.
     */
    EditText editor;

    /**
     * Only one progress dialog is tracked at a time. A task that starts overwrites this field, so
     * if two tasks overlap, only the latest dialog is dismissed through it.
     */
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_editor);
        personName = getIntent().getStringExtra("personName");
        personPhotoUrl = getIntent().getStringExtra("personPhotoUrl");
        email = getIntent().getStringExtra("email");
        // The flag extra must be a decimal string. If it is missing or not a number,
        // Integer.parseInt throws and the activity fails during creation.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));
        getFileName = getIntent().getStringExtra("getFileName");
        backDepth = getIntent().getStringExtra("backDepth");

        editor = (EditText)findViewById(R.id.editText1);

        run = (Button) findViewById(R.id.button37);
        save = (Button)findViewById(R.id.button38);
        settings = (Button)findViewById(R.id.setting) ;
        html = (Button)findViewById(R.id.button3);
        body = (Button)findViewById(R.id.button4);
        italic = (Button)findViewById(R.id.button5);
        bold = (Button)findViewById(R.id.button6);
        newLine = (Button)findViewById(R.id.button7);
        hone = (Button)findViewById(R.id.button8);
        htwo = (Button)findViewById(R.id.button9);
        hthree = (Button)findViewById(R.id.button10);
        hfour = (Button)findViewById(R.id.button11);
        hfive = (Button)findViewById(R.id.button12);
        hsix = (Button)findViewById(R.id.button13);
        hseven = (Button)findViewById(R.id.button14);
        head = (Button)findViewById(R.id.button15);
        title = (Button)findViewById(R.id.button16);
        style = (Button)findViewById(R.id.button17);
        p = (Button)findViewById(R.id.button18);
        div = (Button)findViewById(R.id.button19);
        u = (Button)findViewById(R.id.button20);
        anchorButton = (Button)findViewById(R.id.button21);
        img = (Button)findViewById(R.id.button22);
        table = (Button)findViewById(R.id.button23);
        th = (Button)findViewById(R.id.button24);
        tr = (Button)findViewById(R.id.button25);
        meta = (Button)findViewById(R.id.button26);
        td = (Button)findViewById(R.id.button27);
        ul = (Button)findViewById(R.id.button28);
        ol = (Button)findViewById(R.id.button29);
        li = (Button)findViewById(R.id.button30);
        script = (Button)findViewById(R.id.button31);
        link = (Button)findViewById(R.id.button32);
        center = (Button)findViewById(R.id.button33);
        marquee = (Button)findViewById(R.id.button34);
        font = (Button)findViewById(R.id.button35);
        left = (Button)findViewById(R.id.button41);
        right = (Button)findViewById(R.id.button42);
        slash = (Button)findViewById(R.id.button43);
        src = (Button)findViewById(R.id.button44);
        ahref = (Button)findViewById(R.id.button45);
        linkAttribute = (Button)findViewById(R.id.button46);
        styleAttribute = (Button)findViewById(R.id.button47);
        width = (Button)findViewById(R.id.button48);
        height = (Button)findViewById(R.id.button49);
        idAttribute = (Button)findViewById(R.id.button50);
        classAttribute = (Button)findViewById(R.id.button51);
        alt= (Button)findViewById(R.id.button52);
        direction=(Button)findViewById(R.id.button53);
        // The load starts before the listeners are attached, but onPostExecute runs on the UI
        // thread only after onCreate returns, so the editor found above is already set when the
        // text arrives.
        new RetrieveFile().execute(retrieveFileURL);
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every snippet goes in at the selection start, so with a range selected it lands
                // before the selection and replaces nothing. Inline tags such as this one get two
                // tabs between the opening and closing tag as room for content.
                editor.getText().insert(editor.getSelectionStart(), "<center>\t\t</center>");
            }
        });
        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<font>\t\t</font>");
            }
        });
        marquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<marquee>\t\t</marquee>");
            }
        });
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<link>\t\t</link>");
            }
        });
        script.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<script>\t\t</script>");
            }
        });
        html.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block-level containers (html, body, head, style, div, table) get an empty line
                // between their tags instead of tabs, so nested content can go on its own line.
                editor.getText().insert(editor.getSelectionStart(), "<html>\n\n</html>");
            }
        });
        bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<b>\t\t</b>");
            }
        });
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<body>\n\n</body>");
            }
        });
        italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<i>\t\t</i>");
            }
        });
        newLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a single tag is inserted here, with no closing tag.
                editor.getText().insert(editor.getSelectionStart(), "<br>");
            }
        });
        hone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h1>\t\t</h1>");
            }
        });
        htwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h2>\t\t</h2>");
            }
        });
        hthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h3>\t\t</h3>");
            }
        });
        hfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h4>\t\t</h4>");
            }
        });
        hfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h5>\t\t</h5>");
            }
        });
        hsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h6>\t\t</h6>");
            }
        });
        hseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<h7>\t\t</h7>");
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<head>\n\n</head>");
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<title>\t\t</title>");
            }
        });
        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<style>\n\n</style>");
            }
        });
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<p>\t\t</p>");
            }
        });
        div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<div>\n\n</div>");
            }
        });
        u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<u>\t\t</u>");
            }
        });
        anchorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<a>\t\t</a>");
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<img>\t\t</img>");
            }
        });
        table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<table>\n\n</table>");
            }
        });
        th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<th>\t\t</th>");
            }
        });
        tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<tr>\t\t</tr>");
            }
        });
        meta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<meta>\t\t</meta>");
            }
        });
        td.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<td>\t\t</td>");
            }
        });
        ul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<ul>\t\t</ul>");
            }
        });
        ol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<ol>\t\t</ol>");
            }
        });
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "<li>\t\t</li>");
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left, right and slash buttons insert single characters, so tags the toolbar
                // lacks can be typed by hand.
                editor.getText().insert(editor.getSelectionStart(), "<");
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), ">");
            }
        });
        slash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "/");
            }
        });
        src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attribute snippets insert a name, an equals sign and a quoted blank value, with
                // a trailing space so a following attribute stays separate. The user still has to
                // type the value between the quotes.
                editor.getText().insert(editor.getSelectionStart(), "src =  \"  \" ");
            }
        });
        ahref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "href =  \"  \" ");
            }
        });
        linkAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "link =  \"  \" ");
            }
        });
        styleAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "style =  \"  \" ");
            }
        });
        width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "width =  \"  \" ");
            }
        });
        height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "height =  \"  \" ");
            }
        });
        idAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "id =  \"  \" ");
            }
        });
        classAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "class =  \"  \" ");
            }
        });
        alt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "alt =  \"  \" ");
            }
        });
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.getText().insert(editor.getSelectionStart(), "direction =  \"  \" ");
            }
        });
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Run hands Output only the identifying extras and flag "3", not the editor text,
                // so edits that have not been saved are not passed to it.
                Intent runfile = new Intent(OnlineEditor.this,Output.class);
                runfile.putExtra("personName",personName);
                runfile.putExtra("personPhotoUrl",personPhotoUrl);
                runfile.putExtra("email",email);
                runfile.putExtra("getFileName",getFileName);
                runfile.putExtra("flag","3");
                runfile.putExtra("backDepth",backDepth);
                startActivity(runfile);
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(context);
                // The colour picker is inflated fresh on each tap with no parent view, so its
                // buttons and listeners are rebuilt every time the dialog opens.
                View chooseColor =li.inflate(R.layout.activity_choosecolor,null);
                AlertDialog.Builder colordialog = new AlertDialog.Builder(context);
                colordialog.setView(chooseColor);
                Button black = (Button)chooseColor.findViewById(R.id.black);
                Button blue = (Button)chooseColor.findViewById(R.id.blue);
                Button purple = (Button)chooseColor.findViewById(R.id.purple);
                Button green = (Button)chooseColor.findViewById(R.id.green);
                Button orange = (Button)chooseColor.findViewById(R.id.orange);
                Button red = (Button)chooseColor.findViewById(R.id.red);
                Button darkblue = (Button)chooseColor.findViewById(R.id.darkblue);
                Button darkpurple = (Button)chooseColor.findViewById(R.id.darkpurple);
                Button darkgreen = (Button)chooseColor.findViewById(R.id.darkgreen);
                Button darkorange = (Button)chooseColor.findViewById(R.id.darkorange);
                Button darkred = (Button)chooseColor.findViewById(R.id.darkred);
                Button white = (Button)chooseColor.findViewById(R.id.white);
                // Each colour button recolours the editor at once while the dialog stays open.
                // Only black and white also set the text colour, so any other background keeps
                // whichever text colour was set last.
                black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.black);
                        editor.setTextColor(Color.WHITE);
                    }
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.blue);
                    }
                });
                purple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.purple);
                    }
                });
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.green);
                    }
                });
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.orange);
                    }
                });
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.red);
                    }
                });
                darkblue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.darkblue);
                    }
                });
                darkpurple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.darkpurple);
                    }
                });
                darkgreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.darkgreen);
                    }
                });
                darkorange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.darkorange);
                    }
                });
                darkred.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.darkred);
                    }
                });
                white.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.setBackgroundResource(R.color.white);
                        editor.setTextColor(Color.BLACK);
                    }
                });
                // Because the dialog is not cancelable, it closes only through its buttons. OK
                // keeps the colours already applied, while Cancel resets to a white background
                // with black text, not to the colours that were there before the dialog opened.
                colordialog.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                editor.setTextColor(Color.BLACK);
                                editor.setBackgroundResource(R.color.white);
                            }
                        });
                // The colours live only in the editor view, so nothing here stores them across a
                // restart of the activity.
                AlertDialog alertDialog = colordialog.create();
                alertDialog.show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveMode has to be set before execute, because SaveFile.onPostExecute reads it
                // only after the request returns.
                saveMode=1;
                new SaveFile().execute(saveFileURL);
            }
        });
    }

    /**
     * Loads the server copy of the file into the editor. It is run once from onCreate and again
     * after each successful Save-button save, and each run replaces the entire editor text.
     */
    class RetrieveFile extends AsyncTask<String,String,JSONObject> {
        @Override
        public void onPreExecute(){
            // The new dialog is stored in the shared field, so onPostExecute and onDestroy can
            // dismiss it.
            pd = new ProgressDialog(OnlineEditor.this);
            pd.setMessage("Loading...");
            pd.setIndeterminate(true);
            // Cancelling the dialog only hides it, and the request keeps running.
            pd.setCancelable(true);
            pd.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            // The form parameters are urlValue set to email and fileName set to getFileName, the
            // same pair SaveFile sends, so both tasks address the same file.
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("urlValue",email));
            params.add(new BasicNameValuePair("fileName",getFileName));
            JsonParser jsonParser = new JsonParser();
            // The reply is whatever JsonParser builds from the response. A null return is handled
            // in onPostExecute as a failed load.
            return jsonParser.makeHttpRequest(args[0], "POST", params);
        }
        @Override
        public void onPostExecute(JSONObject json){
            // The dialog is dismissed first, so it closes on success and on failure alike.
            if (pd!=null&&pd.isShowing()){pd.dismiss();}
            // a file that did not load is not edited, so that no save overwrites it with empty text
            if (json == null) {
                Toast.makeText(OnlineEditor.this," Failed to load file please try again",Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            try {
                // The reply needs a "data" key. If it is absent, getString throws JSONException,
                // and the catch below closes the activity just as a null reply does.
                editor.setText(json.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OnlineEditor.this," Failed to load file please try again",Toast.LENGTH_LONG).show();
                finish();
            }

        }
    }

    /**
     * Posts the whole editor text to the save endpoint, then reports success or failure and, on
     * success, branches on saveMode.
     */
    class SaveFile extends AsyncTask<String, String, JSONObject> {
        String text;
        @Override
        public void onPreExecute(){
            // The text is read here, on the UI thread, because doInBackground runs on a worker
            // thread. The snapshot is fixed at the moment the save starts, and later typing is not
            // included.
            text = editor.getText().toString();
            pd = new ProgressDialog(OnlineEditor.this);
            pd.setMessage("Creating the Files ...");
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("urlValue",email));
            params.add(new BasicNameValuePair("fileName",getFileName));
            // The full text goes in a single form field beside the same urlValue and fileName pair
            // that RetrieveFile uses.
            params.add(new BasicNameValuePair("text",text));
            JsonParser jsonParser = new JsonParser();
            return jsonParser.makeHttpRequest(args[0],"POST", params);
        }
        @Override
        public void onPostExecute(JSONObject result){
            if (pd!=null&&pd.isShowing()){pd.dismiss();}
            try {
                // A null reply counts as 0, which leads to the failure toast. "success" is read as
                // a string and parsed: a reply of {"success":"1"} or {"success":1} gives 1, since
                // getString turns the number into "1", while a reply without the key throws
                // JSONException and ends in the failure toast.
                int success = result == null ? 0 : Integer.parseInt(result.getString("success"));
                if (success == 1){
                    Toast.makeText(OnlineEditor.this," Files saved successfully",Toast.LENGTH_LONG).show();
                    // With saveMode 1, the file is fetched again so the editor shows what the
                    // server now holds. Any other value, in practice 2 from onBackPressed, goes to
                    // OnlineConsole instead.
                    if(saveMode==1){
                        new RetrieveFile().execute(retrieveFileURL);
                    }
                    else{
                        // The same extras are forwarded with flag "3", matching the path that
                        // exits without saving.
                        Intent back = new Intent(OnlineEditor.this,OnlineConsole.class);
                        back.putExtra("personName",personName);
                        back.putExtra("personPhotoUrl",personPhotoUrl);
                        back.putExtra("email",email);
                        back.putExtra("getFileName",getFileName);
                        back.putExtra("flag","3");
                        back.putExtra("backDepth",backDepth);
                        startActivity(back);
                    }
                } else {
                    // On failure nothing is reloaded and no navigation happens, so the unsaved
                    // text stays in the editor for another try.
                    Toast.makeText(OnlineEditor.this," Failed to save file please try again",Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OnlineEditor.this," Failed to save file please try again",Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    protected void onDestroy(){
        // a task that ends later finds its dialog gone and leaves the closed window alone
        if (pd!=null&&pd.isShowing()){pd.dismiss();}
        super.onDestroy();
    }
    /**
     * super.onBackPressed is not called, so Back never closes the activity directly. It only
     * offers these three choices, and a tap outside the dialog dismisses it with no action.
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure,You want to exit?");
            // Leaving happens only after the save returns success. If the save fails, the user
            // stays in the editor with the failure toast.
            builder.setPositiveButton("Save & Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveMode=2;
                    new SaveFile().execute(saveFileURL);
                }
            });
            builder.setNegativeButton("Exit without save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The editor's text is dropped without any request, and OnlineConsole is
                    // started with the same extras that a successful save-and-exit would pass.
                    Intent back = new Intent(OnlineEditor.this,OnlineConsole.class);
                    back.putExtra("personName",personName);
                    back.putExtra("personPhotoUrl",personPhotoUrl);
                    back.putExtra("email",email);
                    back.putExtra("getFileName",getFileName);
                    back.putExtra("flag","3");
                    back.putExtra("backDepth",backDepth);
                    startActivity(back);
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only shows a toast and leaves the editor as it was.
                    Toast.makeText(getApplicationContext(), "You clicked on Cancel", Toast.LENGTH_SHORT).show();
                }
            });
        builder.show();
    }
}
