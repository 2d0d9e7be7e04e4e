/*
 * Decides whether the active connection is a mobile WAP network with a usable proxy, and supplies
 * that proxy's host and port. Below API 11 the host and port come from android.net.Proxy, using
 * the context value with the default as fallback. From API 11 on they come from the http.proxyHost
 * and http.proxyPort system properties. Both transports call isWapNetwork and then these getters
 * to route connections.
 */
package com.fenvolin.lib.analysis.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

class ProxyUtils {
	public static boolean isWapNetwork(Context context)
	{
		boolean result;
		// The loop body runs once; each exit is a break with result already set, so it acts as a
		// block with early exits.
		do
		{
			if(context == null) {
				result = false;
                break;
            }

			// Any exception from the connectivity lookups yields false instead of propagating.
			try
			{
                ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if(null == connectivity)
                {
                    result = false;
                    break;
                }

                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if(info == null) {
                    result = false;
                    break;
                }

				int type = info.getType();
				if(type != ConnectivityManager.TYPE_MOBILE) {
					result = false;
					break;
				}

				String sHostPort = ProxyUtils.getProxyHost(context);
				// A proxy counts as usable only with a non-empty host and a port above 0.
				if((TextUtils.isEmpty(sHostPort)) || (ProxyUtils.getProxyPort(context) <= 0)) {
                    result = false;
                    break;
                }

				String sExtraInfo = info.getExtraInfo();
				if(TextUtils.isEmpty(sExtraInfo)) {
                    result = false;
                    break;
                }

				// For a mobile network the extra info is the APN name. For example, "MyWAP"
				// lowercases to "mywap" and gives true, while "internet" falls through to false.
				if(sExtraInfo.toLowerCase(Locale.US).contains("wap")) {
                    result = true;
                    break;
                }
			}
			catch(Exception ex) {
                result = false;
                break;
			}

            // Reached when the extra info lacks "wap".
            result = false;
			break;
		}
		while(true);
		return result;
	}

	public static String getProxyHost(Context context)
	{
		String host = null;
		// Below API 11 an empty context-specific host falls back to the default host, and a null
		// context goes straight to the default.
		if (Build.VERSION.SDK_INT < 11)
        {
			if (context != null) {
                host = Proxy.getHost(context);
                if (TextUtils.isEmpty(host))
                    host = Proxy.getDefaultHost();
            }
            else
                host = Proxy.getDefaultHost();
        }
		else
			host = System.getProperty("http.proxyHost");

		return host;
	}

	public static int getProxyPort(Context context)
	{
		int port = -1;
		if (Build.VERSION.SDK_INT < 11)
		{
			if (context != null)
			{
				port = Proxy.getPort(context);
				if (port <= 0)
					port = Proxy.getDefaultPort();
			}
			else
				port = Proxy.getDefaultPort();
		}
		else
		{
			try
			{
				// parseInt(null) also throws NumberFormatException, so both an unset and a
				// malformed property give -1.
				port = Integer.parseInt(System.getProperty("http.proxyPort"));
			}
			catch (NumberFormatException e)
			{
				port = -1;
			}
		}
		return port;
	}
}
