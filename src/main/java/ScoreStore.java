/*
 * Persists settings and local high scores in the record store "recGameSet" and holds the online
 * leaderboard. loadRecords reads eight records in a fixed order (level, sound flag, time limit,
 * then five name^score entries) into GameScreen and MenuScreen fields, and seeds the defaults into
 * an empty store. saveRecords deletes the store and rewrites it in that same order. addHighScore
 * inserts into the descending local table, parseOnlineScores fills the ten-row board from the
 * reply ScoreThread fetches, and the two draw methods render either table as a grid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class ScoreStore implements GameText {

    static RecordStore store;
    /**
     * Record layout: index 0 level, 1 sound flag, 2 time limit, 3 to 7 name^score. When seeding,
     * only the scores are parsed back, so level, sound and time limit keep their field defaults.
     */
    static String[] settings = {"1", "1", "50", "A^60", "B^50", "C^40", "D^30", "E^20"};
    static String[] highScoreNames = new String[5];
    static int[] highScores = new int[5];

    /**
     * Online entries are kept as strings exactly as received.
     */
    static String[] boardNames = new String[10];
    static String[] boardScores = new String[10];

    static final void loadRecords() {
        try {
            // Passing true creates the store on first run, which then has no records.
            store = RecordStore.openRecordStore("recGameSet", true);

            if (store.getNumRecords() == 0) {
                for (int i = 0; i < settings.length; i++) {
                    byte[] data = settings[i].getBytes();
                    store.addRecord(data, 0, data.length);
                }
                for (int k = 0; k < highScoreNames.length; k++) {
                    // k + 3 skips the three settings entries, so "A^60" splits at '^' into name
                    // "A" and score 60.
                    highScoreNames[k] = settings[k + 3].substring(0, settings[k + 3].indexOf('^'));
                    highScores[k] = Integer.parseInt(settings[k + 3].substring(settings[k + 3].indexOf('^') + 1));
                }
            } else {
                byte[] data = new byte[1];
                int length = 0;
                // Record IDs start at 1, so record i fills settings[i - 1].
                for (int i = 1; i <= store.getNumRecords(); i++) {
                    // The buffer only grows, and the length returned by getRecord bounds each
                    // String read from a reused, larger buffer.
                    if (store.getRecordSize(i) > data.length) {
                        data = new byte[store.getRecordSize(i)];
                    }
                    length = store.getRecord(i, data, 0);
                    settings[i - 1] = new String(data, 0, length);
                    if (i == 1) {
                        GameScreen.level = Integer.parseInt(settings[i - 1]);
                    } else if (i == 2) {
                        if (settings[i - 1].equals("0")) {
                            GameScreen.soundOn = true;
                        } else {
                            GameScreen.soundOn = false;
                        }
                    } else if (i == 3) {
                        MenuScreen.timeLimit = Integer.parseInt(settings[i - 1]);
                    } else if (i >= 4 && i <= 8) {
                        highScoreNames[i - 4] = settings[i - 1].substring(0, settings[i - 1].indexOf('^'));
                        highScores[i - 4] = Integer.parseInt(settings[i - 1].substring(settings[i - 1].indexOf('^') + 1));
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {

            try {
                store.closeRecordStore();
            } catch (Exception exc) {
            }
        }
    }

    static final void saveRecords() {
        try {
            // listRecordStores returns null when the application has no stores, and the delete is
            // then skipped. Deleting the whole store makes the rewritten records take IDs 1 to 8,
            // in the order loadRecords expects.
            if (RecordStore.listRecordStores() != null) {
                RecordStore.deleteRecordStore("recGameSet");
            }
            store = RecordStore.openRecordStore("recGameSet", true);
            for (int i = 0; i < settings.length; i++) {
                String data = "";
                if (i == 0) {
                    data = Integer.toString(GameScreen.level);
                } else if (i == 1) {
                    if (GameScreen.soundOn) {
                        data = "0";
                    } else {
                        data = "1";
                    }
                } else if (i == 2) {
                    data = Integer.toString(MenuScreen.timeLimit);
                } else if (i >= 3 && i <= 7) {
                    // The '^' separator lets loadRecords split the entry back into name and score.
                    data = highScoreNames[i - 3] + "^" + highScores[i - 3];
                }
                byte[] writeBuffer = data.getBytes();
                store.addRecord(writeBuffer, 0, writeBuffer.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("saveRecords() error = " + ex);
            try {
                store.closeRecordStore();
            } catch (Exception exc) {
            }
        }
    }

    static final void addHighScore(String name, int score) {
        boolean added = false;
        byte rank = 0;
        // Stops at the first entry the new score equals or beats, so a tie ranks above the old
        // entry. With 60,50,40,30,20, a score of 45 gets rank 2.
        while (!added && rank < highScores.length) {
            if (score >= highScores[rank]) {
                added = true;
            } else {
                ++rank;
            }
        }
        // A score below all five is not stored.
        if (!added) {
            return;
        }
        // Shifts entries down from the bottom, dropping the last one. For rank 2, slots 3 and 4
        // take the old entries 2 and 3.
        for (int i = highScoreNames.length - 1; i > rank; i--) {
            highScoreNames[i] = highScoreNames[i - 1];
            highScores[i] = highScores[i - 1];
        }
        highScoreNames[rank] = name;
        highScores[rank] = score;
    }

    static final void drawHighScores(Graphics g) {
        // Draws a header at y 40 with columns of width 35, 70 and 56 starting at x 5, followed by
        // 15-pixel rows starting at y 60.
        g.setColor(0, 0, 0);
        g.drawRect(5, 40, 35, 20);
        g.drawRect(40, 40, 70, 20);
        g.drawRect(110, 40, 56, 20);

        g.setColor(255, 255, 0);
        g.drawString("No.", 10, 43, Graphics.LEFT | Graphics.TOP);
        g.drawString("Name", 45, 43, Graphics.LEFT | Graphics.TOP);
        g.drawString("Score", 115, 43, Graphics.LEFT | Graphics.TOP);

        for (int i = 0; i < highScoreNames.length; i++) {
            g.setColor(0, 0, 0);
            g.drawRect(5, 60 + (i * 15), 35, 15);
            g.drawRect(40, 60 + (i * 15), 70, 15);
            g.drawRect(110, 60 + (i * 15), 56, 15);

            g.setColor(255, 0, 0);
            g.drawString("" + (i + 1) + ".", 15, 65 + (i * 15), Graphics.LEFT | Graphics.TOP);
            g.drawString(highScoreNames[i], 50, 65 + (i * 15), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + highScores[i], 120, 65 + (i * 15), Graphics.LEFT | Graphics.TOP);
        }
    }

    static final void parseOnlineScores(String data) {
        // Resets every row first, so a shorter reply leaves the remaining rows as "empty" and
        // "--".
        for (int i = 0; i < 10; i++) {
            boardNames[i] = "empty";
            boardScores[i] = "--";
        }
        int cnt = 0;
        String rest = data.trim();
        // Entries arrive as name~~score~~ pairs
        if (!rest.equals("null~~null")) {
            // Each field ends at a '~', and skipping two characters passes the "~~". For example,
            // "Bob~~120~~Ann~~90~~" yields Bob/120 and then Ann/90, leaving an empty rest. A name
            // with no score after it keeps "--" as its score.
            while (cnt < boardNames.length && rest.length() > 2) {
                int sep = rest.indexOf('~');
                if (sep < 0) {
                    break;
                }
                boardNames[cnt] = rest.substring(0, sep);
                // Math.min keeps the substring start within range when the separator is near the
                // end.
                rest = rest.substring(Math.min(sep + 2, rest.length()), rest.length());
                sep = rest.indexOf('~');
                if (sep < 0) {
                    break;
                }
                boardScores[cnt] = rest.substring(0, sep);
                rest = rest.substring(Math.min(sep + 2, rest.length()), rest.length());
                ++cnt;
            }
        }
        // This is set even when the reply held no entries.
        MenuScreen.scoreReceived = true;
    }

    public static final void drawOnlineBoard(Graphics g) {
        g.setColor(0, 0, 0);
        g.drawRect(5, 5, 35, 20);
        g.drawRect(40, 5, 70, 20);
        g.drawRect(110, 5, 56, 20);

        g.setColor(255, 0, 0);
        g.drawString("No.", 10, 8, Graphics.LEFT | Graphics.TOP);
        g.drawString("Name", 45, 8, Graphics.LEFT | Graphics.TOP);
        g.drawString("Score", 115, 8, Graphics.LEFT | Graphics.TOP);

        for (int i = 0; i < 10; i++) {
            g.setColor(0, 0, 0);
            g.drawRect(5, 25 + (i * 15), 35, 15);
            g.drawRect(40, 25 + (i * 15), 70, 15);
            g.drawRect(110, 25 + (i * 15), 56, 15);
            // Before any reply is parsed the arrays hold nulls, so only the empty grid is drawn.
            if (boardNames[i] != null && boardScores[i] != null) {
                g.setColor(255, 0, 0);
                g.drawString("" + (i + 1) + ".", 15, 30 + (i * 15), Graphics.LEFT | Graphics.TOP);
                g.drawString(boardNames[i], 50, 30 + (i * 15), Graphics.LEFT | Graphics.TOP);
                g.drawString(boardScores[i], 120, 30 + (i * 15), Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
