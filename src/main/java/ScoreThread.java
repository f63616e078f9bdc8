/*
 * Runs the online-score HTTP calls on a background thread chosen by mode. Mode 0 fetches the top
 * ten list. It reads the body one byte at a time, up to the reported length or to end of stream
 * when the length is unknown, and hands it to ScoreStore.parseOnlineScores; on failure it clears
 * MenuScreen's request flags. Mode 1 sends the saved name and GameScreen.score as query parameters
 * and records whether the reply was HTTP OK. Its finally block then sets the submit flags and puts
 * MenuScreen back to scene 2, page 0, even after a failure. The connection and stream are static,
 * and closeConnection shares them.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreThread extends Thread implements GameText {

    /**
     * 0 fetches scores, 1 submits a score, and any other value does nothing.
     */
    int mode;

    /**
     * Base address of the score server; MainMidlet sets it from the score.server property.
     */
    static String server = "http://203.0.113.10/wapsite/";

    static HttpConnection connection;
    static InputStream inputStream;

    public ScoreThread(int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (mode) {
            case 0:
                try {
                    connection = (HttpConnection)Connector.open(server + "ShowScore.asp?game=Crashanova&series=7650&top=10");
                    inputStream = connection.openInputStream();
                    connection.getType();
                    // getLength returns -1 when the length is unknown, which selects the
                    // read-to-end loop.
                    int size = (int)connection.getLength();
                    int response = connection.getResponseCode();
                    int actual;
                    // A non-OK status is thrown so the catch resets the request flags.
                    if (response != HttpConnection.HTTP_OK) {
                        throw new Exception("Cannot connect ... " + response);
                    }
                    String data = "";

                    if (size > 0) {
                        int count = 0;
                        while (count < size && (actual = inputStream.read()) != -1) {
                            // Each byte becomes one char, so the reply is read as single-byte
                            // text.
                            data += (char)actual;
                            ++count;
                        }
                    } else {
                        while ((actual = inputStream.read()) != -1) {
                            data += (char)actual;
                        }
                    }
                    if (data != null) {
                        ScoreStore.parseOnlineScores(data);
                    }
                } catch (Exception ex) {
                    // The return still runs the finally block, which closes the stream and the
                    // connection.
                    MenuScreen.scoreRequested = false;
                    MenuScreen.scoreThreadStarted = false;
                    MenuScreen.scoreReceived = false;
                    return;
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                        if (connection != null) {
                            connection.close();
                            connection = null;
                        }
                    } catch (Exception ex) {
                    }
                }
                break;
            case 1:
                HttpConnection httpConn = null;
                try {
                    String url = server + "SubmitScore.asp?game=Crashanova&name=" + MenuScreen.savedName + "&score=" + GameScreen.score + "&series=7650";
                    httpConn = (HttpConnection)Connector.open(url);
                    // The flag is true only for HTTP 200.
                    MenuScreen.submitSuccess = httpConn.getResponseCode() == HttpConnection.HTTP_OK;
                } catch (Exception ex) {
                    MenuScreen.submitSuccess = false;
                    return;
                } finally {
                    try {
                        if (httpConn != null) {
                            httpConn.close();
                        }
                        if (connection != null) {
                            connection.close();
                            connection = null;
                        }
                    } catch (Exception ex) {
                    }
                    // These run in finally, so they are also set after the catch returns.
                    MenuScreen.submitRequested = true;
                    MenuScreen.submitDone = true;
                    MenuScreen.sceneState = 2;
                    MenuScreen.menuPage = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the stream and connection that the mode 0 fetch shares, ignoring any exception.
     */
    static final void closeConnection() {
        try {
            inputStream.close();
            inputStream = null;
            connection.close();
            connection = null;
        } catch (Exception ex) {
        }
    }

}
