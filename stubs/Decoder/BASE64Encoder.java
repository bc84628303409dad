package Decoder;

import java.util.Base64;

/**
 * Stand-in for the BASE64Encoder class the app imported from an outside jar (package "Decoder"),
 * which no registry here serves. Hands on to java.util.Base64 and writes one line, no line breaks,
 * so the encrypted parts joined with "-" stay a single-line QR/NFC payload.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
