/*
 * Sends JSON requests over HTTP and turns JSON replies into objects. callRestService appends a
 * service name to a fixed base address, writes the request as Gson JSON with dates as yyyy-MM-dd,
 * reads the reply through convertStreamToString and parses it with getJsonParser, whose
 * DateDeserializer accepts several date shapes. The open connection sits in a field, so one
 * instance should not run two calls at once. Static helpers set a TLS socket factory and a
 * hostname verifier for HTTPS, and writeToFile saves a request string to external storage.
 */
package com.bradetra.assessment.service;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class RestHelper {

    static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Delegates to the verifier that was the default when the class loaded, so a default set later
     * does not affect it.
     */
    public static final HostnameVerifier VERIFY_WITH_PLATFORM = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    private HttpURLConnection conn = null;

    /**
     * Returns the parsed reply, or null when the body is blank. Any failure is rethrown with the
     * HTTP status code as its message once a connection exists, and otherwise with the original
     * exception's text. For example, serviceUrl Login posts to the base address followed by Login.
     */
    Object callRestService(String serviceUrl, String methodType, Object jsonRequestObject, Class responseClass) throws Exception {
        Object respObject = null;
        String response = null;
        try {
            Log.i("Geo", "serviceUri = " + serviceUrl);
            URL url = new URL("https://passbook-service.example/Passbook/" + serviceUrl);
            // The base address is https, so this branch casts to HttpsURLConnection; both branches
            // store into the same conn field.
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // Output must be enabled before a body is written, and it is enabled only for POST.
            if (methodType.equals(METHOD_POST)) {
                conn.setDoOutput(true);
            }
            conn.setRequestMethod(methodType);

            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            // Both limits are 300000 ms, five minutes each for connecting and for reading.
            conn.setConnectTimeout(300000);
            conn.setReadTimeout(300000);

            conn.setUseCaches(false);
            // A null request object sends no body at all.
            if (jsonRequestObject != null) {
                Gson jsonHandler = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                String jsonRequest = jsonHandler.toJson(jsonRequestObject);
                OutputStream os = conn.getOutputStream();
                os.write(jsonRequest.getBytes());
                os.flush();
            }

            // Status codes in the error range make getInputStream throw, which lands in the catch
            // below and becomes the status-code message.
            InputStream in = conn.getInputStream();
            if (in != null) {
                response = convertStreamToString(in);
                if (response.trim().length() > 0) {
                    // Lenient mode lets the reader accept JSON that strict parsing rejects, such
                    // as unquoted names.
                    JsonReader reader = new JsonReader(new StringReader(response));
                    reader.setLenient(true);
                    respObject = getJsonParser().fromJson(reader, responseClass);
                }
            }
        } catch (Exception e) {
            throw new Exception(conn == null ? String.valueOf(e) : "" + conn.getResponseCode(), e);
        }
        return respObject;
    }

    /**
     * Reads the whole stream as UTF-8 line by line and ends each line with a newline, so a
     * two-line reply a and b comes back as a, newline, b, newline. The stream is closed in every
     * case, read errors are rethrown, and a null stream gives an empty string.
     */
    private String convertStreamToString(InputStream is) throws IOException {

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Builds a fresh Gson on each call, with DateDeserializer handling every Date field in
     * replies.
     */
    public static Gson getJsonParser() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Making all date values from service as java dates.
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        return gsonBuilder.create();
    }

    public static class DateDeserializer implements JsonDeserializer<Date>
    {
        /**
         * Tries three shapes in turn. First yyyy-MM-dd, as in 2000-04-15, where parsing stops
         * after the pattern so trailing text such as a time is ignored. Then dd-MMM-yy, as in
         * 15-Apr-00, which is reformatted and parsed again to give midnight of that day. Last a
         * count of milliseconds, cut down to its calendar day. A string that fits none of these
         * and is not a number makes Long.parseLong throw NumberFormatException.
         */
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException
        {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String date = json.getAsJsonPrimitive().getAsString();

            try {
                return dateFormat.parse(date); // 2000-04-15
            } catch (ParseException e) {
                try {
                    return dateFormat.parse(dateFormat.format(new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).parse(date)));
                    // 15-Apr-00
                }
                catch (ParseException e2) {
                    // Fall back to a millisecond timestamp
                    String dateStr = formatAsDay(Long.parseLong(date));
                    try {
                        return dateFormat.parse(dateStr);
                    } catch (ParseException e1) {
                        e1.printStackTrace(System.err);
                    }
                    // Reached only when the millisecond day text fails to parse back; the thrown
                    // exception wraps the first ParseException.
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Turns a millisecond count into yyyy-MM-dd text in the default time zone; for example, 0
         * gives 1970-01-01 where the zone offset is zero or positive, and 1969-12-31 where it is
         * negative.
         */
        private String formatAsDay(long millis) {

            Date d = new Date(millis);
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            format.setCalendar(cal);
            cal.setTime(d);
            return format.format(d);
        }
    }

    /**
     * Makes every later HttpsURLConnection use a TLS context initialised with null managers, which
     * selects the platform's default key and trust managers. Any failure is ignored and the
     * previous factory stays in place.
     */
    public static void installDefaultTrust() {

        // Install a TLS context backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * Cached handle to the request file, created again when it no longer exists.
     */
    private File requestData;

    /**
     * Overwrites HandloomRequest.txt at the external storage root with the text plus a trailing
     * space, newline and space, so the file only ever holds the last request. A null string does
     * nothing, and if the file cannot be created or storage is not mounted, nothing is written.
     */
    public void writeToFile(String requestJson) {
        if (requestJson == null)
            return;
        boolean isFileCreated = true;
        if (requestData == null || !requestData.exists()) {
            requestData = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HandloomRequest" + ".txt");
            try {
                // createNewFile returns false when the file already exists, so exists() is checked
                // as well.
                isFileCreated = requestData.createNewFile() || requestData.exists();
            } catch (IOException e) {
                isFileCreated = false;
                e.printStackTrace();
            }
        }

        if (isExternalStorageWritable() && isFileCreated && requestData.exists() && requestData.canWrite()) {
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(requestData, false);
                fileWriter.write(requestJson + " \n ");
            } catch (IOException e) {
                Log.d("File Writing", e.getMessage());
            } finally {
                try {
                    if (fileWriter != null)
                        fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when the state is MEDIA_MOUNTED; a read-only mount reports a different state and
     * returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
