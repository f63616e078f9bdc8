/**
 * Holds constants that implementing classes share. One table holds the game's message strings,
 * which alternate time-trial and death-match round introductions with follow-ups and finish with a
 * losing and a winning ending. The other tables give, for each numeric keypad key 0 to 9, the
 * letters printed on a standard phone key followed by the digit itself. Key 1 instead holds '1',
 * '.' and '-'. Key 0 holds only its digit.
 */
public interface GameText {

    /**
     * There are ten entries: index 8 is the losing message and index 9 is the winning one.
     */
    final String[] messages =
        {
            "You are in the TIME TRIAL Mode....Lets see you kick some serious Bu*t!!! You have only 50 sec to cause maximum damage to the opponent car.If the opponent car causes more damage then you will lose.",
            "That was awesome!!!...But it's not over yet",
            "Good going Kid!! Time to grow up now....Its the DEATH MATCH Mode, destroy the opponent car before he does.There is no time limit.",
            "Got lucky with that...dude!!! Now lets see if you can handle this...",
            "That was great!! But there's still more to come...Some one quite bigger than you would expect.TIME TRIAL Mode.",
            "Well Done!!! I haven't seen somebody crash like this in years.",
            "U r great man!!! But lets see if you can do it in the DEATH MATCH MODE!!!.There is no time limit.",
            "Oh dude!! never seen anybody crash that way.Just one more round & you will be the greatest crashanova.",
            "Were those your best crashes ? Sorry but you only managed to put up a disappointing show.",
            "You Won....Hail the new CRASHANOVA!!!!"
        };

    public static final char[] key0Chars =
        {
            '0'
        };

    public static final char[] key1Chars =
        {
            '1',
            '.',
            '-'
        };

    public static final char[] key2Chars =
        {
            'a',
            'b',
            'c',
            '2'
        };

    public static final char[] key3Chars =
        {
            'd',
            'e',
            'f',
            '3'
        };

    public static final char[] key4Chars =
        {
            'g',
            'h',
            'i',
            '4'
        };

    public static final char[] key5Chars =
        {
            'j',
            'k',
            'l',
            '5'
        };

    public static final char[] key6Chars =
        {
            'm',
            'n',
            'o',
            '6'
        };

    /**
     * Keys 7 and 9 carry four letters, so their tables have five entries where most have four.
     */
    public static final char[] key7Chars =
        {
            'p',
            'q',
            'r',
            's',
            '7'
        };

    public static final char[] key8Chars =
        {
            't',
            'u',
            'v',
            '8'
        };

    public static final char[] key9Chars =
        {
            'w',
            'x',
            'y',
            'z',
            '9'
        };

}
