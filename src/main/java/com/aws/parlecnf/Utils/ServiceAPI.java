/*
 * Makes the app's blocking HTTP calls to the backend. Each public method builds a map of form
 * fields, usually adding the user_token saved through PreferenceManager, then posts it through
 * load to LIVE_URL plus an endpoint name and parses the reply text as a JSONObject. load returns
 * empty or partial text on a non-200 status or an I/O failure, and new JSONObject then throws, so
 * failures reach callers as exceptions. Android rejects network calls on the main thread, so these
 * methods must run in the background.
 */
package com.aws.parlecnf.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceAPI {

    private static final String TAG = ServiceAPI.class.getSimpleName();
    private UtilsManager utilsManager;
    Context context;
    /**
     * Read again on every call, so a newly saved token or username is used without building a new
     * ServiceAPI.
     */
    private PreferenceManager preferenceManager;


    /**
     * Init for UtilsManager Objects
     */
    public ServiceAPI(Context context) {
        this.context = context;
        utilsManager = new UtilsManager(context);
        preferenceManager = new PreferenceManager(context);
    }

    // Service method for data get
    private String load(String requestURL, HashMap<String, String> data) {

        // Stays empty on every failure path, because the catch below only prints the stack trace.
        String response = "";
        try {
            String url = Constants.LIVE_URL + requestURL;
            URL urlpath = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlpath.openConnection();

            // Both limits are 60 000 ms, so a dead server can hold the calling thread for about a
            // minute to connect and up to a minute for each stalled read.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-header", "YOUR_CONTENT_HEADER_KEY");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // setDoOutput must be true before getOutputStream, or the form body cannot be written.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body is form-encoded; the writer is flushed and closed so that the whole body
            // has been sent before the response code is requested.
            writer.write(getPostDataString(data));
            writer.flush();
            writer.close();
            os.close();

            // Only 200 counts as success: any other status, including other 2xx codes, yields an
            // empty string, and the error body is never read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // readLine strips line terminators, so a reply split over several lines is joined
                // without them; JSON tolerates that between tokens.
                while ((line = br.readLine()) != null) {
                    response += line;
                }
            } else {
                response = "";
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or a refused connection, is only
            // printed. The method then returns whatever response holds: usually empty, or the
            // lines read so far if reading failed midway.
            e.printStackTrace();
        }
        return response;

    }

    /**
     * Keys and values are URL-encoded as UTF-8, and the pairs are joined by & in HashMap iteration
     * order, which is unspecified; for example, {category=5, user_token=a b} gives
     * category=5&user_token=a+b or the reverse. An empty map gives an empty body, and a null value
     * makes URLEncoder.encode throw, which load catches.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no leading &; each later pair is prefixed by one.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }


    //METHOD FOR GETTING ALL CATEGORY
    public JSONObject getItemCategory() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        // A missing token is sent as an empty value rather than left out.
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));

        String getResult = load(Constants.GET_ITEM_CATEGORY, data);
        // Throws if load returned empty text, that is, on a non-200 status or a failed connection.
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING ALL ITEMS IN ONE GO
    public JSONObject getAllItems() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));

        // The same request as getItemCategory, posted to a different endpoint.
        String getResult = load(Constants.GET_ALL_ITEM_ARRAY, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }


    //METHOD FOR GETTING Items BY CATEGORY ID
    public JSONObject getItemCategoryArray(String category_id) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // category_id is forwarded unchanged under the field name category.
        data.put("category", category_id);

        String getResult = load(Constants.GET_ITEM_CATEGORY_ARRAY, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING NOTIFICATION DETAILS
    public JSONObject getNotificationDetail(String last_id) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("last_id", last_id);
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("login_type", preferenceManager.getSaveString(Constants.KEY_LOGIN_TYPE));

        String getResult = load(Constants.GET_NOTIFICATION_DETAIL, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR UPDATING NOTIFICATION CONTROL STATUS ***************************
    public JSONObject updateNotificationControlStatus(String notification_status) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        // Names the user by the saved username as well as by the token.
        data.put("user_name", preferenceManager.getSaveString(Constants.KEY_USERNAME));
        data.put("notification_status", notification_status);
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        String getResult = load(Constants.UPDATE_NOTIFICATION_CONTROL_STATUS, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING LOGIN OTP ***************************
    public JSONObject generateLoginOtp(String user_name) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        // Sends only the given user_name, with no token, and saves nothing. verifyLoginOtp reads
        // the username from preferences instead, so it must be saved under KEY_USERNAME before
        // that call, or an empty user_name is sent.
        data.put("user_name", user_name);

        String getResult = load(Constants.GET_LOGIN_OTP, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR VERIFY LOGIN OTP ***************************
    public JSONObject verifyLoginOtp(String login_otp) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_name", preferenceManager.getSaveString(Constants.KEY_USERNAME));
        data.put("login_otp", login_otp);
        // device_type is always the fixed value android; device_token comes from preferences and
        // is empty if it was never saved.
        data.put("device_type", Constants.KEY_DEVICE_TYPE);
        data.put("device_token", preferenceManager.getSaveString(Constants.KEY_DEVICE_TOKEN));
        String getResult = load(Constants.GET_VERIFY_LOGIN_OTP, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR  CHECK AVAILABLE ITEM QTY ********************
    public JSONObject checkAvailableItemQuantity(String item_id, String item_quantity) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("item_id", item_id);
        // The quantity travels as a string, and no numeric check is made here.
        data.put("item_quantity", item_quantity);
        String getResult = load(Constants.GET_AVAILABLE_ITEM_QUANTITY, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR  ITEM CHECKOUT ********************
    public JSONObject itemCheckout(String item_detail) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // item_detail is forwarded as opaque text; its format is not checked here.
        data.put("item_detail", item_detail);
        String getResult = load(Constants.ITEM_CHECKOUT, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR  APP LOGOUT ********************
    public JSONObject appLogout() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        // Sends the saved token, username and login type, but leaves the saved preferences
        // untouched.
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("user_name", preferenceManager.getSaveString(Constants.KEY_USERNAME));
        data.put("login_type", preferenceManager.getSaveString(Constants.KEY_LOGIN_TYPE));
        String getResult = load(Constants.APP_LOGOUT, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING UPCOMNG or PREVIOUS ORDERS ********************
    public JSONObject getItemOrderDetails(String order_type) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // order_type is forwarded exactly as given.
        data.put("order_type", order_type);
        String getResult = load(Constants.GET_ITEM_ORDER_DETAILS, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING SINGLE ORDER DETAILS ********************
    public JSONObject getSingleOrderDetail(String order_id, String ordertype) throws Exception {
        // order_id is the first argument and ordertype the second, the reverse of the order in
        // which they are put into the map.
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("order_type", ordertype);
        data.put("order_id", order_id);
        String getResult = load(Constants.GET_SINGLE_ORDER_DETAILS, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR GETTING ABOUT US DETAILS ********************
    public JSONObject getAboutUsDetail() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // type is always the fixed string "6"; callers cannot change it.
        data.put("type", "6");
        String getResult = load(Constants.GET_ABOUTUS_DETAILS, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }


    //************************************DISTRIBUTOR MOBILE API ************************************//

    //METHOD FOR GET DISTRIBUTOR LIST OR ALL ORDER LIST (ADMIN) ********************
    public JSONObject getDistributorListorOrderListAdmin(String controller_name) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        // Sends the saved login_type along with the token, as the other methods in this section
        // do.
        data.put("login_type", preferenceManager.getSaveString(Constants.KEY_LOGIN_TYPE));
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // Unlike the other methods, the endpoint is the controller_name argument itself, so
        // Constants.GET_DISTRIBUTOR_LIST posts to LIVE_URL followed by getDistributorList, and an
        // unexpected name simply produces a different URL path.
        String getResult = load(controller_name, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR UPDATE ORDER STATUS ********************
    public JSONObject updateOrderStatus(String order_id, String status) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("login_type", preferenceManager.getSaveString(Constants.KEY_LOGIN_TYPE));
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("order_id", order_id);
        // status is forwarded as a string and not checked against any set of values here.
        data.put("status", status);

        String getResult = load(Constants.UPDATE_ORDER_STATUS, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR CANCEL DISTRIBUTOR ORDER  ********************
    public JSONObject cancelDistributorOrder(String order_id) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("login_type", preferenceManager.getSaveString(Constants.KEY_LOGIN_TYPE));
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        // Only the order id, token and login type are sent; no reason or item data goes with the
        // cancel.
        data.put("order_id", order_id);

        String getResult = load(Constants.CANCEL_DISTRIBUTOR_ORDER, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

    //METHOD FOR ITEM UPDATE CHECKOUT ********************
    public JSONObject itemUpdateCheckout(String order_id, String item_json) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", preferenceManager.getSaveString(Constants.KEY_USER_TOKEN));
        data.put("order_id", order_id);
        // Uses the same item_detail field name as itemCheckout, plus the order_id of the order
        // being changed.
        data.put("item_detail", item_json);

        String getResult = load(Constants.ITEM_UPDATE_CHECKOUT, data);
        JSONObject object = new JSONObject(getResult);

        return object;
    }

}
