/*
 * Queues a background speed test for the host and port of a request URL once monitoring has a
 * config. Only from the tenth qualifying call on does a URL lead to a test, and a pair already in
 * testedHosts is skipped. Tests run one at a time on a single worker thread.
 */
package com.fenvolin.net;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.lib.monitor.SpeedHost;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SpeedTester {

    private static Logger2 logger = KDUtil.getDefaultLogger();

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static Set<SpeedHost> testedHosts = Collections.synchronizedSet(new HashSet<SpeedHost>());

    private static int callCount = 0;

    public static void checkSpeed(Context context, String url) {
        if (context != null && AppMonitorAgaent.hasConfig()) {
            // The counter keeps growing after 10, so once the gate opens it stays open.
            callCount ++;
            if (callCount >= 10) {
                try {
                    // A null or malformed url throws here, and the catch ignores it.
                    URL parsedUrl = new URL(url);
                    String hostStr = parsedUrl.getHost();
                    if (!TextUtils.isEmpty(url)) {
                        int port = parsedUrl.getPort();
                        if (port == -1) {
                            // A URL without an explicit port uses the scheme default, for example
                            // 443 for https.
                            port = parsedUrl.getDefaultPort();
                        }
                        if (port > 0) {
                            SpeedHost speedHost = new SpeedHost();
                            speedHost.host = hostStr;
                            speedHost.port = port;
                            if (!testedHosts.contains(speedHost)) {
                                // The host is recorded before runSpeedTest checks connectivity, so
                                // a host skipped for lack of a network is not tested later.
                                testedHosts.add(speedHost);
                                runSpeedTest(speedHost);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static void runSpeedTest(final SpeedHost host) {
        if (AppMonitorAgaent.hasConfig()) {
            if (NetUtils.isNetworkAvailable(NetContext.getAppContext())) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppMonitorAgaent.testSpeed(host);
                            logger.verbose("Test speed for the host["
                                    + host.host + ":" + host.port + "]");
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }
}
