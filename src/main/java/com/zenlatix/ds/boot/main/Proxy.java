/*
 * Talks to one fixed HTTP URL. checkAvailability only opens and closes a connection, while get
 * sends a String array as a serialized Java object in the request body and returns the object
 * deserialized from the response. Every call opens its own HttpURLConnection and disconnects it in
 * finally.
 */
package com.zenlatix.ds.boot.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Proxy {

    private final URL url;

    Proxy(String host, int port, String file) throws IOException {
        // Sets the JVM-wide http.keepAlive system property, which affects every HTTP connection in
        // the process.
        System.setProperty("http.keepAlive", "true");
        this.url = new URL("http", host, port, file);
    }

    boolean isAvailable() {
        try {
            // Turns any failure to connect into false instead of an exception.
            checkAvailability();
            return true;
        } catch (Exception e) {
            // NOP
            return false;
        }
    }

    void checkAvailability() throws Exception {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection)this.url.openConnection();
            con.connect();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    Object get(String[] key) throws IOException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection)this.url.openConnection();
            // Enabling output makes HttpURLConnection send the request as a POST with a body.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();
            OutputStream out = null;
            try {
                out = con.getOutputStream();
                ObjectOutputStream oout = new ObjectOutputStream(out);
                oout.writeObject(key);
                oout.flush();

                InputStream in = null;
                // Reading the input stream completes the request and throws IOException for an
                // HTTP error status.
                try {
                    in = con.getInputStream();
                    ObjectInputStream oin = new ObjectInputStream(in);
                    // The caller casts the result, for example to Properties or byte[]; a response
                    // class this loader cannot find prints the stack trace and returns null.
                    return oin.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
