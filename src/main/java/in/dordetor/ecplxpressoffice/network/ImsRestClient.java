/*
 * Sends one JSON POST to the IMS service and returns the reply as text. postJson turns the
 * parameter map into JSON with Gson and logs the address, the time and a masked copy of the input.
 * It then writes the body over HttpURLConnection and either reads the reply through readStream or
 * builds an error string. Every log line goes through logDebug, which swallows its own failures,
 * so logging never stops a request. The class keeps no state between calls, and the base address
 * is read from a system property each time.
 */
package in.dordetor.ecplxpressoffice.network;

import com.google.gson.Gson;

import in.dordetor.ecplxpressoffice.application.WebxImsApplicationData;
import in.dordetor.ecplxpressoffice.util.AssetFileCopier;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImsRestClient {

    /**
     * The service address. The system property ims.service.url points the client at another
     * server, such as the replacement in stubs/ on this machine.
     */
    private static String serviceUrl() {
        // The method name is appended directly after the trailing slash, so callers pass a bare
        // name with no leading slash.
        return System.getProperty("ims.service.url", "http://203.0.113.10/WebXIMS/RESTService/IMSAndroidService.svc/");
    }

    public static String postJson(String method, HashMap<String, String> parameters) {
        String myData = "";
        // The body is serialized before logging, so the masked copy below never affects what is
        // sent.
        String data = new Gson().toJson(parameters);
        try {
            logDebug(serviceUrl() + method);
            logDebug("Date " + new CommonMethods().getCurrentDateTime());
            logDebug("input");
            // The log file is kept as plain text, so the password is masked there.
            HashMap<String, String> logged = parameters == null ? null : new HashMap<>(parameters);
            if (logged != null && logged.containsKey("Password"))
                logged.put("Password", "****");
            logDebug(new Gson().toJson(logged));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL(serviceUrl() + method);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply takes the non-200 branch.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setUseCaches(false);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // The body is sent as UTF-8 bytes to match the declared charset.
            wr.write(data.getBytes("UTF-8"));
            wr.flush();
            wr.close();
            // Only status 200 counts as success. Any other code, including other 2xx codes,
            // produces the error string.
            if (urlConnection.getResponseCode() == 200) {
                InputStream responseStream = urlConnection.getInputStream();
                myData = readStream(responseStream);
            } else {
                // Callers take a reply that starts with "Error" as a failed call.
                myData = "Error " + urlConnection.getResponseMessage();
            }
        } catch (Exception e) {
            // On an exception myData keeps its empty initial value, so callers receive "" rather
            // than an error string.
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on success, on an error status and
            // on an exception alike.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        try {
            logDebug("output ");
            logDebug(myData);
            logDebug("--------------------------------------------");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return myData;
    }

    /**
     * Creates a new writer for every message and catches any failure, so a missing context or an
     * unwritable file only prints a stack trace.
     */
    private static void logDebug(String message)
    {
        try {
            AssetFileCopier assetFileCopier = new AssetFileCopier();
            assetFileCopier.writeToFile(WebxImsApplicationData.getContext(), message, "XpressOffice.jpeg");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // The reader uses the platform default charset, not the UTF-8 declared for the
            // request.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and each line gets a trailing "\n", so the result
                // always ends with a newline and any "\r\n" endings become "\n".
                sb.append(line + "\n");
            }
        } catch (final IOException e) {
            // A read failure returns whatever lines were read before it.
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
