package zalrevio.justtap.Test;

import java.net.URL;

/**
 * Uploads to the given address with a HandlerUpload for about 10 seconds and counts the
 * kilobytes sent in uploadedKByte.
 */
public class HttpUploadTest {

    public static int uploadedKByte = 0;
    String fileURL;

    public HttpUploadTest(String fileURL) {
        this.fileURL = fileURL;
    }

    public void run() {
        uploadedKByte = 0;
        try {
            HandlerUpload handlerUpload = new HandlerUpload(new URL(fileURL));
            handlerUpload.start();
            handlerUpload.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
