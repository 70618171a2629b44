/*
 * Converts between a player's level plus progress bar and a total experience count, using a
 * three-piece quadratic curve for levels up to 15, 16 to 30, and above. getTotalExperience reads
 * the total. setTotalExperience(int) inverts the curve, then hands off to the static setter, which
 * resets the player and re-adds the amount one level at a time.
 */
package net.jalrobex.ae.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.bukkit.entity.Player;

public class ExperienceManager{
    private final Player player;
    private static final String errorMessage = "Experience cannot be negative!";
    public ExperienceManager(Player player) {
        this.player = player;
    }

    /**
     * For example, level 20 with a bar of 0.5 takes the middle branch: 2.5·400 − 810 + 360 = 550,
     * plus 0.5·62 = 31, giving 581. The bar goes through Float.toString so 0.1f becomes 0.1 rather
     * than its widened double 0.10000000149.
     */
    public int getTotalExperience(){
        int exp = 0;
        int level = this.player.getLevel();
        int expAtLevel;

        // get total experience from current level
        if (level >= 0 && level <= 15) {
            exp = (int) Math.ceil(Math.pow(level, 2) + (6 * level));
            expAtLevel = 2 * level + 7;
        } else if (level > 15 && level <= 30) {
            exp = (int) Math.ceil((2.5 * Math.pow(level, 2) - (40.5 * level) + 360));
            expAtLevel = 5 * level - 38;
        } else {
            exp = (int) Math.ceil((4.5 * Math.pow(level, 2) - (162.5 * level) + 2220));
            expAtLevel = 9 * level - 158;
        }

        // get experience from current level progress
        exp += Math.round(Double.parseDouble(Float.toString(this.player.getExp())) * expAtLevel);

        return exp;
    }

    public void setTotalExperience(int totalExp){
        // 352 and 1507 are the totals at levels 16 and 31. In this piece the int cast applies
        // before halving: 100 gives −6 + √436 ≈ 14.88, which becomes 14 and then level 7; its base
        // is 91, leaving 9 of 21 for a bar of 0.43.
        if (totalExp >= 0 && totalExp < 352) {
            // get level based on total experience
            int level = (int) (-6 + Math.sqrt( Math.pow(6, 2) - 4*1*(-totalExp) ) ) / (2*1);
            // get experience to next level
            float currentExp = round(((float) totalExp - (int) (Math.pow(level, 2) + (6 * level))) / (float) getExpAtLevel(level), 2);
            this.player.setLevel(level);
            this.player.setExp(currentExp);
        } else if (totalExp >= 352 && totalExp < 1507) {
            // get level based on total experience
            int level = (int) Math.floor((-(-40.5) + Math.sqrt(Math.pow(-40.5, 2) - (4 * 2.5 * (-totalExp + 360)))) / (2 * 2.5));
            // get experience to next level
            float currentExp = round(((float) totalExp - (int) ((2.5 * Math.pow(level, 2)) - (40.5 * level) + 360)) / (float) getExpAtLevel(level), 2);
            this.player.setLevel(level);
            this.player.setExp(currentExp);
        } else{
            // get level based on total experience
            int level = (int) Math.floor((-(-162.5) + Math.sqrt(Math.pow(-162.5, 2) - (4 * 4.5 * (-totalExp + 2220)))) / (2 * 4.5));
            // get experience to next level
            float currentExp = round((((float) totalExp - (int) ((4.5 * Math.pow(level, 2)) - (162.5 * level) + 2220)) / (float) (9 * level - 158)), 2);
            this.player.setLevel(level);
            this.player.setExp(currentExp);
        }

        // Resets and rebuilds the player, so the level and bar set above are replaced by the
        // giveExp result.
        setTotalExperience(this.player, totalExp);
    }

    public static void setTotalExperience(Player player, int amount) {

        if (amount < 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        // All three counters are cleared so the loop below starts from level 0.
        player.setExp(0);
        player.setLevel(0);
        player.setTotalExperience(0);

        int amountLeft = amount;
        // Relies on giveExp raising the level when the bar fills, so each pass pays the next
        // level's cost. For 20 it gives 7 (level 1), then 9 (level 2), then only 4 of 11.
        while (amountLeft > 0) {
            int expToLevel = getExpAtLevel(player);
            amountLeft -= expToLevel;
            if (amountLeft >= 0) {
                player.giveExp(expToLevel);
            } else {
                amountLeft += expToLevel;
                player.giveExp(amountLeft);
                amountLeft = 0;
            }
        }
    }

    private static int getExpAtLevel(Player player) {
        return getExpAtLevel(player.getLevel());
    }

    /**
     * Level 0 costs 7, level 16 costs 42 and level 31 costs 121; negative levels use the first
     * piece.
     */
    public static int getExpAtLevel(int level) {
        if (level <= 15) {
            return 2 * level + 7;
        }
        if ((level >= 16) && (level <= 30)) {
            return 5 * level - 38;
        }
        return 9 * level - 158;
    }

    private float round(float value, int places) {
        BigDecimal bd = new BigDecimal(Float.toString(value));
        // HALF_DOWN rounds an exact tie toward zero, so 0.125 becomes 0.12.
        bd = bd.setScale(places, RoundingMode.HALF_DOWN);
        return bd.floatValue();
    }
}
