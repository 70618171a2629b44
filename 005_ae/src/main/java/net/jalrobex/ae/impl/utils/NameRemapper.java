/*
 * Translates class, field and method names into other names at runtime by hashing a lookup key and
 * finding that hash in a table of encrypted names. parseMappings fills a BigInteger-keyed map from
 * length-prefixed blobs that decodeString produces. lookupMapping hashes a key with the shared
 * digest, finds the stored value in hashToName, XOR-decrypts it through decryptWithDigest and
 * caches the answer. remapDescriptor, remapMethod and remapField build keys from slash-separated
 * class names joined by separator; for members, a miss on the class itself falls back to each
 * supertype that getHierarchy lists. All state is static; the public methods return their input
 * unchanged while digest is null and swallow any Throwable by returning the input.
 */
package net.jalrobex.ae.impl.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class NameRemapper {
    /**
     * Maps a full lookup key to its decrypted name; an empty string marks a key already hashed
     * without a match, so later misses skip the digest work.
     */
    private static HashMap lookupCache;
    /**
     * Maps a class name in Class.getName form to the list of supertype internal names built by
     * getHierarchy; findInHierarchy only reads the cached list.
     */
    private static HashMap hierarchyCache;

    // Debug switch, off
    private static final boolean DEBUG = false;

    private static int mappingState;

    /**
     * Shared by lookupMapping and decryptWithDigest, which each reset it before use; while it is
     * null every public remap method returns its argument unchanged.
     */
    private static MessageDigest digest;
    /**
     * Keyed by the signed BigInteger value of a lookup key's digest, with encrypted names as
     * values, the same shape parseMappings builds.
     */
    private static HashMap hashToName;
    /**
     * Per-class overrides for the parameter-type names that mapClassName puts into method keys.
     */
    private static HashMap classNames;

    /**
     * Appended to the lookup key before hashing for decryption, so the XOR stream differs from the
     * hash used to find the entry.
     */
    private static String salt;
    /**
     * Charset used to turn keys into bytes before hashing, both for lookup and for decryption.
     */
    private static String charsetName;
    /**
     * Joins class name, member name and parameter types in lookup keys, and ends class-only keys
     * in remapDescriptor.
     */
    private static String separator;

    /**
     * Encoded constants, indexed by the slot that decodeString derives from its first argument.
     */
    private static final String[] encodedStrings;
    /**
     * Same indexes as encodedStrings; a non-null slot holds the decoded, interned result so each
     * constant is decoded once.
     */
    private static final String[] decodedStrings;

    // Loads the encoded mapping entries
    private static void initMappings(HashMap map) {
        // Each call decodes one constant blob and adds its entries to map; when blobs share a hash
        // key, the later put overwrites the earlier name.
        parseMappings(map, decodeString(-13702, 17752));
        parseMappings(map, decodeString(-13698, 19724));
        parseMappings(map, decodeString(-13697, 26253));
        parseMappings(map, decodeString(-13701, -21269));
        parseMappings(map, decodeString(-13708, -15067));
    }

    private static void loadBucketB(HashMap map) {
        
    }

    private static void loadBucketC(HashMap map) {
        
    }

    private static void loadBucketD(HashMap map) {
        
    }

    private static void loadBucketE(HashMap map) {
        
    }

    private static void loadBucketF(HashMap map) {
        
    }

    private static void loadBucketG(HashMap map) {
        
    }

    private static void loadBucketH(HashMap map) {
        
    }

    private static void loadBucketI(HashMap map) {
        
    }

    private static void loadBucketJ(HashMap map) {
        
    }

    private static void loadBucketK(HashMap map) {

    }

    // Each entry: length-prefixed name, then length-prefixed base-36 hash key
    private static void parseMappings(HashMap map, String blob) {
        char escale = 0;
        char ulen = 0;
        int max = blob.length();
        String key, val;
        int i = 0;
        while (true) {
            escale = blob.charAt(i++);
            val = blob.substring(i, i + escale);
            i += val.length();
            ulen = blob.charAt(i++);
            key = blob.substring(i, i + ulen);
            i += key.length();
            // The key may carry a leading minus sign, which BigInteger accepts; it must match the
            // signed value lookupMapping builds from digest bytes.
            map.put(new BigInteger(key, 36), val);
            if (i >= max)
                break;
        }
    }

    public static String remapDescriptor(String desc) {
        if (digest == null) {
            return desc;
        }

        try {
            // offset counts the '[' prefix for a normal descriptor, where all brackets lead; for
            // "[[Ljava/lang/String;" it is 2, and for a non-array name it is 0.
            int offset = desc.lastIndexOf("[") + 1;
            String cache = desc.substring(offset);
            // An array of a primitive such as "[I" leaves a single letter, which has no class name
            // to map, so it is returned unchanged.
            if (offset > 0 && cache.length() == 1) {
                return desc;
            }

            boolean mustPackage = false;

            // An empty remainder makes charAt(0) throw; the catch below then returns desc as
            // given.
            if (cache.charAt(0) == 'L' && cache.charAt(cache.length() - 1) == ';') {
                mustPackage = true;
                cache = cache.substring(1, cache.length() - 1);
            }

            boolean mustUnpackage = cache.indexOf('.') > -1;

            if (mustUnpackage) {
                cache = cache.replace('.', '/');
            }

            // A class key is the internal name followed by one separator, unlike member keys,
            // which add a member name after the separator.
            String lookup = lookupMapping(cache + separator);

            if (lookup == null) {
                return desc;
            }

            if (mustUnpackage) {
                lookup = lookup.replace('/', '.');
            }

            StringBuilder result = new StringBuilder();

            // Rebuilds the same array depth before the mapped name, then restores the L...;
            // wrapper only if the input had one.
            for (int i = 0; i < offset; ++i) {
                result.append('[');
            }

            if (mustPackage) {
                result.append('L');
            }

            result.append(lookup);

            if (mustPackage) {
                result.append(';');
            }

            return result.toString();
        } catch (Throwable e) {
        }

        return desc;
    }

    public static String remapMethod(String methodName, Class parentClass, Class[] parameterTypes) {
        if (digest == null || parentClass == null) {
            return methodName;
        }

        try {
            // Keys use the slash form of the class name, matching what getHierarchy stores for
            // supertypes.
            String mapping = parentClass.getName().replace('.', '/');

            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(methodName);
            builder.append(separator);

            // The key is class + separator + name + separator, then each parameter type followed
            // by a separator. For class a.B, method m and parameters (int, String), it is "a/B",
            // sep, "m", sep, "int", sep, "java/lang/String", sep. A null array and an empty one
            // give the same key; a null element throws and methodName is returned.
            if (parameterTypes != null && parameterTypes.length > 0) {
                for (int i = 0; i < parameterTypes.length; ++i) {
                    // For a primitive, Class.getName gives names like "int", and for an array it
                    // gives the "[L...;" form, so those appear in keys as such.
                    String parameterType = mapClassName(parameterTypes[i]);
                    builder.append(parameterType);
                    builder.append(separator);
                }
            }

            // The tail is kept apart so findInHierarchy can pair it with each supertype name.
            String mappingtail = builder.toString();

            String lookup = mapping + mappingtail;
            String result = lookupMapping(lookup);
            if (result != null) {
                return result;
            }

            // No mapping on the declaring class itself, so each supertype is tried in getHierarchy
            // order and the first match wins.
            result = findInHierarchy(parentClass, mappingtail);
            if (result == null) {
                return methodName;
            }

            return result;
        } catch (Throwable e) {
        }

        return methodName;
    }

    public static String remapField(Class parentClass, String fieldName) {
        if (digest == null || parentClass == null) {
            return fieldName;
        }

        try {
            // A field key is class + separator + field name with no trailing separator, so it can
            // never equal a method key, which always ends in one.
            String mapping = parentClass.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(fieldName);
            String mappingtail = builder.toString();
            String lookup = mapping + mappingtail;
            String result = lookupMapping(lookup);
            if (result != null) {
                return result;
            }

            // Same supertype fallback as remapMethod, using the field tail.
            result = findInHierarchy(parentClass, mappingtail);
            if (result == null) {
                return fieldName;
            }

            return result;
        } catch (Throwable e) {
        }

        return fieldName;
    }

    private static String lookupMapping(String key) {
        // A null from the cache means the key has not been seen; a cached empty string means it
        // was hashed before without a match.
        String result = (String) lookupCache.get(key);
        if (result == null && result != "") {
            // Reset needed because decryptWithDigest also uses this digest.
            digest.reset();

            try {
                digest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException ignored) {}

            byte[] dig = digest.digest();
            // BigInteger(byte[]) reads the digest as signed big-endian two's complement, so stored
            // keys for hashes whose first byte has the high bit set are negative.
            BigInteger big = new BigInteger(dig);
            result = (String) hashToName.get(big);

            if (result != null) {
                // The stored value is encrypted, and decryption uses the key itself, so the same
                // stored bytes give a name only for the key that hashed to them.
                result = decryptWithDigest(key, result);
                lookupCache.put(key, result);
            } else {
                lookupCache.put(key, "");
            }
        }

        // Turns the cached no-match marker back into null for the callers, which test for null.
        if (result == "") {
            result = null;
        }

        return result;
    }

    // XORs the stored name with the digest of key + salt
    private static String decryptWithDigest(String blowfishKey, String name) {
        // Reset needed because lookupMapping uses the same digest object; leftover input would
        // change the XOR stream.
        digest.reset();
        byte[] dig = null;

        try {
            dig = (blowfishKey + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException ignored) {}

        digest.update(dig);
        // The XOR stream is the digest of key + salt, so XOR-ing a plain name with this method
        // yields the stored form and vice versa.
        dig = digest.digest();
        char[] chars = name.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);

        for (int i = 0; i < chars.length; ++i) {
            char ch = chars[i];
            char mod;
            // Both branches pick the same byte for every i below dig.length, so the stream simply
            // repeats the digest: with an n-byte digest, char n+1 reuses dig[1].
            if (i < (dig.length - 1)) {
                mod = (char) dig[i];
            } else {
                mod = (char) dig[i % dig.length];
            }
            builder.append((char) (ch ^ mod));
        }

        return builder.toString();
    }

    private static String findInHierarchy(Class parentClass, String mappingtail) {
        // Cached per class name, so repeated member lookups on one class do not walk the type
        // graph again.
        ArrayList hierachy = getHierarchy(parentClass);
        int size = hierachy.size();

        for (int c = 0; c < size; ++c) {
            String name = (String) hierachy.get(c);
            // Each supertype gets the same tail, so a member declared on a superclass or interface
            // is found under that type's key.
            String lookup = name + mappingtail;
            String result = lookupMapping(lookup);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    private static String mapClassName(Class clazz) {
        // containsKey is used so that a mapping stored for the class is returned even when its
        // value is null.
        if (classNames.containsKey(clazz)) {
            return (String) classNames.get(clazz);
        }

        return clazz.getName().replace('.', '/');
    }

    private static ArrayList getHierarchy(Class clazz) {
        String name = clazz.getName();
        // Lists only the supertypes; the class itself is not included, since callers try it before
        // falling back.
        ArrayList result = (ArrayList) hierarchyCache.get(name);
        if (result != null) {
            return result;
        }

        result = new ArrayList();
        // A fresh check map per top-level walk keeps each supertype listed once even when it is
        // reached through several paths.
        collectHierarchy(clazz, result, new HashMap());

        hierarchyCache.put(name, result);

        return result;
    }

    private static void collectHierarchy(Class clazz, ArrayList list, HashMap checkMap) {
        Class superClass = clazz.getSuperclass();

        // An interface, a primitive type or Object has a null superclass, so the walk on that side
        // ends there.
        if (superClass != null && !checkMap.containsKey(superClass)) {
            list.add(internalName(superClass));
            checkMap.put(superClass, superClass);
            collectHierarchy(superClass, list, checkMap);
        }

        Class[] interfaces = clazz.getInterfaces();

        for (int i = 0; i < interfaces.length; ++i) {
            Class aClass = interfaces[i];
            // Skips interfaces already reached through the superclass side or an earlier
            // interface, which also stops repeated recursion into shared parents.
            if (checkMap.containsKey(aClass)) {
                continue;
            }

            list.add(internalName(aClass));
            checkMap.put(aClass, aClass);
            collectHierarchy(aClass, list, checkMap);
        }
    }

    private static String internalName(Class clazz) {
        // Same conversion used to build keys, so stored names must use slashes.
        return clazz.getName().replace('.', '/');
    }

    // Decodes an encoded string constant and caches the result
    private static String decodeString(int string, int key) {
        // The first argument is XORed with a fixed mask and cut to 16 bits to pick the slot in
        // both string arrays.
        string = ((string ^ 51836) & 65535);

        if (decodedStrings[string] == null) {
            char[] ch = encodedStrings[string].toCharArray();

            int offset;
            // The low byte of the first encoded char selects the starting offset; that byte is 0
            // to 255, and the default branch covers 255.
            switch (ch[0] & 255) {
                case 0: offset = 24;break;
                case 1: offset = 54;break;
                case 2: offset = 123;break;
                case 3: offset = 8;break;
                case 4: offset = 14;break;
                case 5: offset = 64;break;
                case 6: offset = 98;break;
                case 7: offset = 25;break;
                case 8: offset = 171;break;
                case 9: offset = 0;break;
                case 10: offset = 116;break;
                case 11: offset = 5;break;
                case 12: offset = 255;break;
                case 13: offset = 193;break;
                case 14: offset = 100;break;
                case 15: offset = 97;break;
                case 16: offset = 163;break;
                case 17: offset = 80;break;
                case 18: offset = 133;break;
                case 19: offset = 138;break;
                case 20: offset = 249;break;
                case 21: offset = 26;break;
                case 22: offset = 174;break;
                case 23: offset = 170;break;
                case 24: offset = 115;break;
                case 25: offset = 182;break;
                case 26: offset = 137;break;
                case 27: offset = 136;break;
                case 28: offset = 111;break;
                case 29: offset = 99;break;
                case 30: offset = 154;break;
                case 31: offset = 157;break;
                case 32: offset = 102;break;
                case 33: offset = 149;break;
                case 34: offset = 216;break;
                case 35: offset = 112;break;
                case 36: offset = 147;break;
                case 37: offset = 223;break;
                case 38: offset = 146;break;
                case 39: offset = 181;break;
                case 40: offset = 231;break;
                case 41: offset = 232;break;
                case 42: offset = 236;break;
                case 43: offset = 11;break;
                case 44: offset = 117;break;
                case 45: offset = 101;break;
                case 46: offset = 250;break;
                case 47: offset = 227;break;
                case 48: offset = 118;break;
                case 49: offset = 55;break;
                case 50: offset = 215;break;
                case 51: offset = 65;break;
                case 52: offset = 57;break;
                case 53: offset = 199;break;
                case 54: offset = 203;break;
                case 55: offset = 38;break;
                case 56: offset = 244;break;
                case 57: offset = 35;break;
                case 58: offset = 179;break;
                case 59: offset = 165;break;
                case 60: offset = 41;break;
                case 61: offset = 60;break;
                case 62: offset = 90;break;
                case 63: offset = 156;break;
                case 64: offset = 16;break;
                case 65: offset = 196;break;
                case 66: offset = 19;break;
                case 67: offset = 86;break;
                case 68: offset = 128;break;
                case 69: offset = 178;break;
                case 70: offset = 175;break;
                case 71: offset = 91;break;
                case 72: offset = 124;break;
                case 73: offset = 110;break;
                case 74: offset = 176;break;
                case 75: offset = 120;break;
                case 76: offset = 202;break;
                case 77: offset = 218;break;
                case 78: offset = 225;break;
                case 79: offset = 145;break;
                case 80: offset = 159;break;
                case 81: offset = 40;break;
                case 82: offset = 210;break;
                case 83: offset = 105;break;
                case 84: offset = 239;break;
                case 85: offset = 88;break;
                case 86: offset = 10;break;
                case 87: offset = 47;break;
                case 88: offset = 184;break;
                case 89: offset = 125;break;
                case 90: offset = 241;break;
                case 91: offset = 21;break;
                case 92: offset = 34;break;
                case 93: offset = 22;break;
                case 94: offset = 194;break;
                case 95: offset = 52;break;
                case 96: offset = 151;break;
                case 97: offset = 113;break;
                case 98: offset = 153;break;
                case 99: offset = 59;break;
                case 100: offset = 188;break;
                case 101: offset = 30;break;
                case 102: offset = 43;break;
                case 103: offset = 161;break;
                case 104: offset = 155;break;
                case 105: offset = 144;break;
                case 106: offset = 131;break;
                case 107: offset = 212;break;
                case 108: offset = 73;break;
                case 109: offset = 63;break;
                case 110: offset = 166;break;
                case 111: offset = 148;break;
                case 112: offset = 195;break;
                case 113: offset = 187;break;
                case 114: offset = 141;break;
                case 115: offset = 114;break;
                case 116: offset = 49;break;
                case 117: offset = 92;break;
                case 118: offset = 158;break;
                case 119: offset = 32;break;
                case 120: offset = 240;break;
                case 121: offset = 140;break;
                case 122: offset = 66;break;
                case 123: offset = 213;break;
                case 124: offset = 95;break;
                case 125: offset = 46;break;
                case 126: offset = 56;break;
                case 127: offset = 234;break;
                case 128: offset = 200;break;
                case 129: offset = 192;break;
                case 130: offset = 53;break;
                case 131: offset = 238;break;
                case 132: offset = 81;break;
                case 133: offset = 208;break;
                case 134: offset = 252;break;
                case 135: offset = 164;break;
                case 136: offset = 39;break;
                case 137: offset = 2;break;
                case 138: offset = 67;break;
                case 139: offset = 253;break;
                case 140: offset = 206;break;
                case 141: offset = 4;break;
                case 142: offset = 61;break;
                case 143: offset = 87;break;
                case 144: offset = 132;break;
                case 145: offset = 36;break;
                case 146: offset = 197;break;
                case 147: offset = 211;break;
                case 148: offset = 119;break;
                case 149: offset = 207;break;
                case 150: offset = 9;break;
                case 151: offset = 220;break;
                case 152: offset = 18;break;
                case 153: offset = 107;break;
                case 154: offset = 237;break;
                case 155: offset = 162;break;
                case 156: offset = 160;break;
                case 157: offset = 122;break;
                case 158: offset = 7;break;
                case 159: offset = 106;break;
                case 160: offset = 205;break;
                case 161: offset = 109;break;
                case 162: offset = 190;break;
                case 163: offset = 129;break;
                case 164: offset = 29;break;
                case 165: offset = 186;break;
                case 166: offset = 51;break;
                case 167: offset = 214;break;
                case 168: offset = 3;break;
                case 169: offset = 142;break;
                case 170: offset = 143;break;
                case 171: offset = 167;break;
                case 172: offset = 76;break;
                case 173: offset = 45;break;
                case 174: offset = 217;break;
                case 175: offset = 70;break;
                case 176: offset = 72;break;
                case 177: offset = 84;break;
                case 178: offset = 185;break;
                case 179: offset = 68;break;
                case 180: offset = 233;break;
                case 181: offset = 189;break;
                case 182: offset = 222;break;
                case 183: offset = 20;break;
                case 184: offset = 50;break;
                case 185: offset = 79;break;
                case 186: offset = 198;break;
                case 187: offset = 44;break;
                case 188: offset = 104;break;
                case 189: offset = 82;break;
                case 190: offset = 12;break;
                case 191: offset = 15;break;
                case 192: offset = 204;break;
                case 193: offset = 17;break;
                case 194: offset = 126;break;
                case 195: offset = 13;break;
                case 196: offset = 48;break;
                case 197: offset = 103;break;
                case 198: offset = 58;break;
                case 199: offset = 243;break;
                case 200: offset = 78;break;
                case 201: offset = 96;break;
                case 202: offset = 127;break;
                case 203: offset = 201;break;
                case 204: offset = 168;break;
                case 205: offset = 229;break;
                case 206: offset = 108;break;
                case 207: offset = 169;break;
                case 208: offset = 245;break;
                case 209: offset = 37;break;
                case 210: offset = 180;break;
                case 211: offset = 89;break;
                case 212: offset = 27;break;
                case 213: offset = 85;break;
                case 214: offset = 242;break;
                case 215: offset = 221;break;
                case 216: offset = 71;break;
                case 217: offset = 209;break;
                case 218: offset = 254;break;
                case 219: offset = 139;break;
                case 220: offset = 74;break;
                case 221: offset = 183;break;
                case 222: offset = 93;break;
                case 223: offset = 150;break;
                case 224: offset = 191;break;
                case 225: offset = 235;break;
                case 226: offset = 31;break;
                case 227: offset = 246;break;
                case 228: offset = 83;break;
                case 229: offset = 172;break;
                case 230: offset = 94;break;
                case 231: offset = 42;break;
                case 232: offset = 33;break;
                case 233: offset = 135;break;
                case 234: offset = 1;break;
                case 235: offset = 152;break;
                case 236: offset = 130;break;
                case 237: offset = 62;break;
                case 238: offset = 173;break;
                case 239: offset = 251;break;
                case 240: offset = 177;break;
                case 241: offset = 224;break;
                case 242: offset = 75;break;
                case 243: offset = 6;break;
                case 244: offset = 121;break;
                case 245: offset = 247;break;
                case 246: offset = 23;break;
                case 247: offset = 226;break;
                case 248: offset = 28;break;
                case 249: offset = 228;break;
                case 250: offset = 248;break;
                case 251: offset = 219;break;
                case 252: offset = 134;break;
                case 253: offset = 69;break;
                case 254: offset = 230;break;
                default: offset = 77;
            }
            // Each byte of key has the offset subtracted modulo 256; with a low byte of 10 and an
            // offset of 24, a becomes -14 + 256 = 242.
            int a = (key & 255) - offset;
            if (a < 0) a += 256;
            int b = ((key & 65535) >>> 8) - offset;
            if (b < 0) b += 256;
            // Even-indexed chars use a and odd-indexed chars use b, starting with the selector
            // char at index 0, so the output has the same length as the input.
            for (int i = 0; i < ch.length; ++i) {
                if (i % 2 == 0) {
                    ch[i] = (char) (ch[i] ^ a);
                    // After each char, its stream byte is rotated right by three within eight bits
                    // and XORed with the decoded char, so every later char depends on all earlier
                    // ones; a = 0x01 rotates to 0x20 before that XOR.
                    a = ((a >>> 3 | a << 5) ^ ch[i]);
                    // The mask keeps the stream byte in 0 to 255, since the left shift and a wide
                    // char can set higher bits.
                    a = a & 255;
                } else {
                    ch[i] = (char) (ch[i] ^ b);
                    b = ((b >>> 3 | b << 5) ^ ch[i]);
                    b = b & 255;
                }
            }
            // Interning makes equal decoded constants the same object, and the cached slot means
            // later calls skip the XOR loop.
            decodedStrings[string] = new String(ch).intern();
        }

        return decodedStrings[string];
    }
}
