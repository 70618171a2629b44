/*
 * Turns an int into a numeral string. When Values.m_useNumbers is set, it returns plain decimal
 * digits. Otherwise it repeatedly takes the largest map key not above the remaining number and
 * joins the mapped strings. The map is built once in the static initialiser, and the subtractive
 * keys 900, 400, 90, 40, 9 and 4 take their strings from the table read there.
 */
package net.jalrobex.ae.utils;

import java.util.TreeMap;

import net.jalrobex.ae.Values;

/**
 * This class is used to convert numbers to roman numbers or normal numbers, depending on Values.m_useNumbers.
 */
public class DecimalToRoman {
    /**
     * Sorted keys let floorKey find the largest value that fits the remaining number.
     */
    private final static TreeMap<Integer, String> map = new TreeMap<Integer, String>();
    static {
        // Reads six strings in two phases, with the same chunk walk as the other utilities. Each
        // string is then assigned to a subtractive key by a fixed index, for example strings[3] to
        // 900.
        String[] strings = new String[6];
        int _idx = 0;
        String _buf = "";
        int _len = _buf.length();
        int _cnt = 2;
        for (int _off = -1; ;) {
            /*
             * Decrypt next string from the buffer
             */
            int _key = 11;
            _off++;
            String str = _buf.substring(_off, _off + _cnt);
            strings[_idx++] = decodeString(_key, prepareChars(str));
            if ((_off += _cnt) >= _len) {
                _buf = "";
                _len = _buf.length();
                _cnt = 2;
                _off = -1;
                for (; ;) {
                    /*
                     * Decrypt next string from the buffer
                     */
                    _key = 108;
                    _off++;
                    str = _buf.substring(_off, _off + _cnt);
                    strings[_idx++] = decodeString(_key, prepareChars(str));
                    if ((_off += _cnt) >= _len) {
                        break;
                    }
                    _cnt = _buf.charAt(_off);
                }

                String value900 = strings[3];
                String value400 = strings[5];
                String value90 = strings[4];
                String value40 = strings[2];
                String value9 = strings[1];
                String value4 = strings[0];

                map.put(1000, "");
                map.put(900, value900);
                map.put(500, "");
                map.put(400, value400);
                map.put(100, "");
                map.put(90, value90);
                map.put(50, "");
                map.put(40, value40);
                map.put(10, "");
                map.put(9, value9);
                map.put(5, "");
                map.put(4, value4);
                map.put(1, "");

                break;
            }
            _cnt = _buf.charAt(_off);
        }
    }




    /**
     * Recurses on the remainder. For 14, floorKey gives 10, so the result is map(10) + toRoman(4);
     * 4 is an exact key, so that call returns map(4). number must be at least 1, because below
     * that floorKey returns null and unboxing it into l throws NullPointerException.
     */
    public static String toRoman(int number) {
        if (Values.m_useNumbers) return number + "";

        int l = map.floorKey(number);
        if (number == l) {
            return map.get(number);
        }
        return map.get(l) + toRoman(number-l);
    }

    /**
     * Only one-char strings are XORed with 0x78 first.
     */
    private static char[] prepareChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x78);
        }
        return data;
    }

    /**
     * Masks each char with key ^ cycle[i % 7]. For key 11 at index 0, the mask is 11 ^ 24 = 19.
     */
    private static String decodeString(int key, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mod = i % 7;
            int k = key ^ (mod == 0 ? 24 : mod == 1 ? 15 : mod == 2 ? 81 : mod == 3 ? 79 : mod == 4 ? 40 : mod == 5 ? 74 : 120);
            data[i] = (char) (data[i] ^ k);
        }
        return new String(data).intern();
    }


}
