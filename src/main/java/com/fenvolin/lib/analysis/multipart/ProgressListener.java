/*
 * Callback that receives the bytes written so far and the expected total.
 */
package com.fenvolin.lib.analysis.multipart;

public interface ProgressListener {
	void onProgress(long currentOutputBytes, long totalSize);
}
