/*
 * Fetches a server record from a remote import endpoint and returns its fields as a list of
 * strings. fetchUrl downloads the raw text, fetchServerInfo parses it as JSON, and any failure
 * gives an empty list instead of an exception.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.content.Context;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerInfoFetcher {
    private String deviceId;

    /**
     * Keeps the device's Android ID, or a fixed placeholder when the platform returns none.
     */
    public ServerInfoFetcher(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (deviceId == null) {
            deviceId = "something";
        }
    }
    
    /**
     * Reads the whole body as UTF-8, adding a newline after each line. A bad URL or a read error
     * is printed, and whatever was read so far is returned, which may be empty.
     */
    private static String fetchUrl(String s){
    	StringBuilder sb = new StringBuilder();
    	try
    	{
    		URL obj = new URL(s);
			try (BufferedReader br = new BufferedReader(new InputStreamReader(obj.openStream(), "UTF8")))
			{
				String line;
				while((line = br.readLine()) != null)
					sb.append(line).append("\n");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
	    }
	    catch(MalformedURLException e)
	    {
	    	System.err.println(s+" is not a parseable URL");
	    	System.err.println(e);
	    }
    	return sb.toString();
    }
    
    /**
     * On success the list holds five entries: the name decoded from HTML to plain text, host,
     * port, time and a fixed 10000. Mode and userID are joined with nothing between, so mode list
     * with id 7 sends mode=list7. A response containing 404 anywhere returns an empty list, and so
     * does an empty body, which fails JSON parsing.
     */
    public final ArrayList fetchServerInfo(String mode, int userID) {
    	ArrayList r = new ArrayList();
        try {
            String inputLine = fetchUrl("http://serverinfo.example/import_server_info.php?mode="+mode+""+userID);
            if (inputLine.indexOf("404")==-1)
            {
                JSONObject response = (JSONObject) new JSONTokener(inputLine).nextValue();
                                
                r.add(Html.fromHtml(response.getString("name")).toString());
                r.add(response.getString("host"));
                r.add(response.getString("port"));
                r.add(response.getString("time"));
                r.add("10000");
            }
        } catch (Exception e) {
            Log.e("PostData", e.getMessage());
        }
        
        return r;
    }
}
