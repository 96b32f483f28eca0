package com.i2.ds.solution.edesign.lcm;

/**
 * The following class incorporates password encryption and decryption
 *
 */
public class Password {
    private static final int MIN_UPWD_LEN = 4;   // minimum length of a user-defined password
    private static final int MAX_UPWD_LEN = 20;  // maximum length of a user-defined password
    static final int MAX_EPWD_LEN = 30;           // maximum length of an encrypted password

    private static final int ASCII_VAL_WIDTH = 62;
    private static final int LEN_SCRMBLD_PWD = MAX_EPWD_LEN - 3;  // length of password after being scrambled
                                                                  // with additional characters

    public static final int KEY1 = 75;
    public static final int KEY2 = 11;
    public static final int KEY3 = 39;
/**
 * encryptPassword(String upassword)
 * takes in a user-defined password with a minimum of four and a maximum of twenty characters, and returns
 * a 30-character encrypted password.
 */
    public static String encryptPassword(String upassword) throws Exception {
        StringBuffer epassword = new StringBuffer(64);
        StringBuffer encrypwd = new StringBuffer(64);
        char firstByte;
        int seed;

        int len = upassword.length();

        // Checks if password length is valid.
        if((len < MIN_UPWD_LEN) || (len > MAX_UPWD_LEN)){
            throw new Exception();  // Password length out of range. 
        }
        for (int i = 0; i < len; i++){
            if(!(Character.isLetterOrDigit(upassword.charAt(i)))) {
                throw new Exception();  // Invalid character in password.
            }
        }
        StringBuffer keystr = new StringBuffer();

        // The first byte encodes the password length.
        firstByte = intToChar((KEY1 + len) % ASCII_VAL_WIDTH);

        // Generates a time-based number between 11 and 70.
        seed = (int) ((System.currentTimeMillis() / 1000) % 60);
        seed += KEY2;  

        if(seed < 10) {  
            keystr.append('0');    // Makes sure that there are two bytes in the seed.
        }
        keystr.append(seed);
        epassword.append(firstByte);
        epassword.append(intToChar((KEY1 + charToInt(keystr.charAt(0))) % ASCII_VAL_WIDTH));
        epassword.append(intToChar((KEY1 + charToInt(keystr.charAt(1))) % ASCII_VAL_WIDTH));

        StringBuffer temppwd = new StringBuffer();
        temppwd.append(scramble(upassword, seed));

        int startpos = seed % LEN_SCRMBLD_PWD;
        if (startpos > 0) {
            encrypwd.append(temppwd.toString().substring(startpos));
            for (int n = 0; n < startpos; n++) { 
                encrypwd.append(temppwd.charAt(n));
            } 
        }
        else{
            encrypwd.append(temppwd);     // Start from the beginning of the password.
        }

        // The 30-character password is completed.
        StringBuffer tempcon = new StringBuffer();
        tempcon.append(epassword);
        tempcon.append(encrypwd);
        tempcon = tempcon.reverse();

        // The encrypted password is shifted and then rotated by nine characters.
        StringBuffer temppwd2 = new StringBuffer();

        for (int l = 0; l < MAX_EPWD_LEN; l++){
            int num = charToInt(tempcon.charAt(l)) + KEY2;
            temppwd2.append(intToChar(num % ASCII_VAL_WIDTH));
        }

        StringBuffer padeppwd = new StringBuffer();
        startpos = 9;

        if(startpos > 0){
            padeppwd.append(temppwd2.toString().substring(startpos));
            for (int n = 0; n < startpos; n++) {
                padeppwd.append(temppwd2.charAt(n));
            }
        }
        else{
            padeppwd.append(temppwd2);
        }
        return padeppwd.toString();
    }

    /**
    * decryptPassword(String epassword)
    * performs the reverse of encryptPassword(String upassword), and returns the user-defined password.
    * This module does not have any checks.  Therefore, it assumes
    * that the encrypted password produced by an authorized source.
    */
    public static String decryptPassword(String epassword){
        String padeppwd = epassword;
        int key, key3, seed, ipos;
        int startpos = 9;
        int efactor;
        StringBuffer password = new StringBuffer(64);

        // First, the rotation of the encrypted password is undone.
        if (startpos > 0){
            password.append(padeppwd.substring(MAX_EPWD_LEN - startpos)).
                    append(padeppwd.substring(0, MAX_EPWD_LEN - startpos));
        }
        else {
            password.append(padeppwd);
        }

        // Second,the password is put in its original order.
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < MAX_EPWD_LEN; i++) {
            efactor = ASCII_VAL_WIDTH + charToInt(password.charAt(i)) - KEY2;
            temp.append(intToChar(efactor % ASCII_VAL_WIDTH));
        }

