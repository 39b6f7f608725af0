/*
 * Downloads a JSON array of game deals with Volley and turns each element into a SteamModel for a
 * listener. One instance per process owns the request queue. Each URL is a base from the feed.url
 * system property, or a built-in default, followed by a suffix the caller passes. A failed request
 * shows a dialog in English or Turkish offering a retry or closing the app. A retry that fails too
 * offers only closing. Volley delivers responses and errors on the main thread.
 */
package valnetra.example.listview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SteamLoader {
    /**
     * The single shared instance, created lazily inside the synchronized getInstance.
     */
    private static SteamLoader steamLoader;
    protected Context context;
    /**
     * Made once from the first caller's context; every request of the instance goes through this
     * queue.
     */
    protected RequestQueue queue;

    /**
     * The first caller's context makes the queue; the error dialogs use the latest caller's
     * context, so a recreated activity replaces the destroyed one.
     */
    private SteamLoader(Context context){
        this.context = context;
        this.queue = Volley.newRequestQueue(context);
    }

    /**
     * The method is synchronized so two simultaneous first calls cannot create two instances and
     * two queues.
     */
    public static synchronized SteamLoader getInstance(Context context){
        if(steamLoader == null){
            steamLoader = new SteamLoader(context);
        }
        steamLoader.context = context;
        return steamLoader;
    }



    public void getSteamGames(final SteamListener<ArrayList<SteamModel>> listener,String whichFragment){
        // The suffix is appended as is, so any separator must already end the base. The base is
        // read again on every call, so changing feed.url affects later requests.
        String url = System.getProperty("feed.url", "https://deals-feed.example/")+whichFragment;


        Log.d("loader", Uri.parse(url).buildUpon().build().toString());

        // A null body makes this a plain GET. Volley parses the reply into a JSONArray before
        // onResponse runs.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // If any element fails to parse, parseSteam returns null and the listener
                        // receives null instead of a partial list.
                        ArrayList<SteamModel> temp = parseSteam(response);
                        listener.onGamesDownloaded(temp);
                        Log.d("Response", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Built on the context from the most recent getInstance call, so the dialog
                // appears over the screen that last asked for the loader.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                String title;
                String body;
                String error_tryagain;
                String error_exit;
                // The same display-language test as the fragments: only an English default locale
                // gets the English texts.
                if ("English".equals(Locale.getDefault().getDisplayLanguage())){
                    title = "ERROR";
                    body = "Server is not responding!";
                    error_tryagain = "Try Again";
                    error_exit = "Close the app";
                }
                else{
                    title = "HATA";
                    body = "Sunucuya Erişilemedi!";
                    error_tryagain = "Tekrar Dene";
                    error_exit = "Uygulamayı kapat";
                }


                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(body);
                // Retry repeats the request with the same suffix and listener. Its failure dialog
                // has only the close button, so each original failure allows at most one retry.
                alertDialogBuilder.setPositiveButton(error_tryagain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        String url = System.getProperty("feed.url", "https://deals-feed.example/")+whichFragment;


                        Log.d("loader", Uri.parse(url).buildUpon().build().toString());

                        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        ArrayList<SteamModel> temp = parseSteam(response);
                                        listener.onGamesDownloaded(temp);
                                        Log.d("Response", response.toString());
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


                                alertDialogBuilder.setTitle(title);
                                alertDialogBuilder.setMessage(body);
                                alertDialogBuilder.setNegativeButton(error_exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        System.exit(0);
                                    }
                                });


                                alertDialogBuilder.show();
                            }
                        });
                        queue.add(request);
                    }
                });
                // Closing ends the whole process with System.exit(0) rather than finishing an
                // activity.
                alertDialogBuilder.setNegativeButton(error_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.exit(0);
                    }
                });


                alertDialogBuilder.show();
                Log.d("Error.Response", error.toString());





            }
        });
        queue.add(request);

    }

    /**
     * Reads the elements in order and needs all eight keys in each. getString and getInt throw
     * JSONException on a missing key, and getInt also throws on a non-numeric game_id. One bad
     * element therefore discards the whole array and the method returns null. An empty array gives
     * an empty list.
     */
    private ArrayList<SteamModel> parseSteam(JSONArray response) {
        ArrayList<SteamModel> temp = new ArrayList<>();
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                int game_id = object.getInt("game_id");
                String game_name = object.getString("game_name");
                String release_date = object.getString("release_date");
                String discount_percent = object.getString("discount_percent");
                String normal_price = object.getString("normal_price");
                String discount_price = object.getString("discount_price");
                String game_images = object.getString("game_images");
                String game_link = object.getString("game_link");

                SteamModel model = new SteamModel(game_id,game_name,release_date,discount_percent,
                        normal_price,discount_price,game_images,game_link);


                temp.add(model);
            }
            return temp;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * AnyType is the payload type; SteamLoader calls only onGamesDownloaded, with an ArrayList of
     * SteamModel.
     */
    public interface SteamListener<AnyType>{
        void onGamesDownloaded(AnyType games);
        void onErrorDownloading(String error);

    }
}
