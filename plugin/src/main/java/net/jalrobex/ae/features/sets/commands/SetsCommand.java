package net.jalrobex.ae.features.sets.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.fanciful.FancyMessage;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class SetsCommand extends BukkitCommand {

    public SetsCommand() {
        super(messages[25]);
        this.description = messages[37];
        this.usageMessage = messages[5];
        try {
            this.setAliases(Arrays.asList(new String[]{messages[33], messages[25]}));
            return;
        } catch (IllegalArgumentException ex) {
            throw SetsCommand.passException(ex);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        try {
            if (!sender.hasPermission(messages[22])) {
                Lang.sendMessage(sender, messages[10]);
                return true;
            }
        } catch (IllegalArgumentException ex) {
            throw SetsCommand.passException(ex);
        }
        if (args.length == 0) {
            try {
                sender.sendMessage("");
                sender.sendMessage(this.color(messages[26]));
                sender.sendMessage("");
                sender.sendMessage(this.color(messages[13]));
                if (sender instanceof Player) {
                    new FancyMessage(this.color(messages[34]))
                            .tooltip(messages[16], messages[3]).send((Player) sender);
                } else {
                    sender.sendMessage(this.color(messages[15]));
                }
            } catch (IllegalArgumentException ex) {
                throw SetsCommand.passException(ex);
            }
            sender.sendMessage(this.color(messages[6]));
            sender.sendMessage(this.color(messages[19]));
            sender.sendMessage(this.color(messages[18]));
            sender.sendMessage("");
            return true;
        }
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        int action = -1;
        // hash codes of the lower-cased sub-command names
        switch (subCommand.hashCode()) {
            case 3322014:
                if (subCommand.equals(messages[12])) action = 0;
                break;
            case -129268871:
                if (subCommand.equals(messages[36])) action = 1;
                break;
            case 3173137:
                if (subCommand.equals(messages[28])) action = 2;
                break;
            case -791821796:
                if (subCommand.equals(messages[31])) action = 3;
                break;
            case 1471701629:
                if (subCommand.equals(messages[14])) action = 4;
                break;
        }
        // each case answers and returns
        switch (action) {
            case 0: {
                Lang.sendMessage(sender, messages[0],
                        messages[7] + Core.getSetsManager().getSets().size());
                for (String s : Core.getSetsManager().getSets()) {
                    try {
                        Lang.sendMessage(sender, messages[41],
                                messages[30] + s);
                    } catch (IllegalArgumentException ex) {
                        throw SetsCommand.passException(ex);
                    }
                }
                return true;
            }
            case 1: {
                Lang.sendMessage(sender, messages[4],
                        messages[7] + Core.getWeaponHandler().getWeapons().size());
                for (String s : Core.getWeaponHandler().getWeapons()) {
                    try {
                        Lang.sendMessage(sender, messages[24],
                                messages[8] + s);
                    } catch (IllegalArgumentException ex) {
                        throw SetsCommand.passException(ex);
                    }
                }
                try {
                    return true;
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
            }
            case 2: {
                try {
                    if (args.length < 3) {
                        Lang.sendMessage(sender, messages[11]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                String playerName = args[1];
                String setName = args[2];
                Player player = Bukkit.getPlayer(playerName);
                ArmorSet as = Core.getSetsManager().getSet(setName);
                try {
                    if (player == null) {
                        Lang.sendMessage(sender, messages[40]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (as == null) {
                        Lang.sendMessage(sender, messages[39]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                givePieces:
                {
                    for (SetPiece value : SetPiece.values()) {
                        try {
                            AManager.giveItem(player, as.getItem(value));
                        } catch (IllegalArgumentException ex) {
                            throw SetsCommand.passException(ex);
                        }
                    }
                    Lang.sendMessage(sender, messages[21],
                            messages[30] + as.getSetName(),
                            messages[42] + player.getName());
                }
                return true;
            }
            case 3: {
                try {
                    if (args.length < 3) {
                        Lang.sendMessage(sender, messages[11]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                String playerName = args[1];
                String weaponName = args[2];
                Player player = Bukkit.getPlayer(playerName);
                AdvancedWeapon as = Core.getWeaponHandler().getSet(weaponName);
                try {
                    if (player == null) {
                        Lang.sendMessage(sender, messages[40]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (as == null) {
                        Lang.sendMessage(sender, messages[9]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    AManager.giveItem(player, as.getItem());
                    Lang.sendMessage(sender, messages[1],
                            messages[8] + as.getWeaponName(),
                            messages[42] + player.getName());
                    return true;
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
            }
            case 4: {
                try {
                    if (args.length < 4) {
                        Lang.sendMessage(sender, messages[11]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                String playerName = args[1];
                String setName = args[2];
                String pieceName = args[3];
                Player player = Bukkit.getPlayer(playerName);
                ArmorSet as = Core.getSetsManager().getSet(setName);
                SetPiece piece;
                try {
                    piece = SetPiece.valueOf(pieceName);
                } catch (IllegalArgumentException ex) {
                    StringBuilder sb = new StringBuilder();
                    Arrays.stream(SetPiece.values()).forEach(o ->
                            sb.append(o.name()).append(messages[17]));
                    Lang.sendMessage(sender, messages[20],
                            messages[29] + sb);
                    return true;
                }
                try {
                    if (player == null) {
                        Lang.sendMessage(sender, messages[40]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (as == null) {
                        Lang.sendMessage(sender, messages[39]);
                        return true;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    AManager.giveItem(player, as.getItem(piece));
                    Lang.sendMessage(sender, messages[27],
                            messages[38] + StringUtils.capitalize(piece.name()),
                            messages[30] + as.getSetName(),
                            messages[42] + player.getName());
                    return true;
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
            }
        }
        try {
            Lang.sendMessage(sender, messages[35]);
            return true;
        } catch (IllegalArgumentException ex) {
            throw SetsCommand.passException(ex);
        }
    }

    public String color(String color) {
        return ColorUtils.format(color);
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
        List<String> list = new ArrayList<>();
        if (args.length == 1) {
            try {
                if (noArgsList == null) {
                    list.add(messages[28]);
                    list.add(messages[14]);
                    list.add(messages[31]);
                    list.add(messages[12]);
                    list.add(messages[36]);
                    list.add(messages[2]);
                    list.add(messages[32]);
                    Collections.sort(list);
                    noArgsList = new ArrayList<>(list);
                }
            } catch (IllegalArgumentException ex) {
                throw SetsCommand.passException(ex);
            }
            return StringUtil.copyPartialMatches(args[0], noArgsList, list);
        }
        List<String> completions = new ArrayList<>();
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        int action = -1;
        // hash codes of the lower-cased sub-command names
        switch (subCommand.hashCode()) {
            case 3173137:
                if (subCommand.equals(messages[28])) action = 0;
                break;
            case 1471701629:
                if (subCommand.equals(messages[14])) action = 1;
                break;
            case -791821796:
                if (subCommand.equals(messages[31])) action = 2;
                break;
            case 1045763403:
                if (subCommand.equals(messages[2])) action = 3;
                break;
            case -1758536297:
                if (subCommand.equals(messages[32])) action = 4;
                break;
        }
        options:
        switch (action) {
            case 0:
            case 1: {
                try {
                    if (args.length == 2) {
                        completions.addAll(this.getOnlinePlayerNames());
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (args.length == 3) {
                        completions.addAll(Core.getSetsManager().getSets());
                    }
                    if (args.length != 4 || !args[0].equalsIgnoreCase(messages[14])) {
                        break options;
                    }
                    for (SetPiece piece : SetPiece.values()) {
                        try {
                            completions.add(piece.name());
                        } catch (IllegalArgumentException ex) {
                            throw SetsCommand.passException(ex);
                        }
                    }
                    break options;
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
            }
            case 2: {
                try {
                    if (args.length == 2) {
                        completions.addAll(this.getOnlinePlayerNames());
                        break options;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (args.length != 3) {
                        break options;
                    }
                    completions.addAll(Core.getWeaponHandler().getWeapons());
                    break options;
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
            }
            case 3:
            case 4: {
                try {
                    if (args.length == 2) {
                        completions.addAll(this.getOnlinePlayerNames());
                        break options;
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                try {
                    if (args.length == 3) {
                        completions.addAll(Core.getSetsManager().getSets());
                        break options;
                    }
                    if (args.length == 5) {
                        completions.add("");
                        completions.add(messages[23]);
                    }
                } catch (IllegalArgumentException ex) {
                    throw SetsCommand.passException(ex);
                }
                break options;
            }
        }
        try {
            StringUtil.copyPartialMatches(args[args.length == 0 ? 0 : args.length - 1], completions, list);
            Collections.sort(list);
        } catch (IllegalArgumentException ex) {
            try {
                throw SetsCommand.passException(ex);
            } catch (IllegalArgumentException rethrown) {
                throw SetsCommand.passException(rethrown);
            }
        }
        return list;
    }

    private List<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                names.add(player.getName());
            } catch (IllegalArgumentException ex) {
                throw SetsCommand.passException(ex);
            }
        }
        return names;
    }

    private List<String> noArgsList = null;

    private static IllegalArgumentException passException(IllegalArgumentException a) {
        return a;
    }

    private static char[] splitChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] = (char) (chars[n] ^ 15);
        }
        return chars;
    }

    // each char is xored with the key and a mask cycling over seven values
    private static String xorDecode(int key, char[] chars) {
        int i = 0;
        for (char c : chars) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 81;
                    break;
                }
                case 1: {
                    mask = 42;
                    break;
                }
                case 2: {
                    mask = 61;
                    break;
                }
                case 3: {
                    mask = 33;
                    break;
                }
                case 4: {
                    mask = 33;
                    break;
                }
                case 5: {
                    mask = 82;
                    break;
                }
                default: {
                    mask = 15;
                }
            }
            chars[i++] = (char) (c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    // decodes the message table from length-prefixed chunks of two encoded blocks
    static {
        String[] decoded = new String[43];
        int count = 0;
        String encoded = "8USH\u0015+z&]FU_;;'YTO\u0015 p*TBI\u001a8USH\u0015+z&]FU_;;<UFKT&;,YQ^U\u000e,YQ^H-a>@@IZ,p\u0019?_\u0007OS-5;\\FB^:9kYI\u001bT&pkWH\u0015 8USH\u0015+z&]FU_;;'YTOL-t;_IH\u0015 p*TBI\u0007dQBH^<fFmU\u0008Z^;p?C\u0007\\R>p;YBX^h);\\FB^:+k\u000cT^Ov5w@N^X-+k\u0016\u0010\u0016\u001b/|=U\u0007TU-5;YBX^hz-\u0010F\u001bH-a\u0009nQJTN&an\u000b\u0009nGBZK'{n\u000b\u001c8USH\u0015+z&]FU_;;\"^QZW!qfGBZK'{\u0016(_JVZ&q8\u001eIT\u00168p9]NHH!z%\u001b8USH\u0015+z&]FU_;;\"^QZW!qfETZ\\-\u0004'YTO'mU\u0008Z^;p?C\u0007WR;ak\u0016\u0010\u0016\u001b$|8D\u0007OS-5*BJTN:58USH\u0009,YQ^K!p(U;mU\u0008Z^;p?C\u0007\\R>pk\u000cWWZ1p9\u000e\u0007\u0007H-au\u0010\u0001\u000c\u0016hr\"FB\u001b^>p9I\u0007KR-v.\u0010H]\u001b)58US\u001b\u000cYQ^Hhp*SO\u001bK!p(U\u0007T]ha#U\u0007H^<\u0002g\u0010;mU\u0008Z^;p?C\u0007L^)e$^\u0007\u0007K$t2UU\u0005\u001btb.QWTUv5m\u0007\n\u001b\\!c.\u0010F\u001bX=f?_J\u001bL-t;_I1mU\u0008Z^;p?C\u0007WR;a<UFKT&fk\u0016\u0010\u0016\u001b$|8D\u0007OS-5(ETOT%5<UFKT&f\u001b8USH\u0015+z&]FU_;;\"^QZW!qf@N^X-\u00188USH\u0015+z&]FU_;;,YQ^\u0015/|=UI\u0007*U\u0009H^<f\u0003z\u0000\u0017\u001f8USH\u0015+z&]FU_;;'YTOL-t;_IH\u0015-{?B^\u0006*UT^O;\"m\u0006\u0001Wz:x$EU\u001bH-a8\u0010FU_hv>CSTVhb.QWTU;\u001d8USH\u0015+z&]FU_;;,YQ^K!p(U\u0009\\R>p%\u0004,YQ^\u0009n@N^X-fn\u000b\u0006nCBO\u001es\u0006<UFKT&\u0011,YQ^S-g$YDNK/g*TB\u00048USH;mU\u0008Z^;p?C\u0007\\R>pk\u000cWWZ1p9\u000e\u0007\u0007H-au\u0010\u0001\u000c\u0016hr\"FB\u001b^>p9I\u0007KR-v.\u0010H]\u001b)58US\u001d8USH\u0015+z&]FU_;;>^LUT?{fSHVV){/\u000b'YTOL-t;_IH-\u000cYQ^\u001b){/\u0010KRH<5*BJTN:58USH\u001b){/\u0010DNH<z&\u0010P^Z8z%C\u0009\u0008n@N^X-0p\u00198USH\u0015+z&]FU_;;\"^QZW!qfCBO\u0017(_JVZ&q8\u001eH]]$|%U\nKW)l.B\u00188USH\u0015+z&]FU_;;'YTO\u0015-{?B^";
        int length = "8USH\u0015+z&]FU_;;'YTO\u0015 p*TBI\u001a8USH\u0015+z&]FU_;;<UFKT&;,YQ^U\u000e,YQ^H-a>@@IZ,p\u0019?_\u0007OS-5;\\FB^:9kYI\u001bT&pkWH\u0015 8USH\u0015+z&]FU_;;'YTOL-t;_IH\u0015 p*TBI\u0007dQBH^<fFmU\u0008Z^;p?C\u0007\\R>p;YBX^h);\\FB^:+k\u000cT^Ov5w@N^X-+k\u0016\u0010\u0016\u001b/|=U\u0007TU-5;YBX^hz-\u0010F\u001bH-a\u0009nQJTN&an\u000b\u0009nGBZK'{n\u000b\u001c8USH\u0015+z&]FU_;;\"^QZW!qfGBZK'{\u0016(_JVZ&q8\u001eIT\u00168p9]NHH!z%\u001b8USH\u0015+z&]FU_;;\"^QZW!qfETZ\\-\u0004'YTO'mU\u0008Z^;p?C\u0007WR;ak\u0016\u0010\u0016\u001b$|8D\u0007OS-5*BJTN:58USH\u0009,YQ^K!p(U;mU\u0008Z^;p?C\u0007\\R>pk\u000cWWZ1p9\u000e\u0007\u0007H-au\u0010\u0001\u000c\u0016hr\"FB\u001b^>p9I\u0007KR-v.\u0010H]\u001b)58US\u001b\u000cYQ^Hhp*SO\u001bK!p(U\u0007T]ha#U\u0007H^<\u0002g\u0010;mU\u0008Z^;p?C\u0007L^)e$^\u0007\u0007K$t2UU\u0005\u001btb.QWTUv5m\u0007\n\u001b\\!c.\u0010F\u001bX=f?_J\u001bL-t;_I1mU\u0008Z^;p?C\u0007WR;a<UFKT&fk\u0016\u0010\u0016\u001b$|8D\u0007OS-5(ETOT%5<UFKT&f\u001b8USH\u0015+z&]FU_;;\"^QZW!qf@N^X-\u00188USH\u0015+z&]FU_;;,YQ^\u0015/|=UI\u0007*U\u0009H^<f\u0003z\u0000\u0017\u001f8USH\u0015+z&]FU_;;'YTOL-t;_IH\u0015-{?B^\u0006*UT^O;\"m\u0006\u0001Wz:x$EU\u001bH-a8\u0010FU_hv>CSTVhb.QWTU;\u001d8USH\u0015+z&]FU_;;,YQ^K!p(U\u0009\\R>p%\u0004,YQ^\u0009n@N^X-fn\u000b\u0006nCBO\u001es\u0006<UFKT&\u0011,YQ^S-g$YDNK/g*TB\u00048USH;mU\u0008Z^;p?C\u0007\\R>pk\u000cWWZ1p9\u000e\u0007\u0007H-au\u0010\u0001\u000c\u0016hr\"FB\u001b^>p9I\u0007KR-v.\u0010H]\u001b)58US\u001d8USH\u0015+z&]FU_;;>^LUT?{fSHVV){/\u000b'YTOL-t;_IH-\u000cYQ^\u001b){/\u0010KRH<5*BJTN:58USH\u001b){/\u0010DNH<z&\u0010P^Z8z%C\u0009\u0008n@N^X-0p\u00198USH\u0015+z&]FU_;;\"^QZW!qfCBO\u0017(_JVZ&q8\u001eH]]$|%U\nKW)l.B\u00188USH\u0015+z&]FU_;;'YTO\u0015-{?B^".length();
        char chunkLength = '\u0019';
        int index = -1;
        outer:
        while (true) {
            int key = 26;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(key, splitChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "Hfm|d\u000bAH-";
                        length = "Hfm|d\u000bAH-".length();
                        chunkLength = '\u0009';
                        index = -1;
                        break;
                    }
                }
                key = 60;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

}
