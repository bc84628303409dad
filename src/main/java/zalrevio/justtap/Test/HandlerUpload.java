package zalrevio.justtap.Test;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Repeatedly POSTs a 150 KB buffer to the given URL and adds the kilobytes sent to
 * HttpUploadTest.uploadedKByte.
 */
class HandlerUpload extends Thread
{
    URL connection2;
    public HandlerUpload(URL connection1)
    {
        connection2 = connection1;
    }
    public void run()
    {
        byte[] buffer2 = new byte[1024 * 150];
        long startTime = System.currentTimeMillis();
        while(true)
        {
            try
            {
                HttpURLConnection httpConnection2 = (HttpURLConnection) connection2.openConnection();
                httpConnection2.setDoOutput(true);
                httpConnection2.setRequestMethod("POST");
                httpConnection2.setRequestProperty("Connection", "Keep-Alive");
                DataOutputStream output2 = new DataOutputStream(httpConnection2.getOutputStream());
                output2.write(buffer2, 0, buffer2.length);
                output2.flush();
                // Reading the response code waits for the server to answer before the upload is
                // counted.
                httpConnection2.getResponseCode();
                // Each pass adds 150, because 153600 / 1024 = 150.
                HttpUploadTest.uploadedKByte = (int) (HttpUploadTest.uploadedKByte + buffer2.length/1024.0);

                output2.close();
                httpConnection2.disconnect();
            }
            catch(Exception e)
            {
               // A failed request is not counted, and the loop goes on with the next one.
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
