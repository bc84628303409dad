package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the BASE64Decoder class the app imported from an outside jar (package "Decoder"),
 * which no registry here serves. Hands on to java.util.Base64's MIME decoder, which also reads
 * text broken into lines; malformed input gives an IOException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
