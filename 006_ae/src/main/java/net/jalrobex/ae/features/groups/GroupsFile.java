/*
 * Reads a YAML config whose keys under one section name the groups, keeps them as a list, and
 * fills placeholders in text with values from a group's entry. The single shared instance is built
 * at the end of the static initializer, after the string table is filled, because the constructor
 * reads that table for its file name and section path. The static key set there also decides, in
 * replace, whether AdvancedEffect's keys get reset.
 */
package net.jalrobex.ae.features.groups;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

public class GroupsFile extends YamlFile {

    private final List<String> groups;
    private static final GroupsFile instance;

    public static GroupsFile getInstance() {
        return instance;
    }

    public GroupsFile() {
        super(decodedStrings[8]);
        // The keys are copied once into a new list here; getGroups hands out this same mutable
        // list, so a caller that changes it changes the shared copy.
        groups = new ArrayList<>(getKeys(decodedStrings[2]));
    }

    public List<String> getGroups() {
        return groups;
    }

    public String replace(String variant, AdvancedGroup agroup) {
        int key = getCipherKey();
        // A group with no entry in the file leaves the text untouched, and the key check below is
        // then skipped.
        if (!contains(decodedStrings[5]+agroup.getName()+"")) {
            return variant;
        }
        // The first two placeholders take the same configured value, the second run through
        // AManager.color with a suffix appended; the third takes a different key of the group's
        // entry.
        String replaced = variant
                .replace(decodedStrings[3], getString(decodedStrings[5]+agroup.getName()+decodedStrings[1]))
                .replace(decodedStrings[4], AManager.color(getString(decodedStrings[5]+agroup.getName()+decodedStrings[1])+decodedStrings[7]))
                .replace(decodedStrings[6], getString(decodedStrings[5]+agroup.getName()+decodedStrings[0]));
        // When the static key is zero, AdvancedEffect's keys are replaced by a new three-element
        // array; the returned text is not affected.
        if (key == 0) {
            AdvancedEffect.setCipherKeys(new int[3]);
        }
        return replaced;
    }

    // String decryption fields and methods

    private static int cipherKey;
    private static final String[] decodedStrings;
    public static void setCipherKey(int key)
    {
        cipherKey = key;
    }

    public static int getCipherKey()
    {
        return cipherKey;
    }
    
    /**
     * Returns a fixed nonzero value only while the key is zero, and zero otherwise.
     */
    public static int checkCipherKey() {
        return  getCipherKey() == 0 ? 112 : 0;
    }

    /**
     * Only a one-character input is changed, by XOR with a constant; longer arrays come back as
     * they are.
     */
    private static char[] unmask(String encryptedString) {
        char[] encryptedCharacter = encryptedString.toCharArray();

        if(encryptedCharacter.length < 2) {
            encryptedCharacter[0] ^= 0x3a;
        }

        return encryptedCharacter;
    }

    private static String decrypt(int key0, char[] ec) {
        int i;
        char[] decryptedCharArray = ec;
        for (i = 0; i < decryptedCharArray.length; i++) {
            // Each character is XORed with key0 combined with one entry of a seven-entry table
            // picked by i % 7, so positions 0, 7 and 14 share a mask; the passed array is changed
            // in place.
            decryptedCharArray[i] = (char)(((decryptedCharArray[i] ^ (key0 ^ (i % 7 == 0 ?63:i % 7 == 1 ?90:i % 7 == 2 ?43:i % 7 == 3 ?92:i % 7 == 4 ?12:i % 7 == 5 ?53:58)))));
        }

        return new String(decryptedCharArray).intern();
    }

    static {
        String[] strings = new String[9];

        int i = 0;
        
        String data = "";

        int size = data.length();

        int cipherByte0 = 11;

        setCipherKey(39);

        int j = -1;

        int key0 = 10;

        while (true) {
            // Each segment starts one past j, which skips its length character: with length 11 and
            // j = -1 the first segment is chars 0 to 10, j becomes 11, the char at 11 gives the
            // next length, and the next segment starts at 12.
            strings[i++] = decrypt(key0, unmask(data.substring(++j, j + cipherByte0)));

            if ((j += cipherByte0) >= size) {
                break;
            }

            cipherByte0 = (int) data.charAt(j);
        }

        size = (data = "").length();
        cipherByte0 = 2;
        j = -1;
        key0 = 127;

        while (true) {
            strings[i++] = decrypt(key0, unmask(data.substring(++j, j + cipherByte0)));

            if ((j += cipherByte0) >= size) {
                break;
            }

            cipherByte0 = (int) data.charAt(j);
        }

        decodedStrings = strings;
        // Has to come after the assignment above, since the constructor reads decodedStrings.
        instance = new GroupsFile();
    }
}
