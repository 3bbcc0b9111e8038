package com.cyrelix.medicalcouncil.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.cyrelix.medicalcouncil.interfaces.IServiceListener;
import com.cyrelix.medicalcouncil.utils.Constants;
import com.google.gson.Gson;

/**
 * VolleyServiceCalls makes the backend service calls through one shared Volley request queue
 */
public class VolleyServiceCalls {
    private static VolleyServiceCalls volleyCallInstance;
    private static final Gson gsonParser = new Gson();
    private final RequestQueue requestQueue;

    private VolleyServiceCalls() {
        // NoCache makes every count request go to the network, so no earlier answer is ever
        // reused. HurlStack uses HttpURLConnection, so the http.proxyHost and http.proxyPort
        // system properties apply to these requests.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // A queue built by hand dispatches nothing until start() is called. Without this call,
        // added requests would wait forever.
        requestQueue.start();
    }

    /**
     * Synchronized so that two first calls at the same time still build only one queue and one set
     * of dispatcher threads.
     */
    public static synchronized VolleyServiceCalls getVolleyCallInstance() {
        if (volleyCallInstance == null) {
            volleyCallInstance = new VolleyServiceCalls();
        }
        return volleyCallInstance;
    }

    public static Gson getGsonParser() {
        return gsonParser;
    }

    /**
     * Fetches the new and total message counts of the user
     *
     * @param regno    the user's registration number
     * @param listener gets the response body, or the error
     */
    public void getNotifyCount(String regno, final IServiceListener listener) {
        // This queue delivers responses on the main looper, so both listeners run on the main
        // thread.
        requestQueue.add(new StringRequest(Request.Method.GET, Constants.NOTIFY_URL_SERVICE + regno, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, whether no connection or a non-2xx status such as 500, ends here
                // with no details passed on.
                listener.onError();
            }
        }));
    }
}
