package net.jalrobex.ae.utils;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.StringUtils;

/**
 * This class can move some paths from core configs, or reset tinkerer config, in case of issues
 */
public class ConfigUpdater {
  private static final String[] configStrings;
  static {
    // decodes the string table, stored as two encoded segments of length-prefixed chunks
    String[] strings = new String[12];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '!';
    int position = -1;
    segments:
    while (true) {
      int key = 72;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int phase = -1;
      while (true) {
        String decoded = decodeString(key, prepareChars(chunk));
        switch (phase) {
          case 0:
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            configStrings = strings;
            break segments;
          default:
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue segments;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            break;
        }
        key = 109;
        position++;
        chunk = data.substring(position, position + chunkLength);
        phase = 0;
      }
    }
  }

  /**
   * Updates config files with a list of {@link Builder}s
   * @param updateList - list of builders
   * @param from - config to move from
   * @param to - config to move to
   */
  public static void update(List<Builder> updateList, YamlFile from, YamlFile to) {
    for (Builder configUpdater : updateList) {
      try {
        if (configUpdater.getConfigFrom() == null)
          configUpdater.setConfigFrom(from);
        if (configUpdater.getConfigTo() == null)
          configUpdater.setConfigTo(to);
        moveValue(configUpdater);
      } catch (Exception exc) {
        exc.printStackTrace();
        Core.getInstance().getLogger().severe(configStrings[9] + configUpdater.getPathFrom() + configStrings[5] + configUpdater.getConfigFrom().getFile().getName() + configStrings[6] + configUpdater.getPathTo() + configStrings[8] + configUpdater.getConfigTo().getFile().getName() + configStrings[7] + exc.getMessage());
      }
    }
  }

  private static void moveValue(Builder configUpdater) {
    String pathFrom = configUpdater.getPathFrom();
    String pathTo = configUpdater.getPathTo();
    if (pathTo == null) {
      return;
    }
    if (pathFrom.contains(configStrings[2]) && pathTo.contains(configStrings[2])) {
      String proto = pathFrom;
      String[] protoSplit = proto.split(configStrings[3]);
      for (String section : configUpdater.getConfigFrom().getKeys(protoSplit[0])) {
        pathFrom = protoSplit[0] + section + protoSplit[1];
        String sectionPathTo = StringUtils.replaceOnce(pathTo, configStrings[2], section);
        moveValue(configUpdater.setPathFrom(pathFrom).setPathTo(sectionPathTo));
      }
      return;
    }
    Object from = configUpdater.getConfigFrom().get(pathFrom);
    if (from == null) {
      return;
    }
    if (!configUpdater.getConfigTo().contains(pathTo)) {
      configUpdater.getConfigTo().set(pathTo, from);
      configUpdater.getConfigTo().save();
      configUpdater.getConfigTo().reload();
    }

    if (configUpdater.getConfigFrom().contains(pathFrom)) {
      configUpdater.getConfigFrom().set(pathFrom, null);
      configUpdater.getConfigFrom().save();
      configUpdater.getConfigFrom().reload();
    }
  }

  /**
   * Resets tinkerer config by renaming its current file and reloading it
   */
  public void resetTinkerer() {
    if (YamlFile.TINKERER.get(configStrings[10]) == null) {
      if (YamlFile.TINKERER.getFile().renameTo(new File(configStrings[4]))) {
        Logger logger = Core.getInstance().getLogger();
        logger.info(configStrings[0]);
        logger.info(configStrings[11]);
        logger.info(configStrings[1]);
        YamlFile.TINKERER.reload();
      }
    }
  }

  private static char[] prepareChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4a;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 13;
          break;
        case 1:
          mask = 18;
          break;
        case 2:
          mask = 25;
          break;
        case 3:
          mask = 15;
          break;
        case 4:
          mask = 24;
          break;
        case 5:
          mask = 113;
          break;
        default:
          mask = 74;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * Setup builder for {@link ConfigUpdater}
   */
  public static class Builder {
    private String pathFrom, pathTo;
    private YamlFile configFrom, configTo;

    public YamlFile getConfigFrom() {
      return configFrom;
    }

    public YamlFile getConfigTo() {
      return configTo;
    }

    public String getPathFrom() {
      return pathFrom;
    }

    public String getPathTo() {
      return pathTo;
    }

    public Builder setPathFrom(String pathFrom) {
      this.pathFrom = pathFrom;
      return this;
    }

    public Builder setPathTo(String pathTo) {
      this.pathTo = pathTo;
      return this;
    }

    public Builder setConfigFrom(YamlFile configFrom) {
      this.configFrom = configFrom;
      return this;
    }

    public Builder setConfigTo(YamlFile configTo) {
      this.configTo = configTo;
      return this;
    }
  }
}
