package net.jalrobex.ae.impl.utils.hooks;

import org.bukkit.entity.Player;

public interface PermissionHook {

    /**
     * Remove permission from player
     * @param player Player to remove permission from
     * @param permission Permission to remove
     * @return boolean status of whether the permission change was successful
     */
    public boolean removePerm(Player player, String permission) ;

    /**
     *
     * @param player Player to add permission to
     * @param permission Permission to add
     * @return boolean status of whether the permission change was successful
     */
    public boolean addPerm(Player player, String permission) ;

    /**
     *
     * @return boolean status of whether the permissions hook is enabled
     */
    public boolean isPermEnabled() ;
}
