package net.jalrobex.ae.utils;

import java.util.TreeMap;

import net.jalrobex.ae.Values;

public class DecimalToRoman {
  private static final TreeMap<Integer, String> map;
  static {
    // decodes the string table, stored as two encoded segments of length-prefixed chunks
    String[] strings = new String[6];
    int count = 0;
    String data = "0^\u0002:L\u0002:B\u0002+V\u0002+Y";
    int dataLength = "0^\u0002:L\u0002:B\u0002+V\u0002+Y".length();
    char chunkLength = '\u0002';
    int position = -1;
    segments:
    while (true) {
      int key = 64;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int phase = -1;
      while (true) {
        String decoded = decodeString(key, prepareChars(chunk));
        switch (phase) {
          case 0: {
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            TreeMap<Integer, String> map0 = new TreeMap<Integer, String>();
            map0.put(1000, "M");
            map0.put(900, strings[5]);
            map0.put(500, "D");
            map0.put(400, strings[0]);
            map0.put(100, "C");
            map0.put(90, strings[4]);
            map0.put(50, "L");
            map0.put(40, strings[3]);
            map0.put(10, "X");
            map0.put(9, strings[2]);
            map0.put(5, "V");
            map0.put(4, strings[1]);
            map0.put(1, "I");
            map = map0;
            break segments;
          }
          default:
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue segments;
            }
            data = "c\u0004";
            dataLength = "c\u0004".length();
            chunkLength = '\u0002';
            position = -1;
            break;
        }
        key = 19;
        position++;
        chunk = data.substring(position, position + chunkLength);
        phase = 0;
      }
    }
  }

  public static String toRoman(int number) {
    if (Values.m_useNumbers) {
      return number+"";
    }
    int l =  map.floorKey(number);
    if ( number == l ) {
      return map.get(number);
    }
    return map.get(l) + toRoman(number-l);
  }

  private static char[] prepareChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x63;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 51;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 58;
          break;
        case 5:
          mask = 66;
          break;
        default:
          mask = 99;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
