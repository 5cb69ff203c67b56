package com.draravex.dvr.r1000.viewmodels;

import android.net.Network;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Anonymous FTP session with the server that offers the firmware image /SD_CarDV.bin. The
 * session is opened in the constructor (passive mode, binary type); blocking, so it runs off the
 * main thread.
 */
public class FtpClient {
    private static final String FIRMWARE_PATH = "/SD_CarDV.bin";

    private final FTPClient ftp = new FTPClient();
    private final File target;

    /**
     * host is "host" or "host:port" (port 21 when absent). With a network, the control and data
     * connections are made through that network's sockets.
     */
    public FtpClient(String host, File target, Network network) throws IOException {
        this.target = target;
        int port = FTP.DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        if (network != null) {
            ftp.setSocketFactory(network.getSocketFactory());
        }
        ftp.setConnectTimeout(10000);
        ftp.setDefaultTimeout(30000);
        try {
            ftp.connect(host, port);
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("FTP connection refused: " + ftp.getReplyString());
            }
            if (!ftp.login("anonymous", "anonymous@")) {
                throw new IOException("FTP login failed: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
                throw new IOException("FTP binary mode failed: " + ftp.getReplyString());
            }
        } catch (IOException e) {
            // The caller gets no instance to disconnect, so the session is closed here.
            disconnect();
            throw e;
        }
    }

    /**
     * True when the server lists a non-empty firmware image.
     */
    public boolean isFirmwareAvailable() throws IOException {
        FTPFile[] files = ftp.listFiles(FIRMWARE_PATH);
        return files.length > 0 && files[0].getSize() > 0;
    }

    /**
     * Copies the firmware image into the target file, then ends the session. A failed transfer
     * leaves no partial file.
     */
    public void downloadFirmware() throws IOException {
        boolean done;
        try (OutputStream out = new FileOutputStream(target)) {
            done = ftp.retrieveFile(FIRMWARE_PATH, out);
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        if (!done) {
            target.delete();
            throw new IOException("FTP download failed: " + ftp.getReplyString());
        }
        disconnect();
    }

    public void disconnect() {
        if (ftp.isConnected()) {
            try {
                ftp.logout();
            } catch (IOException ignored) {
                // The server may already have closed the session.
            }
            try {
                ftp.disconnect();
            } catch (IOException ignored) {
            }
        }
    }
}
