/*
 * Measures upload throughput on a background thread by repeatedly POSTing a fixed 150 KB buffer to
 * one URL for about ten seconds. After each request that returns a response, it adds the buffer
 * size in kilobytes to the shared static counter HttpUploadTest.uploadedKByte. A failed request is
 * logged and not counted, and the loop keeps going.
 */
package zalrevio.justtap.Test;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HandlerUpload extends Thread
{
    URL url;
    public HandlerUpload(URL url)
    {
        this.url = url;
    }
    public void run()
    {
        // 1024 * 150 = 153600 bytes; the contents are never set, since only the size matters for
        // the measurement.
        byte[] buffer = new byte[1024 * 150];
        long startTime = System.currentTimeMillis();
        while(true)
        {
            try
            {
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Connection", "Keep-Alive");
                DataOutputStream output = new DataOutputStream(httpConnection.getOutputStream());
                output.write(buffer, 0, buffer.length);
                output.flush();
                // Reading the response code blocks until the server answers, so the upload is
                // complete before it is counted.
                httpConnection.getResponseCode();
                // 153600 / 1024.0 = 150.0, so each successful request adds 150 to the counter.
                HttpUploadTest.uploadedKByte = (int) (HttpUploadTest.uploadedKByte + buffer.length/1024.0);

                output.close();
                httpConnection.disconnect();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
            long tempTime = System.currentTimeMillis();
            // Elapsed time is checked after each request, failed or not, so the run can last one
            // request past 10 seconds.
            double difftime = (tempTime - startTime)/1000.0;
            // stop uploading after 10 seconds
            if(difftime >= 10)
                break;
        }
    }
}
