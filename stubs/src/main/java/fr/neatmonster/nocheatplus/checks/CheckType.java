// Stand-in for NoCheatPlus's fr.neatmonster.nocheatplus.checks.CheckType: its checks (a few of them).
package fr.neatmonster.nocheatplus.checks;

public enum CheckType {
    BLOCKBREAK_FASTBREAK, BLOCKBREAK_REACH, BLOCKBREAK_DIRECTION, MOVING_SURVIVALFLY, FIGHT_REACH
}
