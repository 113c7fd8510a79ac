package com.brinorio.dnc.util;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Handle account management through the MailChimp API.
 */
public final class MailChimp {
    // Because MailChimp supports multiple data centers, we need to dynamically
    // generate the endpoint when performing our requests. This constant
    // is a formatted string that includes a placeholder for the data center ID.
    private static final String ENDPOINT = "https://%s.api.mailchimp.com/1.3/";

    // Methods
    private static final String SUBSCRIBE_METHOD = "listSubscribe";
    /**
     * These method names also serve as dispatch keys in AsyncChimp.doInBackground, so renaming one
     * changes both paths.
     */
    private static final String UNSUBSCRIBE_METHOD = "listUnsubscribe";
    private static final String UPDATE_METHOD = "listUpdateMember";

    // Cached data center so each method works properly
    private static String dataCenter;

    /**
     * Subscribe an email address to the specified mailchimp list.
     *
     * @param apiKey
     * @param listId
     * @param emailAddress
     *
     * @return Account was successfully subscribed
     */
    public static boolean subscribe(String apiKey, String listId, String emailAddress) {
        // buildFormData also caches the data center, so it must run before executeRequest builds
        // the URL.
        ArrayList<NameValuePair> formData = buildFormData(apiKey, listId);
        formData.add(new BasicNameValuePair("email_address", emailAddress));

        // Execute request
        return executeRequest(SUBSCRIBE_METHOD, formData);
    }

    /**
     * Unsubscribe an email address from the specified mailchimp list.
     *
     * @param apiKey
     * @param listId
     * @param emailAddress
     *
     * @return Account was successfully unsubscribed
     */
    public static boolean unsubscribe(String apiKey, String listId, String emailAddress) {
        ArrayList<NameValuePair> formData = buildFormData(apiKey, listId);
        formData.add(new BasicNameValuePair("email_address", emailAddress));

        // Execute request
        return executeRequest(UNSUBSCRIBE_METHOD, formData);
    }

    /**
     * Update the email address in an existing mailchimp account.
     *
     * @param apiKey
     * @param listId
     * @param oldEmailAddress
     * @param newEmailAddress
     *
     * @return Account email was successfully updated
     */
    public static boolean update(String apiKey, String listId, String oldEmailAddress, String newEmailAddress) {
        ArrayList<NameValuePair> formData = buildFormData(apiKey, listId);

        // Add user formData
        formData.add(new BasicNameValuePair("email_address", oldEmailAddress));
        // The bracketed key name is the form field under which the new address is sent as a merge
        // var.
        formData.add(new BasicNameValuePair("merge_vars[NEW-EMAIL]", newEmailAddress));

        // Execute request
        return executeRequest(UPDATE_METHOD, formData);
    }

    /**
     * Asynchronously subscribe an email address to the specified mailchimp list.
     *
     * @param apiKey
     * @param listId
     * @param emailAddress
     */
    public static void asyncSubscribe(String apiKey, String listId, String emailAddress) {
        // Argument order matters: the method name comes first, then the addresses, as AsyncChimp
        // indexes them.
        new AsyncChimp(apiKey, listId).execute(new String[] {
            SUBSCRIBE_METHOD,
            emailAddress
        });
    }

    /**
     * Asynchronously unsubscribe an email address from the specified mailchimp list.
     *
     * @param apiKey
     * @param listId
     * @param emailAddress
     */
    public static void asyncUnsubscribe(String apiKey, String listId, String emailAddress) {
        new AsyncChimp(apiKey, listId).execute(new String[] {
            UNSUBSCRIBE_METHOD,
            emailAddress
        });
    }

    /**
     * Asynchronously update an existing mailchimp account with a new address.
     *
     * @param apiKey
     * @param listId
     * @param oldEmailAddress
     * @param newEmailAddress
     */
    public static void asyncUpdate(String apiKey, String listId, String oldEmailAddress, String newEmailAddress) {
        new AsyncChimp(apiKey, listId).execute(new String[] {
            UPDATE_METHOD,
            oldEmailAddress,
            newEmailAddress
        });
    }

    /**
     * Run an HTTP POST request to the MailChimp API.
     *
     * @param method Name of method to perform
     * @param formData
     *
     * @return Request was successful
     */
    private static boolean executeRequest(String method, ArrayList<NameValuePair> formData) {
        boolean success = false;

        // Prepare request
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost(String.format(ENDPOINT, dataCenter) + "?method=" + method);
            request.setEntity(new UrlEncodedFormEntity(formData));

            // Perform request
            HttpResponse httpResponse = httpClient.execute(request);

            Log.d("DNC", String.format("MailChimp %s - Status: %s", method, httpResponse.getStatusLine().toString()));

            // Any status other than 200 counts as failure, and the body is not read.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                return false;
            }

            HttpEntity rEntity = httpResponse.getEntity();
            String jsonResult = EntityUtils.toString(rEntity);

            Log.d("DNC", String.format("MailChimp %s - Data: %s", method, jsonResult));

            // Success only when the body is exactly "true". Any other text, including surrounding
            // whitespace, yields false.
            success = jsonResult.equals("true");
        } catch (Exception e) {
            // Every exception, including a missing data center or an I/O error, is logged and
            // reported as false.
            Log.e("DNC", "POST to MailChimp failed!", e);
        } finally {
            // Releases the connection, with any body left unread.
            httpClient.getConnectionManager().shutdown();
        }

        return success;
    }

    /**
     * Build basic data for form requests, like API Key and List ID.
     *
     * @param apiKey
     * @param listId
     *
     * @return Basic form data with which to populate request params
     */
    private static ArrayList<NameValuePair> buildFormData(String apiKey, String listId) {
        ArrayList<NameValuePair> formData = new ArrayList<NameValuePair>();
        formData.add(new BasicNameValuePair("apikey", apiKey));
        formData.add(new BasicNameValuePair("id", listId));

        // Cache data center when building data
        dataCenter = apiKey.split("\\-")[1];

        return formData;
    }

    /**
     * Perform asynchronous MailChimp request.
     */
    public static class AsyncChimp extends AsyncTask<String, Void, Boolean> {
        private String apiKey;
        private String listId;

        public AsyncChimp(String apiKey, String listId) {
            this.apiKey = apiKey;
            this.listId = listId;
        }

        /**
         * args[0] selects the call and the remaining entries are the addresses. An unknown method
         * name yields false, and too few args throw.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            String method = args[0];

            if (method.equals(SUBSCRIBE_METHOD)) {
                return MailChimp.subscribe(apiKey, listId, args[1]);
            } else if (method.equals(UNSUBSCRIBE_METHOD)) {
                return MailChimp.unsubscribe(apiKey, listId, args[1]);
            } else if (method.equals(UPDATE_METHOD)) {
                return MailChimp.update(apiKey, listId, args[1], args[2]);
            }

            return false;
        }
    }
}