        // Third, seed and length are computed.
        temp = temp.reverse();
        key = ASCII_VAL_WIDTH + charToInt(temp.charAt(0)) - KEY1 % ASCII_VAL_WIDTH;
        key = key % ASCII_VAL_WIDTH;
        seed = ASCII_VAL_WIDTH + charToInt(temp.charAt(1)) - KEY1 % ASCII_VAL_WIDTH;
        seed = seed % ASCII_VAL_WIDTH;
        key3 = ASCII_VAL_WIDTH + charToInt(temp.charAt(2)) - KEY1 % ASCII_VAL_WIDTH;
        key3 = key3 % ASCII_VAL_WIDTH;

        StringBuffer tmp = new StringBuffer(temp.toString().substring(3));

        ipos = (10 * seed + key3) % LEN_SCRMBLD_PWD;
        StringBuffer tmp2;
        if (ipos > 0){
            tmp2 = new StringBuffer(tmp.toString().substring(LEN_SCRMBLD_PWD - ipos));
            tmp2.append(tmp.toString().substring(0, LEN_SCRMBLD_PWD - ipos));
        }
        else {
            tmp2 = tmp; 
        }
        return descramble(tmp2.toString(), key);
    }

    private static String scramble(String cleartext, int seed) {
        StringBuffer sentankpwd = new StringBuffer();
        String tank                = "Ja9j23kJjBcf89Zx02jf0sjdaf93aA";
        StringBuffer scrambled = new StringBuffer();
        int key3 = seed % ASCII_VAL_WIDTH;

        // Shift the tank characters by the seed.
        for(int i =0; i < MAX_EPWD_LEN; i++) {
             int m = charToInt(tank.charAt(i)) + key3;
             sentankpwd.append(intToChar(m % ASCII_VAL_WIDTH));
        }

        int len = cleartext.length();

        // There will be x random characters between each character in the scrambled password.
        int x = LEN_SCRMBLD_PWD / len - 1;

        for (int j = 0; j < len; j++) {
             scrambled.append(cleartext.charAt(j));
             for (int k = 0; k < x; k++){
                 scrambled.append(sentankpwd.charAt(k + x * j));
             }
        }

        // If the scrambled text is still too short, more tank characters are appended.
        for (int l = 0; scrambled.length() < LEN_SCRMBLD_PWD;l++){
            scrambled.append(sentankpwd.charAt(l));
        }

        return scrambled.toString();
    }

    private static String descramble(String scrambled, int len) {
        int key = LEN_SCRMBLD_PWD / len;
        int i = 0;
        StringBuffer clear = new StringBuffer(len);
        for (i = 0; i < len; i++) {
            clear.append(scrambled.charAt(i * key));
        }
        return clear.toString();
    }

    /**
     * Convert a range of integer values from 0 to 61 into a character. This method maps the following ranges into a character:
     *     0 -  9    ===>    '0' - '9'
     *    10 - 35    ===>    'A' - 'Z'
     *    36 - 61    ===>    'a' - 'z'
     */
    private static char intToChar(int val) {
        char newchar = ' ';
        if((val >= 0) && (val <= 9)) {
            newchar = (char) (val + '0');
        }
        else if((val >= 10) && (val <= 35)) {
            newchar = (char) (val + 'A' - 10);
        }
        else if((val >= 36) && (val <= 61)) {
            newchar = (char) (val + 'a' - 36);
        }
        return newchar;
    }

    /**
     * Convert a range of characters. This method maps the following ranges into an integer:
     *    '0' - '9'   ===>     0 -  9
     *    'A' - 'Z'   ===>    10 - 35
     *    'a' - 'z'   ===>    36 - 61
     */
    private static int charToInt(char ch) {
        int newint=0;
        if((ch >= '0') && (ch <= '9')) {
            newint = ch - '0';
        }
        else if((ch >= 'A') && (ch <= 'Z')) {
            newint = ch - 'A' + 10;
        }
        else if((ch >= 'a') && (ch <= 'z')) {
            newint = ch - 'a' + 36;
        }
        return newint;
    }
}
